package ralrenix;

/*****************************************************************************************************************************
*  Class Eval. Evaluation function: sets the fitness of each individual of a population
*****************************************************************************************************************************/

public abstract class Eval
{
   public abstract void evaluate(Popul pop);
}
