package gann;

import ann.Cases;
import ann.FF;

import ralrenix.Eval;
import ralrenix.Popul;

import utils.Error;

/*
 * Evaluates a population over a sequence of environments,
 * optionally with Baldwin Effect
 */
public class EvalANNDyn extends Eval {

  /*
   * Cases Utilized
   */
  protected Cases cases;
  
  /*
   * Prefix of the environment case files
   */
  protected String prob;
  
  /*
   * Error utilized on fitness evaluation
   */
  protected Error error;

  /*
   * Debug level
   */
  protected int dbug;

  /*
   * Number of Environments
   */
  protected int nenvs;

  boolean bald;

  private int env; 
  
  /*
   * Constructor
   */
  public EvalANNDyn(String prob, int envs, Error e, int debug, boolean b) throws Exception {
    this.prob = prob;
    error = e;
    dbug = debug;
    bald = b;
    nenvs = envs;
    env = 0;
    // Starts on <prob>-0.dat, the first name DynEnv and DynEnvDM write.
    cases = new Cases(prob+"-"+env+".dat");
  }

  public void nextEnv() throws Exception {
    // Cycles through the environments and wraps to 0. Example: nenvs 3 gives 1, 2, 0, 1. nenvs 0
    // throws ArithmeticException.
    env = (env+1) % nenvs;
    // Replacing cases makes every later evaluate use the new environment.
    cases = new Cases(prob+"-"+env+".dat");
  }
  
  @Override
  public void evaluate(Popul pop) {
    for (int j=0; j < pop.getPopulSize(); j++){
      ANNIndiv ffindiv;
      FF ff;
      // With bald set, individuals must be ANNIndivBald and are scored by their getLifeFF network.
      if (bald) {
	ffindiv = (ANNIndivBald)pop.getIndiv(j);
	ff = ((ANNIndivBald)ffindiv).getLifeFF();
      }
      else {
	ffindiv = (ANNIndiv)pop.getIndiv(j);
	ff = ffindiv.getFF();
      }
      double fit = ff.error(error, cases, Cases.TRAINING);
      ffindiv.setFitness(fit);
    }
  }
  
}
