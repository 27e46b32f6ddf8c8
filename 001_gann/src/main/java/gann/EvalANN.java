package gann;

import ann.Cases;
import ann.FF;

import ralrenix.Eval;
import ralrenix.Popul;

import utils.Error;

/*
 * Evaluates a population - Error Calculation
 */
public class EvalANN  extends Eval {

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
	public EvalANN(Cases c, Error e, int debug){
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
		// Fitness is the raw error on the training cases. Whether lower or higher is better is
		// left to the GA mask.
		for (int j=0; j < pop.getPopulSize(); j++){
			// Every individual must be an ANNIndiv or the cast fails.
			ANNIndiv ffindiv = (ANNIndiv)pop.getIndiv(j);
			FF ff = ffindiv.getFF();
			double fit = ff.error(error, cases, Cases.TRAINING);
			ffindiv.setFitness(fit);
		}
	}
}
