package gann;

import ann.ANNEnsemble;
import ann.ANNPars;
import ann.ANNTestStats;
import ann.Cases;
import ann.FF;
import ann.NNDataMatrix;
import ann.NNOutput;

import data.DataMatrix;

import ralrenix.Eval;
import ralrenix.Popul;

// fitness de simulacao de funcoes para as populacoes de redes
public class EvalANNSim extends Eval {

	/**
	 * Criterion codes; lower fitness is better for every one of them. TR_BIC is 1 and TR_AIC is 2,
	 * so use the names, not the order.
	 */
	public static final int TR_RMSE 	=	0;
	public static final int TR_AIC 	=	2;
	public static final int TR_BIC 	=	1;
	public static final int VAL_RMSE 	=	3;
	public static final int TR_CLAS 	=	4;
	public static final int VAL_CLAS 	=	5;
	public static final int VAL_BIC 	=	6;
	public static final int VAL_AIC 	=	7;
	public static final int VAL2_RMSE 	=	8;
    /**
     * Sharing modes replace the per-criterion fitness with credit split across the population on
     * training examples.
     */
    public static final int SHARING_CLAS 	=	10;
    public static final int SHARING_PROB 	=	11;



	NNDataMatrix dm;
	Cases cases;
	ANNPars pars = null;
	int fitt;
	boolean cl;
	boolean printdebug_ind = false; // imprime todos os erros de todos os indivs
	boolean printdebug_pop = false; // imprime medias dos erros de todos os indivs
	boolean printdebug_ens = false; // imprime erros dos ens gerados com o melhores da pop
	boolean printdebug_best = false; // imprime erros do melhor indiv individual


	// criterio usado para preencher o ensemble de selecao (sel_board)
	int model_sel_crit;


	boolean use_board = false; // prenche ou nao os ensembles
	boolean split_val = false; // usa a segunda parte da validacao (VAL2_RMSE)

	ANNEnsemble fit_board = null;
	ANNEnsemble sel_board = null;

	public EvalANNSim(NNDataMatrix dm, Cases cases, int fittype) {
		this.dm  = dm;
		this.cases = cases;
		fitt = fittype;
		model_sel_crit = fitt;
		// cl is true when the first output attribute is not continuous, that is, for
		// classification.
		if (dm.getDM().getDatatype(dm.getDM().getOutput(0)).isContinuous()) cl = false;
		else cl = true;
	}

	public EvalANNSim(NNDataMatrix dm, Cases cases, int fittype, ANNPars p) {
		this(dm, cases, fittype);
		pars = p;
	}

	/** Controla se validacao serve apenas para prevencao (VAL_RMSE) ou
	* para selecionar e depois avaliar o desempenho (VAL2_RMSE)
	*/
	public EvalANNSim(NNDataMatrix dm, Cases cases, int fittype, int mscrit, int ens_size) {
		// fit_board ranks by fitt. sel_board exists only when the selection criterion differs,
		// since otherwise it would hold the same ranking.
		this(dm, cases, fittype);
		model_sel_crit = mscrit;
		if (ens_size > 0) {
			fit_board = new ANNEnsemble(ens_size);
			if (model_sel_crit != fitt) {
				sel_board = new ANNEnsemble(ens_size);
			}
		}
		// Valid2Stats is read only when split_val is set.
		split_val = (model_sel_crit == VAL2_RMSE);
	}

	public EvalANNSim(NNDataMatrix dm, Cases cases, int fittype, int mscrit, int ens_size, ANNPars p) {
		this(dm, cases, fittype,mscrit, ens_size);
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

		// Sharing modes skip ANNPars training and ignore ens_size; they rebuild fit_board sized to
		// the population.
		if (fitt==SHARING_CLAS) {
			evaluate_sharing(pop);
			return;
		} else if (fitt==SHARING_PROB) {
			evaluate_sharing_prob(pop);
			return;
		}


		for (int j=0;j<pop.getPopulSize();j++) {
			ANNIndiv ffindiv = (ANNIndiv)pop.getIndiv(j);
			FF ff = ffindiv.getFF();

			ANNTestStats st = null;
			// With pars each network is trained before being measured; without pars it is measured
			// as it stands.
			if (pars != null) {
				st = ff.trainGetAllErrors(dm, pars, cases);
			} else st = ff.getAllErrors(dm, cases);
			double fit = 0;
			double trerr = 0;
			double valerr = 0;
			double tserr = 0;
			double val2err = 0;
			double cltr = 0;
			double clval = 0;
			double clts = 0;
			double clval2 = 0;
			int np = ff.weights();

			if (printdebug_ind) System.out.print(" NP:"+np);
			trerr = st.TrainStats.getRMSE( );
			// This is computed even for continuous outputs, as 1 minus the correct fraction.
			cltr = 1.0-st.TrainStats.getCorrectPerc();
			if (printdebug_ind) {
				System.out.print(" RMSE TR:"+trerr);
				s_rmsetr += trerr;
				if (cl) {
					System.out.print(" CLAS TR:"+cltr);
					s_clastr += cltr;
				}
			}

			// calcula tb o erro da validacao par cada FF
			// (atencao: nao ha erro de VALIDACAO se nao ha exemplos de VALIDACAO)
			if (dm.getDM().getNumberExamples(DataMatrix.VALIDATION)>0) {
				// When there are no validation examples valerr and clval stay 0, so VAL_RMSE and
				// VAL_CLAS give every individual fitness 0.
				valerr = st.ValidStats.getRMSE();
				if (split_val)
					val2err = st.Valid2Stats.getRMSE();
				clval = 1.0 - st.ValidStats.getCorrectPerc();
				if (split_val)
					clval2 = 1.0 - st.Valid2Stats.getCorrectPerc();

				if (printdebug_ind) {
					System.out.print(" RMSE VAL:"+valerr);
					s_rmseval += valerr;
					if (cl) {
						s_clasval += clval;
						System.out.print(" CLAS VAL:"+clval);
					}
					System.out.println("");
				}
			}

			// calcula o fitness conforme o criterio escolhido
			switch (fitt) {
				case VAL_RMSE:
					fit = valerr;
				    break;
				case TR_RMSE:
					fit = trerr;
				    break;
				case TR_BIC:
					{
					double sse = st.TrainStats.getSSE();
					int n = st.TrainStats.getNumExamples();
					// BIC = n*ln(SSE/n) + np*ln(n). For n=100, SSE=25 and np=10 this is
					// 100*ln(0.25)+10*ln(100) = -138.6+46.1 = -92.5. SSE of 0 gives negative
					// infinity.
					fit = n*Math.log(sse/n)+np*Math.log(n);
					}
					break;
				case TR_AIC:
					{
					double sse = st.TrainStats.getSSE();
					int n = st.TrainStats.getNumExamples();
					// AIC uses a penalty of 2 per weight. With the same numbers, -138.6+20 =
					// -118.6.
					fit = n*Math.log(sse/n)+np*2;
					}
					break;
				case VAL_BIC:
					{
					double sse = st.ValidStats.getSSE();
					int n = st.ValidStats.getNumExamples();
					fit = n*Math.log(sse/n)+np*Math.log(n);
					}
					break;
				case VAL_AIC:
					{
					double sse = st.ValidStats.getSSE();
					int n = st.ValidStats.getNumExamples();
					fit = n*Math.log(sse/n)+np*2;
					}
					break;
				case TR_CLAS:
					fit = cltr;
					break;
				case VAL_CLAS:
					fit = clval;
					break;
			}

			ffindiv.setFitness(fit);
			if (fit_board != null)
				fit_board.addANN(ff, fit);

			// avalia pelo criterio de selecao para preencher o ensemble de selecao
			double ens_value = 0;
			// sel_board is fed only here; with equal criteria fit_board already holds this value.
			if (fitt != model_sel_crit) {
				switch (model_sel_crit) {
					case VAL_RMSE:
						ens_value = valerr;
					    break;
					case VAL2_RMSE:
						ens_value = val2err;
					    break;
					case TR_RMSE:
						ens_value = trerr;
					    break;
					case TR_BIC:
						{
						double sse = st.TrainStats.getSSE();
						int n = st.TrainStats.getNumExamples();
						ens_value = n*Math.log(sse/n)+np*Math.log(n);
						}
						break;
					case TR_AIC:
						{
						double sse = st.TrainStats.getSSE();
						int n = st.TrainStats.getNumExamples();
						ens_value = n*Math.log(sse/n)+np*2;
						}
						break;
					case VAL_BIC:
						{
						double sse = st.ValidStats.getSSE();
						int n = st.ValidStats.getNumExamples();
						ens_value = n*Math.log(sse/n)+np*Math.log(n);
						}
						break;
					case VAL_AIC:
						{
						double sse = st.ValidStats.getSSE();
						int n = st.ValidStats.getNumExamples();
						ens_value = n*Math.log(sse/n)+np*2;
						}
						break;
					case TR_CLAS:
						ens_value = cltr;
						break;
					case VAL_CLAS:
						ens_value = clval;
						break;
				}
				if (sel_board != null)
					sel_board.addANN(ff, ens_value);
			}

			// Test errors are only printed and never affect fitness.
			if (printdebug_ind) {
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

			if (printdebug_ind) System.out.println("");
		}

		// The sums grow only while printdebug_ind is on, so printdebug_pop alone prints zeros.
		if (printdebug_pop) {
			System.out.println("MEDIAS DA POPULACAO:");
			System.out.print(" RMSE TR:"+s_rmsetr/pop.getPopulSize());
			if (cl) System.out.print(" CLAS TR:"+s_clastr/pop.getPopulSize());
			if ((fitt == VAL_RMSE) || (fitt == VAL_CLAS) || (fitt == VAL_AIC)|| (fitt == VAL_BIC)) {
				System.out.print(" RMSE VAL:"+s_rmseval/pop.getPopulSize());
				if (cl) System.out.print(" CLAS VAL:"+s_clasval/pop.getPopulSize());
			}
			if (dm.getDM().getNumberExamples(DataMatrix.TEST)>0) {
				System.out.print(" RMSE TST:"+s_rmsetst/pop.getPopulSize());
				if (cl) System.out.println(" CLAS TST:"+s_clastst/pop.getPopulSize());
			}
			System.out.println("");
		}

		// mede o desemepenho do melhor da populacao (controle)
		if (printdebug_best) {
			System.out.println("MELHOR INDIVIDUO FITNESS");
			// The smallest fitness is the best individual.
			double[] fitnesses = pop.getFitnesses();
			double min = fitnesses[0];
			int mini = 0;
			for (int i=1;i<pop.getPopulSize();i++) {
				if (fitnesses[i]<min) { min = fitnesses[i]; mini = i; }
			}
			try {
				FF bestff = ((ANNIndiv)pop.getIndiv(mini)).getFF();
				ANNTestStats bst = bestff.getAllErrors(dm, cases);
				bst.print();
			} catch (Exception e) { return; }
		}

	}

	public ANNEnsemble getBoard() {
		return fit_board;
	}

	public ANNEnsemble getSelBoard() {
		return sel_board;
	}


	/** novo fitness -- faz sharing com exemplos classificados da classe correta */
	public void evaluate_sharing(Popul pop) {

		// numero de exemplos de treino: 0..nexs-1
		int nexs = dm.getDM().getNumberExamples(DataMatrix.TRAIN);
		// Indexed [training example][individual]. Row ue is the ue-th TRAIN row of the data matrix
		// in row order, matching the row order of outs.
		boolean[][] correct = new boolean[nexs][pop.getPopulSize()];	// indica se ELE acertou ou nao
		int[] count_correct = new int[nexs]; // conta quantos acertaram cada exemplo

		for (int exs=0; exs<nexs;exs++)	count_correct[exs] = 0;

		// calcula acertos
		for (int j=0;j<pop.getPopulSize();j++) {
			ANNIndiv ffindiv = (ANNIndiv)pop.getIndiv(j);
			FF ff = ffindiv.getFF();
			double[][] outs = ff.outputs(cases, Cases.TRAINING);
			NNOutput[][] nno = dm.treatOutputs(outs, DataMatrix.TRAIN); // passa por todos os exemplos do outs

			int atr = dm.getDM().getOutput(0);

			int ue = 0;
			// anda por todos os exemplos separando
			for (int i=0;i<dm.getDM().getNumberExamples();i++)
				if (dm.getDM().getStatus(i) == DataMatrix.TRAIN) {
					// A prediction counts as a hit when its class index equals the true enum index
					// of the first output.
					if (dm.getDM().getEnumIndex(atr, i) == nno[ue][0].getIValue()) {
						correct[ue][j] = true;
						count_correct[ue]++;
					} else {
						correct[ue][j] = false;
					}
					ue++;
				}
		}

		// reparte recursos
		fit_board = new ANNEnsemble(pop.getPopulSize());
		for (int j=0;j<pop.getPopulSize();j++) {
			ANNIndiv ffindiv = (ANNIndiv)pop.getIndiv(j);
			FF ff = ffindiv.getFF();
			double fit = 0;
			for (int ex=0; ex<nexs;ex++) {
				// Each hit example gives a reward of 1 shared among all networks that got it
				// right. With 3 correct networks each gets -1/3. count_correct is at least 1
				// wherever correct is true. Fitness lies in [-nexs, 0].
				if (correct[ex][j]) { fit -= 1.0/(count_correct[ex]); }
			}
			ffindiv.setFitness(fit);
			fit_board.addANN(ff,fit);
		}

	}


	/** novo fitness -- cada exemplo premia a rede que o acertou com maior probabilidade */
	public void evaluate_sharing_prob(Popul pop) {

		// numero de exemplos de treino: 0..nexs-1
		int nexs = dm.getDM().getNumberExamples(DataMatrix.TRAIN);
		int[] best_ff = new int[nexs];			// melhor FF para o exemplo
		double[] max_prob = new double[nexs];		// maior probabilidade do exemplo


		for (int exs=0; exs<nexs;exs++) {
			best_ff[exs] = -1;
			// The start is below 0 so that a correct prediction with probability 0 still wins.
			max_prob[exs] = -0.01;
		}

		double[] fits = new double[pop.getPopulSize()];

		// calcula acertos
		for (int j=0;j<pop.getPopulSize();j++) {
			ANNIndiv ffindiv = (ANNIndiv)pop.getIndiv(j);
			FF ff = ffindiv.getFF();

			fits[j] = 0;

			double[][] outs = ff.outputs(cases, Cases.TRAINING);
			NNOutput[][] nno = dm.treatOutputs(outs, DataMatrix.TRAIN); // passa por todos os exemplos do outs

			int atr = dm.getDM().getOutput(0);

			int ue = 0;
			// anda por todos os exemplos separando
			for (int i=0;i<dm.getDM().getNumberExamples();i++)
				if (dm.getDM().getStatus(i) == DataMatrix.TRAIN) {
					// Only correct predictions compete. ue advances for every TRAIN row, hit or
					// not.
					if (dm.getDM().getEnumIndex(atr, i) == nno[ue][0].getIValue())
					// acertou?
					if (nno[ue][0].getProb()>max_prob[ue]) {
						max_prob[ue] = nno[ue][0].getProb();
						best_ff[ue] = j; // o melhor nesse exemplo!!!
					}
					ue++;
				}
		}

		// Each example gives -1 to one network only. Examples no network got right give nothing.
		for  (int ex=0; ex<nexs;ex++) {
			if (best_ff[ex] >= 0)
				fits[best_ff[ex]]-=1.0;
		}

		// preenche o fitness e o ensemble
		fit_board = new ANNEnsemble(pop.getPopulSize());
		for (int j=0;j<pop.getPopulSize();j++) {
			ANNIndiv ffindiv = (ANNIndiv)pop.getIndiv(j);
			FF ff = ffindiv.getFF();
			ffindiv.setFitness(fits[j]);
			fit_board.addANN(ff,fits[j]);
		}

		if (printdebug_pop) {
			try {
				// Errors from this debug evaluation are ignored.
				System.out.println("Erros do ensemble feito com a populao : metodo PROB");
				ANNTestStats es = fit_board.getAllErrors(dm, ANNEnsemble.PROB);
				es.print();
			} catch (Exception e) { }
		}

	}


}
