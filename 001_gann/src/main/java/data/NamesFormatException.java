package data;

/**
 * <B>NOT YET IMPLEMENTED.</B><BR>
 * Error when reading Names file. Meant to deal with exceptions 
 * occurring while reading a names file.
 */

public class NamesFormatException extends Exception
{
  /**
   * Defaults to 0; no constructor here sets it.
   */
  int errorNumber;
}
