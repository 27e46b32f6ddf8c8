package data;

import java.io.BufferedWriter;
import java.io.PrintWriter;

import utils.MatUtils;

/** Statistics<BR>
    Holds the performance statistics of a classification or regression
    model.
  */

public class Stats
{
  /**
   * Counts the examples added through update_cl, update_reg or sum. It is the divisor of every
   * mean and ratio below.
   */
  int nexamples;
  int nclasses;

  int correct=0;  /**< correctly classified examples */
  /**
   * Null for regression (default constructor). Otherwise it is nclasses by nclasses, with rows for
   * correct classes and columns for predicted ones.
   */
  int[][] matrix;	  /**< confusion matrix */
  double sse;         // Sum of Square Errors
  double sad;         // Sum of Absolute Deviations

  /** Default Constructor */
  public Stats()
  {
    nexamples=0;
    nclasses=0;
    sse=0.0;
    sad=0.0;
    matrix=null;
  }

  /** Constructor
      specifies number of classes (i.e., the confusion matrix size)
      @param classes number of classes
    */
  public Stats(int classes)
  {
    this();
    matrix=new int[classes][classes];
    nclasses=classes;

    for (int i=0; i<classes; i++)
      {
        for (int j=0; j<classes; j++)
          {
            matrix[i][j]=0;
          }
      }
  }

  /** Gets the number of classes in the problem
      @return number of classes in the problem
    */
  public int getNClasses()
  {
    return nclasses;
  }
  
  /** Sets the confusion matrix
      @param m confusion matrix
    */
  public void setMatrix(int[][] m)
  {
    matrix=m;
  }

  /** Gets the confusion matrix
      @return confusion matrix
    */
  public int[][] getMatrix()
  {
    return matrix;
  }

  /** Sets value in the confusion matrix
      @param correct_cl correct class
      @param pred_cl predicted class
      @param val new value for respective entrance on confusion matrix
    */
  public void setMatrixVal(int correct_cl, int pred_cl, int val)
  {
    matrix[correct_cl][pred_cl]=val;
  }

  /** Gets value in the confusion matrix
      @param correct_cl correct class
      @param pred_cl  predicted class
      @return value in the entrance
    */
  public int getMatrixVal(int correct_cl, int pred_cl)
  {
    return matrix[correct_cl][pred_cl];
  }

  /** Gets the number of examples
      @return number of examples
    */
  public int getNumExamples()
  {
    return nexamples;
  }

  /** Sets the number of examples
      @param nexs number of examples
    */
  public void setNumExamples(int nexs)
  {
    nexamples=nexs;
  }

  /** Gets the number of correctly classified examples
      @return number of correctly classified examples
    */
  public int getCorrect()
  {
    return correct;
  }

  /** Gets the percentage of correctly classified examples
      @return percentage of correctly classified examples
    */
  public double getCorrectPerc()
  {
    // Returns a fraction between 0 and 1 despite the name; print multiplies it by 100. With no
    // examples the result is NaN.
    return ((double)correct/nexamples);
  }

  /** Sets Sum Square Error
      @param r sum squared error
    */
  public void setSSE(double r)
  {
    sse=r;
  }

  /** Gets Sum Square Error
      @return sum squared error
    */
  public double getSSE()
  {
    return sse;
  }

  /** Gets Root Mean Square Error
      @return root mean square error
    */
  public double getRMSE()
  {
    // E.g. sse=8 over 2 examples gives sqrt(4)=2. The result is NaN when nexamples is 0.
    return Math.sqrt(sse/nexamples);
  }

  /** Sets Sum of Absolute Deviations
      @param r sum of absolute deviations
    */
  public void setSAD(double r)
  {
    sad=r;
  }

  /** Gets Sum of Absolute Deviations
      @return sum of absolute deviations
    */
  public double getSAD()
  {
    return sad;
  }

  /**  Gets Mean Absolute Deviation
       @return mean absolute deviation
    */
  public double getMAD()
  {
    return (sad/nexamples);
  }

  /** Updates confusion matrix
      @param correct_cl correct class
      @param pred_cl predicted class
    */
  public void update_cl(int correct_cl, int pred_cl)
  {
    // Both indices must be in 0..nclasses-1, and the matrix must exist (class-count constructor).
    matrix[correct_cl][pred_cl]++;

    if (correct_cl==pred_cl)
      {
        correct++;
      }

    nexamples++;
  }

  /** Updates Sum of Squared Errors
      @param correct_val correct value
      @param pred_val predicted value
    */
  public void update_reg(double correct_val, double pred_val)
  {
    sse+=Math.pow(correct_val-pred_val, 2);
    sad+=Math.abs(correct_val-pred_val);
    nexamples++;
  }

  /** Updates statistics
      @param st Stats to add
    */
  public void sum(Stats st)
  {
    // Only this object's matrix decides whether counts are merged. st must hold a matrix at least
    // nclasses wide.
    if (matrix != null) //It is a classification problem -> Updates confusion matrix
      {
        for (int i=0; i<nclasses; i++)
          {
            for (int j=0; j<nclasses; j++)
              {
                matrix[i][j]=matrix[i][j]+st.getMatrixVal(i,j);
              }
          }
      }

    //Updates used both in classification or regression
    nexamples+=st.getNumExamples();

    // correct and the error sums are added for both problem kinds; each stays 0 where it is not
    // used.
    correct+=st.getCorrect();

    sse+=st.getSSE();
    sad+=st.getSAD();
  }

  /** Saves statistics in a file
      @param B buffer where to save the statistics
    */
  public void print(BufferedWriter B) throws Exception
  {
    B.write("N.examples: "+nexamples+"\n");

    // RMSE and MAD are printed for classification too. Their sums stay 0 unless update_reg, setSSE
    // or setSAD was used.
    if (matrix != null)
      {
        B.write("Correct: "+
                MatUtils.doubleToString(getCorrectPerc()*100,2)+
                " %"+"\n");
        B.write("Confusion matrix (lines:correct)(col:predicted) \n");

        for (int i=0; i<nclasses; i++)
          {
            for (int j=0; j<nclasses; j++)
              {
                B.write(""+matrix[i][j]+" ");
              }

            B.write("\n");
          }
      }

    B.write("RMSE:"+MatUtils.doubleToString(getRMSE(),3)+"\n");
    B.write("MAD:"+MatUtils.doubleToString(getMAD(),3)+"\n");
    B.flush();
  }

  /** Prints statistics to the standard output
    */
  public void print() throws Exception
  {
    // System.out is wrapped but never closed; print(B) flushes, so the output appears at once.
    PrintWriter P=new PrintWriter(System.out);
    BufferedWriter B=new BufferedWriter(P);
    print(B);
  }
}
