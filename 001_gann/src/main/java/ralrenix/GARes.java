package ralrenix;

import java.io.BufferedWriter;
import java.io.FileWriter;

/*****************************************************************************************************************************
*  Class GARes. Results of a GA run (or their average over runs):
*  statistics of the population by generation and by time (slot k is time k*timeRes seconds)
*****************************************************************************************************************************/

public class GARes
{
   protected int genRes, timeRes, mask;
   protected double[][] gen;	// [slot][Min, Max, Avg, Std]
   protected double[][] time;	// [slot][Min, Max, Avg, Std]

   public GARes(int iter, int genRes, int runTime, int timeRes, int mask)
   {
     this.genRes = genRes;
     this.timeRes = timeRes;
     this.mask = mask;
     gen = new double[(genRes > 0) ? iter / genRes + 1 : 0][4];
     time = new double[(timeRes > 0) ? runTime / timeRes + 1 : 0][4];
   }

   public void setMinGen(int slot, double v) { gen[slot][0] = v; }
   public void setMaxGen(int slot, double v) { gen[slot][1] = v; }
   public void setAvgGen(int slot, double v) { gen[slot][2] = v; }
   public void setStdGen(int slot, double v) { gen[slot][3] = v; }

   public void setMinTime(int slot, double v) { time[slot][0] = v; }
   public void setMaxTime(int slot, double v) { time[slot][1] = v; }
   public void setAvgTime(int slot, double v) { time[slot][2] = v; }
   public void setStdTime(int slot, double v) { time[slot][3] = v; }

   public double getMinTime(int slot) { return time[slot][0]; }
   public double getMaxTime(int slot) { return time[slot][1]; }
   public double getAvgTime(int slot) { return time[slot][2]; }

  /*-------------------------------------------------
  --  Saves the results: a line per time slot (time in seconds, then the
  --  flagged statistics: Min, Max, Media, Stddev), then a line per generation slot
  -------------------------------------------------*/
   public void save_multiple(String filename) throws Exception
   {
     BufferedWriter W = new BufferedWriter(new FileWriter(filename));
     for (int k = 0; k < time.length; k++)
       writeLine(W, k * timeRes, time[k]);
     for (int k = 0; k < gen.length; k++)
       writeLine(W, k * genRes, gen[k]);
     W.close();
   }

   private void writeLine(BufferedWriter W, int at, double[] st) throws Exception
   {
     int[] flags = {GAPar.STATS_MIN, GAPar.STATS_MAX, GAPar.STATS_AVG, GAPar.STATS_STD};
     W.write("" + at);
     for (int i = 0; i < 4; i++)
       if ((mask & flags[i]) != 0) W.write("\t" + st[i]);
     W.write("\n");
   }
}
