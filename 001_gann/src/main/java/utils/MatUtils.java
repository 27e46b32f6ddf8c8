package utils;

import java.util.Random;

/*****************************************************************************************************************************
*  Class MatUtils. Random numbers, operations on arrays and small numeric utilities
*****************************************************************************************************************************/

public class MatUtils
{
   private static final Random rand = new Random();

   // Uniform integer in [0, n], n included
   public static int irandom(int n)
   {
     return rand.nextInt(n + 1);
   }

   // Uniform real in [a, b)
   public static double frandom(double a, double b)
   {
     return a + (b - a) * rand.nextDouble();
   }

   // Gaussian sample with the given mean and standard deviation
   public static double normal(double mean, double sd)
   {
     return mean + sd * rand.nextGaussian();
   }

   // Cauchy sample with the given location and scale
   public static double cauchy(double loc, double scale)
   {
     return loc + scale * Math.tan(Math.PI * (rand.nextDouble() - 0.5));
   }

   // Whether v occurs in a (false for a null array)
   public static boolean is_in(int[] a, int v)
   {
     return pos_in_arr(a, v) >= 0;
   }

   // Index of v in a (-1 if absent)
   public static int pos_in_arr(int[] a, int v)
   {
     if (a != null)
       for (int i = 0; i < a.length; i++)
         if (a[i] == v) return i;
     return -1;
   }

   // Random permutation of 0..n-1
   public static int[] give_rand_perm(int n)
   {
     int[] res = new int[n];
     for (int i = 0; i < n; i++) res[i] = i;
     shufflearray(res, n);
     return res;
   }

   // Shuffles the first n entries of a in place
   public static void shufflearray(int[] a, int n)
   {
     for (int i = n - 1; i > 0; i--)
     {
       int j = irandom(i);
       int aux = a[i];
       a[i] = a[j];
       a[j] = aux;
     }
   }

   public static double maxarr(double[] a)
   {
     double res = a[0];
     for (int i = 1; i < a.length; i++) if (a[i] > res) res = a[i];
     return res;
   }

   public static double minarr(double[] a)
   {
     double res = a[0];
     for (int i = 1; i < a.length; i++) if (a[i] < res) res = a[i];
     return res;
   }

   public static double avgarr(double[] a)
   {
     double sum = 0;
     for (int i = 0; i < a.length; i++) sum += a[i];
     return sum / a.length;
   }

   // Standard deviation of a around the given mean
   public static double stdarr(double[] a, double mean)
   {
     double sum = 0;
     for (int i = 0; i < a.length; i++) sum += (a[i] - mean) * (a[i] - mean);
     return Math.sqrt(sum / a.length);
   }

   // Index of the largest entry (the first on ties)
   public static int maxindex(int[] a)
   {
     int res = 0;
     for (int i = 1; i < a.length; i++) if (a[i] > a[res]) res = i;
     return res;
   }

   // Linear map of v from [oldLo, oldHi] to [newLo, newHi]
   public static double normalized(double v, double newLo, double newHi, double oldLo, double oldHi)
   {
     return newLo + (v - oldLo) * (newHi - newLo) / (oldHi - oldLo);
   }

   public static double sign(double x)
   {
     return Math.signum(x);
   }

   public static boolean isNumber(String s)
   {
     try
     {
       Double.parseDouble(s.trim());
       return true;
     }
     catch (NumberFormatException e) { return false; }
   }

   // v rounded to the given number of decimals
   public static String doubleToString(double v, int decimals)
   {
     return String.format(java.util.Locale.US, "%." + decimals + "f", v);
   }

   // The largest output becomes 1 and all others 0; a single output becomes 1 if >= 0.5, else 0
   public static void choosehigher(double[] o)
   {
     if (o.length == 1)
     {
       o[0] = (o[0] >= 0.5) ? 1 : 0;
       return;
     }
     int best = 0;
     for (int i = 1; i < o.length; i++) if (o[i] > o[best]) best = i;
     for (int i = 0; i < o.length; i++) o[i] = (i == best) ? 1 : 0;
   }

   public static void debug(String s)
   {
     System.out.println(s);
   }
}
