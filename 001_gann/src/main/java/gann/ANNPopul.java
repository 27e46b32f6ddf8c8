package gann;

import ann.ANNPars;
import ann.Cases;
import ann.FF;
import ann.NNDataMatrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

import ralrenix.OpPar;
import ralrenix.Popul;
import ralrenix.SelectionPar;

import utils.MatUtils;

/** 
  *	Population of ANNIndiv objects.
*/
public class ANNPopul extends Popul
{
	public ANNPopul()
	{
		super();
	}
	/**
	 * Population as an array of objects of class classIndiv
	 */
	public ANNPopul(String classIndiv, int size) throws Exception
	{
		// This population has no operators, selection parameters or individual size.
		super( classIndiv, size, 0, null, 0, null );
	}
    public ANNPopul(
		String classIndiv,
		int size,
		int isize,
        OpPar[] op,	// array of operators
		int nops,
		SelectionPar selpar,
		FF ff,		// function approx. object
		Cases c
	) throws Exception
    {
		super( classIndiv, size, isize,op, nops, selpar );
		// The superclass has allocated indivs; this fills every slot with an ANNIndiv on ff and c.
		for (int i=0; i < size; i++)
			indivs[i] = new ANNIndiv(ff,c);
    }
    public ANNPopul(
		String classIndiv,
		int size,
		int isize,
        OpPar[] op,	// array of operators
		int nops,
		SelectionPar selpar,
		FF ff,		// function approx. object
		Cases c,
		int alg,
		int epochs,
		int maxtime
	) throws Exception
    {
		super( classIndiv, size, isize,op, nops, selpar );
		// Any class name other than gann.ANNIndivBald yields ANNIndivTr individuals.
		if (classIndiv.equals("gann.ANNIndivBald") )
		{
			for (int i=0; i < size; i++)
				indivs[i] = new ANNIndivBald(ff,c,alg,epochs,maxtime);
		}
		else
		{
			for (int i=0; i < size; i++)
				indivs[i] = new ANNIndivTr(ff,c,alg,epochs,maxtime);
		}
    }
    public ANNPopul(
		String classIndiv,
		int size,
		int isize,
        OpPar[] op,	// array of operators
		int nops,
		SelectionPar selpar,
		FF ff,		// function approx. object
		Cases c,
		double lower,
		double upper
	) throws Exception
    {
		super( classIndiv, size, isize,op, nops, selpar );
		// Initialisation range
		for (int i=0; i < size; i++)
		{
			// Weights are drawn from [lower, upper], then the remaining components are copied from
			// ff.
			indivs[i] = new ANNIndiv(lower,upper,ff,c);
			((ANNIndiv)indivs[i]).copy(ff); // default components
		}
    }
	/**
	 * param nhmax   	Maximum number of hidden units
	 */
    public ANNPopul(
		int size,
        OpPar[] op,	// array of operators
		int nops,
		SelectionPar selpar,
		NNDataMatrix dm,	// nndata matrix object
		int nhmax,
		ANNPars nnpars
	) 	throws Exception
    {
		super( "gann.ANNIndivTr", size, 0, op, nops, selpar );
		int i=0, j=0;
		// One individual is seeded for each even hidden count 0, 2, ..., nhmax, which is nhmax/2+1
		// of them. For example, nhmax 6 seeds 0, 2, 4 and 6, so size must be at least that.
		while (j <= nhmax )
		{
			indivs[i] = new ANNIndivTr( dm,j, nnpars );
			j += 2;
			++i;
		}
		while( i< size )
		{
			int nh = MatUtils.irandom(nhmax);
			indivs[i] = new ANNIndivTr( dm, nh, nnpars ); // default
			((ANNIndiv)indivs[i]).initRandomTop();
			++i;
		}
    }
    /**
     * Initialise individual weights via random sampling in the
     * default ranges
     */
    public void initRandom()
    {
		for (int i=0; i < size; i++)
			((ANNIndiv)indivs[i]).initRandom();
		// Check if individuals define learning parameters
		String clname = getIndiv(0).getClass().getName();
		// The class is read from individual 0 only, so the population is expected to hold a single
		// class.
		if ( clname.equals("gann.ANNIndivBald") )
		{
			for (int i=0; i < size; i++)
			{
				// The lifetime network restarts as a copy of the genotype network at epoch 0.
				FF f = ((ANNIndivBald)indivs[i]).getLifeFF();
				f.copy( ((ANNIndivBald)indivs[i]).getFF() );
				f.set_epoch(0);
			}
		}
    }
	/**
	 * Train the population
	 */
	public void train()
	{
		// Check if individuals define learning parameters
		String clname = getIndiv(0).getClass().getName();
		if ( clname.equals("gann.ANNIndivBald") )
		{
			for (int i=0; i < size; i++)
				((ANNIndivBald)getIndiv(i)).train();
		}
		else	// all individuals with trainer
		{
			// Every non-Bald population is cast to ANNIndivTr here, so it must hold trainable
			// individuals.
			for (int i=0; i < size; i++)
				((ANNIndivTr)getIndiv(i)).train();
		}
	}
	/**
	 * Print
	 */
	public void print()
	{
		for (int i=0; i < size; i++)
			((ANNIndiv)indivs[i]).print();
	}
	/**
	 * Save individuals to file
	 */
	 public void save( String Filename ) throws Exception
	{
		FileWriter f;
		BufferedWriter W;
		f = new FileWriter(Filename);
		W = new BufferedWriter(f);
		// The writer is closed even if printing a network throws.
		try{
			for (int i=0; i < size; i++)
				((ANNIndiv)indivs[i]).getFF().print(W);
		}finally{W.close();}
	}
	 /**
	 * Loads individuals
	 */
	 public void load( String Filename ) throws Exception
	{
		FileReader f;
		BufferedReader W;
		f = new FileReader(Filename);
		W = new BufferedReader(f);
		try{
			// This reads size networks in the order save wrote them. The new individuals get a
			// 0..0 range and no cases.
			for (int i=0; i < size; i++)
			{
				FF ff = new FF(W); // new FF from file
				indivs[i] = new ANNIndiv(0.0,0.0, ff, null);
				((ANNIndiv)indivs[i]).setFF(ff);	// copy
			}
		}finally{W.close();}
	}
}
