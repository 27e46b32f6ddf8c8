package ralrenix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

/**
 * Used for population statistics.
 * The objects of this class are embedded in their corresponding populations
 */
public class PopulStats{
	  /** The average of the fitnesses of the population */ 
  protected double average, /** The minimum of the fitnesses of the population */ 
		    minimum, /** The maximum of the fitnesses of the population */ 
		    maximum, /** The standard deviation of the fitnesses of the population */ 
		    stddev;
	  /** The index of the valued minimum of the fitnesses of the population */ 
  protected int minindex, /** The index of the valued maximum of the fitnesses of the population */ 
		maxindex;

  /**
   * Constructs an empty statistic.
   */
  public PopulStats(){
    // The index fields keep the Java default of 0.
    average = 0.0;
    minimum = 0.0;
    maximum = 0.0;
    stddev = 0.0;
  }
  /**
   * Constructs an statistic with the given values.
   * @param  average average of the fitness of the population
   * @param  minimum minimum of the fitness of the population
   * @param  minindex index of the minimum of the fitness of the population
   * @param  maximum maximum of the fitness of the population
   * @param  maxindex index of the maximum of the fitness of the population
   * @param  stddev standatd deviation of the fitness of the population
   */
  public PopulStats(double average, double minimum,
		    double maximum, double stddev,
		    int minindex, int maxindex){
    this.average = average;
    this.minimum = minimum;
    this.maximum = maximum;
    this.stddev = stddev;
    this.minindex = minindex;
    this.maxindex = maxindex;
  }

  /**
   * Constructs an statistic with the data stored in the file <code>filename</code>.
   * @param  filename The file to have the information
   * @exception Exception if the file <code>filename</code> does
   *    do not stores the data correctly
   */

  public PopulStats(String filename) throws Exception{
    FileReader fileReader=new FileReader(filename);
    BufferedReader inp = new BufferedReader(fileReader);
    // The reader is closed even when parsing fails.
    try { this.read(inp); } finally { inp.close(); }
  }

  /**
   * Returns the average of the population.
   */
  public double getAverage(){
    return average;
  }

  /**
   * Sets the average of the population.
   */
  public void setAverage(double avg){
    average = avg;
  }

  /**
   * Returns the minimum of the population.
   */
  public double getMinimum(){
    return minimum;
  }

  /**
   * Sets the minimum of the population.
   */
  public void setMinimum(double minimum){
    this.minimum = minimum;
  }

  /**
   * Returns the maximum of the population.
   */
  public double getMaximum(){
    return maximum;
  }

  /**
   * Sets the maximum of the population.
   */
  public void setMaximum(double maximum){
    this.maximum = maximum;
  }

  /**
   * Returns the standard deviation of the population.
   */
  public double  getStddev(){
    return stddev;
  }

  /**
   * Sets the standard deviation of the population.
   */
  public void setStddev(double stddev){
    this.stddev = stddev;
  }

  /**
   * Returns the index of the minimum of the population.
   */
  public int getMinindex(){
    return minindex;
  }

  /**
   * Sets the index of the minimum of the population.
   */
  public void setMinindex(int minindex){
    this.minindex = minindex;
  }

  /**
   * Returns the index of the maximum of the population.
   */
  public int getMaxindex(){
    return maxindex;
  }

  /**
   * Sets the index of the maximum of the population.
   */
  public void setMaxindex(int maxindex){
    this.maxindex = maxindex;
  }

  /**
   * Prints on screen the minimum, maximum, average and standard
   * deviation of the population.
   */
  public void print(){
    // Indexes are not printed, and each value goes on its own line.
    System.out.println(minimum+"\t");
    System.out.println(maximum+"\t");
    System.out.println(average+"\t");
    System.out.println(stddev+"\t");
  }

  /**
   * Writes the statistic of the population to a buffer.
   * @param  writer the buffer where the information will be stored
   * @exception Exception if error problems occur writing to the buffer
   * @see   BufferedWriter
   */
  public void write(BufferedWriter writer)
	       throws Exception{
    // Field order here must match read(): the label, minimum, minindex, maximum, maxindex, average
    // and stddev, seven tokens on one line.
    writer.write("PopulStats: ");
    writer.write(minimum+" ");
    writer.write(minindex+" ");
    writer.write(maximum+" ");
    writer.write(maxindex+" ");
    writer.write(average+" ");
    writer.write(stddev+"\n");
    writer.flush();
  }

  /**
   * Reads the statistic of a population from a buffer.
   * @param  reader the buffer to read the information from
   * @exception Exception if error problems occur reading from the buffer
   *  or buffer does not store data in correct format
   * @see   BufferedReader
   */
  public void read(BufferedReader reader)
	       throws Exception{
    String str=reader.readLine();
    // End of input yields an empty line, so it is reported as a format error rather than a null
    // dereference.
    StringTokenizer st = new StringTokenizer(str == null ? "" : str);
    // Exactly seven tokens are required with the label first; this check consumes the label token.
    if(st.countTokens()!=7 || !st.nextToken().equals("PopulStats:"))
      throw new Exception("Wrong format: Popul Stats");
    // A token that is not a number makes the parse throw NumberFormatException.
    minimum = Double.valueOf(st.nextToken()).doubleValue();
    minindex = Integer.parseInt(st.nextToken());
    maximum = Double.valueOf(st.nextToken()).doubleValue();
    maxindex = Integer.parseInt(st.nextToken());
    average =  Double.valueOf(st.nextToken()).doubleValue();
    stddev = Double.valueOf(st.nextToken()).doubleValue();
  }

  /**
   * Saves the statistic to a file.
   * @param  filename the file to store the information
   * @exception Exception if error problems occur writing to the file
   * @see  Popul
   */
  public void save(String filename) throws Exception{
    // FileWriter replaces any existing content of the file.
    FileWriter fileWriter = new FileWriter(filename);
    BufferedWriter writer = new BufferedWriter(fileWriter);
    // Closing also flushes the writer, although write() has already flushed.
    try { this.write(writer); } finally { writer.close(); }
  }

  /**
   * Loads the statistic of a population from a file.
   * @param  filename the file to have the information
   * @exception Exception if error problems occur reading from the buffer
   *  or file does not store data in correct format
   * @see  Popul
   */
  public void load(String filename) throws Exception{

    FileReader fileReader = new FileReader(filename);
    BufferedReader inp = new BufferedReader(fileReader);
    try { this.read(inp); } finally { inp.close(); }
  }

  public static void main(String argms[]){
    try{
      // Round trip that saves to ps.exp in the working directory and reads it back through the
      // file constructor.
      PopulStats o = new PopulStats(10,8,12,2,1,2);
      o.save("ps.exp");
      PopulStats o1 = new PopulStats("ps.exp");
      o1.print();
    }catch(Exception e){System.out.println(e);}
  }
}
