/*
 * Runs the simulation one step at a time over a list of populations in a world of size worldSize,
 * which is either bounded or wrapped. Each iteration flattens all beings into one snapshot list
 * and ages them. It then gives every being its perception before anyone moves, applies each chosen
 * action to velocity and position, and settles energy through metabolism and predation. Finally it
 * removes dead beings and extinct populations and refills the rest. The optional Statistics object
 * is updated at the start of each step, so it reflects the state before that step.
 */
package miralin.world;

import miralin.learning.Action;
import miralin.learning.Neighbour;
import miralin.learning.SensorialInformation;
import miralin.species.Species;
import miralin.statistics.Statistics;

import java.util.Iterator;
import java.util.Vector;

public class World{
  private Vector<Population> populations;
  private int time,dimensions;
  private double worldSize[];
  private boolean toroid,makeStatistics;
  private Statistics statistics;
  
  public World(double worldSize[], boolean toroid, 
      Vector<Population> populations, boolean makeStatistics, boolean makeLog){
    time=0;
    this.dimensions=worldSize.length;
    this.worldSize=worldSize;
    this.toroid=toroid;
    this.populations=populations;
    this.makeStatistics=makeStatistics;
    // statistics stays null when makeStatistics is false, so getStatistics then returns null.
    if (makeStatistics)
      statistics=new Statistics();
    else
      statistics=null;
  }
  
  /**
   * function to execute an iteration of the simulation
   */
  public void iteration(){
    // for statistics
    if (makeStatistics)
      statistics.updateStatistics(populations); 
    // The snapshot holds the same Being objects as the populations, and beings removed later in
    // this step stay in this list until it is discarded.
    Vector<Being>beings=getAllBeings();
    increaseTime(beings);
    // All perceptions are gathered before applyActions moves anyone, so every being sees the
    // positions from the start of the step.
    transmitInformation(beings);
    applyActions(beings);
    // The order matters. reward needs the actions chosen in applyActions for metabolism and the
    // previous positions set there for attack checks. death must come before reproduction so that
    // killed beings are removed before the population gap is measured.
    reward(beings);
    death();
    reproduction();
  }
  
  /**
   * increase the being's age and the world's time
   */
  private void increaseTime(Vector<Being> beings){
    time++;
    Iterator i=beings.iterator();
    while(i.hasNext()){
      Being being=(Being)i.next();
      being.increaseAge();
    }
  }
  
  /**
   * send the each being the energy, velocity and
   * visual information
   */
  private void transmitInformation(Vector<Being> beings){
    Iterator i=beings.iterator();
    while (i.hasNext()){
      Being being=(Being)i.next();
      double energy=being.getEnergy();
      double velocity[]=being.getVelocity();
      Vector<Neighbour> neighbours=visualInformation(being,beings);
      SensorialInformation sensorialInformation=
        new SensorialInformation(velocity,energy,neighbours);
      being.sense(sensorialInformation);
    }
  }
  
  /**
   * computes the visual information for a single being
   */
  private Vector<Neighbour> visualInformation(Being being,
      Vector<Being> beings){
    Vector<Neighbour> neighbours=new Vector<Neighbour>();
    Iterator i=beings.iterator();
    while(i.hasNext()){
      Being other=(Being)i.next();
      // Being does not override equals, so this skips only the being itself, and others of the
      // same species are included.
      if (!being.equals(other)){
        double distance=
          Utilities.scalar(Utilities.subtract(being.getPosition(),
              other.getPosition()));
        // A neighbour is seen when Utilities.scalar of the position difference is within the
        // viewer's visual range, and the stored relative position points from the viewer to the
        // neighbour.
        if (distance<=being.getSpecies().getVisualRange()){
          double relativePosition[]=Utilities.subtract(other.getPosition(),
              being.getPosition());
          Neighbour neighbour=
            new Neighbour(other.getSpecies(),relativePosition,
                other.getVelocity());
          neighbours.add(neighbour);
        }
      }
    }
    return(neighbours);
  }
  
  /**
   * take the action taken by each being and apply them on
   * the world
   */
  private void applyActions(Vector<Being> beings){
    Iterator i=beings.iterator();
    while(i.hasNext()){
      Being being=(Being)i.next();
      // decision uses the perception stored by transmitInformation earlier in this step.
      Action action=being.decision();
      double velocity[]=being.getVelocity();
      double position[]=being.getPosition();
      double acceleration[]=action.getAcceleration();
      double newVelocity[]=new double[dimensions];
      double newPosition[]=new double[dimensions];
      double maximumAcceleration=being.getSpecies().getMaximumAcceleration();
      double maximumVelocity=being.getSpecies().getMaximumVelocity();
      // Acceleration is limited by the species maximum and added to the old velocity. The
      // resulting velocity is limited again before it moves the being.
      acceleration=Utilities.scalarUpperBound(acceleration, maximumAcceleration);
      newVelocity=Utilities.add(velocity, acceleration);
      newVelocity=Utilities.scalarUpperBound(newVelocity, maximumVelocity);
      newPosition=Utilities.add(position, newVelocity);
      // In a bounded world each axis is clamped separately and the velocity on that axis is
      // zeroed. With worldSize 100, position 98 and velocity 4, the new position 102 becomes 100
      // with velocity 0 on that axis.
      if (!toroid){
        for(int j=0;j<dimensions;j++){
          if (newPosition[j]<0){
            newPosition[j]=0;
            newVelocity[j]=0;
          }
          if (newPosition[j]>worldSize[j]){
            newPosition[j]=worldSize[j];
            newVelocity[j]=0;
          }
        }
      }
      else
        newPosition=Utilities.module(newPosition,worldSize);
      being.setVelocity(newVelocity);
      being.setPosition(newPosition);
    }
  }
  
  /**
   * calculate the energetic balance of each being, then apply the
   * reward taking into account the metabolism and the feeding
   */
  private void reward(Vector<Being> beings){
    Iterator i=beings.iterator();
    while(i.hasNext()){
      Being being=(Being)i.next();
      double reward=0;
      // check metabolism
      reward-=being.getSpecies().spentEnergy(being.getAction(),
          being.getAge());
      // check if any dinner
      Being prey=feeding(being, beings);
      if (prey!=null)
        reward+=being.getSpecies().feedingEnergy(prey.getSpecies());
      being.reward(reward);
    }
  }

  private Being feeding(Being being,Vector<Being> beings){
    Being prey=null;
    // A dead being cannot hunt, so a prey killed earlier in the same loop cannot eat afterwards.
    if (!being.isDead()){
      Iterator i=beings.iterator();
        // The first eligible being in snapshot order is taken as prey and the search stops there,
        // so a being catches at most one prey per step.
        while(i.hasNext()&&prey==null){
          Being other=(Being)i.next();
          if (!being.equals(other)&&!other.isDead()&&
              being.getSpecies().eats(other.getSpecies())){
            double position1[],position2[],velocity1[],velocity2[];
            // The test uses previous positions with the new velocities, that is, the path each
            // being just moved along, and compares Utilities.minimumDistance with the hunter's
            // attack range.
            position1=being.getPreviousPosition();
            position2=other.getPreviousPosition();
            velocity1=being.getVelocity();
            velocity2=other.getVelocity();
            double minimumDistance=Utilities.minimumDistance(position1,velocity1,
                position2,velocity2);
            if (minimumDistance<=being.getSpecies().getAttackRange()){
              prey=other;
              // Zeroing energy marks the prey dead, so it cannot be eaten twice or feed later in
              // this step, and death then removes it.
              prey.setEnergy(0);
              being.increaseNumberOfPreys();
            }
          }
        }
    }
    return(prey);
  }
  
  /**
   * check if some being is dead
   */
  private void death(){
    Iterator i=populations.iterator();
    while (i.hasNext()){
      Population population=(Population)i.next();
      try{
        // remove the dead beings
        population.death();
      }
      catch(PopulationExtinctionException pe){
        System.out.println("Species "+
            population.getSpecies().getName()+" is extinct");
        // Removing through the iterator lets the population be dropped while the list is being
        // traversed.
        i.remove();
      }
    }
  }
  
  /**
   * check if some being must be created
   */
  private void reproduction(){
    Iterator i=populations.iterator();
    while (i.hasNext()){
      Population population=(Population)i.next();
      population.reproduction();
    }
  }
  
  public void addBeings(Species species,int numberOfBeings){
    boolean found=false;
    Iterator i=populations.iterator();
    while(i.hasNext()&&!found){
      Population population=(Population)i.next();
      // Populations are matched by species name. A match receives the new beings, and its target
      // size is raised by the same count so that later reproduction refills to the larger size.
      if (species.getName().equals(population.getSpecies().getName())){
        for(int j=0;j<numberOfBeings;j++){
          population.createBeing();
        }
        population.setStablePopulation(population.getStablePopulation()
            +numberOfBeings);
        found=true;
      }
    }
    // With no match, a new population is created whose target size is numberOfBeings.
    if (!found)
      populations.add(new Population(species,numberOfBeings,worldSize));
  }
  
  public void apocalypse(){
    // The list is replaced by a new empty one, so the list passed to the constructor is no longer
    // touched. statistics keeps its own step count and entries.
    populations=new Vector<Population>();
    time=0;
  }
  
  public int getTime(){
    return(time);
  }
  
  public int getDimensions(){
    return(this.dimensions);
  }
  
  public double[] getWorldSize(){
    return(Utilities.copy(this.worldSize));
  }
  
  public Vector<Being> getAllBeings(){
    Vector<Being> beings=new Vector<Being>();
    Iterator i=populations.iterator();
    while(i.hasNext()){
      Population population=(Population)i.next();
      beings.addAll(population.getBeings());
    }
    return (beings);
  }
  
  public void setToroid(boolean toroid){
    this.toroid=toroid;
  }
  
  public Statistics getStatistics(){
    return statistics;
  }
}
