/*
 * Runs the batch monitor with species/count pairs while capturing standard output, then checks the
 * header, one time-0 line per species and a later Plant line.
 */
package miralin.batch;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BatchMonitorTest {

  @Test
  public void runsTheWorldAndPrintsItsStatistics() {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Autoflush makes everything printed reach the buffer before it is read.
    System.setOut(new PrintStream(out, true));
    try {
      BatchMonitor.main(new String[] {"100", "300", "Plant", "10", "Mouse", "8", "Cat", "3"});
    } finally {
      // Restored in finally so a failure does not leave later output in the buffer.
      System.setOut(old);
    }
    String s = out.toString();
    assertTrue(s, s.startsWith("\ntime\tspecies\tbeings\tpreys\tage\tenergy\n"));
    // At time 0 each species shows its initial count.
    for (String line : new String[] {"0 \tPlant \t10 \t0.0 \t0.0 \t", "0 \tMouse \t8 \t0.0 \t0.0 \t", "0 \tCat \t3 \t0.0 \t0.0 \t"})
      assertTrue(s, s.contains("\n" + line));
    assertTrue(s, s.matches("(?s).*\n250 \tPlant \t10 \t0\\.0 \t.*"));	// plants are eaten and grow again
    assertTrue(s, s.contains("\n total time: "));
  }
}
