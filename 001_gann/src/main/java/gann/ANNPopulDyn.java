package gann;

import ann.Cases;
import ann.FF;

import ralrenix.OpPar;
import ralrenix.SelectionPar;

/** 
  *	Population of ANN individuals.
  *	For dynamic environments, where
  *	data varies with time. 
*/
public class ANNPopulDyn extends ANNPopul
{
	/**
	 * cs stays null until the first nextEnv call.
	 */
	Cases cs;
	int env;		// Current dynamic environment
	int nenvs;	// Number of environments
	String prob;
	// Default constructor
	public ANNPopulDyn(){}
	/**
	 * Population as an array of objects of class classIndiv
	 */
	public ANNPopulDyn( 
		String classIndiv,
		int size
	) throws Exception
	{
		super(classIndiv,size);
		env = 0;
	}
    public ANNPopulDyn(
		String classIndiv,
		int size,
		int isize,
        OpPar[] op,	
		int nops,
		SelectionPar selpar,
		FF ff,
		String prob,
		int envs				
	) throws Exception
    {
		// Environment data files are named prob-<env>.dat, and the population starts on
		// environment 0.
		super( classIndiv, size, isize,op, nops, selpar,ff, 
				new Cases(prob+"-0.dat" ) );
		this.prob = prob;
		nenvs = envs;
		env = 0;
    }
    public ANNPopulDyn(
		String classIndiv,
		int size,
		int isize,
        OpPar[] op,	
		int nops,
		SelectionPar selpar,
		FF ff,		
		String prob,
		int envs,
		int alg,
		int epochs,
		int maxtime
	) throws Exception
    {
		super( classIndiv, size, isize,op, nops, selpar,ff,
				new Cases(prob+"-0.dat" ),alg,epochs,maxtime );
		this.prob = prob;
		nenvs = envs;
		env = 0;
    }
	public void nextEnv() throws Exception
	{
		// This cycles 0..nenvs-1 and then wraps to 0. nenvs must be positive, since int % 0 throws
		// ArithmeticException.
		env = (env+1) % nenvs;
		// Set a new dynamic environment
		cs = new Cases(prob+"-"+env+".dat" );
		// All individuals share the one new Cases object.
		for (int i=0; i< size; i++)
			((ANNIndiv)indivs[i]).setCases(cs);
	}
}
