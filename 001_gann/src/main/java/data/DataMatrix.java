package data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

import utils.MatUtils;

/**
 * Data is stored by column. values.get(i) is the array for attribute i, typed by its datatype:
 * double[] for continuous, int[] domain indexes for enumerated, and String[] otherwise.
 * known[i][j] and status[j] are indexed by attribute, then by example. All arrays must have length
 * nexamples.
 */
public class DataMatrix implements Serializable {
    
	public static final int NOT_USED = 0;
	public static final int TRAIN = 1;
	public static final int TEST = 2;
	public static final int VALIDATION = 3;
	public static final int VALIDATION2 = 4;
	
    protected Vector datatypes;
    
    protected int     nexamples;
    
    // values[i] es un array en el que estan los valores de la caracteristica i pa cada ejemplo
    protected Vector values;  
  
    protected boolean [][] known; // si known[i][j] el atributo i en el ejemplo j es conocido
    
    protected int[] status; // TRAIN = 1, TEST = 2, VALIDATION = 3, VALIDATION2 = 4, NOT_USED = 0
    
    public DataMatrix() {
    	datatypes = null;
    	values = null;
    	nexamples = 0;
    	known = null;
    	status = null;
    }
    
    public DataMatrix(DataMatrix dm) {
    	this();
    	// The datatypes Vector is shared with dm, not copied. Changes such as ENUM_UNORD values
    	// added while reading show up in both matrices.
    	datatypes = dm.datatypes;
    }
    
    // los ficheros .data y .test con mismas columnas, luego no hay .names pero es el mismo que dm
    public DataMatrix(DataMatrix dm, String filename) throws Exception {
    	this(dm, filename, ",");
    }

    // los ficheros .data y .test con mismas columnas, luego no hay .names pero es el mismo que dm
    public DataMatrix(DataMatrix dm, String filename, String dataSep) throws Exception {
    	// Reuses dm's attribute types and leaves their limits untouched. The data file must have
    	// exactly one field per attribute.
    	datatypes = dm.datatypes;
    	int natribs = getNumberAtts();
    	MatUtils.debug("Reading file: "+filename);
    	FileReader f = new FileReader (filename);
		BufferedReader inp = new BufferedReader(f);
		
		// Each file is read twice. The first pass checks the field count of every line and counts
		// the examples, so the arrays can be sized. The file is then reopened for parsing.
		try { nexamples = checkSyntax(inp, dataSep); } finally { f.close(); }
		MatUtils.debug("Syntax ok !");
    	MatUtils.debug("Reading "+nexamples+" examples");
	    initKnownMatrix(natribs);
	    initValues();
	    initStatus();
	    f = new FileReader (filename);
		inp = new BufferedReader(f);
		try { readValues(inp, dataSep); } finally { f.close(); }
    }

	// crea un DataMatrix e incializa el vector de atributos con el fichero .names y los valores con el .data
	public DataMatrix(String filename) throws Exception  {
	    this(filename, ",");
    }
    
    // crea un DataMatrix e incializa el vector de atributos con el fichero .names y los valores con el .data
    public DataMatrix(String filename, String dataSep) throws Exception {
			this(filename + ".names", filename + ".data", dataSep);
	}
    
    // incializa la matriz con el fichero names fn y los valores con el fichero data fv
    public DataMatrix(String fn, String fv, String dataSep) throws Exception {
    	MatUtils.debug("Reading file: "+fn);
		datatypes = DataType.readDataFile(fn);
		int natribs = getNumberAtts();
		MatUtils.debug("Done with "+natribs+" attributes");
		MatUtils.debug("Reading file: "+fv);
		FileReader f = new FileReader (fv);
		BufferedReader inp = new BufferedReader(f);
		
		try { nexamples = checkSyntax(inp, dataSep); } finally { f.close(); }
		MatUtils.debug("Syntax ok !");
    	MatUtils.debug("Reading "+nexamples+" examples");
	    initKnownMatrix(natribs);
	    initValues();
	    initStatus();
	    f = new FileReader (fv);
		inp = new BufferedReader(f);
		try { readValues(inp, dataSep); } finally { f.close(); }
		
		// Declared limits where lower equals upper are treated as unset. They are replaced by the
		// range found in the data, and the default is set to its midpoint. Example: data from 2 to
		// 10 gives limits 2 and 10 and default 6.
		for (int i=0; i<natribs; i++) {
			if (getDatatype(i).isContinuous() && 
				((DataTypeCont) getDatatype(i)).getLowerLimit() ==
				((DataTypeCont) getDatatype(i)).getUpperLimit()  ) {
				
				double max = getUpLimitInData(i);
				double min = getLowLimitInData(i);
				((DataTypeCont) datatypes.get(i)).setLimits(max, min);
				((DataTypeCont) datatypes.get(i)).setDefaultValue((max+min)/2);
			}
		}

    }
    
    public DataMatrix(String fn, String fv, String ft, String dataSep) throws Exception {
    	this(fn, fv, dataSep);
    	// The third file is appended after the data file, with its examples marked TEST.
    	addExamples(ft, dataSep, TEST);
    }
    
    // -----------------------------------------------------------------------------------    
	
    public int getNumberAtts() {
		int s;
		if (datatypes != null) {
			s = datatypes.size();
		} else {
			s = 0;
		}
		return s;
    }
    
    public int getInputs() {
		int res = 0; 
		int nc = 0; 
		
		for (nc = 0; nc<getNumberAtts(); nc++) {
			if (getDatatype(nc).isUsed() && !getDatatype(nc).isOutput()) {
				res++;
			}
		}
		
		return res;
    }
    
    // devuelve el atributo que es i-enesima entrada
    public int getInput(int i) {
		int ind=-1; 
		int nc = 0;
		int res = -1;
		
		// Scans attributes until the (i+1)-th used non-output one is found, and returns -1 when
		// there are not that many. Example: in, out, in, unused, in and i = 2 give 4.
		while (nc<getNumberAtts() && ind<i) {
			if (getDatatype(nc).isUsed() && !getDatatype(nc).isOutput() ) {
				ind++;
			}
			nc++;
		}
		
		if (ind==i) {
			res = nc-1;
		}
		
		return res;
    }
    
    public int getOutputs() {
		int res = 0; 
		int nc = 0; 
		
		for (nc = 0; nc<getNumberAtts(); nc++) {
			if (getDatatype(nc).isUsed() && getDatatype(nc).isOutput()) {
				res++;
			}
		}
		
		return res;
    }
    
    // devuelve el atributo que es i-esima salida
    public int getOutput(int i) {
		int ind=-1; 
		int nc = 0;
		int res = -1;
		
		while (nc<getNumberAtts() && ind<i) {
			if (getDatatype(nc).isUsed() && getDatatype(nc).isOutput() ) {
				ind++;
			}
			nc++;
		}
		
		if (ind==i) {
			res = nc-1;
		}
		
		return res;
    }
    
    public Vector getAtrNames() {
		int i;
		Vector res= new Vector();
		
		if (datatypes != null) {
			for (i = 0; i<getNumberAtts(); i++) {
				res.addElement(getDatatype(i).getName());
			}
		} else {
			return res;
		}
		return res;
    }    
    
    public Vector getInputNames() {
		int i;
		
		Vector res = new Vector();
		int ni = getInputs();		
		for (i = 0; i<ni; i++) {
			res.addElement(getDatatype(getInput(i)).getName());
		}
		return res;
    }
    
    public Vector getOutputNames() {
		int i;
		
		Vector res = new Vector();
		int no = getOutputs();
		
		for (i=0; i<no; i++) {
			res.addElement(getDatatype(getOutput(i)).getName());
		}
		return res;
    }
    
    // devuelve cierto si ya existe un atributo con el nombre dado      
    public boolean nameExists(String name) { 
		int i=0;
		boolean res=false;
	
		if (datatypes != null) {
			    while (i<getNumberAtts() && !res) {
				if (getDatatype(i).getName().equals(name)) {
				    res=true;
				}
				i++;
			    }
			} else {
			res=false;
		}
	
		return res;
    }
    
    public int getNumberExamples() {
		return nexamples;
    }

	// devuelve el numero de ejemplos con estado st
	public int getNumberExamples(int st) {
		int res = 0;
		for (int i=0; i<nexamples; i++) {
			if (status[i] == st) res++;
		}
		return res;
	}
	
    public boolean getKnown(int at, int ex) {
		return known[at][ex];
    }
	
	// devuelve el estado del ejemplo i-esimo
	public int getStatus(int ex) {
		return status[ex];
	}
	
	// pone el estado del ejemplo i-esimo a st
	public void setStatus(int ex, int st) {
		status[ex] = st;
	}
	
	// devuelve el numero de ejemplos usados
	public int getUsedNumExamples() {
		int res = 0;
		for (int i=0; i<nexamples; i++) {
			if (status[i] != NOT_USED) res++;
		}
		return res;
	}
	
	/** Devuelve un array con los indices del conjunto de ejemplos con estado st
	sea de train, test, etc. */ 
	public int[] getExampleIndexes(int st) {
		int s = getNumberExamples(st);
		
		int[] res = new int[s];
		int j = 0;
		for (int i=0; i<nexamples; i++ ) {
			if (status[i] == st) {
				res[j] = i;
				j++;
			}
		}
		return res;
	}
	
	/** Devuelve, para los ejemplos con estado st, su posicion dentro de los
	ejemplos usados, o sea, con estado distinto de NOT_USED
	*/ 
	public int[] getUsedExampleIndexes(int st) {
		int s = getNumberExamples(st);
		int[] res = new int[s];
		int j = 0, u = 0;
		// u counts the used examples seen so far. Example: statuses TRAIN, NOT_USED, TEST, TRAIN,
		// TEST with st = TEST give [1,3].
		for (int i=0; i<nexamples; i++ ) {
			if (status[i] == st) {
				res[j] = u;
				j++;
				u++;
			}
			else if (status[i] != NOT_USED) 
				u++;
		}
		return res;
	}
	
	// devuelve el indice del n-esimo ejemplo cuyo estado es st, 0 <= n
	public int getIndexStatus(int n, int st) {
		int j = 0;
		int i = 0;
		// No bounds check is made. n must be below getNumberExamples(st), or status is read past
		// its end.
		while (j <= n) {
			if (status[i] == st) j++;
			i++;
		}
		return i-1;
	}
	
	// devuelve el indice del n-esimo ejemplo usado, 0 <= n
	public int getIndexUsed(int n) {
		int j = 0;
		int i = 0;
		while (j <= n) {
			if (status[i] != NOT_USED) j++;
			i++;
		}
		return i-1;
	}
	
    public Vector getTypes() {
		return datatypes;
    }
    
    // devuelve la lista de tipos de los atributos de entrada
    public Vector getInputDatatypes() {
		Vector v = new Vector();
		int ni = getInputs();
		
		for (int i=0; i<ni; i++) {
			int inp = getInput(i);
			v.add(getDatatype(inp));
		}
		
		return v;
    }

    public DataType getDatatype(int i) {
		return (DataType) datatypes.get(i);
    }
    
    // --------------------------------------------------------------------------------------
    
    public Vector getValues() {
	return values;
    }
    
    public Vector getExample(int index) {
		Vector res = new Vector();
		
		for (int i = 0; i<getNumberAtts(); i++) {
			// Unknown values come back as null, continuous values as Double, enumerated values as
			// their label String, and label or key values as String.
			if (!known[i][index]) {
				
				res.addElement(null);
				
			} else if (getDatatype(i).isContinuous()) {
				
				res.addElement(new Double(getContValue(i, index)));
				
			} else if (getDatatype(i).isEnumerated()) {
			
				res.addElement(getStrValue(i, index));
			
			} else if (getDatatype(i).isString()) {
			
				res.addElement(getLabel(i, index));
			
			}
		}
		return res;
    }
	
	// devuelve el n-esimo ejemplo en el conjunto de ejemplos con estado st
	public Vector getExample(int n, int st) {
		int index = getIndexStatus(n, st);
		return getExample(index);
	}
	
	// devuelve el n-esimo ejemplo en el conjunto de ejemplos usados
	public Vector getUsedExample(int n) {
		int index = getIndexUsed(n);
		return getExample(index);
	}
	  
    public Vector getVectValues() {
		Vector res= new Vector();
		
		for (int j=0; j<nexamples; j++) {
			res.addElement(getExample(j));
		}
		return res;
    }
	
	// retorna todos los ejemplos con estado st
	public Vector getVectValues(int st) {
		Vector res= new Vector();
		
		int s = getNumberExamples(st);
		
		for (int j=0; j<s; j++) {
			// Each getExample(j,st) rescans status from the start, so this is quadratic in
			// nexamples. The same holds for the other per-status and used-only array getters.
			res.addElement(getExample(j,st));
		}
		return res;
	}
	
	// retorna todos los ejemplos usados
	public Vector getUsedVectValues() {
		Vector res= new Vector();
		
		int s = getUsedNumExamples();
		
		for (int j=0; j<s; j++) {
			res.addElement(getUsedExample(j));
		}
		return res;
	}
	
    public double[] getContValues(int atr) {
			return (double[])values.get(atr);
    }
    
	public double[] getContValues(int atr, int st) {
		
		int s = getNumberExamples(st);
		
		double[] res = new double[s];
		
		for(int j=0; j<s; j++) {
			res[j] = getContValue(atr, j, st);
		}
		return res;
	}
	
	public double[] getUsedContValues(int atr) {
		int s = getUsedNumExamples();
		
		double[] res = new double[s];
		
		for(int j=0; j<s; j++) {
			res[j] = getUsedContValue(atr, j);
		}
		return res;
    }
    
    public double getContValue(int atr, int ind) {
		return ((double[])values.get(atr))[ind];
    }
	
	public double getContValue(int atr, int ind, int st) {
		int index = getIndexStatus(ind,st);
		return getContValue(atr, index);
	}
	
	public double getUsedContValue(int atr, int ind) {
		int index = getIndexUsed(ind);
		return getContValue(atr, index);
    }
    
    public int[] getEnumIndexes(int atr) {	
		return (int[])values.get(atr);
    }
	
	public int[] getEnumIndexes(int atr, int st) {
		
		int s = getNumberExamples(st);
		
		int[] res = new int[s];
		
		for(int j=0; j<s; j++) {
			res[j] = getEnumIndex(atr, j, st);
		}
		return res;
	}
	
	public int[] getUsedEnumIndexes(int atr) {
		int s = getUsedNumExamples();
		
		int[] res = new int[s];
		
		for(int j=0; j<s; j++) {
			res[j] = getUsedEnumIndex(atr, j);
		}
		return res;
    }
    
    public int getEnumIndex(int atr, int ind) {
			return ((int[])values.get(atr))[ind];
    }
	
	public int getEnumIndex(int atr, int ind, int st) {
		int index = getIndexStatus(ind,st);
		
		return getEnumIndex(atr, index);
	}
	
	public int getUsedEnumIndex(int atr, int ind) {
		int index = getIndexUsed(ind);
		
		return getEnumIndex(atr, index);
	}
    
    // devuelve el string para un indice de un atributo enumerado 
    public String getStrValue(int atr, int ind) { 
		// retorna el nombre del ind-esimo valor para el atributo enumerado atr
	int index=((int[])values.get(atr))[ind];
					
	Vector v=((DataTypeEnum)(datatypes.get(atr))).getValues();
					
	return (String)v.get(index);
    }

	// retorna el nombre del ind-esimo valor 0 <= ind < nexamples con estado st sobre el atributo enumerado atr 
    public String getStrValue(int atr, int ind, int st) { 
	
		// ind is a position among the examples with status st, not an absolute example index.
		int ind1 = getIndexStatus(ind,st);
	
		int index = ( (int []) values.get(atr) )[ind1];
	
		Vector v = ((DataTypeEnum)(datatypes.get(atr))).getValues();	 
	
		return (String)v.get(index);
    }

    public String[] getLabels(int atr) {
		return (String[])values.get(atr);
    }
    
    public String getLabel(int atr, int ind) {
			return ((String[])values.get(atr))[ind];
    }

    public double getUpLimitInData(int atr) {
		// When no known value exists, this returns -Double.MAX_VALUE, and the lower-limit methods
		// return Double.MAX_VALUE.
		double max=-Double.MAX_VALUE;		
			
		for (int j=0; j<nexamples; j++) {
			if (known[atr][j] && ((double[])values.get(atr))[j]>max) {
				max=((double[])values.get(atr))[j];
			}
		}

		return max;
    }
	
	public double getUpLimitInData(int atr, int st) {
		double max=-Double.MAX_VALUE;		
			
		for (int j=0; j<nexamples; j++) {
			if (status[j]==st && known[atr][j] && ((double[])values.get(atr))[j]>max) {
				max=((double[])values.get(atr))[j];
			}
		}

		return max;
    }

    public double getLowLimitInData(int atr) {
		double min=Double.MAX_VALUE;		
			
		for (int j=0; j<nexamples; j++) {
			if (known[atr][j] && ((double[])values.get(atr))[j]<min) {
				min=((double[])values.get(atr))[j];
			}
		}

		return min;
    }
	
	public double getLowLimitInData(int atr, int st) {
		double min=Double.MAX_VALUE;		
			
		for (int j=0; j<nexamples; j++) {
			if (status[j]==st && known[atr][j] && ((double[])values.get(atr))[j]<min) {
				min=((double[])values.get(atr))[j];
			}
		}

		return min;
    }
	
    // devuelve la media de los valores conocidos del atributo numerico
    public double getAverage(int atr) {
    	double sum=0;
    	int kn = 0;
    	int nl = 0;
    	
    	while(nl<nexamples) { 
    		if (known[atr][nl]) {
    			sum += ((double[])values.get(atr))[nl];
				kn++;    			
    		}
    		nl++;
    	}
    	// With no known value, kn is 0 and the result is 0/0, which is NaN.
    	sum/=kn;
    	
    	return sum;
    }

	// devuelve la media de los valores conocidos con estado st para el atributo numerico
    public double getAverage(int atr, int st) {
    	double sum=0;
    	int kn = 0;
    	int nl = 0;
    	
    	while(nl<nexamples) { 
    		if (status[nl] == st && known[atr][nl]) {
    			sum += ((double[])values.get(atr))[nl];
				kn++;    			
    		}
    		nl++;
    	}
    	sum/=kn;
    	
    	return sum;
    }
	
	public double getAverageIndexes(int atr) {
    	double sum=0;
    	int kn = 0;
    	int nl = 0;
    	
    	while(nl<nexamples) { 
    		if (known[atr][nl]) {
    			sum += ((int[])values.get(atr))[nl];
				kn++;    			
    		}
    		nl++;
    	}
    	sum/=kn;
    	
    	return sum;
    }

	public double getAverageIndexes(int atr, int st) {
    	double sum=0;
    	int kn = 0;
    	int nl = 0;
    	
    	while(nl<nexamples) { 
    		if (status[nl] == st && known[atr][nl]) {
    			sum += ((int[])values.get(atr))[nl];
				kn++;    			
    		}
    		nl++;
    	}
    	sum/=kn;
    	
    	return sum;
    }
    
    // devuelve la desviacion estandar de los valores de la caracteristica
    public double getStdev(int atr) {
		double avg = getAverage(atr);
		return getStdev(atr, avg);
    }

	// devuelve la desviacion estandar de los valores del conjunto de ejemplos con estado st
    public double getStdev(int atr, int st) {
		double avg = getAverage(atr, st);
		return getStdev(atr, avg, st);
    }
    
    // como getStdev(id) pero con la media ya dicha
    public double getStdev(int atr, double avg) {
    	double res = 0;
    	int kn = 0;
    	int nl = 0;
    	
    	while(nl<nexamples) { 
    		if (known[atr][nl]) {
    			kn++;
	    		res+=(((double[])values.get(atr))[nl]-avg)*(((double[])values.get(atr))[nl]-avg);
			}
    		nl++;
    	}
    	// Divides by kn-1, the sample form. With a single known value this is 0/0, giving NaN.
    	res/=(kn-1);
    	return Math.sqrt(res);
    }

	// como getStdev(id) pero con la media ya dicha y con estado st
    public double getStdev(int atr, double avg, int st) {
    	double res = 0;
    	int kn = 0;
    	int nl = 0;
    	
    	while(nl<nexamples) { 
    		if (status[nl] == st && known[atr][nl]) {
    			kn++;
	    		res+=(((double[])values.get(atr))[nl]-avg)*(((double[])values.get(atr))[nl]-avg);
			}
    		nl++;
    	}
    	res/=(kn-1);
    	return Math.sqrt(res);
    }
	
	 public double getStdevIndexes(int atr) {
		double avg = getAverageIndexes(atr);
		return getStdevIndexes(atr, avg);
    }

	// devuelve la desviacion estandar de los valores del conjunto de ejemplos con estado st
    public double getStdevIndexes(int atr, int st) {
		double avg = getAverageIndexes(atr, st);
		return getStdevIndexes(atr, avg, st);
    }
    
    // como getStdev(id) pero con la media ya dicha
    public double getStdevIndexes(int atr, double avg) {
    	double res = 0;
    	int kn = 0;
    	int nl = 0;
    	
    	while(nl<nexamples) { 
    		if (known[atr][nl]) {
    			kn++;
	    		res+=(((int[])values.get(atr))[nl]-avg)*(((int[])values.get(atr))[nl]-avg);
			}
    		nl++;
    	}
    	res/=(kn-1);
    	return Math.sqrt(res);
    }

	// como getStdev(id) pero con la media ya dicha y con estado st
    public double getStdevIndexes(int atr, double avg, int st) {
    	double res = 0;
    	int kn = 0;
    	int nl = 0;
    	
    	while(nl<nexamples) { 
    		if (status[nl] == st && known[atr][nl]) {
    			kn++;
	    		res+=(((int[])values.get(atr))[nl]-avg)*(((int[])values.get(atr))[nl]-avg);
			}
    		nl++;
    	}
    	res/=(kn-1);
    	return Math.sqrt(res);
    }
	
    public int occurences(int atr, int value) {	
		int res=0;
		int[] v=null;
		int nl;
			
		if (values!=null) { 
			v=(int[])values.get(atr);
		}
				
		for (nl = 0; nl<nexamples; nl++) {
			// Counts only examples that are both used and known.
			if (known[atr][nl] && status[nl]!=NOT_USED && v[nl]==value) {
				res++;
			}
		}
	
		return res;
    }
	
	public int occurences(int atr, int value, int st) {	
		int res=0;
		int[] v=null;
		int nl;
			
		if (values!=null) { 
			v=(int[])values.get(atr);
		}
				
		for (nl = 0; nl<nexamples; nl++) {
			if (status[nl]==st && known[atr][nl] && v[nl]==value) {
				res++;
			}
		}
	
		return res;
    }
    
    // devuelve array con numero de ocurrencias por cada valor simbolico del atributo
    public int[] all_occurences(int atr) {
		int nind;
		int res[];
		int i, nl;
		int v[];
		
		nind=((DataTypeEnum) datatypes.get(atr)).getCardinality();
		res = new int[nind];
		for (i=0; i<nind; i++) res[i]=0;
		v=(int[])values.get(atr);
		for (nl=0; nl<nexamples; nl++) {
			if (known[atr][nl] && status[nl]!=NOT_USED) {
				// Each known index must lie below the cardinality, or this is out of bounds.
				res[v[nl]]++;
			}
		}
		return res;
    }
	
		public int[] all_occurences(int atr, int st) {
		int nind;
		int res[];
		int i, nl;
		int v[];
		
		nind=((DataTypeEnum) datatypes.get(atr)).getCardinality();
		res = new int[nind];
		for (i=0; i<nind; i++) res[i]=0;
		v=(int[])values.get(atr);
		for (nl=0; nl<nexamples; nl++) {
			if (status[nl]==st && known[atr][nl]) {
				res[v[nl]]++;
			}
		}
		return res;
    }
    
    // devuelve un array con los indices de los ejemplos con valor dado value 
    public int[] examplesWithValue(int atr, int value) {
		int n=occurences(atr, value);
		int[] res = new int[n];
		int[] v=null;
		int i, nl;
			
		if (values!=null) { 
			v=(int[])values.get(atr);
		}
				
		i=0;
		for (nl = 0; nl<nexamples; nl++) {
			if (known[atr][nl] && status[nl]!=NOT_USED && v[nl]==value) {
				res[i]=nl;
				i++;
			}
		}
	
		return res;
    }    
	
	// devuelve un array con los indices de los ejemplos con valor dado value y estado st
    public int[] examplesWithValue(int atr, int value, int st) {
		int n=occurences(atr, value, st);
		int[] res = new int[n];
		int[] v=null;
		int i, nl;
			
		if (values!=null) { 
			v=(int[])values.get(atr);
		}
				
		i=0;
		for (nl = 0; nl<nexamples; nl++) {
			if (known[atr][nl] && status[nl]==st && v[nl]==value) {
				res[i]=nl;
				i++;
			}
		}
	
		return res;
    }

    // devuelve un array con los indices de los ejemplos por cada valor simbolico del atributo
    public int[][] allExamplesWithValues(int atr) {
		int n[]=all_occurences(atr);
		int[][] res = new int[n.length][];
		int[] v=null;
		int i, nl;
			
		for (i=0; i<n.length; i++) {
		    res[i]=new int[n[i]];
		}

		if (values!=null) { 
		    v=(int[])values.get(atr);
		}
		
		int c[]=new int[n.length];
		
		for (i=0; i<n.length; i++) {
		  c[i]=0;
		}
		
		// The filter here must match the one in all_occurences, because the arrays were sized from
		// those counts.
		for (nl = 0; nl<nexamples; nl++) {
			if (known[atr][nl] && status[nl]!=NOT_USED) {
				int val=v[nl];
				res[val][c[val]] = nl;
				c[val]++;
			}
		}
    	
		return res;
    }    
	
	// devuelve un array con los indices de los ejemplos por cada valor simbolico del atributo con estado st
    public int[][] allExamplesWithValues(int atr, int st) {
		int n[]=all_occurences(atr,st);
		int[][] res = new int[n.length][];
		int[] v=null;
		int i, nl;
			
		for (i=0; i<n.length; i++) {
		    res[i]=new int[n[i]];
		}

		if (values!=null) { 
		    v=(int[])values.get(atr);
		}
		
		int c[]=new int[n.length];
		
		for (i=0; i<n.length; i++) {
		  c[i]=0;
		}
		
		for (nl = 0; nl<nexamples; nl++) {
			if (known[atr][nl] && status[nl]==st) {
				int val=v[nl];
				res[val][c[val]] = nl;
				c[val]++;
			}
		}
    	
		return res;
    }
    
    public int countUnknown(int atr) {
		int nl;
		int res=0;
		
		for (nl=0; nl<nexamples; nl++) {
			if (! known[atr][nl]) {
				res++;
			}
		}
		return res;
    }
    
	// devuelve el numero de valores desconocidos con estado st sobre el atributo atr
	public int countUnknown(int atr, int st) {
		int nl;
		int res=0;
		
		for (nl=0; nl<nexamples; nl++) {
			if (status[nl]==st && !known[atr][nl]) {
				res++;
			}
		}
		return res;
    }
  
  	// devuelve el numero de valores desconocidos sobre el atributo atr en el conjunto de ejemplos usados
    public int countUsedUnknown(int atr) {
		int nl;
		int res=0;
		
		for (nl=0; nl<nexamples; nl++) {
			if (status[nl]!=NOT_USED && !known[atr][nl]) {
				res++;
			}
		}
		return res;
    }
    
    // solo tiene sentido para valores enumerados
    public int most_common_value(int atr) {
		int[] ocs=all_occurences(atr);
		int res;
			
		res=MatUtils.maxindex(ocs);
	
		return res;
    }
	
	// solo tiene sentido para valores enumerados, para los estados
    public int most_common_value(int atr, int st) {
		int[] ocs=all_occurences(atr,st);
		int res;
			
		res=MatUtils.maxindex(ocs);
	
		return res;
    }
    
    // -----------------------------------------------------------------------------------

    // read the names file
    public void readDatatypes(String fn) throws Exception {
		MatUtils.debug("Reading file: "+fn);
		datatypes = DataType.readDataFile(fn);
		MatUtils.debug("Done with "+getNumberAtts()+" attributes");
    }
    
    // lee los valores de fv (fichero de datos) y estudia si el formato es correcto
    // (numero de atributos)
    public void readDatavalues(String fv, String dataSep) throws Exception {
		readDatavalues(fv,dataSep,TRAIN);
	}
	
	public void readDatavalues(String fv, String dataSep, int st) throws Exception {
	 
		MatUtils.debug("Reading file: "+fv);
		FileReader f = new FileReader (fv);
		BufferedReader inp = new BufferedReader(f);
		
		try { nexamples = checkSyntax(inp, dataSep); } finally { f.close(); }
		int natribs = getNumberAtts();
		MatUtils.debug("Syntax ok !");
    	MatUtils.debug("Reading "+nexamples+" examples");
		
	    initKnownMatrix(natribs);
	    initValues();
	    initStatus();

	    f = new FileReader (fv);
		inp = new BufferedReader(f);
		try { readValues(inp, dataSep, st); } finally { f.close(); }

		for (int i=0; i<natribs; i++) {
			if (getDatatype(i).isContinuous() && 
				((DataTypeCont) getDatatype(i)).getLowerLimit() ==
				((DataTypeCont) getDatatype(i)).getUpperLimit()  ) {
				
				double max = getUpLimitInData(i);
				double min = getLowLimitInData(i);
				
				((DataTypeCont) getDatatype(i)).setLimits(max,min);
				((DataTypeCont) getDatatype(i)).setLimits(max, min);
				((DataTypeCont) getDatatype(i)).setDefaultValue((max+min)/2);
				
			}
		}
    }
    
    // lee tipos y valores de un mismo fichero
    public void readTypesAndValues(String fn, String dataSep) throws Exception {
		readTypesAndValues(fn,dataSep, TRAIN);
	}
	
	public void readTypesAndValues(String fn, String dataSep, int st) throws Exception {
	 
		MatUtils.debug("Reading types from data file " + fn);
		FileReader f = new FileReader(fn);
		BufferedReader inp = new BufferedReader(f);
		String str = inp.readLine();
		// The types are built from the first line of the file, and the file is then reread from
		// its start for the syntax check and the values.
		datatypes = DataType.typesFromString(str,dataSep);
		
		int natribs = getNumberAtts();
		f.close();
		MatUtils.debug("Done with "+natribs+" attributes");
		MatUtils.debug("Reading file: "+fn);
		f = new FileReader(fn);
		inp = new BufferedReader(f);
		
		try { nexamples = checkSyntax(inp, dataSep); } finally { f.close(); }
		MatUtils.debug("Syntax ok !");
		MatUtils.debug("Reading "+nexamples+" examples");
		
	    initKnownMatrix(natribs);
	    initValues();
	    initStatus();

	    f = new FileReader(fn);
		inp = new BufferedReader(f);
		try { readValues(inp, dataSep, st); } finally { f.close(); }

		for (int i=0; i<natribs; i++) {
			if (getDatatype(i).isContinuous() && 
				((DataTypeCont) getDatatype(i)).getLowerLimit() ==
				((DataTypeCont) getDatatype(i)).getUpperLimit()  ) {
				
				// Here the unset limits come only from examples with status st.
				double max = getUpLimitInData(i,st);
				double min = getLowLimitInData(i,st);
				
				((DataTypeCont) getDatatype(i)).setLimits(max,min);
				((DataTypeCont) getDatatype(i)).setLimits(max, min);
				((DataTypeCont) getDatatype(i)).setDefaultValue((max+min)/2);
				
			}
		}
	
    }
    
    public void setValues(int ne, Vector v) {
	values=v;
	nexamples=ne;
    }
    
    public void setKnown(boolean[][] k) {
	known=k;
    }
    
    public void setDatatypes(Vector v) {
		datatypes=v;
    }

    public void addDatatype(DataType dt) {
		int nc, nl;

		if (datatypes==null) {
			datatypes=new Vector();
		}
		
		datatypes.add(dt);
		
		int natribs = getNumberAtts();
			
		if (values!= null) {
			if(getDatatype(natribs-1).isContinuous()) {
				values.addElement(new double[nexamples]);
			} else if (getDatatype(natribs-1).isEnumerated()) {
				values.addElement(new int[nexamples]);
		    } else if (getDatatype(natribs-1).isString()) {
				values.addElement(new String[nexamples]);
		    }

		    // The new column starts all unknown. If values is still null, only the type list
		    // grows.
		    boolean[][] newknown = new boolean[natribs][nexamples];
	    
	    	for(nl=0;nl<nexamples;nl++) {
	    		for(nc=0;nc<natribs-1;nc++) {
		   			newknown[nc][nl]=known[nc][nl];
	    		}
				newknown[natribs-1][nl]=false;
	    	}

	    	known=newknown;
		}
    }
    
    public void removeDatatype(int index) {
		datatypes.remove(index);
		values.remove(index);
	
		int natribs = getNumberAtts();
	
		boolean[][] newknown = new boolean[natribs][nexamples];
		for (int nl=0;nl<nexamples;nl++) {
			  int nc=0;
			  // Rows below index are copied as they are, and rows above it move up by one to close
			  // the gap left by the removed attribute.
			  for (;nc<index; nc++) {
				newknown[nc][nl]=known[nc][nl];
			  }
			  for (;nc<natribs; nc++) {
				newknown[nc][nl]=known[nc+1][nl];
			  }
		}

		known=newknown;
    }

    public void removeEnumValue(int atr, int value) {
		((DataTypeEnum) getDatatype(atr)).remValue(value);
		// Every index at or above value drops by one. That includes examples holding value itself,
		// which end up at value-1.
		for (int nl=0; nl<nexamples; nl++) {
			if (((int[])values.get(atr))[nl]>=value) {
			    ((int[])values.get(atr))[nl]--;
			}
		}
    }
    
    // adds the examples of type TRAIN to the DataMatrix in file fv
    public void addExamples(String fv, String dataSep) throws Exception {
		addExamples(fv, dataSep, TRAIN);
	}
    
	// adds the examples of type stat to the DataMatrix in file fv
    public void addExamples(String fv, String dataSep, int stat) throws Exception {
		int nl, nc;
		FileReader f;
		int newexs;
		int natribs = getNumberAtts();
			
		MatUtils.debug("Reading file: "+fv);
		f = new FileReader (fv);
		BufferedReader inp = new BufferedReader(f);
		
		try { newexs = checkSyntax(inp, dataSep); } finally { f.close(); }
		MatUtils.debug("Syntax ok !");
    	MatUtils.debug("Reading "+nexamples+" examples");
	
	    // New rows start as known and are switched to unknown only for "?" or "N/A" fields. The
	    // fields of this object are replaced only after the whole file has been parsed. Domain
	    // values added to an ENUM_UNORD type before a failure stay in that type.
	    boolean [][] newknown = new boolean [natribs][nexamples+newexs];
		for (nc=0; nc<natribs; nc++) {
	    	for (nl=0; nl<nexamples; nl++) {
			    newknown[nc][nl]=known[nc][nl];
			}
			for (; nl<nexamples+newexs; nl++) {
				newknown[nc][nl]=true;
			}
		}

		int [] newstatus = new int [nexamples+newexs];
		for (nl=0; nl<nexamples; nl++) {
			newstatus[nl] = status[nl];
		}
		for (; nl<nexamples+newexs; nl++) {
			newstatus[nl] = stat;
		}
	    
		Vector newvalues = new Vector();
	    
	    for (int i=0; i<getNumberAtts(); i++) {
			if ((getDatatype(i)).isContinuous()) {
				newvalues.addElement(new double[nexamples+newexs]);
	    	} else if((getDatatype(i)).isString()) {
				newvalues.addElement(new String[nexamples+newexs]);
			} else if((getDatatype(i)).isEnumerated()) {
				newvalues.addElement(new int[nexamples+newexs]);
			}
		}
		
		for (nl=0; nl<nexamples; nl++) {
	    	for (nc = 0; nc<natribs; nc++) {
				switch(((DataType)datatypes.get(nc)).getType()) {
				case DataType.CONTINUOUS:
			    case DataType.UNBOUNDED:
			    	((double[])newvalues.get(nc))[nl]=((double[])values.get(nc))[nl];
			    	break;
			    case DataType.ENUM_ORD:
			    case DataType.ENUM_UNORD:
			    	((int[])newvalues.get(nc))[nl]=((int[])values.get(nc))[nl];
			    	break;
			    case DataType.LABEL:
			    case DataType.KEY:
			    	((String[])newvalues.get(nc))[nl]=((String[])values.get(nc))[nl];
			    	break;
			    default:
					break;
			    }
			}
		}

		f = new FileReader (fv);
		BufferedReader in = new BufferedReader(f);

		String str = in.readLine();
			
		for (nl = nexamples; nl<nexamples+newexs; nl++) {
			StringTokenizer st = new StringTokenizer(str, dataSep);
		
			for (nc = 0; nc<natribs; nc++) {
			
				String str1 = st.nextToken();
				
				if (str1.equals("?") || str1.equals("N/A")) {
					newknown[nc][nl] = false;
				}
				else {
			    	switch(((DataType)datatypes.get(nc)).getType()) {
					case DataType.CONTINUOUS:
					case DataType.UNBOUNDED:
						((double[])newvalues.get(nc))[nl]=Double.valueOf(str1).doubleValue();
						break;
					case DataType.ENUM_ORD:			
						int index=((DataTypeEnum)(datatypes.get(nc))).getValues().indexOf(str1);		
						
						if ( index < 0 ) {
					    	throw new Exception("Value of enumerated type out of domain");
						}
						((int[])newvalues.get(nc))[nl]=index;
						break;
					case DataType.ENUM_UNORD:			
						int ind=((DataTypeEnum)(datatypes.get(nc))).getValues().indexOf(str1);
						
						if ( ind < 0 ) {
						// el valor es nuevo, que se anhade a la lista
							((int[])newvalues.get(nc))[nl]= ((DataTypeEnum)(datatypes.get(nc))).getValues().size();
							((DataTypeEnum)(datatypes.get(nc))).getValues().addElement(str1);
						} else {
							((int[])newvalues.get(nc))[nl]=ind;										
						}
						break;
					case DataType.LABEL:
					case DataType.KEY:
						((String[])newvalues.get(nc))[nl]=str1;
						break;
					default:
						throw new Exception("Unknown data type!");
					}
				}
			}
			str = in.readLine();
		}
				
		f.close();

		nexamples+=newexs;
		values=newvalues;
	
		known=newknown;

		status = newstatus;
			
		// After every append, UNBOUNDED attributes get their limits and default recomputed from
		// all the data, of every status.
		for (int i=0; i<natribs; i++) {
			if (getDatatype(i).getType() == DataType.UNBOUNDED) {
				double max = getUpLimitInData(i);
				double min = getLowLimitInData(i);
				((DataTypeCont) getDatatype(i)).setLimits(max,min);
				((DataTypeCont) getDatatype(i)).setDefaultValue((max+min)/2);
			}
		}

    }
    
    // adds an example of type TRAIN to the DataMatrix
    public void addExample(Vector v) {
		addExample(v,TRAIN);
	}

	// adds an example of type st STATUS to the DataMatrix
    public void addExample(Vector v, int st) {
		int nc, nl;
		
		int natribs = getNumberAtts();
			
		boolean [][]newknown = new boolean [natribs][nexamples+1];
		for (nc=0; nc<natribs; nc++) {
			for (nl=0; nl<nexamples; nl++) {
			    	newknown[nc][nl]=known[nc][nl];
			
			}
		}
		
		int [] newstatus = new int [nexamples+1];
		for (nl=0; nl<nexamples; nl++) {
			newstatus[nl] = status[nl];
		}
		for (; nl<nexamples+1; nl++) {
			newstatus[nl] = st;
		}
		
	
		Vector newvalues = new Vector();
				
			
		for (int i=0; i<getNumberAtts(); i++) {
			if (((DataType)datatypes.get(i)).getType() == DataType.UNBOUNDED || ((DataType)datatypes.get(i)).getType() == DataType.CONTINUOUS) {
				newvalues.addElement(new double[nexamples+1]);
		    } else if (((DataType)datatypes.get(i)).getType() == DataType.LABEL || ((DataType)datatypes.get(i)).getType() == DataType.KEY) {
				newvalues.addElement(new String[nexamples+1]);
		    } else {
				newvalues.addElement(new int[nexamples+1]);
		    }
		}
		
		for (nl=0; nl<nexamples; nl++) {
		    for (nc = 0; nc<natribs; nc++) {
				switch(((DataType)datatypes.get(nc)).getType()) {
				case DataType.CONTINUOUS:
			    case DataType.UNBOUNDED:
					((double[])newvalues.get(nc))[nl]=((double[])values.get(nc))[nl];
					break;
			    case DataType.ENUM_ORD:
			    case DataType.ENUM_UNORD:
				((int[])newvalues.get(nc))[nl]=((int[])values.get(nc))[nl];
					break;
			    case DataType.LABEL:
			    case DataType.KEY:
				((String[])newvalues.get(nc))[nl]=((String[])values.get(nc))[nl];
					break;
			    default:
					break;
			    }
			}
		}
			
		// v needs one entry per attribute, and null means unknown. Continuous values are Double,
		// enumerated values are Integer domain indexes with no range check, and label or key
		// values are String. Note that getExample returns enumerated values as String, not
		// Integer.
		for (nc = 0; nc<natribs; nc++) {
		    if (v.get(nc) == null) {
			newknown[nc][nexamples]=false;
		    } else {
			switch(getDatatype(nc).getType()) {
			case DataType.CONTINUOUS:
			case DataType.UNBOUNDED:
				((double[])newvalues.get(nc))[nexamples]=((Double)v.get(nc)).doubleValue();
				break;
			case DataType.ENUM_ORD:
				((int[])newvalues.get(nc))[nexamples]=((Integer)v.get(nc)).intValue();
				break;			
			case DataType.ENUM_UNORD:
				((int[])newvalues.get(nc))[nexamples]=((Integer)v.get(nc)).intValue();
				break;
			case DataType.LABEL:
			case DataType.KEY:
				((String[])newvalues.get(nc))[nexamples]=(String)v.get(nc);
				break;
			default:
			   break;
			}

			newknown[nc][nexamples]=true;
		    }
		}

		nexamples++;
		values=newvalues;
		
		known=newknown;

		status = newstatus;
			
		for (int i=0; i<natribs; i++) {
			if (getDatatype(i).getType() == DataType.UNBOUNDED) {
				double max = getUpLimitInData(i);
				double min = getLowLimitInData(i);
				((DataTypeCont) getDatatype(i)).setLimits(max,min);
				((DataTypeCont) getDatatype(i)).setDefaultValue((max+min)/2);
			}
		}

    }
    
    // sin implementar: no cambia el tipo ni los valores
    public void changeType(int atr, int newtype) {
		if (getDatatype(atr).isContinuous()) {
			switch (newtype) {
			default:
				break;
			}
		} else {
			getDatatype(atr).isEnumerated();
		}
    }
    
    // devuelve un vector con todos los tipos compatibles con el atributo
    public Vector getCompatTypes(int atr) {
		Vector v = new Vector();

		int type= getDatatype(atr).getType();
		
		v.addElement(new Integer(type));

		switch (type) {
		case DataType.CONTINUOUS:
			v.addElement(new Integer(DataType.UNBOUNDED));
			v.addElement(new Integer(DataType.LABEL));
			v.addElement(new Integer(DataType.KEY));
			v.addElement(new Integer(DataType.ENUM_UNORD));
			v.addElement(new Integer(DataType.ENUM_ORD));
			break;
		case DataType.UNBOUNDED:
			v.addElement(new Integer(DataType.CONTINUOUS));
			v.addElement(new Integer(DataType.LABEL));
			v.addElement(new Integer(DataType.KEY));
			v.addElement(new Integer(DataType.ENUM_UNORD));
			v.addElement(new Integer(DataType.ENUM_ORD));
			break;
		case DataType.ENUM_ORD:
			v.addElement(new Integer(DataType.ENUM_UNORD));
			v.addElement(new Integer(DataType.LABEL));
			v.addElement(new Integer(DataType.KEY));
			// The first entry is always the current type. Continuous types are offered only when
			// every known value parses as a number.
			if (valuesNumeric(atr)) {
				v.addElement(new Integer(DataType.UNBOUNDED));
				v.addElement(new Integer(DataType.CONTINUOUS));
			}
			break;
		case DataType.ENUM_UNORD:
			v.addElement(new Integer(DataType.ENUM_ORD));
			v.addElement(new Integer(DataType.LABEL));
			v.addElement(new Integer(DataType.KEY));
			if (valuesNumeric(atr)) {
				v.addElement(new Integer(DataType.UNBOUNDED));
				v.addElement(new Integer(DataType.CONTINUOUS));
			}
			break;
		case DataType.LABEL:
			v.addElement(new Integer(DataType.KEY));
			v.addElement(new Integer(DataType.ENUM_ORD));
			v.addElement(new Integer(DataType.ENUM_UNORD));
			if (valuesNumeric(atr)) {
				v.addElement(new Integer(DataType.UNBOUNDED));
				v.addElement(new Integer(DataType.CONTINUOUS));
			}
			break;
		case DataType.KEY:
			v.addElement(new Integer(DataType.LABEL));
			v.addElement(new Integer(DataType.ENUM_ORD));
			v.addElement(new Integer(DataType.ENUM_UNORD));
			if (valuesNumeric(atr)) {
				v.addElement(new Integer(DataType.UNBOUNDED));
				v.addElement(new Integer(DataType.CONTINUOUS));
			}
			break;
		default:
			break;
		}
		return v;
    }
    
    // para ver si los valores son compatibles con un tipo enumerado, nominal
    public boolean valuesNumeric(int atr) {
		boolean res=true;
			
		if (getDatatype(atr).isContinuous()) {
	    	res=true;	
		} else if (getDatatype(atr).isEnumerated()) {
	    	res=((DataTypeEnum)getDatatype(atr)).valuesNumeric();
		} else {
			for (int i=0; i<getNumberExamples(); i++) {
				// For label and key attributes every known value is tested. A single non-numeric
				// one makes the result false.
				if (known[atr][i] && !MatUtils.isNumber(getLabel(atr, i))) res=false;
			}
		}

		return res;
    }
    
    // devuelve la lista de todos los tipos
    public Vector getAllTypes() {
		Vector v = new Vector();
		
		v.addElement(new Integer(0));
		v.addElement(new Integer(1));
		v.addElement(new Integer(2));	
		v.addElement(new Integer(3));
		v.addElement(new Integer(5));
		v.addElement(new Integer(6));
		
		return v;
    }
    
    // dumps to the standard output
    public void print() throws Exception {
		PrintWriter P=new PrintWriter(System.out);
		BufferedWriter B=new BufferedWriter(P);
		print(B);
    }
        
    // dumps in the a buffered writer
    public void print(BufferedWriter B) throws Exception {
	int i, j;
	int index;
		
	B.write("ATTRIBUTES:"+"\n");
	for (i=0; i<getNumberAtts(); i++) {
	    ((DataType)(datatypes.get(i))).print(B);
	}
    	
	B.write("VALUES:"+"\n");

	for (j=0; j<nexamples; j++) {
	    B.write(j+":");
	    for (i=0; i<getNumberAtts(); i++) {
		switch(((DataType)datatypes.get(i)).getType()) {
		case DataType.CONTINUOUS:
		case DataType.UNBOUNDED:
			B.write(((double[])values.get(i))[j]+" ");
		    break;
		case DataType.ENUM_ORD:
		case DataType.ENUM_UNORD:
		    // Unknown values are printed from whatever their slot holds.
		    index=((int[])values.get(i))[j];
		    B.write(((DataTypeEnum)datatypes.get(i)).getValue(index)+" ");
		    break;
		case DataType.LABEL:
		case DataType.KEY:
		    B.write(((String[])values.get(i))[j]+" ");
		    break;
		default:
		    throw new Exception("Unknown data type!");
		}
	    }
	    B.write("\n");
	    B.flush();
	}
	B.flush();
    }

        // coloca valores a los unknown de todos los atributos
    public void change_unknown() { // para todo los conjuntos de los datos
	for (int nc = 0; nc<getNumberAtts(); nc++) {
		if (getDatatype(nc).isUsed()) {
			change_unknown(nc);
	    }
	}
    }
    
    // coloca valores a los unknown del atributo en todos los conjuntos de los ejemplos
    public void change_unknown(int nc) {
		// Only TRAIN, TEST and VALIDATION are filled. Unknown slots of VALIDATION2 and NOT_USED
		// examples keep whatever value they held before.
		change_unknown(nc,TRAIN);
		change_unknown(nc,TEST);
		change_unknown(nc,VALIDATION);
	}
		
    // coloca valores a los unknown del atributo en el conjunto de ejemplos con estado st
    public void change_unknown(int nc, int st) {
		int nl;
		double ll, ul;
		
		switch (getDatatype(nc).getType()) {
		// For CONTINUOUS, MEAN takes the midpoint of the declared limits. For UNBOUNDED it takes
		// the midpoint of the range seen in the data.
		case DataType.CONTINUOUS : 
			switch (((DataTypeCont) getDatatype(nc)).getMode()) {
			case DataTypeCont.MEAN: {
				// punto medio de los limites del tipo
				ll = ((DataTypeCont) getDatatype(nc)).getLowerLimit();
				ul = ((DataTypeCont) getDatatype(nc)).getUpperLimit();
				double mean = (ll+ul)/2;
				for (nl = 0; nl<nexamples; nl++) {
					// Filling writes a value into the slot but leaves known[nc][nl] false. The
					// example still counts as unknown for the statistics, and a later call fills
					// it again.
					if (!(known[nc][nl]) && status[nl] == st) {
						((double[])values.get(nc))[nl]=mean;
					}
				}
				break;
			}

			case DataTypeCont.DEF_VALUE:
				for (nl = 0; nl<nexamples; nl++) {
					if (!(known[nc][nl]) && status[nl] == st) {
						((double[])values.get(nc))[nl]=((DataTypeCont) getDatatype(nc)).getDefaultValue();
					}
				}
				break;

			case DataTypeCont.AVERAGE: {
				// AVERAGE uses the mean over every known example of any status, not only those
				// with status st.
				double avg = getAverage(nc);
				for (nl = 0; nl<nexamples; nl++) {
					if (!(known[nc][nl]) && status[nl] == st) {
						((double[])values.get(nc))[nl]=avg;
					}
				}
				break;
			}
			default:
				break;
			}
			break;

		case DataType.UNBOUNDED : 
			switch (((DataTypeCont) getDatatype(nc)).getMode()) {
			case DataTypeCont.MEAN: {
				// punto medio de los limites encontrados en los datos
				ul = getUpLimitInData(nc);
				ll = getLowLimitInData(nc);
				double mean = (ll+ul)/2;
				for (nl = 0; nl<nexamples; nl++) {
					if (!(known[nc][nl]) && status[nl] == st) {
						((double[])values.get(nc))[nl]=mean;
					}
				}
				break;
			}

			case DataTypeCont.DEF_VALUE:
				for (nl = 0; nl<nexamples; nl++) {
					if (!(known[nc][nl]) && status[nl] == st) {
						((double[])values.get(nc))[nl]=((DataTypeCont) datatypes.get(nc)).getDefaultValue();
					}
				}
				break;

			case DataTypeCont.AVERAGE: {
				double avg = getAverage(nc);
				for (nl = 0; nl<nexamples; nl++) {
					if (!(known[nc][nl]) && status[nl] == st) {
						((double[])values.get(nc))[nl]=avg;
					}
				}
				break;
			}
			default:
				break;
			}
			break;
				
			case DataType.ENUM_ORD:
			case DataType.ENUM_UNORD :  
				switch(((DataTypeEnum) datatypes.get(nc)).getMode()) {
				case DataTypeEnum.MOST_COMMON: {
					int most = most_common_value(nc);
					for (nl = 0; nl<nexamples; nl++) {
						if (!(known[nc][nl]) && status[nl] == st) {
							((int[])values.get(nc))[nl]=most;
						}
					}
					break;
				}
					
				case DataTypeEnum.NEW_VALUE: {
					// se anhade el valor especial "?" en medio de los valores
					boolean are = false;
					int s;
					
					nl = 0;
		    		// The domain is changed only if at least one example with status st is
		    		// actually unknown. Otherwise the indexes of every other status would be
		    		// shifted for nothing.
		    		while(!are && nl<nexamples) { 
		    			if (!(known[nc][nl]) && status[nl] == st) {
		    				are = true;
	    				}
	    				nl++;
	    			}
					if (are) {
						s = ((DataTypeEnum) getDatatype(nc)).getCardinality();
						// NEW_VALUE inserts "?" only once, at index cardinality/2. Every known
						// index at or above that point moves up by one, so the existing labels
						// keep their meaning. Example: with domain a,b,c,d, "?" goes to index 2, c
						// moves from 2 to 3 and d from 3 to 4. Later calls find "?" already in the
						// domain and reuse its index without shifting anything.
						int half = ((DataTypeEnum) getDatatype(nc)).getValues().indexOf("?"); // "?" is inserted once
						boolean added = half < 0;
						if (added) {
							half = s/2;
							((DataTypeEnum) getDatatype(nc)).addValue("?", half);
						}
						for (nl=0; nl<nexamples; nl++) {
							if (!(known[nc][nl]) && status[nl] == st) {
								((int[])values.get(nc))[nl]=half;
							} else {
								if(added && ((int[])values.get(nc))[nl] >= half) {
									((int[])values.get(nc))[nl]++;
								}
							}
						}
					}
					break;
				}
					
				case DataTypeEnum.DEF_VALUE:
						for (nl = 0; nl<nexamples; nl++) {
							if (!(known[nc][nl]) && status[nl] == st) {
								((int[])values.get(nc))[nl]=((DataTypeEnum) datatypes.get(nc)).getDefaultValue();
							}
						}
						break;

				default:
					break;
				}
				break;

			default:
				break;
		}
    }
	
	// coloca un valor al valor desconocido del ejemplo index para el atributo nc, devuelve cierto si ha podido,
	// es decir, si el modo no es el de nunca meter valores desconocidos
	public boolean change_unknowninExample(Vector ex, int index, int nc) {
		boolean ok = true;
		double ll, ul;
		DataType dt = getDatatype(nc);
		
		switch (dt.getType()) {
		case DataType.CONTINUOUS :
		    switch (((DataTypeCont) datatypes.get(nc)).getMode()) {
		    case DataTypeCont.MEAN: {
				ll = ((DataTypeCont) datatypes.get(nc)).getLowerLimit();
				ul = ((DataTypeCont) datatypes.get(nc)).getUpperLimit();
				double mean = (ll+ul)/2;
				ex.setElementAt(new Double(mean),index);	
				break;
		    }
			
			case DataTypeCont.DEF_VALUE: {
				double dv = ((DataTypeCont) datatypes.get(nc)).getDefaultValue();
				ex.setElementAt(new Double(dv),index);	
				break;
			}
				
			case DataTypeCont.AVERAGE: {
				double avg = getAverage(nc);
				ex.setElementAt(new Double(avg),index);	
				break;
			}
					
			// Returns false only for mode NONE. Any other mode it does not match leaves ex
			// unchanged but still returns true.
			case DataTypeCont.NONE:
				ok = false;
				break;

			default:
				break;
			}
			break;

		case DataType.UNBOUNDED :
		    switch (((DataTypeCont) datatypes.get(nc)).getMode()) {
		    case DataTypeCont.MEAN: {
				ul = getUpLimitInData(nc);
				ll = getLowLimitInData(nc);
				double mean = (ll+ul)/2;
				ex.setElementAt(new Double(mean),index);	
				break;
		    }
			
			case DataTypeCont.DEF_VALUE: {
				double dv = ((DataTypeCont) datatypes.get(nc)).getDefaultValue();
				ex.setElementAt(new Double(dv),index);	
				break;
			}
				
			case DataTypeCont.AVERAGE: {
				double avg = getAverage(nc);
				ex.setElementAt(new Double(avg),index);	
				break;
			}
					
			case DataTypeCont.NONE:
				ok = false;
				break;

			default:
				break;
			}
			break;
				
		case DataType.ENUM_ORD:
		case DataType.ENUM_UNORD :
		    switch(((DataTypeEnum) datatypes.get(nc)).getMode()) {
			case DataTypeEnum.NONE:
				ok = false;
				break;
				
			case DataTypeEnum.MOST_COMMON: {
				int most = most_common_value(nc);
				ex.setElementAt(new Integer(most),index);	
				break;
			}
			
			case DataTypeEnum.NEW_VALUE: {
				int s = ((DataTypeEnum) datatypes.get(nc)).getCardinality();
				// Uses cardinality/2 as the index and does not change the domain.
				int half = s/2;	
				ex.setElementAt(new Integer(half),index);	
				break;
			}
			
			case DataTypeEnum.DEF_VALUE: {
				int dv = ((DataTypeEnum) datatypes.get(nc)).getDefaultValue();
				ex.setElementAt(new Integer(dv),index);	
				break;
			}

			default:
				break;
			}
			break;

		default:
			break;
		}
		
		return ok;
	}
    
    // en el mismo orden todos los estados
    public void shuffleAllExamples() {
		int ord[] = MatUtils.give_rand_perm(nexamples);
		orderExamples(ord);
    }

	// pone los ejemplos en orden según el array ord y en su estado antiguo
    public void orderExamples(int ord[]) {
		int nc, nl;
		
		int natribs = getNumberAtts();
			
		boolean [][]newknown = new boolean [natribs][nexamples];
		for (nc=0; nc<natribs; nc++) {
			for (nl=0; nl<nexamples; nl++) {
			    newknown[nc][nl]=known[nc][ord[nl]];
			}
		}

		int [] newstatus = new int [nexamples];
		for (nl=0; nl<nexamples; nl++) {
			newstatus[nl] = status[ord[nl]];
		}
			
		Vector newvalues = new Vector();
	    
	    for (int i=0; i<getNumberAtts(); i++) {
			if ((getDatatype(i)).isContinuous()) {
				newvalues.addElement(new double[nexamples]);
	    	} else if((getDatatype(i)).isString()) {
				newvalues.addElement(new String[nexamples]);
			} else if((getDatatype(i)).isEnumerated()) {
				newvalues.addElement(new int[nexamples]);
			}
		}
		
			
		for (nl=0; nl<nexamples; nl++) {
			for (nc = 0; nc<natribs; nc++) {
				switch(((DataType)datatypes.get(nc)).getType()) {
				case DataType.CONTINUOUS:
			    case DataType.UNBOUNDED:
					((double[])newvalues.get(nc))[nl]=((double[])values.get(nc))[ord[nl]];
					break;
			    case DataType.ENUM_ORD:
			    case DataType.ENUM_UNORD:
					((int[])newvalues.get(nc))[nl]=((int[])values.get(nc))[ord[nl]];
					break;
			    case DataType.LABEL:
			    case DataType.KEY:
					((String[])newvalues.get(nc))[nl]=((String[])values.get(nc))[ord[nl]];
					break;
			    default:
					break;
			    }
			}
		}
		values = newvalues;
		status = newstatus;
		known=newknown;
    }
	

    // pone como TEST el fold-esimo de los nfold bloques de ejemplos usados
	// y como TRAIN el resto de ejemplos usados
    public void Kfold(int nfold, int fold) {
		int csize = getUsedNumExamples();
		// The first N = csize % nfold folds get one extra example. Example: 10 used and 3 folds
		// give sizes 4, 3, 3, and fold 2 starts at 1*4 + 1*3 = 7.
		int foldsize = csize/nfold;
		int N = csize%nfold;
		if (fold<N) foldsize++;

		int firsttest=0;
			
		if (fold<N) {
			firsttest=fold*foldsize;
		} else {
			firsttest=N*(foldsize+1)+(fold-N)*foldsize;
		}

		int i;
 		// Every used example is reset to TRAIN first, so any VALIDATION or VALIDATION2 marks are
 		// lost.
 		for (i = 0; i<nexamples; i++) {
			if (status[i] != NOT_USED) status[i] = TRAIN;
		}
		
		int j;
		i = 0;
		j = 0;
		while (j<firsttest) {
		    if (status[i] != NOT_USED) j++;
		    i++;
		}

		j = 0;
		while (j<foldsize) {
			if (status[i] != NOT_USED) {
		    	status[i] = TEST;
		    	j++;
			}
		    i++;
		}
	}
    
    // Stratified K-Fold Cross Validation partitions
    // Crea las particiones test para una tarea de clasificacion usando el atributo
    // de la dataMatrix que sea la primera salida, y reparte los ejemplos entre todas las particiones
    // de manera que cada una tenga aproximadamente el mismo porcentaje de cada clase.
    public void createKfoldStratPartitions(int K) {
		int attr = getOutput(0);
		createKfoldStratPartitions(K, attr);
	}
    
	// LO MISMO PARA EL ATRIBUTO i-ESIMO (para problemas de clasificacion multiclase)
	public void createKfoldStratPartitions(int K, int at) {
		
		if (!getDatatype(at).isEnumerated()) return;
		
		int ord[] = new int[getNumberExamples()]; // orden en que se pondran al final los ejemplos
		
		for (int i=0; i<nexamples; i++) {  // se deja fijo el per. entrenamiento
			if (status[i] != NOT_USED) status[i] = TRAIN;
		}
		
		int csize = getUsedNumExamples();
		int foldsize = csize/K;
		int N = csize%K;

		// Only used examples whose class value is known are grouped here. The class sizes must add
		// up to getUsedNumExamples(), or the folds and ord will not line up.
		int [][] clases = allExamplesWithValues(at); // clases[i][j]: en la clase i, ejemplo j
		int nclases = clases.length;
		
		int[] exsperclas=new int[nclases]; // numero de ejemplos ya colocados por clase
		int[] exsperfold=new int[nclases]; // numero total de ejemplos por fold de cada clase
		int[] leftperclas=new int[nclases]; // numero de ejemplos por clase al sobrar cuando
		// los repartimos a cada fold por igual
		for(int i=0; i<nclases; i++) exsperclas[i]=0;
		
		// en exsperfold va lo que toca a cada fold de cada clase
		// y en leftperclas va la cantidad que sobra de cada clase
		for(int i=0; i<nclases; i++) {
			exsperfold[i]=clases[i].length/K;
		}
		for(int i=0; i<nclases; i++) {
			leftperclas[i]=clases[i].length%K;
		}
		int sumleft=0; // total de ejemplos pendientes de colocar forzosamente
		for(int i=0; i<nclases; i++) {
			sumleft+=leftperclas[i];
		}
		
		int glob_exs=0;	// se usa para ordenar los exs de las particiones al final
		
		// Folds are built in order as consecutive blocks. The first N folds get one extra example,
		// which is the same block layout that Kfold computes. So calling Kfold(K, f) after this
		// marks exactly fold f as TEST.
		for(int f=0; f<K; f++) {
		
			int exs_fold=0;
			int thisfoldsize = foldsize;
			if(f<N) thisfoldsize++;
			int[] exs_in_fold=new int[thisfoldsize];
			
			// Each class first contributes floor(size/K) examples to every fold. The remainders,
			// leftperclas, fill up the free slots at random.
			for(int j=0; j<nclases; j++) {
				for(int l=0; l<exsperfold[j]; l++) {
					exs_in_fold[exs_fold]=clases[j][exsperclas[j]];
					exsperclas[j]++;
					exs_fold++;
				}
			}
			
			// Rellenamos el fold. Los huecos entre ellos se generan escogiendo con igual prob. entre todas las clases
			// segun los ejemplos que les queden por colocar
			while(exs_fold<thisfoldsize) {
				// index is a 1-based position among the examples still left over. The walk adds up
				// leftover counts until it reaches index, so a class is picked in proportion to
				// how many leftovers it still has. Example: leftovers [1,0,2] and index 2 give
				// running sums 1, 1, 3, so j ends at 3 and class 2 is chosen.
				int index=MatUtils.irandom(sumleft-1)+1;
				int aux=0;
				int j=0;
				while(aux<index) {
					aux+=leftperclas[j];
					j++;
				}
				// j-1 es la clase de la que hemos seleccionado el ejemplo
				exs_in_fold[exs_fold]=clases[j-1][exsperclas[j-1]];
				
				exsperclas[j-1]++;
				leftperclas[j-1]--;
				sumleft--;
				exs_fold++;
			}
			
			// Mezclamos los ejemplos dentro del fold
			MatUtils.shufflearray(exs_in_fold, thisfoldsize);
			
			for(int i=0; i<thisfoldsize; i++) {
				ord[glob_exs+i]=exs_in_fold[i];
			}
			
			glob_exs+=thisfoldsize;
		}
		
		// los not used se ponen al final
		int[] not_used=getExampleIndexes(NOT_USED);
		for(int i=0; i<getNumberExamples(NOT_USED); i++) {
			ord[glob_exs+i]=not_used[i];
		}
		
		// Reordering moves values, known and status together. The fold an example belongs to is
		// given by its new position, not by a status value.
		orderExamples(ord);
	}
	
	// el TRAIN usa firsts y el TEST last
    public void holdout(int test) {
		// The last `test` used examples in the current order become TEST, and all other used
		// examples become TRAIN.
		int firsttest = getUsedNumExamples()-test;

		int i;
 		for (i = 0; i<nexamples; i++) {
			if (status[i] != NOT_USED) status[i] = TRAIN;
		}
		
		int j;
		i = 0;
		j = 0;
		while (j<firsttest) {
		    if (status[i] != NOT_USED) j++;
		    i++;
		}

		j = 0;
		while (j<test) {
				if (status[i] != NOT_USED) {
		    		status[i] = TEST;
		    		j++;
				}
		    i++;
		}
		
    }
    
    // hold-out estratificado
    // Crea particiones de los ejemplos para una tarea de clasificacion usando el atributo
    // de la dataMatrix que sea la primera salida, y pone todos los ejemplos en orden:
    // primero los de entrenamiento y luego los test ejemplos de test.
    public void stratifyForTestPartition(int test) {
		int attr = getOutput(0);
		stratifyForTestPartition(test,attr);
	}
    
	// (Para problemas multiclase)
	public void stratifyForTestPartition(int test, int at) {
		
		if (!getDatatype(at).isEnumerated()) return;
		int ord[] = new int[getNumberExamples()]; // orden en que se pondran al final los ejemplos
		
		int csize = getUsedNumExamples();
		double partsize=(double)test/(double)csize;
    
		int [][] clases = allExamplesWithValues(at); // clases[i][j]: en la clase i, ejemplo j
		int nclases = clases.length;
		
		int[] exsperclas=new int[nclases]; // numero de ejemplos ya colocados por clase
		int[] leftperclas=new int[nclases]; // numero de ejemplos por clase pendientes de colocar
		for(int i=0; i<nclases; i++) exsperclas[i]=0;

		for(int i=0; i<nclases; i++) {
			leftperclas[i]=clases[i].length;
		}
		
		int exs_tr=0;
		int exs_ts=0;
		int[] exstr= new int[csize-test];
		int[] exsts= new int[test];
		
		for(int j=0; j<nclases; j++) {
			// Each class goes to train and test in the ratio test/csize, with both counts rounded
			// down. Example: csize 100, test 20, class of 33 gives 26 to train and 6 to test, and
			// 1 is left for the random fill.
			for(int l=0; l<(int)((1-partsize)*clases[j].length); l++) {
				exstr[exs_tr]=clases[j][exsperclas[j]];
				exsperclas[j]++;
				leftperclas[j]--;
				exs_tr++;
			}
			// The test share of a class is capped by what remains of that class after the train
			// share has been taken.
			for(int l=0; leftperclas[j]>0 && l<(int)(partsize*clases[j].length); l++) {
				exsts[exs_ts]=clases[j][exsperclas[j]];
				exsperclas[j]++;
				leftperclas[j]--;
				exs_ts++;
			}
			
		}
		
		int sumleft=0; // total de ejemplos pendientes de colocar forzosamente
		for(int i=0; i<nclases; i++) {
			sumleft+=leftperclas[i];
		}
		
		// Rellenamos el part. Se generan escogiendo con igual prob. entre todas las clases
		// segun los ejemplos que les queden por colocar
		
		//Entrenamiento:
		while(exs_tr<csize-test) {
			int index=MatUtils.irandom(sumleft-1)+1;
			int aux=0;
			int j=0;
			while(aux<index) {
				aux+=leftperclas[j];
				j++;
			}
			// j-1 es la clase de la que hemos seleccionado el ejemplo
			exstr[exs_tr]=clases[j-1][exsperclas[j-1]];
		
			exsperclas[j-1]++;
			leftperclas[j-1]--;
			sumleft--;
			exs_tr++;
		}
	
		// Test
		while(exs_ts<test) {
			int index=MatUtils.irandom(sumleft-1)+1;
			int aux=0;
			int j=0;
			while(aux<index) {
				aux+=leftperclas[j];
				j++;
			}
			// j-1 es la clase de la que hemos seleccionado el ejemplo
			exsts[exs_ts]=clases[j-1][exsperclas[j-1]];
		
			exsperclas[j-1]++;
			leftperclas[j-1]--;
			sumleft--;
			exs_ts++;
		}
		
		// Mezclamos los ejemplos dentro del part
		MatUtils.shufflearray(exstr, csize-test);
		MatUtils.shufflearray(exsts, test);
		int j=0;
		
		// Se ponen los exs de TRAIN primero, depues los de TEST, y luego los unused.
		for(int i=0; i<csize-test; i++) {
			ord[i]=exstr[i];
		}
		int i=csize-test;
		while(j<test) {
			ord[i]=exsts[j];
			j++;
			i++;
		}
		
		
		// los not used se ponen al final
		int[] not_used=getExampleIndexes(NOT_USED);
		j=0;
		while(j<getNumberExamples(NOT_USED)) {
			ord[i]=not_used[j];
			j++;
			i++;
		}
		
		orderExamples(ord);
	}
	
	// genera una particion de validacion estratificada de numval ejemplos de TRAIN
	public void setValidationStrat(int numval) {
		int attr = getOutput(0);
		setValidationStrat(numval,attr);
	}
    
	public void setValidationStrat(int numval, int at) {
		
		for (int i=0; i<nexamples; i++) {  
			if (status[i] == VALIDATION) status[i] = TRAIN;
		}
		
		// Any earlier VALIDATION examples have already been returned to TRAIN above, before the
		// fallback to setValidation.
		if (!getDatatype(at).isEnumerated()) {
			setValidation(numval);
			return;
		}
		
		int ord[] = new int[getNumberExamples()];
		
		int train_exs = getNumberExamples(TRAIN);
		double partsize=(double)numval/(double)train_exs;
    
		int [][] clases = allExamplesWithValues(at, TRAIN); // clases[i][j]: en la clase i, ejemplo j
		int nclases = clases.length;
		
		int[] exsperclas=new int[nclases]; // numero de ejemplos ya colocados por clase
		int[] leftperclas=new int[nclases]; // numero de ejemplos por clase pendientes de colocar
		for(int i=0; i<nclases; i++) exsperclas[i]=0;

		for(int i=0; i<nclases; i++) {
			leftperclas[i]=clases[i].length;
		}
		
		int exs_tr=0;
		int exs_val=0;
		int[] exstr= new int[train_exs-numval];
		int[] exsval= new int[numval];
		
		for(int j=0; j<nclases; j++) {
			// Validation examples are drawn from TRAIN only, in the ratio numval/train_exs for
			// each class, with the remainders filled at random.
			for(int l=0; l<(int)((1-partsize)*clases[j].length); l++) {
				exstr[exs_tr]=clases[j][exsperclas[j]];
				exs_tr++;
				leftperclas[j]--;
				exsperclas[j]++;
			}
			// se cogen para validacion mientras queden ejemplos de la clase
			for(int l=0; leftperclas[j]>0 && l<(int)(partsize*clases[j].length); l++) {
				exsval[exs_val]=clases[j][exsperclas[j]];
				exs_val++;
				exsperclas[j]++;
				leftperclas[j]--;
			}
			
		}
		
		int sumleft=0; // total de ejemplos pendientes de colocar forzosamente
		for(int i=0; i<nclases; i++) {
			sumleft+=leftperclas[i];
		}
		
		// Rellenamos el part. Se generan escogiendo con igual prob. entre todas las clases
		// segun los ejemplos que les queden por colocar
		
		//Entrenamiento:
		while(exs_tr<train_exs-numval) {
			int index=MatUtils.irandom(sumleft-1)+1;
			int aux=0;
			int j=0;
			while(aux<index) {
				aux+=leftperclas[j];
				j++;
			}
			// j-1 es la clase de la que hemos seleccionado el ejemplo
			exstr[exs_tr]=clases[j-1][exsperclas[j-1]];
		
			exsperclas[j-1]++;
			leftperclas[j-1]--;
			sumleft--;
			exs_tr++;
		}
	
		// Validation
		while(exs_val<numval) {
			int index=MatUtils.irandom(sumleft-1)+1;
			int aux=0;
			int j=0;
			while(aux<index) {
				aux+=leftperclas[j];
				j++;
			}
			// j-1 es la clase de la que hemos seleccionado el ejemplo
			exsval[exs_val]=clases[j-1][exsperclas[j-1]];
		
			exsperclas[j-1]++;
			leftperclas[j-1]--;
			sumleft--;
			exs_val++;
		}
		
		// Cambio los estados de los elegidos a VALIDATION
		for(int j=0; j<numval; j++) status[exsval[j]]=VALIDATION; 
	}
	
	public void setValidation() {
		int train_exs = getNumberExamples(TRAIN);
		setValidation(train_exs/3);
	}
	
    /** Para generar particiones de validación numval. Cojo los ultimos. OJO,
	*mirar el status original puede llevar a errores, por ejemplo en clasificación cojeriamos sólo
	*ejemplos de clases ordenadas cogidas de otra manera */
	public void setValidation(int numval) {
		
		for (int i=0; i<nexamples; i++) {  
			if (status[i] == VALIDATION) status[i] = TRAIN;
		}
		
		int i,j;
		int train_exs = getNumberExamples(TRAIN);
		int firstval = train_exs - numval;
		
		i = 0;
		j = 0;
		// The last numval TRAIN examples in the current order become VALIDATION. Examples of other
		// statuses are skipped when counting.
		while (j<firstval) {
		    if (status[i] == TRAIN) j++;
		    i++;
		}

		j = 0;
		while (j<numval) {
		    if (status[i] == TRAIN) {
				status[i] = VALIDATION;
		    	j++;
			}
		    i++;
		}
	}
	
	// Parte por la mitad el conjunto VALIDATION, los que movio a VALIDATION2
	public void splitValidation() {
		int numv = getNumberExamples(VALIDATION);
		int c = 0;
		// The first numv/2 VALIDATION examples, rounded down, move to VALIDATION2. With an odd
		// count, the extra one stays in VALIDATION.
		for (int i=0; i<nexamples && c<numv/2; i++) {  
			if (status[i] == VALIDATION) {
				status[i] = VALIDATION2;
				c++;
			}
		}
	}
	
	/** Igual que setValidation pero tomando numval ejemplos al azar. 
	para evitar problemas de OJO con lo de mirar el status original */
	 public void setRandomValidation(int numval) {
		
		for (int i=0; i<nexamples; i++) {  
			if (status[i] == VALIDATION) status[i] = TRAIN;
		}
		
		int i,l;
		
		int [] tr = getExampleIndexes(TRAIN);

		for (i=0; i<numval; i++) {
			// Picks are repeated until they hit an example that is still TRAIN. numval must not
			// exceed the number of TRAIN examples, or this loop never ends.
			do {
				l = MatUtils.irandom(tr.length-1);
			} while (status[tr[l]] != TRAIN);
			
			status[tr[l]] = VALIDATION;
		}
		
	}
    
    // ----------------------------------------------------------------------------------------------------
    		
// PRIVATE METHODS

    private void initKnownMatrix(int natribs) {
		known = new boolean [natribs][nexamples];
	
		for (int nc = 0; nc<natribs; nc++) {
			for (int nl = 0; nl<nexamples; nl++) {
		    		known[nc][nl]=true;
			}
		}
    }
    
    private void initValues() {
		values = new Vector();
	
		for (int i=0; i<getNumberAtts(); i++) {
		    if (getDatatype(i).isContinuous()) {
				values.addElement(new double[nexamples]);
		    } else if (getDatatype(i).isEnumerated()) {
				values.addElement(new int[nexamples]);
		    } else {
				values.addElement(new String[nexamples]);
		    }
		}
    }
	
	private void initStatus() {
    	status = new int[nexamples];
    	for (int nl = 0; nl<nexamples; nl++) {
    		// Everything read starts as TRAIN. readValues then sets the requested status for each
    		// example.
    		status[nl]=TRAIN;
    	}
    }
    
    // devuelve el numero de ejemplos y comprueba la sintaxis
    private int checkSyntax(BufferedReader in, String dataSep) throws Exception {
		// StringTokenizer treats each character of dataSep as a separator and merges consecutive
		// separators. An empty field is therefore not counted, and the line fails the check. A
		// blank line is rejected whenever there is at least one attribute.
		String str = in.readLine();
		int nexs = 0;
		StringTokenizer st;

		while (str!= null) {			
			st = new StringTokenizer(str,dataSep);
			
			if (st.countTokens()<getNumberAtts()) {
			    throw new Exception("Bad format line: too few inputs");
			} else if (st.countTokens()>getNumberAtts()) {
			    throw new Exception("Bad format line: more inputs");
			}
			
			nexs++;
			str = in.readLine();
		}
		
		return nexs;
    }

    private void readValues(BufferedReader in, String dataSep) throws Exception {
		readValues(in, dataSep, TRAIN);
	}
	
	private void readValues(BufferedReader in, String dataSep, int stat) throws Exception  {
		int nl,nc;
		int index;
		int ind;
	
		String str = in.readLine();
	
		for (nl = 0; nl<nexamples; nl++) {
	    	status[nl] = stat;
			StringTokenizer st = new StringTokenizer(str, dataSep);

			for (nc = 0; nc<getNumberAtts(); nc++) {
			    String str1 = st.nextToken();
			    // "?" and "N/A" mark a value as unknown. The slot keeps its array default: 0,
			    // index 0 or null.
			    if (str1.equals("?") || str1.equals("N/A")) {
					known[nc][nl]=false;
			    } else {
						switch(((DataType)datatypes.get(nc)).getType()) {
							case DataType.CONTINUOUS:
							case DataType.UNBOUNDED:
							    ((double[])values.get(nc))[nl]=Double.valueOf(str1).doubleValue();
							    break;
							// An ordered enumerated value must already be in the declared domain.
							// An unordered one that is new is appended to the domain and gets the
							// next index.
							case DataType.ENUM_ORD:
								index=((DataTypeEnum)(datatypes.get(nc))).getValues().indexOf(str1);
								
								if ( index < 0 ) {
							    	throw new Exception("Value of enumerated type out of domain");
								}
								((int[])values.get(nc))[nl]=index;
								break;
							case DataType.ENUM_UNORD:
								ind=((DataTypeEnum)(datatypes.get(nc))).getValues().indexOf(str1);
								
								if ( ind < 0 ) {
									// el valor es nuevo, que se anhade a la lista
									((int[])values.get(nc))[nl]= ((DataTypeEnum)(datatypes.get(nc))).getValues().size();
									((DataTypeEnum)(datatypes.get(nc))).getValues().addElement(str1);
								} else {
									((int[])values.get(nc))[nl]=ind;										
								}
								
								break;
						  	case DataType.LABEL:
							case DataType.KEY:
							    ((String[])values.get(nc))[nl]=str1;
							    break;
							default:
							    throw new Exception("Unknown data type!");
						}
			    	}
				}
	    	str = in.readLine();
		}
    }

}
