/*
 * Thrown by Population.death when no beings remain; World catches it and drops that population.
 */
package miralin.world;

public class PopulationExtinctionException extends Exception{
	private static final long serialVersionUID = 1L;

public PopulationExtinctionException(){
}

public PopulationExtinctionException(String s){
  super(s);
}
}
