/*
 * Bundles what a creature senses in one step: its own velocity, its energy and the neighbours it
 * can see. Decision modules read these through the getters.
 */
package miralin.learning;

import miralin.world.Utilities;

import java.util.Iterator;
import java.util.Vector;

public class SensorialInformation {
	private double[] velocity;
	private double energy;
	private Vector<Neighbour> neighbours;
	
	public SensorialInformation(double[] velocity, double energy) {
		this.velocity = velocity;
		this.energy = energy;
		// Starts with an empty vector so that addNeighbour works without a list from the caller.
		neighbours = new Vector<Neighbour>();
	}
	
	public SensorialInformation(double[] velocity, double energy, Vector<Neighbour> neighbours) {
		this.velocity = velocity;
		this.energy = energy;
		// The caller's vector is kept as the same object, so later addNeighbour calls also change
		// that vector.
		this.neighbours = neighbours;
	}
	
	public double[] getVelocity() {
		return Utilities.copy(velocity);
	}
	
	public double getEnergy() {
		return energy;
	}
	
	/**
	 * Returns the live vector, so changes the caller makes to it show up here.
	 */
	public Vector<Neighbour> getNeighbours() {
		return neighbours;
	}
	
	public void addNeighbour(Neighbour neighbour) {
		neighbours.addElement(neighbour);
	}
	
	/**
	 * Each element is cast to Neighbour; an element of another type throws ClassCastException
	 * after the earlier elements have already been added.
	 */
	public void addNeighbours(Vector neighbours) {
		Iterator i = neighbours.iterator();
		while (i.hasNext()) {
			addNeighbour((Neighbour)i.next());
		}
	}
}
