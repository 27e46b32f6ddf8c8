/*
 * ANNIndiv wraps a feedforward network (FF) and a training set (Cases) as an individual for the
 * evolutionary engine's Indiv superclass. Operator maps an operator code to a crossover, mutation
 * or local-training method. Most of these methods first copy the parent networks into children
 * made by allocate(), reset their epoch counters, and then edit each child's FFWM weight matrix in
 * place. random_connection and random_weight pick matrix positions, and operate turns one weight
 * into a new random value. The lower/upper fields are shared state: equal limits mean "no range
 * given", which switches initialisation and mutation scales to defaults. Training and greedy
 * crossover read this object's own c, so it must be non-null before those operators run.
 */
package gann;

import ann.Cases;
import ann.FF;
import ann.FFWM;
import ann.Function;
import ann.Layers;
import ann.SANN;
import ann.NNDataMatrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;

import ralrenix.Indiv;
import ralrenix.OpPar;

import utils.MatUtils;

// ---------------------------------------------------------------------------
//	ANNIndiv: Artificial Neural Network individual
// ---------------------------------------------------------------------------

public class ANNIndiv extends Indiv {

    // Feedforward network to adjust
    FF ff;

    // Training set
    Cases c;

    // Range to use for weights
    // to use ANN defaults set both limits to the same value
    double lower, upper;

    // ------------------------------------------------
    // Genetic operators
    // ------------------------------------------------
    public static final int LINE_ONE_PT = 51, // Row based one point xover
            COL_ONE_PT = 52, // Column basad one point xover
            NODE_ONE_PT = 53, // Node based one point xover
            GREEDY_NODE = 54; // Node based greedy xover (2 children)

    /**
     * Operator codes handled by Operator beside the OpPar codes. Java forbids duplicate case
     * labels in one switch, so these values must stay distinct from every OpPar constant used
     * there.
     */
    public static final int BPLAMARCK = 152, // Backprop Lamarck
            QPLAMARCK = 153, // quickprop Lamarck
            RPLAMARCK = 154, // Rprop Lamarck

            MUT_ADD_NODE = 155, // mutation, add random node
            MUT_DEL_NODE = 156, // mutation, del random node
            MUT_ADD_CON = 157, // mutation, add random connection
            MUT_DEL_CON = 158, // mutation, del random connection

    BPMULTISTART = 160, // Backprop Lamarck multistart
    QPMULTISTART = 161, // quickprop Lamarck multistart
    RPMULTISTART = 162, // rprop Lamarck multistart

    BPONEINDIV = 163, // Backprop train
    QPONEINDIV = 164, // quickprop train
    RPONEINDIV = 165;  // rprop train

    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------
    public ANNIndiv() {
    }

    /**
     * Builds a three-layer sigmoid net whose hidden layer is as wide as the input layer, e.g. 4
     * inputs and 2 outputs gives layers {4, 4, 2}. The weight range is [-1, 1].
     */
    public ANNIndiv(Cases cases) {
        c = cases;
        int[] l = {c.inputs(), c.inputs(), c.outputs()};
        ff = new FF(l, Function.SIGMOID, true, true);
        upper = 1.0;
        lower = -1.0;
    }

    /**
     * Takes a copy of ann1 through the FF copy constructor but has no cases, so training operators
     * and greedy_node need setCases first.
     */
    public ANNIndiv(FF ann1) {
        ff = new FF(ann1);
        upper = 1.0;
        lower = -1.0;
        c = null;
    }

    public ANNIndiv(FF ann1, Cases cases) {
        ff = new FF(ann1);
        upper = 1.0;
        lower = -1.0;
        c = cases;
    }

    /**
     * Used by allocate() to make children with the same range and cases. If ll equals ul,
     * initRandom and operate fall back to their default scales.
     */
    public ANNIndiv(double ll, double ul, FF ann1, Cases cases) {
        ff = new FF(ann1, false);
        upper = ul;
        lower = ll;
        c = cases;
    }

    /**
     * Builds the network from the data matrix with nhidden hidden nodes. c is left null here.
     */
    public ANNIndiv(NNDataMatrix dm, int nhidden) {
        ff = new FF(dm, nhidden);
        upper = 1.0;
        lower = -1.0;
    }


    // ------------------------------------------------
    // Methods for Indiv superclass
    // ------------------------------------------------
    public Indiv allocate() {
        // Each child made here shares this individual's Cases and weight range. Operator later
        // overwrites the child's network by copying a parent into it.
        return new ANNIndiv(lower, upper, ff, c);
    }

    /**
     * Any exception from the superclass print is written to standard output instead of being
     * thrown.
     */
    public void print() {
        try {
            super.print();
        } catch (Exception E) {
            System.out.println(E);
        }
    }

    public void setFFCases(FF f, Cases cases) {
        ff = f;
        c = cases;
    }

    public void setFF(FF f) {
        ff = f;
    }

    public FF getFF() {
        return ff;
    }

    public void setCases(Cases cases) {
        c = cases;
    }

    public Cases getCases() {
        return c;
    }

    /**
     * The cast needs the network's weight matrix to be an FFWM. The connection pattern is re-drawn
     * with parameter 0.5.
     */
    public void initRandomTop() {
        FFWM wm = (FFWM) ff.weightmatrix();
        wm.random_connections(0.5);
    }

    // Sets random weights in ANN
    public void initRandom() {
        // Equal limits are the "no range" marker and select gallant_weights. Otherwise weights are
        // drawn between lower and upper.
        if (upper == lower) {
            ff.gallant_weights();
        } else {
            ff.random_weights(lower, upper);
        }
    }


    public void write(BufferedWriter B) throws Exception {
        // Only the network is written; the cases and weight range are not.
        ff.print(B);
    }

    public void read(BufferedReader B) throws Exception {
        // Replaces the network with one parsed from the reader. Range and cases keep their current
        // values.
        ff = new FF(B);
    }

    public boolean equals(Indiv i) {
        // Always false, so no two individuals ever compare equal through this method.
        return false;
    }

    // Create empty structure only
    public void init(int size) {
        // No gene array is used; the FF network holds the whole genotype.
        genes = null;
    }

    // ------------------------------------------------
    // Selects a random connection [0] and destination [1]
    // in the weight matrix
    // ------------------------------------------------
    public void random_connection(FFWM wm, Layers l, boolean shortcuts, boolean biases, int[] P) {
        // Total connections
        int N = l.size(0) * l.size(1);
        // Counts every position that can hold a connection. Example with layers {2, 3, 1} and
        // biases and shortcuts on: 2*3 + 3 + 3*1 + 2*1 + 1 = 15 positions.
        if (biases) N += l.size(1);
        if (l.size() >= 3) {
            N += l.size(1) * l.size(2);
            if (shortcuts) N += l.size(0) * l.size(2);
            if (biases) N += l.size(2);
        }

        // r indexes the positions in a fixed order: biases first, then input-to-hidden, then
        // hidden-to-output, then input-to-output shortcuts.
        int r = MatUtils.irandom(N - 1);

        // i is the index of the first position in the current block, and f marks that P has been
        // filled.
        int i = 0;
        boolean f = false;
        // Single layer
        if (l.size() < 3) {
            // Bias consideration
            if ((biases) && (r < l.size(1))) {
                // Bias positions map to column 0 and row r, where rows count the non-input nodes.
                f = true;
                P[0] = r;
                P[1] = 0;
            } else if (biases) i = l.size(1);

            if (!f) {
                // First layer connections
                if (r < i + l.size(0) * l.size(1)) {
                    f = true;
                    // Row is the destination node and column the source input, shifted by 1 past
                    // the bias column. Example for layers {2, 3, 1} with biases: i = 3, r = 7
                    // gives P = (2, 1).
                    P[0] = (r - i) / l.size(0);
                    P[1] = (r - i) % l.size(0) + 1;
                } else i += l.size(0) * l.size(1);
            }
        } else { // Two layers or more
            // Bias consideration
            if ((biases) && (r < l.size(1) + l.size(2))) {
                // With two or more layers the bias block covers hidden and output rows. Example
                // for {2, 3, 1}: r = 0..3 gives rows 0..3 in column 0.
                f = true;
                P[0] = r;
                P[1] = 0;
            } else if (biases) i = l.size(1) + l.size(2);

            if (!f) {
                // First layer connections
                if (r < i + l.size(0) * l.size(1)) {
                    f = true;
                    // Input-to-hidden positions start at i = size(1) + size(2) when biases are on.
                    // For {2, 3, 1}, r = 4..9, and r = 7 gives P = (1, 2).
                    P[0] = (r - i) / l.size(0);
                    P[1] = (r - i) % l.size(0) + 1;
                } else i += l.size(0) * l.size(1);
            }

            if (!f) {
                // Second layer connections
                if (r < i + l.size(1) * l.size(2)) {
                    f = true;
                    // Output rows come after the size(1) hidden rows, and hidden sources start
                    // after column 0 and the size(0) input columns. For {2, 3, 1}, r = 11 gives i
                    // = 10 and P = (3, 4).
                    P[0] = (r - i) / l.size(1) + l.size(1);
                    P[1] = (r - i) % l.size(1) + l.size(0) + 1;
                } else i += l.size(1) * l.size(2);
            }


            if (!f) {
                // connections from first to second layer if necessary
                P[0] = (r - i) / l.size(0) + l.size(1);
                P[1] = (r - i) % l.size(0) + 1;
            }
        }
    }


    // Returns the position of a randomly selected weight
    public void random_weight(FFWM wm, Layers l, int[] P) {
        // Total connections
        int W = wm.weights();

        // a is the ordinal of the connected cell to find. The matrix is scanned row by row and
        // only cells whose connection flag is set are counted.
        int a = MatUtils.irandom(W - 1);
        boolean stop = false;
        int X = wm.Xsize(), Y = wm.Ysize();

        int k = 0, i = 0, j = 0;
        // Both counters are still incremented after the hit, which is why P below subtracts 1 from
        // each.
        while (!stop && i < Y) {
            j = 0;
            while (!stop && j < X) {
                if (wm.connection(i, j)) {
                    if (a == k) stop = true;
                    else k++;
                }
                j++;
            }
            i++;
        }

        // Example with X = 3, connected cells (0,1), (1,0), (1,2) and a = 1: the scan stops at
        // (1,0) and leaves i = 2, j = 1, so P = (1, 0).
        P[0] = i - 1;
        P[1] = j - 1;
    }


    // ------------------------------------------------
    // Applies mutation operator OP to weight w.
    // Maximum value depending on current weights range
    // ------------------------------------------------
    public double operate(int OP, double w) {
        // Any OP not listed below returns 0.0.
        double res = 0.0;

        switch (OP) {
            // Weight mutation (uniform, one parent)
            case OpPar.MUT_PERT:
                // The spread is one eighth of the weight range. With no range the default width 2
                // is used, giving 0.25, and a range of [-2, 2] gives 0.5.
                double D = 8.0;
                if (upper == lower)
                    res = w + MatUtils.normal(0.0, 2.0 / D);
                else
                    res = w + MatUtils.normal(0.0, (upper - lower) / D);
                break;

            // Weight mutation (gaussian, one parent)
            case OpPar.MUT_MULT:
                // Scales the weight by a normal factor centred on 1 with spread 0.5, so zero
                // weights stay zero.
                D = 0.5;
                res = w * MatUtils.normal(1.0, D);
                break;

            // Weight ranomization (one parent)
            case OpPar.MUT_RANDOM:
                // Replaces the weight with a uniform draw in [-1, 1) when no range is given,
                // otherwise in [lower, upper).
                if (upper == lower)  // no range given
                    res = -1.0 + 2.0 * Math.random();
                else
                    res = lower + (upper - lower) * Math.random();
                break;

            // Weight mutation (Cauchy, one parent)
            case OpPar.MUT_CAUCHY:
                // Same scale rule as MUT_PERT, but with a Cauchy draw.
                D = 8.0;
                if (upper == lower)
                    res = w + MatUtils.cauchy(0.0, 2.0 / D);
                else
                    res = w + MatUtils.cauchy(0.0, (upper - lower) / D);
                break;
        }
        return res;
    }

    // ------------------------------------------------
    // Weight mutation operator for ANNs
    // Mutates randomly chosen weights according to OP
    // Parameters:
    //  OP: operator to use
    //   N: divisor for the maximum number of mutated weights
    // ------------------------------------------------
    public void mut_weight(int OP, ANNIndiv original,
                           ANNIndiv mutated, int N) {
        // The child network is overwritten by the parent, so only the mutations below differ from
        // the parent.
        FF fo = mutated.ff;
        fo.copy(original.ff);

        // Reset epoch counter
        fo.set_epoch(0);
        FFWM wm = (FFWM) fo.weightmatrix();

        int W = wm.weights();
        // With no weights the child stays an unmutated copy.
        if (W <= 0) return;

        // N caps the number of mutation draws at about W/N. Example: W = 20 and N = 4 gives N1 =
        // irandom(5) + 1, so at least one draw. Operator always passes N >= 1, which avoids
        // division by zero.
        int N1 = MatUtils.irandom(W / N) + 1;


        // Creates a mask for mutation points
        boolean[] ar = new boolean[W];
        for (int l = 0; l < W; l++) ar[l] = false;
        // Positions are drawn with replacement, so duplicate draws mutate fewer than N1 distinct
        // weights.
        for (int l = 0; l < N1; l++) {
            ar[MatUtils.irandom(W - 1)] = true;
        }

        // - Perform mutations
        int j = 0, k = 0;
        int X = wm.Xsize(), Y = wm.Ysize();

        for (int i = 0; i < Y; i++)
            for (j = 0; j < X; j++)
                if (wm.connection(i, j)) {
                    // k counts only connected cells in row-major order, so mask slot k refers to
                    // the k-th connected weight. This relies on weights() equalling the number of
                    // connected cells.
                    if (ar[k]) {
                        wm.setweight(i, j, operate(OP, wm.weight(i, j)));
                    }
                    k++;
                }
    }


    // --------------------------------------------
    // Mutates by toggling N randomly chosen connections
    // --------------------------------------------------------------

    public void mut_bin(ANNIndiv original, ANNIndiv mutated, int N) {
        // Structural mutation starts from a copy of the parent, just like weight mutation.
        FF fo = mutated.ff;
        fo.copy(original.ff);

        // Reset epoch counter
        fo.set_epoch(0);
        FFWM wm = (FFWM) fo.weightmatrix();
        Layers l = fo.layers();

        int[] P = new int[2];

        // Each of the N draws flips one position. Drawing the same position twice restores it, so
        // the net change can be smaller than N.
        for (int j = 0; j < N; j++) {
            random_connection(wm, l, true, true, P);
            int y = P[0];
            int x = P[1];

            // Toggle connection value
            wm.setconnection(y, x, !(wm.connection(y, x)));
        }
    }


    // ------------------------------------------------
    // Adds N nodes to the hidden layer
    // ------------------------------------------------
    public void mut_add_node(ANNIndiv original, ANNIndiv mutated, int N) {
        // The child is a copy of the parent with N extra hidden nodes, each added through
        // addHiddenNode(1.0).
        FF fo = mutated.ff;
        fo.copy(original.ff);
        fo.set_epoch(0);

        for (int i = 0; i < N; i++) fo.addHiddenNode(1.0);
    }

    // ------------------------------------------------
    // Removes N random nodes from the hidden layer
    // ------------------------------------------------
    public void mut_del_node(ANNIndiv original, ANNIndiv mutated, int N) {
        // Removes N hidden nodes chosen by the network itself, starting from a copy of the parent.
        FF fo = mutated.ff;
        fo.copy(original.ff);
        fo.set_epoch(0);

        for (int i = 0; i < N; i++) fo.deleteRandomHiddenNode();
    }

    // ------------------------------------------------
    // Adds a random connection (maximum of N)
    // ------------------------------------------------
    public void mut_add_con(ANNIndiv original, ANNIndiv mutated, int N) {
        FF fo = mutated.ff;
        fo.copy(original.ff);
        fo.set_epoch(0);
        FFWM wm = (FFWM) fo.weightmatrix();
        Layers l = fo.layers();

        int[] P = new int[2];

        for (int j = 0; j < N; j++) {
            // Add (if possible, not selecting occupied positions)
            int atts = 0, y, x;
            // Up to 10 draws look for an unconnected position. If all 10 hit connected cells, the
            // set below leaves the matrix unchanged, so at most N connections are added.
            do {
                random_connection(wm, l, true, true, P);
                y = P[0];
                x = P[1];
                atts++;
            } while ((wm.connection(y, x)) && (atts < 10));
            wm.setconnection(y, x, true);
        }
    }

    // ------------------------------------------------
    // Removes a random connection (maximum of N)
    // ------------------------------------------------
    public void mut_del_con(ANNIndiv original, ANNIndiv mutated, int N) {
        FF fo = mutated.ff;
        fo.copy(original.ff);
        fo.set_epoch(0);
        FFWM wm = (FFWM) fo.weightmatrix();
        Layers l = fo.layers();

        int[] P = new int[2];

        for (int j = 0; j < N; j++) {
            // Delete (if possible, selecting occupied positions)
            int atts = 0, y, x;
            // Up to 10 draws look for a connected position. If none is found, clearing an already
            // empty cell changes nothing, so at most N connections are removed.
            do {
                random_connection(wm, l, true, true, P);
                y = P[0];
                x = P[1];
                atts++;
            } while ((!(wm.connection(y, x))) && (atts < 10));
            wm.setconnection(y, x, false);
        }
    }


    // ---------------------------------------------
    // Lamarckian training using a local training
    // algorithm of the selected class
    // Parameter alg selects the algorithm to use
    // ---------------------------------------------
    public void lamarck(ANNIndiv original, ANNIndiv mutated, int epochs, int alg) {
        // Algorithm parameters
        double[] algpar = new double[4];
        // algpar slot 1 depends on alg: 50 for Rprop, 1.75 for Quickprop and 0 for the rest. Slot
        // 0 is always 0.1.
        algpar[0] = 0.1;

        if (alg == SANN.Rprop) algpar[1] = 50;
        else if (alg == SANN.Quickprop) algpar[1] = 1.75;
        else algpar[1] = 0.0;
        algpar[2] = 0.0;
        algpar[3] = 0.0;

        // The caller's epochs becomes the maximum epoch count. The time limit is effectively
        // unbounded here.
        int minep = 0, maxep = epochs, strip = 5;
        double alfa = 25, pklimit = -0.01;
        int maxtime = Integer.MAX_VALUE;
        double minerr = -1.0;

        // earlystopping reads these seven values by position, so their order is part of the call
        // contract.
        double[] early = new double[7];
        early[0] = minep;
        early[1] = maxep;
        early[2] = strip;
        early[3] = alfa;
        early[4] = pklimit;
        early[5] = maxtime;
        early[6] = minerr;

        // Crossvalidation parameters
        int emethod = Cases.Alltr, test = 0, empar = 0;
        int shuffle = 0, jitter = 0, allrandom = 0;
        int samples = 10;

        // Training uses Cases.Alltr with the other cross-validation switches off. The slot order
        // again matters to earlystopping.
        int[] cpar = new int[7];
        cpar[0] = emethod;
        cpar[1] = test;
        cpar[2] = empar;
        cpar[3] = shuffle;
        cpar[4] = jitter;
        cpar[5] = allrandom;
        cpar[6] = samples;

        FF fo = mutated.ff;
        // The parent is copied into the child before training, so the parent's network is left
        // untouched.
        fo.copy(original.ff);
        fo.set_epoch(0);

        utils.Error err = new utils.Error(3);
        // Trains on this object's own c, not original.c, so the receiving individual must hold the
        // cases.
        fo.earlystopping(early, c, cpar, alg, algpar, err, 0);
    }


    // ---------------------------------------------
    // Trains the given individual in place using a
    // local training algorithm of the selected class
    // Parameter alg selects the algorithm to use
    // ---------------------------------------------
    public void oneindivtrain(ANNIndiv original, int maxtime, int alg) {
        // Algorithm parameters
        double[] algpar = new double[4];
        algpar[0] = 0.1;

        if (alg == SANN.Rprop) algpar[1] = 50;
        else if (alg == SANN.Quickprop) algpar[1] = 1.75;
        else algpar[1] = 0.0;
        algpar[2] = 0.0;
        algpar[3] = 0.0;

        // Here the caller's maxtime bounds the run, together with an epoch cap of 500000 and a
        // pklimit of -1 instead of -0.01.
        int minep = 0, maxep = 500000, strip = 5;
        double alfa = 25, pklimit = -1;
        double minerr = -1.0;

        double[] early = new double[7];
        early[0] = minep;
        early[1] = maxep;
        early[2] = strip;
        early[3] = alfa;
        early[4] = pklimit;
        early[5] = maxtime;
        early[6] = minerr;

        // Crossvalidation parameters
        int emethod = Cases.Alltr, test = 0, empar = 0;
        int shuffle = 0, jitter = 0, allrandom = 0;
        int samples = 10;

        int[] cpar = new int[7];
        cpar[0] = emethod;
        cpar[1] = test;
        cpar[2] = empar;
        cpar[3] = shuffle;
        cpar[4] = jitter;
        cpar[5] = allrandom;
        cpar[6] = samples;

        // No copy is made: the network of original is trained in place, which is why Operator
        // returns the parent itself for the ONEINDIV codes.
        FF fo = original.ff;
        fo.set_epoch(0);

        utils.Error err = new utils.Error(3);
        fo.earlystopping(early, c, cpar, alg, algpar, err, 0);
    }


    // ---------------------------------------------
    // Random restart strategy using a local
    // training algorithm of the selected class
    // Parameter alg selects the algorithm to use
    // ---------------------------------------------
    public void multistart(ANNIndiv original, ANNIndiv mutated, int maxtime, int alg) {
        // Algorithm parameters
        double[] algpar = new double[4];
        algpar[0] = 0.1;

        if (alg == SANN.Rprop) algpar[1] = 50;
        else if (alg == SANN.Quickprop) algpar[1] = 1.75;
        else algpar[1] = 0.0;
        algpar[2] = 0.0;
        algpar[3] = 0.0;

        // The epoch cap is fixed at 100000 and the caller's value is the time limit. strip is 10
        // here instead of 5.
        int epochs = 100000;
        int minep = 0, maxep = epochs, strip = 10;
        double alfa = 25, pklimit = -0.01;
        double minerr = -1.0;

        double[] early = new double[7];
        early[0] = minep;
        early[1] = maxep;
        early[2] = strip;
        early[3] = alfa;
        early[4] = pklimit;
        early[5] = maxtime;
        early[6] = minerr;

        // Crossvalidation parameters
        int emethod = Cases.Alltr, test = 0, empar = 0;
        int shuffle = 0, jitter = 0, allrandom = 0;
        int samples = 10;

        int[] cpar = new int[7];
        cpar[0] = emethod;
        cpar[1] = test;
        cpar[2] = empar;
        cpar[3] = shuffle;
        cpar[4] = jitter;
        cpar[5] = allrandom;
        cpar[6] = samples;

        FF fo = mutated.ff;
        fo.copy(original.ff);
        fo.set_epoch(0);

        utils.Error err = new utils.Error(3);
        // Records the training error of the unchanged copy so the restart can be compared against
        // it.
        double best = fo.error(err, c, Cases.TRAINING);

        // Starting point
        if (upper == lower)  // no range given
            fo.gallant_weights();
        else
            fo.random_weights(lower, upper);

        // Training
        fo.earlystopping(early, c, cpar, alg, algpar, err, 0);

        double actual = fo.error(err, c, Cases.TRAINING);
        // If the restarted net ends up worse, the child reverts to the parent's weights. Ties keep
        // the retrained net.
        if (best < actual) {
            fo.copy(original.ff);
            fo.set_epoch(0);
        }
        best = fo.error(err, c, Cases.TRAINING);
    }


    // ------------------------------------------------
    // Single point Xover
    // ------------------------------------------------
    public void one_pt(ANNIndiv p1, ANNIndiv p2, ANNIndiv s1, ANNIndiv s2) {
        // Both children start as copies of their own parent, so only the pasted span differs.
        FF fp1 = p1.ff, fp2 = p2.ff, fs1 = s1.ff, fs2 = s2.ff;
        fs1.copy(p1.ff);
        fs1.set_epoch(0);
        fs2.copy(p2.ff);
        fs2.set_epoch(0);
        FFWM wp1 = (FFWM) fp1.weightmatrix(), wp2 = (FFWM) fp2.weightmatrix(), ws1 = (FFWM) fs1.weightmatrix(), ws2 = (FFWM) fs2.weightmatrix();
        Layers l = fp1.layers();
        int y1, x1;

        int[] P = new int[2];

        // (0,0) is never used as the cut point, so the pasted span never starts at the first cell.
        do {
            random_connection(wp1, l, true, true, P);
            y1 = P[0];
            x1 = P[1];
        } while ((y1 == 0) && (x1 == 0));
        // s2 gets p1's cells from the cut to the last cell and s1 gets p2's, which gives each
        // child one parent's head and the other's tail.
        ws2.copy(wp1, y1, x1, wp1.Ysize() - 1, wp1.Xsize() - 1);
        ws1.copy(wp2, y1, x1, wp2.Ysize() - 1, wp2.Xsize() - 1);
    }

    // ------------------------------------------------
    // Two point Xover
    // ------------------------------------------------
    public void two_pt(ANNIndiv p1, ANNIndiv p2, ANNIndiv s1, ANNIndiv s2) {
        FF fp1 = p1.ff, fp2 = p2.ff, fs1 = s1.ff, fs2 = s2.ff;
        fs1.copy(p1.ff);
        fs1.set_epoch(0);
        fs2.copy(p2.ff);
        fs2.set_epoch(0);
        FFWM wp1 = (FFWM) fp1.weightmatrix(), wp2 = (FFWM) fp2.weightmatrix(), ws1 = (FFWM) fs1.weightmatrix(), ws2 = (FFWM) fs2.weightmatrix();
        Layers l = fp1.layers();
        int y1 = 0, x1 = 0, y2 = 0, x2 = 0;
        // Chooses the crossover points
        // example with the A matrix
        // X  X  o  o  o      o  o  o  o  o
        // X  X  o  o  o  or  o  X  X  X  o
        // o  o  o  o  o  (o) o  X  X  X  o
        // o  o  o  o  o      o  o  o  o  o


        int[] P = new int[2];

        do {
            random_connection(wp1, l, true, true, P);
            y1 = P[0];
            x1 = P[1];
        } while ((y1 == 0) && (x1 == 0));

        // The second point must differ from the first and also avoids (0,0).
        do {
            random_connection(wp1, l, true, true, P);
            y2 = P[0];
            x2 = P[1];
        } while (((y1 == y2) && (x1 == x2)) || ((y2 == 0) && (x2 == 0)));

        // Orders the two points in row-major order. Example: (3,1) and (1,4) are swapped so the
        // span runs from (1,4) to (3,1).
        if ((y1 > y2) || ((y1 == y2) && (x1 > x2))) {
            int aux = y2;
            y2 = y1;
            y1 = aux;
            aux = x2;
            x2 = x1;
            x1 = aux;
        }

        // Do the pasting
        ws1.copy(wp2, y1, x1, y2, x2);
        ws2.copy(wp1, y1, x1, y2, x2);
    }

    // ------------------------------------------------
    // Uniform crossover
    // ------------------------------------------------
    public void uniform_cx(ANNIndiv p1, ANNIndiv p2, ANNIndiv s1, ANNIndiv s2) {
        FF fp1 = p1.ff, fp2 = p2.ff, fs1 = s1.ff, fs2 = s2.ff;
        fs1.copy(p1.ff);
        fs1.set_epoch(0);
        fs2.copy(p2.ff);
        fs2.set_epoch(0);
        FFWM wp1 = (FFWM) fp1.weightmatrix(), wp2 = (FFWM) fp2.weightmatrix(), ws1 = (FFWM) fs1.weightmatrix(), ws2 = (FFWM) fs2.weightmatrix();
        int s = 0;
        boolean stop = false;
        int x = wp1.Xsize();

        // One random bit is drawn for each connected weight of p1. The mask is indexed only at
        // p1's connected cells.
        boolean[] mask = create_mask(wp1.weights());

        for (int k = 0; stop == false; k++) {
            // k walks the matrix row by row: i is the column and j is the row.
            int i = k % x, j = k / x;

            // End of the matrix (stop) 
            if ((j == wp1.Ysize() - 1) && (i == wp1.Xsize() - 1)) stop = true;
            else { // Middle of the matrix (process)
                if (wp1.connection(j, i)) {

                    // A true bit keeps each child's own parent's gene. A false bit makes the two
                    // children exchange that cell, including its connection flag.
                    if (mask[s]) {
                        ws1.set(j, i, wp1.connection(j, i), wp1.weight(j, i));
                        ws2.set(j, i, wp2.connection(j, i), wp2.weight(j, i));
                    } else {
                        ws2.set(j, i, wp1.connection(j, i), wp1.weight(j, i));
                        ws1.set(j, i, wp2.connection(j, i), wp2.weight(j, i));
                    }
                    s++;
                }
            }
        }
    }

    // ------------------------------------------------
    // Arithmetic crossover
    // ------------------------------------------------
    public void arit_cx(ANNIndiv p1, ANNIndiv p2, ANNIndiv s1, ANNIndiv s2) {
        FF fp1 = p1.ff, fp2 = p2.ff, fs1 = s1.ff, fs2 = s2.ff;
        fs1.copy(p1.ff);
        fs1.set_epoch(0);
        fs2.copy(p2.ff);
        fs2.set_epoch(0);
        FFWM wp1 = (FFWM) fp1.weightmatrix(), wp2 = (FFWM) fp2.weightmatrix(), ws1 = (FFWM) fs1.weightmatrix(), ws2 = (FFWM) fs2.weightmatrix();
        boolean stop = false;
        int x = wp1.Xsize();

        // One mixing factor in [0, 1) is used for every cell.
        double alfa = Math.random();

        for (int k = 0; stop == false; k++) {
            int i = k % x, j = k / x;

            // End of the matrix (stop)
            if ((j == wp1.Ysize() - 1) && (i == wp1.Xsize() - 1)) stop = true;
            else { // Middle of the matrix (process)
                // Process
                ws1.set(j, i, wp1.connection(j, i), wp1.weight(j, i) * alfa + wp2.weight(j, i) * (1.0 - alfa));
                // Each child is a weighted mean that leans toward its own parent by alfa. Example:
                // alfa = 0.25, w1 = 2 and w2 = -2 give s1 = -1 and s2 = 1. Connection flags come
                // from each child's own parent.
                ws2.set(j, i, wp2.connection(j, i), wp2.weight(j, i) * alfa + wp1.weight(j, i) * (1.0 - alfa));
            }
        }
    }


    // ------------------------------------------------
    // Summing/diference crossover
    // ------------------------------------------------
    public void sum_cx(ANNIndiv p1, ANNIndiv p2, ANNIndiv s1, ANNIndiv s2) {
        FF fp1 = p1.ff, fp2 = p2.ff, fs1 = s1.ff, fs2 = s2.ff;
        fs1.copy(p1.ff);
        fs1.set_epoch(0);
        fs2.copy(p2.ff);
        fs2.set_epoch(0);
        FFWM wp1 = (FFWM) fp1.weightmatrix(), wp2 = (FFWM) fp2.weightmatrix(), ws1 = (FFWM) fs1.weightmatrix(), ws2 = (FFWM) fs2.weightmatrix();
        boolean stop = false;
        int x = wp1.Xsize();

        for (int k = 0; stop == false; k++) {
            int i = k % x, j = k / x;

            // End of the matrix (stop)
            if ((j == wp1.Ysize() - 1) && (i == wp1.Xsize() - 1)) stop = true;
            else { // Middle of the matrix (process)
                // Process
                ws1.set(j, i, wp1.connection(j, i), wp1.weight(j, i) + wp2.weight(j, i));
                // s1 gets the sum and s2 the difference of the parent weights. Example: 0.5 and
                // 0.2 give 0.7 and 0.3. s2 keeps p2's connection flag.
                ws2.set(j, i, wp2.connection(j, i), wp1.weight(j, i) - wp2.weight(j, i));
            }
        }
    }


    // ------------------------------------------------
    // One point crossover that swaps rows
    // ------------------------------------------------
    public void line_one_pt(ANNIndiv p1, ANNIndiv p2, ANNIndiv s1, ANNIndiv s2) {
        FF fp1 = p1.ff, fp2 = p2.ff, fs1 = s1.ff, fs2 = s2.ff;
        fs1.copy(p1.ff);
        fs1.set_epoch(0);
        fs2.copy(p2.ff);
        fs2.set_epoch(0);
        FFWM wp1 = (FFWM) fp1.weightmatrix(), wp2 = (FFWM) fp2.weightmatrix(), ws1 = (FFWM) fs1.weightmatrix(), ws2 = (FFWM) fs2.weightmatrix();
        int Y = wp1.Ysize(), X = wp1.Xsize();

        // Crossover along row
        int pty = MatUtils.irandom(Y - 2) + 1;
        int i = 0, j = 0;

        // Also from input to output
        for (i = pty; i < Y; i++)
            for (j = 0; j < X; j++) {
                ws1.set(i, j, wp2.connection(i, j), wp2.weight(i, j));
                ws2.set(i, j, wp1.connection(i, j), wp1.weight(i, j));
            }
    }

    // ------------------------------------------------
    // One point crossover that swaps columns
    // ------------------------------------------------
    public void col_one_pt(ANNIndiv p1, ANNIndiv p2, ANNIndiv s1, ANNIndiv s2) {
        FF fp1 = p1.ff, fp2 = p2.ff, fs1 = s1.ff, fs2 = s2.ff;
        fs1.copy(p1.ff);
        fs1.set_epoch(0);
        fs2.copy(p2.ff);
        fs2.set_epoch(0);
        FFWM wp1 = (FFWM) fp1.weightmatrix(), wp2 = (FFWM) fp2.weightmatrix(), ws1 = (FFWM) fs1.weightmatrix(), ws2 = (FFWM) fs2.weightmatrix();
        int Y = wp1.Ysize(), X = wp1.Xsize();
        // MAX is the last column that may be exchanged. The final outputs columns are never
        // touched. Example: X = 8 and 2 outputs give MAX = 5.
        int MAX = X - 1 - fp1.outputs();

        // Crossover along cols
        int ptx = MatUtils.irandom(MAX - 1) + 1;
        int i = 0, j = 0;

        // Also from input to output
        for (j = ptx; j <= MAX; j++)
            for (i = 0; i < Y; i++) {
                ws1.set(i, j, wp2.connection(i, j), wp2.weight(i, j));
                ws2.set(i, j, wp1.connection(i, j), wp1.weight(i, j));
            }
    }


    // ------------------------------------------------
    // One point crossover along nodes
    // ------------------------------------------------
    public void node_one_pt(ANNIndiv p1, ANNIndiv p2, ANNIndiv s1, ANNIndiv s2) {
        FF fp1 = p1.ff, fp2 = p2.ff, fs1 = s1.ff, fs2 = s2.ff;
        fs1.copy(p1.ff);
        fs1.set_epoch(0);
        fs2.copy(p2.ff);
        fs2.set_epoch(0);
        FFWM wp1 = (FFWM) fp1.weightmatrix(), wp2 = (FFWM) fp2.weightmatrix(), ws1 = (FFWM) fs1.weightmatrix(), ws2 = (FFWM) fs2.weightmatrix();
        int nodes = fp1.size(), inputs = fp1.inputs(), outputs = fp1.outputs();
        Layers l = fp1.layers();
        int N, Max = l.size(1) - 1, layer;
        // Needs a hidden layer with at least two nodes; otherwise the children stay plain copies
        // of their parents.
        if (l.size() <= 1 || Max < 1) return;

        // Redraws until N lies past the first hidden node index, so the first hidden node is never
        // the cut.
        do {
            // Choose a random node for x-over
            N = MatUtils.irandom(Max) + inputs;
        } while (N <= inputs);
        layer = l.layer(N);

        int Y = wp1.Ysize(), X = wp1.Xsize();
        int i, j;
        // First deal with the nodes
        int L = l.node(layer, l.size(layer) - 1) + 1;
        // Exchanges whole nodes from N to the last node of N's layer, using the layer-aware copy.
        for (i = N; i < L; i++) {
            ws1.copy(wp2, i, l);
            ws2.copy(wp1, i, l);
        }

        // Copy also the rest of the nodes but only from 0..j-1
        // this code also takes care of the input...
        for (j = l.y(i); j < Y; j++) {
            ws1.copy(wp2, j, 0, j, inputs + 1);
            ws2.copy(wp1, j, 0, j, inputs + 1);

        }
    }


    // ------------------------------------------------
    // Greedy node-based crossover
    // ------------------------------------------------
    public void greedy_node(ANNIndiv p1, ANNIndiv p2, ANNIndiv s1, ANNIndiv s2) {
        FF fp1 = p1.ff, fp2 = p2.ff, fs1 = s1.ff, fs2 = s2.ff;
        fs1.copy(p1.ff);
        fs1.set_epoch(0);
        fs2.copy(p2.ff);
        fs2.set_epoch(0);
        FFWM wp1 = (FFWM) fp1.weightmatrix(), wp2 = (FFWM) fp2.weightmatrix(), ws1 = (FFWM) fs1.weightmatrix(), ws2 = (FFWM) fs2.weightmatrix();
        int nodes = fp1.size(), inputs = fp1.inputs(), outputs = fp1.outputs();
        // N is a non-input node index, and only its layer matters: every node of that layer is
        // then tried.
        int N = MatUtils.irandom(nodes - inputs) + inputs;
        Layers l = fp1.layers();
        int Max = l.size(), layer;

        // Choose a random node for x-over
        layer = l.layer(N);

        int Y = wp1.Ysize(), X = wp1.Xsize();

        // Try out all the nodes x-overs for this node in the layer
        // choose the variants 1 and 2 with the min error
        // First deal with the nodes
        int L = l.node(layer, l.size(layer) - 1) + 1;

        // Search for the two minimum error x-overs
        double min1 = Double.MAX_VALUE, min2 = Double.MAX_VALUE, fit1, fit2;
        int nmin1 = 0, nmin2 = 0;

        utils.Error E = new utils.Error(1);
        // Each node of the layer is swapped in from the other parent, scored on the training set,
        // and swapped back. This costs two error evaluations per node and needs c to be set.
        for (int i = l.node(layer, 0); i < L; i++) {
            ws1.copy(wp2, i, l);
            ws2.copy(wp1, i, l);

            fit1 = fs1.error(E, c, Cases.TRAINING);
            // The strict comparison keeps the earliest node when errors tie. If no error is below
            // Double.MAX_VALUE, the index stays 0.
            if (min1 > fit1) {
                nmin1 = i;
                min1 = fit1;
            }
            fit2 = fs2.error(E, c, Cases.TRAINING);
            if (min2 > fit2) {
                nmin2 = i;
                min2 = fit2;
            }

            // Return to the original state
            ws1.copy(wp1, i, l);
            ws2.copy(wp2, i, l);
        }

        // Only the best-scoring node exchange for each child is kept, and the two children may
        // pick different nodes.
        ws1.copy(wp2, nmin1, l);
        ws2.copy(wp1, nmin2, l);
    }


    // ------------------------------------------------
    // Problem dependent operator
    // ------------------------------------------------
    public Indiv[] Operator(Indiv[] parents, int in, int out, OpPar pars)
            throws Exception {
        // One child per requested output is allocated from the first parent. The crossover
        // branches write res[0] and res[1], so out must be at least 2 for them.
        Indiv[] res = new ANNIndiv[out];

        for (int i = 0; i < out; i++)
            res[i] = (ANNIndiv) parents[0].allocate();

        switch (pars.getOperator()) {
            // Crossovers
            case OpPar.ONE_PT:
                one_pt((ANNIndiv) parents[0], (ANNIndiv) parents[1],
                        (ANNIndiv) res[0], (ANNIndiv) res[1]);
                break;
            case OpPar.TWO_PT:
                two_pt((ANNIndiv) parents[0], (ANNIndiv) parents[1],
                        (ANNIndiv) res[0], (ANNIndiv) res[1]);
                break;
            case OpPar.UNIF:
                uniform_cx((ANNIndiv) parents[0], (ANNIndiv) parents[1],
                        (ANNIndiv) res[0], (ANNIndiv) res[1]);
                break;
            case OpPar.ARIT_CX:
                arit_cx((ANNIndiv) parents[0], (ANNIndiv) parents[1],
                        (ANNIndiv) res[0], (ANNIndiv) res[1]);
                break;
            case OpPar.SUM_CX:
                sum_cx((ANNIndiv) parents[0], (ANNIndiv) parents[1],
                        (ANNIndiv) res[0], (ANNIndiv) res[1]);
                break;
            case LINE_ONE_PT:
                line_one_pt((ANNIndiv) parents[0], (ANNIndiv) parents[1],
                        (ANNIndiv) res[0], (ANNIndiv) res[1]);
                break;
            case COL_ONE_PT:
                col_one_pt((ANNIndiv) parents[0], (ANNIndiv) parents[1],
                        (ANNIndiv) res[0], (ANNIndiv) res[1]);
                break;
            case NODE_ONE_PT:
                node_one_pt((ANNIndiv) parents[0], (ANNIndiv) parents[1],
                        (ANNIndiv) res[0], (ANNIndiv) res[1]);
                break;
            case GREEDY_NODE:
                greedy_node((ANNIndiv) parents[0], (ANNIndiv) parents[1],
                        (ANNIndiv) res[0], (ANNIndiv) res[1]);
                break;

            // Weight mutations
            case OpPar.MUT_PERT: {
                // Radii of 1 or less mean a divisor of 1, which allows up to about all weights to
                // be mutated. A larger radius divides that maximum.
                int max = 1;
                // Mutatio one point for weight radius = max
                if (pars.getRadius() > 1) max = pars.getRadius();
                mut_weight(OpPar.MUT_PERT, (ANNIndiv) parents[0], (ANNIndiv) res[0], max);
            }
            break;

            case OpPar.MUT_MULT: {
                int max = 1;
                // Mutation one point for weight radius = max
                if (pars.getRadius() > 1) max = pars.getRadius();
                mut_weight(OpPar.MUT_MULT, (ANNIndiv) parents[0], (ANNIndiv) res[0], max);
            }
            break;

            case OpPar.MUT_RANDOM: {
                int max = 1;
                if (pars.getRadius() > 1) max = pars.getRadius();
                mut_weight(OpPar.MUT_RANDOM, (ANNIndiv) parents[0], (ANNIndiv) res[0], max);
            }
            break;

            case OpPar.MUT_CAUCHY: {
                int max = 1;
                if (pars.getRadius() > 1) max = pars.getRadius();
                mut_weight(OpPar.MUT_CAUCHY, (ANNIndiv) parents[0], (ANNIndiv) res[0], max);
            }
            break;

            // Structure mutations
            case OpPar.MUT_BIN: {
                int max;
                // With no radius the count comes from this object's own network, not the parent's.
                // Example: 42 weights gives 42 / 5 + 1 = 9 toggles.
                if (pars.getRadius() > 1) max = pars.getRadius();
                else max = ff.weights() / 5 + 1;
                mut_bin((ANNIndiv) parents[0], (ANNIndiv) res[0], max);
            }
            break;
            case MUT_ADD_NODE: {
                int max = 1;
                if (pars.getRadius() > 1) max = pars.getRadius();
                mut_add_node((ANNIndiv) parents[0], (ANNIndiv) res[0], max);
            }
            break;
            case MUT_DEL_NODE: {
                int max = 1;
                if (pars.getRadius() > 1) max = pars.getRadius();
                mut_del_node((ANNIndiv) parents[0], (ANNIndiv) res[0], max);
            }
            break;
            case MUT_ADD_CON: {
                int max;
                if (pars.getRadius() > 1) max = pars.getRadius();
                else max = ff.weights() / 5 + 1;
                mut_add_con((ANNIndiv) parents[0], (ANNIndiv) res[0], max);
            }
            break;
            case MUT_DEL_CON: {
                int max;
                if (pars.getRadius() > 1) max = pars.getRadius();
                else max = ff.weights() / 5 + 1;
                mut_del_con((ANNIndiv) parents[0], (ANNIndiv) res[0], max);
            }
            break;

            case BPLAMARCK: {
                // The radius is passed as the epoch limit for Lamarckian training.
                lamarck((ANNIndiv) parents[0], (ANNIndiv) res[0], pars.getRadius(), SANN.Backprop);
            }
            break;
            case QPLAMARCK: {
                lamarck((ANNIndiv) parents[0], (ANNIndiv) res[0], pars.getRadius(), SANN.Quickprop);
            }
            break;
            case RPLAMARCK: {
                lamarck((ANNIndiv) parents[0], (ANNIndiv) res[0], pars.getRadius(), SANN.Rprop);
            }
            break;
            case BPMULTISTART: {
                // The radius is passed as the time limit for the random-restart run.
                multistart((ANNIndiv) parents[0], (ANNIndiv) res[0], pars.getRadius(), SANN.Backprop);
            }
            break;
            case QPMULTISTART: {
                multistart((ANNIndiv) parents[0], (ANNIndiv) res[0], pars.getRadius(), SANN.Quickprop);
            }
            break;
            case RPMULTISTART: {
                multistart((ANNIndiv) parents[0], (ANNIndiv) res[0], pars.getRadius(), SANN.Rprop);
            }
            break;
            case BPONEINDIV: {
                // The allocated child is dropped: the parent itself is returned after being
                // trained in place.
                res[0] = parents[0];
                oneindivtrain((ANNIndiv) res[0], pars.getRadius(), SANN.Backprop);
            }
            break;
            case QPONEINDIV: {
                res[0] = parents[0];
                oneindivtrain((ANNIndiv) res[0], pars.getRadius(), SANN.Quickprop);
            }
            break;
            case RPONEINDIV: {
                res[0] = parents[0];
                oneindivtrain((ANNIndiv) res[0], pars.getRadius(), SANN.Rprop);
            }
            break;
            default:
                // Any code not handled above is rejected with an exception.
                throw (new Exception("Class ANNIndiv: Invalid genetic operator"));
        }
        return res;
    }


    void copy(FF f1) {
        // Copies f1 into the existing network object instead of replacing the reference.
        ff.copy(f1);
    }

    // ---------------------------------------------
    // Creates a random boolean mask of the given size
    // ---------------------------------------------
    private boolean[] create_mask(int size) {
        boolean[] res = new boolean[size];

        // Each entry is true with probability one half, because Math.random() is uniform on [0,
        // 1).
        for (int i = 0; i < size; i++)
            if (Math.random() < 0.5) res[i] = false;
            else res[i] = true;

        return res;
    }
}
