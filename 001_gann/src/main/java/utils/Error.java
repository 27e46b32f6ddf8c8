package utils;

import java.io.Serializable;

/*****************************************************************************************************************************
*  Class Error. Error measure of a network over a set of cases
*  Types: 1 SSE, 2 MSE, 3 RMSE, 4 fraction of cases classified right (maximised), 5 SAD
*****************************************************************************************************************************/

public class Error implements Serializable
{
   private static final String[] NAMES = {"", "SSE", "MSE", "RMSE", "CLASS", "SAD"};

   protected int type;

   public Error(int type)
   {
     this.type = type;
   }

   public int type()
   { return type; }

   // Adds this case's part of the error to sum
   public double total(double[] out, double[] target, double sum)
   {
     if (type == 4)
     {
       for (int i = 0; i < out.length; i++)
         if (out[i] != target[i]) return sum;
       return sum + 1;
     }
     for (int i = 0; i < out.length; i++)
     {
       double d = out[i] - target[i];
       sum += (type == 5) ? Math.abs(d) : d * d;
     }
     return sum;
   }

   // The measure over n cases
   public double e(double sum, int n)
   {
     switch (type)
     {
       case 2:
       case 4: return sum / n;
       case 3: return Math.sqrt(sum / n);
       default: return sum;
     }
   }

   public double worst()
   {
     return (type == 4) ? -Double.MAX_VALUE : Double.MAX_VALUE;
   }

   // Whether a is better than b (error type 4 is maximised)
   public boolean best(double a, double b)
   {
     return (type == 4) ? a > b : a < b;
   }

   public String nametype()
   { return NAMES[type]; }

   public String toString()
   { return nametype(); }
}
