/*
 * Defines the steps every decision module offers: initialize from a genome, decide an Action from
 * sensed data, and receive a reward. The dimensions value stays 0 unless a subclass calls
 * setDimensions.
 */
package miralin.learning;

import miralin.genome.Genome;

abstract public class DecisionModule {
	private int dimensions;
	
	abstract public void initialize(Genome genome) throws IncompatibleGenomeException;
	abstract public Action decision(SensorialInformation sensorialInformation);
	abstract public void reward(SensorialInformation sensorialInformation, Action action, double reward);
	
	public int getDimensions() {
		return dimensions;
	}
	
	public void setDimensions(int dimensions) {
		this.dimensions = dimensions;
	}
	
}
