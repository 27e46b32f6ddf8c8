/*
 * Checks rules of the data package: parsing of names files, stratified holdout on iris3,
 * replacement of unknown enum values, and range widening from a test file. The tests write their
 * small inputs with the write helper, or copy example files.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import utils.ExampleRun;

public class DataRulesTest
{
	/**
	 * Writes text to the named file in dir with the platform's default charset and returns the
	 * file.
	 */
	private File write(File dir, String name, String text) throws Exception
	{
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	public void namesFileSkipsBlankLinesAndRefusesBadOnes() throws Exception
	{
		File dir = Files.createTempDirectory("gann").toFile();
		// The blank line between the two attributes is skipped, giving 2 types. In the second
		// file, "low" stands where a number is needed, so reading must throw.
		assertEquals(2, DataType.readDataFile(write(dir, "a.names", "I a continuous 0 1\n\nO y enumerated 0,1\n").getPath()).size());
		try {
			DataType.readDataFile(write(dir, "b.names", "I a continuous low 1\nO y enumerated 0,1\n").getPath());
			fail("a malformed names file was read");
		} catch (Exception e) { }
	}

	@Test
	public void stratifiedHoldoutKeepsTheClassShares() throws Exception
	{
		File dir = ExampleRun.copy("iris3.names", "iris3.data");
		DataMatrix dm = new DataMatrix(new File(dir, "iris3").getPath());
		int at = dm.getOutput(0);
		for (int run = 0; run < 5; run++) {
			// The split is random, so it is repeated five times, and each pass re-stratifies
			// before holding out 6 cases.
			dm.stratifyForTestPartition(6);
			dm.holdout(6);
			int[] perClass = new int[3];
			for (int i = 0; i < dm.getNumberExamples(); i++)
				if (dm.getStatus(i) == DataMatrix.TEST) perClass[dm.getEnumIndex(at, i)]++;
			for (int k = 0; k < 3; k++) assertEquals(2, perClass[k]);	// 5 of each class, 2 of them for test
		}
	}

	@Test
	public void unknownsAndTestFiles() throws Exception
	{
		File dir = Files.createTempDirectory("gann").toFile();
		write(dir, "u.names", "I c enumerated a,b\nO y enumerated 0,1\n");
		// Rows 0 and 2 hold the unknown "?". Row 2 is marked as test before the unknowns are
		// changed, so test rows are replaced too.
		DataMatrix dm = new DataMatrix(new File(dir, "u").getPath() + ".names", write(dir, "u.data", "?,0\na,1\n?,1\nb,0\n").getPath(), ",");
		dm.setStatus(2, DataMatrix.TEST);
		DataTypeEnum c = (DataTypeEnum) dm.getDatatype(0);
		c.setMode(1);	// unknowns become a new value "?"
		// In mode 1 the cardinality grows from 2 to 3, rows 0 and 2 share the new index, and row 3
		// still maps to "b".
		dm.change_unknown(0);
		assertEquals(3, c.getCardinality());
		assertEquals(dm.getEnumIndex(0, 0), dm.getEnumIndex(0, 2));
		assertEquals("b", c.getValues().get(dm.getEnumIndex(0, 3)));
		// examples added from a test file widen the training range
		write(dir, "r.names", "I x unbounded\nO y enumerated 0,1\n");
		// The training values are 0 and 10, but the test file's 20 must raise the upper limit to
		// 20, while the lower limit stays at 0.
		DataMatrix r = new DataMatrix(new File(dir, "r.names").getPath(), write(dir, "r.data", "0,0\n10,1\n").getPath(),
			write(dir, "r.test", "20,0\n").getPath(), ",");
		assertEquals(0.0, ((DataTypeCont) r.getDatatype(0)).getLowerLimit(), 0.0);
		assertEquals(20.0, ((DataTypeCont) r.getDatatype(0)).getUpperLimit(), 0.0);
	}
}
