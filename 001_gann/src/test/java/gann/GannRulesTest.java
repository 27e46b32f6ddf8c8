/*
 * Checks rules of the gann individuals that wrap an FF net. A Baldwinian child is scored on its
 * own genotype, and a trained child reuses its parent's training parameters. A Baldwinian
 * individual without training parameters still breeds and lives, and node crossover on nets with
 * one hidden node must finish. The net helper gives a fresh copy of xor.ann with random weights in
 * [-1, 1].
 */
package gann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

import ann.ANNPars;
import ann.Cases;
import ann.FF;
import ralrenix.Indiv;
import ralrenix.OpPar;
import utils.ExampleRun;

public class GannRulesTest
{
	private FF net(File dir) throws Exception
	{
		FF ff = new FF(new File(dir, "xor.ann").getPath());
		ff.random_weights(-1., 1.);
		return ff;
	}

	@Test
	public void baldwinianChildIsScoredOnItsOwnGenotype() throws Exception
	{
		File dir = ExampleRun.copy("xor.dat", "xor.ann");
		Cases c = new Cases(new File(dir, "xor.dat").getPath());
		ANNIndivBald parent = new ANNIndivBald(-1, 1, net(dir), c, 5, 20, Integer.MAX_VALUE);
		// With probability 1.0, operator 121 is applied for certain, so the single parent yields
		// one changed child.
		OpPar mut = new OpPar(121, 1.0);
		mut.setRadius(2);
		ANNIndivBald child = (ANNIndivBald) parent.Operator(new Indiv[] {parent}, 1, 1, mut)[0];
		utils.Error e = new utils.Error(1);
		assertFalse(child.getFF().error(e, c, 0) == parent.getFF().error(e, c, 0));	// the mutation changed the net
		// Error type 1 is SSE. The child's life net must give exactly the error of its own
		// genotype net, not that of the parent.
		assertEquals(child.getFF().error(e, c, 0), child.getLifeFF().error(e, c, 0), 0.0);
	}

	@Test
	public void trainedChildKeepsItsParentsTrainingParameters() throws Exception
	{
		File dir = ExampleRun.copy("xor.dat", "xor.ann");
		Cases c = new Cases(new File(dir, "xor.dat").getPath());
		ANNPars pars = new ANNPars();
		pars.setEmethod(Cases.Holdout);	// one case held out for validation
		pars.getCpar()[2] = 1;
		pars.setMaxEpochs(5);
		ANNIndivTr parent = new ANNIndivTr(net(dir), c, pars);
		// After the parent trains with holdout, one of the 4 cases is held out for validation.
		parent.train();
		assertEquals(1, c.validation());
		ANNIndivTr child = (ANNIndivTr) parent.allocate();
		child.copy(parent.getFF());
		// The child is made with allocate and copy and is given no parameters here. It must still
		// train on the same split: 3 training cases and 1 validation case.
		child.train();
		assertEquals(3, c.training());
		assertEquals(1, c.validation());
	}

	@Test
	public void baldwinianWithoutTrainingParametersStillBreedsAndLives() throws Exception
	{
		File dir = ExampleRun.copy("xor.dat", "xor.ann");
		Cases c = new Cases(new File(dir, "xor.dat").getPath());
		ANNIndivBald parent = new ANNIndivBald(net(dir), c);
		OpPar mut = new OpPar(121, 1.0);
		ANNIndivBald child = (ANNIndivBald) parent.Operator(new Indiv[] {parent}, 1, 1, mut)[0];
		child.train();	// no training parameters: its life is its genotype
		utils.Error e = new utils.Error(1);
		assertEquals(child.getFF().error(e, c, 0), child.getLifeFF().error(e, c, 0), 0.0);
	}

	/**
	 * Passes only if node_one_pt returns within 10000 ms on two 2-1-1 nets. Ending is the only
	 * check.
	 */
	@Test(timeout = 10000)
	public void nodeCrossoverOnASingleHiddenNodeEnds() throws Exception
	{
		File dir = ExampleRun.copy("xor.dat");
		Cases c = new Cases(new File(dir, "xor.dat").getPath());
		ANNIndiv p1 = new ANNIndiv(new FF(new int[] {2, 1, 1}, 2, true, true), c);
		ANNIndiv p2 = new ANNIndiv(new FF(new int[] {2, 1, 1}, 2, true, true), c);
		ANNIndiv s1 = (ANNIndiv) p1.allocate(), s2 = (ANNIndiv) p2.allocate();
		p1.node_one_pt(p1, p2, s1, s2);
	}
}
