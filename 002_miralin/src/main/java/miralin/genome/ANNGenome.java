/*
 * Genome backed by an ANNIndiv that breeds each child by applying the ANNIndiv operator to one
 * parent picked by fitness roulette. The operator runs on this genome's own genes object, so that
 * object must be set first, either by createInitialGenes or by the constructor taking an ANNIndiv.
 */
package miralin.genome;

import ann.FF;
import ann.Function;

import gann.ANNIndiv;

import miralin.world.Being;
import miralin.world.Utilities;

import java.util.Vector;

import ralrenix.OpPar;

public class ANNGenome extends Genome {

	private ANNIndiv genes;

	public ANNGenome() {
		this.genes = new ANNIndiv();
	}

	public ANNGenome(ANNIndiv genes) {
		this.genes = genes;
	}

	public void createInitialGenes() {
		// Node counts passed to the FF; initRandom then fills the new ANNIndiv.
		int[] nodes = { 5, 3, 2 };
		FF ff = new FF(nodes, Function.SIGMOID, true, false);
		genes = new ANNIndiv(ff);
		genes.initRandom();
	}

	public ANNIndiv getGenes() {
		return genes;
	}

	public Vector<Genome> createNewGenomes(Vector<Being> parents, int total)
			throws NotEnoughParentsException {

		Vector<Genome> newGenomes = new Vector<Genome>();

		Being parent;
		ANNIndiv[] offspring;

		// Each child needs its own parent, because a chosen parent's weight is set to zero, so
		// total may not exceed the number of parents.
		if (total > parents.size())
			throw new NotEnoughParentsException();

		double[] weights = new double[parents.size()];
		for (int j = 0; j < weights.length; j++) {
			parent = parents.get(j);
			weights[j] = parent.getSpecies().fitness(parent);
		}

		for (int i = 0; i < total; i++) {

			int choosen = Utilities.roulette(weights);
			parent = parents.get(choosen);
			// to avoid duplicate parents
			weights[choosen] = 0.0;
			OpPar pars = new OpPar(OpPar.MUT_PERT, 1.0);
			pars.setRadius(10);
			ANNIndiv[] parentIndivs = { ((ANNGenome) parent.getGenome())
					.getGenes() };
			// If the operator throws, the trace is printed and no child is added, yet the parent
			// still pays reproduction energy, so fewer than total genomes can be returned.
			try {
				offspring = (ANNIndiv[]) genes.Operator(parentIndivs, 1, 1,
						pars);
				newGenomes.add(new ANNGenome(offspring[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// subtract energy for reproduction
			parent.setEnergy(parent.getEnergy()
					- parent.getSpecies().reproductionEnergy(parent.getAge()));

		}

		return newGenomes;
	}

}
