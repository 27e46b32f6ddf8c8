/*
 * Trains a feed-forward network with a genetic algorithm for a given number of independent runs
 * and reports the training error of each run's best network. The fitness function is EvalANN with
 * the user's error type, and each run gets a fresh ANNPopul of gann.ANNIndivTr individuals driven
 * by GANN. The per-time-step average and best fitness curves are summed across runs, averaged, and
 * written to a results file. The mean error of the best networks and a 95% interval are printed to
 * standard output.
 */
package gann;

import ann.Cases;
import ann.FF;

import ralrenix.GAPar;
import ralrenix.GARes;
import ralrenix.OpPar;
import ralrenix.SelectionPar;

import utils.Error;
import utils.MatUtils;

public class ANNTrainG {

  public static void run(String annproblem,
			 int runs,
			 int maxtime,
			 String resfile,
			 int Popsize,
			 FF ff,
			 Cases c,
			 Error e,
			 int debug,
			 int algtr,
			 int epochs) throws Exception {
    
    // Operators
    OpPar op1 = new OpPar(0, 1.0);
    // A single operator, code 0 at rate 1.0, is shared by every run's population.
    OpPar[] ops = {op1};
				
    // Selection Parameters
    SelectionPar sp = new SelectionPar(Popsize);
    // Parents, substitution and offspring rates are all zero, and selection type 1 is set for
    // every error type except 4.
    sp.setNumParents(0);
    sp.setSubstRate(0);
    sp.setOffspringRate(0);
    if (e.type() != 4)
      sp.setType(1);

    // The network's weight count is passed to the population as the size of each individual.
    int isize = ff.weights();
    
    // Evaluation function
    EvalANN ev = new EvalANN(c, e, debug);
    
    // GA parameters (error type 4 is maximised, the others minimised)
    int mask = 3;
    if (e.type() == 4) mask = 5;
    GAPar gapar = new GAPar(0, ev, debug, false, mask, maxtime, 0, 1);
				
    // Avg GA results
    GARes av = new GARes( 0, 0, gapar.getRunTime(), 
			  gapar.getTimeRes(), gapar.getMask());
    // Zeroes one accumulator slot per time-resolution step, from 0 to runtime/timeres inclusive;
    // only the min curve or only the max curve is kept, matching the optimisation direction.
    for (int t=0; t <= gapar.getRunTime()/gapar.getTimeRes(); t++) {
      av.setAvgTime(t, 0.0);
      if (e.type() == 4) 
	av.setMaxTime(t, 0.0);
      else
	av.setMinTime(t, 0.0);
    }

    double sum_sqxi = 0.0 , sum_xi=0.0;
    String bresr = "RMSE# ";
    
    // Best networks are always re-scored with error type 3, whatever error drove the fitness, and
    // the result is labelled RMSE in the output.
    Error e1 = new Error(3);
    for (int j = 0; j < runs; j++) {

      // Population
      ANNPopul popul =  new ANNPopul("gann.ANNIndivTr", Popsize, isize, ops, ops.length, 
				     sp, ff,  c, algtr, epochs, 
				     Integer.MAX_VALUE);
      
      // GA run
      GANN ga =  new GANN(gapar, popul);
      GARes r = ga.run();

      // Find best individual
      int bestind;
      // Picks the lowest-fitness individual when minimising and the highest when the error type is
      // 4.
      if (e.type() != 4) 
	bestind = popul.getPopulStats().getMinindex();
      else  bestind = popul.getPopulStats().getMaxindex();
      
      // update stats
      for (int t=0; t <= gapar.getRunTime()/gapar.getTimeRes(); t++) {
	av.setAvgTime(t, av.getAvgTime(t) + r.getAvgTime(t));
	if (e.type() != 4) 
	  av.setMinTime(t, av.getMinTime(t) + r.getMinTime(t));
	else
	  av.setMaxTime(t, av.getMaxTime(t) + r.getMaxTime(t));
      } 
      
      // Best individual
      ANNIndiv bestindiv = (ANNIndiv)popul.getIndiv(bestind);
      double bestrmse = bestindiv.getFF().error(e1, bestindiv.getCases(),Cases.TRAINING);
      sum_sqxi += bestrmse * bestrmse;
      sum_xi += bestrmse;
      bresr += bestrmse+" ";
    }
    // Sample variance from running sums, which needs runs of at least 2; for RMSEs 1, 2 and 3, (14
    // - 36/3) / 2 = 1.
    double variance1 = (sum_sqxi - (sum_xi*sum_xi/runs)) / (runs-1);
    double stdev1 = Math.sqrt(variance1);
			
    System.out.println("P "+annproblem+ " Gradiente: "+
		       "PS:"+Popsize+
		       " ALG:"+algtr+" EP:"+epochs+
		       " ERR:"+e.toString());
			
    System.out.print("RMSE:"+sum_xi/runs+ " ");
    // Half-width of a 95% confidence interval for the mean: with stdev 1 and 3 runs, 1.96/sqrt(3)
    // is about 1.13.
    System.out.println("+-"+((1.96*stdev1)/(Math.sqrt(runs))));
    System.out.println(bresr);

    // Divides the summed curves by runs so the saved file holds per-step averages across runs.
    for (int t=0; t <= gapar.getRunTime() ; t+= gapar.getTimeRes()) {
      av.setAvgTime(t, av.getAvgTime(t)/runs);
      if (e.type() != 4) 
	av.setMinTime(t, av.getMinTime(t)/runs);
      else
	av.setMaxTime(t, av.getMaxTime(t)/runs);
    }  
    av.save_multiple(resfile);	 

  }

  public static void main(String args[]) {
    try {
      // Expects the nine arguments in the printed order and exits quietly if fewer are given.
      if (args.length < 9) {
	System.out.println("ANNTrainG problem popsize error algtr epochs debug runs maxtime resfile");
	System.exit(0);
      }
      int prob = 0, popsize = 1, errortype = 2, alg = 3, ep = 4, debug = 5, runs=6, maxtime=7,
	resfile=8;
      // The problem name is a file prefix: cases come from name.dat and the network from name.ann.
      Cases c = new Cases(args[prob]+".dat");
      String S=args[prob]+".ann"; 
      FF ann1 = new FF(S);
      int Popsize  = Integer.parseInt(args[popsize]);
      int etype = Integer.parseInt(args[errortype]);
      Error e =  new Error(etype);
      MatUtils.debug("Error:"+e.toString());
      int Debug = Integer.parseInt(args[debug]);
      int Alg = Integer.parseInt(args[alg]);
      int Ep = Integer.parseInt(args[ep]);
      int Runs = Integer.parseInt(args[runs]);
      int Maxtime = Integer.parseInt(args[maxtime]);
      run(args[prob],Runs,Maxtime,args[resfile],Popsize,ann1,c,e,Debug,Alg,Ep);
    }
    catch(Exception E) {
      E.printStackTrace();
    }
  }

}
