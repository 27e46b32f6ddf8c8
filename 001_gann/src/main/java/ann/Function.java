/*
 * Holds one neuron's activation as a type code plus a gain, evaluates the activation and its
 * derivative, and converts it to and from the text form "name,gain". functiontype and nametype map
 * between names and codes, and every parser (the String constructor, read and readAll) goes
 * through functiontype. The static helpers build one Function per node, either all of one type or
 * typed by layer. They also write a "Nodes:" block in the same format that readAll parses back.
 * function and derive both branch on the same functionType and gainValue fields.
 */
package ann;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;

import utils.MatUtils;

/**
 *
 * This represents an activation function stored in each neuron
 */
public class Function implements Serializable {

	// Indicate the transfer functions used:
	public static final int LINEAR = 0;
	public static final int PWISE = 1;
	public static final int SIGMOID = 2;
	public static final int SIGMOID1 = 3;
	public static final int ELLIOTT = 4;
	public static final int ELLIOTT1 = 5;
	public static final int TANH = 6;
	public static final int SIN = 7;
	public static final int COS = 8;
	public static final int GAUSSIAN = 9;
	public static final int SQUARE = 10;
	public static final int EXP = 11;

	// Function type
	protected int functionType;

	// Gain value associated to each function
	protected double gainValue;

	public Function() {
		functionType = SIGMOID;
		gainValue = 1.0;
	}

	public Function(int FunctionType) {
		functionType = FunctionType;
		gainValue = 1.0;
	}

	public Function(int FunctionType, double gain) {
		functionType = FunctionType;
		gainValue = gain;
	}

	/**
	 * Parses "name,gain". For example "tanh,2.0" gives TANH with gain 2.0. If the gain token is
	 * missing, StringTokenizer throws NoSuchElementException.
	 */
	public Function(String spec) {
		StringTokenizer st = new StringTokenizer(spec, ",");
		functionType = functiontype(st.nextToken());
		gainValue = Double.valueOf(st.nextToken()).doubleValue();
	}

	public Function(Function other) {
		functionType = other.functionType;
		gainValue = other.gainValue;
	}

	public static int functiontype(String typeName) {
		// Any name that matches none of the tests leaves 0, which is the LINEAR code.
		int fiu = 0; // Prevents compiler error
		if (typeName.equals("linear"))
			fiu = LINEAR;
		if (typeName.equals("pwise"))
			fiu = PWISE;
		else if (typeName.equals("sigmoid1"))
			fiu = SIGMOID1;
		else if (typeName.equals("sigmoid"))
			fiu = SIGMOID;
		else if (typeName.equals("elliott1"))
			fiu = ELLIOTT1;
		else if (typeName.equals("elliott"))
			fiu = ELLIOTT;
		else if (typeName.equals("tanh"))
			fiu = TANH;
		else if (typeName.equals("sin"))
			fiu = SIN;
		else if (typeName.equals("cos"))
			fiu = COS;
		else if (typeName.equals("gaussian"))
			fiu = GAUSSIAN;
		else if (typeName.equals("square"))
			fiu = SQUARE;
		else if (typeName.equals("exp"))
			fiu = EXP;
		return fiu;
	}

	public void readfunctiontype(String typeName) {
		functionType = functiontype(typeName);
	}

	public void set(int FunctionType) {
		functionType = FunctionType;
	}

	public void set(int FunctionType, double gain) {
		functionType = FunctionType;
		gainValue = gain;
	}

	public int type() {
		return functionType;
	}

	public double gain() {
		return gainValue;
	}

	public double function(double x) {
		switch (functionType) {
		case LINEAR:
			return gainValue * x;
		case PWISE: {
			double aux = gainValue * x;
			return (aux > 1.0) ? 1.0 : ((aux < -1.0) ? -1.0 : aux);
		}
		case SIGMOID: {
			// Beyond ±45/gain the sigmoid is returned as its saturated value 0 or 1. For example,
			// with gain 1 and x=-50 the result is 0.0. With gain 0 the bounds become infinite, so
			// x=0 still gives 1/(1+1)=0.5.
			return (x < -45.0 / gainValue) ? 0.0 : ((x > 45.0 / gainValue) ? 1.0 : 1.0 / (1.0 + Math.exp(-gainValue * x)));
		}
		case SIGMOID1: {
			double aux = Math.exp(-gainValue * x);
			// (1-e^-gx)/(1+e^-gx) equals tanh(gx/2), so the output lies in -1..1, unlike SIGMOID's
			// 0..1.
			return (x < -45.0 / gainValue) ? -1.0 : ((x > 45.0 / gainValue) ? 1.0 : (1.0 - aux) / (1.0 + aux));
		}
		case ELLIOTT: {
			// Shifted and halved Elliott curve in (0,1). For example, g=1 and x=1 gives
			// 0.5*1/2+0.5 = 0.75.
			return gainValue / 2.0 * x / (1.0 + Math.abs(gainValue * x)) + 0.5;
		}
		case ELLIOTT1:
			return gainValue * x / (1.0 + Math.abs(gainValue * x));
		case TANH: {
			double aux = Math.exp(-2.0 * gainValue * x);
			// Uses the exponent 2gx, so the ±22.5/gain cutoff puts the exponent at the same ±45
			// limit that the sigmoids use.
			return (x < -22.5 / gainValue) ? -1.0 : ((x > 22.5 / gainValue) ? 1.0 : (1.0 - aux) / (1.0 + aux));
		}
		case SIN:
			// The argument is reduced modulo 2π before sin. Java's % keeps the sign of gx.
			return Math.sin(gainValue * x % (2.0 * Math.PI));
		case COS:
			return Math.cos(gainValue * x % (2.0 * Math.PI));
		case GAUSSIAN:
			// The gain here sets the bell's width, so the zero cutoff at ±11*gain scales with it
			// instead of dividing by it.
			return (x < -11.0 * gainValue) ? 0.0 : ((x > 11.0 * gainValue) ? 0.0 : Math.exp(-x * x / (2.0 * gainValue * gainValue)));
		case SQUARE:
			return MatUtils.sign(x) * gainValue * gainValue * x * x;
		case EXP:
			// Only the lower side is clamped, so large positive gx can grow to Infinity.
			return (x < -45.0 / gainValue) ? 0.0 : Math.exp(gainValue * x);
		// Type codes outside 0..11 evaluate to 0.
		default:
			return 0.0;
		}
	}

	/**
	 * Takes the same pre-activation x as function, not the neuron's output. Several cases
	 * recompute the activation value y and express the slope through it. For example, SIGMOID with
	 * g=1 at x=0 gives y=0.5, so the slope is 0.5*0.5 = 0.25.
	 */
	public double derive(double x) {
		switch (functionType) {
		case LINEAR:
			return gainValue;
		case PWISE:
			// The slope is zero in the two clamped regions and the gain in between.
			return gainValue * x > 1.0 ? 0.0 : ((gainValue * x < -1.0) ? 0.0 : gainValue);
		case SIGMOID: {
			double aux = (x < -45.0 / gainValue) ? 0.0 : ((x > 45.0 / gainValue) ? 1.0 : 1.0 / (1.0 + Math.exp(-gainValue * x)));
			return gainValue * aux * (1.0 - aux);
		}
		case SIGMOID1: {
			double aux = Math.exp(-gainValue * x);
			aux = (x < -45.0 / gainValue) ? -1.0 : ((x > 45.0 / gainValue) ? 1.0 : (1.0 - aux) / (1.0 + aux));
			// The slope is g/2*(1-y²), so x=0 gives g/2.
			return gainValue / 2.0 * (1.0 - aux * aux);
		}
		case ELLIOTT: {
			double aux = gainValue / 2.0 * x / (1.0 + Math.abs(gainValue * x)) + 0.5;
			// 2y-1 recovers gx/(1+|gx|), so 1-|2y-1| equals 1/(1+|gx|). Squaring that gives the
			// slope, for example 0.5 at x=0 with g=1.
			aux = Math.abs(2.0 * aux - 1.0);
			return gainValue / 2.0 * (1 - aux) * (1 - aux);
		}
		case ELLIOTT1: {
			double aux = gainValue * x / (1.0 + Math.abs(gainValue * x));
			aux = 1.0 - Math.abs(aux);
			return gainValue * aux * aux;
		}
		case TANH: {
			double aux = Math.exp(-2.0 * gainValue * x);
			aux = (x < -22.5 / gainValue) ? -1.0 : ((x > 22.5 / gainValue) ? 1.0 : (1.0 - aux) / (1.0 + aux));
			return gainValue * (1.0 - aux * aux);
		}
		case SIN: {
			double aux = Math.cos(gainValue * x % (2.0 * Math.PI));
			return gainValue * aux;
		}
		case COS: {
			double aux = Math.sin(gainValue * x % (2.0 * Math.PI));
			return -gainValue * aux;
		}
		case GAUSSIAN: {
			double aux = (x < -11.0 * gainValue) ? 0.0 : ((x > 11.0 * gainValue) ? 0.0 : Math.exp(-x * x / (2.0 * gainValue * gainValue)));
			// The Gaussian slope is -x/g² times the recomputed bell value, so it is 0 at x=0 and
			// beyond ±11*gain.
			return -x / (gainValue * gainValue) * aux;
		}
		case SQUARE:
			// The slope depends on |x| only, so it is symmetric around zero.
			return 2.0 * gainValue * gainValue * Math.abs(x);
		case EXP: {
			return (x < -45.0 / gainValue) ? 0.0 : gainValue * Math.exp(gainValue * x);
		}
		default:
			return 0.0;
		}
	}

	/**
	 * Reverse of functiontype. An unknown code gives the empty string.
	 */
	public String nametype() {
		String typeName = "";
		switch (functionType) {
		case LINEAR:
			typeName = "linear";
			break;
		case PWISE:
			typeName = "pwise";
			break;
		case SIGMOID:
			typeName = "sigmoid";
			break;
		case SIGMOID1:
			typeName = "sigmoid1";
			break;
		case ELLIOTT:
			typeName = "elliott";
			break;
		case ELLIOTT1:
			typeName = "elliott1";
			break;
		case TANH:
			typeName = "tanh";
			break;
		case SIN:
			typeName = "sin";
			break;
		case COS:
			typeName = "cos";
			break;
		case GAUSSIAN:
			typeName = "gaussian";
			break;
		case SQUARE:
			typeName = "square";
			break;
		case EXP:
			typeName = "exp";
			break;
		}
		return typeName;
	}

	/**
	 * Parses the same "name,gain" text as the String constructor, but overwrites this object in
	 * place.
	 */
	public void read(String spec) {
		StringTokenizer st = new StringTokenizer(spec, ",");
		functionType = functiontype(st.nextToken());
		gainValue = Double.valueOf(st.nextToken()).doubleValue();
	}

	// Creates an array of nodes, all of the same function type
	static protected Function[] nodes(int nodes, int FunctionType) {
		Function[] res = null;
		res = new Function[nodes];
		for (int i = 0; i < nodes; i++) {
			res[i] = new Function(FunctionType);
		}
		return res;
	}

	// Creates an array of nodes, with the function type given for each layer

	static protected Function[] nodes(int nodes, int[] l, int[] f) {
		// l[0] is the input count and is skipped. f[k] is the type for layer k+1, and nodes counts
		// only non-input nodes. For example, l={2,3,1}, f={SIGMOID,LINEAR} and nodes=4: i=0..2
		// stay in layer 1 (lim 3) and get SIGMOID, then i=3 moves to layer 2 (lim 4) and gets
		// LINEAR.
		Function[] res = new Function[nodes];
		// l.length-1 is the number of layers (#inputs layers not counted)
		int layer = 1;
		int lim = l[layer];
		for (int i = 0; i < nodes; i++) {

			if (i >= lim) {
				layer++;
				lim += l[layer];
			}
			res[i] = new Function(f[layer - 1]);
		}

		return res;
	}

	// Reads the functions of all the nodes from the reader.

	static protected Function[] readAll(BufferedReader reader) throws Exception {
		Function[] res = null;
		try {
			String line = "";
			int i;
			// Read "Nodes:"
			line = reader.readLine();
			if (!line.equals("Nodes:")) {
				throw new Exception("No <Nodes:> in file");
			}

			// Read "[".
			line = reader.readLine();
			StringTokenizer st = new StringTokenizer(line, " ,");
			if (!st.nextToken().equals("[")) {
				throw new Exception("Nodes without [");
			}
			// The line "[ sigmoid,1.0 linear,1.0 ]" splits on spaces and commas. After "[" five
			// tokens remain, the last being "]", so (5-1)/2 = 2 functions are read in name and
			// gain pairs.
			int count = (st.countTokens() - 1) / 2;
			res = new Function[count];

			// Read the type and gain of each node in the line
			for (i = 0; i < count; i++) {
				res[i] = new Function();
				res[i].readfunctiontype(st.nextToken());
				res[i].gainValue = Double.valueOf(st.nextToken()).doubleValue();
			}
		} // try
		catch (Exception e) {
			throw e;
		}
		return res;
	}

	// Writes a string that represent the function. This string must be compatible
	// with the reading method.

	@Override
	public String toString() {
		// Produces "name,gain", for example "sigmoid,1.0", which the String constructor and read
		// accept.
		return nametype() + "," + gainValue;
	}

	// Write the function type and gain in string format

	public void print(BufferedWriter writer) {
		// Write errors are printed, not thrown, and nothing is flushed here. The no-argument print
		// does the flush.
		try {
			writer.write(nametype());
			writer.write(",");
			writer.write(String.valueOf(gainValue));
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	// Writes all the activation functions that are part of the input array,
	// on one line between brackets and separated by spaces.

	protected static void print(BufferedWriter writer, Function[] functions) {
		try {
			// Writes "Nodes:" and then the bracketed line in the layout that readAll expects.
			writer.write("Nodes:\n");

			writer.write("[ ");
			for (int i = 0; i < functions.length; i++) {
				functions[i].print(writer);
				writer.write(" ");
				// output a space to separate the nodes
			}
			writer.write("]\n");
			writer.flush();
		} catch (Exception e) {
			System.out
					.println(e);
		}
	}

	// Writes to the screen the information about the function type used,
	// also its gain in string format

	public void print() {
		PrintWriter systemWriter = new PrintWriter(System.out);
		BufferedWriter writer = new BufferedWriter(systemWriter);
		print(writer);
		try {
			writer.flush();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// Test routine
	public static void main(String[] args) {
		// args[0] is a "name,gain" spec and args[1] is the step count. x runs from -50 to 50, so
		// steps=4 gives -50, -25, 0, 25 and 50. steps=0 makes x NaN.
		try {
			Function fn = new Function(args[0]);
			int steps = Integer.parseInt(args[1]);
			for (int i = 0; i <= steps; i++) {
				double x = 100.0 * (double) (i) / (double) (steps) - 50.0;
				double y = fn.function(x);
				System.out.println(i + " : y( " + x + " )= " + y);
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
