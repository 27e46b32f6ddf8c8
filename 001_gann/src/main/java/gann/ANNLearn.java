package gann;

import ann.Cases;
import ann.FF;

import ralrenix.GA;
import ralrenix.GAPar;
import ralrenix.GARes;
import ralrenix.OpPar;
import ralrenix.SelectionPar;

public class ANNLearn
{
	/**
	 * Creates and evolves a population of ANNs.
	 * 
	 * @param annproblem Problem name
	 * @param runs	Number of runs to perform
	 * @param maxtime	Maximum learning time
	 * @param resfile	Results file name
	 * @param Op1	Type of operator 1 (defined in OpPar.java)
	 * @param OpR	Probability of application of operator 1
	 * @param e  Error measure
	 * @throws Exception
	 */
    public static void run( 
		String annproblem,	// ann problem
		int runs, 	// number of runs
		int maxtime,	// maximum learning time
		String resfile,	// results file name
		int Op1,	// Operator 1 type
		double OpR,		// Probability op 1
		int Op2,	// Operator  2 type
		double OpR2,	// Rate op 2
		int Op3,	// Operator 3 type
		double OpR3,	// Rate op 3
		int Radius, 	// Radius of mutation operators
		int Popsize,
		FF ff,		// Network
		Cases c,	// Cases object
		utils.Error e, 	// Error measure
		int debug	// Debug level
    ) 	throws Exception
    {
		int popsize;
		OpPar[] ops;
		OpPar op1, op2, op3;
		// With population size 1 the run is a hill climber. The third operator type gets
		// probability 1 and the mutation radius, and the other two get probability 0.
		if (Popsize==1)
		{
			popsize = 1;
			op1 = new OpPar( Op3, 1.000);
			op1.setRadius(Radius);
			op2 = new OpPar( Op1, 0.000);
			op3 = new OpPar( Op2, 0.000);
		}
		else
		{
			popsize = Popsize;
			op1 = new OpPar( Op1, OpR);
			op2 = new OpPar( Op2, OpR2 );
			op2.setRadius(Radius);
			op3 = new OpPar( Op3, OpR3);
			op3.setRadius(Radius);
		}

        ops = new OpPar[] { op1, op2, op3 };
		SelectionPar sp = new SelectionPar(popsize);
		// Error type 4 is maximised throughout this method and every other type is minimised. Keep
		// this check consistent with the best-index and min/max curve branches below.
		if (e.type() != 4)
			sp.setType(1);
		if (popsize==1) // Simple HC
		{
			sp.setElitismValue(0);	// always change
			sp.setMultOffspring(false);
			sp.setOffspringRate(1);
			sp.setNumParents(1);
			sp.setSubstRate(1);
		}
		int isize = ff.weights();
		EvalANN ev = new EvalANN(c,e,debug);
		int mask = 3;
		if (e.type()==4)
			mask = 5;	// Max. fittings
		// Mask 5 goes with error type 4 and mask 3 with the rest, matching the max or min curve
		// kept in av.
		GAPar gapar = new GAPar(0,ev, debug, false, mask, maxtime, 0,1);
		// Results object, stores average of fittings along the whole run
		// average of the results after each run
		GARes av = new GARes(0,0,gapar.getRunTime(),gapar.getTimeRes(), gapar.getMask());
		// There are getRunTime()/getTimeRes()+1 slots indexed by t, and each is zeroed so the runs
		// can be summed into it.
		for (int t=0; t<= gapar.getRunTime()/gapar.getTimeRes() ; t++)
		{
			av.setAvgTime(t,0.0);
			if ( e.type()==4)
				av.setMaxTime(t,0.0);
			else
				av.setMinTime(t,0.0);
		}
		// These two sums give the mean and sample variance of the best RMSE without storing each
		// run's value.
		double sum_sqxi = 0.0;
		double sum_xi = 0.0;
		String bresr = "RMSE# ";
		// The best individual is always re-scored with RMSE, whatever error e drove the search, so
		// the reported figure is comparable across error types.
		utils.Error e1 = new utils.Error(3); // RMSE
		for (int j=0; j< runs ; j++)
		{
			// A fresh population is built each run, so runs share no individuals.
			ANNPopul popul = new ANNPopul( "gann.ANNIndiv", popsize, isize, ops, ops.length, sp, ff, c);
			GA ga = new GA(gapar,popul);
			GARes r = ga.run();
			// Best individual
			int bestind;
			if (e.type() != 4)
				bestind = popul.getPopulStats().getMinindex();
			else 
				bestind = popul.getPopulStats().getMaxindex();
			// Add the results from the run to the global average
			for (int t=0; t <= gapar.getRunTime()/gapar.getTimeRes(); t++)
			{
				av.setAvgTime(t, av.getAvgTime(t) + r.getAvgTime(t) );
				if (e.type() != 4)
					av.setMinTime(t, av.getMinTime(t) + r.getMinTime(t) );
				else
					av.setMaxTime(t, av.getMaxTime(t) + r.getMaxTime(t) );
			}
			// Calculate the RMSE of the best individual and its
			// contribution to the standard error of the average
			ANNIndiv bestindiv = (ANNIndiv)popul.getIndiv( bestind );
			double bestrmse = bestindiv.getFF().error(e1, bestindiv.getCases(),0 );
			sum_sqxi = sum_sqxi + bestrmse * bestrmse;
			sum_xi = sum_xi + bestrmse;
			bresr = bresr + bestrmse +  " " ;
		}
		// Compute standard deviation, standard error of the mean
		// and confidence interval of the mean at 95 % 
		double variance1 = (sum_sqxi - sum_xi * sum_xi / runs ) / (runs - 1);
		double stdev1 = Math.sqrt(variance1);
		// print
		System.out.println("P " + annproblem + " " + popsize + " " + 
					Op1 + " " + Op2 + " " + Op3 + " " + Radius + " " +
					e.toString());
		System.out.print("RMSE:" + sum_xi/runs + " ");
		// This is the half-width of the 95% interval; for example, stdev 0.1 over 25 runs gives
		// 1.96*0.1/5 = 0.0392.
		System.out.println( 1.96 * stdev1 / Math.sqrt(runs) );
		System.out.println(bresr);
		// Average the accumulated results over the runs
		for (int t=0; t<= gapar.getRunTime();
					t += gapar.getTimeRes() )
		{
			av.setAvgTime(t,av.getAvgTime(t)/runs);
			if (e.type() != 4)
				av.setMinTime(t,av.getMinTime(t)/runs);
			else
				av.setMaxTime(t, av.getMaxTime(t)/runs );
		}
		av.save_multiple( resfile );
    }

/**
 @param args problem popsize error op1 op2 op3 radius debug runs maxtime resfile
 (popsize 1 is a hill climber that applies op3)
*/
    public static void main (String args[])
    {
		try {
			// All eleven arguments are positional, in the order shown by the usage line.
			if (args.length < 11) {
				System.out.println("ANNLearn problem popsize error op1 op2 op3 radius debug runs maxtime resfile");
				System.exit(0);
			}
			Cases c = new Cases(args[0]+".dat");
			// Default ANN parameters in probname.ann
			FF ann = new FF(args[0]+".ann");
			// A negative operator type marks an unused operator. Each used one gets an equal
			// share, so 2 5 -1 gives 0.5, 0.5 and 0. With all three unused every probability stays
			// 0.
			int[] op = {Integer.parseInt(args[3]), Integer.parseInt(args[4]), Integer.parseInt(args[5])};
			int numop = 0;
			for (int k=0; k<3; k++) if (op[k]>-1) numop++;
			double[] p = new double[3];
			for (int k=0; k<3; k++) if (op[k]>-1) p[k] = 1.0/numop;
			run(args[0], Integer.parseInt(args[8]), Integer.parseInt(args[9]), args[10],
				op[0], p[0], op[1], p[1], op[2], p[2], Integer.parseInt(args[6]),
				Integer.parseInt(args[1]), ann, c, new utils.Error(Integer.parseInt(args[2])),
				Integer.parseInt(args[7]));
		} // try
		catch (Exception E) {
			E.printStackTrace();
		}
	} // main
}
