package gann;

import ann.ANNAvgTestStats;
import ann.ANNPars;
import ann.ANNTestStats;
import ann.Cases;
import ann.FF;
import ann.NNDataMatrix;

import data.EstimPars;

import ralrenix.GA;
import ralrenix.GAPar;
import ralrenix.OpPar;
import ralrenix.SelectionPar;

/**
 * Launches the ANN constructive evol simulation
 */
public class ANNTopol

{
	/** Data matrix */
	NNDataMatrix dm;

	/** Ann params */
	ANNPars annpars;

	/** Estimator parameters*/
	EstimPars epars;

	/** Evol operator params*/
	OpPar opars[];

	/** Type of evaluations -> same as fitype*/
	int fittype;

	/** size of the population (for GA)*/
	int popsize;


	/** Max time for the GA run */
	int maxtime;

	/** Debug*/
	int debug;

	/** Max nodes on the hidden layer*/
	int maxnh;

	boolean printdebug = true;

	/**
 	* Constructor + initializations of the local vars
 	*
 	* @param dm data matrix
 	* @param nnp net params
 	* @param ep estimator params
 	* @param op operator params
 	* @param ft fittype
 	* @param ps popsize
 	* @param mt maxtime
 	* @param d debug
 	* @param h hidden
 	**/
	public ANNTopol(NNDataMatrix dm,ANNPars nnp,EstimPars ep, OpPar op[],int ft,int ps,int mt,int d,int h)
	{
		this.dm=dm;
		this.annpars=nnp;
		this.epars=ep;
		this.opars=op;

		this.fittype=ft;
		this.popsize=ps;
		this.maxtime=mt;
		this.debug=d;
		this.maxnh=h;
	}

		/**
* Estimates the model applying the method defined in the estimator pars
*
* @return ANNAvgTestStats the statistics averaged over the runs
 */
  public ANNAvgTestStats estimate() throws Exception
	{
	    ANNTestStats tres[];
      tres=new ANNTestStats[epars.getRuns()];
 		for (int i=0;i<epars.getRuns();i++)
		{
			//Shuffle if necessary
			if (epars.getShuffle()) dm.getDM().shuffleAllExamples();
			//estim
			switch (epars.getMethod())
			{
				case EstimPars.TRAINING: //training error
				{
					// run_ga receives false for training error and true for holdout and K-fold.
					tres[i]=run_ga(false);
					break;
				}
				case EstimPars.HOLDOUT: //holdout : create new stratification on the basis of test examples
				{
					if (epars.getStrat()) dm.getDM().stratifyForTestPartition(epars.getTest());
					dm.getDM().holdout(epars.getTest());
					tres[i]=run_ga(true);
					break;
				}
				case EstimPars.KFOLD_CROSS_VALID: //K-fold
				{
					if (epars.getStrat()) dm.getDM().createKfoldStratPartitions(epars.getFolds());
					for (int f=0;f<epars.getFolds();f++)
					{
						dm.getDM().Kfold(epars.getFolds(),f);
            // The first fold stores the returned stats, and later folds add into that object with
            // sum.
            if (f==0) tres[i]=run_ga(true);
            else {
              ANNTestStats st=run_ga(true);
              tres[i].sum(st);
            }
					}
		      break;
				}
        default: {
          throw new Exception("ERROR:NOT IMPLEMENTED");
        }
			}



			if (printdebug) {
        System.out.println("RUN "+i+" STATISTICS");
		    tres[i].print();
  		}

		} // for runs

    // The averaged result holds one entry per run.
    return new ANNAvgTestStats(tres);
  }


	 /**
* Runs the genetic algorithm
 *
 * @return ANNTestStats the error statistics obtained for the best individual
 	*/
	public ANNTestStats run_ga(boolean res_ts) throws Exception
  {
    boolean res_val=false; //validation exists?
		//Prepar holdouts if val-based fitness requested
		if (fittype==EvalANNTop.VAL_RMSE || fittype == EvalANNTop.VAL_CLAS)
		{
			if (epars.getStrat()) dm.getDM().setValidationStrat(epars.getUseVal());
			else dm.getDM().setValidation(epars.getUseVal());
			res_val=true;
		}
		//Process data matrix
		Cases c=new Cases(dm);
	  dm.getDM().getDatatype(dm.getDM().getOutput(0)).isEnumerated();



		// Selection here always uses type 1 with multiple offspring, and there is no steady-state
		// variant.
		SelectionPar sp=new SelectionPar(popsize);
		sp.setType(1);
		sp.setMultOffspring(true);
		 //Init Ann Pop
		ANNPopulTop popul=new ANNPopulTop(popsize,opars,opars.length,sp,dm,this.maxnh);
		//Init evaluator
		EvalANNTop ev= new  EvalANNTop(dm,c,fittype,annpars);

		int mask=3;

		// This passes 0 where ANNSim passes its iteration count, and maxtime where ANNSim passes
		// 20000.
		GAPar gapar=new GAPar(0, ev,debug, false, mask, maxtime,0,1);
		//Init algorithm and run
		GA ga=new GA(gapar,popul);
    ga.run();

		//create the resut structure
		//Get only the best fitness for this round
		int bestind=popul.getPopulStats().getMinindex();
		ANNIndiv bestindiv=(ANNIndiv)popul.getIndiv(bestind);
		FF bestff=bestindiv.getFF();
    ANNTestStats res=bestff.getAllErrors(dm);
    if (printdebug) {
      System.out.println("BEST INDIV:"); res.print();
    }
    return res;
  } // run_ga



	/**
* Simulator launch
*
*/
	public static void main (String args[])
	{
		try
    {

			// With fewer than 11 arguments, the program prints usage and exits with status 0.
			if (args.length<11)
			{
				System.out.println("ANNTopol prob popsize fitness testmode alg eps mutbin twopt debug runs maxits");
        System.out.println("fitness: 0-rmse tr 3-rmse val 4-clas tr 5-clas val");
				System.out.println("testmode: 0- tr error 1-holdout 2-10-fold CV");
				System.exit(0);
			}

			//Read the parameters of the test bed
			int prob=0, popsize=1, ftype=2, testmode=3, algtr=4, ep=5, mutbin=6, twopt=7, debug=8, runs=9, maxtime=10;

			int Popsize= Integer.parseInt(args[popsize]);

      int fttype=Integer.parseInt(args[ftype]);

			int tmode=Integer.parseInt(args[testmode]);
			int Alg=Integer.parseInt(args[algtr]);
			int Ep=Integer.parseInt(args[ep]);
			// The mutation rates are parsed as doubles.
			double r1=new Double(args[mutbin]).doubleValue(); //mut bin
			double r2=new Double(args[twopt]).doubleValue(); //twopt
			int Debug=Integer.parseInt(args[debug]);
			int Runs=Integer.parseInt(args[runs]);
			int Maxtime=Integer.parseInt(args[maxtime]);

			int NHidden=10;

			//Create the structures
			NNDataMatrix dm = new NNDataMatrix(args[prob]);
			ANNPars nnpars = new ANNPars(Alg);
			nnpars.setMaxEpochs(Ep);
			nnpars.setAlfa(Double.MAX_VALUE);

			//prepara estimator data
			boolean uv= ( fttype==EvalANNTop.VAL_CLAS || fttype ==EvalANNTop.VAL_RMSE);  //validation-based fitness

			EstimPars estpar = new EstimPars(tmode,Runs,uv,dm.getDM().getUsedNumExamples());
			// K-fold runs always use 5 folds, and no argument changes this.
			estpar.setFolds(5); //default
			estpar.setStrat(true);

			OpPar op1,op2, op3;

      op1=new OpPar(OpPar.MUT_BIN,r1);
      // The node rate r2 is split evenly between adding and deleting nodes. For example, r2 = 0.4
      // gives 0.2 to each.
      op2=new OpPar(ANNIndiv.MUT_ADD_NODE,r2/2);
      op3=new OpPar(ANNIndiv.MUT_DEL_NODE,r2/2);
			OpPar ops[]={op1,op2,op3};

			ANNTopol t=new ANNTopol(dm,nnpars,estpar,ops,fttype,Popsize,Maxtime,Debug,NHidden);
			ANNAvgTestStats st=t.estimate();
			System.out.println("P: "+args[prob]+" PS:"+Popsize+" MUT CON:"+r1+" MUT NODE:"+r2+
			    " FIT:"+fttype+" TESTMODE:"+tmode+" ALG: "+Alg+" RUNS: "+Runs+" MAXTIME:"+Maxtime);
      st.print();
		} //end try
		catch (Exception E){E.printStackTrace();}
  }

}
