package miralin.species;

import miralin.genome.EvolutionGenome;
import miralin.genome.Genome;
import miralin.gui.Monitorable;
import miralin.learning.Action;
import miralin.learning.DecisionModule;
import miralin.learning.SimpleDecisionModule;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Snake parameters: it moves at most 4 per step, sees 8 units away, catches prey within 2 and may
 * reproduce from age 20.
 */
public class SnakeSpecies extends Species implements Monitorable{
  public SnakeSpecies(int dimensions){
    this.setName("Snake");
    this.setMaximumVelocity(4.);
    this.setMaximumAcceleration(7);
    this.setVisualRange(8);
    this.setAttackRange(2);
    this.setDimensions(dimensions);
    this.setMaturityAge(20);
  }
  
  /**
   * specify the energy value when the being
   * is created
   */
  public double initialEnergy(){
    // Drawn uniformly from [0.7, 1.0), so a new snake starts near the top of the 0..1 range that
    // Being keeps energy in.
    return(0.7+Math.random()*0.3);
  }
  
  /**
   * specify which species this species
   * can eat
   * @param species target species
   * @return true when this species can eat the other one
   */
  public boolean eats(Species species){
    if ((species.getName()=="Mouse")||(species.getName()=="Rabbit")||
        (species.getName()=="Bug"))
      return(true);
    else
      return(false);
  }
  
  /**
   * the energy gained when eating beings
   * of other species
   * @param species target species
   * @return energy value
   */
  public double feedingEnergy(Species species){
    if (species.getName()=="Mouse")
      return(0.35);
    else if (species.getName()=="Rabbit")
      return(0.65);
    else if (species.getName()=="Bug")
      return(0.10);
    // Any species not listed gives no energy.
    return(0);
  }
  
  /**
   * specify the energy consumed when the being
   * makes an action
   */
  public double spentEnergy(Action action, int age){
    // Cost grows with age: 0.001 at age 0, 0.0015 at age 50, 0.002 at age 100. Dividing by 100.0
    // keeps the growth from being cut to whole steps.
    return(0.001*(1+age/100.0));
  }
  
  /**
   * the energy needed for the reproduction
   */
  public double reproductionEnergy(int age){
    // Same threshold at every age; Population only takes beings with energy strictly above it as
    // parents.
    return(0.3);
  }
  
  /**
	 * Creates a genome for this species
	 */
  public Genome createGenome(){
    return(new EvolutionGenome(0));
  }
  
  /**
	 * Creates a decision module for this species
   */
	public DecisionModule createDecisionModule(){
		return(new SimpleDecisionModule(getDimensions(),SimpleDecisionModule.attack));
	}
	
	public void drawSpecies(Graphics g, int x, int y){
		Color c=new Color(50,140,35);
		g.setColor(c);
		g.fillOval(x-9,y-1,6,3);
		g.fillOval(x-6,y-1,3,6);
		g.fillOval(x-6,y+2,11,3);
		g.fillOval(x+2,y-4,3,9);
		g.fillOval(x+2,y-4,8,3);
		g.setColor(Color.red);
		g.drawLine(x+6,y-3,x+9,y-3);
	}
}
