/*
 * Runs the ralrenix classes' demonstration mains and checks both what they print and the file each
 * one leaves in the current folder. It then applies binary operators to hand-built individuals.
 * roundTrip reads that file back as text and deletes it in a finally block, so a rerun never finds
 * a stale file.
 */
package ralrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import utils.ExampleRun;

public class RalrenixMainsTest
{
	// runs the main, returns what it printed and checks the file it wrote in the current folder holds `held`
	private String roundTrip(ExampleRun.Job main, String file, String held) throws Exception
	{
		File f = new File(file);
		try
		{
			String out = ExampleRun.capture(main);
			assertEquals(held, new String(Files.readAllBytes(f.toPath())));
			return out;
		}
		finally { f.delete(); }
	}

	@Test
	public void parametersAndIndividualsSurviveSaveAndLoad() throws Exception
	{
		String op = "OperationPar: 3 0.45 2 2 0 1.0\n";
		// OpPar.main must print exactly the text it saved, so the output and the file hold the
		// same line.
		assertEquals(op, roundTrip(() -> OpPar.main(null), "op1.exp", op));
		// The saved line holds six values. The screen shows only 8.0, 12.0, 10.0 and 2.0, each
		// ended by a tab, without the 1 and 2 between them.
		assertEquals("8.0\t\n12.0\t\n10.0\t\n2.0\t\n",
			roundTrip(() -> PopulStats.main(null), "ps.exp", "PopulStats: 8.0 1 12.0 2 10.0 2.0\n"));
		String ord = "4 3 0.0\n2 1 0 \n";
		// The ordinal individual is printed twice, so the output is the saved text repeated.
		assertEquals(ord + ord, roundTrip(() -> OrdIndiv.main(null), "indivord.save", ord));
		String fbr = "2 3 0.0 0.0 1.0\n0.2 3.0 2.1 \n";
		assertEquals(fbr, roundTrip(() -> FBRIndiv.main(null), "indivfbr.save", fbr));
	}

	@Test
	public void populSelectsParentsAndRecombinesThem() throws Exception
	{
		String[] lines = ExampleRun.capture(() -> Popul.main(null)).split("\n");
		// The 9 individuals are 4 in the population, 2 parents and 3 offspring. Each gene line is
		// five bits, each followed by a space, and each of the population's header lines starts
		// with "1 5 ".
		assertEquals(18, lines.length);	// 4 + 2 + 3 individuals, two lines each
		String pop = String.join("\n", java.util.Arrays.copyOfRange(lines, 0, 8));
		for (int i = 0; i < 9; i++)
		{
			assertTrue(lines[2 * i + 1], lines[2 * i + 1].matches("([01] ){5}"));
			if (i < 4) assertTrue(lines[2 * i].startsWith("1 5 "));
		}
		// the parents are individuals of the population, with their fitness
		assertTrue(pop.contains(lines[8] + "\n" + lines[9]));
		assertTrue(pop.contains(lines[10] + "\n" + lines[11]));
		assertEquals("1 5 0.0", lines[12]);
	}

	@Test
	public void binaryOperators() throws Exception
	{
		BBRIndiv a = new BBRIndiv(6), b = new BBRIndiv(6);
		for (int i = 0; i < 6; i++) b.setGene(i, 1);
		Indiv[] kids = a.Operator(new Indiv[] {a, b}, 2, 2, new OpPar(OpPar.ONE_PT, 1.0));
		String k0 = genes((BBRIndiv) kids[0]), k1 = genes((BBRIndiv) kids[1]);
		// a is all zeros and b is all ones. With probability 1.0 the first child must be zeros
		// then ones, with at least one of each, so the cut lies strictly inside. The second child
		// is its complement.
		assertTrue(k0, k0.matches("0+1+"));	// one cut, inside the individual
		assertEquals(k0.replace('0', 'x').replace('1', '0').replace('x', '1'), k1);
		Indiv[] mut = b.Operator(new Indiv[] {b}, 1, 1, new OpPar(OpPar.MUT_BIN, 1.0));
		assertEquals(1, genes((BBRIndiv) mut[0]).replace("1", "").length());	// one bit flipped
		assertEquals("111111", genes(b));	// the parent is untouched
		// BBRIndiv does not accept UNIF. The exact message is checked and return ends the test, so
		// reaching the AssertionError means nothing was thrown.
		try { a.Operator(new Indiv[] {a, b}, 2, 2, new OpPar(OpPar.UNIF, 1.0)); }
		catch (Exception e) { assertEquals("Class BBRIndiv: Invalid genetic operator", e.getMessage()); return; }
		throw new AssertionError("no exception for an invalid operator");
	}

	private String genes(BBRIndiv ind)
	{
		// Builds the genes as a string of digits, such as "000111", for regex and equality checks.
		String s = "";
		for (int i = 0; i < ind.getSize(); i++) s += ind.getGene(i);
		return s;
	}
}
