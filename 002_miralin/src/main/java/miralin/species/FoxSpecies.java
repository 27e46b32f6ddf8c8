/*
 * Defines the Fox, a predator of Mouse, Snake and Rabbit that moves by random acceleration.
 * Feeding yields 0.4 for a Snake or Rabbit and 0.15 for a Mouse. Energy starts in [0.8, 1.0), and
 * spentEnergy is 0.001*(2+age/70), so age 70 costs 0.003. Its speed, acceleration, visual and
 * attack ranges, and maturity age match the Cat's.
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

public class FoxSpecies extends Species implements Monitorable {

	public FoxSpecies(int dimensions) {
		setName("Fox");
		setMaximumVelocity(6);
		setMaximumAcceleration(4);
		setVisualRange(20);
		setAttackRange(2);
		setDimensions(dimensions);
		setMaturityAge(30);
	}

	public double initialEnergy() {
		return 0.8 + Math.random()*0.2;
	}
	
	public boolean eats(Species species) {
		if ((species.getName() == "Mouse") ||
			(species.getName() == "Snake") ||
			(species.getName() == "Rabbit")) return true;
		return false;
	}
	
	public double feedingEnergy(Species species) {
		if (species.getName() == "Snake") return 0.4;
		if (species.getName() == "Mouse") return 0.15;
		if (species.getName() == "Rabbit") return 0.4;
		return 0;
	}
	
	public double spentEnergy(Action action, int age) {
		return 0.001*(2 + age/70.0);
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
	
	public void drawSpecies(Graphics g, int x, int y) {
		// Draws an orange-brown head with pointed ears, two white eyes and a dark nose.
		Color brown = new Color(250,100,0);
		g.setColor(brown);
		g.fillOval(x-4,y-4,9,9);
		int xPoints[] = {x, x-7, x, x+7, x};
		int yPoints[] = {y+7, y-6, y-4, y-6, y+7};
		g.fillPolygon(xPoints, yPoints, xPoints.length);
		g.setColor(Color.white);
		g.fillOval(x-1,y-2,1,2);
		g.fillOval(x+1,y-2,1,2);
		Color dbrown = new Color(150,0,0);
		g.setColor(dbrown);
		g.fillOval(x-1,y+1,2,2);
	}
}
