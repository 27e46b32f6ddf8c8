/*
 * Checks rules of the ann classes on objects each test builds by hand. The tests cover an ensemble
 * saved and read back, the sign of the sine and cosine derivatives, malformed and very large net
 * files, and how NNDataMatrix counts rows and judges continuous outputs.
 */
package ann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import utils.ExampleRun;

public class ANNRulesTest
{
	@Test
	public void ensembleLoadedFromFileKeepsItsNets() throws Exception
	{
		File dir = ExampleRun.copy("xor.ann");
		String file = new File(dir, "ens.txt").getPath();
		ANNEnsemble ens = new ANNEnsemble(2);
		ens.addANN(new FF(new File(dir, "xor.ann").getPath()), 0.5);
		ens.addANN(new FF(new File(dir, "xor.ann").getPath()), 0.2);
		ens.save(file);
		ANNEnsemble loaded = new ANNEnsemble(file, 2);
		// The second net was added with weight 0.2 against 0.5. After loading, getBest must return
		// the very object at index 1, and setWeight on that index must change the stored weight.
		assertSame(loaded.getANN(1), loaded.getBest());
		loaded.setWeight(1, 2.0);
		assertEquals(2.0, loaded.getWeight(1), 0.0);
	}

	@Test
	public void sineAndCosineDerivativesKeepTheirSign()
	{
		// The derivative of sin x is cos x, and that of cos x is -sin x. With the factor 1.0, the
		// expected values are exact up to 1e-12.
		assertEquals(Math.cos(2.0), new Function(Function.SIN, 1.0).derive(2.0), 1e-12);
		assertEquals(-Math.sin(4.0), new Function(Function.COS, 1.0).derive(4.0), 1e-12);
	}

	@Test
	public void malformedAndLargeNetFiles() throws Exception
	{
		File dir = Files.createTempDirectory("gann").toFile();
		File bad = new File(dir, "bad.ann");
		Files.write(bad.toPath(), "WeightMatrix:\n[ 0.5 X\n".getBytes());
		// The matrix line holds "X" where a number is expected, so the constructor must throw. Any
		// exception passes.
		try {
			new FF(bad.getPath());
			fail("a malformed net was read");
		} catch (Exception e) { }
		// a matrix far longer than any fixed read-ahead
		FF big = new FF(new int[] {120, 120, 1}, 2, true, true);
		big.random_weights(-1., 1.);
		String file = new File(dir, "big.ann").getPath();
		big.save(file);
		FF read = new FF(file);
		assertEquals(big.weights(), read.weights());
		assertEquals(big.weightmatrix().weight(120, 0), read.weightmatrix().weight(120, 0), 0.0);
	}

	@Test
	public void dataMatrixRowsAndTolerances() throws Exception
	{
		File dir = ExampleRun.copy("iris3.names", "iris3.data");
		NNDataMatrix dm = new NNDataMatrix(new File(dir, "iris3").getPath());
		// Setting example 0's status to 0 drops it from both matrices, so the 15 examples give 14
		// rows.
		dm.getDM().setStatus(0, 0);	// one example not used
		assertEquals(14, dm.getOutputMatrix().length);
		assertEquals(14, dm.getInputMatrix().length);
		// a negative continuous output is right within 10% of its size
		Files.write(new File(dir, "neg.names").toPath(), "I x continuous 0 1\nO y continuous -10 0\n".getBytes());
		Files.write(new File(dir, "neg.data").toPath(), "0.5,-5\n".getBytes());
		NNDataMatrix neg = new NNDataMatrix(new File(dir, "neg").getPath());
		// The output range is -10 to 0 and the target is -5. The answer -5.2 is off by 0.2, which
		// is inside 10% of 5 (0.5), so it counts as right.
		assertTrue(neg.correctAnswer(new NNOutput[] {new NNOutput(-5.2)}, 0, 0));
	}
}
