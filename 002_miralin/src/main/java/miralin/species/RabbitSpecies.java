/*
 * Defines the Rabbit, a plant eater that moves by random acceleration and is prey to the Fox. Its
 * starting energy has the widest spread here, [0.75, 1.0). Plants give it 0.3, and spentEnergy is
 * 0.001*(1+age/80), so age 80 costs 0.002. Its attack range of 1.5 lies between the Mouse's 1 and
 * the Fox's 2.
 */
package miralin.species;

import miralin.genome.EvolutionGenome;
import miralin.genome.Genome;
import miralin.gui.Monitorable;
import miralin.learning.Action;
import miralin.learning.DecisionModule;
import miralin.learning.SimpleDecisionModule;

import java.awt.Color;
import java.awt.Graphics;

public class RabbitSpecies extends Species implements Monitorable {

	public RabbitSpecies(int dimensions) {
		setName("Rabbit");
		setMaximumVelocity(5);
		setMaximumAcceleration(3);
		setVisualRange(15);
		setAttackRange(1.5);
		setDimensions(dimensions);
		setMaturityAge(15);
	}
	
	public double initialEnergy() {
		return 0.75 + Math.random()*0.25;
	}
	
	public boolean eats(Species species) {
		if (species.getName() == "Plant") return true;
		return false;
	}
	
	public double feedingEnergy(Species species) {
		if (species.getName() == "Plant") return 0.3;
		return 0;
	}
	
	public double spentEnergy(Action action, int age) {
		return 0.001*(1 + age/80.0);
	}
	
	public double reproductionEnergy(int age) {
		return 0.3;
	}

	public Genome createGenome() {
		return new EvolutionGenome(0); // BUGBUG: do something here
	}

	public DecisionModule createDecisionModule() {
		return new SimpleDecisionModule(getDimensions(), SimpleDecisionModule.random);
	}
	
	/**
	 * Draws an outlined body with two tall ears, small eyes and whisker lines on each side.
	 */
	public void drawSpecies(Graphics g, int x, int y) {
		g.setColor(Color.black);
		g.drawOval(x-4,y-2,9,7);
		g.drawOval(x-4,y-9,3,8);
		g.drawOval(x+2,y-9,3,8);
		g.fillOval(x-2,y+1,1,2);
		g.fillOval(x+2,y+1,1,2);
		g.drawLine(x-7,y+2,x-4,y+3);
		g.drawLine(x-5,y+6,x-2,y+4);
		g.drawLine(x+7,y+2,x+3,y+3);
		g.drawLine(x+5,y+6,x+2,y+4);
	}

}
