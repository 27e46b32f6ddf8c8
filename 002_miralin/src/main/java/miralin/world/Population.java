/*
 * Keeps all beings of one species and holds their number near stablePopulation. The constructor
 * fills the population to that size, reproduction tops it up with offspring of mature, well-fed
 * parents, and death prunes beings with zero energy and signals extinction by exception. World
 * calls death before reproduction in each step, so dead beings neither count toward the target nor
 * act as parents.
 */
package miralin.world;

import miralin.genome.Genome;
import miralin.genome.NotEnoughParentsException;
import miralin.learning.DecisionModule;
import miralin.learning.IncompatibleGenomeException;
import miralin.species.Species;

import java.util.Iterator;
import java.util.Vector;

public class Population{
  private Species species;
  private Vector<Being> beings;
  private int stablePopulation, dimensions;
  private double worldSize[];
  
  public Population(Species species,int stablePopulation,
      double worldSize[]){
    this.species=species;
    this.stablePopulation=stablePopulation;
    this.worldSize=worldSize;
    this.dimensions=worldSize.length;
    beings=new Vector<Being>();
    for(int i=0;i<stablePopulation;i++){
      createBeing();
    }
  }
  
  /**
   * create a new being by using the genome and decision module created by
   * the species instance
   */
  public void createBeing(){
    Genome genome=species.createGenome();
    DecisionModule decisionModule=species.createDecisionModule();
    // Fresh genomes get their initial genes here, while offspring genomes in reproduction come
    // from createNewGenomes instead.
    genome.createInitialGenes();
    double position[]=Utilities.random(Utilities.zeros(dimensions),worldSize);
    try{
      beings.add(new Being(species,genome,decisionModule,position));
    }
    catch(IncompatibleGenomeException e){
      e.printStackTrace();
    }
  }
  
  /**
   * controls the reproduction of a population
   */
  public void reproduction(){
    // An empty population cannot breed and a full one need not. For example, with a target of 20
    // and 15 beings, needed is 5.
    if (beings.size()<=0||beings.size()>=stablePopulation)
      return;
    int needed=stablePopulation-beings.size();
    // collect the mature beings with enough energy
    Vector<Being> parents=new Vector<Being>();
    for(Being being:beings)
      if (being.isMature()&&
          being.getEnergy()>species.reproductionEnergy(being.getAge()))
        parents.add(being);
    try{
      // A new genome from the species serves only to call createNewGenomes. A null result or a
      // NotEnoughParentsException means no births this step.
      Vector<Genome> g=species.createGenome().
          createNewGenomes(parents,needed);
      if (g==null)
        return;
      for(Genome genome:g){
        DecisionModule decisionModule=species.createDecisionModule();
        double position[]=Utilities.random(Utilities.zeros(dimensions),
            worldSize);
        beings.add(new Being(species,genome,decisionModule,position));
      }
    }
    catch (NotEnoughParentsException npe){}
    catch (IncompatibleGenomeException e){
      e.printStackTrace();
    }
  }
  
  /**
   * removes the dead beings and checks if the species is extinct
   * @throws PopulationExtinctionException
   */
  public void death() throws PopulationExtinctionException{
    Iterator i=beings.iterator();
    while(i.hasNext()){
      Being being=(Being)i.next();
      if (being.isDead())
        i.remove();
    }
    if (beings.size()==0)
      throw new PopulationExtinctionException();
  }
  
  public Vector<Being> getBeings(){
    return(beings);
  }
  
  public Species getSpecies(){
    return(species);
  }
  
  public int getStablePopulation(){
    return(stablePopulation);
  }
  
  public void setStablePopulation(int stablePopulation){
    this.stablePopulation=stablePopulation;
  }
}
