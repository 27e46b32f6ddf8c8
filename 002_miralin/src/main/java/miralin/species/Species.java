package miralin.species;

import miralin.genome.Genome;
import miralin.learning.Action;
import miralin.learning.DecisionModule;
import miralin.world.Being;

/**
 * Base of every species. The setters hold the movement and life-cycle parameters, and the abstract
 * methods give the energy rules and the factories that Population uses to build beings.
 */
public abstract class Species{
  private String name;
  private double maximumVelocity,maximumAcceleration,visualRange,attackRange;
  private int dimensions,maturityAge;
  
  /**
   * specify the energy value when the being
   * is created
   */
  public abstract double initialEnergy();
  
  /**
   * specify which species this species
   * can eat
   * @param species target species
   * @return true when this species can eat the other one
   */
  public abstract boolean eats(Species species);
  
  /**
   * the energy gained when eating beings
   * of other species
   * @param species target species
   * @return energy value
   */
  public abstract double feedingEnergy(Species species);
  
  /**
   * specify the energy consumed when the being
   * makes an action
   * @param action action taken
   * @param age age of the being
   */
  public abstract double spentEnergy(Action action, int age);
  
  /**
   * the energy needed for the reproduction
   * @param age age of the being
   */
  public abstract double reproductionEnergy(int age);
  
  /**
	 * Creates a genome for this species
	 */
  public abstract Genome createGenome();
  
  /**
	 * Creates a decision module for this species
   */
	public abstract DecisionModule createDecisionModule();
	
	/**
	 * World.addBeings matches populations by this name, and Statistics keys its entries by it.
	 */
	public String getName(){
	  return(this.name);
	}
	
	public double getMaximumVelocity(){
	  return(this.maximumVelocity);
	}
	
	public double getMaximumAcceleration(){
	  return(this.maximumAcceleration);
	}
	
	public double getVisualRange(){
	  return(this.visualRange);
	}
	
	public double getAttackRange(){
	  return(this.attackRange);
	}
	
	public int getDimensions(){
	  return(this.dimensions);
	}
	
	public int getMaturityAge(){
	  return(this.maturityAge);
	}
	
	public void setName(String name){
	  this.name=name;
	}
	
	public void setMaximumVelocity(double maximumVelocity){
	  this.maximumVelocity=maximumVelocity;
	}
	
	public void setMaximumAcceleration(double maximumAcceleration){
	  this.maximumAcceleration=maximumAcceleration;
	}
	
	public void setVisualRange(double visualRange){
	  this.visualRange=visualRange;
	}
	
	public void setAttackRange(double attackRange){
	  this.attackRange=attackRange;
	}
	
	public void setDimensions(int dimensions){
	  this.dimensions=dimensions;
	}
	
	public void setMaturityAge(int maturityAge){
	  this.maturityAge=maturityAge;
	}
	
	public String toString(){
	  return(this.getName());
	}
	
	/**
	 * the fitness of a being, based on its energy
	 * and its number of preys
	 * @param being being to estimate the fitness
	 * @return the fitness value
	 */
	public double fitness(Being being){
	  // Adding one to the prey count lets a being with no kills still score its energy. Energy 0.5
	  // with 3 preys gives 2.0. Energy 0 gives 0 whatever the kills.
	  return(being.getEnergy()*(1+being.getNumberOfPreys()));
  }
}
