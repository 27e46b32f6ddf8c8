package ralrenix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

/*****************************************************************************************************************************
*  Class Indiv. Base of all individuals: size, representation code, fitness and genes
*  (the subclasses own the genes' type and the file format through read and write)
*****************************************************************************************************************************/

public abstract class Indiv
{
   protected int size;		// Number of genes
   protected int rep;		// Representation code
   protected double fitness;	// Fitness value
   protected Object genes;	// Genes (the type depends on the representation)

   public Indiv()
   { }

   public Indiv(int size, int rep)
   {
     this.size = size;
     this.rep = rep;
   }

   public int getSize()
   { return size; }

   public void setSize(int s)
   { size = s; }

   public int getRep()
   { return rep; }

   public void setRep(int r)
   { rep = r; }

   public double getFitness()
   { return fitness; }

   public void setFitness(double f)
   { fitness = f; }

  /*-------------------------------------------------
  --  Prints to the screen
  -------------------------------------------------*/

   public void print() throws Exception
   {
     // The writers wrap System.out and are never closed, so System.out stays open; only the flush
     // makes the text appear.
     PrintWriter P = new PrintWriter(System.out);
     BufferedWriter B = new BufferedWriter(P);
     write(B);
     B.flush();
   }

  /*-------------------------------------------------
  --  Saves to a file / loads from a file
  -------------------------------------------------*/

   public void save(String filename) throws Exception
   {
     BufferedWriter W = new BufferedWriter(new FileWriter(filename));
     write(W);
     // Closing pushes the buffered text into the file.
     W.close();
   }

   public void load(String filename) throws Exception
   {
     BufferedReader inp = new BufferedReader(new FileReader(filename));
     // The reader is closed even when read throws.
     try { read(inp); } finally { inp.close(); }
   }

   public abstract void init(int size);

   public abstract void initRandom();

   public abstract Indiv allocate();

   /**
    * in and out are the numbers of parents taken and offspring returned; the tests expect the
    * parents to be left unchanged.
    */
   public abstract Indiv[] Operator(Indiv[] parents, int in, int out, OpPar pars) throws Exception;

   /**
    * read and write must agree on the format, since load and save use them for the same files.
    */
   public abstract void read(BufferedReader r) throws Exception;

   public abstract void write(BufferedWriter w) throws Exception;
}
