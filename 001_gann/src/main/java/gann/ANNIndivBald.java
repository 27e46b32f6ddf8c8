/*
 * Evolves feed-forward networks where each individual holds two networks: the genotype ff from
 * ANNIndiv, which the genetic operators read and write, and lifeff, built from it, which train
 * runs early-stopping training on instead of ff. The seven-argument constructors fill the training
 * state (alg, algpar, early, cpar, err and args) that train and allocate read; the other
 * constructors leave early null, so train does nothing for them. Operator allocates offspring from
 * the first parent, applies one crossover or weight mutation, then resets each offspring's lifeff
 * from its own ff.
 */
package gann;

import ann.Cases;
import ann.FF;
import ann.WeightMatrix;

import ralrenix.Indiv;
import ralrenix.OpPar;

/**
 * <B>Individual for ANN evolution where training is applied to a copy of the network.</B><BR>
 */

public class ANNIndivBald extends ANNIndiv
{
  /**
   * Network trained by train; built from the genotype in every constructor and copied from it
   * again after Operator.
   */
  FF lifeff;
  int alg;
  double[] algpar;
  /**
   * Early-stopping settings as doubles, in order minep, epochs, strip, alfa, pklimit, maxtime and
   * minerr; allocate reads back slots 1 and 5 to rebuild an offspring with the same epochs and
   * time limit.
   */
  double[] early;
  int[] cpar;
  /**
   * Built once by ff.initargs from alg and algpar and passed unchanged to every earlystopping
   * call.
   */
  WeightMatrix[] args;
  utils.Error err;

  /**
   *  Constructor.
   */
  public ANNIndivBald()
  {
    
  }

  public ANNIndivBald(Cases cases)
  {
    super(cases);
    lifeff=new FF(getFF());
  }

  /**
   *  Constructor. <BR>
   */
  public ANNIndivBald(FF ann1, Cases cases)
  {
    super(ann1,cases);
    lifeff=new FF(getFF());
  }

  /**
   *  Constructor. <BR>
   */
  public ANNIndivBald(double ll, double ul, FF ann1, Cases cases)
  {
    super(ll,ul,ann1,cases);
    lifeff=new FF(getFF());
  }


  /**
   * Runs the five-argument constructor, overrides the bounds, then builds lifeff again from the
   * genotype.
   */
  public ANNIndivBald(double ll, double ul, FF ann1, Cases cases,int alg,int epochs,int maxtime)
  {
    this(ann1,cases,alg,epochs,maxtime);
    upper=ul;
    lower=ll;
    lifeff=new FF(getFF());
  }


  public ANNIndivBald(FF ann1, Cases cases, int alg, int epochs, int maxtime)
  {
    super(ann1,cases);
    lifeff=new FF(getFF());
    this.alg=alg;

    // Slot 1 depends on the algorithm: 50 when alg is 5, 1.75 when alg is 4, 0 otherwise; slots 0,
    // 2 and 3 are fixed.
    algpar=new double[4];
    algpar[0]=0.1;

    if (alg==5)
      algpar[1]=50;
    else{
	if (alg==4)
	    algpar[1]=1.75;
	else
	    algpar[1]=0;
    }
    algpar[2]=0;
    algpar[3]=0;
    
    args=ff.initargs(alg,algpar);

    int minep=0;
    int strip=5;
    double alfa=25;
    double pklimit=-0.01; //setting to a negative value does not use it
    double minerr=-1;

    early = new double[7];
    early[0]=(double)minep;
    early[1]=(double)epochs;
    early[2]=(double)strip;
    early[3]=alfa;
    early[4]=pklimit;
    early[5]=(double)maxtime;
    early[6]=minerr;

    // Every slot is 0 except the last, which is 10.
    cpar = new int[7];
    cpar[0]=0;
    cpar[1]=0;
    cpar[2]=0;
    cpar[3]=0;
    cpar[4]=0;
    cpar[5]=0;
    cpar[6]=10;

    err = new utils.Error(3);

  }

  void train()
  {
    if (early != null) // an individual built without training parameters is not trained
      lifeff.earlystopping(early,c,cpar,alg,algpar,err,0,args);
  }

  public void setLifeFF(FF f)
    {
      lifeff=f;
    }

  public FF getLifeFF()
    {
      return lifeff;
    }

  /** Allocates a new individual
      @return a new individual with the same network, cases and training parameters
  */
  public Indiv allocate()
  {
    // Offspring of an individual without training settings also get none, so they are never
    // trained either.
    if (early == null) return new ANNIndivBald(lower,upper,ff,c);
    return new ANNIndivBald(lower,upper,ff,c,alg,(int)early[1],(int)early[5]);
  }

  
  /**
     Invokes various crossover or mutation operators for genetic solutions. <BR>
     Depends on the desired operator (as specified in operator).<BR>
     The offspring are newly allocated from the first parent.
  */
  public Indiv[] Operator(Indiv[] parents,int in, int out, OpPar pars) throws Exception //! operator application
  {
    // Crossovers read parents[1] and write res[1], so they need two parents and out of at least 2;
    // mutations use only the first of each.
    Indiv[] res=new ANNIndivBald[out];
    for (int i=0;i<out; i++)
      {
	res[i]=(ANNIndivBald)parents[0].allocate();
      }



   switch (pars.getOperator())
      {
      case OpPar.ONE_PT:
        one_pt((ANNIndivBald) parents[0],(ANNIndivBald)parents[1],(ANNIndivBald) res[0],(ANNIndivBald) res[1]);
        break;
      case OpPar.TWO_PT:
        two_pt((ANNIndivBald) parents[0],(ANNIndivBald) parents[1],(ANNIndivBald) res[0],(ANNIndivBald) res[1]);
        break;
      case OpPar.ARIT_CX:
        arit_cx((ANNIndivBald) parents[0],(ANNIndivBald) parents[1],(ANNIndivBald) res[0],(ANNIndivBald) res[1]);
        break;
      case OpPar.SUM_CX:
        sum_cx((ANNIndivBald) parents[0],(ANNIndivBald) parents[1],(ANNIndivBald) res[0],(ANNIndivBald) res[1]);
        break;
      case OpPar.UNIF:
        uniform_cx((ANNIndivBald) parents[0],(ANNIndivBald) parents[1],(ANNIndivBald) res[0],(ANNIndivBald) res[1]);
        break;

      case LINE_ONE_PT:
        line_one_pt((ANNIndivBald) parents[0],(ANNIndivBald) parents[1],(ANNIndivBald) res[0],(ANNIndivBald) res[1]);
        break;
      case COL_ONE_PT:
        col_one_pt((ANNIndivBald) parents[0],(ANNIndivBald) parents[1],(ANNIndivBald) res[0],(ANNIndivBald) res[1]);
        break;
      case NODE_ONE_PT:
        node_one_pt((ANNIndivBald) parents[0],(ANNIndivBald) parents[1],(ANNIndivBald) res[0],(ANNIndivBald) res[1]);
        break;
      case OpPar.MUT_PERT:
        {
          // Radius counts only above 1: radius 0 or 1 gives max 1, radius 4 gives max 4.
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(OpPar.MUT_PERT,(ANNIndivBald) parents[0],(ANNIndivBald) res[0],max);
          break;
        }
      case OpPar.MUT_MULT:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(OpPar.MUT_MULT,(ANNIndivBald) parents[0],(ANNIndivBald) res[0],max);
          break;
        }

       case OpPar.MUT_RANDOM:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(OpPar.MUT_RANDOM,(ANNIndivBald) parents[0],(ANNIndivBald) res[0],max);
          break;
        }
      case OpPar.MUT_CAUCHY:
        {
          int max=1;

          if (pars.getRadius()>1)
            max=pars.getRadius();

          mut_weight(OpPar.MUT_CAUCHY,(ANNIndivBald) parents[0],(ANNIndivBald) res[0],max);
          break;
        }

      // Any operator code not listed, including the structural mutations ANNIndivTr accepts, ends
      // here with an exception.
      default:
        throw new Exception("Class ANNIndivBald: Invalid genetic operator");
      }
    for (int i=0;i<out; i++) // each child's life starts from its own genotype
      ((ANNIndivBald)res[i]).lifeff.copy(((ANNIndivBald)res[i]).getFF());

    return res;
  }
}
