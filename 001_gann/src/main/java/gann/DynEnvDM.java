/*
 * Builds a series of case files that slide a fixed-size window over a shuffled data matrix. Each
 * file marks window_size examples as training and all others as unused, then shifts the window by
 * increment. For ws=100, inc=10 and nf=5, at least 140 examples are needed, and file 3 covers
 * examples 30 to 129.
 */
package gann;

import ann.Cases;
import ann.NNDataMatrix;

import data.DataMatrix;

public class DynEnvDM {

  NNDataMatrix dm;
  Cases c;
  String name;
  int window_size;
  int increment;
  
  public DynEnvDM(String name,int ws) throws Exception {
    increment = 1; // environment increment
    dm = new NNDataMatrix(name);
    this.name = name;
    window_size = ws;
  }

  public DynEnvDM(String name,int ws, int inc) throws Exception {
    this(name,ws);
    increment = inc;
  }

  public void generate_files(int nf) {
    // The last window starts at (nf-1)*increment, so it must end within the example count.
    if (window_size+(nf-1)*increment > dm.getDM().getNumberExamples())
      throw new IllegalArgumentException("The windows go past the last example");
    // Shuffling once keeps the order the same across all windows.
    dm.getDM().shuffleAllExamples();
    int toleave = 0, toenter = window_size;

    // First environment file (status 1 selects an example, 0 ignores it)
    for (int i=0; i < window_size; i++)
      dm.getDM().setStatus(i,DataMatrix.TRAIN);
    for (int i=window_size; i < dm.getDM().getNumberExamples(); i++)
      dm.getDM().setStatus(i,DataMatrix.NOT_USED);
    Cases c = new Cases(dm);
    c.save(name+"-"+0+".dat");
      
    for (int i=1; i < nf; i++) {
      // Drops the oldest increment examples and adds the next increment, so the window size stays
      // the same.
      for (int j=0; j < increment; j++) {
	dm.getDM().setStatus(toleave+j,DataMatrix.NOT_USED);
	dm.getDM().setStatus(toenter+j,DataMatrix.TRAIN);
      }
      toleave += increment;
      toenter += increment;
      c = new Cases(dm);
      c.save(name+"-"+i+".dat");
    }
  }

  public static void main(String args[]) {
    try {
      DynEnvDM de;
      // Arguments are the data name, window size, increment and number of files.
      int ws = Integer.parseInt(args[1]);
      int inc = Integer.parseInt(args[2]);
      de = new DynEnvDM(args[0],ws,inc);
      de.generate_files(Integer.parseInt(args[3]));
    }
    catch(Exception E) {
      E.printStackTrace();
    }
  }
}
