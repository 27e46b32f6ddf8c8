/*
 * Averages evaluation results from several runs. It keeps one averaged statistics object for each
 * of four sets (training, validation, second validation and test), plus totals of weight counts
 * and folds. One constructor gathers single-run ANNTestStats and the other gathers objects that
 * are already averaged, so averages can be nested. sum merges another average into this one in
 * place. print writes each set that is present and the mean weight count per fold.
 */
package ann;

import data.AvgStats;
import data.Stats;

import java.io.BufferedWriter;
import java.io.PrintWriter;

public class ANNAvgTestStats {
    public AvgStats TrainStats;
    public AvgStats ValidStats;
    public AvgStats TestStats;
    public AvgStats Valid2Stats;
    /**
     * Running total of weight counts from all inputs; getAvgWeights divides it by nfolds.
     */
    public double sum_nweights;
    public int nfolds = 0;


    /**
     * Needs at least one element, because sts[0] alone decides which sets exist; a set missing
     * from the first run is dropped even if later runs have it.
     */
    public ANNAvgTestStats(ANNTestStats[] sts) {
        Stats[] tr_st, va_st, ts_st, va2_st;
        int runs = sts.length;

        if (sts[0].TrainStats != null) tr_st = new Stats[runs];
        else tr_st = null;
        if (sts[0].ValidStats != null) va_st = new Stats[runs];
        else va_st = null;
        if (sts[0].Valid2Stats != null) va2_st = new Stats[runs];
        else va2_st = null;
        if (sts[0].TestStats != null) ts_st = new Stats[runs];
        else ts_st = null;

        sum_nweights = 0;

        for (int i = 0; i < runs; i++) {
            nfolds += sts[i].nfolds;
            if (tr_st != null) tr_st[i] = sts[i].TrainStats;
            if (va_st != null) va_st[i] = sts[i].ValidStats;
            if (va2_st != null) va2_st[i] = sts[i].Valid2Stats;
            if (ts_st != null) ts_st[i] = sts[i].TestStats;
            sum_nweights += sts[i].nweights;
        }

        if (tr_st != null) TrainStats = new AvgStats(tr_st);
        else TrainStats = null;
        if (va_st != null) ValidStats = new AvgStats(va_st);
        else ValidStats = null;
        if (va2_st != null) Valid2Stats = new AvgStats(va2_st);
        else Valid2Stats = null;
        if (ts_st != null) TestStats = new AvgStats(ts_st);
        else TestStats = null;
    }

    /**
     * Gathers sets the same way as the other constructor, but adds each input's sum_nweights,
     * which is already a total, so the totals stay consistent when averages are nested.
     */
    public ANNAvgTestStats(ANNAvgTestStats[] sts) {
        AvgStats[] tr_st, va_st, ts_st, va2_st;

        if (sts[0].TrainStats != null) tr_st = new AvgStats[sts.length];
        else tr_st = null;
        if (sts[0].ValidStats != null) va_st = new AvgStats[sts.length];
        else va_st = null;
        if (sts[0].Valid2Stats != null) va2_st = new AvgStats[sts.length];
        else va2_st = null;
        if (sts[0].TestStats != null) ts_st = new AvgStats[sts.length];
        else ts_st = null;

        sum_nweights = 0;

        for (int i = 0; i < sts.length; i++) {
            nfolds += sts[i].nfolds;
            if (tr_st != null) tr_st[i] = sts[i].TrainStats;
            if (va_st != null) va_st[i] = sts[i].ValidStats;
            if (va2_st != null) va2_st[i] = sts[i].Valid2Stats;
            if (ts_st != null) ts_st[i] = sts[i].TestStats;
            sum_nweights += sts[i].sum_nweights;
        }

        if (tr_st != null) TrainStats = new AvgStats(tr_st);
        else TrainStats = null;
        if (va_st != null) ValidStats = new AvgStats(va_st);
        else ValidStats = null;
        if (va2_st != null) Valid2Stats = new AvgStats(va2_st);
        else Valid2Stats = null;
        if (ts_st != null) TestStats = new AvgStats(ts_st);
        else TestStats = null;

    }

    /**
     * Merges s into this object in place; each set present here is summed with the matching set of
     * s, and the fold and weight totals are added.
     */
    public void sum(ANNAvgTestStats s) {
        if (TrainStats != null) TrainStats.sum(s.TrainStats);
        if (ValidStats != null) ValidStats.sum(s.ValidStats);
        if (Valid2Stats != null) Valid2Stats.sum(s.Valid2Stats);
        if (TestStats != null) TestStats.sum(s.TestStats);

        sum_nweights += s.sum_nweights;
        nfolds += s.nfolds;

    }

    /**
     * Mean weight count per fold, e.g. a total of 120 over 3 folds gives 40; with nfolds 0 the
     * division yields NaN or infinity instead of throwing.
     */
    public double getAvgWeights() {
        return sum_nweights / nfolds;
    }

    /**
     * Training stats are written without a presence check, the other sets only when present; the
     * final flush pushes the text out even though the writer is never closed.
     */
    public void print(BufferedWriter B) throws Exception {
        B.write("TRAINING STATS:\n");
        TrainStats.print(B);

        if (ValidStats != null) {
            B.write("VALIDATION STATS:\n");
            ValidStats.print(B);
        }

        if (Valid2Stats != null) {
            B.write("VALIDATION2 STATS:\n");
            Valid2Stats.print(B);
        }

        if (TestStats != null) {
            B.write("TEST STATS:\n");
            TestStats.print(B);
        }

        B.write("WEIGHTS:" + getAvgWeights());
        B.write("\n");
        B.flush();
    }

    /**
     * Wraps System.out without closing it, so standard output stays usable afterwards.
     */
    public void print() throws Exception {
        PrintWriter P = new PrintWriter(System.out);
        BufferedWriter B = new BufferedWriter(P);
        this.print(B);
    }
}
