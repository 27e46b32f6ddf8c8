package ann;

import data.DataMatrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import utils.MatUtils;

public class Cases {
    /**
     * Evaluation method codes used by emethod; None matches neither branch there, so it leaves the
     * sets as they are.
     */
    public static final int Alltr = 0;
     public static final int Holdout = 1;
     public static final int None = 2;
    public static final int TRAINING = 0;
    public static final int VALIDATION = 1;
    public static final int TEST = 2;
    public static final int VALIDATION2 = 3;

    protected int[] tr,va,ts,va2;
    protected double[][]I,O;
	
	public Cases(){}

	public Cases(int c,int inputs){
		I = new double[c][inputs];
		O = null;
		init_tr();
	}

	/**
	 * Output rows are allocated only when outputs is positive, so O stays null for input-only
	 * data.
	 */
	public Cases(int c,int inputs,int outputs){
		I = new double[c][inputs];
		if(outputs > 0) O = new double[c][outputs];
		else O = null;
		init_tr();
	}

	public Cases(String filename) throws Exception{
		load(filename);
	}

        public Cases(NNDataMatrix DM){

	    I = DM.getInputMatrix();
	    O = DM.getOutputMatrix();
	    tr = DM.getDM().getUsedExampleIndexes(DataMatrix.TRAIN);
	    va = DM.getDM().getUsedExampleIndexes(DataMatrix.VALIDATION);
	    ts = DM.getDM().getUsedExampleIndexes(DataMatrix.TEST);
	    va2 = DM.getDM().getUsedExampleIndexes(DataMatrix.VALIDATION2);
	}



	/**
	 * Copies the rows of c listed in v, in the order of v, so case i here is case v.get(i) there;
	 * v must hold Integer values. All new cases go into the training set.
	 */
	public Cases(Cases c,Vector v){
		int i,j,k,inputs,outputs,elems;
	
		inputs = c.inputs();
		outputs = c.outputs();		
		elems = v.size();
		I = new double[elems][inputs];
		if(outputs > 0) O = new double[elems][outputs];
		else O = null;

		k = 0;
		i = 0;
		while(i < elems){
			for(j=0;j<inputs;j++) I[i][j] = c.I[((Integer)v.get(k)).intValue()][j];
			
			for(j=0;j<outputs;j++) O[i][j] = c.O[((Integer)v.get(k)).intValue()][j];
			i++;
			k++;
		}
		init_tr();
	}

        public void update_indexes(NNDataMatrix DM){
	    tr = DM.getDM().getUsedExampleIndexes(DataMatrix.TRAIN);
	    va = DM.getDM().getUsedExampleIndexes(DataMatrix.VALIDATION);
	    ts = DM.getDM().getUsedExampleIndexes(DataMatrix.TEST);
	    va2 = DM.getDM().getUsedExampleIndexes(DataMatrix.VALIDATION2);
	}



	public double getInputVal(int nc,int ni){return I[nc][ni];
	}

	public double getOutputVal(int nc,int no){return O[nc][no];
	}

	public void setInputVal(int nc,int ni,double val){I[nc][ni] = val;
	}

	public void setOutputVal(int nc,int no, double val){O[nc][no] = val;
	}

	public int getNumberCases(){return I.length;
	}

	/**
	 * Puts every case into training in row order and clears the other three sets; for example,
	 * three cases give tr = {0,1,2}.
	 */
	public void init_tr(){
		int i;

		tr = new int[I.length];
		for(i=0;i<tr.length;i++) tr[i] = i;
		va = null;
		ts = null;
		va2 = null;
	}

	/**
	 * Reads the file in two passes. The first pass counts cases, inputs, outputs and the declared
	 * size of each set so the arrays can be sized exactly; the second fills I, O and the index
	 * sets. Blank lines are skipped, a leading % marks a comment, '# n Training|Validation|Test'
	 * declares n cases of that set, and a case is '[ inputs ][ outputs ]' or '[ inputs ] [ outputs
	 * ]', possibly spread over several lines, with whitespace between tokens.
	 */
	public void load(String filename) throws Exception{
		int inputs,outputs,ntr,nva,nts,c,i,j,index,itr,iva,its;
		String line,token;
		StringTokenizer tokenizer;
		FileReader fileReader = null, fileReader2 = null;

		try{
			// first pass: count cases, inputs and outputs
			token = "";
			inputs = outputs = 0;
			ntr = nva = nts = 0;
			c = i = j = 0;
			fileReader = new FileReader(filename);
			BufferedReader reader = new BufferedReader(fileReader);
			line = reader.readLine();
			while(line != null){
				if(!line.equals("")){
					tokenizer = new StringTokenizer(line);	
					token = tokenizer.nextToken();
					if(!token.equals("%")){
						if(token.equals("#")){
							token = tokenizer.nextToken();
							i = Integer.parseInt(token);
							token = tokenizer.nextToken();
							if(token.equals("Training")) ntr = ntr + i;
							else
								if(token.equals("Validation")) nva = nva + i;
								else
									if(token.equals("Test")) nts = nts + i;
						}
						else 
							if(token.equals("[")){
								// Each leading '[' starts a new case. Widths are recounted for
								// every case, so the last case decides them. For '[ 1 2 ][ 0 ]'
								// the input loop counts 1 and 2 and stops at '][', then the output
								// loop counts 0 and stops at ']'.
								c++;
								token = tokenizer.nextToken();
								inputs = 0;
								
								while((!token.equals("]")) && (!token.equals("]["))){
									inputs++;
									if(tokenizer.hasMoreTokens())
										token = tokenizer.nextToken();
									else{
										line = reader.readLine();
										tokenizer = new StringTokenizer(line);
										token = tokenizer.nextToken();
									}
								}
								if(token.equals("]")){ if(tokenizer.hasMoreTokens()) token = tokenizer.nextToken();}
								outputs = 0;
								if(token.equals("[") || token.equals("][")){
									token = tokenizer.nextToken();
									while((line != null) && (!token.equals("]"))){
										outputs++;
										if(tokenizer.hasMoreTokens())
											token = tokenizer.nextToken();
										else{
											line = reader.readLine();
											if(line != null){
												tokenizer = new StringTokenizer(line);
											}
											token = tokenizer.nextToken();
										}
									}
								}
							}
					}
				}
				line = reader.readLine();
			}
			
			// Without a Training header, the cases not declared as Validation or Test count as
			// training; for example, 10 cases with '# 2 Validation' and '# 3 Test' give 5.
			if(ntr == 0) ntr = c - nva - nts;

			I = new double[c][inputs];
			if(outputs > 0) O = new double[c][outputs];
			else O = null;
			
			if(ntr > 0) tr = new int[ntr];
			else tr = null;
			
			if(nva > 0) va = new int[nva];
			else va = null;
			
			if(nts > 0) ts = new int[nts];
			else ts = null;
			va2 = null;

			index = 0;
			itr = 0;
			iva = 0;
			its = 0;

			fileReader.close();
			// second pass: read the values
			fileReader2 = new FileReader(filename);
			BufferedReader reader2 = new BufferedReader(fileReader2);

			j=0;
			line = reader2.readLine();
			// Stops once c cases have been read, so any lines after the last case are not read.
			while(j < c){
				if(!line.equals("")){
					tokenizer = new StringTokenizer(line);	
					token = tokenizer.nextToken();
					if(!token.equals("%")){

						if(token.equals("#")){					
							token = tokenizer.nextToken();
							token = tokenizer.nextToken();
							// index carries over between cases and starts at 0, so cases before
							// any header go to training. The count after '#' is skipped here
							// because the first pass already used it.
							if(token.equals("Training")) index = 0;
							else
								if(token.equals("Validation")) index = 1;
								else
									if(token.equals("Test")) index = 2;							
						}
						else
							if(token.equals("[")){
								token = tokenizer.nextToken();
								for(i=0;i<inputs;i++){
									I[j][i] = Double.valueOf(token).doubleValue();
									if(tokenizer.hasMoreTokens())
										token = tokenizer.nextToken();
									else{
										line = reader2.readLine();
										tokenizer = new StringTokenizer(line);
										token = tokenizer.nextToken();
									}
								}
								if(index == 0){
									tr[itr] = j;
									itr++;
								}
								else
									if(index == 1){
										va[iva] = j;
										iva++;
									}
									else
										if(index == 2){
											ts[its] = j;
											its++;
										}
										
								// After the inputs the token is either '][' or ']'. For ']' this
								// step moves to the separate '[' token, so the nextToken below
								// yields the first output value.
								if(token.equals("]")) if(tokenizer.hasMoreTokens()) token = tokenizer.nextToken();
								
								if(outputs > 0){
									token = tokenizer.nextToken();
									for(i=0;i<outputs;i++){
										O[j][i] = Double.valueOf(token).doubleValue();
										
										if(tokenizer.hasMoreTokens())
											token = tokenizer.nextToken();
										else{
											line = reader2.readLine();
											tokenizer = new StringTokenizer(line);
											token = tokenizer.nextToken();
										}
									}
								}
								j++;
							}
					}
				}
				line = reader2.readLine();
			}
		}
		finally{
			if(fileReader != null) fileReader.close();
			if(fileReader2 != null) fileReader2.close();
		}
	}
	
	/**
	 * Lists training, validation and test in load's file format, each under a header with its
	 * size; the second validation set is not written.
	 */
	public String toString(){
		int i;
		String result = "";
		String line = "";

		if(tr != null){
			result += "# "+tr.length+" Training cases\n";
			for(i=0;i<tr.length;i++){
				line = toString(tr[i]);
				result += line;
			}
		}
		if(va != null){
			result += "# "+va.length+" Validation cases\n";
			for(i=0;i<va.length;i++){
				line = toString(va[i]);
				result += line;
			}
		}
		if(ts != null){
			result += "# "+ts.length+" Test cases\n";
			for(i=0;i<ts.length;i++){
				line = toString(ts[i]);
				result += line;}
		}
		return result;
	}

	public String toString(int Case){
		int j;
		String result = "";

		result += "[ ";	
		for(j=0;j<I[Case].length;j++){
			result += I[Case][j]+" ";
		}
		result += "]";
		
		if(O != null){
			result += "[ ";
			for(j=0;j<O[Case].length;j++){
				result += O[Case][j]+" ";
			}
			result += "]\n";
		}
		else
			result += "\n";
		
		return result;
	}
	

	/**
	 * Writes one case as '[ inputs ]', followed by '[ outputs ]' when O exists. Write errors are
	 * printed, not thrown.
	 */
	public void print(BufferedWriter W,int Case){
		int j;
		try{
			W.write("[ ");		
			for(j=0;j<I[Case].length;j++){
				W.write(String.valueOf(I[Case][j]));
				W.write(" ");
			}
			W.write("]");			
			if(O != null){
				W.write("[ ");
				for(j=0;j<O[Case].length;j++){
					W.write(String.valueOf(O[Case][j]));
					W.write(" ");
				}
				W.write("]\n");
			}
			else
				W.write("\n");	
			W.flush();
		}
		catch(Exception e){System.out.println(e);}
	}

    public void print(){
	PrintWriter P = new PrintWriter(System.out);
	BufferedWriter B = new BufferedWriter(P);
	print(B);
   }

	/**
	 * Same layout as toString, streamed to W. Reading the result back with load renumbers the
	 * cases in training, validation, test order.
	 */
	public void print(BufferedWriter W){
		int i;
	
		try{
			if(tr != null){
				W.write("# ");W.write(String.valueOf(tr.length));W.write(" Training cases\n");
				for(i=0;i<tr.length;i++){
					print(W,tr_i(i));
				}
			}
			if(va != null){
				W.write("# ");W.write(String.valueOf(va.length));W.write(" Validation cases\n");
				for(i=0;i<va.length;i++){
					print(W,va_i(i));
				}
			}
			if(ts != null){
				W.write("# ");W.write(String.valueOf(ts.length));W.write(" Test cases\n");
				for(i=0;i<ts.length;i++){
					print(W,ts_i(i));
				}
			}
			W.flush();
		}
		catch(Exception e){System.out.println(e);}
	}

	public void save(String Filename){
		try{
			FileWriter f = new FileWriter(Filename);
			BufferedWriter b = new BufferedWriter(f);
			
			print(b);
			b.close();
		}
		catch(Exception e){System.out.println(e);}
	}
	
	public double[] I(int Case){
		return I[Case];
	}
	
	public double[] O(int Case){
		return O[Case];
	}
	
	public int size(){
		return I.length;
	}
	
	public int inputs(){
		int res=0;
		
		if(I != null) res = I[0].length;
		return res;
	}
	
	public int outputs(){
		int res=0;
		if(O != null) res = O[0].length;
		return res;
	}
	
	public int training(){
		int res=0;
		
		if(tr != null) res = tr.length;
		return res;
	}
	
	public int validation(){
		int res=0;
		
		if(va != null) res = va.length;
		return res;
	}
	
	public int test(){
		int res=0;
		
		if(ts != null) res = ts.length;
		return res;
	}
		
	public int tr_i(int index){return tr[index];
	}
	
	public int va_i(int index){return va[index];
	}
	
	public int ts_i(int index){return ts[index];
	}
	
	/**
	 * Returns the length of the chosen set, or 0 for an unknown selector; the chosen array must be
	 * non-null.
	 */
	public int size(int CasesType){		
            int res = 0;		
	    if(CasesType == Cases.TRAINING) res = tr.length;
	    else
		if(CasesType == Cases.VALIDATION) res = va.length;
	    	else
		    if(CasesType == Cases.TEST) res = ts.length;
		    else
		      if(CasesType == Cases.VALIDATION2) res = va2.length;
		
	    return res;
	}
		
	public int[] indexes(int CasesType){
	    int []res = null;
		
	    if(CasesType == Cases.TRAINING) res = tr;
	    else
	      if(CasesType == Cases.VALIDATION) res = va;
		else
		  if(CasesType == Cases.TEST) res = ts;
		  else
		    if(CasesType == Cases.VALIDATION2) res = va2;
		
	    return res;	
	}
	
	public int index(int i,int CasesType){
	    int res = 0;
		
	    if(CasesType == Cases.TRAINING) res = tr[i];
		else
		  if(CasesType == Cases.VALIDATION) res = va[i];
		  else
		    if(CasesType == Cases.TEST) res = ts[i];
		    if(CasesType == Cases.VALIDATION2) res = va2[i];

	    return res;
	}
		
	/**
	 * Example: 6 training, 2 validation and 2 test cases with Test = 2 put all 10 indexes in that
	 * order, then make the first 8 training and the last 2 test. Test must not exceed the total
	 * number of cases.
	 */
	public void test(int Test){
	    // joins all cases and moves the last Test of them to the test set

	  int i,j,alls,ntrs,tra,val,tes;
	    int[] all,ntr,nts;
					
		tra = training();
		val = validation();
		tes = test();
		alls = tra + val + tes;
		
		all = new int[alls];
		
		for(i=0;i<tra;i++){all[i] = tr[i];
		}
		j=0;
		while(j<val){
		    all[i] = va[j];
		    j++;i++;
		}
		j=0;
		while(j<tes){
			all[i] = ts[j];
			j++;i++;
		}
		
		ntrs = alls - Test;
		ntr = null;
		
		i=0;
		if(ntrs > 0){
		    ntr = new int[ntrs];
		    for(;i<ntr.length;i++){ntr[i] = all[i];}
		}
		
		nts = null;
		
		if(Test > 0){
			nts = new int[Test];
			for(j=0;j<nts.length;j++,i++){nts[j] = all[i];}
		}
		
		tr = ntr;
		ts = nts;
		va = null;
	}
	
	/**
	 * Alltr passes the current test size to test, which merges validation into training and keeps
	 * the same test cases in the same order. Holdout passes args as the validation size.
	 */
	public void emethod(int Emethod,int args){
		switch(Emethod){
		case Alltr:{test(test());
		break;}		
		case Holdout:{holdout(args);
		break;}
		}
	}
		
	/**
	 * Joins training and validation, then moves the last validation entries into the new
	 * validation set; the test set is untouched. For example, 8 training and 0 validation with
	 * validation = 2 leave training as the first 6 and validation as the last 2.
	 */
	public void holdout(int validation){
	    int j,i,trl,val,ntrl;
	    int  aux[];
		
		val = validation();
		trl = training();

		aux = new int[trl + val];

		for(i=0;i<trl;i++){aux[i] = tr[i];
		}
		j=0;
		while(j<val){
		    aux[i] = va[j];
		    j++;
		    i++;
		}	

		ntrl = aux.length - validation;

		if(ntrl > 0){
		    tr = new int[ntrl];
		}
		else
		    tr = null;
		
		for(i=0;i<ntrl;i++){
		    tr[i] = aux[i];	
		}
		
		if(validation > 0){
			va = new int[validation];
		}
		else
			va = null;
		
		for(j=0;j<validation;j++,i++){
			va[j] = aux[i];	
		}
	}
	
	    
        /**
         * Resets to one training set holding every case, then passes it to MatUtils.shufflearray;
         * validation, test and second validation become null.
         */
        public void allshuffle(){
	    init_tr();
	    MatUtils.shufflearray(tr,tr.length);  
	}

	public void shuffle(int CasesType){
		if(CasesType == TRAINING)
		        MatUtils.shufflearray(tr,tr.length);
		else
		    if(CasesType == VALIDATION)
		        MatUtils.shufflearray(va,va.length);
		    else
			if(CasesType == TEST)
			        MatUtils.shufflearray(ts,ts.length);
     		        else
		       		if(CasesType == VALIDATION2) 
		           		MatUtils.shufflearray(va2,va2.length);
	}
	
	/**
	 * Appends the rows of c after the current rows, sharing the row arrays rather than copying
	 * their values. It then puts every case back into training, which drops the old partition; c
	 * must have the same widths as this object.
	 */
	public void addCases(Cases c){
		int i,inputs,outputs,nsize,csize;
		double[][] NI,NO;
		
		inputs = inputs();
		outputs = outputs();
		nsize = size() + c.size();
		
		NI = new double[nsize][inputs];
		NO = new double[nsize][outputs];
		
		csize = size();
		for(i=0;i<csize;i++){NI[i] = I[i];NO[i] = O[i];
		}
		
		for(;i<nsize;i++){NI[i] = c.I[i-csize];NO[i] = c.O[i-csize];
		}
		
		I = NI;
		O = NO;
		init_tr();
	}
}
