package gann;

import ann.FF;

import ralrenix.GAPar;
import ralrenix.GARes;
import ralrenix.OpPar;
import ralrenix.SelectionPar;

/** Evolves GA individuals with different fitness dynamics, 
including Darwin, Lamarck, Baldwin and Connectionist schemes.
 */
public class ANNTrainD
{
    /**
     * The mode argument on the command line takes these values, 0 to 3.
     */
    public final static int DARWIN=0,LAMARCK=1,BALDWIN=2, CONNECTIONIST=3;
	/** Main evolution function.
	@param annproblem problem file name
	@param envs number of environments
	@param interval dynamic changes frequency
	@param mode Schema to be used (DARWIN, LAMARCK, BALDWIN, CONNECTIONIST)
	@param runs number of runs
	@param maxtime number of generations to evolve
	@param resfile hits output file
	@param Op1 1st GA operator 
	@param OpR rate for the 1st GA operator
	@param Op2 2nd GA operator
	@param OpR2 rate for 2nd
	@param Radius used for mutations
	@param Popsize GA populations size
	@param ff Functions used in ANNs
	@param e Error definition to be used
	@param debug GA debug level	
	@param algtr training algorithm
	@param epochs number of training epochs
	*/
    public static void run(String annproblem, int envs, int interval, int mode,
		 int runs, int maxtime,
         String resfile, int Op1, double OpR, int Op2, double OpR2,
		 int Radius, int Popsize,
         FF ff, utils.Error e, int debug, int algtr, int epochs) throws Exception
    {
		// Create operators:
		OpPar[] ops = null;
		SelectionPar sp = new SelectionPar(Popsize);
		boolean train = true;
		// Only DARWIN passes train=false to run_dyn; all other modes train.
		if (mode==DARWIN) train = false;
		switch (mode) {
			case DARWIN: case LAMARCK: case BALDWIN:
				ops = new OpPar[2];
				ops[0] = new OpPar(Op1,OpR);
				ops[1] = new OpPar(Op2,OpR2);
				ops[1].setRadius(Radius);
				break;
			// Connectionist mode asks selection for no parents, no substitution and no offspring,
			// and uses one operator, code 0 at rate 1.0. Op1, Op2 and Radius are ignored.
			case CONNECTIONIST:
				sp.setNumParents(0);
				sp.setSubstRate(0);
				sp.setOffspringRate(0);
				ops = new OpPar[1];
				ops[0] = new OpPar(0,1.0);
				break;
			// A mode outside 0 to 3 leaves ops and popul null, and nothing here rejects it.
			default:
		}
		if (e.type()!=4) sp.setType(1); // minimize fitness !!
		int isize = ff.weights();
		// Prepare EVO - next lines go inside for loop:
		// Run EVO:
		//      No END -> time limit = maxtime:
		int mask = 3;
		if (e.type()==4) mask = 5;
		// The result curves are sized from maxtime with step 1, not from a GAPar, since a GAPar is
		// built only inside each run. The per-run GAPar must give runTime/timeRes no larger than
		// maxtime, or the adding loop indexes past these curves.
		GARes av = new GARes(0, 0, maxtime, 1, mask),r;
		for (int t=0; t<=maxtime; t++) {
		  av.setAvgTime(t,0.0); 
		  if (e.type()==4) av.setMaxTime(t,0.0);
		  else av.setMinTime(t,0.0); 
		}
		for (int j=0;j<runs;j++) {
		GAPar gapar = null;
		// The evaluator and GAPar are created anew for every run. The last flag is true only in
		// BALDWIN mode.
		EvalANNDyn ev = new EvalANNDyn(annproblem,envs,e,debug,mode==BALDWIN);
		GANN ga; 
		ANNPopulDyn popul = null;
		gapar = new GAPar(0, ev, debug, false, mask, maxtime, 0, 1);
		// Each mode picks its individual class: DARWIN uses ANNIndiv without training arguments,
		// LAMARCK and CONNECTIONIST share ANNIndivTr, and BALDWIN uses ANNIndivBald.
		switch (mode) {
			case DARWIN:
		  	popul = new ANNPopulDyn("gann.ANNIndiv", 
			  	Popsize, isize, ops, ops.length, sp, ff, annproblem, envs);
				break;
			case LAMARCK: case CONNECTIONIST:
		  	popul = new ANNPopulDyn("gann.ANNIndivTr", 
			  	Popsize, isize, ops, ops.length, sp, ff, annproblem, envs,
			  	algtr, epochs,Integer.MAX_VALUE);
				break;
			case BALDWIN:
		  	popul = new ANNPopulDyn("gann.ANNIndivBald", 
			  	Popsize, isize, ops, ops.length, sp, ff, annproblem, envs,
			  	algtr, epochs,Integer.MAX_VALUE);
				break;
			default:
		}
			ga = new GANN(gapar, popul);
			// interval sets how often the problem changes during the run.
			r = ga.run_dyn(interval,train);
		for (int t=0; t<=gapar.getRunTime()/gapar.getTimeRes(); t++) {
		  av.setAvgTime(t,av.getAvgTime(t)+r.getAvgTime(t)); 
		  if (e.type()!=4) av.setMinTime(t,av.getMinTime(t)+r.getMinTime(t)); 
		  else av.setMaxTime(t,av.getMaxTime(t)+r.getMaxTime(t)); 
		}
		}
		// Save hits results:
		for (int t=0; t<=maxtime; t++) {
		  av.setAvgTime(t,av.getAvgTime(t)/runs); 
		  if (e.type()!=4) av.setMinTime(t,av.getMinTime(t)/runs); 
		  else av.setMaxTime(t,av.getMaxTime(t)/runs); 
		}
		av.save_multiple(resfile);
    } // run

/**
 @param args problem environments interval mode popsize error opx opm radius algtr epochs debug runs maxtime resfile, as in:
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
*/
    public static void main (String args[])
    {		
		try {
			// With fewer than 15 arguments it prints usage and exits with status 0.
			if (args.length < 15) {
				System.out.println(
				  "ANNTrainD problem environments interval mode popsize error opx opm radius algtr epochs debug runs maxtime resfile");
				System.out.println(" Mode: ");
				System.out.println(" 0 >> Darwin: ");
				System.out.println(" 1 >> Lamarck: ");
				System.out.println(" 2 >> Baldwin: ");
				System.out.println(" 3 >> Connectionist: ");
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
				System.exit(0);
			}
			final int prob = 0; 
			final int envs = 1;
			final int inter = 2;
			final int mode = 3;
			final int popsize = 4;
			final int errortype = 5;
			final int opx = 6;
			final int opm = 7;
			final int radius = 8;
			final int alg = 9;
			final int ep = 10;
			final int debug = 11;
			final int runs = 12;
			final int maxtime = 13;
			final int resfile = 14;
			int Envs = Integer.parseInt(args[envs]);
			int Interv = Integer.parseInt(args[inter]);
			// Default ANN parameters in probname.ann
			String S = args[prob]+".ann";
			// No pattern set is loaded here; the population and evaluator get the problem name and
			// the number of environments instead.
			FF ann = new FF(S);
			int Mode = Integer.parseInt(args[mode]);
			int Popsize = Integer.parseInt(args[popsize]);
			int etype = Integer.parseInt(args[errortype]);
			utils.Error e = new utils.Error(etype);
			int Opx = Integer.parseInt(args[opx]);
			int Opm = Integer.parseInt(args[opm]);
			int Radius = Integer.parseInt(args[radius]);
			int Debug = Integer.parseInt(args[debug]);
			int Alg = Integer.parseInt(args[alg]);
			int Ep = Integer.parseInt(args[ep]);
			int Runs =Integer.parseInt(args[runs]);
			int Maxtime = Integer.parseInt(args[maxtime]);
			// Operators with a code above -1 share rate 1.0 equally: two give 0.5 each, one gives
			// 1.0. Connectionist mode ignores these rates.
			int numop = 0;
			if (Opx>-1) numop++;
			if (Opm>-1) numop++;
			double p1 = 0.0, p2 = 0.0, p3 = 0.0;
			if (Opx>-1) p1 = (1.0/numop);
			if (Opm>-1) p2 = (1.0/numop);
			run(args[prob], Envs, Interv, Mode, Runs, Maxtime, args[resfile],
				Opx, p1, Opm, p2, Radius,
				Popsize, ann, e, Debug, Alg, Ep);
		} // try
		catch (Exception E) {
			E.printStackTrace();
		}
	} // main

} // ANNTrainD
