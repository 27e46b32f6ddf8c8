/*
 * Runs three of the ann command-line mains with their output captured and checks fixed pieces of
 * what they print, then trains a net with early stopping directly. Each test gets a directory
 * holding copies of the named example files from ExampleRun.copy and passes paths inside it, so
 * the programs read and write only those copies.
 */
package ann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import utils.ExampleRun;

public class ANNProgramsTest
{
	@Test
	public void functionPrintsTheActivationOverTheRange() throws Exception
	{
		// With arguments "sigmoid,1" and "4", the expected lines show the range -50 to 50 split
		// into 4 steps of 25: index 2 is x = 0, where the sigmoid gives 0.5, and index 4 is x =
		// 50, where it prints 1.0.
		String out = ExampleRun.capture(() -> Function.main(new String[] {"sigmoid,1", "4"}));
		assertTrue(out, out.startsWith("0 : y( -50.0 )= "));
		assertTrue(out, out.contains("\n2 : y( 0.0 )= 0.5\n"));
		assertTrue(out, out.contains("\n4 : y( 50.0 )= 1.0\n"));
	}

	@Test
	public void heurTrainEstimatesEachNumberOfHiddenNodes() throws Exception
	{
		File dir = ExampleRun.copy("iris3.names", "iris3.data");
		String base = new File(dir, "iris3").getPath();
		String out = ExampleRun.capture(() -> ANNHeurTrain.main(new String[] {base, "0", "0", "2", "5", "200", "0", "1", "2", "1"}));
		assertTrue(out, out.contains("Reading 15 examples"));
		// Each hidden-node count from 0 to 2 must be reported, and each must be followed by
		// training stats on 60 examples.
		for (int nh = 0; nh <= 2; nh++) assertTrue(out, out.contains("Number of Hidden Nodes: " + nh + "\nTRAINING STATS:\nN.examples: 60\n"));
		assertTrue(out, out.contains("TEST STATS:\nN.examples: 15\n"));
		assertTrue(out, out.contains("WEIGHTS:21.0"));	// 2-2-3 net with bias and shortcuts
	}

	@Test
	public void heurEnsEstimatesAnEnsemble() throws Exception
	{
		File dir = ExampleRun.copy("iris3.names", "iris3.data");
		String base = new File(dir, "iris3").getPath();
		String out = ExampleRun.capture(() -> ANNHeurEns.main(new String[] {base, "1", "1", "5", "200", "0", "2", "2", "1", "3"}));
		assertTrue(out, out.contains("Ensemble of ANNs with same topologies(varying initial weights)\nEnsemble size: 3\n"));
		assertTrue(out, out.contains(" Ens. method 1 NH max 2"));
		assertTrue(out, out.contains("TRAINING STATS:"));
		assertTrue(out, out.contains("VALIDATION STATS:"));
		assertTrue(out, out.contains("TEST STATS:"));
		assertTrue(out, out.contains("Stdev RMSE:"));
	}

	@Test
	public void earlyStoppingLeavesTheNetAtTheErrorItReturns() throws Exception
	{
		File dir = ExampleRun.copy("xor.dat", "xor.ann");
		FF ff = new FF(new File(dir, "xor.ann").getPath());
		ff.random_weights(-1., 1.);
		Cases c = new Cases(new File(dir, "xor.dat").getPath());
		ANNPars pars = new ANNPars();
		pars.getCpar()[0] = Cases.Holdout;	// one case held out for validation
		pars.getCpar()[2] = 1;
		pars.setMaxEpochs(300);
		// The returned error must equal the net's current validation error, within 1e-12, with
		// exactly one case held out. This shows that the net is left at the weights that produced
		// the returned value.
		double res = ff.earlystopping(pars, c);
		assertEquals(1, c.validation());
		assertEquals(res, ff.error(pars.getError(), c, Cases.VALIDATION), 1e-12);
	}
}
