/*
 * Defines the Cat, the only species here driven by ANNDecisionModule; createGenome returns the
 * ANNGenome that the module's initialize requires. It eats only Mouse creatures, for 0.5 energy,
 * so the module's closest-prey search ignores everything else. Maximum velocity 6 and visual range
 * 20 set the scales the module divides speed and distance by. Energy spent is a flat 0.01, and
 * starting energy lies in [0.8, 1.0).
 */
package miralin.species;

import miralin.genome.ANNGenome;
import miralin.genome.Genome;
import miralin.gui.Monitorable;
import miralin.learning.ANNDecisionModule;
import miralin.learning.Action;
import miralin.learning.DecisionModule;

import java.awt.Color;
import java.awt.Graphics;

public class CatSpecies extends Species implements Monitorable {
	
	public CatSpecies(int dimensions) {
		setName("Cat");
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
		if ((species.getName() == "Mouse")) return true;
		return false;
	}
	
	public double feedingEnergy(Species species) {
		if ((species.getName() == "Mouse")) return 0.5;
		return 0;
	}
	
	public double spentEnergy(Action action, int age) {
		return 0.01;
	}
	
	public double reproductionEnergy(int age) {
		return 0.3;
	}
	
	public Genome createGenome() {
		return new ANNGenome();
	}
	
	public DecisionModule createDecisionModule() {
		return new ANNDecisionModule(this);
	}
	
	/**
	 * Draws a black head with pointed ears, two green eyes and crossed whisker lines.
	 */
	public void drawSpecies(Graphics g, int x, int y) {
		g.setColor(Color.black);
		g.fillOval(x-3,y-3,7,8);
		int xPoints[] = {x, x-5, x, x+5, x};
		int yPoints[] = {y+4, y-5, y-2, y-5, y+4};
		g.fillPolygon(xPoints, yPoints, xPoints.length);
		g.setColor(Color.green);
		g.fillOval(x-1,y,1,1);
		g.fillOval(x+1,y,1,1);
		g.setColor(Color.black);
		g.drawLine(x-5,y+1,x+5,y+3);
		g.drawLine(x-4,y+3,x+6,y+1);
	}

}
