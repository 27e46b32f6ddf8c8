/*
 * Genome of numberOfGenes real values that breeds by fitness-weighted choice of two mature
 * parents, uniform crossover and per-gene random reset. The genes stay null until
 * createInitialGenes or createNewGenes fills them. createNewGenomes builds fresh genomes and calls
 * createNewGenes on each of them, and that call also charges both parents reproduction energy.
 */
package miralin.genome;

import miralin.world.Being;
import miralin.world.Utilities;

import java.util.Iterator;
import java.util.Vector;

public class EvolutionGenome extends Genome {

  private double[] genes;

  private double mutationProbability;

  private int numberOfGenes;

  public EvolutionGenome(int numberOfGenes) {
    this.genes = null;
    mutationProbability = 0.2;
    this.numberOfGenes = numberOfGenes;
  }

  public EvolutionGenome(int numberOfGenes, double mutationProbability) {
    this.numberOfGenes = numberOfGenes;
    this.genes = null;
    // Clamps the probability to the range 0 to 1: 1.5 becomes 1.0 and -0.2 becomes 0.0.
    if (mutationProbability > 1.0)
      this.mutationProbability = 1.0;
    else if (mutationProbability < 0.0)
      this.mutationProbability = 0.0;
    else
      this.mutationProbability = mutationProbability;
  }

  public double[] getGenes() {
    return Utilities.copy(this.genes);
  }

  public void createInitialGenes() {
    this.genes = Utilities.random(Utilities.zeros(numberOfGenes), Utilities
        .ones(numberOfGenes));
  }

  public void createNewGenes(Vector<Being> beings)
      throws NotEnoughParentsException {

    // The second draw excludes the first parent, so one being cannot fill both roles.
    Being parent1 = chooseParent(beings, null);
    Being parent2 = chooseParent(beings, parent1);

    if (parent1 == null || parent2 == null)
      throw new NotEnoughParentsException();

    double[] genes1 = ((EvolutionGenome)parent1.getGenome()).getGenes();
    double[] genes2 = ((EvolutionGenome)parent2.getGenome()).getGenes();

    double[] newGenes = this.crossover(genes1, genes2);
    this.genes = this.mutation(newGenes);

    // subtract energy for reproduction
    parent1.setEnergy(parent1.getEnergy()
        - parent1.getSpecies().reproductionEnergy(parent1.getAge()));
    parent2.setEnergy(parent2.getEnergy()
        - parent2.getSpecies().reproductionEnergy(parent2.getAge()));
  }

  /**
   * Roulette selection over mature beings other than otherParent. The first pass sums their
   * fitness; the second walks the same order until the running sum reaches r. With fitnesses 1 and
   * 3 and r = 2.5, the first (sum 1) is passed over and the second (sum 4) is chosen. Returns null
   * when no being qualifies.
   */
  private Being chooseParent(Vector<Being> beings, Being otherParent) {

    double totalFitness = 0;

    // That's all only to select a random parent according to his fitness...
    Iterator<Being> i = beings.iterator();

    Being being;
    while (i.hasNext()) {
      being = i.next();
      if (!being.equals(otherParent)) {
        if (being.isMature()) {
          totalFitness += being.getSpecies().fitness(being);
        }
      }
    }

    double r = totalFitness * Math.random();

    Being chosen;
    chosen = null;
    totalFitness = 0;
    Iterator<Being> i1 = beings.iterator();
    while (i1.hasNext() && chosen == null) {
      being = i1.next();
      if (!being.equals(otherParent)) {
        if (being.isMature()) {
          totalFitness += being.getSpecies().fitness(being);
          if (totalFitness >= r) {
            chosen = being;
          }
        }
      }
    }
    return chosen;

  }

  private double[] crossover(double[] genes1, double[] genes2) {

    // The child takes the shorter parent's length, e.g. 4 and 6 genes give 4; each gene comes from
    // either parent with even odds.
    int n = Math.min(genes1.length, genes2.length);
    double[] newGenes = new double[n];

    for (int i = 0; i < n; i++) {
      newGenes[i] = (Math.random() > 0.5) ? genes1[i] : genes2[i];
    }
    return newGenes;
  }

  private double[] mutation(double[] genes) {

    int n = genes.length;

    for (int i = 0; i < n; i++) {
      // Changes the passed array in place; each gene is independently replaced by a fresh random
      // value in [0, 1).
      if (Math.random() < mutationProbability) {
        genes[i] = Math.random();
      }
    }
    return Utilities.copy(genes);
  }

  public Vector<Genome> createNewGenomes(Vector<Being> parents, int total)
      throws NotEnoughParentsException {
    Vector<Genome> genomes = new Vector<Genome>();
    EvolutionGenome genome;
    for (int i = 0; i < total; i++) {
      // Children use the one-argument constructor, so they carry the default probability 0.2
      // whatever this genome's is. Parents are drawn anew for each child, so one parent can pay
      // energy several times.
      genome = new EvolutionGenome(this.numberOfGenes);
      genome.createNewGenes(parents);
      genomes.add(genome);
    }
    return genomes;
  }
}
