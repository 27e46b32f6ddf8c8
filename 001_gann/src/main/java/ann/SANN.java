/*
 * Abstract base for fully connected feedforward networks, holding the weight matrix, one Function
 * per node, the layer layout and an epoch counter; subclasses supply output, epoch and initargs.
 * Text is written and read back in one fixed order: matrix, node functions, layers. Error
 * estimation repartitions the data matrix, then trainGetAllErrors resets the weights and the epoch
 * counter and runs earlystopping. That loop calls train_estimate once per epoch and finally
 * restores the best weights seen. getAllErrors then turns network outputs into Stats for each
 * subset. The MO variants repeat the same path for each output column.
 */
package ann;

import data.DataMatrix;
import data.EstimPars;
import data.Stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

import utils.MatUtils;

/**
 * DESCRIPTION: Simple Artificial Neural Network (SANN)<br>
 * Abstract Class to define Fully-Connected Feedforward Artificial Neural Networks (FFAN)<br>
 */

public abstract class SANN implements Serializable
{
     public static final int Backprop = 0;          /**Backpropagation*/
     public static final int BackpropBatch = 1;     /**Backpropagation Batch*/
     public static final int Momentum = 2;          /**Backpropagation with Momentum*/
     public static final int MomentumBatch = 3;     /**Backpropagation with Momentum Batch*/
     public static final int Quickprop = 4;         /**Quick Propagation*/
     public static final int Rprop = 5;             /**Resilient Propagation*/

     /**
      * Weights of the network, overwritten with the best copy at the end of earlystopping.
      */
     protected WeightMatrix matrix;
     /**
      * One Function per node, so size() counts nodes rather than layers.
      */
     protected Function [] n;
     protected Layers l;
     /**
      * Epochs trained so far; train_estimate increments it and earlystopping measures its epoch
      * limits from it.
      */
     protected int ep;

     /**
      * Leaves matrix, n and l null, so they must be set through the setters before any other
      * method is used.
      */
     public SANN(){ep=0; }
     /**
      * Reads in the same order that print(BufferedWriter) writes; the caller keeps ownership of
      * the reader, which is left open.
      */
     public SANN(BufferedReader reader) throws Exception
        { matrix = new WeightMatrix(reader); n = Function.readAll(reader); l = new Layers(reader); ep=0;}
     /**
      * Same read order as the reader constructor; the finally block closes the file even when
      * parsing throws.
      */
     public SANN(String Filename) throws Exception
      {FileReader FR = new FileReader(Filename);
       BufferedReader reader = new BufferedReader(FR);
       try
         {matrix = new WeightMatrix(reader); n = Function.readAll(reader); l = new Layers(reader); ep=0;}
        finally { reader.close(); }
       }

     //writes to System.out
     public void print()
         {PrintWriter printwriter=new PrintWriter(System.out);
          BufferedWriter writer = new BufferedWriter(printwriter);
          print(writer); }
     //writes to writer
     public void print(BufferedWriter writer){ matrix.print(writer); Function.print(writer,n); l.print(writer); }
     //writes to file
     public void save(String Filename) throws Exception{
        // Closing the BufferedWriter flushes its buffered text into the file.
        FileWriter FW = new FileWriter(Filename); BufferedWriter writer= new BufferedWriter(FW); print(writer); writer.close();
        }

     public int size(){return n.length;}
     public int size(int layer){return l.size(layer);}
     public int inputs(){return l.inputs();}
     public int outputs(){return l.outputs();}
     public int epoch(){return ep;}
     public int weights(){return matrix.weights();}
     public WeightMatrix weightmatrix(){return matrix;}
     public Layers layers(){return l;}
     public Function [] nodes(){return n;}

     /**
      * Fills output, of length outputs(), with the network's response to input.
      */
     public abstract void output(double[] input, double[] output);

     public double[][] outputs(Cases c, int Ctype)
          {
           // Builds one row per case of subset Ctype, so 3 test cases and 2 outputs give a 3x2
           // array; c.index maps a position in the subset to an example index.
           int csize=c.size(Ctype);
           int outputs=outputs();
           double[][] res= new double[csize][outputs];
           for (int i=0; i<csize;i++) output(c.I(c.index(i,Ctype)),res[i]);
            return res;
           }

     public double error(utils.Error e, Cases c, int Ctype)
        {
        // One output buffer is reused for every case, since output overwrites it each time.
        double [] o=new double[l.outputs()];
        double sum=0; int j;
        int csize=c.size(Ctype);
        for (int i=0; i<csize;i++)
           {j=c.index(i,Ctype);
            output(c.I(j),o);
            // Only for error type 4 is the raw output passed through MatUtils.choosehigher before
            // it is scored.
            if (e.type()==4) MatUtils.choosehigher(o);
            sum=e.total(o,c.O(j),sum);
            }
        return e.e(sum,csize);
        }

    public Stats error(NNDataMatrix dm, int st)
        { Stats res = null;
         // Returns null when the subset has no examples, so callers must check before using the
         // result.
         if (dm.getDM().getNumberExamples(st)>0)
            {
             Cases c=new Cases(dm);
             int ctype=0;
             // Maps the DataMatrix subset constants onto the Cases constants; any other st keeps
             // ctype at 0.
             switch(st){
                case DataMatrix.TRAIN : ctype = Cases.TRAINING; break;
                case DataMatrix.TEST : ctype = Cases.TEST; break;
                case DataMatrix.VALIDATION : ctype = Cases.VALIDATION; break;
                case DataMatrix.VALIDATION2 : ctype = Cases.VALIDATION2; break;
                }
             double[][] outs = outputs(c, ctype);
             NNOutput[][] nno = dm.treatOutputs(outs, st);
             // Only output index 0 is summarised here; errorMO covers every output.
             res = dm.getStats(nno, 0, st);
             }
         return res;
        }

    public Stats [] errorMO(NNDataMatrix dm, int st)
    {  Stats [] res = null;
       // Returns null for an empty subset, just as error(dm, st) does.
       if (dm.getDM().getNumberExamples(st)>0)
            {
             Cases c=new Cases(dm);
             int ctype=0;
             switch(st){
                case DataMatrix.TRAIN : ctype = Cases.TRAINING; break;
                case DataMatrix.TEST : ctype = Cases.TEST; break;
                case DataMatrix.VALIDATION : ctype = Cases.VALIDATION; break;
                case DataMatrix.VALIDATION2 : ctype = Cases.VALIDATION2; break;
                }
             int no = dm.getDM().getOutputs();
             res = new Stats[no];
             double[][] outs = outputs(c, ctype);
             NNOutput[][] nno = dm.treatOutputs(outs, st);
             
             // All per-output Stats come from the same treated outputs, so the network is run only
             // once per case.
             for (int k=0;k<no;k++) res[k] = dm.getStats(nno, k, st);                            	               
           	 return res;
             }
       return res;
    }
    public abstract void epoch(Cases c, int alg, double [] algpar, WeightMatrix [] args); //separate shuffle criteria from epoch
    public abstract WeightMatrix [] initargs(int alg, double [] algpar); //resize args according to necessities

    //SETTERS
    public void set_weightmatrix(WeightMatrix wm) { matrix=wm; }
    //copy values from compatible network
    public void copy(SANN A)
        {
         matrix.copy(A.matrix);
         l.copy(A.l);
         ep=A.ep;
         for (int i=0;i<n.length;i++) n[i].set(A.n[i].type(),A.n[i].gain());
        }
        
     public void set_layers(Layers layers) { l=layers; }
     public void set_nodes(Function [] nodes) { n=nodes; }
	 public void set_epoch(int epoch){ ep=epoch;}
	

	 //WEIGHT RANDOMIZATION
	 public void random_weights(double a, double b)
	       { matrix.random_weights(a,b);}

	 public void gallant_weights()
		{ matrix.gallant_weights();}

	//ERROR ESTIMATION ALGORITHMS
    public ANNAvgTestStats estimateError(NNDataMatrix dm, ANNPars pars, EstimPars ep)
     {
        // Holds one result per run; ANNAvgTestStats averages them at the end.
        ANNTestStats [] tres = new ANNTestStats [ep.getRuns()];
        for (int i=0;i<ep.getRuns(); i++)
        {
         // Shuffling before each run makes every run build its partitions from a new example
         // order.
         if (ep.getShuffle())
         	dm.getDM().shuffleAllExamples();
         switch(ep.getMethod())
          { case EstimPars.TRAINING:  tres[i] = trainingError(dm, pars, ep); break;
            case EstimPars.HOLDOUT:  tres[i] = holdoutEstimate(dm,pars, ep); break;
            // When stratification is requested, stratified fold partitions are created before the
            // cross-validation loop.
            case EstimPars.KFOLD_CROSS_VALID:  if (ep.getStrat()) dm.getDM().createKfoldStratPartitions(ep.getFolds());
			                                    tres[i] = crossValidation(dm,pars,ep.getFolds(),ep); break;
            // Leave-one-out is K-fold with K equal to the number of used examples, so each fold
            // tests a single example.
            case EstimPars.LEAVE_ONE_OUT:  tres[i] = crossValidation(dm,pars,dm.getDM().getUsedNumExamples(),ep); break;
            // NONE trains on whatever partition the data matrix already holds.
            case EstimPars.NONE:  tres[i] = trainGetAllErrors(dm,pars); break;
            default: throw new IllegalArgumentException("ERROR:NOT IMPLEMENTED");
          }
        }
      return new ANNAvgTestStats(tres);
     }
    
    public ANNAvgTestStats [] estimateErrorMO(NNDataMatrix dm, ANNPars pars, EstimPars ep)
    {
       // tres holds one row per run and one column per output.
       int no = dm.getDM().getOutputs();
       ANNAvgTestStats [] res = new ANNAvgTestStats[no];
       ANNTestStats [][] tres = new ANNTestStats [ep.getRuns()][no];
        
       for (int i=0;i<ep.getRuns(); i++)
        {
        if (ep.getShuffle())
        	dm.getDM().shuffleAllExamples();
	       switch(ep.getMethod())
	         { case EstimPars.TRAINING:  tres[i] = trainingErrorMO(dm, pars, ep); break;
	           case EstimPars.HOLDOUT:  tres[i] = holdoutEstimateMO(dm,pars, ep); break;
	           case EstimPars.KFOLD_CROSS_VALID:  if (ep.getStrat()) dm.getDM().createKfoldStratPartitions(ep.getFolds());
				                                    tres[i] = crossValidationMO(dm,pars,ep.getFolds(),ep); break;
	           case EstimPars.LEAVE_ONE_OUT:  tres[i] = crossValidationMO(dm,pars,dm.getDM().getUsedNumExamples(),ep); break;
	           case EstimPars.NONE:  tres[i] = trainGetAllErrorsMO(dm,pars); break;
	          default: throw new IllegalArgumentException("ERROR:NOT IMPLEMENTED");
	         }
	        }
       // Transposes the results so that each output averages its own runs; with 3 runs and 2
       // outputs, res[0] averages tres[0][0], tres[1][0] and tres[2][0].
       for (int k=0;k<no;k++)
	       {ANNTestStats [] temp = new ANNTestStats [ep.getRuns()];
	         for (int i=0;i<ep.getRuns();i++)
	        	 temp[i] = tres[i][k];
	        res[k]= new ANNAvgTestStats(temp);
	       }
      
    return res;
    }

    /*The statistics of sample classes Class1, Class2 and Class3 will be statistically mixed: 
     * Case there is class distribution information, this will not be lost
     * Suppose instance 1 has class 1, instance 2 belongs to class 2 and so on.
     * For example: In a data set with 2 subsets (example1 in set trainning and the rest (example 2,3...) in set test,
     * the algorithm trains with a example but test (mistakes) include all classes.
    */
    public ANNTestStats crossValidation(NNDataMatrix dm, ANNPars pars, int K, EstimPars epar) {
    // Each fold is trained from fresh random weights; the first fold's stats object becomes the
    // result, and later folds are added into it with sum. K of 0 returns null.
    ANNTestStats res=null;
    ANNTestStats st;
    Cases c = new Cases(dm);
    for (int i=0; i<K; i++)
        { dm.getDM().Kfold(K,i);
          if (epar.getUseVal()>0) dm.getDM().setValidation(epar.getUseVal());
          c.update_indexes(dm);
          st=trainGetAllErrors(dm,pars,c);


          if (i==0) res=st;
          else res.sum(st);
    }
    return res;
    }
    //There is an array of ANNTestStats (one for each output)
    public ANNTestStats[] crossValidationMO(NNDataMatrix dm, ANNPars pars, int K, EstimPars epar)
    {
      // Per-output version of crossValidation; each output's stats are summed across folds on
      // their own.
      int no = dm.getDM().getOutputs();
      ANNTestStats[] res = new ANNTestStats[no];
      ANNTestStats[] st;
      Cases c = new Cases (dm);
      
      for (int i = 0; i < K; i++)
      {
    	  dm.getDM().Kfold(K,i);
    	  if (epar.getUseVal() > 0) dm.getDM().setValidation(epar.getUseVal());
	      c.update_indexes(dm);
	      st = trainGetAllErrorsMO(dm,pars,c);
	      
	      // The first fold's array is adopted as the result, and later folds add into it element
	      // by element.
	      if (i != 0)
	      {for (int j = 0; j < no; j++)
	    	  res[j].sum(st[j]);
	      }
	      else res = st;
      }
      return res;
    }

   /*The statistics of sample classes Class1, Class2 and Class3 will be statistically mixed: 
    * Case there is class distribution information, this will not be lost
    * Suppose instance 1 has class 1, instance 2 belongs to class 2 and so on.
    * For example: In a data set with 2 subsets (example1 in set trainning and the rest (example 2,3...) in set test,
    * the algorithm trains with a example but test (mistakes) include all classes.
    */
    public ANNTestStats holdoutEstimate(NNDataMatrix dm, ANNPars pars, EstimPars epar){
        // epar.getTest() sets the holdout split. The Cases object is built later, inside
        // trainGetAllErrors, so it sees this partition.
        dm.getDM().holdout(epar.getTest());
        if (epar.getUseVal() > 0) dm.getDM().setValidation(epar.getUseVal());
        return trainGetAllErrors(dm,pars);
    } 
    public ANNTestStats[] holdoutEstimateMO(NNDataMatrix dm, ANNPars pars, EstimPars epar)
    {
    	dm.getDM().holdout(epar.getTest());
        if (epar.getUseVal() > 0) dm.getDM().setValidation(epar.getUseVal());
        return trainGetAllErrorsMO(dm,pars);
    }

    /*The statistics of sample classes Class1, Class2 and Class3 will be statistically mixed: 
     * Case there is class distribution information, this will not be lost
     * Suppose instance 1 has class 1, instance 2 belongs to class 2 and so on.
     * For example: In a data set with 2 subsets (example1 in set trainning and the rest (example 2,3...) in set test,
     * the algorithm trains with a example but test (mistakes) include all classes.
     */
    public ANNTestStats trainingError(NNDataMatrix dm, ANNPars pars, EstimPars epar)
     {
        // Does not repartition; the error is measured on the partition the data matrix already
        // has.
        if (epar.getUseVal()>0) dm.getDM().setValidation(epar.getUseVal());
        return trainGetAllErrors(dm,pars);
     }
	
    //there is an array of ANNTestStats (one for each output)
    public ANNTestStats[] trainingErrorMO(NNDataMatrix dm, ANNPars pars, EstimPars ep)
    {
      // Same as trainingError, but gives one ANNTestStats per output.
      if (ep.getUseVal() > 0) dm.getDM().setValidation(ep.getUseVal());
      ANNTestStats [] res = trainGetAllErrorsMO(dm,pars);
      return res;
    }
    
    //Apllies to ensembles or traing error
    public ANNTestStats trainGetAllErrors(NNDataMatrix dm, ANNPars pars)
      { Cases c = new Cases(dm); return trainGetAllErrors(dm, pars, c); }
    /**
     * Builds Cases from the current partition, then trains and measures per output.
     */
    public ANNTestStats [] trainGetAllErrorsMO(NNDataMatrix dm, ANNPars pars)
    {  Cases c = new Cases (dm); return trainGetAllErrorsMO(dm, pars, c); }

    public ANNTestStats trainGetAllErrors(NNDataMatrix dm, ANNPars pars, Cases c)
     {random_weights(-1.0,1.0);
      ep=0;
      earlystopping(pars, c);
      return getAllErrors(dm,c);
     }
    public ANNTestStats [] trainGetAllErrorsMO(NNDataMatrix dm, ANNPars pars, Cases c)
    {random_weights(-1.0,1.0);
     ep=0;
     earlystopping(pars,c);
     return getAllErrorsMO(dm,c);
     }
    
     //Used to test 1 (1 class) or 2 classes (usual)
    //It includes train(in the two classes), test and validation (optional)
    public ANNTestStats getAllErrors(NNDataMatrix dm) {
    // Measures the current weights without training.
    Cases c = new Cases (dm); return getAllErrors(dm, c);
    }
 
    public ANNTestStats [] getAllErrorsMO (NNDataMatrix dm)
    { Cases c = new Cases (dm);
      return getAllErrorsMO(dm, c);}
    
    public ANNTestStats getAllErrors(NNDataMatrix dm, Cases c)
       {
        ANNTestStats res = new ANNTestStats();
        boolean clas;
        // Classification is decided by whether the type of the first output is enumerated.
        clas = dm.getDM().getDatatype(dm.getDM().getOutput(0)).isEnumerated();
        utils.Error e_sse = new utils.Error(1);
        utils.Error e_sad = new utils.Error(5);
        res.TrainStats=error(dm,DataMatrix.TRAIN);
        // The example-count guard is needed because error(dm,st) returns null for an empty subset,
        // and setSSE would then fail. For classification, the errors of e_sse and e_sad are
        // attached.
        if (clas && dm.getDM().getNumberExamples(DataMatrix.TRAIN)>0)
          {res.TrainStats.setSSE(error(e_sse,c,Cases.TRAINING));
           res.TrainStats.setSAD(error(e_sad, c, Cases.TRAINING));}
        res.ValidStats=error(dm,DataMatrix.VALIDATION);
        if (clas && dm.getDM().getNumberExamples(DataMatrix.VALIDATION)>0)
          {res.ValidStats.setSSE(error(e_sse,c,Cases.VALIDATION));
           res.ValidStats.setSAD(error(e_sad, c, Cases.VALIDATION));}
        res.Valid2Stats=error(dm,DataMatrix.VALIDATION2);
        if (clas && dm.getDM().getNumberExamples(DataMatrix.VALIDATION2)>0)
          {res.Valid2Stats.setSSE(error(e_sse,c,Cases.VALIDATION2));
           res.Valid2Stats.setSAD(error(e_sad, c, Cases.VALIDATION2));}
        res.TestStats=error(dm,DataMatrix.TEST);
        if (clas && dm.getDM().getNumberExamples(DataMatrix.TEST)>0) {res.TestStats.setSSE(error(e_sse,c,Cases.TEST));
        	res.TestStats.setSAD(error(e_sad, c, Cases.TEST));}
        // Records the weight count and marks one fold, so that summed cross-validation results can
        // count their folds.
        res.nweights=weights();
        res.nfolds++;
       return res;
       }
    /*Calculating stats for each output on ensembles and apparent error*/
    public ANNTestStats [] getAllErrorsMO(NNDataMatrix dm, Cases c)
    {
       // Subsets with no examples give null arrays, and their stats stay unset; unlike
       // getAllErrors, no SSE or SAD is added here.
       int no = dm.getDM().getOutputs();
       
    	 Stats [] trainStats = errorMO(dm, DataMatrix.TRAIN);
         Stats [] validStats = errorMO(dm, DataMatrix.VALIDATION);
         Stats [] valid2Stats = errorMO(dm, DataMatrix.VALIDATION2);
         Stats [] testStats = errorMO(dm, DataMatrix.TEST);
         ANNTestStats[] res = new ANNTestStats[no];
         for (int i = 0; i < no; i++)
         {
        	 res[i] = new ANNTestStats();
        	 if (trainStats != null)
        		 res[i].TrainStats = trainStats[i];
        	 if (validStats != null)
        		 res[i].ValidStats = validStats[i];
        	 if (valid2Stats != null)
        		 res[i].Valid2Stats = valid2Stats[i];
        	 if (testStats != null)
        		 res[i].TestStats = testStats[i];
        	 res[i].nweights = weights();
        	 res[i].nfolds++;
         }
         return res;
    }
    
    
 //train with old training algorithm
    public double train(Cases c, int [] cpar, int alg, double [] algpar, utils.Error e,
              int Maxepoch, int Minepoch, int Maxtime, double Minerror, int debug)
    {  double [] er=new double[7];
       // Packs the limits into the early layout: 0 min epochs, 1 max epochs, 2 strip length, 3
       // alfa, 4 pk limit, 5 max time, 6 min error. A strip of 0 turns off both the pk and gl
       // checks.
       er[0]=Minepoch; er[1]=Maxepoch; er[2]=0; er[3]=e.worst(); er[4]=-1; er[5]=Maxtime; er[6]=Minerror;
       return earlystopping(er, c, cpar, alg, algpar, e, debug);
    }

    /**
     * pars.getK() is passed as the debug print interval.
     */
    public double earlystopping(ANNPars pars, Cases c)
    { return earlystopping(pars.getEarly(), c, pars.getCpar(), pars.getAlg(), pars.getAlgPar(), pars.getError(),pars.getK()); }
    public double earlystopping(double [] early, Cases c, int [] cpar, int alg, double [] algpar, utils.Error e, int debug)
    { WeightMatrix [] args=initargs(alg, algpar);
          return earlystopping(early,c, cpar, alg, algpar, e, debug, args); }
    public double earlystopping(ANNPars pars, Cases c, WeightMatrix [] args)
    { return earlystopping(pars.getEarly(), c, pars.getCpar(), pars.getAlg(), pars.getAlgPar(), pars.getError(),pars.getK(), args); }
    public double earlystopping(double [] early, Cases c, int [] cpar, int alg, double [] algpar, utils.Error e, int debug, WeightMatrix [] args)
    {
      // Counting starts at ep, so a network that has already been trained continues with limits
      // relative to its current epoch.
      int i=ep;
	  // Snapshot of the current weights; it is restored at the end, so weights from a later, worse
	  // epoch never remain.
	  WeightMatrix best=new WeightMatrix(matrix);
      double best_etr, best_eva, best_ets, etr, eva, ets;
	  // Starting the best errors at e.worst() lets the first measured error be accepted as the
	  // best.
	  best_etr=e.worst();
	  best_eva=best_etr;
	  best_ets=best_etr;
	  TrainStats ST = new TrainStats(0, 0, 0.0, 0.0, 0.0);

	  // A positive cpar[1] sets up a test subset in the cases; a positive cpar[5] reshuffles all
	  // cases; cpar[0] and cpar[2] are passed to emethod.
	  if (cpar[1]>0) c.test(cpar[1]);
	  if (cpar.length>5 && cpar[5]>0) c.allshuffle();
	  c.emethod(cpar[0],cpar[2]);
	   //first iteration includes initial errors; it comes before stops, because the starting epoch for the stops is updated on in first call
	  train_estimate(false,c,cpar, alg, algpar, e, args, ST);
	  etr=ST.tr;  ets=ST.ts; eva=ST.va;

          if (debug>0) { ST.ep = 0; showerrors(c, e, ST); }
	  // Limits are offset by ep; with ep=0, early[0]=10 and early[1]=100, training runs at least
	  // 10 and at most 100 epochs.
	  int minepoch=(int)early[0]+ep;
	  int maxepoch=(int)early[1]+ep;
	  // Time and minimum-error limits are optional; a negative maxtime means no time limit.
	  int maxtime=-1; if (early.length>5) maxtime=(int)early[5];
	  double minerror=0; if (early.length>6) minerror=early[6];
	  int stop=0;
	  double etr_strip=0, best_strip=e.worst();

	  int strip=(int)early[2];
	  double alfa=early[3];
	  double pklimit=early[4];
	  double gl=0.0, pk=0.0;

      double minerr;
	  // The minimum-error stop watches validation error when a validation subset exists, and
	  // training error otherwise.
	  if (c.validation()>0) minerr=best_eva;
	  else minerr=best_etr;
      GregorianCalendar Cal = new GregorianCalendar();
      Date D1 = Cal.getTime();
      long zerotime = D1.getTime();
      long presentime=zerotime;
      int tprocess=(int)((presentime-zerotime)/1000L);
	  // Until minepoch the loop always continues; after that it needs no stop flag, fewer than
	  // maxepoch epochs, time left, and minerr still above minerror.
	  while(i<minepoch || (stop<=0 && i<maxepoch && (tprocess<maxtime || maxtime<0) && minerr>minerror))
		   {train_estimate(true,c,cpar, alg, algpar, e, args, ST);

            Cal = new GregorianCalendar(); D1 = Cal.getTime();
            presentime=D1.getTime(); tprocess=(int)((presentime-zerotime)/1000L);
            ST.time = tprocess;

            etr=ST.tr;  ets=ST.ts; eva=ST.va;
            if (debug>0)
                 if ((i+1)%debug <=0 )  showerrors(c, e, ST);
              // Weights are kept by the best training error only when there is no validation
              // subset; otherwise the best validation error selects them.
              if (e.best(etr,best_etr)) { best_etr=etr; if (c.validation()<=0) best.copy(matrix);}
              if (c.validation()>0 && e.best(eva,best_eva)) {best_eva=eva; best.copy(matrix);}
              if (c.test()>0 && e.best(ets,best_ets)) {best_ets=ets;}
			  if (i>=minepoch)
			      {//weakness calculation
			  	   // Within a strip, best_strip tracks the lowest training error and etr_strip
			  	   // their sum.
			  	   if (e.best(etr,best_strip)) best_strip=etr;
			           etr_strip+=etr;
				   if (c.validation()>0) minerr=best_eva;
				   else minerr=best_etr;
				   // At the end of each strip, pk = 1000*(mean/min - 1); with strip 5, a sum of
				   // 0.55 and a min of 0.10, pk = 1000*(0.11/0.10-1) = 100, and training stops if
				   // that is below pklimit. A negative pklimit skips this check.
				   if (strip>0 && (i-minepoch+1)%strip<=0)
					 {if (pklimit>=0.0)
		  		         {pk=1000.0*((etr_strip/(strip*best_strip))-1);
			  	          if (pk<pklimit) stop=1;
          		                  etr_strip=0; best_strip=e.worst();}
			            if (c.validation()>0)
					  {gl=100.0*((eva/best_eva)-1.0);
                                           if (debug>0) {System.out.print("eva= "+eva+" b: "+best_eva);
                                                         System.out.println(" gl= "+gl);}
					   if (gl>alfa) stop=2;}
				     }
				  }
		           i++;
		   }
        if (debug>0)
          { System.out.println("Stopping Criterium: ");
            if (stop==1) System.out.println("Training Progress: pk= "+pk);
            else if (stop==2) System.out.println("Generalization Loss: gl= "+gl);
            else if (i==maxepoch) System.out.println("Maximum Epoch: ep= "+i);
            else if (maxtime>=0 && tprocess>=maxtime) System.out.println("Maximum Time: t= "+tprocess);
            else if (minerr<=minerror) System.out.println("Minimum Error: error= "+minerr);
            else System.out.println("None");
            }

      // Restores the best weights and returns the error that selected them.
      matrix.copy(best); double res;
      if (c.validation()>0) res=best_eva;
      else res=best_etr;
	  return res;
     }

    // K training epochs; if error drops the weights need to be copied from outside
    // returns 0 if inconclusive; >0 if one criterium found
    // RETURNS 1 if TRAINING PROGRESS; 2 if VALIDATION LOSS; 3 if MAXEPOCH; 4 if MAXTIME; 5 if MINERROR;
    public int kearly(int K, double [] early, Cases c, int [] cpar, int alg, double [] algpar, utils.Error e,
                       int debug, int ep, long zerotime, TrainStats [] b, double [] aux, WeightMatrix best, WeightMatrix [] args)
         {int i=ep;
	  // Runs at most K epochs from ep and returns a stop code. Progress is carried between calls
	  // by the caller's arrays: aux[0] strip sum, aux[1] strip minimum, aux[2] best validation
	  // error, b[0] best training stats, b[2] best test stats. early must have at least 7 entries,
	  // and maxepoch is absolute, not offset by ep.
	  int maxepoch=(int)early[1];
          int minepoch=(int)early[0];
          int maxtime=(int)early[5];
          double minerror=early[6];
	  int stop=0;
	  int strip=(int)early[2];
	  double alfa=early[3];
	  double pklimit=early[4];
	  double gl=0.0, pk=0.0;
          int kstop=i+K;
   
          double minerr;
          GregorianCalendar Cal = new GregorianCalendar();
          Date D1 = Cal.getTime();
          long presentime=D1.getTime();
          // Elapsed time is measured from the caller's zerotime, so the time limit covers all
          // calls together, not just this one.
          int tprocess=(int)((presentime-zerotime)/1000L);
          TrainStats STATS = new TrainStats(0, 0, 0.0, 0.0, 0.0);
          // Starting at Double.MAX_VALUE keeps the minimum-error stop from firing before minepoch
          // updates minerr.
          minerr=Double.MAX_VALUE;
		while(i<kstop && stop<=0 && i<maxepoch && (tprocess<maxtime || maxtime<0) && minerr>minerror)
		   {
                    train_estimate(true,c,cpar, alg, algpar, e, args, STATS);
      
                    Cal = new GregorianCalendar(); D1 = Cal.getTime();
                    presentime=D1.getTime(); tprocess=(int)((presentime-zerotime)/1000L);
                    STATS.time = tprocess;
                    if (debug>0) if ((i+1)%debug <=0 )  showerrors(c, e, STATS);
              if (e.best(STATS.tr,b[0].tr)) { b[0].copy(STATS); if (c.validation()<=0) best=matrix;}
              if (c.validation()>0 && e.best(STATS.va,aux[2])) { aux[2]=STATS.va; best = matrix; }
              if (c.test()>0 && e.best(STATS.ts,b[2].ts)) {b[2].copy(STATS); }
			     //weakness calculation
			  	   if (e.best(STATS.tr,aux[1])) aux[1]=STATS.tr;
                            aux[0]+=STATS.tr;
			   if (i>=minepoch)
			      {
				   if (c.validation()>0) minerr=aux[2];
				   else minerr = b[0].tr;
				   // GL calculation
				   if (strip>0 && (i-minepoch+1)%strip<=0)
					 {if (pklimit>=0.0)
		  		         {pk=1000.0*((aux[0]/(strip*aux[1]))-1);
			  	          if (pk<pklimit) stop=1;
			                  aux[0] = 0; aux[1] = e.worst(); }
				    if (c.validation()>0)
					  {gl=100.0*((STATS.va/aux[2])-1.0);
					   if (gl>alfa) stop=2;}
				     }
				  }
		           i++;
		   }
          // After the loop the codes are checked in order: reaching maxepoch gives 3, the time
          // limit 4, the minimum error 5.
          if (i==maxepoch) stop=3;
          else if (maxtime>0 && tprocess>=maxtime) stop=4;
          else if (minerr<=minerror) stop=5;
	  return stop;
     }

    public void showerrors(Cases c, utils.Error e, TrainStats S)
           { System.out.print(S.ep+"\tt: "+S.time+"\t"+e.nametype()+"tr="+S.tr);
	            if (c.validation()>0) System.out.print("\t"+e.nametype()+"va="+S.va);
                    if (c.test()>0) System.out.print("\t"+e.nametype()+"ts="+S.ts);
	            System.out.println("");
           }

    //TRAINING ROUTINE
    public void train_estimate(boolean train, Cases c, int [] cpar, int alg, double [] algpar,
                                  utils.Error e, WeightMatrix [] args, TrainStats S)
        {double etr=0, eva=0, ets=0;
         // With train set, runs one epoch, shuffling the training cases first when cpar[3] is
         // positive; the errors are measured either way, so a call with train false just records
         // the errors of the current weights.
         if(train)
          { if (cpar[3]>0) c.shuffle(0);
            epoch(c,alg,algpar,args);
           }
			etr+=error(e,c,Cases.TRAINING);
			// A missing subset leaves its error at 0.
			if (c.validation()>0) eva+=error(e,c,Cases.VALIDATION);
			if (c.test()>0) ets+=error(e,c,Cases.TEST);
			S.tr=etr; S.va=eva; S.ts=ets;
            // ep advances only for a real training epoch, so the measurement before the loop does
            // not count as an epoch.
            if (train) ep++;
            S.ep = ep;
       }
}
