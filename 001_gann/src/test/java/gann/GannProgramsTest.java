/*
 * Runs the gann mains on the xor example and checks their printed summaries and the result files
 * they write. The constructor copies the four xor files for each test object, so every test works
 * on its own copies. The run helper rejects output that contains NaN or Exception. assertResults
 * checks the row layout of a result file that a main wrote inside that directory.
 */
package gann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import ann.Cases;
import utils.ExampleRun;

public class GannProgramsTest
{
	/**
	 * Matches a printed number: an optional minus, a digit, then any digits, minus signs, dots or
	 * E. This covers forms such as 0.25 or 1.0E-4.
	 */
	private static final String NUM = "-?[0-9][-0-9.E]*";

	private final File dir;
	private final String xor;

	public GannProgramsTest() throws Exception
	{
		dir = ExampleRun.copy("xor.names", "xor.data", "xor.dat", "xor.ann");
		xor = new File(dir, "xor").getPath();
	}

	// runs the main and returns what it printed
	private String run(ExampleRun.Job main) throws Exception
	{
		String out = ExampleRun.capture(main);
		// A main that returns normally still fails here if it printed an exception or a NaN value.
		assertTrue(out, !out.contains("NaN") && !out.contains("Exception"));
		return out;
	}

	// the results file: a row per second, its time, the best and the average fitness
	private void assertResults(String file, int rows) throws Exception
	{
		List<String> lines = Files.readAllLines(new File(dir, file).toPath());
		assertEquals(rows, lines.size());
		// Line t must begin with the number t, so rows run from 0 with no gaps, and each row must
		// then hold exactly two numbers.
		for (int t = 0; t < rows; t++)
			assertTrue(lines.get(t), lines.get(t).matches(t + "\t" + NUM + "\t" + NUM));
	}

	private String res(String name) { return new File(dir, name).getPath(); }

	@Test
	public void evolutionOfWeights() throws Exception
	{
		String out = run(() -> ANNTrain.main(new String[] {xor, "10", "3", "1", "121", "2", "0", "2", "1", res("xor.res")}));
		// The (?s) flag lets .* span all earlier lines, so only the tail is fixed: the parameter
		// line and then two RMSE lines. The second of these ends with a space before the newline.
		assertTrue(out, out.matches("(?s).*P: " + xor + " PS:10 CX:1 MUT121 R:2 ERR:RMSE\nRMSE:" + NUM + " " + NUM + "\nRMSE# " + NUM + " " + NUM + " \n"));
		assertResults("xor.res", 2);
		// ANNLearn takes an extra "-1" after 121 and echoes its parameters in another format,
		// starting with "P ".
		out = run(() -> ANNLearn.main(new String[] {xor, "10", "3", "1", "121", "-1", "2", "0", "2", "1", res("xorLearn.res")}));
		assertTrue(out, out.contains("P " + xor + " 10 1 121 -1 2 RMSE\nRMSE:"));
		assertResults("xorLearn.res", 2);
	}

	@Test
	public void evolutionWithLearning() throws Exception
	{
		String out = run(() -> ANNTrainB.main(new String[] {xor, "10", "3", "1", "121", "2", "5", "20", "0", "2", "1", res("xorB.res")}));
		assertTrue(out, out.contains(" Baldwin- PS:10 CX:1 MUT121 R:2 ALG:5 L:20 ERR:RMSE\nRMSE:"));
		assertResults("xorB.res", 2);
		out = run(() -> ANNTrainL.main(new String[] {xor, "10", "3", "1", "121", "2", "5", "20", "0", "2", "1", res("xorL.res")}));
		assertTrue(out, out.contains(" Lamarck- PS:10 CX:1 MUT121 R:2 ALG:5 L:20 ERR:RMSE\nRMSE:"));
		assertResults("xorL.res", 2);
		// ANNTrainG takes no crossover or mutation arguments, so its header shows only the
		// population size, ALG and EP.
		out = run(() -> ANNTrainG.main(new String[] {xor, "10", "3", "5", "20", "0", "2", "1", res("xorG.res")}));
		assertTrue(out, out.contains(" Gradiente: PS:10 ALG:5 EP:20 ERR:RMSE\nRMSE:"));
		assertResults("xorG.res", 2);
	}

	@Test
	public void dynamicEnvironments() throws Exception
	{
		run(() -> DynEnv.main(new String[] {xor, "2"}));
		// With "2", DynEnv must write xor-0.dat and xor-1.dat next to xor.dat, and these are
		// compared in a chain.
		Cases c = new Cases(xor + ".dat"), c0 = new Cases(xor + "-0.dat"), c1 = new Cases(xor + "-1.dat");
		assertEquals(1, flipped(c, c0));	// each file flips one class of the one before
		assertEquals(1, flipped(c0, c1));
		run(() -> ANNTrainD.main(new String[] {xor, "2", "1", "2", "10", "3", "1", "121", "2", "5", "20", "0", "2", "1", res("xorD.res")}));
		assertResults("xorD.res", 2);
		// The same xor-N.dat names are reused here. After this run, three files are read as
		// windows: each has 2 training cases, and the second case of one window equals the first
		// case of the next.
		run(() -> DynEnvDM.main(new String[] {xor, "2", "1", "3"}));
		Cases w0 = new Cases(xor + "-0.dat"), w1 = new Cases(xor + "-1.dat"), w2 = new Cases(xor + "-2.dat");
		assertEquals(2, w0.training());	// windows of two cases sliding by one
		assertEquals(w0.getInputVal(1, 0), w1.getInputVal(0, 0), 0.0);
		assertEquals(w0.getInputVal(1, 1), w1.getInputVal(0, 1), 0.0);
		assertEquals(w1.getInputVal(1, 1), w2.getInputVal(0, 1), 0.0);
	}

	/**
	 * Counts the cases whose first output differs. It walks a's cases, so b needs at least as many
	 * cases as a.
	 */
	private int flipped(Cases a, Cases b)
	{
		int n = 0;
		for (int i = 0; i < a.getNumberCases(); i++)
			if (a.getOutputVal(i, 0) != b.getOutputVal(i, 0)) n++;
		return n;
	}

	@Test
	public void topologyAndSimultaneousEvolution() throws Exception
	{
		String out = run(() -> ANNTopol.main(new String[] {xor, "6", "0", "0", "5", "20", "0.5", "0.5", "0", "2", "1"}));
		// The per-run stats report the 4 xor examples, while the stats after the closing parameter
		// line report 8.
		assertTrue(out, out.contains("RUN 1 STATISTICS\nTRAINING STATS:\nN.examples: 4\n"));
		assertTrue(out, out.contains("P: " + xor + " PS:6 MUT CON:0.5 MUT NODE:0.5 FIT:0 TESTMODE:0 ALG: 5 RUNS: 2 MAXTIME:1\nTRAINING STATS:\nN.examples: 8\n"));
		// ANNSim writes its best net to MelhorRede in the current working folder, not in dir, so
		// the finally block deletes it even when an assertion fails.
		File best = new File("MelhorRede");
		try
		{
			out = run(() -> ANNSim.main(new String[] {xor, "6", "1", "0", "0", "0", "5", "20", "0", "2", "3"}));
			assertTrue(out, out.contains("GA STATISTICS\nBEST FITNESS INDIV:\nTRAINING STATS:\nN.examples: 4\n"));
			for (String m : new String[] {"-->BEST INDIVIDUAL:", "--> ENSEMBLE STATISTICS: AVERAGE", "-->ENSEMBLE STATISTICS: VOTING"})
				assertTrue(out, out.contains(m + "\nTRAINING STATS:\nN.examples: 8\n"));
			assertTrue(Files.readAllLines(best.toPath()).get(0).equals("WeightMatrix:"));
		}
		finally { best.delete(); }
	}
}
