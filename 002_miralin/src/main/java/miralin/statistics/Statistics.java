/*
 * Builds a per-species snapshot of the populations on each call to updateStatistics, keeping only
 * the latest PopulationStatus for each species name. It prints the whole table to standard output
 * every refreshTime calls, starting with the first call. A species whose population disappears
 * keeps its last entry, because entries are only replaced, never removed.
 */
package miralin.statistics;

import miralin.world.Being;
import miralin.world.Population;

import java.util.HashMap;
import java.util.Vector;

public class Statistics{
	private int refreshTime;
	private int time;
	private HashMap<String,PopulationStatus> statistics;
	
	public Statistics(){
		refreshTime=250;
		time=0;
		statistics=new HashMap<String, PopulationStatus>();
	}
	
	public void updateStatistics(Vector<Population> populations){
		for(Population p:populations){
		  double energy=0,preys=0,age=0;
			Vector <Being> b=p.getBeings();
			int beings=b.size();
			for(Being be:b){
				energy+=be.getEnergy();
				age+=be.getAge();
				preys+=be.getNumberOfPreys();
			}
			// An empty population would divide by zero, so its averages are reported as 0.
			energy=(beings>0?energy/beings:0);
			age=(beings>0?age/beings:0);
			preys=(beings>0?preys/beings:0);
			String species=p.getSpecies().getName();
			PopulationStatus ps=
				new PopulationStatus(time,species,beings,energy,preys,age);
			statistics.put(species,ps);
		}
		// time starts at 0, so the table prints on calls 1, 251, 501 and so on.
		if(time%refreshTime==0)
		  System.out.println(toString());
		time++;
	}
	
	public Vector<String> getAvailableSpecies(){
		return(new Vector<String>(statistics.keySet()));
	}
	
	public PopulationStatus getPopulationStatus(String species){
		return(statistics.get(species));
	}
	
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("\ntime\tspecies\tbeings\tpreys\tage\tenergy\n");
		for(PopulationStatus ps:statistics.values()){
			sb.append(ps.toString());
			sb.append("\n");
		}
		sb.append("\n");
		return(sb.toString());
	}
}
