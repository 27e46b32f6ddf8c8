/*
 * Wraps a DataMatrix and turns its examples into numeric network input and output matrices, then
 * turns network outputs back into values. Each attribute has a NormPar, chosen in init from its
 * data type, that decides whether it becomes one scaled column or one UL/LL column per enum value.
 * getInputMatrix and getOutputMatrix store per-attribute mean and std for MEANSTD attributes, and
 * normalize, denormalize and getInputsFromExample reuse them, so one of those two must run first.
 * Matrix rows hold only examples whose status is not NOT_USED, in order, and the scoring methods
 * pair row ue with example i by walking the examples the same way.
 */
package ann;

import data.DataMatrix;
import data.DataType;
import data.DataTypeCont;
import data.DataTypeEnum;
import data.Stats;

import java.io.Serializable;
import java.util.Vector;

import utils.MatUtils;

public class NNDataMatrix implements Serializable {
	protected DataMatrix dm;
	/**
	 * One normalization setting per attribute, indexed like the DataMatrix attributes;
	 * removeDatatype and addDatatype keep it aligned.
	 */
	protected NormPar[] norm;
	/**
	 * Filled only for MEANSTD attributes, when a matrix is built; zero until then.
	 */
	private double mean[];
	private double std[];

	public NNDataMatrix() {
		dm = new DataMatrix();
	}

	public NNDataMatrix(String fn, String fv, String dataSep) throws Exception {
		dm = new DataMatrix(fn, fv, dataSep);
		// Without init, norm is null and every normalization call fails.
		init();
	}

	public NNDataMatrix(String fn, String fv, String dataSep,int ppmode) throws Exception {
		dm = new DataMatrix(fn, fv, dataSep);
		init(ppmode);
	}

	public NNDataMatrix(String filename, String dataSep) throws Exception {
		this(filename + ".names", filename + ".data", dataSep);
	}

	public NNDataMatrix(String filename) throws Exception {
		this(filename, ",");
	}

	public NNDataMatrix(String filename,int ppmode) throws Exception {
		this(filename + ".names", filename + ".data",",",ppmode);
	}
	
	public NNDataMatrix(NNDataMatrix dm) {
		this.dm = new DataMatrix(dm.getDM());
		// The copy shares the same norm, mean and std arrays with the source, so setNormPar on
		// either changes both.
		norm = dm.norm;
		mean = dm.mean;
		std = dm.std;
	}

	public NNDataMatrix(NNDataMatrix dm, String filename) throws Exception {
		this(dm, filename, ",");
	}

	public NNDataMatrix(NNDataMatrix dm, String filename, String dataSep)
			throws Exception {
		this.dm = new DataMatrix(dm.getDM(), filename, dataSep);
		norm = dm.norm;
		mean = dm.mean;
		std = dm.std;
	}

	/**
	 * Gives each attribute the default NormPar for its data type; mean and std start as zeros.
	 */
	public void init() {
		int natribs = dm.getNumberAtts();
		norm = new NormPar[natribs];
		for (int i = 0; i < natribs; i++) {
			NormPar np = new NormPar(dm.getDatatype(i));
			norm[i] = np;
		}
		mean = new double[natribs];
		std = new double[natribs];
	}
	
	/**
	 * Same as init, but ppmode forces the mode of enumerated attributes (see NormPar).
	 */
	public void init(int ppmode) {
		int natribs = dm.getNumberAtts();
		norm = new NormPar[natribs];
		for (int i = 0; i < natribs; i++) {
			NormPar np = new NormPar(dm.getDatatype(i),ppmode);
			norm[i] = np;
		}
		mean = new double[natribs];
		std = new double[natribs];
	}

	public void setDM(DataMatrix dm) {
		this.dm = dm;
	}

	public DataMatrix getDM() {
		return dm;
	}

	public void setNormPar(int atr, NormPar np) {
		norm[atr] = np;
	}

	public void setNormPar(int atr, int mode) {
		NormPar np = new NormPar(mode);
		norm[atr] = np;
	}

	public void setNormPar(int atr, int mode, double ul, double ll) {
		NormPar np = new NormPar(mode, ul, ll);
		norm[atr] = np;
	}

	public NormPar getNormPar(int atr) {
		return norm[atr];
	}

	/**
	 * Continuous attributes give their value and enumerated ones their value index; any other type
	 * gives 0.
	 */
	public double getDoubleValue(int atr, int ind) {
		if (dm.getDatatype(atr).isContinuous())
			return dm.getContValue(atr, ind);
		else if (dm.getDatatype(atr).isEnumerated())
			return dm.getEnumIndex(atr, ind);
		return 0;
	}

	public double getDoubleValue(int atr, int ind, int st) {
		if (dm.getDatatype(atr).isContinuous())
			return dm.getContValue(atr, ind, st);
		else if (dm.getDatatype(atr).isEnumerated())
			return dm.getEnumIndex(atr, ind, st);
		return 0;
	}

	private double getNormDoubleValue(int atr, int index) {
		return normalize(atr, getDoubleValue(atr, index));
	}

	private double getNormDoubleValue(int atr, int index, int st) {
		return normalize(atr, getDoubleValue(atr, index, st));
	}

	/**
	 * One-hot encoding: column v gets the upper limit when the example's value index is v, else
	 * the lower limit.
	 */
	private double getMclassValue(int atr, int ind, int v) {
		if (v == dm.getEnumIndex(atr, ind))
			return norm[atr].getUL();
		else
			return norm[atr].getLL();
	}

	private double getMclassValue(int atr, int ind, int v, int st) {
		if (v == dm.getEnumIndex(atr, ind, st))
			return norm[atr].getUL();
		else
			return norm[atr].getLL();
	}

	/**
	 * Unknown values are replaced first, so every cell is defined. Columns follow the input order:
	 * an MCLASS attribute with 3 values fills 3 columns, any other attribute fills one.
	 */
	public double[][] getInputMatrix() {
		dm.change_unknown();
		int exs = dm.getNumberExamples();
		int inputs = dm.getInputs();
		int nninputs = getNNInputs();
		double[][] res = new double[dm.getUsedNumExamples()][nninputs];
		int atr = 0;
		int nc = 0;
		for (int ni = 0; ni < inputs; ni++) {
			atr = dm.getInput(ni);
			if (norm[atr].getMode() == NormPar.MCLASS) {
				int vs = ((DataTypeEnum) dm.getDatatype(atr)).getCardinality();
				for (int v = 0; v < vs; v++) {
					// ue restarts at 0 for each column, counting only used examples, so the row
					// index skips NOT_USED examples.
					int ue = 0;
					for (int nl = 0; nl < exs; nl++)
						if (dm.getStatus(nl) != DataMatrix.NOT_USED) {
							res[ue][nc] = getMclassValue(atr, nl, v);
							ue++;
						}
					nc++;
				}
			} else {
				// The statistics are stored before the loop below because normalize reads them for
				// each example.
				if (norm[atr].getMode() == NormPar.MEANSTD) {
					if (dm.getDatatype(atr).isContinuous()) {
						mean[atr] = dm.getAverage(atr);
						std[atr] = dm.getStdev(atr, mean[atr]);
					} else {
						mean[atr] = dm.getAverageIndexes(atr);
						std[atr] = dm.getStdevIndexes(atr, mean[atr]);
					}
				}
				int ue = 0;
				for (int nl = 0; nl < exs; nl++)
					if (dm.getStatus(nl) != DataMatrix.NOT_USED) {
						res[ue][nc] = getNormDoubleValue(atr, nl);
						ue++;
					}
				nc++;
			}
		}
		return res;
	}

	/**
	 * Built like getInputMatrix, but over the output attributes and without replacing unknown
	 * values first.
	 */
	public double[][] getOutputMatrix() {
		int outputs = dm.getOutputs();
		int nnoutputs = getNNOutputs();
		double[][] res = new double[dm.getUsedNumExamples()][nnoutputs];
		int atr = 0;
		int nc = 0;
		for (int ni = 0; ni < outputs; ni++) {
			atr = dm.getOutput(ni);
			if (norm[atr].getMode() == NormPar.MCLASS) {
				int vs = ((DataTypeEnum) dm.getDatatype(atr)).getCardinality();
				for (int v = 0; v < vs; v++) {
					int ue = 0;
					for (int nl = 0; nl < dm.getNumberExamples(); nl++)
						if (dm.getStatus(nl) != DataMatrix.NOT_USED) {
							res[ue][nc] = getMclassValue(atr, nl, v);
							ue++;
						}
					nc++;
				}
			} else {
				if (norm[atr].getMode() == NormPar.MEANSTD) {
					if (dm.getDatatype(atr).isContinuous()) {
						mean[atr] = dm.getAverage(atr);
						std[atr] = dm.getStdev(atr, mean[atr]);
					} else if (dm.getDatatype(atr).isEnumerated()) {
						mean[atr] = dm.getAverageIndexes(atr);
						std[atr] = dm.getStdevIndexes(atr, mean[atr]);
					}
				}
				int ue = 0;
				for (int nl = 0; nl < dm.getNumberExamples(); nl++)
					if (dm.getStatus(nl) != DataMatrix.NOT_USED) {
						res[ue][nc] = getNormDoubleValue(atr, nl);
						ue++;
					}
				nc++;
			}
		}
		return res;
	}

	/**
	 * Counts the columns getInputMatrix produces: the cardinality for each MCLASS attribute and 1
	 * for each other used non-output attribute.
	 */
	public int getNNInputs() {
		int res = 0;
		for (int nc = 0; nc < dm.getNumberAtts(); nc++)
			if (dm.getDatatype(nc).isUsed() && !dm.getDatatype(nc).isOutput())
				if (norm[nc].getMode() == NormPar.MCLASS)
					res += ((DataTypeEnum) dm.getDatatype(nc)).getCardinality();
				else
					res++;
		return res;
	}

	public int getNNOutputs() {
		int res = 0;
		for (int nc = 0; nc < dm.getNumberAtts(); nc++)
			if (dm.getDatatype(nc).isUsed() && dm.getDatatype(nc).isOutput())
				if (norm[nc].getMode() == NormPar.MCLASS)
					res += ((DataTypeEnum) dm.getDatatype(nc)).getCardinality();
				else
					res++;
		return res;
	}

	/**
	 * Encodes one example the same way as a row of getInputMatrix. If a missing value cannot be
	 * replaced, change_unknowninExample returns true, the loop stops and the result is null.
	 */
	public double[] getInputsFromExample(Vector ex) {
		int inputs = dm.getInputs();
		int nninputs = getNNInputs();
		double[] res = new double[nninputs];
		int atr = 0;
		boolean retnull = false;
		int nc = 0;
		for (int ni = 0; ni < inputs && !retnull; ni++) {
			atr = dm.getInput(ni);
			if(ex.get(ni)==null)//missing value
				retnull = dm.change_unknowninExample(ex,ni,atr);
			// Assumes the entry at ni now holds an Integer value index.
			if (norm[atr].getMode() == NormPar.MCLASS) {
				int vs = ((DataTypeEnum) dm.getDatatype(atr)).getCardinality();
				for (int v = 0; v < vs; v++) {
					if (v == ((Integer) ex.get(ni)).intValue())
						res[nc] = norm[atr].getUL();
					else
						res[nc] = norm[atr].getLL();
					nc++;
				}
			} else {
				double val = 0;
				if (dm.getDatatype(atr).isContinuous())
					val = ((Double)ex.get(ni)).doubleValue();
				else if (dm.getDatatype(atr).isEnumerated())
					val = ((Integer)ex.get(ni)).doubleValue();
				res[nc] = normalize(atr,val);
				nc++;
			}
		}
		if(retnull)
			return null;
		return res;
	}

	/**
	 * Entries after index move down by one, so attribute nc+1 keeps its NormPar at its new
	 * position nc. The stored statistics are reset to zero.
	 */
	public void removeDatatype(int index) {
		dm.removeDatatype(index);
		int natribs = dm.getNumberAtts();
		NormPar[] newnorm = new NormPar[natribs];
		mean = new double[natribs];
		std = new double[natribs];
		for (int nc = 0; nc < natribs; nc++)
			if (nc < index)
				newnorm[nc] = norm[nc];
			else
				newnorm[nc] = norm[nc + 1];
		norm = newnorm;
	}

	/**
	 * The new attribute is appended last and gets the default NormPar for its type.
	 */
	public void addDatatype(DataType dt) {
		dm.addDatatype(dt);
		int natribs = dm.getNumberAtts();
		NormPar[] newnorm = new NormPar[natribs];
		mean = new double[natribs];
		std = new double[natribs];
		for (int nc = 0; nc < (natribs - 1); nc++)
			newnorm[nc] = norm[nc];
		newnorm[natribs - 1] = new NormPar(dt);
		norm = newnorm;
	}
	
	public void change_unknown(){
		dm.change_unknown();
	}
	
	/**
	 * After the DataMatrix replaces unknowns in attribute nc, if that attribute's mode is NONE,
	 * every example whose value is known is marked NOT_USED.
	 */
	public void change_unknown(int nc){
		dm.change_unknown(nc);
		//in mode 3, examples with a known value get status 0
		if(dm.getDatatype(nc).isContinuous()){
			if(((DataTypeCont)dm.getDatatype(nc)).getMode()==DataTypeCont.NONE){
				for(int nl=0;nl<dm.getNumberExamples();nl++)
					if(dm.getKnown(nc,nl))
						dm.setStatus(nl,DataMatrix.NOT_USED);
			}
		} else if(dm.getDatatype(nc).isEnumerated()){
			if(((DataTypeEnum)dm.getDatatype(nc)).getMode()==DataTypeEnum.NONE){
				for(int nl=0;nl<dm.getNumberExamples();nl++)
					if(dm.getKnown(nc,nl))
						dm.setStatus(nl,DataMatrix.NOT_USED);
			}
		}
	}

	// Normalization
	public double normalize(int at, double v) {
		// Maps a raw value into the network range of attribute at. MCLASS values pass through
		// unchanged because they are encoded in getMclassValue.
		double res = v;
		double ll = 0;
		double ul = 0;
		switch (norm[at].getMode()) {
		case NormPar.NONE:
			break;
		case NormPar.MAXMIN:
			if (dm.getDatatype(at).isContinuous()) {
				// A CONTINUOUS type uses its declared limits; other continuous types use the
				// minimum and maximum found in the data.
				if (dm.getDatatype(at).getType() == DataType.CONTINUOUS) {
					ll = ((DataTypeCont) dm.getDatatype(at)).getLowerLimit();
					ul = ((DataTypeCont) dm.getDatatype(at)).getUpperLimit();
				} else {
					ll = dm.getLowLimitInData(at);
					ul = dm.getUpLimitInData(at);
				}

				res = MatUtils.normalized(v, norm[at].getLL(),
						norm[at].getUL(), ll, ul);
			} else if (dm.getDatatype(at).isEnumerated()) {
				// Value indexes run from 0 to cardinality-1, so with 5 values index 2 lies at the
				// middle of [LL, UL].
				ll = 0;
				ul = ((DataTypeEnum) dm.getDatatype(at)).getCardinality() - 1.0;
				res = MatUtils.normalized(v, norm[at].getLL(),
						norm[at].getUL(), ll, ul);
			}

			break;
		case NormPar.MCLASS:
			break;
		case NormPar.MEANSTD:
			// A z-score scaled about the range centre: with UL=1 and LL=0, z=1 gives 0.5*1+0.5=1
			// and z=0 gives 0.5. With UL=1 and LL=-1 the result is z itself.
			res = (v - mean[at]) / std[at];
			ul = norm[at].getUL();
			ll = norm[at].getLL();
			res = res * ((ul - ll) / 2) + (ul + ll) / 2;
			break;
		}
		return res;
	}

	/**
	 * The inverse of normalize, using the same limits and stored statistics.
	 */
	public double denormalize(int at, double v) {
		double res = v;
		double ll = 0;
		double ul = 0;
		switch (norm[at].getMode()) {
		case NormPar.NONE:
			break;
		case NormPar.MAXMIN:
			if (dm.getDatatype(at).isContinuous()) {
				if (dm.getDatatype(at).getType() == DataType.CONTINUOUS) {
					ll = ((DataTypeCont) dm.getDatatype(at)).getLowerLimit();
					ul = ((DataTypeCont) dm.getDatatype(at)).getUpperLimit();
				} else {
					ll = dm.getLowLimitInData(at);
					ul = dm.getUpLimitInData(at);
				}
				// The two ranges are passed in the reverse order from normalize, which maps
				// network values back to the data range.
				res = MatUtils.normalized(v, ll, ul, norm[at].getLL(),
						norm[at].getUL());
			} else if (dm.getDatatype(at).isEnumerated()) {
				ll = 0;
				ul = ((DataTypeEnum) dm.getDatatype(at)).getCardinality() - 1.0;
				res = MatUtils.normalized(v, ll, ul, norm[at].getLL(),
						norm[at].getUL());
			}
			break;
		case NormPar.MCLASS:
			break;
		case NormPar.MEANSTD:
			ul = norm[at].getUL();
			ll = norm[at].getLL();
			// Undoes the scaling about the centre to recover z, then gives mean plus z times std.
			res = (v - ((ul + ll) / 2)) / (((ul - ll) / 2));
			res = mean[at] + res * std[at];
			break;
		}
		return res;
	}

	/**
	 * outs is one network output row laid out as in getOutputMatrix; nc tracks the column as each
	 * output consumes one or cardinality columns.
	 */
	public NNOutput[] treatOutputs(double[] outs) {
		int outputs = dm.getOutputs();
		NNOutput[] res = new NNOutput[outputs];
		int nc = 0;
		for (int no = 0; no < outputs; no++) {
			int atr = dm.getOutput(no);
			if (norm[atr].getMode() == NormPar.MCLASS) {
				int vs = ((DataTypeEnum) dm.getDatatype(atr)).getCardinality();
				// MCLASS picks the largest column and reports its share of the block sum: outputs
				// 0.2, 0.6, 0.2 give index 1 with 0.6/1.0 = 0.6.
				double max = outs[nc];
				double sum = outs[nc];
				int maxind = 0;
				for (int v = 1; v < vs; v++) {
					sum += outs[nc + v];
					if (outs[nc + v] > max) {
						max = outs[nc + v];
						maxind = v;
					}
				}
				res[no] = new NNOutput(maxind, max / sum);
				nc += vs;
			} else {
				double dv = denormalize(atr, outs[nc]);
				// An enumerated output rounds to the nearest index, with confidence falling as the
				// value moves from that index: 1.3 gives index 1 and 1 - 2*0.3 = 0.4, and a value
				// exactly halfway gives 0.
				if (dm.getDatatype(atr).isEnumerated())
					res[no] = new NNOutput((int) Math.round(dv), 1.0 - 2.0 * Math
									.abs(dv - Math.round(dv)));
				else if (dm.getDatatype(atr).isContinuous())
					res[no] = new NNOutput(dv);
				nc++;
			}
		}
		return res;
	}

	/**
	 * outs row ue must belong to the ue-th example that is not NOT_USED.
	 */
	public NNOutput[][] treatOutputs(double[][] outs) {
		NNOutput[][] res = new NNOutput[outs.length][];
		int ue = 0;
		for (int i = 0; i < dm.getNumberExamples(); i++)
			if (dm.getStatus(i) != DataMatrix.NOT_USED) {
				res[ue] = treatOutputs(outs[ue]);
				ue++;
			}
		return res;
	}

	/**
	 * Only examples with exactly this status are walked, so outs must hold their rows in the same
	 * order.
	 */
	public NNOutput[][] treatOutputs(double[][] outs, int status) {
		NNOutput[][] res = new NNOutput[outs.length][];
		int ue = 0;
		for (int i = 0; i < dm.getNumberExamples(); i++)
			if (dm.getStatus(i) == status) {
				res[ue] = treatOutputs(outs[ue]);
				ue++;
			}
		return res;
	}

	/**
	 * Confusion counts for output outp: the row is the true value index and the column is the
	 * predicted one.
	 */
	public int[][] answerMatrix(NNOutput[][] no, int outp) {
		int atr = dm.getOutput(outp);
		int size = ((DataTypeEnum) dm.getDatatype(atr)).getCardinality();
		int[][] res = new int[size][size];
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++)
				res[i][j] = 0;

		int ue = 0;
		for (int i = 0; i < dm.getNumberExamples(); i++)
			if (dm.getStatus(i) != DataMatrix.NOT_USED) {
				res[dm.getEnumIndex(atr, i)][no[ue][outp].getIValue()]++;
				ue++;
			}

		return res;
	}

	public int[][] answerMatrix(NNOutput[][] no, int outp, int status) {
		int atr = dm.getOutput(outp);
		int size = ((DataTypeEnum) dm.getDatatype(atr)).getCardinality();
		int[][] res = new int[size][size];
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++)
				res[i][j] = 0;
		int ue = 0;
		for (int i = 0; i < dm.getNumberExamples(); i++)
			if (dm.getStatus(i) == status) {
				res[dm.getEnumIndex(atr, i)][no[ue][outp].getIValue()]++;
				ue++;
			}
		return res;
	}

	/**
	 * Continuous outputs feed true and predicted values to a regression Stats; enumerated ones
	 * feed true and predicted indexes to a Stats sized by the cardinality.
	 */
	public Stats getStats(NNOutput[][] no, int outp) {
		Stats st = null;
		int ue;
		int atr = dm.getOutput(outp);
		if (dm.getDatatype(atr).isContinuous()) {
			st = new Stats();
			ue = 0;
			for (int i = 0; i < dm.getNumberExamples(); i++)
				if (dm.getStatus(i) != DataMatrix.NOT_USED) {
					st.update_reg(dm.getContValue(atr, i),
							no[ue][outp].getDValue());
					ue++;
				}
			return st;
		}

		int size = ((DataTypeEnum) dm.getDatatype(atr)).getCardinality();
		st = new Stats(size);
		ue = 0;
		for (int i = 0; i < dm.getNumberExamples(); i++)
			if (dm.getStatus(i) != DataMatrix.NOT_USED) {
				st.update_cl(dm.getEnumIndex(atr, i), no[ue][outp].getIValue());
				ue++;
			}

		return st;
	}

	public Stats getStats(NNOutput[][] no, int outp, int status) {
		Stats st = null;
		int ue;
		int atr = dm.getOutput(outp);
		if (dm.getDatatype(atr).isContinuous()) {
			st = new Stats();
			ue = 0;
			for (int i = 0; i < dm.getNumberExamples(); i++)
				if (dm.getStatus(i) == status) {
					st.update_reg(dm.getContValue(atr, i),
							no[ue][outp].getDValue());
					ue++;
				}
			return st;
		}

		int size = ((DataTypeEnum) dm.getDatatype(atr)).getCardinality();
		st = new Stats(size);
		ue = 0;
		for (int i = 0; i < dm.getNumberExamples(); i++)
			if (dm.getStatus(i) == status) {
				st.update_cl(dm.getEnumIndex(atr, i), no[ue][outp].getIValue());
				ue++;
			}

		return st;
	}

	public boolean correctAnswer(NNOutput[] no, int atr, int nl) {
		return correctAnswer(no, atr, nl, 0.1);
	}

	/**
	 * at indexes the outputs, not the attributes. A continuous answer counts as correct within a
	 * relative error: with r=10 and tolerance 0.1, predictions from 9 to 11 pass, and with r=0
	 * only an exact match passes.
	 */
	public boolean correctAnswer(NNOutput[] no, int at, int nl, double tolerance) {
		boolean res = false;
		double r;
		int atr = dm.getOutput(at);
		if (dm.getDatatype(atr).isEnumerated()) {
			res = (no[at].getIValue() == dm.getEnumIndex(atr, nl));
		} else if (dm.getDatatype(atr).isContinuous()) {
			r = dm.getContValue(atr, nl);
			if (Math.abs(no[at].getDValue() - r) <= tolerance * Math.abs(r))
				res = true;
			else
				res = false;
		}
		return res;
	}

	public int correctAnswers(NNOutput[][] mat, int atr) {
		return correctAnswers(mat, atr, 0.1);
	}

	/**
	 * Counts correct answers for output atr over the used examples, pairing row ue with example i.
	 */
	public int correctAnswers(NNOutput[][] mat, int atr, double tolerance) {
		int res = 0;
		int ue = 0;
		for (int i = 0; i < dm.getNumberExamples(); i++)
			if (dm.getStatus(i) != DataMatrix.NOT_USED) {
				if (correctAnswer(mat[ue], atr, i, tolerance))
					res++;
				ue++;
			}
		return res;
	}

	public int correctAnswers(NNOutput[][] mat, int atr, double tolerance,
			int status) {
		int res = 0;
		int ue = 0;
		for (int i = 0; i < dm.getNumberExamples(); i++)
			if (dm.getStatus(i) == status) {
				if (correctAnswer(mat[ue], atr, i, tolerance))
					res++;
				ue++;
			}
		return res;
	}

	public int correctAnswers(double[][] mat, int atr) throws Exception {
		return correctAnswers(mat, atr, 0.1);
	}

	public int correctAnswers(double[][] mat, int atr, int status)
			throws Exception {
		return correctAnswers(mat, atr, 0.1, status);
	}

	public int correctAnswers(double[][] mat, int atr, double tolerance)
			throws Exception {
		return correctAnswers(treatOutputs(mat), atr, tolerance);
	}

	/**
	 * Decodes the raw rows with the same status filter used for counting, so rows and examples
	 * stay paired.
	 */
	public int correctAnswers(double[][] mat, int atr, double tolerance,
			int status) throws Exception {
		return correctAnswers(treatOutputs(mat, status), atr, tolerance, status);
	}
}
