/*
 * Holds the selection and replacement settings, with defaults derived from the population size at
 * construction. Only the type, the three counts, elitism and the multiple-offspring flag have
 * setters. The selection method, tournament size, fitness scaling and minimisation scheme keep
 * their constructor values.
 */
package ralrenix;

/*****************************************************************************************************************************
*  Class SelectionPar. Parameters of selection and replacement
*
*  type     : 0 maximise, 1 minimise
*  selMet   : 0 deterministic, 1 roulette, 2 SUS, 3 tournament of K, 4 random
*  fitval   : 0 raw fitness, 1 linear scaling, 2 rank
*  minSch   : when minimising, 0 inversion, 1 subtraction, 2 rank
*****************************************************************************************************************************/

public class SelectionPar
{
   protected int type;
   protected int numParents;
   protected int offspringRate;
   protected int substRate;
   protected int elitismValue;
   protected int selMet;
   /**
    * Tournament size for selMet 3, default 2.
    */
   protected int K;
   protected int fitval;
   protected int minSch;
   protected boolean multOffspring;

   public SelectionPar(int popsize)
   {
     type = 0;
     numParents = popsize;
     // The defaults form a generational scheme. With popsize 50, all 50 individuals are parents,
     // 49 children are made and 49 individuals are replaced, alongside elitismValue 1.
     offspringRate = popsize - 1;
     substRate = popsize - 1;
     elitismValue = 1;
     // The default method is code 2 (SUS in the header's list), applied to raw fitness, and
     // minimisation defaults to rank.
     selMet = 2;
     K = 2;
     fitval = 0;
     minSch = 2;
     multOffspring = false;
   }

  /*-----------------------------------------------------
  -- Steady state: two parents, two children, two replaced
  ----------------------------------------------------*/
   public void setSteadyState()
   {
     // Only the three counts are overwritten and elitism and every other setting stay as they
     // were, so calling a count setter afterwards undoes the steady-state values.
     numParents = 2;
     offspringRate = 2;
     substRate = 2;
   }

   public int getType()
   { return type; }

   public void setType(int t)
   { type = t; }

   public int getNumParents()
   { return numParents; }

   public void setNumParents(int n)
   { numParents = n; }

   public int getOffspringRate()
   { return offspringRate; }

   public void setOffspringRate(int o)
   { offspringRate = o; }

   public int getSubstRate()
   { return substRate; }

   public void setSubstRate(int s)
   { substRate = s; }

   public int getElitismValue()
   { return elitismValue; }

   public void setElitismValue(int e)
   { elitismValue = e; }

   public boolean getMultOffspring()
   { return multOffspring; }

   public void setMultOffspring(boolean m)
   { multOffspring = m; }

   public int getSelMet()
   { return selMet; }

   public int getK()
   { return K; }

   public int getFitval()
   { return fitval; }

   public int getMinSch()
   { return minSch; }
}
