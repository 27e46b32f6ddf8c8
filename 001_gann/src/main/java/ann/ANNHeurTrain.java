/*
 * Command-line driver that trains single FF models over a range of hidden node counts. Each count
 * gets a fresh estimate with 5 stratified folds, and its averaged statistics are printed.
 */
package ann;

import data.EstimPars;

public class ANNHeurTrain {

    public static void run(String annproblem, int runs, int debug, int alg, int epochs, boolean useval, int testmode, int PPmode, int nhmax, int nhint) throws Exception {

        ANNPars annpar = new ANNPars();
        annpar.setAlg(alg);
        annpar.setMaxEpochs(epochs);
        annpar.setK(debug);
        annpar.setAlfa(Double.MAX_VALUE);

        NNDataMatrix dm = new NNDataMatrix(annproblem, PPmode);
        int exs = dm.getDM().getUsedNumExamples();

        // nhint must be positive, since with 0 the counter never advances. For example, nhmax 10
        // and nhint 4 try 0, 4 and 8.
        for (int nh = 0; nh <= nhmax; nh += nhint) {
            FF ff = new FF(dm, nh);
            EstimPars ep = new EstimPars(testmode, runs, useval, exs);
            ep.setFolds(5);
            ep.setStrat(true);

            ANNAvgTestStats st = ff.estimateError(dm, annpar, ep);

            System.out.println("Number of Hidden Nodes: " + nh);
            st.print();
            System.out.println("");
        }

    }

    public static void main(String[] args) {
        try {

            // Needs ten positional arguments; otherwise it prints usage and exits.
            if (args.length < 10) {
                System.out.println("ANNHeurTrain problem ppmode useval testmode algtr epochs debug runs hidden nhint");
                System.out.println(" Testmode: TRAINING-0; HOLDOUT-1; KFOLD-2 ");
                System.exit(0);
            }

            int prob = 0, ppmode = 1, useval = 2, testmode = 3, alg = 4, ep = 5, debug = 6,
                    runs = 7, hidden = 8, nhint = 9;

            int PPmode = Integer.parseInt(args[ppmode]);
            int Useval = Integer.parseInt(args[useval]);
            boolean uv;
            if (Useval > 0) uv = true;
            else uv = false;

            int Testmode = Integer.parseInt(args[testmode]);
            int Alg = Integer.parseInt(args[alg]);
            int Ep = Integer.parseInt(args[ep]);
            int Debug = Integer.parseInt(args[debug]);
            int Runs = Integer.parseInt(args[runs]);
            int Nh = Integer.parseInt(args[hidden]);
            int Nhint = Integer.parseInt(args[nhint]);

            run(args[prob], Runs, Debug, Alg, Ep, uv, Testmode, PPmode, Nh, Nhint);

        } catch (Exception E) {
            E.printStackTrace();
        }


    }
}
