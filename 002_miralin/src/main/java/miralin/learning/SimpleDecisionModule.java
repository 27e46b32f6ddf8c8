/*
 * Chooses actions by a fixed rule picked at construction: stand still, accelerate at random, or
 * flee from or chase the averaged predicted position of all neighbours. decision dispatches on
 * type, and the flee and chase rules fall back to scaling the creature's own velocity by slowdown
 * when nobody is seen. initialize and reward do nothing, so the rule never changes.
 */
package miralin.learning;

import miralin.genome.Genome;
import miralin.world.Utilities;

import java.util.Iterator;
import java.util.Vector;

public class SimpleDecisionModule extends DecisionModule {
	public static final int stopped = 1;
	public static final int random = 2;
	public static final int defense = 3;
	public static final int attack = 4;
	
	private int type;
	private double slowdown;
	
	public SimpleDecisionModule(int dimensions) {
		setDimensions(dimensions);
		// The one-argument constructor always yields the stopped rule, so this slowdown of 0.0 is
		// never read.
		type = stopped;
		slowdown = 0.0;
	}
	
	public SimpleDecisionModule(int dimensions, int type) {
		setDimensions(dimensions);
		// Unknown type codes fall back to stopped. A slowdown of -0.1 makes the flee and chase
		// rules brake by a tenth of the velocity when no neighbours are seen; velocity (5,0) gives
		// (-0.5,0).
		this.type = (type == random || type == defense || type == attack) ? type : stopped;
		slowdown = -0.1; 
	}
	
	public SimpleDecisionModule(int dimensions, int type, double slowdown) {
		setDimensions(dimensions);
		this.type = (type == random || type == defense || type == attack) ? type : stopped;
		this.slowdown = slowdown; 
	}
	
	public void initialize(Genome genome) {
		// do nothing
	}
	
	public Action decision(SensorialInformation sensorialInformation) {
		switch (type) {
		case random:
			return randomAction();
		case defense:
			return defenseAction(sensorialInformation);
		case attack:
			return attackAction(sensorialInformation);
		default:
			return noAction();
		}
	}
	
	public void reward(SensorialInformation sensorialInformation, Action action, double reward) {
		// do nothing
	}
	
	private Action noAction() {
		// An Action of getDimensions() zeros, meaning no acceleration.
		return new Action(getDimensions());
	}
	
	private Action randomAction() {
		Action action = new Action(getDimensions());
		double[] acceleration = new double[getDimensions()];
		for (int i = 0; i < getDimensions(); i++) { 
			// Each component is drawn independently and uniformly from [-10, 10).
			acceleration[i] = Math.random()*20 - 10; 
		}
		action.setAcceleration(acceleration);
		return action;
	}
	
	private Action defenseAction(SensorialInformation sensorialInformation) {
		Action action = new Action(getDimensions());
		// mass center of attackers
		double[] hotspot = Utilities.zeros(getDimensions());
		double[] acceleration;
		Vector<Neighbour> neighbours = sensorialInformation.getNeighbours();
		// if one or more neighbours
		if (neighbours.size() > 0) {
			Iterator i = neighbours.iterator();
			while(i.hasNext()) {
				Neighbour neighbour = (Neighbour)i.next();
				// BUGBUG: use another info (velocity or orientation)?
				double[] expectedPosition = Utilities.add(neighbour.getRelativePosition(), neighbour.getVelocity());
				hotspot = Utilities.add(hotspot, expectedPosition);
			}
			// Dividing the sum by the neighbour count averages it; this branch only runs when the
			// count is above zero.
			double weight = 1.0/neighbours.size();
			hotspot = Utilities.multiply(hotspot, weight);
			// try to move in the opposite direction so that the object is allways at a fixed distance
			acceleration = Utilities.multiply(hotspot, -10);
			acceleration = Utilities.subtract(acceleration, sensorialInformation.getVelocity());
		}
		// if no neighbours move with negative acceleration
		else {
			acceleration = Utilities.multiply(sensorialInformation.getVelocity(), slowdown);
		}
		action.setAcceleration(acceleration);
		return action;
	}
	
	private Action attackAction(SensorialInformation sensorialInformation) {
		Action action = new Action(getDimensions());
		// mass center of targets
		double[] hotspot = Utilities.zeros(getDimensions());
		double[] acceleration;
		Vector<Neighbour> neighbours = sensorialInformation.getNeighbours();
		// if one or more neighbours
		if (neighbours.size() > 0) {
			Iterator i = neighbours.iterator();
			while(i.hasNext()) {
				Neighbour neighbour = (Neighbour)i.next();
				// BUGBUG: use another info (velocity or orientation)?
				double[] expectedPosition = Utilities.add(neighbour.getRelativePosition(), neighbour.getVelocity());
				hotspot = Utilities.add(hotspot, expectedPosition);
			}
			double weight = 1.0/neighbours.size();
			hotspot = Utilities.multiply(hotspot, weight);
			// try to go to prey
			acceleration = Utilities.multiply(hotspot, 10);
			acceleration = Utilities.subtract(acceleration, sensorialInformation.getVelocity());
		}
		// if no neighbours move with negative acceleration
		else {
			// With no neighbours the chase rule brakes exactly as the defense rule does.
			acceleration = Utilities.multiply(sensorialInformation.getVelocity(), slowdown);
		}
		action.setAcceleration(acceleration);
		return action;
	}
}
