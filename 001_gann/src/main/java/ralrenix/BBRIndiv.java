/*
 * Binary-coded individual whose genes are held in an int array of 0/1 values, tagged with
 * representation code 1. Genes are filled with random bits or read from text. The genetic
 * operators build new offspring from the parents and never change the parents. The text format is
 * a header line "rep size fitness" followed by one line of space-separated genes, and read accepts
 * exactly the layout that write produces.
 */
package ralrenix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.StringTokenizer;

import utils.MatUtils;

/*****************************************************************************************************************************
*  Class BBRIndiv
*  Individuals with binary representations: each gene is a bit (0 or 1)
*********************************************************************************************/

public class BBRIndiv extends Indiv
{

  /*-------------------------------------------------------------------
  -- Creation of an uninitialized individual
  -------------------------------------------------------------------*/
  public BBRIndiv()
  {
     super();
  }

  /*-------------------------------------------------------------------
  -- Creation of an individual with a certain size
  -------------------------------------------------------------------*/
  public BBRIndiv(int size)
  {
	  // Representation code 1 marks the binary kind, and read rejects any other code.
	  super(size, 1);
	  genes = new int[size];
  }

  /*------------------------------------------------
  -- Initialization of an individual with a certain size
  ------------------------------------------------*/
  public void init(int size)
  {
	  this.size = size;
	  this.rep = 1;
	  // Allocating a new array drops any previous genes, so every bit starts at 0.
	  genes = new int[size];
  }

  /*---------------------------------------------------------------------------
  --  Allocation of an individual with no contents
  ---------------------------------------------------------------------------*/

   public Indiv allocate()
   {
      // The new individual has the same size as this one, but its genes are all zero and no
      // fitness is copied.
      return new BBRIndiv(size);
   }

   /**
    * genes is cast to int[] on each access, so it must already hold an int array before any get or
    * set.
    */
   public int getGene(int index)
   { return ((int[]) genes)[index]; }

   public void setGene(int index, int g)
   { ((int[]) genes)[index] = g; }

  /*----------------------------------------------------------
  --  Read from a buffer
  ---------------------------------------------------------*/
   public void read(BufferedReader r) throws Exception
   {
     // The header must have exactly three tokens (rep, size, fitness), for example "1 8 0.75".
     String str = r.readLine();
     StringTokenizer st = new StringTokenizer(str);
     if (st.countTokens() != 3)
        throw new Exception("Wrong format: BBRIndiv");
     if (Integer.parseInt(st.nextToken()) !=  1)
           throw new Exception("Wrong representation value: BBRIndiv");
     setRep(1);
     // Size is set before the gene line is checked, so the token count and the new array both use
     // the size just read.
     setSize(Integer.parseInt(st.nextToken()));
     setFitness( Double.valueOf(st.nextToken()).doubleValue());

     str = r.readLine();  // Reading the genes
     st = new StringTokenizer(str);
     if (st.countTokens() != getSize())
          throw new Exception("Wrong format (Number of genes dif. from size: BBRIndiv");
     // The array is replaced only after the header and gene count have passed, but rep, size and
     // fitness are already updated by then.
     genes = new int[getSize()];
     for (int i = 0; i < getSize(); i++)
	setGene(i, Integer.parseInt(st.nextToken()));
   }

  /*------------------------------------------------------------
  -- Write to a buffer
  ------------------------------------------------------------*/
  public void write(BufferedWriter B) throws Exception
  {
    B.write(getRep() + " ");
    B.write(getSize() + " ");
    B.write(getFitness() + "\n");

    for (int i = 0; i < size; i++)
      B.write(getGene(i) + " ");
    B.write("\n");
    // Each individual is flushed as soon as it is written, so its lines reach the underlying
    // writer even if the caller never closes it.
    B.flush();
  }

  /*--------------------------------------------------------------------
  -- Initialization of genes with random bits
  --------------------------------------------------------------------*/
  public void initRandom()
  {
     // irandom(1) draws uniformly from {0, 1}.
     for (int i = 0; i < size; i++)
        setGene(i, MatUtils.irandom(1));
  }

   /* ---------------------------------------------------------
   -- Application of a genetic operator to an array of parents
   -- Returns an array with the "out" offspring produced
   ---------------------------------------------------------*/

  public Indiv[] Operator(Indiv[] parents, int in,
      int out, OpPar pars) throws Exception
  {
    // Every offspring is allocated at the first parent's size, and any slot the operator does not
    // fill keeps all-zero genes.
    Indiv[] res = new BBRIndiv[out];
    for (int i = 0; i < out; i++)
      res[i] = new BBRIndiv(parents[0].getSize());
    switch(pars.getOperator())
    {
      case OpPar.ONE_PT:
        // This case needs at least two parents and out of at least 2, and the two children take
        // complementary segments at the same cut.
        onePtCrossover((BBRIndiv) parents[0], (BBRIndiv) parents[1],
                   (BBRIndiv) res[0], (BBRIndiv) res[1]);
             	break;
      case OpPar.MUT_BIN:
        // Only the first parent is read and only res[0] is filled.
        mutateBin((BBRIndiv) parents[0], (BBRIndiv) res[0]);
      	       break;
      default:
        throw new Exception("Class BBRIndiv: Invalid genetic operator");
    }
    return res;
  }

  /*------------------------------------------------------
  -- ONE-POINT crossover
  ------------------------------------------------------*/
  public void onePtCrossover(BBRIndiv par1, BBRIndiv par2,
                               BBRIndiv s1, BBRIndiv s2)
  {
    int s = par1.getSize();
    // The cut point falls in [1, s-1], so each child gets at least one gene from each parent,
    // which needs s >= 2. Example: with s = 5, irandom(3) gives 0..3, so pos is 1..4. With pos =
    // 3, s1 gets genes 0-2 from par1 and genes 3-4 from par2, and s2 gets the reverse.
    int pos = MatUtils.irandom(s-2) + 1;
    for (int i = 0; i < s; i++)
    {
	    s1.setGene(i, (i < pos ? par1 : par2).getGene(i));
	    s2.setGene(i, (i < pos ? par2 : par1).getGene(i));
    }
  }

  /*------------------------------------------------------
  -- Bit mutation: copies the individual and flips one random bit
  ------------------------------------------------------*/
  public void mutateBin(BBRIndiv ind, BBRIndiv indmut)
  {
    int s = ind.getSize();
    // Any position from 0 to s-1 is chosen uniformly.
    int pos = MatUtils.irandom(s-1);
    for (int i = 0; i < s; i++)
      indmut.setGene(i, ind.getGene(i));
    // 1 - g swaps 0 and 1, so the copy differs from the parent in exactly one bit.
    indmut.setGene(pos, 1 - ind.getGene(pos));
  }

}// End of class BBRIndiv
