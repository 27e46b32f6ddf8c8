package gann;

import ann.Cases;
import ann.FF;

import ralrenix.GA;
import ralrenix.GAPar;
import ralrenix.GARes;
import ralrenix.OpPar;
import ralrenix.SelectionPar;

 /** Evolves GA individuals with ordinary fitness only, for comparison matters.
 */
public class ANNTrain
{
    /** Main evolution function.
	@param annproblem problem file name
	@param runs number of runs
	@param maxtime number of generations to evolve
	@param resfile hits output file
	@param Op1 1st GA operator 
	@param OpR rate for the 1st GA operator
	@param Op2 2nd GA operator
	@param OpR2 rate for 2nd
	@param Radius used for mutations
	@param popsize GA populations size
	@param ff Functions used in ANNs
	@param c Problem's patterns set
	@param e Error definition to be used
	@param debug GA debug level	
	*/
    public static void run(String annproblem, int runs, int maxtime,
         String resfile, int Op1, double OpR, int Op2, double OpR2,
		 int Radius, int popsize,
         FF ff, Cases c, utils.Error e, int debug) throws Exception
    {
		// Create operators:
		OpPar op1 = new OpPar(Op1,OpR);
		OpPar op2 = new OpPar(Op2,OpR2);
		op2.setRadius(Radius);
		OpPar[] ops = {op1, op2};
		SelectionPar sp = new SelectionPar(popsize);
		// Only error type 4 keeps the default selection type; every other error type sets type 1,
		// so lower fitness counts as better.
		if (e.type()!=4) sp.setType(1); // minimize fitness !!
		int isize = ff.weights();

		// Prepare EVO:
		EvalANN ev = new EvalANN(c, e, debug);
		
		// Run EVO:
		//      No END -> time limit = maxtime:
		int mask = 3;
		// Error type 4 uses mask 5 and the max series below, while the others use mask 3 and the
		// min series, so the mask and the series chosen must change together.
		if (e.type()==4) mask = 5;
		GAPar gapar = new GAPar(0, ev, debug, false, mask, maxtime, 0, 1);
		GARes av = new GARes(0, 0, gapar.getRunTime(), gapar.getTimeRes(), gapar.getMask()),r;
		// Clears the sums for step indices 0 to runTime/timeRes inclusive, before the runs add
		// into them.
		for (int t=0; t<=gapar.getRunTime()/gapar.getTimeRes(); t++) {
		  av.setAvgTime(t,0.0); 
		  if (e.type()==4) av.setMaxTime(t,0.0);
		  else av.setMinTime(t,0.0); 
		}
		double sum_sqxi = 0.0, sum_xi = 0.0, variance, stdev;
		String bresr = "RMSE# ";
		GA ga; 
		int bestind, t;
		ANNIndiv bestindiv;
		// The best individual is always re-scored with error type 3, whatever e is, and that value
		// is reported as RMSE.
		utils.Error e1 = new utils.Error(3);
		double bestrmse;
		ANNPopul popul;
		for (int j=0;j<runs;j++) {
			popul = new ANNPopul("gann.ANNIndiv", 
			  popsize, isize, ops, ops.length, sp, ff, c);
			ga = new GA(gapar, popul);
			r = ga.run();
			// The best index comes from the min statistic when fitness is minimised and from the
			// max statistic for error type 4.
			if (e.type()!=4) bestind = popul.getPopulStats().getMinindex();
			else bestind = popul.getPopulStats().getMaxindex();
			for (t=0; t<=gapar.getRunTime()/gapar.getTimeRes(); t++) {
			  av.setAvgTime(t,av.getAvgTime(t)+r.getAvgTime(t)); 
			  if (e.type()!=4) av.setMinTime(t,av.getMinTime(t)+r.getMinTime(t)); 
			  else av.setMaxTime(t,av.getMaxTime(t)+r.getMaxTime(t)); 
			}
			// Some extra statistics on the best ind:
			bestindiv = (ANNIndiv) popul.getIndiv(bestind);
			bestrmse = (bestindiv.getFF()).error(e1, bestindiv.getCases(), Cases.TRAINING);
			// Keeps the sum and the sum of squares so the spread over runs can be found after the
			// loop without storing every value.
			sum_sqxi+=bestrmse*bestrmse; sum_xi+=bestrmse;
			bresr+=bestrmse+" ";
		}
		// Sample variance (Σx² − (Σx)²/n)/(n−1). For 0.1 and 0.3 this gives (0.1 − 0.08)/1 = 0.02,
		// so stdev is about 0.141. With runs = 1 it is 0.0/0, which is NaN.
		variance = (sum_sqxi - sum_xi*sum_xi/runs)/(runs-1);
		stdev = Math.sqrt(variance);
		System.out.println("P: "+annproblem+" PS:"+popsize+" CX:"+Op1+" MUT"+Op2+" R:"+Radius+" ERR:"+e.toString());
		System.out.print("RMSE:"+ sum_xi/runs + " ");
		// Half-width of a 95% normal confidence interval on the mean. For stdev 0.141 and 2 runs
		// it is 1.96·0.141/1.414 ≈ 0.196.
		System.out.println( 1.96 * stdev/Math.sqrt(runs) );
		System.out.println(bresr);
		// Save hits results:
		for (t=0; t<=gapar.getRunTime(); t+=gapar.getTimeRes()) {
		  // Turns the summed curves into averages over the runs before saving.
		  av.setAvgTime(t,av.getAvgTime(t)/runs); 
		  if (e.type()!=4) av.setMinTime(t,av.getMinTime(t)/runs); 
		  else av.setMaxTime(t,av.getMaxTime(t)/runs); 
		}
		av.save_multiple(resfile);
    } // run

/**
 @param args problem popsize error opx opm radius debug runs maxtime resfile, as in:
 @param OpX: crossover 
 <br>01 	- one point
 <br>02		- two point
 <br>03     - uniform
 <br>21  - aritmetico
 <br>22  - soma
 <br>51  - line-one-point
 <br>52  - col-one-point
 <br>53  - node-one-point
 <br>121 - mutation pert
 <br>122 - mutation mult
 <br>123 - mutation random
 <br>124 - Cauchy mutation
*/
    public static void main (String args[])
    {		
		try {
			// With fewer than 10 arguments it prints usage and exits with status 0.
			if (args.length < 10) {
				System.out.println("ANNTrain problem popsize error opx opm radius debug runs maxtime resfile");
				System.out.println(" Op: ");
				System.out.println("  >> Crossovers:");
				System.out.println("     >> 1 - one point");
				System.out.println("     >> 2 - two point");
				System.out.println("     >> 3 - uniform");
				System.out.println("     >> 21 - aritmetico");
				System.out.println("     >> 22 - soma");
				System.out.println("     >> 51  - line-one-point");
				System.out.println("     >> 52  - col-one-point");
				System.out.println("     >> 53  - node-one-point");
				System.out.println("  >> Mutation:");
				System.out.println("     >> 121 - mutation pert");
				System.out.println("     >> 122 - mutation mult");
				System.out.println("     >> 123 - mutation random");
				System.out.println("     >> 124 - Cauchy mutation");
				System.exit(0);
			}
			final int prob = 0; 
			final int popsize = 1;
			final int errortype = 2;
			final int opx = 3;
			final int opm = 4;
			final int radius = 5;
			final int debug = 6;
			final int runs = 7;
			final int maxtime = 8;
			final int resfile = 9;
			// Reads the patterns from problem.dat and the network setup from problem.ann.
			Cases c = new Cases(args[prob]+".dat");
			// Default ANN parameters in probname.ann
			String S = args[prob]+".ann";
			FF ann = new FF(S);
			int Popsize = Integer.parseInt(args[popsize]);
			int etype = Integer.parseInt(args[errortype]);
			utils.Error e = new utils.Error(etype);
			int Opx = Integer.parseInt(args[opx]);
			int Opm = Integer.parseInt(args[opm]);
			int Radius = Integer.parseInt(args[radius]);
			int Debug = Integer.parseInt(args[debug]);
			int Runs = Integer.parseInt(args[runs]);
			int Maxtime = Integer.parseInt(args[maxtime]);
			// An operator code above -1 enables it, and the enabled operators share the rate
			// equally: both give 0.5 each, one alone gives 1.0. With both at -1 no division runs
			// and both rates stay 0.0.
			int numop = 0;
			if (Opx>-1) numop++;
			if (Opm>-1) numop++;
			double p1 = 0.0, p2 = 0.0;
			if (Opx>-1) p1 = (1.0/numop);
			if (Opm>-1) p2 = (1.0/numop);
			run(args[prob], Runs, Maxtime, args[resfile],
				Opx, p1, Opm, p2, Radius, Popsize,
				ann, c, e, Debug);
		} // try
		catch (Exception E) {
			// Errors are only printed, so main still returns normally.
			E.printStackTrace();
		}
	} // main

} // ANNTrain
