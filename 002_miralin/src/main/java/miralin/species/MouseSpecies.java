/*
 * Defines the Mouse, a plant eater that moves by random acceleration and is prey to the Cat and
 * the Fox. Plants give it 0.3 energy. spentEnergy is a flat 0.001 whatever the age and action, and
 * starting energy lies in [0.9, 1.0). Its maximum velocity of 3 is half the Cat's 6, and its
 * visual range of 10 is half the Cat's 20.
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

public class MouseSpecies extends Species implements Monitorable {
	
	public MouseSpecies(int dimensions) {
		setName("Mouse");
		setMaximumVelocity(3);
		setMaximumAcceleration(3);
		setVisualRange(10);
		setAttackRange(1);
		setDimensions(dimensions);
		setMaturityAge(15);
	}
	
	public double initialEnergy() {
		return 0.9 + Math.random()*0.1;
	}
	
	public boolean eats(Species species) {
		if (species.getName() == "Plant") return true;
		else return false;
	}
	
	public double feedingEnergy(Species species) {
		if (species.getName() == "Plant") return 0.3;
		else return 0;
	}
	
	public double spentEnergy(Action action, int age) {
		return 0.001;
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
	 * Draws a grey body with two round ears, black eyes and whisker lines.
	 */
	public void drawSpecies(Graphics g, int x, int y) {
		Color grey = new Color(150,150,150);
		g.setColor(grey);
		g.fillOval(x-2,y-2,6,6);
		g.fillOval(x-4,y-3,4,4);
		g.fillOval(x+2,y-3,4,4);
		g.setColor(Color.black);
		g.fillOval(x-1,y-1,1,2);
		g.fillOval(x+2,y-1,1,2);
		g.drawLine(x-5,y+1,x+5,y+3);
		g.drawLine(x-4,y+3,x+6,y+1);
	}

}
