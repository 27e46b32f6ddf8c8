/*
 * Base type for genomes that make initial genes or breed a requested number of new genomes from
 * parents.
 */
package miralin.genome;

import miralin.world.Being;

import java.util.Vector;

public abstract class Genome {

	abstract public void createInitialGenes();

	abstract public Vector<Genome> createNewGenomes(Vector<Being> parents,
			int total) throws NotEnoughParentsException;

}
