/*
 * Describes one attribute of a problem: its name, a type code from the constants, and whether it
 * is the output and whether it is used. readDataFile and typesFromString build a Vector of these,
 * from a description file or from one sample data row. They create DataTypeCont for continuous and
 * unbounded types and DataTypeEnum for enumerated ones. print writes a descriptor back in the line
 * format that readDataFile parses.
 */
package data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

import utils.MatUtils;

/*
*
* DataType
* Manages general data type aspects
*
*/

public class DataType implements Serializable {

	// Parameters

	public static final int CONTINUOUS = 0, UNBOUNDED = 1, 
		ENUM_ORD = 2, ENUM_UNORD = 3, LABEL = 5, KEY = 6;
	protected String name;
	protected int type;
	/**
	 * output marks the target attribute, and used false leaves the attribute out of the
	 * experiment.
	 */
	protected boolean output, used;	// If the attribute is used in current experiment

	// Constructors /Destructors

	/*
	* Constructors
	*/

	public DataType(String name, int type) {
		// A new type starts as a used input unless another constructor changes the flags.
		this.type = type;
		this.name = name;
		output = false;
		used = true;
	}

	public DataType(String name, int type, boolean output) {
		this(name, type);
		this.output = output;
		used = true;
	}

	public DataType(String name, int type, boolean output, boolean used){
		this(name, type);
		this.output = output;
		this.used = used;
	}

	// Methods

	/*
	* Set Type
	*/

	public void setType(int type) { this.type = type; }

	/*
	* Get Type
	*/

	public int getType() { return type; }

	/**
	 * Bounded and unbounded types both count as continuous here.
	 */
	public boolean isContinuous() {
		if(type==CONTINUOUS || type==UNBOUNDED) return true;
		else return false;
	}

	public boolean isEnumerated() {
		if(type==ENUM_ORD || type==ENUM_UNORD) return true;
		else return false;
	}

	/**
	 * Text and key types both count as strings.
	 */
	public boolean isString() {
		if(type==LABEL || type==KEY) return true;
		else return false;
	}

	/*
	* Get / Set Name
	*/

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	/*
	* Output flag
	*/

	public boolean isOutput() { return output; }
	public void setOutputFlag(boolean output) { this.output = output; }

	/*
	* Used flag
	*/

	public boolean isUsed() { return used; }
	public void setUsedFlag(boolean used) { this.used = used; }

	/*
	* Read Data File
	* Creates the data types of the problem
	*/

	public static Vector readDataFile(String filename) throws Exception {
		BufferedReader in;
		String str, str1, aux;
		FileReader fileReader = new FileReader(filename);
		StringTokenizer st;
		in = new BufferedReader(fileReader);
		Vector types = new Vector();
		double lower, upper;
		boolean out = false, us = true;

		try {
			str = in.readLine();
			while(str != null) {
				// The flags are reset on each line, so one line's flag never carries to the next.
				out = false;
				us = true;

				if(str.length() > 0 && str.charAt(0) != '#') {
					st = new StringTokenizer (str);
					str1 = st.nextToken();
					// When the first token is none of N, O or I, it is taken as the name, and the
					// attribute is a used input.
					if(str1.equals("N")) {
						us = false;
						str1 = st.nextToken();
					}
					else if(str1.equals("O")) {
						out = true;
						str1 = st.nextToken();
					}
					else if(str1.equals("I")) {
						str1 = st.nextToken();
					}
					// Text and key types are always stored unused, whatever the flag. Every other
					// type applies the flag through setUsedFlag.
					aux = st.nextToken();
					if(aux.equals("continuous")) {
						if(st.hasMoreTokens()) {
							// The file gives the lower limit first, while DataTypeCont takes upper
							// first, hence the argument order. A line with only one limit throws
							// at the second nextToken.
							lower = new Double(st.nextToken()).doubleValue();
							upper = new Double(st.nextToken()).doubleValue();
							types.addElement(new DataTypeCont(str1, DataType.CONTINUOUS,
								out, upper, lower));
						}
						else types.addElement(new DataTypeCont(str1, DataType.CONTINUOUS, out));
						((DataType)types.lastElement()).setUsedFlag(us);
					}
					else if(aux.equals("unbounded")) {
						types.addElement(new DataTypeCont(str1, DataType.UNBOUNDED, out));
						((DataType)types.lastElement()).setUsedFlag(us);
					}
					else if(aux.equals("text")) types.addElement(
						new DataType(str1, DataType.LABEL, out, false));
					else if(aux.equals("key")) types.addElement(
						new DataType(str1, DataType.KEY, out, false));
					else if(aux.equals("enumerated")) {
						// Only the next token is passed to DataTypeEnum; any later tokens on the
						// line are not read.
						if(st.hasMoreTokens()) {
							aux = st.nextToken();
							types.addElement(new DataTypeEnum(str1, DataType.ENUM_UNORD, out, aux));
						}
						else types.addElement(new DataTypeEnum(str1, DataType.ENUM_UNORD, out));
						((DataType)types.lastElement()).setUsedFlag(us);
					}
					else if(aux.equals("ordered")) {
						if(st.hasMoreTokens()) {
							aux = st.nextToken();
							types.addElement(new DataTypeEnum(str1, DataType.ENUM_ORD, out, aux));
						}
						else types.addElement(new DataTypeEnum(str1, DataType.ENUM_ORD, out));
						((DataType)types.lastElement()).setUsedFlag(us);
					}
					else {
						// An unknown keyword makes an unordered enumeration, with the keyword
						// passed as its value argument.
						types.addElement(new DataTypeEnum(str1, DataType.ENUM_UNORD, out, aux));
						((DataType)types.lastElement()).setUsedFlag(us);
					}
				}

				str = in.readLine();
			}
		}
		finally {
			// The file is closed even when parsing throws, and the exception still reaches the
			// caller.
			in.close();
		}
		return types;
	}

	/**
	 * Guesses the types from one data row split on dataSep. For example, "1.5,red,yes" with ","
	 * gives "atr 0" continuous, "atr 1" enumerated and "atr 2" enumerated output.
	 */
	public static Vector typesFromString(String str, String dataSep) {

		Vector types = new Vector(0);
		StringTokenizer st = new StringTokenizer(str, dataSep);
		int i, natribs = st.countTokens();
		String str1;

		for(i=0; i<natribs; i++)  {
			boolean out = false;

			str1 = st.nextToken();
			// Only the last field is marked as output.
			if(i == natribs-1) out = true;
			if(MatUtils.isNumber(str1))
				types.addElement(new DataTypeCont("atr "+i, DataType.CONTINUOUS, out));
			else types.addElement(new DataTypeEnum("atr "+i, DataType.ENUM_UNORD, out));
		}
		return types;
	}

	/*
	* Write
	* Print method
	*/

	public void print() throws Exception{
		PrintWriter pw = new PrintWriter(System.out);
		BufferedWriter out = new BufferedWriter(pw);
		print(out);
	}

	/**
	 * Writes the flag, the name, then the type keyword and arguments, in the format readDataFile
	 * reads back. Continuous types write the lower limit, then the upper.
	 */
	public void print(BufferedWriter out) throws Exception{
		Vector v;

		if(isUsed()) {
			if(isOutput()) out.write("O ");
			else out.write("I ");
		}
		else out.write("N ");
		out.write(String.valueOf(getName()));

		switch(type) {
			case CONTINUOUS:
				// The casts need this object to be the matching subclass, as readDataFile and
				// typesFromString create it.
				out.write(" continuous " + ((DataTypeCont)this).getLowerLimit() + " " +
					((DataTypeCont)this).getUpperLimit());
				break;
			case UNBOUNDED:
				out.write(" unbounded");
				break;
			case ENUM_ORD:
				out.write(" ordered");
				v = ((DataTypeEnum)this).getValues();
				for(int j=0; j<v.size(); j++)
					out.write(" "+ v.get(j));
				break;
			case ENUM_UNORD:
				out.write(" enumerated");
				v = ((DataTypeEnum)this).getValues();
				for(int j=0; j<v.size(); j++)
					out.write(" "+ v.get(j));
				break;
			case LABEL:
				out.write(" text");
				break;
			case KEY:
				out.write(" key");
				break;
			default:
				// An unknown type code throws after the flag and name are already written but not
				// flushed.
				throw new Exception("Class DataType: Type not defined");
		}

		out.write("\n");
		out.flush();
	}
}
