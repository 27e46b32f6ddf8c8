/*
 * Holds the acceleration a decision module chooses; the constructor starts it as
 * Utilities.zeros(dimensions), and both accessors pass the array through Utilities.copy.
 */
package miralin.learning;

import miralin.world.Utilities;

public class Action {
	private double[] acceleration;
	
	public Action(int dimensions) {
		acceleration = Utilities.zeros(dimensions);
	}
	
	public double[] getAcceleration() {
		return Utilities.copy(acceleration);
	}
	
	public void setAcceleration(double[] acceleration) {
		this.acceleration = Utilities.copy(acceleration);
	}
}
