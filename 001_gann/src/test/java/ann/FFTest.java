/*
 * Runs FF.main on the xor example with argument "2" and checks its printed progress, the stopping
 * message and the final net. It then reads back the net file that the main wrote beside the data.
 */
package ann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import utils.ExampleRun;

public class FFTest
{
	@Test
	public void mainTrainsTheExampleAndPrintsTheNet() throws Exception
	{
		File dir = ExampleRun.copy("xor.names", "xor.data", "xor.dat");
		String base = new File(dir, "xor").getPath();
		String out = ExampleRun.capture(() -> FF.main(new String[] {base, "2"}));
		assertTrue(out, out.contains("Reading 4 examples\n0\tt: 0\tRMSEtr="));
		assertTrue(out, out.contains("\n10\tt: "));
		assertTrue(out, out.contains("Stopping Criterium: "));
		assertTrue(out, out.contains("WeightMatrix:"));
		assertTrue(out, out.contains("Layers:\n[ 0 1 ]\n[ 2 3 ]\n[ 4 ]."));
		// the net written before training: a 2-2-1 net with bias and shortcuts, zero weights
		FF written = new FF(base + ".ann");
		assertEquals(3, written.layers().size());
		// 11 weights = 2 hidden nodes × (2 inputs + bias) = 6, plus the output node's 2 hidden + 2
		// shortcut inputs + bias = 5.
		assertEquals(11, written.weights());
		assertEquals(0.0, written.weightmatrix().weight(2, 0), 0.0);
	}
}
