/*
 * Defines the Plant, the base food source: all its ranges and limits are 0, and its decision
 * module uses the stopped rule, so it never accelerates. It eats nothing and gains nothing from
 * feeding. spentEnergy rises slowly as 0.001*(0.2+age/200), giving 0.0012 at age 200, and
 * reproduction costs 0.1, a third of the 0.3 the other species here use.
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

public class PlantSpecies extends Species implements Monitorable {
	
	public PlantSpecies(int dimensions) {
		setName("Plant");
		setMaximumVelocity(0);
		setMaximumAcceleration(0);
		setVisualRange(0);
		setAttackRange(0);
		setDimensions(dimensions);
		setMaturityAge(5);
	}
	
	public double initialEnergy() {
		return 0.9 + Math.random()*0.1;
	}
	
	public boolean eats(Species species) {
		return false;
	}
	
	public double feedingEnergy(Species species) {
		return 0;
	}
	
	public double spentEnergy(Action action, int age) {
		return 0.001*(0.2 + age/200.0);
	}
	
	public double reproductionEnergy(int age) {
		return 0.1;
	}

	public Genome createGenome() {
		return new EvolutionGenome(0); // BUGBUG: do something here
	}

	public DecisionModule createDecisionModule() {
		return new SimpleDecisionModule(getDimensions(), SimpleDecisionModule.stopped);
	}

	/**
	 * Draws a brown stem under a green oval crown.
	 */
	public void drawSpecies(Graphics g, int x, int y) {
		Color brown = new Color(150,0,0);
		g.setColor(brown);
		g.fillRect(x-1,y,2,4);
		Color green = new Color(0,150,0);
		g.setColor(green);
		g.fillOval(x-5,y-4,10,6);
	}

}
