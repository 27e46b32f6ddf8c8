package gann;

import ann.ANNAvgTestStats;
import ann.ANNEnsemble;
import ann.ANNPars;
import ann.ANNTestStats;
import ann.Cases;
import ann.FF;
import ann.NNDataMatrix;

import data.EstimPars;

import ralrenix.GA;
import ralrenix.GAPar;
import ralrenix.OpPar;
import ralrenix.Popul;
import ralrenix.SelectionPar;

/**
 * Launches the GA simulation
 */
public class ANNSim
{
	/** Data matrix */
	NNDataMatrix dm;

	/** Ann params */
	ANNPars annpars;

	/** Estimator parameters*/
	EstimPars epars;

	/** Evol operator params*/
	OpPar opars[];

	/** Type of evolution: 0 - Topologic ; 1- Simult Lamarck*/
	int evtype;

	/** Type of evaluations -> same as fitype*/
	int fittype;
	/** Crit for selecting the best model and the ens
	 * if sel_crit=fittype no additional tests are made
	 */
	int sel_crit;

	/** size of the population (for GA)*/
	int popsize;

	/** Max number of iterations for the GA */
	int maxits;

	/** Debug*/
	int debug;

	/** Max nodes on the hidden layer(for TOPOL)*/
	int maxnh;

	/*** Classification/regression problem flag */
	boolean clas;

	boolean printdebug = true;

	/** Split the validation set before each GA run */
	boolean split_val = false;

	/**
 * Constructor + initializations of the local vars
 *
 * @param dm data matrix
 * @param nnp net params
 * @param ep estimator params
 * @param op operator params
 * @param evt evtype
 * @param ft fittype
 * @param ps popsize
 * @param mt maxits
 * @param d debug
 * @param h hidden
 **/
	public ANNSim(NNDataMatrix dm,ANNPars nnp,EstimPars ep, OpPar op[], int evt,int ft,int ps,int mt,int d,int h)
	{
		this.dm=dm;
		this.annpars=nnp;
		this.epars=ep;
		this.opars=op;
		this.evtype=evt;
		this.fittype=ft;
		this.popsize=ps;
		this.maxits=mt;
		this.debug=d;
		this.maxnh=h;
	}

	/**
* Estimates the model applying the method defined in the estimator pars
*
 * @return ANNAvgTestStats[] -  res[0] - best indiv  res[1] - ensemble average  res[2],res[3] - ensemble prob/voting (classif)
 *         res[4..7] - same for the selection criteria (if sel_crit != fittype)
 */
  public ANNAvgTestStats[] estimate() throws Exception
	{
    ANNAvgTestStats res[];
    ANNTestStats tres[], avgres[], probres[], votingres[];
    ANNTestStats bestres[], avgres1[], probres1[], votingres1[];
   
    // Slots 0-3 hold the fitness-based results and slots 4-7 the selection-criterion results. The
    // array has 4 slots when both criteria match and 8 otherwise, and estimate(), run_ga() and
    // main all index it this way.
    if (sel_crit == fittype ) res=new ANNAvgTestStats[4];
    else res=new ANNAvgTestStats[8];
 
    tres=new ANNTestStats[epars.getRuns()];
    avgres = new ANNTestStats[epars.getRuns()];
    // The classification and selection-criterion arrays stay null unless needed, so every later
    // access is guarded by the same clas or fittype != sel_crit test used to allocate them.
    probres=votingres=bestres=avgres1= probres1=votingres1=null;

    if (clas) probres = new ANNTestStats[epars.getRuns()];
    if (clas) votingres = new ANNTestStats[epars.getRuns()];
   
    
    if (fittype != sel_crit) {
      bestres=new ANNTestStats[epars.getRuns()];
      avgres1 = new ANNTestStats[epars.getRuns()];
      if (clas) probres1 = new ANNTestStats[epars.getRuns()];
      if (clas) votingres1 = new ANNTestStats[epars.getRuns()];
    }
    
    
 		// Each run may reshuffle and always re-partitions the data before calling run_ga, so the
 		// runs differ in the data split.
 		for (int i=0;i<epars.getRuns();i++)
		{
			//Shuffle if necessary
			if (epars.getShuffle())
				dm.getDM().shuffleAllExamples();
			//estim
			switch (epars.getMethod())
			{
				case EstimPars.TRAINING: //training error
				{
          ANNTestStats t[]=run_ga();
          tres[i]=t[0];avgres[i]=t[1];
          if (clas) probres[i]=t[2];
          if (clas) votingres[i]=t[3];
          if (fittype != sel_crit) {
            bestres[i]=t[4];avgres1[i]=t[5];
            if (clas) probres1[i]=t[6];
            if (clas) votingres1[i]=t[7];
          }
          break;
				}
				case EstimPars.HOLDOUT: //holdout : create new stratification on the basis of test examples
				{
					if (epars.getStrat()) dm.getDM().stratifyForTestPartition(epars.getTest());
					dm.getDM().holdout(epars.getTest());
          ANNTestStats t[]=run_ga();
          tres[i]=t[0];avgres[i]=t[1];
          if (clas) probres[i]=t[2];
          if (clas) votingres[i]=t[3];
          if (fittype != sel_crit) {
            bestres[i]=t[4];avgres1[i]=t[5];
            if (clas) probres1[i]=t[6];
            if (clas) votingres1[i]=t[7];
          }
          break;
				}
				case EstimPars.KFOLD_CROSS_VALID: //K-fold
				{
					if (epars.getStrat()) dm.getDM().createKfoldStratPartitions(epars.getFolds());
					for (int f=0;f<epars.getFolds();f++)
					{
						dm.getDM().Kfold(epars.getFolds(),f);
            // The first fold stores the stats objects returned by run_ga, and later folds add into
            // those same objects with sum. The per-run entry therefore combines all folds.
            if (f==0) {
              ANNTestStats t[]=run_ga();
              tres[i]=t[0];avgres[i]=t[1];
              if (clas) probres[i]=t[2];
  						if (clas) votingres[i]=t[3];
              if (fittype != sel_crit) {
                bestres[i]=t[4];avgres1[i]=t[5];
                if (clas) probres1[i]=t[6];
                if (clas) votingres1[i]=t[7];
            }
            } else {
              ANNTestStats t[]=run_ga();
              tres[i].sum(t[0]);avgres[i].sum(t[1]);
              if (clas) probres[i].sum(t[2]);
 						  if (clas) votingres[i].sum(t[3]);
              if (fittype != sel_crit) {
                bestres[i].sum(t[4]); avgres1[i].sum(t[5]);
             	  if (clas)  probres1[i].sum(t[6]);
               	if (clas)  votingres1[i].sum(t[7]);
              }
            }
					}
					break;
				}

        default: {
          throw new Exception("ERROR:NOT IMPLEMENTED");
        }
			} // switch estim method

			// Printing follows the same guards as allocation, so the null classification or
			// selection entries are never touched.
			if (printdebug) {
        System.out.println("\n RUN "+i+" STATISTICS");
        System.out.println(" BEST FITNESS ");  
        tres[i].print();
        System.out.println(" -> ENSEMBLE : AVERAGE");
        avgres[i].print();
        if (clas) {
          System.out.println("-> ENSEMBLE: PROB");
          probres[i].print();
          System.out.println("-> ENSEMBLE: VOTING");
          votingres[i].print();
        }
        if (fittype != sel_crit) {
          System.out.println("\nBEST MODEL SELECTION CRITERIA");
          bestres[i].print();
          System.out.println(" -> ENSEMBLE : AVERAGE");
          avgres1[i].print();
          if (clas) {
            System.out.println(" -> ENSEMBLE: PROB");
            probres1[i].print();
            System.out.println(" -> ENSEMBLE: VOTING");
            votingres1[i].print();
          }
        }
      }

		} // for runs
    // Each average is built from one entry per run. Slots 2-3 and 6-7 are null for regression, and
    // slots 4-7 are left unset when the criteria match.
    res[0]=new ANNAvgTestStats(tres);
    res[1]=new ANNAvgTestStats(avgres);
    if (clas) {
      res[2]= new ANNAvgTestStats(probres);
      res[3]= new ANNAvgTestStats(votingres);
    } else {
      res[2] = null; res[3]=null;
    }
    if (fittype != sel_crit ) {
      res[4] = new ANNAvgTestStats(bestres);
      res[5] = new ANNAvgTestStats(avgres1);
      if (clas) {
        res[6] = new ANNAvgTestStats(probres1);
        res[7] = new ANNAvgTestStats(votingres1);
      } else {
        res[6] = null; res[7]=null; 
      }
    }
    return res;
  }

	 /**
* Runs the genetic algorithm
 *
 * @return ANNTestStats[] statistics for the best fitness + ensemble
 	*/
	public ANNTestStats[] run_ga() throws Exception
 	{
		//Prepar holdouts if val-based fitness requested
 		if (epars.getUseVal()>0)
 		{
			// The validation partition is set before Cases is built from dm, so Cases sees the
			// split used for this GA run.
			if (epars.getStrat()) dm.getDM().setValidationStrat(epars.getUseVal());
			else dm.getDM().setValidation(epars.getUseVal());
			if (split_val) dm.getDM().splitValidation();
		}
		//Process data matrix
		Cases c=new Cases(dm);

		SelectionPar sp=new SelectionPar(popsize);
		sp.setType(1);
    sp.setMultOffspring(true);
		// Sharing fitness types switch selection to steady state. The same test later chooses the
		// GANN constructor with the extra true flag.
		if (fittype==EvalANNSim.SHARING_CLAS || fittype == EvalANNSim.SHARING_PROB)
			sp.setSteadyState();

		 //Init evaluator
		EvalANNSim ev;
		// Only evtype 0 hands annpars to the evaluator. Otherwise annpars goes to ANNPopul
		// instead.
		if (evtype==0) ev= new EvalANNSim(dm,c,fittype,sel_crit,popsize,annpars);
		else ev= new EvalANNSim(dm,c,fittype,sel_crit,popsize);

		int mask=3;
		// ANNTopol passes maxtime in the sixth argument, and here it is fixed at 20000, while
		// maxits bounds the iterations.
		GAPar gapar=new GAPar(maxits, ev,debug, false, mask, 20000,0,1);
		Popul popul;
		GA ga;
		//Init Ann Pop or GAnn
		if (evtype==0)
		{
			popul=new ANNPopulTop(popsize,opars,opars.length,sp,dm,this.maxnh);
    	ga=new GA(gapar,popul);
		}
		else
		{
			// This popul is always an ANNPopul, so the casts in the GANN calls below hold.
			popul=new ANNPopul(popsize,opars,opars.length,sp,dm,this.maxnh,annpars);
    	//Init algorithm and run
 			if (fittype==EvalANNSim.SHARING_CLAS || fittype == EvalANNSim.SHARING_PROB)
    		ga=new GANN(gapar,(ANNPopul)popul,true);
    	else   ga=new GANN(gapar,(ANNPopul)popul);
		}

    ga.run();

		//create the resut structure
		//Get only the best fitness for this round
		int bestind=popul.getPopulStats().getMinindex();
		ANNIndiv bestindiv=(ANNIndiv)popul.getIndiv(bestind);
		// Every call saves the best net under the same name, one call per run or fold.
		FF bestff=bestindiv.getFF();
		//save the best net
		bestff.save("MelhorRede");

    ANNTestStats res[]; 
    // The layout mirrors estimate(). Slot 0 is the best individual, slots 1-3 come from the
    // fittype board, and slots 4-7 come from the selection board.
    if (sel_crit == fittype) res = new ANNTestStats[4];
    else res = new ANNTestStats[8];

		ANNEnsemble ens_f=null, ens_s=null;
		//Get and print data for the ensemble model for the fittype
		ens_f = ev.getBoard();
    // ens_s is fetched only when the criteria differ and otherwise stays null, matching the guard
    // on slots 4-7.
    if (sel_crit != fittype) {
    	ens_s = ev.getSelBoard();
    }

    // voting modes: 0 - single model, 1 - average, 2 - prob, 3 - voting
    res[0] = bestff.getAllErrors(dm); 
    res[1] = ens_f.getAllErrors(dm,ANNEnsemble.AVERAGE);
    if (clas) {
      res[2] = ens_f.getAllErrors(dm,ANNEnsemble.PROB);
      res[3] = ens_f.getAllErrors(dm,ANNEnsemble.VOTING);
    } else {
      res[2]=null; res[3]=null;
    }

    if (sel_crit != fittype) {
      // Slot 4 uses the BEST mode of the selection board, not bestff, so it reflects the selection
      // criterion.
      res[4] = ens_s.getAllErrors(dm,ANNEnsemble.BEST);
      res[5] = ens_s.getAllErrors(dm,ANNEnsemble.AVERAGE);
      if (clas) {
        res[6] = ens_s.getAllErrors(dm,ANNEnsemble.PROB);
        res[7] =  ens_s.getAllErrors(dm,ANNEnsemble.VOTING);
      } else {
        res[6]=null; res[7] = null;
      }
    }
		if (printdebug) {
      System.out.println("\nGA STATISTICS");
      System.out.println("BEST FITNESS INDIV:");
      res[0].print();
      System.out.println("->ENSEMBLE: AVERAGE");
      res[1].print();
      if (clas) {
        System.out.println("->ENSEMBLE: PROB");
        res[2].print();
        System.out.println("->ENSEMBLE: VOTING"); 
        res[3].print();
      }
      if (sel_crit != fittype) {
        System.out.println("\nBEST MODEL SELECTION CRIT:");
        res[4].print();
        System.out.println("->ENSEMBLE STATISTICS: AVERAGE");
        res[5].print();
        if (clas) {
          System.out.println("->ENSEMBLE STATISTICS: PROB"); 
          res[6].print();
          System.out.println("->ENSEMBLE STATISTICS: VOTING"); res[7].print();
        }
      }
    }

	  return res;
	} // run_ga


	/**
 * Simulator launch for batch processing
 * <Prob> <popsize> <evtype> <fitness> <enscrit> <testmode> <alg> <eps> <debug> <runs> <maxits>
 *
*/
	public static void main (String args[])
	{
		try
		{
			// With fewer than 11 arguments, the program prints usage and exits with status 0.
			if (args.length<11)
			{
				System.out.println("ANNSim prob popsize evtype fitness enscrit testmode alg eps debug runs maxits");
				System.out.println("evol type: 0 - topol; 1 - simult.lamarck");
				System.out.println("fitness: 0-rmse tr 1- bic tr 2-aic tr 3-rmse val 4-clas tr 5-clas val 6-bic val 7-aic valid");
				System.out.println("testmode: 0- tr error 1-holdout 2-10-fold CV");
				System.exit(0);
			}


			//Read the parameters of the test bed
			int prob=0, popsize=1, evol_type=2, ftype=3,ecrit=4, testmode=5;
      // These are positions in args, not values.
      int algtr=6, ep=7, debug=8, runs=9, maxits=10;

			int Popsize= Integer.parseInt(args[popsize]);
			int EvType = Integer.parseInt(args[evol_type]);
      int fttype = Integer.parseInt(args[ftype]);
			int enscrit=Integer.parseInt(args[ecrit]);

			int tmode=Integer.parseInt(args[testmode]);
			int Alg=Integer.parseInt(args[algtr]);
			int Ep=Integer.parseInt(args[ep]);

			int Debug=Integer.parseInt(args[debug]);
			int Runs=Integer.parseInt(args[runs]);
			int Maxits=Integer.parseInt(args[maxits]);
      
			// The hidden-layer cap is fixed at 10 and is used by the topology population.
			int NHidden=10;
			//Create the structures
			NNDataMatrix dm = new NNDataMatrix(args[prob]);
			ANNPars nnpars = new ANNPars(Alg);
			nnpars.setMaxEpochs(Ep);
			nnpars.setAlfa(Double.MAX_VALUE);
			nnpars.setPklimit(-0.01);
			//prepara estimator data
			boolean uv= ( fttype==EvalANNSim.VAL_CLAS || fttype==EvalANNSim.VAL_RMSE || fttype==EvalANNSim.VAL_BIC || fttype==EvalANNSim.VAL_AIC ||
			     enscrit == EvalANNSim.VAL_CLAS || enscrit==EvalANNSim.VAL_RMSE || enscrit == EvalANNSim.VAL_BIC || enscrit==EvalANNSim.VAL_AIC);
			// Validation data is requested when either the fitness or the selection criterion is
			// validation-based.
			EstimPars estpar = new EstimPars(tmode,Runs,uv,dm.getDM().getUsedNumExamples());
			// K-fold runs always use 5 folds, and no argument changes this.
			estpar.setFolds(5); //default
			estpar.setStrat(true);

			OpPar op1,op2,op3,op4,op5;
      double r1,r2;
      
      // Topological evolution uses 0.25 for each structural mutation and no random-weight
      // mutation. Otherwise the structural mutations use 0.125 and random-weight mutation uses
      // 0.5.
      if (EvType==0) {
        r1 = 0.25; r2 = 0;
      } else {
        r1 = 0.125; r2 = 0.5;
      }

			op1=new OpPar(ANNIndiv.MUT_ADD_CON,r1);
      op5=new OpPar(ANNIndiv.MUT_DEL_CON,r1);
      op2=new OpPar(ANNIndiv.MUT_ADD_NODE,r1);
      op3=new OpPar(ANNIndiv.MUT_DEL_NODE,r1);
      op4=new OpPar(OpPar.MUT_RANDOM,r2);
      op4.setRadius(5);
			OpPar ops[]={op1,op5,op2,op3,op4};

			ANNSim t=new ANNSim(dm,nnpars,estpar,ops,EvType,fttype,Popsize,Maxits,Debug,NHidden);

      // sel_crit, split_val and clas are not constructor arguments and must be set before
      // estimate(), which sizes its arrays from them. An enscrit of 8 also turns on validation
      // splitting.
      t.split_val = enscrit==8;
      t.sel_crit = enscrit;
      
      // The problem counts as classification when the first output's datatype is enumerated.
      t.clas= dm.getDM().getDatatype(dm.getDM().getOutput(0)).isEnumerated();

      ANNAvgTestStats st[]=t.estimate();

      System.out.println("P: "+args[prob]+" PS:"+Popsize+"EV TYPE "+EvType +" MUT CON: "+r1+" MUT NODE: %"+r1+" MUT RAND W:%"+r2+
			    " FIT:"+fttype+" ENS_CRIT:+ "+enscrit+" TESTMODE:"+tmode+" ALG: "+Alg+" RUNS: "+Runs+" MAX ITS:"+Maxits);
      System.out.println("\nFINAL STATISTICS");

      System.out.println("- BEST FITNESS:");
      System.out.println("-->BEST INDIVIDUAL:");
      st[0].print();
      System.out.println("--> ENSEMBLE STATISTICS: AVERAGE");
      st[1].print();
      if (t.clas) {
        System.out.println("-->ENSEMBLE STATISTICS: PROB");
        st[2].print();
        System.out.println("-->ENSEMBLE STATISTICS: VOTING");
        st[3].print();
      }

      if (t.fittype != t.sel_crit) {
          System.out.println("\n - BEST MODEL SELECTION CRITERIA");
          st[4].print();
          System.out.println("--> ENSEMBLE STATISTICS: AVERAGE");
          st[5].print();
          if (t.clas) {
            System.out.println("--> ENSEMBLE STATISTICS: PROB");
            st[6].print();
            System.out.println("--> ENSEMBLE STATISTICS: VOTING");
            st[7].print();
          }
       }

	} //end try
	catch (Exception E){E.printStackTrace();}
  }
}
