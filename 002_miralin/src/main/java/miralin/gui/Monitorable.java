package miralin.gui;

import java.awt.Graphics;

/**
 * This interface marks species that can be shown on the monitor screen. For
 * this, a modul must define the method drawSpecies. This method will draw a
 * visual represenation of a species on the monitor screen at the position
 * (x,y). The Monitor uses this function to print all being in the world.
 * 
 */

public interface Monitorable {

	/**
	 * WorldPanel casts every being's species to this interface when beings are shown. A species
	 * lacking it throws ClassCastException.
	 */
	public abstract void drawSpecies(Graphics g, int x, int y);

}
