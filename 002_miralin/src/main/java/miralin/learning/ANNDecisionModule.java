/*
 * Turns what a creature senses into an acceleration by feeding five rescaled values to ff and
 * mapping its two outputs back to a polar acceleration relative to the current heading. The
 * species passed in supplies the maximum velocity, visual range, maximum acceleration and the eats
 * rule used to pick the closest prey. initialize must run with an ANNGenome before decision, since
 * ff is only set there. reward does nothing, so the module does not change between steps.
 */
package miralin.learning;

import ann.FF;

import miralin.genome.ANNGenome;
import miralin.genome.Genome;
import miralin.species.Species;
import miralin.world.Utilities;

import java.util.Iterator;
import java.util.Vector;

public class ANNDecisionModule extends DecisionModule {
	private FF ff;
	private Species species;
	
	public ANNDecisionModule(Species species) {
		this.species = species;
	}
	
	public Action decision(SensorialInformation sensorialInformation) {
		// actual velocity
		double[] cartesianVelocity = sensorialInformation.getVelocity();
		double[] polarVelocity = Utilities.cartesianToPolar(cartesianVelocity[0], cartesianVelocity[1]);
		// Speed as a fraction of the species maximum; a Cat (maximum 6) moving at speed 3 gives
		// 0.5 before rescaling.
		double velocity = polarVelocity[0]/species.getMaximumVelocity();
		velocity = Utilities.adjustValueToNewInterval(velocity, 0, 1, -1, 1);
		double movementAngle = polarVelocity[1];

		// closest prey position and velocity
		Neighbour prey = pickClosestPrey(sensorialInformation.getNeighbours());
		// Defaults used when no edible neighbour is seen, so the input array always has five
		// entries.
		double preyDistance = -1;
		double preyPositionAngle = 0;
		double preyVelocity = 0;
		double preyMovementAngle = 0;
		if (prey != null) {
			// position
			double[] position = prey.getRelativePosition();
			double[] polarPosition = Utilities.cartesianToPolar(position[0], position[1]);
			// The distance is negated so it lies between -visualRange and 0, the bounds passed as
			// the source interval.
			preyDistance = Utilities.adjustValueToNewInterval(-polarPosition[0], -species.getVisualRange(), 0, 0, 1);
			// Prey angles are measured against this creature's own movement angle, not against
			// fixed axes.
			preyPositionAngle = Utilities.angleDiference(movementAngle, polarPosition[1]);
			preyPositionAngle = Utilities.adjustValueToNewInterval(preyPositionAngle, 0, 2*Math.PI, -1, 1);
			// velocity
			double[] cartesianPreyVelocity = prey.getVelocity();
			double[] polarPreyVelocity = Utilities.cartesianToPolar(cartesianPreyVelocity[0], cartesianPreyVelocity[1]);
			preyVelocity = Utilities.adjustValueToNewInterval(polarPreyVelocity[0], 0, prey.getSpecies().getMaximumVelocity(), -1, 1);
			preyMovementAngle = Utilities.angleDiference(movementAngle, polarPreyVelocity[1]);
			preyMovementAngle = Utilities.adjustValueToNewInterval(preyMovementAngle, 0, 2*Math.PI, -1, 1);
		}

		// send input to ANN
		double[] input = {velocity, preyDistance, preyPositionAngle, preyVelocity, preyMovementAngle};
		double[] output = new double[2];
		ff.output(input, output);
		
		// return the output values
		double scalarAcceleration = Utilities.adjustValueToNewInterval(output[0], 0, 1, 0, species.getMaximumAcceleration());
		// The second output picks a direction relative to movementAngle, and angleSum adds the
		// heading back to get an absolute angle before the conversion to cartesian.
		double accelerationAngle = Utilities.adjustValueToNewInterval(output[1], 0, 1, 0, 2*Math.PI);
		accelerationAngle = Utilities.angleSum(movementAngle, accelerationAngle);
		double acceleration[] = Utilities.polarToCartesian(scalarAcceleration, accelerationAngle);
		
		Action action = new Action(2); // BUGBUG: adjust to dimension value
		action.setAcceleration(acceleration);
		
		return action;
	}
	
	/**
	 * Returns the edible neighbour with the smallest Utilities.scalar of its relative position. It
	 * returns null when the list is empty or nothing in it is eaten. On a tie the earlier
	 * neighbour stays, because the test is strict.
	 */
	private Neighbour pickClosestPrey(Vector<Neighbour> neighbours) {
		Neighbour closest = null;
		Iterator<Neighbour> i = neighbours.iterator();
		while (i.hasNext()) {
			Neighbour neighbour = i.next();
			if (species.eats(neighbour.getSpecies())) {
				if (closest == null) closest = neighbour;
				else {
					double d1 = Utilities.scalar(closest.getRelativePosition());
					double d2 = Utilities.scalar(neighbour.getRelativePosition());
					if (d2 < d1) closest = neighbour;
				}
			}
		}
		return closest;
	}
	
	public void initialize(Genome genome) throws IncompatibleGenomeException {
		try {
			// A genome that is not an ANNGenome makes the cast fail and is reported as
			// IncompatibleGenomeException; a null genome passes the cast and fails on getGenes
			// instead.
			ff = ((ANNGenome)genome).getGenes().getFF();
		}
		catch (ClassCastException e) {
			throw new IncompatibleGenomeException();
		}
	}
	
	public void reward(SensorialInformation sensorialInformation, Action action, double reward) {
		// do nothing
	}

}
