/*
 * Evolves feed-forward networks trained in place: train runs ff.earlystopping with this
 * individual's ANNPars, cases and args, so training alters the very network the genetic operators
 * later read. args comes from ff.initargs for the algorithm and its parameters, and initArgs
 * rebuilds it after operators that change the network's structure. Operator allocates offspring
 * from the first parent through allocate, which hands them this individual's ANNPars object, then
 * applies one crossover, weight mutation or structural mutation chosen by the OpPar operator code.
 */
package gann;

import ann.ANNPars;
import ann.Cases;
import ann.FF;
import ann.NNDataMatrix;
import ann.WeightMatrix;

import ralrenix.Indiv;
import ralrenix.OpPar;

/**
 * <B>Individual for ANN evolution whose network is trained directly.</B><BR>
 */

public class ANNIndivTr extends ANNIndiv
{
  /**
   * Assigned by reference, so allocate makes every offspring share this object with its parent.
   */
  ANNPars annpars;             /**< Parameters for the training */
  /**
   * Tied to the network shape at build time; rebuilt by initArgs after structural mutations.
   */
  WeightMatrix[] args;

  public ANNIndivTr()
  {
  }

  /**
   * Neither this constructor nor the (FF, Cases) and bounds-only ones set annpars or args, both of
   * which train passes on.
   */
  public ANNIndivTr(Cases cases)
    {
      super(cases);
    }

  public ANNIndivTr(FF ann, Cases cases)
    {
      super(ann,cases);
    }

  /**
   * The network and the cases are both built from the same data matrix dm.
   */
  public ANNIndivTr(NNDataMatrix dm, int nh, ANNPars pars)
  {
    super(dm,nh);
    annpars=pars;
    c=new Cases(dm);
    args=ff.initargs(annpars.getAlg(),annpars.getAlgPar());
  }

  public ANNIndivTr(double ll, double ul, FF ann, Cases cases)
    {
      super(ll,ul,ann,cases);
    }

  /**
   * Runs the five-argument constructor, which already built args, then overrides the bounds and
   * builds args again from alg and the parameters of the ANNPars it created.
   */
  public ANNIndivTr(double ll, double ul, FF ann1, Cases cases,int alg,int epochs,int maxtime)
  {
    this(ann1,cases,alg,epochs,maxtime);
    upper=ul;
    lower=ll;
    args=ff.initargs(alg,annpars.getAlgPar());
  }


  /**
   *  Constructor
   */
  public ANNIndivTr(FF ann1, Cases cases, ANNPars pars)
  {
    super(ann1,cases);
    annpars=pars;
    args=ff.initargs(annpars.getAlg(),annpars.getAlgPar());
  }

  /**
   *  Constructor
   */
  public ANNIndivTr(FF ann1, Cases cases, ANNPars pars, double ul, double ll )
  {
    super(ll,ul, ann1,cases);
    annpars=pars;
    args=ff.initargs(annpars.getAlg(),annpars.getAlgPar());
  }

  /**
   * Builds a fresh ANNPars for alg, bounded by epochs and maxtime, with estimation method
   * Cases.Alltr.
   */
  public ANNIndivTr(FF ann1, Cases cases,int alg,int epochs,int maxtime)
  {
    super(ann1,cases);

    annpars=new ANNPars(alg);

    annpars.setMaxEpochs(epochs);
    annpars.setMaxTime(maxtime);
    annpars.setPklimit(-0.01); //setting to a negative value does not use it
    annpars.setEmethod(Cases.Alltr);

    args=ff.initargs(alg,annpars.getAlgPar());
  }

  void train()
  {
    ff.earlystopping(annpars,c,args);
  }

  /** Allocates a new individual
      @return a new individual with the same network, cases and training parameters
  */
  public Indiv allocate()
  {
    // Passes upper before lower to match the (ul, ll) parameter order, which that constructor
    // hands to super as (ll, ul).
    return new ANNIndivTr(ff,c,annpars,upper,lower);
  }
  
  /**
     Initializes the args object for the back-propagation learning.
  */
  public void initArgs()
  {
    args=ff.initargs(annpars.getAlg(),annpars.getAlgPar());
  }

  /**
     Invokes various crossover or mutation operators for genetic solutions. <BR>
     Depends on the desired operator (as specified in operator).<BR>
     The offspring are newly allocated from the first parent.
  */
  public Indiv[] Operator(Indiv[] parents,int in, int out, OpPar pars) throws Exception //! operator application
  {
    // Crossovers read parents[1] and write res[1], so they need two parents and out of at least 2.
    Indiv[] res=new ANNIndivTr[out];
    for (int i=0;i<out; i++)
      {
	res[i]=(ANNIndivTr)parents[0].allocate();
      }


   switch (pars.getOperator())
      {
      case OpPar.ONE_PT:
        one_pt((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case OpPar.TWO_PT:
        two_pt((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case OpPar.ARIT_CX:
        arit_cx((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case OpPar.SUM_CX:
        sum_cx((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case OpPar.UNIF:
        uniform_cx((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;

      case LINE_ONE_PT:
        line_one_pt((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case COL_ONE_PT:
        col_one_pt((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case NODE_ONE_PT:
        node_one_pt((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case OpPar.MUT_BIN:
        {
          int max;

          // Without a radius above 1 the limit scales with this individual's weight count: 23
          // weights gives 23/5+1 = 5.
          if (pars.getRadius()>1)
            max=pars.getRadius();
          else
            max=ff.weights()/5+1;

          // The offspring's initArgs runs next, rebuilding its args from the mutated network.
          mut_bin((ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          ((ANNIndivTr)res[0]).initArgs();
          break;
        }
      case OpPar.MUT_PERT:
        {
          // Radius counts only above 1: radius 0 or 1 gives max 1, radius 3 gives max 3.
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(OpPar.MUT_PERT,(ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }
      case OpPar.MUT_MULT:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(OpPar.MUT_MULT,(ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }

       case OpPar.MUT_RANDOM:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(OpPar.MUT_RANDOM,(ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }
      case OpPar.MUT_CAUCHY:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(OpPar.MUT_CAUCHY,(ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }
      case MUT_ADD_NODE:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          // Adds nodes to the offspring's network, so its args are rebuilt straight after.
          mut_add_node((ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          ((ANNIndivTr)res[0]).initArgs();
          break;
        }
      case MUT_DEL_NODE:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          // Removes nodes from the offspring's network, so its args are rebuilt straight after.
          mut_del_node((ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          ((ANNIndivTr)res[0]).initArgs();
          break;
        }
      case MUT_ADD_CON:
        {
          int max;
          // Same limit as MUT_BIN: the radius when above 1, else this individual's weight count
          // divided by 5, plus 1.
          if (pars.getRadius()>1)
            max=pars.getRadius();
          else
            max=ff.weights()/5+1;

          mut_del_con((ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }
      case MUT_DEL_CON:
        {
          int max;
          if (pars.getRadius()>1)
            max=pars.getRadius();
          else
            max=ff.weights()/5+1;

          mut_add_con((ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }

      default:
        // Any operator code not listed above ends here with an exception.
        throw new Exception("Class ANNIndivTr: Invalid genetic operator");
      }

    return res;
  }
}
