/*
 * Scores each network in a population by training it with the stored parameters and reading its
 * error statistics. Each individual's train, validation and test statistics come from one training
 * call. The criterion in fitt picks which value becomes the fitness: RMSE or classification error
 * (one minus the fraction correct), on training or validation data. The cl flag, set once from the
 * first output attribute, decides whether classification error is computed and printed.
 */
package gann;

import ann.ANNPars;
import ann.ANNTestStats;
import ann.Cases;
import ann.FF;
import ann.NNDataMatrix;

import data.DataMatrix;

import ralrenix.Eval;
import ralrenix.Popul;

// fitness de topologia para as populacoes de redes
public class EvalANNTop extends Eval {

	/**
	 * Criterion codes accepted for fitt; any other value leaves every fitness at 0.
	 */
	public static final int TR_RMSE 	=	0;
	public static final int VAL_RMSE 	=	3;
	public static final int TR_CLAS 	=	4;
	public static final int VAL_CLAS 	=	5;

	NNDataMatrix dm;
	Cases cases;
	ANNPars pars;
	int fitt;
	boolean cl;
	boolean printdebug = false;


	public EvalANNTop(NNDataMatrix dm, Cases cases, int fittype, ANNPars p) {
		this.dm  = dm;
		this.cases = cases;
		fitt = fittype;
		// A non-continuous first output is treated as a classification target.
		if (dm.getDM().getDatatype(dm.getDM().getOutput(0)).isContinuous()) cl = false;
		else cl = true;
		pars = p;
	}


	public void evaluate(Popul pop) {

		double s_npar = 0;
		double s_rmsetr = 0;
		double s_rmsetst = 0;
		double s_rmseval = 0;
		double s_clastr = 0;
		double s_clasval = 0;
		double s_clastst = 0;


		for (int j=0;j<pop.getPopulSize();j++) {
			ANNIndiv ffindiv = (ANNIndiv)pop.getIndiv(j);
			FF ff = ffindiv.getFF();


			// Trains with pars and returns statistics for all data splits in a single call.
			ANNTestStats st = ff.trainGetAllErrors(dm, pars, cases);
			double fit = 0;
			double trerr = 0;
			double tserr = 0;
			double cltr = 0;
			double clts = 0;

			int np = ff.weights();
			if (printdebug) System.out.print(" NP:"+np);
			trerr = st.TrainStats.getRMSE( );
			if (printdebug) {
				System.out.print(" RMSE TR:"+trerr);
				s_rmsetr += trerr;
			}
			if (cl) {
				cltr = st.TrainStats.getCorrectPerc();
				// Turns accuracy into an error so that lower is better, e.g. 0.9 correct gives
				// 0.1.
				cltr = 1.0-cltr;
				if (printdebug) {
					System.out.print(" CLAS TR:"+cltr);
					s_clastr += cltr;
				}
			}

			// calcula o fitness conforme o criterio escolhido
			switch (fitt) {
				case TR_RMSE:
					fit = trerr;
				    break;
				case TR_CLAS:
					fit = cltr;
					break;
				// Validation values are read only in the two validation branches, and added to the
				// sums only when debugging.
				case VAL_RMSE:
					fit = st.ValidStats.getRMSE( );
					if (cl) {
						double clval = 1.0-st.ValidStats.getCorrectPerc();
						if (printdebug) {
							System.out.print(" CLAS VAL:"+clval);
							s_clasval += clval;
						}
					}
					if (printdebug) {
						System.out.print(" RMSE VAL:"+fit);
						s_rmseval += fit;
					}
					break;
				case VAL_CLAS:
					fit = 1.0-st.ValidStats.getCorrectPerc();
					if (cl) {
						double rmseval = st.ValidStats.getRMSE( );
						if (printdebug) {
							System.out.print(" RMSE VAL:"+rmseval);
							s_rmseval += rmseval;
						}
					}
					if (printdebug) {
						System.out.print(" CLAS VAL:"+fit);
						s_clasval += fit;
					}
					break;
			}

			if (printdebug) {
				if (dm.getDM().getNumberExamples(DataMatrix.TEST)>0) {
					tserr = st.TestStats.getRMSE( );
					System.out.print(" RMSE TST:"+tserr);
					s_rmsetst += tserr;
					if (cl) {
						clts = 1.0-st.TestStats.getCorrectPerc();
						s_clastst += clts;
						System.out.print(" CLAS TST:"+clts);
					}
				}
			}

			if (printdebug) System.out.println("");

			ffindiv.setFitness(fit);
		}
		// Validation averages are printed only for validation criteria, since only those branches
		// fill s_rmseval and s_clasval.
		if (printdebug) {
			System.out.println("MEDIAS DA POPULACAO:");
			System.out.print(" RMSE TR:"+s_rmsetr/pop.getPopulSize());
			if (cl) System.out.print(" CLAS TR:"+s_clastr/pop.getPopulSize());
			if ((fitt == VAL_RMSE) || (fitt == VAL_CLAS)) {
				System.out.print(" RMSE VAL:"+s_rmseval/pop.getPopulSize());
				if (cl) System.out.print(" CLAS VAL:"+s_clasval/pop.getPopulSize());
			}
			if (dm.getDM().getNumberExamples(DataMatrix.TEST)>0) {
				System.out.print(" RMSE TST:"+s_rmsetst/pop.getPopulSize());
				if (cl) System.out.println(" CLAS TST:"+s_clastst/pop.getPopulSize());
			}
			System.out.println("");
		}



	}


}
