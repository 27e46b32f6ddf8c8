/*
 * Accumulates, over several runs, the sum and the sum of squares of each error measure and of each
 * class-matrix cell. Means and sample standard deviations can then be read without keeping the
 * runs. It is filled from per-run Stats objects, or by merging other AvgStats at construction or
 * through sum. print writes the classification figures only when a class matrix exists, and the
 * RMSE and MAD figures in every case.
 */
package data;

import java.io.BufferedWriter;
import java.io.PrintWriter;

import utils.MatUtils;

/**
*
* AvgStats
* Stores average statistics from several runs
*
*/

public class AvgStats {

	// Parameters

	int nexamples, runs;
	/**
	 * nexamples and every sum_ field total over all runs. Each sumsq_ field pairs with its sum_
	 * field for the deviation formulas.
	 */
	double sum_correct=0.0, sumsq_correct;
	/**
	 * Both matrices stay null when there are no classes; print tests this null to choose the
	 * classification output.
	 */
	double sum_matrix[][], sumsq_matrix[][];
	double sum_sse, sumsq_sse, sum_sad, sumsq_sad, sum_rmse, sumsq_rmse;

	// Constructors /Destructors

	/*
	* Constructors
	*/

	public AvgStats() {
		nexamples = 0;
		runs = 0;
		sum_sse = sum_sad = sumsq_sse = sumsq_sad = 0.0;
		sumsq_correct=0.0;
		sum_rmse = sumsq_rmse = 0.0;

		sum_matrix = null;
		sumsq_matrix = null;
	}

	/**
	 * sts must not be empty. The first run's class count sets the matrix size for all runs.
	 */
	public AvgStats(Stats[] sts) {
		this();
		int nclasses, i, j, s;

		runs = sts.length;

		nclasses = sts[0].getNClasses();
		// With zero classes the matrices stay null and the correct totals stay zero.
		if(nclasses > 0) {
			sum_matrix = new double[nclasses][nclasses];
			sumsq_matrix = new double[nclasses][nclasses];
		}
		for(i=0;i<nclasses;i++)
			for(j=0;j<nclasses;j++) {
				sum_matrix[i][j] = 0.0;
				sumsq_matrix[i][j] = 0.0;
			}

		// Each run adds its value to a sum and its square to the matching sumsq.
		for(s=0;s<runs;s++) {
			nexamples += sts[s].getNumExamples();
			for(i=0;i<nclasses;i++)
				for(j=0;j<nclasses;j++) {
					sum_matrix[i][j] += sts[s].getMatrixVal(i,j);
					sumsq_matrix[i][j] += Math.pow(sts[s].getMatrixVal(i,j), 2.0);
				}
			if(nclasses > 0) {
				sum_correct += sts[s].getCorrect();
				sumsq_correct += Math.pow(sts[s].getCorrect(), 2.0);
			}
			sum_sse += sts[s].getSSE();
			sumsq_sse += Math.pow(sts[s].getSSE(), 2.0);
			sum_sad += sts[s].getSAD();
			sumsq_sad += Math.pow(sts[s].getSAD(), 2.0);
			sum_rmse += sts[s].getRMSE();
			sumsq_rmse += Math.pow(sts[s].getRMSE(), 2.0);
		}
	}

	/**
	 * Merges the totals of each entry, runs and examples included. The results therefore match a
	 * single AvgStats built from all the underlying runs at once.
	 */
	public AvgStats(AvgStats sts[]){
		this();
		int nclasses, i, j, s;

		runs = 0;

		if(sts[0].sum_matrix == null) nclasses = 0;
		else nclasses = sts[0].sum_matrix.length;

		if(nclasses > 0) {
			sum_matrix = new double[nclasses][nclasses];
			sumsq_matrix = new double[nclasses][nclasses];
		}
		for(i=0;i<nclasses;i++)
			for(j=0;j<nclasses;j++) {
				sum_matrix[i][j] = 0.0;
				sumsq_matrix[i][j] = 0.0;
			}

		for(s=0;s<sts.length;s++) {
			runs += sts[s].runs;
			nexamples += sts[s].nexamples;
			for(i=0;i<nclasses;i++)
				for(j=0;j<nclasses;j++) {
					sum_matrix[i][j] += sts[s].sum_matrix[i][j];
					sumsq_matrix[i][j] += sts[s].sumsq_matrix[i][j];
				}
			if(nclasses > 0) {
				sum_correct += sts[s].sum_correct;
				sumsq_correct += sts[s].sumsq_correct;
			}
			sum_sse += sts[s].sum_sse;
			sumsq_sse += sts[s].sumsq_sse;
			sum_rmse += sts[s].sum_rmse;
			sumsq_rmse += sts[s].sumsq_rmse;
			sum_sad += sts[s].sum_sad;
			sumsq_sad += sts[s].sumsq_sad;
		}
	}

	// Methods

	/*
	* Get
	*/

	public int getNumExamples(){return(nexamples/runs);}
	/**
	 * Each mean divides its sum by the number of runs.
	 */
	public double getCorrect(){return(sum_correct/runs);}
    /**
     * Divides by the examples of all runs together. For example, 45 and 40 correct out of 50 each
     * give 85/100 = 0.85.
     */
    public double getCorrectPerc(){return(sum_correct/nexamples);} // Fraction of correct examples
	/**
	 * Sample deviation is sqrt((sumsq - sum²/n)/(n-1)). For example, values 2 and 4 give (20 -
	 * 18)/1 = 2, whose root is about 1.414.
	 */
	public double getStdevCorrect(){return(Math.sqrt((sumsq_correct-Math.pow(sum_correct,2.0)/runs)/(runs-1)));}
    /**
     * The divisor is the average number of examples per run, taken as a double to avoid integer
     * division.
     */
    public double getStdevCorrectPerc(){return(getStdevCorrect()/((double)nexamples/runs));}
    public double getSSE(){return(sum_sse/runs);}
	public double getRMSE(){return(sum_rmse/runs);}
	public double getStdevSSE(){return(Math.sqrt((sumsq_sse-Math.pow(sum_sse,2.0)/runs)/(runs-1)));}
	public double getStdevRMSE(){return(Math.sqrt((sumsq_rmse-Math.pow(sum_rmse,2.0)/runs)/(runs-1)));}
	public double getSAD(){return(sum_sad/runs);}
	/**
	 * MAD is mean SAD per run over mean examples per run. For example, SAD 30 and 50 over 2 runs
	 * of 10 examples give 40/10 = 4.
	 */
	public double getMAD(){return(getSAD()/((double)nexamples/runs));}
	public double getStdevSAD(){return(Math.sqrt((sumsq_sad-Math.pow(sum_sad,2.0)/runs)/(runs-1)));}
	public double getStdevMAD(){return(getStdevSAD()/((double)nexamples/runs));}

	/**
	 * Rows are the correct class and columns the predicted class, as the print labels state.
	 */
	public double getAvgMatrixVal(int correct_cl, int pred_cl){
		return(sum_matrix[correct_cl][pred_cl] / (double)runs);
	}

	public double getStdMatrixVal(int i, int j){
		double aux;
		aux = sumsq_matrix[i][j] - Math.pow(sum_matrix[i][j],2.0)/runs;
		return(Math.sqrt(aux / (double)(runs-1)));
	}

	/**
	* Sum
	*/

	public void sum(AvgStats st){
		// Merges in place. The matrices are added only when this object has them, and st must then
		// have the same shape.
		if(sum_matrix != null)
			for(int i = 0; i < sum_matrix.length; i++)
				for(int j = 0; j < sum_matrix[i].length; j++){
					sum_matrix[i][j] += st.sum_matrix[i][j];
					sumsq_matrix[i][j] += st.sumsq_matrix[i][j];
			}

		nexamples += st.nexamples;
		runs += st.runs;
		sum_correct += st.sum_correct;
		sum_sse += st.sum_sse;
		sum_rmse += st.sum_rmse;
		sum_sad += st.sum_sad;

		sumsq_correct += st.sumsq_correct;
		sumsq_sse += st.sumsq_sse;
		sumsq_rmse += st.sumsq_rmse;
		sumsq_sad += st.sumsq_sad;
	}

	/**
	* Write
	* Print method
	*/

	public void print(BufferedWriter out) throws Exception{
        int i, j;

		out.write("N.examples: " + nexamples + "\n");
		if(sum_matrix != null){	// Classification
            // The fraction is scaled by 100 to print as a percentage.
            out.write("Correct: " + MatUtils.doubleToString(getCorrectPerc()*100.,3) + "%" + "\n");
	     	out.write("STD Correct: " + MatUtils.doubleToString(getStdevCorrectPerc()*100.,3) + "%" + "\n");

			out.write("Confusion matrix (lines:correct)(col:predicted) \n");
			for(i=0;i<sum_matrix.length;i++) {
				for(j=0;j<sum_matrix.length;j++)
					out.write(MatUtils.doubleToString(getAvgMatrixVal(i,j),3) + " ");
				out.write("\n");
			}
			out.write("STDEV Confusion matrix \n");
			for(i=0;i<sum_matrix.length;i++) {
				for(j=0;j<sum_matrix.length;j++)
					out.write(MatUtils.doubleToString(getStdMatrixVal(i,j),3) + " ");
				out.write("\n");
			}
		}

		// The RMSE and MAD lines are written for classification and regression alike.
		out.write("RMSE:" + MatUtils.doubleToString(getRMSE(),3) + "\n");
	  	out.write("Stdev RMSE:" + MatUtils.doubleToString(getStdevRMSE(),3) + "\n");

		out.write("MAD:" + MatUtils.doubleToString(getMAD(),3) + "\n");
	 	out.write("Stdev MAD:" + MatUtils.doubleToString(getStdevMAD(),3) + "\n");

		out.flush();
	}

	public void print() throws Exception{
		PrintWriter pw = new PrintWriter(System.out);
		BufferedWriter out = new BufferedWriter(pw);
		print(out);
	}
}
