/*
 * Tests WorldMonitor through its own buttons, found by their text and clicked on the Swing event
 * thread. The private world and combo boxes are read by reflection, and each test checks the
 * number of beings and the world time after a sequence of clicks, disposing the window at the end.
 */
package miralin.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import miralin.world.World;

/**
 * drives the window through its own buttons (needs a display: run under xvfb-run)
 */
public class WorldMonitorTest {

  private WorldMonitor monitor;
  private World world;

  private void click(String text) throws Exception {
    // invokeAndWait returns only after the click has been handled, so the next assertion sees its
    // effect.
    SwingUtilities.invokeAndWait(() -> find(monitor.getContentPane(), text).doClick(0));
  }

  /**
   * This is a depth-first search over nested containers. When no button has the text it returns
   * null, and click then fails.
   */
  private AbstractButton find(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      if (child instanceof Container) {
        AbstractButton b = find((Container) child, text);
        if (b != null)
          return b;
      }
    }
    return null;
  }

  private int beings() throws Exception {
    // A one-element array lets the lambda hand back the count read on the event thread.
    int[] n = new int[1];
    SwingUtilities.invokeAndWait(() -> n[0] = world.getAllBeings().size());
    return n[0];
  }

  private void open() throws Exception {
    SwingUtilities.invokeAndWait(() -> monitor = new WorldMonitor());
    // setAccessible is needed because the field is private.
    Field f = WorldMonitor.class.getDeclaredField("world");
    f.setAccessible(true);
    world = (World) f.get(monitor);
    // 50 mice at a click
    Field n = WorldMonitor.class.getDeclaredField("numberComboBox");
    n.setAccessible(true);
    Field s = WorldMonitor.class.getDeclaredField("speciesComboBox");
    s.setAccessible(true);
    SwingUtilities.invokeAndWait(() -> {
      try {
        ((JComboBox) n.get(monitor)).setSelectedIndex(3);
        ((JComboBox) s.get(monitor)).setSelectedIndex(3);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  @Test
  public void buttonsChangeTheWorld() throws Exception {
    open();
    try {
      assertEquals(0, beings());
      click("ADD");
      assertEquals(50, beings());
      click("+");
      click("+");
      // Each "+" click advances the time by one.
      assertEquals(2, world.getTime());
      click("APOCALYPSE");
      assertEquals(0, beings());
      // APOCALYPSE empties the world and also resets its time to 0.
      assertEquals(0, world.getTime());
    } finally {
      // Disposed in finally so the window closes even when an assertion fails.
      SwingUtilities.invokeAndWait(() -> monitor.dispose());
    }
  }

  @Test
  public void addingAndApocalypseDoNotStopTheRun() throws Exception {
    open();
    try {
      click("ADD");
      click(">");
      // This makes 150 clicks 2 ms apart while the world runs. Every fifth click (k = 4, 9, …,
      // 149) is APOCALYPSE, giving 30 of them and 120 ADDs.
      for (int k = 0; k < 150; k++) {
        Thread.sleep(2);
        click(k % 5 == 4 ? "APOCALYPSE" : "ADD");
      }
      click("ADD");
      int t = world.getTime();
      Thread.sleep(300);
      // The time must still be advancing 300 ms later, showing the run survived the interleaved
      // clicks.
      assertTrue(t + " then " + world.getTime(), world.getTime() > t);
      click("| |");
    } finally {
      SwingUtilities.invokeAndWait(() -> monitor.dispose());
    }
  }
}
