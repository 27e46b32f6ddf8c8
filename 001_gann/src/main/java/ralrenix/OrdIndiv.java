package ralrenix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.StringTokenizer;

import utils.MatUtils;

/*****************************************************************************************************************************
*  Class OrdIndiv 
*  Individuals with ordered representations (ordered sets, permutations, partitions ...) 
*
*  In this representation, the individual is represented as a set of integers in which 
*  each item is constrained to be less than a certain index value, to make sense.
*  
* 
* genes[0]   0...(n-1)  ("What was placed first, in which position?)
* genes[1]   0... (n-2) ("What was placed second, ...")
* ...
* genes[n-3] {0,1}      ("What was placed just before last")
* genes[n-2] 0          ("What's left goes to the last position")     
*               
*********************************************************************************************/

public class OrdIndiv extends Indiv
{

  /*-------------------------------------------------------------------
  -- Creation of an uninitialized individual
  -------------------------------------------------------------------*/
  public OrdIndiv()
  {
     super();
  }


  /*-------------------------------------------------------------------
  -- Creation of an individual with a certain size 
  -------------------------------------------------------------------*/
  public OrdIndiv(int size)
  {
	  // 4 is this class's representation code; read rejects any other value.
	  super(size, 4);
	  genes = new int[size];
  }

  /*------------------------------------------------
  -- Initialization of an individual with a certain size
  ------------------------------------------------*/
  public void init(int size)
  {
	  this.size = size;
	  // Genes start at 0, which lies in the range of every position.
	  genes = new int[size];
  }

  /*---------------------------------------------------------------------------
  --  Allocation of an individual with no contents
  ---------------------------------------------------------------------------*/

   public Indiv allocate()
   {
      // The new individual has the same size but zeroed genes, not this one's values.
      return new OrdIndiv(size);
   }

   public int getGene(int index)
   { return ((int[]) genes)[index]; }

   public int[] getGenes()
   { return (int[]) genes; }

   public void setGene(int index, int g)
   { ((int[]) genes)[index] = g; }

   public void setGenes(int[] g)
   { genes = g; }


  /*----------------------------------------------------------
  --  Read from a buffer
  ---------------------------------------------------------*/
   public void read(BufferedReader r) throws Exception
   {
     String str = r.readLine();
     StringTokenizer st = new StringTokenizer(str);
     // The first line holds rep, size and fitness; the second holds exactly size genes. This is
     // the layout write produces.
     if (st.countTokens() != 3) 
        throw new Exception("Wrong format: OrdIndiv");
     if (Integer.parseInt(st.nextToken()) !=  4)
           throw new Exception("Wrong representation value: OrdIndiv");
     setRep(4);
     setSize(Integer.parseInt(st.nextToken()));
     setFitness( Double.valueOf(st.nextToken()).doubleValue());

     str = r.readLine();  // Reading the genes
     st = new StringTokenizer(str);
     if (st.countTokens() != getSize()) 
          throw new Exception("Wrong format (Number of genes dif. from size: OrdIndiv");
     // Genes are reallocated to the size just read, so an individual built with the no-argument
     // constructor can be loaded.
     genes = new int[getSize()];
     for (int i = 0; i < getSize(); i++) 
     {
	setGene(i, Integer.parseInt(st.nextToken()));
     }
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
    B.flush();
  }

/*--------------------------------------------
# Equality of two OrdIndiv's
--------------------------------------------*/
  public boolean equals(Indiv ind)
  {
    boolean res = true;
    // Fitness is not compared. A matching rep is taken to mean ind is an OrdIndiv, which the cast
    // below relies on. Genes are compared up to this individual's size.
    if (getRep() != ind.getRep()) 
       res = false;
    else
    {
       for (int i = 0; (i < size) && res; i++)
          if (getGene(i) != ((OrdIndiv) ind).getGene(i)) res = false;
    }
    return res;
  }



  /*--------------------------------------------------------------------
  -- Initialization of genes with uniformly random base of numbers
  --------------------------------------------------------------------*/
  public void initRandom()
  {
     // The bound shrinks by one per position (size-i-1), following the ranges in the class header;
     // for size 3 the bounds are 2, 1, 0.
     for (int i = 0; i < size; i++)
        setGene(i, MatUtils.irandom(size - i - 1));
  }
  
   /* ---------------------------------------------------------
   -- Application of a genetic operator to an array of parents
   -- Returns an array with the "out" offspring produced
   -- The components of pars specify:
   --      method    : Operation code  
   --      probability: Probability of application
   --      in        : Number of parents to be used
   --      out       : Number of descendants produced
   ---------------------------------------------------------*/

  public Indiv[] Operator(Indiv[] parents, int in, 
      int out, OpPar pars) throws Exception
  {
    // Crossover cases fill res[0] and res[1], so out must be at least 2 for them and at least 1
    // for MUT_ORD. All offspring take the size of parents[0].
    Indiv[] res = new OrdIndiv[out];
    for (int i = 0; i < out; i++)
      res[i] = new OrdIndiv(parents[0].getSize());
    switch(pars.getOperator())
    {
      // Every crossover here copies genes position by position. Each child gene therefore lies in
      // the range its position allows, whichever parent it came from, and the offspring stay valid
      // without repair.
      case OpPar.ONE_PT:
        onePtCrossover((OrdIndiv) parents[0], (OrdIndiv) parents[1],
                   (OrdIndiv) res[0], (OrdIndiv) res[1]);
             	break;
      case OpPar.TWO_PT:
        twoPtCrossover((OrdIndiv) parents[0], (OrdIndiv) parents[1],
                   (OrdIndiv) res[0], (OrdIndiv) res[1]);
             		break;
      case OpPar.UNIF:
        uniformCrossover((OrdIndiv) parents[0], (OrdIndiv) parents[1],
            (OrdIndiv) res[0], (OrdIndiv) res[1]);
               		break;
      case OpPar.MUT_ORD:
    	mutateOrd((OrdIndiv) parents[0], (OrdIndiv) res[0]);
      	       break;
      default: 
        throw new Exception("Class OrdIndiv: Invalid genetic operator");
    }
    return res;
  }


  /*------------------------------------------------------
  -- ONE-POINT crossover
  ------------------------------------------------------*/
  public void onePtCrossover(OrdIndiv par1, OrdIndiv par2,
                               OrdIndiv s1, OrdIndiv s2) 
  {
    int s = par1.getSize();
    // Genes before pos come from the child's own parent and the rest from the other. For s = 5 and
    // pos = 2, s1 = par1[0..1] + par2[2..4].
    int pos = MatUtils.irandom(s-2) + 1;
    for (int i = 0; i < pos; i++) 
    {
	    s1.setGene(i, par1.getGene(i));
	    s2.setGene(i, par2.getGene(i));
    }
    for (int i = pos; i < s; i++) 
    {
	    s1.setGene(i, par2.getGene(i));
	    s2.setGene(i, par1.getGene(i));
    }
  }

    /*------------------------------------------------------
      -- TWO-POINT crossover
      ------------------------------------------------------*/
   public void twoPtCrossover(OrdIndiv par1, OrdIndiv par2,
                                OrdIndiv s1, OrdIndiv s2) 
    {
      int s = par1.getSize();
      int pos = MatUtils.irandom(s-2) + 1;
      int pos1 = MatUtils.irandom(s-2) + 1;
      // Ordering the cut points lets the middle loop run forward. When they are equal, the middle
      // segment is empty and each child is a copy of its own parent.
      if (pos  > pos1) 
      { 
         int aux = pos;
         pos = pos1;
         pos1 = aux;
      }
      for (int i = 0; i < pos; i++) 
      {
	      s1.setGene(i, par1.getGene(i));
	      s2.setGene(i, par2.getGene(i));
      }
      for (int i = pos; i < pos1; i++) 
      {
         s1.setGene(i, par2.getGene(i));
         s2.setGene(i, par1.getGene(i));
      }
      for (int i = pos1; i < s; i++) 
      {
         s1.setGene(i, par1.getGene(i));
         s2.setGene(i, par2.getGene(i));
      }
   }

  /*------------------------------------------------------
  -- UNIFORM crossover
  ------------------------------------------------------*/
  public void uniformCrossover(OrdIndiv par1, OrdIndiv par2,
                                 OrdIndiv s1, OrdIndiv s2) 
  {
    int s = par1.getSize();
    boolean[] mask = create_mask(s);
    for (int i = 0; i < s; i++) 
    {
      if (mask[i]) 
      {
        s1.setGene(i, par1.getGene(i));
        s2.setGene(i, par2.getGene(i));
      }
      else 
      {
        s1.setGene(i, par2.getGene(i));
        s2.setGene(i, par1.getGene(i));
      }
    }
  }

  /*------------------------------------------------------
  -- Mutation: copies the individual and replaces one random
  -- gene with a new value within its allowed range
  ------------------------------------------------------*/
  public void mutateOrd(OrdIndiv ind, OrdIndiv indmut)
  {
    int s = ind.getSize();
    int pos = MatUtils.irandom(s-1);
    for (int i = 0; i < s; i++)
      indmut.setGene(i, ind.getGene(i));
    // Only the chosen gene is redrawn, using the same bound size-pos-1 that initRandom uses for
    // that position, so the new value stays in range.
    indmut.setGene(pos, MatUtils.irandom(s - pos - 1));
  }

  /*------------------------------------------------------
  -- Random mask for uniform crossover
  ------------------------------------------------------*/
  private boolean[] create_mask(int size)
  {
    boolean[] res = new boolean[size];
    for (int i = 0; i < size; i++)
    {
      // Each position keeps its own parent's gene with probability one half.
      if (Math.random() < 0.5)
        res[i] = false;
      else
        res[i] = true;
    }
    return res;
  }

//********************************************************

  public static void main(String[] args)
  {
    OrdIndiv b = new OrdIndiv(3);
    // The values 2, 1, 0 for size 3 each sit within their position's range.
    b.setGene(0, 2);
    b.setGene(1, 1);
    b.setGene(2, 0);
    try
    {
      b.print();
      b.save("indivord.save");
      // read allocates the genes from the size it reads, so none is given here.
      OrdIndiv a = new OrdIndiv();
      a.load("indivord.save");
      a.print();
    }
    catch(Exception e) { e.printStackTrace(); }
  }

}// End of class OrdIndiv
