package gann;

import ann.ANNPars;
import ann.Cases;
import ann.FF;
import ann.NNDataMatrix;

import ralrenix.OpPar;
import ralrenix.Popul;
import ralrenix.SelectionPar;

import utils.MatUtils;

/** 
  *	Population of ANNIndiv objects for
  * controlling the evolution of the
  * topology of the ANNs (number of hidden
  * units)
*/
public class ANNPopulTop extends Popul
{
	// Maximum number of hidden units
	int nhmax;
	public ANNPopulTop()
	{
		nhmax = 0;
	}
    public ANNPopulTop(
		int size,
        OpPar[] op,	// array of operators
		int nops,
		SelectionPar selpar,
		Cases c,
		FF ff		// function approx. object
	) throws Exception
    {
		// nhmax stays 0 here, so initRandom randomises topology from index 1.
		super( "gann.ANNIndiv", size, 0, op, nops, selpar );
		for (int i=0; i < size; i++)
			indivs[i] = new ANNIndiv(ff,c);
    }
	/**
	 *
	 * param nhmax   	Maximum number of hidden units
	 *
	 */
    public ANNPopulTop(
		int size,
        OpPar[] op,	// array of operators
		int nops,
		SelectionPar selpar,
		NNDataMatrix dm,	// nndata matrix object
		int nhmax
    )	throws Exception
   {
		super( "gann.ANNIndiv", size, 0, op, nops, selpar );
		this.nhmax = nhmax;
		int i=0, j=0;
		// Slot i is seeded with 2*i hidden units, which fills nhmax/2+1 slots; size must be at
		// least that many.
		while (j <= nhmax )
		{
			indivs[i] = new ANNIndiv( dm,j ); // default
			j += 2;
			++i;
		}
		while( i< size )
		{
			int nh = MatUtils.irandom(nhmax);
			indivs[i] = new ANNIndiv( dm,nh ); // default
			++i;
		}
    }
    /**
	 *
	 * param nhmax   	Maximum number of hidden units
	 *
	 */
    public ANNPopulTop(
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
		this.nhmax = nhmax;
		int i=0, j=0;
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
			++i;
		}
    }
    /**
     * Randomise the topology of the individuals after the fixed-size
     * ones, then their weights if they have a trainer
     */
    public void initRandom()
    {
		// Starting at nhmax/2+1 skips the seeded individuals, so their fixed topologies survive.
		// For example, with nhmax 6 randomisation starts at index 4.
		for (int i=nhmax / 2 + 1; i < size; i++)
			((ANNIndiv)indivs[i]).initRandomTop();
		// Check if individuals define learning parameters
		String clname = getIndiv(0).getClass().getName();
		// Weights are re-drawn only when individual 0 is an ANNIndivTr.
		if ( clname.equals("gann.ANNIndivTr") )
		{
			for (int i=0; i < size; i++)
				indivs[i].initRandom();
		}
    }
	public void print()
	{
		for (int i=0; i < size; i++)
			((ANNIndiv)indivs[i]).print();
	}
}
