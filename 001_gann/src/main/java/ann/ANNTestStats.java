/*
 * Collects training, validation, second-validation and test statistics together with weight and
 * fold counts, so results from several folds can be added together and printed as one report.
 */
package ann;

import data.Stats;

import java.io.BufferedWriter;
import java.io.PrintWriter;

public class ANNTestStats {

    public Stats TrainStats, ValidStats, TestStats, Valid2Stats;
    public int nweights, nfolds;
    public double sqnweights;

    public ANNTestStats() {
	nweights = 0;
	nfolds = 0;
    }

/**
 * Adds s into this object field by field. A set whose own Stats is null here is skipped, while
 * both counts are always added.
 */
public void sum(ANNTestStats s) {
    if (TrainStats != null) {
	TrainStats.sum(s.TrainStats);
    }

    if (ValidStats != null) {
	ValidStats.sum(s.ValidStats);
    }

     if (TestStats != null) {
	TestStats.sum(s.TestStats);
    }

    if (Valid2Stats != null) {
	Valid2Stats.sum(s.Valid2Stats);
    }

    nweights += s.nweights;

    nfolds += s.nfolds;
}
    
public void print(BufferedWriter B) throws Exception{
	
    B.write("TRAINING STATS:\n");
    TrainStats.print(B);
	
    if(ValidStats != null) {
	B.write("VALIDATION STATS:\n");
	ValidStats.print(B);
    }
   	
     if (Valid2Stats != null) {
	B.write("VALIDATION2 STATS:\n");
	Valid2Stats.print(B);
    }


    if(TestStats != null) {
	B.write("TEST STATS:\n");
	TestStats.print(B);
    }
            
    // Integer division gives the mean number of weights per fold, truncated; nfolds must be
    // nonzero here.
    B.write(("WEIGHTS:")+nweights/nfolds+"\n");
    B.flush();
}

public void print() throws Exception{
    PrintWriter P = new PrintWriter(System.out);
    BufferedWriter B = new BufferedWriter(P);
    print(B);
}

}
