/*
 * Describes one creature seen by another: its species, its position relative to the observer and
 * its velocity. The constructor keeps the given arrays, and the getters hand them out through
 * Utilities.copy to the decision modules that read them.
 */
package miralin.learning;

import miralin.species.Species;
import miralin.world.Utilities;

public class Neighbour {
	private Species species;
	private double[] relativePosition;
	private double[] velocity;
	
	public Neighbour(Species species, double[] relativePosition, double[] velocity) {
		this.species = species;
		this.relativePosition = relativePosition;
		this.velocity = velocity;
	}
	
	public Species getSpecies() {
		return species;
	}
	
	public double[] getRelativePosition() {
		return Utilities.copy(relativePosition);
	}
	
	public double[] getVelocity() {
		return Utilities.copy(velocity);
	}
}
