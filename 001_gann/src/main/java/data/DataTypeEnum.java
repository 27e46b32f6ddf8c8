package data;

import java.util.StringTokenizer;
import java.util.Vector;

import utils.MatUtils;

/** Data types.<BR>
    Defines enumerated variables.
  */

public class DataTypeEnum extends DataType
{
  /**
   * A value's position in this vector is the index used by defaultValue and getValue.
   */
  protected Vector values = new Vector();/**< allowed values */
  /**
   * -1 means there is no default; addValue and remValue keep it pointing at the same value.
   */
  protected int defaultValue;            /**< index of default value */
  protected int unk_mode = MOST_COMMON;
  
  /** Most common value, see <A HREF="data.NamesFile.html#unk_name"><CODE>NamesFile.unknownsIsAClass()</CODE></A> */
  public static final int MOST_COMMON=0;
  public static final int NEW_VALUE=1;     /**< See, <A HREF="data.NamesFile.html#unk_name"><CODE>NamesFile.unknownsIsAClass()</CODE></A> */
  public static final int DEF_VALUE=2;        /**< See, <A HREF="data.NamesFile.html#unk_name"><CODE>NamesFile.unknownsIsAClass()</CODE></A> */
  public static final int NONE=3;         /**< See, <A HREF="data.NamesFile.html#unk_name"><CODE>NamesFile.unknownsIsAClass()</CODE></A> */

  /** Constructor<BR>
      @param n variable name
      @param t data type
    */
  public DataTypeEnum(String n, int t)
  {
    super(n,t);
    defaultValue=-1;
  }

  /** Constructor<BR>
      @param n variable name
      @param t data type
      @param o optional
    */
  public DataTypeEnum(String n, int t, boolean o)
  {
    super(n,t,o);
    defaultValue=-1;
  }

  /**
   * Builds the value list from a comma-separated string. Tokens keep any surrounding spaces and
   * empty tokens are skipped, so "a,,b" gives two values.
   */
  public DataTypeEnum(String n, int t, boolean o, String vals)
  {
    super(n,t,o);
    defaultValue=-1;

    StringTokenizer st=new StringTokenizer(vals,",");  // , separated vals

    while (st.hasMoreTokens())
      {
        values.addElement(st.nextToken());
      }

    // The first value becomes the default; an empty string leaves it at -1.
    if (values.size()>0)
      {
        defaultValue=0;
      }
  }

  /** Gets the number of enumerated values
      @return int containing the number of cases
    */
  public int getCardinality()
  {
    return values.size();
  }

  /** Adds a value to the end of the values vector
      @param str String containing the new allowed value
    */
  public void addValue(String str)
  {
    // setValues can replace the vector, even with null, so it is recreated here before use.
    if (values == null)
      {
        values = new Vector();
      }

    values.addElement(str);

    if (values.size()==1)
      {
        defaultValue=0;
      }
  }

  /** Adds a value to the values vector
      @param str String containing the new allowed value
      @param index index where to insert the new value
    */
  public void addValue(String str, int index)
  {
    values.add(index,str);
    // Moves the default so it still names the same value. E.g. values a,b,c with default 1 (b),
    // inserting at 1 moves it to 2. On an empty list -1 rises to 0.
    if (defaultValue>=index || values.size()==1)
      {
        defaultValue++;
      }
  }


  /** Removes a value from the values vector
      @param index int position index of the value to be removed
    */
  public void remValue(int index)
  {
    values.removeElementAt(index);
    // Removing a value before the default shifts it down. Removing the default itself falls back
    // to the first value, or -1 when none remain.
    if (defaultValue > index)
      {
        defaultValue--;
      }
    else if (defaultValue == index)
      {
        defaultValue=values.isEmpty() ? -1 : 0;
      }
  }

  /** Get value vector
      @return the values vector
      */
  public Vector getValues()
  {
    return values;
  }

  /** Set value vector
      @param v vector of values
      */
  public void setValues(Vector v)
  {
    values=v;
  }

  /** Gets a value in the list, given its position in the list
      @param index index of the value to be returned
      @return the element corresponding to the specified index in the values vector
    */
  public String getValue(int index)
  {
    return ((String)values.get(index));
  }

  /** Checks if values are numeric
      @return true if they are; false otherwise
    */
  public boolean valuesNumeric()  // Check if values are numeric
  {
    boolean res=true;
    int i=0;

    // Stops at the first non-numeric value; an empty list counts as numeric.
    while (res==true && i<values.size())
      {
        if (MatUtils.isNumber(getValue(i)))
          i++;
        else
          res=false;
      }

    return res;
  }

  /** Gets the unknown values mode
      @return the unknown values mode
    */
  public int getMode()
  {
    return unk_mode;
  }

  /** Sets the unknown values mode
      @param m the new mode
    */
  public void setMode(int m)
  {
    unk_mode=m;
  }

  /** Sets the index for the default value
      @param dv the index
    */
  public void setDefaultValue(int dv)
  {
    defaultValue=dv;
  }

  /** Gets the index for the default value
      @return default value index or -1 if none available
    */
  public int getDefaultValue()
  {
    return defaultValue;
  }
}
