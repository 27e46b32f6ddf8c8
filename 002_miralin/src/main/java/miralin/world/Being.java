/*
 * Models one creature. It stores the latest perception passed to sense, asks its decision module
 * for an action in decision, and feeds the energy change back through reward, which also updates
 * its energy. setEnergy keeps energy in [0,1], and the being counts as dead exactly when energy
 * reaches 0. Position, previous position and velocity pass through Utilities.copy on the way in
 * and out.
 */
package miralin.world;

import miralin.genome.Genome;
import miralin.learning.Action;
import miralin.learning.DecisionModule;
import miralin.learning.IncompatibleGenomeException;
import miralin.learning.SensorialInformation;
import miralin.species.Species;

public class Being{
	private Genome genome; /// genome of this being
	private DecisionModule decisionModule;
	private Species species; /// species this being belongs to
	private int dimensions; /// dimensions of the simulated world
	private double position[],previousPosition[], /// current and previous position
		velocity[]; /// current velocity
	private double energy; ///energy of this being
	private int numberOfPreys, /// number of preys this being has killed
		age; /// current age
	private SensorialInformation sensorialInformation; /// last perception
	private Action action; /// last action taken
	
	public Being(Species species, Genome genome,
			DecisionModule decisionModule, double position[])
					throws IncompatibleGenomeException{
		this.genome=genome;
		this.decisionModule=decisionModule;
		// The module is initialized with the genome before the other fields are set, so an
		// IncompatibleGenomeException aborts construction before the being exists.
		this.decisionModule.initialize(genome); // check different sensors/effectors
		this.dimensions=position.length;
		this.species=species;
		this.position=Utilities.copy(position);
		this.previousPosition=Utilities.copy(position);
		this.velocity=Utilities.zeros(dimensions);
		this.energy=species.initialEnergy();
		this.sensorialInformation=null;
		this.action=null;
		this.numberOfPreys=0;
		this.age=0;
	}
	
	public void sense(SensorialInformation sensorialInformation){
		this.sensorialInformation=sensorialInformation;
	}
	
	public Action decision(){
		action=decisionModule.decision(sensorialInformation);
		return(action);
	}
	
	public void reward(double energy){
	  double reward;
	  // The reward given to the module is the change energy can actually undergo. With energy 0.9
	  // and a gain of 0.35, the sum 1.25 exceeds 1, so the reward is 0.1. With energy 0.0005 and a
	  // cost of 0.001, the reward is -0.0005 and energy ends at 0.
	  if (this.energy+energy>1) // saturated
	    reward=1-this.energy;
	  else if (this.energy+energy<0) // dead
	    reward=0-this.energy;
	  else
	    reward=energy;
		// The module receives the last sensed state and the last action, so sense and decision
		// must have run earlier in the same step.
		decisionModule.reward(sensorialInformation,action,reward);
		
		setEnergy(this.energy+reward);
	}
	
	public boolean isMature(){
		if (this.age>=species.getMaturityAge())
			return(true);
		else
			return(false);
	}
	
	public boolean isDead(){
		// The exact comparison works because setEnergy clamps any negative value to exactly 0.
		if (energy==0)
			return(true);
		else
			return(false);
	}
	
	public Genome getGenome(){
		return(genome);
	}
	
	public double[] getPosition(){
		return(Utilities.copy(position));
	}
	
	public double[] getPreviousPosition(){
		return(Utilities.copy(previousPosition));
	}
	
	public double[] getVelocity(){
		return(Utilities.copy(velocity));
	}
	
	public Action getAction(){
		return(action);
	}
	
	public Species getSpecies(){
		return(species);
	}
	
	public double getEnergy(){
		return(energy);
	}
	
	public SensorialInformation getSensorialInformation(){
		return(sensorialInformation);
	}
	
	public int getNumberOfPreys(){
		return(numberOfPreys);
	}
	
	public int getAge(){
		return(age);
	}
	
	public void setPosition(double newPosition[]){
		// The old array becomes previousPosition, which World.feeding reads to test attacks along
		// the path just travelled.
		previousPosition=position;
		position=Utilities.copy(newPosition);
	}
	
	public void setVelocity(double newVelocity[]){
		velocity=Utilities.copy(newVelocity);
	}
	
	public void setEnergy(double newEnergy){
		if (newEnergy<0)
			this.energy=0;
		else if (newEnergy>1)
			this.energy=1;
		else
			this.energy=newEnergy;
	}
	
	public void increaseNumberOfPreys(){
		numberOfPreys++;
	}
	
	public void increaseAge(){
		age++;
	}
}
