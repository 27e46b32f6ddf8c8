/*
 * Drives GA and Popul with a OneMax evaluation on BBRIndiv populations that use ONE_PT and MUT_BIN
 * at 0.5 each. The tests check that the best fitness never drops across generations, that a timed
 * run fills the time series and its file, that tournament selection returns distinct individuals,
 * and that a shrink mutation which cannot shrink copies its parent.
 */
package ralrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class GATest
{
	// the test's own evaluation: the number of ones (OneMax)
	static class OneMax extends Eval
	{
		@Override
		public void evaluate(Popul pop)
		{
			for (int i = 0; i < pop.getPopulSize(); i++)
			{
				BBRIndiv ind = (BBRIndiv) pop.getIndiv(i);
				int ones = 0;
				// getGene returns an int, so with genes of 0 or 1 the sum is the count of ones.
				for (int g = 0; g < ind.getSize(); g++) ones += ind.getGene(g);
				ind.setFitness(ones);
			}
		}
	}

	private Popul popul() throws Exception
	{
		OpPar[] ops = {new OpPar(OpPar.ONE_PT, 0.5), new OpPar(OpPar.MUT_BIN, 0.5)};
		return new Popul("ralrenix.BBRIndiv", 10, 20, ops, 2, new SelectionPar(10));
	}

	@Test
	public void elitismNeverLosesTheBest() throws Exception
	{
		Popul pop = popul();
		GA ga = new GA(new GAPar(1, new OneMax(), 0, false, GAPar.STATS_ALL, 0, 0, 0), pop);
		pop.init();
		double best = -1;
		for (int gen = 0; gen < 60; gen++)
		{
			ga.run(false);	// one generation
			double max = pop.getPopulStats().getMaximum();
			// The maximum fitness after each generation must never fall below the one before.
			// After 60 generations it must exceed 10, which shows that the search made progress.
			assertTrue(max + " after " + best, max >= best);
			best = max;
		}
		assertTrue(best > 10);
	}

	@Test
	public void timedRunFillsTheTimeSeries() throws Exception
	{
		GARes r = new GA(new GAPar(0, new OneMax(), 0, false, GAPar.STATS_ALL, 1, 0, 1), popul()).run();
		assertTrue(r.getMaxTime(1) >= r.getMaxTime(0));
		assertTrue(r.getMinTime(0) <= r.getAvgTime(0) && r.getAvgTime(0) <= r.getMaxTime(0));
		assertTrue(r.getMaxTime(1) > 0);
		File f = File.createTempFile("gares", ".res");
		r.save_multiple(f.getPath());
		List<String> rows = Files.readAllLines(f.toPath());
		// save_multiple writes one line per time slot and then one per generation slot. Two lines
		// mean two time slots and no generation slots, since a genRes of 0 gives an empty gen
		// array.
		assertEquals(2, rows.size());	// seconds 0 and 1
		assertTrue(rows.get(1), rows.get(1).matches("1(\t[-0-9.E]+){4}"));
		// A row is "1\t" followed by the four stats. substring(2) drops the slot, and cutting at
		// the last tab drops Std, which leaves Min, Max and Avg.
		assertEquals(r.getMinTime(1) + "\t" + r.getMaxTime(1) + "\t" + r.getAvgTime(1), rows.get(1).substring(2, rows.get(1).lastIndexOf('\t')));
	}

	@Test
	public void tournamentPicksEachIndividualOnce() throws Exception
	{
		Popul pop = popul();
		for (int i = 0; i < 10; i++) pop.getIndiv(i).setFitness(i);
		// tournmentSelection is private, so it is reached by reflection. With arguments 2 and 9 it
		// must return 9 distinct indices.
		java.lang.reflect.Method tournament = Popul.class.getDeclaredMethod("tournmentSelection", int.class, int.class);
		tournament.setAccessible(true);
		for (int run = 0; run < 20; run++)
		{
			int[] sel = (int[]) tournament.invoke(pop, 2, 9);
			assertEquals(9, java.util.Arrays.stream(sel).distinct().count());
		}
	}

	@Test
	public void shrinkThatCannotShrinkCopiesTheParent() throws Exception
	{
		FBRIndiv ind = new FBRIndiv(2, 0.0, 1.0);
		ind.setGene(0, 0.25);
		ind.setGene(1, 0.75);
		FBRIndiv[] res = new FBRIndiv[1];
		// With genes 0.25 and 0.75 in [0, 1], operator 141 cannot shrink them, so the child must
		// keep both values exactly.
		ind.mutateShrink(ind, res, new OpPar(141, 1.0));
		assertEquals(0.25, res[0].getGene(0), 0.0);
		assertEquals(0.75, res[0].getGene(1), 0.0);
	}
}
