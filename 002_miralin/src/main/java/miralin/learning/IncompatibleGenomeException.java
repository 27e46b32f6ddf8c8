/*
 * Signals that a genome cannot configure a decision module, as when ANNDecisionModule.initialize
 * gets a genome that is not an ANNGenome.
 */
package miralin.learning;

public class IncompatibleGenomeException extends Exception {

	private static final long serialVersionUID = 4219597738015255994L;

}
