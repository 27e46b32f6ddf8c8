/*
 * Command-line driver that builds an ensemble and estimates its error by repeated runs with 5
 * stratified folds, then prints the settings and the averaged statistics. With an ensemble size of
 * 0, members vary in hidden node count; otherwise all members share nhmax hidden nodes.
 */
package ann;

import data.EstimPars;

public class ANNHeurEns {
    public static void run(String annproblem, int runs, int debug, int alg, int epochs, boolean usev, int testmode, int nhmax, int ensmet, int enssize) throws Exception {

        ANNPars annpar = new ANNPars();
        annpar.setAlg(alg);
        annpar.setMaxEpochs(epochs);
        annpar.setK(debug);
        annpar.setAlfa(Double.MAX_VALUE);

        NNDataMatrix dm = new NNDataMatrix(annproblem);
        int exs = dm.getDM().getUsedNumExamples();

        ANNEnsemble ens;

        // Builds nhmax + 1 members with 0 to nhmax hidden nodes, e.g. nhmax 3 gives sizes 0, 1, 2
        // and 3.
        if (enssize == 0) { //vary number of hidden nodes
            ens = new ANNEnsemble(nhmax + 1);
            for (int nh = 0; nh <= nhmax; nh++) {
                FF ff = new FF(dm, nh);
                // The score 0 never matters here: the ensemble is not yet full, so addANN just
                // appends.
                ens.addANN(ff, 0);
            }
            System.out.println("Ensemble of ANNs with different topologies(varying number hidden nodes)");
            System.out.println("Ensemble size: " + (nhmax + 1));
        } else { //ensemble wth same topology and varying initial weights
            ens = new ANNEnsemble(enssize);
            for (int i = 0; i < enssize; i++) {
                FF ff = new FF(dm, nhmax);
                ens.addANN(ff, 0);
            }
            System.out.println("Ensemble of ANNs with same topologies(varying initial weights)");
            System.out.println("Ensemble size: " + enssize);
        }

        EstimPars ep = new EstimPars(testmode, runs, usev, exs);
        ep.setFolds(5);
        ep.setStrat(true);
        ANNAvgTestStats st = ens.estimateError(dm, annpar, ep, ensmet);

        System.out.println("Problem: ");
        System.out.println(" RUNS " + runs + " Use valid: " + usev + " Testmode " + testmode);
        System.out.println(" ALG TR: " + alg + " Epochs: " + epochs);
        System.out.println(" Ens. method " + ensmet + " NH max " + nhmax);
        st.print();
        System.out.println("");
    }

    public static void main(String[] args) {
        try {

            // Needs ten positional arguments; otherwise it prints usage and exits with status 0.
            if (args.length < 10) {
                System.out.println("ANNHeurEns problem useval testmode algtr epochs debug runs maxh ensmet enssize");
                System.out.println(" Testmode: TRAINING-0; HOLDOUT-1; KFOLD-2 ");
                // These codes match ANNEnsemble's AVERAGE, PROB and VOTING; the ensemble also
                // accepts 0 for BEST and 4 for WEIG_AVER_RANK.
                System.out.println(" Ens Method: Average = 1 Winner takes all = 2 Voting =3 ");
                System.exit(0);
            }

            int prob = 0, useval = 1, testmode = 2, alg = 3, ep = 4, debug = 5,
                    runs = 6, hidden = 7, ensm = 8, enss = 9;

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
            int EnsMet = Integer.parseInt(args[ensm]);
            int EnsSize = Integer.parseInt(args[enss]);

            run(args[prob], Runs, Debug, Alg, Ep, uv, Testmode, Nh, EnsMet, EnsSize);

        } catch (Exception E) {
            E.printStackTrace();
        }


    }
}
