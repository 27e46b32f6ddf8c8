/*
 * Draws the world onto a panel on each repaint: a white background, an optional iteration time,
 * then for every being the overlays and shape chosen by the show flags. The flags start false and
 * change only through the setters. The setters do not repaint, so the caller repaints afterwards,
 * as WorldMonitor does.
 */
package miralin.gui;

import miralin.world.Being;
import miralin.world.World;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Monitor screen for the artificial world. This class provids a panel with
 * optical computers output.
 * 
 */
class WorldPanel extends JPanel {

  private World world;

  /**
   * Pixels per world unit; positions and ranges are multiplied by it and rounded.
   */
  private double scale;

  /**
   * Size of the white background fill, fixed at construction rather than read from the panel.
   */
  private int height, width;

  private boolean showTime;

  private boolean showBeings;

  private boolean showEnergy;

  private boolean showNumberOfPreys;

  private boolean showAge;

  private boolean showAttackRange;

  private boolean showVisualRange;

  private static final long serialVersionUID = 1L;

  /**
   * Constructs the monitor panel
   */
  public WorldPanel(World world, int height, int width, double scale) {
    this.world = world;
    this.height = height;
    this.width = width;
    this.scale = scale;
    showTime = false;
    showBeings = false;
    showEnergy = false;
    showNumberOfPreys = false;
    showAge = false;
    showAttackRange = false;
    showVisualRange = false;
  }

  /**
   * Paints world-monitor to screen.
   * 
   * @param g
   *            the graphics screen to paint.
   */
  public void paintComponent(Graphics g) {

    super.paintComponent(g);

    g.setColor(Color.white);
    // Covers only width by height pixels from the origin.
    g.fillRect(0, 0, width, height);

    if (world != null) {

      // show time of algorithm
      if (showTime) {
        int time = world.getTime();
        g.setColor(Color.black);
        g.drawString("Time: " + time, 1, 10);
      }

      Vector<Being> beings = world.getAllBeings();
      Iterator i = beings.iterator();
      while (i.hasNext()) {

        // Overlays are drawn before the species shape, so the shape ends up on top; each species
        // must implement Monitorable, because the shape is drawn through that cast.
        Being being = (Being) i.next();

        double[] position = being.getPosition();

        // E.g. with scale 1.28, a being at world x 100 is drawn at pixel 128.
        int x = (int) Math.round(scale * position[0]);
        int y = (int) Math.round(scale * position[1]);

        // show number of preys
        if (showNumberOfPreys) {
          g.setFont(new Font(g.getFont().getFontName(), Font.PLAIN, 10));
          g.setColor(Color.blue);
          g.drawString(String.valueOf(being.getNumberOfPreys()), x + 10, y + 4);
        }

        // show age
        if (showAge) {
          g.setFont(new Font(g.getFont().getFontName(), Font.PLAIN, 10));
          g.setColor(Color.black);
          g.drawString(String.valueOf(being.getAge()), x - 8, y + 14);
        }

        // show attack range
        // print attack range for beings as red circle.
        if (showAttackRange) {
          double attackRange = being.getSpecies().getAttackRange();
          // Radius in pixels; the oval's box spans x - r to x + r, so the circle is centred on the
          // being.
          int r = (int) Math.round(scale * attackRange);
          g.setColor(Color.red);
          g.drawOval(x - r, y - r, 2 * r, 2 * r);
        }

        if (showVisualRange) {
          // show visual range
          // print visual range for beings as green circle.
          double visualRange = being.getSpecies().getVisualRange();
          int r = (int) Math.round(scale * visualRange);
          g.setColor(Color.green);
          g.drawOval(x - r, y - r, 2 * r, 2 * r);
        }

        // show energy
        if (showEnergy) {
          double energy = being.getEnergy();
          // The green bar is 15 times energy long over a 15-pixel red bar, so energy 0.6 shows 9
          // green pixels.
          int size = (int) Math.round(15 * energy);
          g.setColor(Color.red);
          g.fillRect(x - 7, y - 9, 15, 2);
          g.setColor(Color.green);
          g.fillRect(x - 7, y - 9, size, 2);
        }

        // show being
        // print visual representation of beings.
        if (showBeings) {
          ((Monitorable) being.getSpecies()).drawSpecies(g, x, y);
        }
      }
    }
  }

  public void setShowTime(boolean showTime) {
    this.showTime = showTime;
  }

  public void setShowBeings(boolean showBeings) {
    this.showBeings = showBeings;
  }

  public void setShowEnergy(boolean showEnergy) {
    this.showEnergy = showEnergy;
  }

  public void setShowNumberOfPreys(boolean showNumberOfPreys) {
    this.showNumberOfPreys = showNumberOfPreys;
  }

  public void setShowAge(boolean showAge) {
    this.showAge = showAge;
  }

  public void setShowAttackRange(boolean showAttackRange) {
    this.showAttackRange = showAttackRange;
  }

  public void setShowVisualRange(boolean showVisualRange) {
    this.showVisualRange = showVisualRange;
  }

}
