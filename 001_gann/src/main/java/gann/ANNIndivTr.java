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
  ANNPars annpars;             /**< Parameters for the training */
  WeightMatrix[] args;

  public ANNIndivTr()
  {
  }

  public ANNIndivTr(Cases cases)
    {
      super(cases);
    }

  public ANNIndivTr(FF ann, Cases cases)
    {
      super(ann,cases);
    }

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

  public ANNIndivTr(FF ann1, Cases cases,int alg,int epochs,int maxtime)
  {
    super(ann1,cases);

    annpars=new ANNPars(alg);

    annpars.setMaxEpochs(epochs);
    annpars.setMaxTime(maxtime);
    annpars.setPklimit(-0.01); //setting to a negative value does not use it
    annpars.setEmethod(0);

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
    Indiv[] res=new ANNIndivTr[out];
    for (int i=0;i<out; i++)
      {
	res[i]=(ANNIndivTr)parents[0].allocate();
      }


   switch (pars.getOperator())
      {
      case 1:
        one_pt((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case 2:
        two_pt((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case 21:
        arit_cx((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case 22:
        sum_cx((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case 3:
        uniform_cx((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;

      case 51:
        line_one_pt((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case 52:
        col_one_pt((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case 53:
        node_one_pt((ANNIndivTr)parents[0],(ANNIndivTr)parents[1],(ANNIndivTr)res[0],(ANNIndivTr)res[1]);
        break;
      case 101:
        {
          int max;

          if (pars.getRadius()>1)
            max=pars.getRadius();
          else
            max=ff.weights()/5+1;

          mut_bin((ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          ((ANNIndivTr)res[0]).initArgs();
          break;
        }
      case 121:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(121,(ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }
      case 122:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(122,(ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }

       case 123:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(123,(ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }
      case 124:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(124,(ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }
      case 155:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_add_node((ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          ((ANNIndivTr)res[0]).initArgs();
          break;
        }
      case 156:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_del_node((ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          ((ANNIndivTr)res[0]).initArgs();
          break;
        }
      case 157:
        {
          int max;
          if (pars.getRadius()>1)
            max=pars.getRadius();
          else
            max=ff.weights()/5+1;

          mut_del_con((ANNIndivTr)parents[0],(ANNIndivTr)res[0],max);
          break;
        }
      case 158:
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
        throw new Exception("Class ANNIndivTr: Invalid genetic operator");
      }

    return res;
  }
}
