/*
 * Holds one decoded network output: a real value for continuous targets, or a class index with a
 * confidence. Whichever constructor is used leaves the other fields at 0, or -1 for the index.
 */
package ann;

import java.io.BufferedWriter;

public class NNOutput {
	protected double dvalue;
	protected int ivalue;
	protected double prob;

	public NNOutput(double dv) {
		dvalue = dv;
		prob = 0;
		ivalue = -1;
	}

	public NNOutput(int iv) {
		ivalue = iv;
		prob = 0;
		dvalue = 0;
	}

	public NNOutput(int iv, double p) {
		ivalue = iv;
		prob = p;
		dvalue = 0;
	}

	public int getIValue() {
		return ivalue;
	}

	public double getDValue() {
		return dvalue;
	}

	public double getProb() {
		return prob;
	}
	
	public void print(BufferedWriter b) throws Exception{
        b.write(dvalue+" "+ivalue+" "+prob+"\n");
        b.flush();
     }
}
