/*
 * Holds one species' summary for a single statistics step: the number of beings plus per-being
 * averages of energy, preys and age, all fixed at construction. toString emits the values
 * tab-separated in the same column order as the header that Statistics prints.
 */
package miralin.statistics;

public class PopulationStatus{
  private int time,beings;
  private String species;
  private double energy,age,preys;
  
  public PopulationStatus(int time, String species,int beings, double energy,double preys,double age){
    this.time=time;
    this.species=species;
    this.beings=beings;
    this.energy=energy;
    this.preys=preys;
    this.age=age;
  }
  
  public double getAge(){
    return age;
  }
  public int getBeings(){
    return beings;
  }
  public double getEnergy(){
    return energy;
  }
  public double getPreys(){
    return preys;
  }
  public String getSpecies(){
    return species;
  }
  public int getTime(){
    return time;
  }
  public String toString(){
    return (""+time+" \t"+species+" \t"+
        beings+" \t"+preys+" \t"+age+" \t"+energy);
  }
  
}
