package ralrenix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/****************************************************************************************************************************
*  Class OpPar. Parameters of an operator                                                                                       
*****************************************************************************************************************************/


public class OpPar 
{
   public static final int CROSSOVER  = 0;	// Operator type value for crossover
   /**
    * Codes below MUTATION are crossovers and codes from 100 upward are mutations. The two-argument
    * constructor relies on this split to choose parent and offspring counts, so a new crossover
    * code must stay below 100.
    */
   public static final int MUTATION   = 100;	// Operator type value for mutation

   public static final int ONE_PT     = 1;	// One-point crossover
   public static final int TWO_PT     = 2;	// Two-point crossover
   public static final int UNIF       = 3;	// Uniform crossover
   public static final int MUT_BIN    = 101;     // Bit mutation for binary indivs.

   public static final int MUT_ADJ         = 111;
   public static final int MUT_NON_ADJ     = 112;
   public static final int MUT_INVERSION   = 113;
   public static final int MUT_KPERM       = 114;

   public static final int PMX        = 11;
   public static final int MPX        = 12;	
   public static final int SCHL       = 13;	
   public static final int CYCLE_CX   = 14;
   public static final int EDGE_CX    = 15;

   public static final int ARIT_CX    = 21;
   public static final int SUM_CX     = 22; 
   public static final int DIFF_CX    = 23;
   public static final int MUT_PERT   = 121; // Small perturbation  
   public static final int MUT_MULT   = 122; // Multiplicative change
   public static final int MUT_RANDOM = 123;	// Pure random mutation for continuous domains
   public static final int MUT_CAUCHY = 124;        // Mutation guided by Cauchy distribution

   public static final int MUT_IBR_RAND = 131; // IBR mutation (choosing a random gene to mutate)
   public static final int MUT_IBR_MOD = 132;  //  IBR mutation (changing relative codes)

   public static final int MUT_SBR_RAND = 161; // SBR mutation (choosing a random gene to mutate)

   public static final int MUT_SHRINK = 141;   // Mutation of GP individuals
   public static final int MUT_GROW = 142;

   public static final int MUT_ORD = 151;      // Mutation of OrdIndiv indivs

   protected int method;	// Recombination operator to apply
   protected double probability;    // Prob. of application of the operator
   protected int in;            // Number of parents to be used in the operator
   protected int out;		// Number of offspring to be produced
   protected int radius;       // For operators with a radius of action
   protected double operRate;    // For operators to apply per gene index



  /*-----------------------------------------------------
  -- Creation of an operator with ALL parameters
  ----------------------------------------------------*/

   public OpPar(int met, double prob, int i, int o, int r, double or) 
   {
     method = met;
     probability = prob;
     in = i;
     out = o;
     radius = r;
     operRate = or;
   }

  /*-----------------------------------------------------
  -- Creation of an operator with just the first 4 parameters
  ----------------------------------------------------*/

   public OpPar(int met, double prob, int i, int o) 
   {
	   // Defaults match the two-argument constructor: no radius and a per-gene rate of 1.0.
	   this(met, prob, i, o, 0, 1.0);
   }

  /*-----------------------------------------------------
  -- Creation of an operator with the minimal info
  ----------------------------------------------------*/

   public OpPar(int met, double prob) 
   {
     method = met;
     probability = prob;
     // Any code under 100 takes 2 parents and gives 2 offspring; every other code is treated as a
     // mutation with 1 of each.
     if (met < OpPar.MUTATION)   // If met is a crossover
     { 
        in = 2;
        out = 2; 
     }
     else   // Mutation op. (1 parent, 1 offspring)
     { 
        in = 1; 
        out = 1;
     }
     radius = 0;
     operRate = 1.0;
   }

  /*-----------------------------------------------------
  -- Creation of an operator reading from a file
  -----------------------------------------------------*/

   public OpPar(String filename) throws Exception
   {
     FileReader f = new FileReader(filename);
     BufferedReader inp = new BufferedReader(f);
     // The reader is closed even when read throws on a malformed line.
     try { read(inp); } finally { inp.close(); }
   }

  /*-----------------------------------------------------
  --  Reading from a buffer
  ----------------------------------------------------*/

   public void read(BufferedReader B) throws Exception
   {
     String str = B.readLine();
     StringTokenizer st = new StringTokenizer(str);
     // The line must hold the tag "OperationPar:" plus six values in the order write emits them:
     // method, probability, in, out, radius, operRate. A wrong token count is rejected before any
     // field changes, but a bad number later on throws after the earlier fields are already set.
     if (st.countTokens() != 7 || !st.nextToken().equals("OperationPar:"))
           throw new Exception("Wrong format: Operation Par");
     method = Integer.parseInt(st.nextToken());
     probability =  Double.valueOf(st.nextToken()).doubleValue();
     in = Integer.parseInt(st.nextToken()); 
     out = Integer.parseInt(st.nextToken()); 
     radius = Integer.parseInt(st.nextToken());
     operRate =  Double.valueOf(st.nextToken()).doubleValue();
   }

  /*-------------------------------------------------
  --  Writing to a buffer
  -------------------------------------------------*/

  public void write(BufferedWriter B) throws Exception
  {
     // Output is one line that read accepts, e.g. "OperationPar: 3 0.45 2 2 0 1.0" for the object
     // built in main.
     B.write("OperationPar: ");
     B.write(method + " "); 
     B.write(probability + " ");
     B.write(in + " ");
     B.write(out + " ");
     B.write(radius + " ");
     B.write(operRate + "\n");
     B.flush();
  }

  /*-------------------------------------------------
  --  Prints to the screen
  -------------------------------------------------*/

  public void print() throws Exception
  {
     PrintWriter P = new PrintWriter(System.out);
     BufferedWriter B = new BufferedWriter(P);
     // The writer is left open, because closing it would also close System.out. The flush at the
     // end of write is what pushes the line out.
     write(B);
  } 

  /*-------------------------------------------------
  --  Saves to a file
  -------------------------------------------------*/
   
   public void save(String filename) throws Exception
   {
     FileWriter f = new FileWriter(filename);
     BufferedWriter W = new BufferedWriter(f);
     // Closing in finally flushes the writer and releases the file even if write fails.
     try { write(W); } finally { W.close(); }
   }
   
   /**
    * Same as the file constructor, but reloads an existing object.
    */
   public void load(String filename) throws Exception
   {
     FileReader f = new FileReader(filename);
     BufferedReader inp = new BufferedReader(f);
     try { read(inp); } finally { inp.close(); }
   }
   
   
   public int getOperator()
   { return method; }

   public int getIn()
   { return in; }

   public int getOut()
   { return out; }

   public int getRadius()
   { return radius; }

   public void setRadius(int r)
   { radius = r; }

   public double getProbability()
   { return probability; }

   public void setProbability(double p)
   { probability = p; }

   public double getOperRate()
   { return operRate; }

   public void setOperRate(double or)
   { operRate = or; }

//********************************************************   
   
   public static void main(String[] args)
   {
    	 try
    	 {
	      // Round trip: saving and reloading should print the same six values.
	      OpPar o = new OpPar(OpPar.UNIF, 0.45,2,2);
              o.save("op1.exp");
              OpPar o1 = new OpPar("op1.exp");
              o1.print();
	 }
         catch(Exception e) { System.out.println(e); }
   }	
   
   
}
