/*
 * Checks the Utilities rules the world relies on: toroid wrapping, the closest approach within one
 * step, angle wrapping and polar conversion, the speed bound and roulette selection. It also
 * checks that a Being tells its learner the reward it really applied.
 */
package miralin.world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import miralin.genome.Genome;
import miralin.learning.Action;
import miralin.learning.DecisionModule;
import miralin.learning.SensorialInformation;
import miralin.species.MouseSpecies;

public class WorldRulesTest {

  @Test
  public void theToroidWrapsBothWays() {
    double size[] = {500, 500};
    // -3 % 500 is -3, and being negative it becomes 497, while 503 becomes 3.
    assertArrayEquals(new double[] {497, 3}, Utilities.module(new double[] {-3, 503}, size), 1e-12);
    assertArrayEquals(new double[] {0, 499}, Utilities.module(new double[] {500, -1}, size), 1e-12);
  }

  @Test
  public void aPredatorCatchesAPreyItPassesDuringTheStep() {
    // from (0,0) to (10,0) it passes 1 away from a prey standing at (5,1)
    double d = Utilities.minimumDistance(new double[] {0, 0}, new double[] {10, 0},
        new double[] {5, 1}, new double[] {0, 0});
    assertEquals(1, d, 1e-12);
    // both moving the same way keep their distance; a prey fleeing ahead is met at the end of the step
    assertEquals(5, Utilities.minimumDistance(new double[] {0, 0}, new double[] {3, 4},
        new double[] {3, 4}, new double[] {3, 4}), 1e-12);
    // With dp=(-11,0) and dv=(9,0), -dpdv/dv2 = 99/81 is clamped to 1, leaving (-2,0).
    assertEquals(2, Utilities.minimumDistance(new double[] {0, 0}, new double[] {10, 0},
        new double[] {11, 0}, new double[] {1, 0}), 1e-12);
  }

  @Test
  public void relativeAnglesTurnBack() {
    double a = 5.5, b = 0.3;
    // This gives (0.3-5.5) wrapped, about 1.083, which added back to 5.5 wraps to 0.3.
    double relative = Utilities.angleDiference(a, b);
    assertTrue(relative >= 0 && relative < 2 * Math.PI);
    assertEquals(b, Utilities.angleSum(a, relative), 1e-12);
    double polar[] = Utilities.cartesianToPolar(0, -2);
    // atan2(-2,0) is -PI/2, which wraps to 1.5*PI.
    assertArrayEquals(new double[] {2, 1.5 * Math.PI}, polar, 1e-12);
    assertArrayEquals(new double[] {0, -2}, Utilities.polarToCartesian(polar[0], polar[1]), 1e-12);
  }

  @Test
  public void speedsAreBoundedAndParentsDrawnByFitness() {
    // Length 10 exceeds 5, so the vector is scaled by 0.5.
    assertArrayEquals(new double[] {3, 4}, Utilities.scalarUpperBound(new double[] {6, 8}, 5), 1e-12);
    // Length 0 is within bound 0, so a copy is returned without dividing by zero.
    assertArrayEquals(new double[] {0, 0}, Utilities.scalarUpperBound(new double[] {0, 0}, 0), 0);
    // Zero weights are never picked, so only indices 1 and 3 can come up.
    for (int k = 0; k < 200; k++)
      assertTrue(Utilities.roulette(new double[] {0, 0.5, 0, 2}) % 2 == 1);
  }

  @Test
  public void theLearnerIsToldTheRewardActuallyApplied() throws Exception {
    double told[] = new double[1];
    // This stub learner only records the reward it is given.
    DecisionModule learner = new DecisionModule() {
      public void initialize(Genome genome) {}
      public Action decision(SensorialInformation sensorialInformation) { return null; }
      public void reward(SensorialInformation sensorialInformation, Action action, double reward) { told[0] = reward; }
    };
    Being b = new Being(new MouseSpecies(2), null, learner, new double[] {0, 0});
    b.setEnergy(0.8);
    b.reward(0.5);	// only 0.2 fits
    // Energy stops at 1, and the learner receives the 0.2 actually added rather than the 0.5
    // offered.
    assertEquals(1, b.getEnergy(), 1e-12);
    assertEquals(0.2, told[0], 1e-12);
  }
}
