/*
 * Runs the simulation without a display and prints how long it took. The command line gives a
 * world edge length, an iteration count, then pairs of species name and being count. Each pair
 * becomes a Population, all of them go into one World, and main steps that world the given number
 * of times.
 */
package miralin.batch;

import miralin.species.BugSpecies;
import miralin.species.CatSpecies;
import miralin.species.FoxSpecies;
import miralin.species.MouseSpecies;
import miralin.species.PlantSpecies;
import miralin.species.RabbitSpecies;
import miralin.species.SnakeSpecies;
import miralin.species.Species;
import miralin.world.Population;
import miralin.world.World;

import java.util.Date;
import java.util.Vector;

public class BatchMonitor {

  private static World world;

  public static void main(String[] args) {

    // args[0] must parse as an integer; it becomes both edges of a square world.
    double size = Integer.parseInt(args[0]);
    int time = Integer.parseInt(args[1]);
    double[] worldSize = { size, size };
    Vector<Population> populations = new Vector<Population>();
    Species species;
    // Species arguments start at index 2 and come in pairs, e.g. "Fox 10 Rabbit 40".
    int i = 2;
    while (i < args.length) {
      species = getSpecies(args[i++]);
      int beings = Integer.parseInt(args[i++]);
      populations.add(new Population(species, beings, worldSize));
    }
    world = new World(worldSize, true, populations, true, false);

    Date start = new Date();

    for (i=0; i<time; i++)
      world.iteration();

    Date end = new Date();
    long diff = end.getTime() - start.getTime();
    // Milliseconds are divided as longs, so 2500 ms prints 2.
    System.out.println("\n total time: " + diff / 1000);
  }

  /**
   * Maps a name to a new species instance built with argument 2; names match case-sensitively and
   * an unknown name throws.
   */
  private static Species getSpecies(String string) {
    Species species = null;
    if (string.equals("Bug"))
      species = new BugSpecies(2);
    if (string.equals("Cat"))
      species = new CatSpecies(2);
    if (string.equals("Fox"))
      species = new FoxSpecies(2);
    if (string.equals("Mouse"))
      species = new MouseSpecies(2);
    if (string.equals("Plant"))
      species = new PlantSpecies(2);
    if (string.equals("Rabbit"))
      species = new RabbitSpecies(2);
    if (string.equals("Snake"))
      species = new SnakeSpecies(2);
    if (species == null)
      throw new IllegalArgumentException("Unknown species: " + string);
    return species;
  }
}
