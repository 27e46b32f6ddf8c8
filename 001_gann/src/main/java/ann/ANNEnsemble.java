/*
 * Holds a fixed number of FF members, each with a score and a rank weight, and combines their
 * outputs by one of five methods: BEST, AVERAGE, PROB, VOTING or WEIG_AVER_RANK. estimateError
 * repeats runs and builds data splits by holdout, k-fold, leave-one-out or none. Each split goes
 * to trainGetAllErrors, which retrains every member and then evaluates through getAllErrors,
 * error, getOutputs and consolidate. WEIG_AVER_RANK reads the weights filled in by
 * trainGetAllErrors, so that step must run before weighted outputs are asked for. Members can be
 * saved to and loaded from a text file together with their scores.
 */
package ann;

import data.DataMatrix;
import data.EstimPars;
import data.Stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;

public class ANNEnsemble implements Serializable {
    public final static int BEST = 0;
    public final static int AVERAGE = 1;
    public final static int PROB = 2;
    public final static int VOTING = 3;
    public final static int WEIG_AVER_RANK = 4;

    /**
     * Member slots with a capacity fixed at construction; only the first num_anns are filled.
     */
    FF[] anns;
    /**
     * Member scores where lower is better: addANN evicts the highest and getBest picks the lowest.
     */
    double[] values;
    /**
     * Rank weights for the weighted average; after trainGetAllErrors they sum to n(n+1)/2.
     */
    double[] weights = null;

    int num_anns;

    public ANNEnsemble() {
    }

    public ANNEnsemble(int n) {
        anns = new FF[n];
        values = new double[n];
        weights = new double[n];
        num_anns = 0;
    }


    /**
     * Reads n members in sequence from one reader, each followed by a line holding its score;
     * weights are not in the file and stay zero.
     */
    public ANNEnsemble(String filename, int n) throws Exception {
        anns = new FF[n];
        values = new double[n];
        weights = new double[n];
        num_anns = n;

        FileReader f = new FileReader(filename);
        BufferedReader B = new BufferedReader(f);
        try {
            for (int i = 0; i < n; i++) {
                anns[i] = new FF(B);
                String str = B.readLine();
                values[i] = Double.valueOf(str).doubleValue();
            }
        } finally {
            B.close();
        }
    }

    /**
     * Writes every slot up to capacity in the format the reading constructor expects: the member
     * text, then its score on its own line.
     */
    public void save(String filename) throws Exception {
        FileWriter f = new FileWriter(filename);
        BufferedWriter W = new BufferedWriter(f);
        for (int i = 0; i < anns.length; i++) {
            anns[i].print(W);
            W.write(values[i] + "\n");
        }
        W.close();
    }

    /**
     * Appends while there is room; once full, it evicts the highest-scored member only if v is
     * strictly lower. With scores {0.3, 0.5, 0.2}, v = 0.4 replaces slot 1, and v = 0.5 changes
     * nothing.
     */
    public void addANN(FF ff, double v) {
        if (num_anns >= anns.length) { //replace worst
            double max = values[0];
            int pos = 0;
            for (int i = 1; i < anns.length; i++)
                if (values[i] > max) {
                    max = values[i];
                    pos = i;
                }
            if (v < max) {
                anns[pos] = ff;
                values[pos] = v;
            }
        } else {
            int pos = num_anns;
            anns[pos] = ff;
            values[pos] = v;
            num_anns++;
        }
    }

    public void setANN(FF ff, int pos) {
        anns[pos] = ff;
    }

    public int getSize() {
        return anns.length;
    }

    /**
     * Scans only filled slots; ties go to the lowest index, and if nothing was added it returns
     * slot 0.
     */
    public FF getBest() {
        double min = values[0];
        int pos = 0;
        for (int i = 1; i < num_anns; i++)
            if (values[i] < min) {
                min = values[i];
                pos = i;
            }
        return anns[pos];
    }

    public FF getANN(int pos) {
        return anns[pos];
    }

    public double getValue(int i) {
        return values[i];
    }

    public double getWeight(int i) {
        return weights[i];
    }

    public void setValue(int i, double v) {
        values[i] = v;
    }

    public void setWeight(int i, double w) {
        weights[i] = w;
    }

    public ANNTestStats getAllErrors(NNDataMatrix dm, int method) {
        Cases c = new Cases(dm);
        return getAllErrors(dm, c, method);
    }

    public ANNTestStats getAllErrors(NNDataMatrix dm, Cases c, int method) {
        ANNTestStats res;

        if (method == BEST)
            res = getBest().getAllErrors(dm, c);
        else {
            // set codes: 1 training, 2 test, 3 validation, 4 second validation
            res = new ANNTestStats();
            res.TrainStats = error(dm, method, DataMatrix.TRAIN);
            res.ValidStats = error(dm, method, DataMatrix.VALIDATION);
            res.Valid2Stats = error(dm, method, DataMatrix.VALIDATION2);
            res.TestStats = error(dm, method, DataMatrix.TEST);
            res.nweights = 0;
            res.nfolds = 1;
        }
        return res;
    }

    public ANNTestStats trainGetAllErrors(NNDataMatrix dm, ANNPars pars, Cases c, int method) {
        ANNTestStats res;
        utils.Error e_sse = new utils.Error(1);

        // Every member is re-randomised and retrained on the current split before evaluation, so
        // earlier training is discarded.
        for (int i = 0; i < num_anns; i++) {
            anns[i].random_weights(-1, 1);
            anns[i].ep = 0;
            anns[i].earlystopping(pars, c);
        }


        //compute weights for averaging
        if (method == WEIG_AVER_RANK) {
            // compute training errors
            int set = 1;
            for (int i = 0; i < num_anns; i++)
                values[i] = anns[i].error(e_sse, c, set);

            // Each member starts at 1, and in every pair the one with the lower error gains 1,
            // with ties going to the later index. Errors {0.2, 0.5, 0.1} give weights {2, 1, 3},
            // which sum to 6 = 3*4/2, the divisor used in getOutputs and output.
            for (int i = 0; i < num_anns; i++) {
                weights[i] = 1;
                for (int j = 0; j < i; j++)
                    if (values[j] < values[i])
                        weights[j]++;
                    else weights[i]++;
            }

        }
        res = getAllErrors(dm, c, method);

        return res;
    }

    /**
     * Builds cases from the current partition and saves them to casos.txt on every call.
     */
    public ANNTestStats trainGetAllErrors(NNDataMatrix dm, ANNPars pars, int method) {
        Cases c = new Cases(dm);
        c.save("casos.txt");
        return trainGetAllErrors(dm, pars, c, method);
    }

    /**
     * Runs ep.getRuns() separate estimates, reshuffling first if asked, and averages them; any
     * other method code throws.
     */
    public ANNAvgTestStats estimateError(NNDataMatrix dm, ANNPars pars, EstimPars ep, int ensmet) {
        ANNTestStats[] tres = new ANNTestStats[ep.getRuns()];

        for (int i = 0; i < ep.getRuns(); i++) {
            if (ep.getShuffle())
                dm.getDM().shuffleAllExamples();
            switch (ep.getMethod()) {
                case EstimPars.TRAINING:
                    //no test, evaluate only training and validation if used
                    tres[i] = trainingError(dm, pars, ep, ensmet);
                    break;
                case EstimPars.HOLDOUT:
                    tres[i] = holdoutEstimate(dm, pars, ep, ensmet);
                    break;
                case EstimPars.KFOLD_CROSS_VALID:
                    if (ep.getStrat())
                        dm.getDM().createKfoldStratPartitions(ep.getFolds());
                    tres[i] = crossValidation(dm, pars, ep.getFolds(), ep, ensmet);
                    break;
                case EstimPars.LEAVE_ONE_OUT:
                    // Leave-one-out is cross-validation with one fold per used example.
                    tres[i] = crossValidation(dm, pars, dm.getDM().getUsedNumExamples(), ep, ensmet);
                    break;
                case EstimPars.NONE:
                    tres[i] = trainGetAllErrors(dm, pars, ensmet);
                    break;
                default:
                    throw new IllegalArgumentException("ERROR:NOT IMPLEMENTED");
            }
        }

        return new ANNAvgTestStats(tres);
    }

    /**
     * Reuses one Cases object; each fold sets the partition, then the validation part, then
     * update_indexes so the cases match both. The first fold's result becomes the accumulator, so
     * K = 0 returns null.
     */
    public ANNTestStats crossValidation(NNDataMatrix dm, ANNPars pars, int K, EstimPars epar, int ensmet) {
        ANNTestStats res = null;
        Cases c = new Cases(dm);

        for (int i = 0; i < K; i++) {
            dm.getDM().Kfold(K, i);
            if (epar.getUseVal() > 0)
                dm.getDM().setValidation(epar.getUseVal());

            c.update_indexes(dm);

            ANNTestStats st = trainGetAllErrors(dm, pars, c, ensmet);
            if (i == 0)
                res = st;
            else res.sum(st);
        }
        return res;
    }

    public ANNTestStats holdoutEstimate(NNDataMatrix dm, ANNPars pars, EstimPars epar, int ensmet) {
        dm.getDM().holdout(epar.getTest());

        if (epar.getUseVal() > 0) {
            dm.getDM().setValidation(epar.getUseVal());
        }

        return trainGetAllErrors(dm, pars, ensmet);
    }

    public ANNTestStats trainingError(NNDataMatrix dm, ANNPars pars, EstimPars epar, int ensmet) {

        if (epar.getUseVal() > 0) {
            dm.getDM().setValidation(epar.getUseVal());
        }

        return trainGetAllErrors(dm, pars, ensmet);
    }

    /**
     * Returns null for a set with no examples, which is how missing sets reach ANNAvgTestStats.
     */
    public Stats error(NNDataMatrix dm, int method, int st) {
        if (method == BEST)
            return getBest().error(dm, st);

        Stats res = null;

        if (dm.getDM().getNumberExamples(st) > 0) {
            NNOutput[][] nno = getOutputs(dm, st, method);
            res = dm.getStats(nno, 0, st);
        }
        return res;
    }

    public NNOutput[][] getOutputs(NNDataMatrix dm, int st, int method) {
        Cases c = new Cases(dm);
        NNOutput[][] res;
        int ctype = Cases.TRAINING;

        // map the example set code to the case type
        switch (st) {
            case DataMatrix.TRAIN:
                ctype = Cases.TRAINING;
                break;
            case DataMatrix.TEST:
                ctype = Cases.TEST;
                break;
            case DataMatrix.VALIDATION:
                ctype = Cases.VALIDATION;
                break;
            case DataMatrix.VALIDATION2:
                ctype = Cases.VALIDATION2;
                break;
            // Unknown set codes fall back to training cases.
            default:
                ;
        }
        double[][][] o = new double[num_anns][][];

        if ((method == AVERAGE) || (method == WEIG_AVER_RANK)) {

            for (int k = 0; k < num_anns; k++)
                o[k] = anns[k].outputs(c, ctype);

            // The shape comes from the first member: one row per example of the set, one column
            // per output.
            double[][] avgouts = new double[o[0].length][o[0][0].length];

            for (int i = 0; i < avgouts.length; i++)
                for (int j = 0; j < avgouts[0].length; j++) {
                    double sum = 0;
                    if (method == AVERAGE) {
                        for (int k = 0; k < num_anns; k++)
                            sum += o[k][i][j];
                        avgouts[i][j] = sum / (double) num_anns;
                    } else { //weighted

                        for (int k = 0; k < num_anns; k++)
                            sum += weights[k] * o[k][i][j];
                        // Dividing by n(n+1)/2 normalises the rank weights: weights {2, 1, 3} with
                        // outputs {0.9, 0.1, 0.6} give (1.8 + 0.1 + 1.8) / 6 ≈ 0.617.
                        avgouts[i][j] = sum / ((double) (num_anns * (num_anns + 1)) / 2);
                    }
                }
            res = dm.treatOutputs(avgouts, st);

        } else {
            NNOutput[][][] r = new NNOutput[num_anns][][];

            for (int k = 0; k < num_anns; k++) {
                o[k] = anns[k].outputs(c, ctype);
                r[k] = new NNOutput[o[k].length][];

                int ue = 0;

                // Walks all examples but counts only those whose status equals st, so ue indexes
                // the member's output rows; those rows must follow the same order.
                for (int i = 0; i < dm.getDM().getNumberExamples(); i++) {
                    if (dm.getDM().getStatus(i) == st) {
                        r[k][ue] = dm.treatOutputs(o[k][ue]);
                        ue++;
                    }

                }
            }
            res = consolidate(r, method);
        }

        return res;
    }

    public NNOutput[][] consolidate(NNOutput[][][] nno, int method) {
        // Input is indexed as member, example, attribute; each example/attribute cell is combined
        // across members, with the shape taken from member 0.
        NNOutput[][] res = new NNOutput[nno[0].length][nno[0][0].length];

        for (int ex = 0; ex < nno[0].length; ex++)
            for (int at = 0; at < nno[0][ex].length; at++) {

                NNOutput[] ar = new NNOutput[nno.length];

                for (int nn = 0; nn < nno.length; nn++)
                    ar[nn] = nno[nn][ex][at];

                res[ex][at] = consolidate(ar, method);
            }
        return res;
    }

    public NNOutput consolidate(NNOutput[] no, int method) {
        NNOutput res = null;

        switch (method) {
            // Takes the class of the most confident member; ties keep the earliest.
            case PROB:
                int maxc = no[0].getIValue();
                double max = no[0].getProb();
                for (int i = 1; i < no.length; i++)
                    if (no[i].getProb() > max) {
                        max = no[i].getProb();
                        maxc = no[i].getIValue();
                    }
                res = new NNOutput(maxc, max);
                break;
            case VOTING:
                // Counts votes per distinct class in first-seen order; the most voted class wins,
                // ties go to the one seen first, and the confidence is its share of the votes.
                // Classes {2, 1, 2} give class 2 with 2/3.
                int classes[] = new int[no.length];
                int ocs[] = new int[no.length];
                int nc = 0;

                for (int i = 0; i < no.length; i++) {
                    int s = 0;
                    while ((s < nc) && (classes[s] != no[i].getIValue())) s++;
                    if (s < nc) ocs[s]++;
                    else {
                        classes[s] = no[i].getIValue();
                        ocs[s] = 1;
                        nc++;
                    }
                }

                int maxcl = classes[0], sumo;
                int maxo = ocs[0];
                sumo = ocs[0];
                for (int i = 1; i < nc; i++) {
                    if (ocs[i] > maxo) {
                        maxo = ocs[i];
                        maxcl = classes[i];
                    }
                    sumo += ocs[i];
                }
                res = new NNOutput(maxcl, ((double) maxo) / sumo);
                break;
            // Any other method leaves the result null.
            default:
        }

        return res;
    }

    /**
     * Mirrors getOutputs for one input vector: averaging uses raw outputs before treatOutputs,
     * while other methods combine each member's first treated output.
     */
    public NNOutput output(double[] inputs, NNDataMatrix dm, int method) {
        double[][] outputs = new double[num_anns][];
        NNOutput res;

        for (int k = 0; k < num_anns; k++) {
            outputs[k] = new double[dm.getNNOutputs()];
            anns[k].output(inputs, outputs[k]);
        }

        if ((method == AVERAGE) || (method == WEIG_AVER_RANK)) {
            double[] avgouts = new double[dm.getNNOutputs()];
            for (int j = 0; j < dm.getNNOutputs(); j++) {
                double sum = 0;
                if (method == AVERAGE) {
                    for (int k = 0; k < num_anns; k++)
                        sum += outputs[k][j];
                    avgouts[j] = sum / (double) num_anns;
                } else { //weighted
                    for (int k = 0; k < num_anns; k++)
                        sum += weights[k] * outputs[k][j];
                    avgouts[j] = sum / ((double) (num_anns * (num_anns + 1)) / 2);
                }
            }
            res = (dm.treatOutputs(avgouts))[0];

        } else {
            NNOutput[] nno = new NNOutput[num_anns];

            for (int k = 0; k < num_anns; k++) {
                nno[k] = (dm.treatOutputs(outputs[k]))[0];
            }
            res = consolidate(nno, method);
        }
        return res;
    }
}
