/*
 * Checks the Error measures against two output/target cases, the second matching exactly. measure
 * chains each case's total into a running sum and then applies e with the case count, and the
 * second test checks which measures count lower as better.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErrorTest
{
	// two cases: outputs {1,0} against {0.5,0}, and {0,1} against {0,1}
	private double measure(int type)
	{
		Error e = new Error(type);
		double sum = e.total(new double[] {1, 0}, new double[] {0.5, 0}, 0);
		// The previous sum is passed in so the total covers both cases.
		sum = e.total(new double[] {0, 1}, new double[] {0, 1}, sum);
		return e.e(sum, 2);
	}

	@Test
	public void measuresOverCases()
	{
		// The SSE of 0.25 comes from (1-0.5)^2 in the first case, and MSE halves it over the two
		// cases.
		assertEquals(0.25, measure(1), 1e-12);		// SSE
		assertEquals(0.125, measure(2), 1e-12);		// MSE
		assertEquals(Math.sqrt(0.125), measure(3), 1e-12);	// RMSE
		assertEquals(0.5, measure(4), 1e-12);		// one of two classified right
		assertEquals(0.5, measure(5), 1e-12);		// SAD
	}

	@Test
	public void onlyClassificationIsMaximised()
	{
		Error rmse = new Error(3), cls = new Error(4);
		assertTrue(rmse.best(0.1, 0.2));
		assertTrue(rmse.best(0.2, rmse.worst()));
		// For the classification measure a higher value wins, so 0.1 does not beat 0.2.
		assertFalse(cls.best(0.1, 0.2));
		assertTrue(cls.best(0.0, cls.worst()));
		assertEquals("RMSE", rmse.nametype());
		assertEquals("CLASS", cls.toString());
	}
}
