/*
 * Makes a series of drifting case files from problem.dat by flipping the class of one random case
 * per file. Changes build on the same Cases object, so file i carries the i+1 flips made so far.
 */
package gann;

import ann.Cases;

import utils.MatUtils;

public class DynEnv {

  Cases c;
  String name;
  
  public DynEnv(int ni,int no) {
  }

  public DynEnv(String cfile) throws Exception {
    c = new Cases(cfile+".dat");
    name = cfile;
  }

  public void generate_files(int nf) {
    for (int i=0; i < nf; i++) {
      int no = MatUtils.irandom(c.getNumberCases() -1);
      // A single output is treated as binary, and a value under 0.5 becomes 1.0.
      if (c.outputs() == 1) {
	double v = c.getOutputVal(no,0);
	if (v < 0.5) c.setOutputVal(no,0,1.0);
	else c.setOutputVal(no,0,0.0);
      }
      else {
	// Strict greater-than keeps the first index on ties.
	int oldone=0; // the class is the highest output
	for (int k=1; k < c.outputs(); k++) {
	  if (c.getOutputVal(no,k) > c.getOutputVal(no,oldone)) oldone = k;
	}
	int newone = oldone;
	// Keeps drawing until the new class differs from the old one.
	do {
	  newone = MatUtils.irandom(c.outputs()-1);
	}
	while (newone == oldone);
	c.setOutputVal(no,oldone,0.0);
	c.setOutputVal(no,newone,1.0);
      }
      c.save(name+"-"+i+".dat");
    }
  }

  public static void main(String args[]) throws Exception {
    DynEnv de;
    de = new DynEnv(args[0]);
    de.generate_files(Integer.parseInt(args[1]));
    
  }
}
