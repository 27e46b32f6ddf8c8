/*
 * Runs a genetic algorithm several times to train a feed-forward network, using a user-chosen
 * crossover and mutation operator, and reports the training error of each run's best network. Each
 * run builds a fresh ANNPopul of gann.ANNIndivTr individuals, evaluated by EvalANN with the chosen
 * error type and evolved by GANN. The per-step average and best fitness curves are summed over
 * runs and later averaged and saved. The main method parses the command line, gives each enabled
 * operator an equal rate, and calls run.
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

public class ANNTrainL {

  public static void run(String annproblem,
			 int runs,
			 int maxtime,
			 String resfile,
			 int Op1,
			 double OpR,
			 int Op2,
			 double OpR2,
			 int Radius,
			 int Popsize,
			 FF ff,
			 Cases c,
			 Error e,
			 int debug,
			 int algtr,
			 int epochs) throws Exception {
    
    // Operators
    OpPar op1 = new OpPar(Op1, OpR);
    // The second operator is the mutation, and only it receives the radius.
    OpPar op2 = new OpPar(Op2, OpR2);
    op2.setRadius(Radius);
    // Both operators go to every run's population in this order, crossover first.
    OpPar[] ops = {op1, op2};
				
    // Selection Parameters
    SelectionPar sp = new SelectionPar(Popsize);
    // Selection keeps its defaults except type 1, which is set for every error type except 4.
    if (e.type() != 4)
      sp.setType(1);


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
    // Zeroes one accumulator slot per time-resolution step, keeping only the min or only the max
    // curve, matching the optimisation direction.
    for (int t=0; t <= gapar.getRunTime()/gapar.getTimeRes(); t++) {
      av.setAvgTime(t, 0.0);
      if (e.type() == 4) 
	av.setMaxTime(t, 0.0);
      else
	av.setMinTime(t, 0.0);
    }

    double sum_sqxi = 0.0 , sum_xi=0.0;
    String bresr = "RMSE# ";
    
    // Best networks are re-scored with error type 3 whatever error drove the fitness, so the
    // printed figures share one measure.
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
      // The best individual is the one with the lowest fitness when minimising and the highest
      // under error type 4.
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
    // - 12) / 2 = 1.
    double variance1 = (sum_sqxi - (sum_xi*sum_xi/runs)) / (runs-1);
    double stdev1 = Math.sqrt(variance1);
    String a = "P "+annproblem+" Lamarck- ";	
    System.out.println(a + 
		       "PS:"+Popsize+
		       " CX:"+Op1+
		       " MUT"+Op2+
		       " R:"+Radius+
		       " ALG:"+algtr+" L:"+epochs+
		       " ERR:"+e.toString());
			
    System.out.print("RMSE:"+sum_xi/runs+ " ");
    // Prints the 95% interval half-width, 1.96 times stdev over the square root of runs, without a
    // sign prefix.
    System.out.println((1.96*stdev1)/(Math.sqrt(runs)));
    System.out.println(bresr);

    // Turns the summed curves into per-step averages before they are written to resfile.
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
      // Needs all twelve arguments; otherwise it prints the argument order and the operator codes,
      // then exits.
      if (args.length < 12) {
	System.out.println("ANNTrain problem popsize error opx opm radius algtr epochs debug runs maxtime resfile");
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
      int prob = 0, popsize = 1, errortype = 2, opx=3, opm=4, radius=5, alg = 6, ep = 7, debug = 8, runs=9, maxtime=10,
	resfile=11;
      // Cases are read from problem.dat and the network from problem.ann.
      Cases c = new Cases(args[prob]+".dat");
      String S=args[prob]+".ann"; 
      FF ann1 = new FF(S);
      int Popsize  = Integer.parseInt(args[popsize]);
      int etype = Integer.parseInt(args[errortype]);
      Error e =  new Error(etype);
      MatUtils.debug("Error:"+e.toString());

      int Opx = Integer.parseInt(args[opx]);
      int Opm = Integer.parseInt(args[opm]);

      int Radius = Integer.parseInt(args[radius]);
      int Debug = Integer.parseInt(args[debug]);
      int Alg = Integer.parseInt(args[alg]);
      int Ep = Integer.parseInt(args[ep]);

      int Runs = Integer.parseInt(args[runs]);
      int Maxtime = Integer.parseInt(args[maxtime]);

      // An operator code of -1 disables that operator, and each enabled operator gets an equal
      // share of the rate.
      int numop= 0;
      if (Opx > -1) numop++;
      if (Opm > -1) numop++;

      double p1=0.0, p2=0.0,p3=0.0;
      // With both operators enabled each gets 0.5; with one disabled, the other gets 1.0 and the
      // disabled one gets 0.0.
      if (Opx > -1) p1 = 1.0/(double)numop;
      if (Opm > -1) p2 = 1.0/(double)numop;

      run(args[prob],Runs,Maxtime,args[resfile],Opx,p1,Opm,p2,Radius,Popsize,ann1,c,e,Debug,Alg,Ep);
    }
    catch(Exception E) {
      E.printStackTrace();
    }
  }

}
