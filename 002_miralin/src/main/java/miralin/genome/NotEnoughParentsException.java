package miralin.genome;

/**
 * Thrown if you try to create more genomes with a given list of parents than
 * parents available.
 * 
 */
public class NotEnoughParentsException extends Exception {

	/**
	 * Exceptions are Serializable. A fixed UID keeps the serialized form stable when the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a <code>NotEnoughParentsException</code> with no detail
	 * message.
	 * 
	 */
	public NotEnoughParentsException() {
		super();
	}

	/**
	 * Constructs a <code>NotEnoughParentsException</code> with the specified
	 * detail message.
	 * 
	 * @param s
	 *            the detail message.
	 */
	public NotEnoughParentsException(String s) {
		super(s);

	}

}
