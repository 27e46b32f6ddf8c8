package data;

/**
*
* DataTypeCont
* Stores/manages the definition of a continuous or unbounded data type in the problem
* Stores its lower and upper limits
*
*/

public class DataTypeCont extends DataType {

	// Parameters

	protected double upperlimit, lowerlimit; // range of values
	/**
	 * Set to the midpoint only by the constructors that take limits. The others leave the limits
	 * and the default at 0.0.
	 */
	protected double defaultValue; // default value for any continuous attribute
	/**
	 * Every constructor starts with MEAN.
	 */
	protected int unk_mode;

	// Constants
	  
  	public static final int MEAN=0, DEF_VALUE=1, AVERAGE=2, NONE=3;

	// Constructors /Destructors

	/*
	* Constructors
	*/
		  
	public DataTypeCont(String name, int type){
		super(name, type);
		unk_mode = MEAN;
	}

	public DataTypeCont(String name, int type, boolean output){
		super(name, type, output);
		unk_mode = MEAN;
	}

	/**
	 * Upper comes before lower. Example: upper 10 and lower 2 give a default of 6.
	 */
	public DataTypeCont(String name, int type, double upper, double lower){
		super(name, type);
		this.upperlimit = upper;
		this.lowerlimit = lower;
		unk_mode = MEAN;
		defaultValue = (upper + lower)/2;
	}

	public DataTypeCont(String name, int type, boolean output, double upper, double lower){
		super(name, type, output);
		this.upperlimit = upper;
		this.lowerlimit = lower;
		unk_mode = MEAN;
		defaultValue = (upper + lower)/2;
	}

	// Methods

	/*
	* Set Limits
	* Sets the limits
	*/

	public void setLimits(double upper, double lower){
		// Does not recompute defaultValue, which keeps its earlier value.
		this.upperlimit = upper;
		this.lowerlimit = lower;
	}

	/*
	* Get Lower Limit
	*/

	public double getLowerLimit() { return lowerlimit; }

	/*
	* Get Upper limit
	*/

	public double getUpperLimit() { return upperlimit; }

	/*
	* Mode for unknown values
	*/

	public int getMode(){ return unk_mode; }
	public void setMode(int mode){ this.unk_mode = mode; }

	/*
	* Default value
	*/

	public void setDefaultValue(double value){ defaultValue = value; }
	public double getDefaultValue(){ return defaultValue; }
}
