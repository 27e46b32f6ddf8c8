/*
 * Defines the Bug, a slow plant eater with visual range 4 and maturity age 10 whose creatures move
 * by random acceleration. Starting energy lies in [0.9, 1.0), and spentEnergy grows with age as
 * 0.001*(0.5+age/100), so age 50 costs 0.001. Feeding on a Plant returns 0.4 and any other species
 * 0, and reproduction costs 0.3.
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

public class BugSpecies extends Species implements Monitorable  {

	public BugSpecies(int dimensions) {
		setName("Bug");
		setMaximumVelocity(2);
		setMaximumAcceleration(5);
		setVisualRange(4);
		setAttackRange(1);
		setDimensions(dimensions);
		setMaturityAge(10);
	}
	
	public double initialEnergy() {
		return 0.9 + Math.random()*0.1;
	}
	
	public boolean eats(Species species) {
		if (species.getName() == "Plant") return true;
		return false;
	}
	
	public double feedingEnergy(Species species) {
		if (species.getName() == "Plant") return 0.4;
		return 0;
	}
	
	public double spentEnergy(Action action, int age) {
		return 0.001*(0.5 + age/100.0);
	}
	
	public Genome createGenome() {
		return new EvolutionGenome(0); // BUGBUG: do something here
	}
	
	public DecisionModule createDecisionModule() {
		return new SimpleDecisionModule(getDimensions(), SimpleDecisionModule.random);
	}
	
	/**
	 * Draws a small black oval crossed by two lines around (x,y).
	 */
	public void drawSpecies(Graphics g, int x, int y) {
		g.setColor(Color.black);
		g.fillOval(x-2,y-3,5,7);
		g.drawLine(x-3, y-5, x+2, y+3);
		g.drawLine(x+3, y-5, x-2, y+3);
	}

	public double reproductionEnergy(int age) {
		return 0.3;
	}
}
