package gann;

import ann.Cases;
import ann.FF;

import ralrenix.Eval;
import ralrenix.Popul;

import utils.Error;

/*
 * Evaluates a population with Baldwin Effect
 */
public class EvalANNBald extends Eval {

	/*
	 * Cases Utilized
	 */
	protected Cases cases;

	/*
	 * Error utilized on fitness evaluation
	 */
	protected Error error;

	/*
	 * Debug level
	 */
	protected int dbug;
	
	/*
	 * Constructor
	 */
	public EvalANNBald(Cases c, Error e, int debug){
		cases = c;
		error = e;
		dbug = debug;
	}
	
	/*
	 * Evaluates a population
	 * @param pop Population to be evaluated
	 */
	@Override
	public void evaluate(Popul pop){
		for (int j=0; j < pop.getPopulSize(); j++){
			// The population must hold ANNIndivBald individuals or the cast fails.
			ANNIndivBald ffindiv = (ANNIndivBald)pop.getIndiv(j);
			// Scores the network from getLifeFF rather than getFF, unlike EvalANN.
			FF ff = ffindiv.getLifeFF();
			double fit = ff.error(error, cases, Cases.TRAINING);
			ffindiv.setFitness(fit);
		}
	}
	
}
