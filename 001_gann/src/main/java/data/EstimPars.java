package data;

import java.io.Serializable;

/** Performance Estimation Parameters<BR>
    Defines the parameters of the resampling methods for performance
    estimation.
  */
public class EstimPars implements Serializable
{
  int method;	/**< Performance Estimation method: TRAINING; HOLDOUT; KFOLD_CROSS_VALID; LEAVE_ONE_OUT; BOOTSTRAP; NONE */
  int runs;	/**< Number of times with randomly selected traint/test datasets */
  int test;	/**< Number of test examples */
  int folds;	/**< Number of folds (KFOLD_CROSS_VALID) */
  /**
   * Constructors that don't take these three keep these initial values: no stratification,
   * shuffling on, no validation set.
   */
  boolean strat=false;	/**< boolean flag indicating if the selection should be stratified (preserving class distributions) */
  boolean shuffle = true; /**< boolean flag indicating if we should shuffle the data */
  int useval=0;    /**< Number of training examples taken as a validation set (0 means no validation set) */

  public static final int TRAINING=0;/**< all data is used for training and checking errors */
  public static final int HOLDOUT=1;/**< randomly divide dataset into a train and a test set */
  public static final int KFOLD_CROSS_VALID=2;  /**< split dataset into folds segments; each segment in turn is the test set and the others are used for training */
  public static final int LEAVE_ONE_OUT=3;   /**< one example is left out for testing; the remainder are used for training  */
  public static final int BOOTSTRAP=4;	     /**< training data is sampled with replacement; the out-of-bag examples are used for testing */
  public static final int NONE=5;      /**< no performance estimation done */

  /** Default Constructor<BR>
      Default parameters:<BR>
      TRAINING
      1 run
      0 test examples
      1 fold
    */
  public EstimPars()
  {
    method=TRAINING;		/**< TRAINING */
    runs=1;			/**< 1 run */
    test=0;					/**< 0 test datase */
    folds=1;				/**< 1 fold */
  }

  /** Constructor<BR>
      Specifies the performance estimation method.
      KFOLD_CROSS_VALID uses 10 folds.
      @param met performance estimation method
    */
  public EstimPars(int met)
  {
    // The defaults are applied first, so folds becomes 10 only for KFOLD_CROSS_VALID; any other
    // method keeps 1 fold.
    this();
    setMethod(met);

    if (method==KFOLD_CROSS_VALID)
      {
        folds=10;
      }
  }

  /** Constructor<BR>
      Specifies the performance estimation method and the number of runs,
      with 0 test examples and 10 folds.
      @param m performance estimation method
      @param r number of runs
    */
  public EstimPars(int m, int r)
  {
    // Test size is 0 and folds is 10 whatever the method.
    this(m,r,0,10);
  }

  /** Constructor<BR>
      Specifies the performance estimation method, the number of runs and
      folds and whether a validation set should be taken from the train set.<BR>
      For HOLDOUT a quarter of the examples is used for testing. The size of
      the validation set is derived from the number of examples.
      @param m performance estimation method
      @param r number of runs
      @param f number of folds
      @param uv use validation
      @param exs number of examples
    */
  public EstimPars(int m, int r, int f, boolean uv, int exs)
  {
    // The sizes below use integer division and truncate.
    this(m,r,0,f);

    // HOLDOUT takes a quarter of the examples for test and, with uv, another quarter for
    // validation. E.g. exs=100 gives test=25 and useval=25.
    if (method==HOLDOUT)
      {
        test=exs/4;
        if (uv)
          {
            useval=exs/4;
          }
      }
    else if (uv && method==KFOLD_CROSS_VALID)
      {
        // Validates on a third of the training part of each fold: (f-1)/f of exs trains and a
        // third of that validates. With f=10 and exs=300, 9/30*300 gives 90.
        useval=(int)((f-1.0)/(3*f)*exs);
      }
    else if (uv)
      {
        // Any other method validates on a third of exs, e.g. 100 gives 33; test stays 0.
        useval=exs/3;
      }
  }

  /** Constructor<BR>
      Specifies the performance estimation method and the number of runs,
      using 10 folds.<BR>
      In addition user can define if a validation set should be taken from
      the train set. The size of the validation set is set accordingly
      (see description of variable above).
      @param m performance estimation method
      @param r number of runs
      @param uv use validation
      @param exs number of examples
    */
  public EstimPars(int m, int r, boolean uv, int exs)
  {
    // Folds is fixed at 10, which affects the validation size only for KFOLD_CROSS_VALID.
    this(m,r,10,uv,exs);
  }

  /** Constructor<BR>
      Specifies the performance estimation method, the number of train/test
      runs, the number of test examples plus the number of folds.
      @param m performance estimation method
      @param r number of runs
      @param t number of test examples
      @param f number of folds
    */
  public EstimPars(int m, int r, int t, int f)
  {
    // shuffle, strat and useval keep their initial values.
    method=m;
    runs=r;
    test=t;
    folds=f;
  }

  /** Constructor<BR>
      Specifies the performance estimation method, the number of train/test
      runs, the number of test examples plus the number of folds.<BR>
      This constructor also allows specifing some extra parameters such as:<BR>
      - For statified selection set "strat" true; random selection is set with strat=false.
      @param m performance estimation method
      @param r number of runs
      @param t number of test examples
      @param f number of folds
      @param sh shuffle data or not
      @param st stratification
      @param uv number of validation examples (0 for none)
    */
  public EstimPars(int m, int r, int t, int f, boolean sh, boolean st,
                   int uv)
  {
    // The only constructor that chooses shuffling, stratification and the validation size
    // directly.
    method=m;
    runs=r;
    test=t;
    folds=f;
    shuffle=sh;
    strat=st;
    useval=uv;
  }

  /** Set method.
      See <A HREF="data.EstimPars.html#method"><CODE>method</CODE></A>
      @param m performance estimation method
    */
  public void setMethod(int m)
  {
    method=m;
  }

  /** Gets method.
      See <A HREF="data.EstimPars.html#method"><CODE>method</CODE></A>
      @return int with performance estimation method
    */
  public int getMethod()
  {
    return method;
  }

  /** Sets test size.
      See <A HREF="data.EstimPars.html#test"><CODE>test</CODE></A>
      @param t number of test examples
    */
  public void setTest(int t)
  {
    test=t;
  }

  /** Gets test size.
      See <A HREF="data.EstimPars.html#test"><CODE>test</CODE></A>
      @return int with the number of test examples
    */
  public int getTest()
  {
    return test;
  }

  /** Sets runs parameter.
      See <A HREF="data.EstimPars.html#runs"><CODE>runs</CODE></A>
      @param r number of runs
    */
  public void setRuns(int r)
  {
    runs=r;
  }

  /** Gets runs parameter.
      See <A HREF="data.EstimPars.html#runs"><CODE>runs</CODE></A>
      @return int with the number of nruns
    */
  public int getRuns()
  {
    return runs;
  }

  /** Sets folds paramter.
      @param f number of folds
    */
  public void setFolds(int f)
  {
    folds=f;
  }

  /** Gets folds parameter
      @return int with the number of folds
    */
  public int getFolds()
  {
    return folds;
  }

  /** Tells if data should be shuffled
      @return true if it should and false otherwise
    */
  public boolean getShuffle()
  {
    return shuffle;
  }

  /** Defines if data should be shuffled
      @param b boolean value to set
    */
  public void setShuffle(boolean b)
  {
    shuffle=b;
  }

  /** Tells if its stratified selection
      See <A HREF="data.EstimPars.html#strat"><CODE>strat</CODE></A>
      @return boolean value for stratified selection
    */
  public boolean getStrat()
  {
    return strat;
  }

  /** Defines stratified selection
      See <A HREF="data.EstimPars.html#strat"><CODE>strat</CODE></A>
      @param b boolean value to set
    */
  public void setStrat(boolean b)
  {
    strat=b;
  }

  /** Tells if and how the validation data should be used
      @return the usage mode
    */
  public int getUseVal()
  {
    return useval;
  }

  /** Defines the way the validation data should be used:
      @param uv value for the usage mode
    */
  public void setUseVal(int uv)
  {
    useval=uv;
  }
}
