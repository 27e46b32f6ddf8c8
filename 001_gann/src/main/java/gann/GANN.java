/*
 * Runs a genetic algorithm whose individuals are neural networks that are trained in place, so
 * learned weights are inherited by the next generation. Each generation selects parents into a
 * fresh population, recombines them into a second one, picks survivors from that second one into
 * the main population, trains, evaluates and records statistics. Results go into a GARes at
 * generation and per-second intervals, and a tab-separated table is printed to the console.
 * run_dyn also shifts the evaluator and population to a new environment each time a fixed number
 * of seconds passes.
 */
package gann;

import java.util.Date;
import java.util.GregorianCalendar;

import ralrenix.GA;
import ralrenix.GAPar;
import ralrenix.GARes;

//GA con entrenamiento de los individuos a nivel lamarckiano
public class GANN extends GA
{
	/**
	 * When true, only the offspring population is trained before survivor selection; when false,
	 * the whole population is trained after it.
	 */
	boolean trainonlynew = false;	//si verdadero se entrena s—lo cuando se aþaden individuos a la poblaciÛn

	/**
	 * Leaves trainonlynew false, so run trains the whole population every generation.
	 */
	public GANN(GAPar gapar,ANNPopul pop)
	{
		super(gapar, pop);
	}
	
	public GANN (GAPar gapar,ANNPopul pop,boolean trnew)
	{
		super(gapar, pop);
		trainonlynew = trnew;
	}
	
	/**
	 * The loop stops on whichever of the iteration limit or the run-time limit is enabled and
	 * reached first. Returns null when neither generation nor time results are requested.
	 */
	public GARes run() throws Exception
	{
		int maxtime = 0,cur_time = 0,last_update = 0,ini_time = 0,iter = 0;
		boolean gen_res,time_res,no_results,use_time,use_gens,compute_time;
		GARes r;
		
		//Miram si por generaciones o por tiempo
		gen_res = (par.getGenRes()>0);
		time_res = (par.getTimeRes()>0);
		no_results = !gen_res && !time_res;
		use_time = (par.getRunTime()>0);
		use_gens = (par.getIter()>0);
		// The clock is needed either to bound the run or to fill time-indexed results.
		compute_time = use_time || time_res;
		
		pop.init();		
		// Only an enabled result mode writes to r, so a null r is never dereferenced.
		if (no_results) r = null; else	
			r = new GARes(par.getIter(),par.getGenRes(),par.getRunTime(),par.getTimeRes(),par.getMask());
		
		//Cabecera de los resultados por pantalla
		if (par.getItDebug()>0)
		{
			System.out.print("Its\t");
			if (use_time) System.out.print("Time\t");
			// Flags 2, 4, 1 and 8 select the minimum, maximum, average and standard-deviation
			// columns, in that print order.
			if (par.getFlag(2)) System.out.print("Min\t");
			if (par.getFlag(4)) System.out.print("Max\t");	
			if (par.getFlag(1)) System.out.print("Media\t");
			if (par.getFlag(8)) System.out.print("Stddev");
			System.out.print("\n");			
		}	
		
		//Datos iniciales	
		par.getEval().evaluate(pop);
		statistics();
		if (par.getItDebug()>0)
		{
			System.out.print("0\t");
			if (use_time) System.out.print("0\t");
			if (par.getFlag(2)) System.out.print(pop.getPopulStats().getMinimum()+"\t");
			if (par.getFlag(4)) System.out.print(pop.getPopulStats().getMaximum()+"\t");	
			if (par.getFlag(1)) System.out.print(pop.getPopulStats().getAverage()+"\t");
			if (par.getFlag(8)) System.out.print(pop.getPopulStats().getStddev()+"\t");
			System.out.print("\n");			
		}		
		// Slot 0 of both result series holds the statistics of the initial, untrained population.
		if (gen_res)
		{		
			if (par.getFlag(2)) r.setMinGen(0,pop.getPopulStats().getMinimum());
			if (par.getFlag(4)) r.setMaxGen(0,pop.getPopulStats().getMaximum());	
			if (par.getFlag(1)) r.setAvgGen(0,pop.getPopulStats().getAverage());
			if (par.getFlag(8)) r.setStdGen(0,pop.getPopulStats().getStddev());			
		}
		if (time_res)
		{
			if (par.getFlag(2)) r.setMinTime(0,pop.getPopulStats().getMinimum());
			if (par.getFlag(4)) r.setMaxTime(0,pop.getPopulStats().getMaximum());	
			if (par.getFlag(1)) r.setAvgTime(0,pop.getPopulStats().getAverage());
			if (par.getFlag(8)) r.setStdTime(0,pop.getPopulStats().getStddev());
		}	
			
		//Arranca el contador de tiempo si es necesario
		if (compute_time)
		{
			GregorianCalendar Cal = new GregorianCalendar();
			Date D = Cal.getTime();
			// Wall-clock time is kept in whole seconds, truncated from milliseconds.
			ini_time = (int)(D.getTime()/1000);
			cur_time = 0;
			last_update = 0;
			maxtime = par.getRunTime();
		}
		
		//Se entrena la poblaciÛn
		iter = 0;
		((ANNPopul)pop).train();
		
		// Training changes the networks, so fitness and statistics are recomputed before the first
		// generation.
		par.getEval().evaluate(pop);
		statistics();
		
		//Bucle del algoritmo genÈtico
		while( (!use_gens || iter < par.getIter() ) && (!use_time || cur_time < maxtime))
		{
			iter++;
			
			//Inicializamos pop1
			Class popclass = pop.getClass();
			// Newly created populations use the runtime class of pop, so that class must have an
			// accessible no-argument constructor; otherwise the reflective exception propagates
			// out of run.
			ANNPopul pop1 = (ANNPopul)popclass.newInstance();
			
			//Se genera una nueva poblaciÛn
			pop.selectParents(pop1);
			ANNPopul pop2 = (ANNPopul)popclass.newInstance();	
			// Offspring go into pop2; pop1 holds only the selected parents.
			pop1.recombine(pop2);
			
			//Se entrena la nueva poblaciÛn
			if (trainonlynew)
				pop2.train();
			
			//Se selecciona la nueva poblaciÛn
			pop.selectSurvivors(pop2);
			
			//Se entrena la poblaciÛn
			if (!trainonlynew)
				((ANNPopul)pop).train();		
			
			par.getEval().evaluate(pop);
			// statistics must follow evaluate so the recorded and printed values reflect the
			// current fitness.
			statistics();					
			
			//Resultados por generaciones
			if (gen_res && iter%par.getGenRes() == 0)
			{
				// The slot is the generation divided by the interval, e.g. with getGenRes 5,
				// iteration 10 writes slot 2.
				if (par.getFlag(2)) r.setMinGen(iter/par.getGenRes(),pop.getPopulStats().getMinimum());
				if (par.getFlag(4)) r.setMaxGen(iter/par.getGenRes(),pop.getPopulStats().getMaximum());	
				if (par.getFlag(1)) r.setAvgGen(iter/par.getGenRes(),pop.getPopulStats().getAverage());
				if (par.getFlag(8)) r.setStdGen(iter/par.getGenRes(),pop.getPopulStats().getStddev());							
			}			
			
			//Actualizar el tiempo transcruido
			if (compute_time)	
			{
				GregorianCalendar Cal = new GregorianCalendar();
				Date D = Cal.getTime();
				cur_time = (int)(D.getTime()/1000)-ini_time;
				// Clamping keeps time-result slots within the range sized from the run time and
				// stops the loop at the limit.
				if (cur_time > maxtime) cur_time = maxtime;
				
				if (last_update < cur_time)
				{
					//Resultados por tiempo
					for (int t=last_update+1;t<=cur_time;t++)
					{
						if (time_res && t%par.getTimeRes() == 0)
						{
							if (par.getFlag(2)) r.setMinTime(t/par.getTimeRes(),pop.getPopulStats().getMinimum());
							if (par.getFlag(4)) r.setMaxTime(t/par.getTimeRes(),pop.getPopulStats().getMaximum());	
							if (par.getFlag(1)) r.setAvgTime(t/par.getTimeRes(),pop.getPopulStats().getAverage());
							if (par.getFlag(8)) r.setStdTime(t/par.getTimeRes(),pop.getPopulStats().getStddev());						
						}				
					}					
					// Marks these seconds as written so the next generation does not write them
					// again.
					last_update = cur_time;
				}
			}
			
			//Resultados por pantalla
			if (par.getItDebug()>0 && iter%par.getItDebug() == 0)
			{
				System.out.print(iter+"\t");
				if (use_time) System.out.print(cur_time+"\t");
				if (par.getFlag(2)) System.out.print(pop.getPopulStats().getMinimum()+"\t");
				if (par.getFlag(4)) System.out.print(pop.getPopulStats().getMaximum()+"\t");	
				if (par.getFlag(1)) System.out.print(pop.getPopulStats().getAverage()+"\t");	
				if (par.getFlag(8)) System.out.print(pop.getPopulStats().getStddev()+"\t");			
				System.out.print("\n");						
			}
		}	
		
		return r;
	}
	
	/**
	 * Like run, but the evaluator and population move to the next environment every interval
	 * seconds, and training happens only when train is true. Requires the evaluator to be an
	 * EvalANNDyn and the population an ANNPopulDyn.
	 */
	public GARes run_dyn(int interval,boolean train) throws Exception
	{
		// next_change is the elapsed second at which the next environment switch is due.
		int maxtime = 0,cur_time = 0,last_update = 0,ini_time = 0,iter = 0,next_change = interval;
		boolean gen_res,time_res,no_results,use_time,use_gens;
		GARes r;
		
		//Miram si por generaciones o por tiempo
		gen_res = (par.getGenRes()>0);
		time_res = (par.getTimeRes()>0);
		no_results = !gen_res && !time_res;
		use_time = (par.getRunTime()>0);
		use_gens = (par.getIter()>0);
		
		pop.init();		
		if (no_results) r = null; else	
			r = new GARes(par.getIter(),par.getGenRes(),par.getRunTime(),par.getTimeRes(),par.getMask());
		
		//Cabecera de los resultados por pantalla
		if (par.getItDebug()>0)
		{
			System.out.print("Its\t");
			if (use_time) System.out.print("Time\t");
			if (par.getFlag(2)) System.out.print("Min\t");
			if (par.getFlag(4)) System.out.print("Max\t");	
			if (par.getFlag(1)) System.out.print("Media\t");
			if (par.getFlag(8)) System.out.print("Stddev");
			System.out.print("\n");			
		}	
		
		//Datos iniciales
		par.getEval().evaluate(pop);
		statistics();
		if (par.getItDebug()>0)
		{
			System.out.print("0\t");
			if (use_time) System.out.print("0\t");
			if (par.getFlag(2)) System.out.print(pop.getPopulStats().getMinimum()+"\t");
			if (par.getFlag(4)) System.out.print(pop.getPopulStats().getMaximum()+"\t");	
			if (par.getFlag(1)) System.out.print(pop.getPopulStats().getAverage()+"\t");
			if (par.getFlag(8)) System.out.print(pop.getPopulStats().getStddev()+"\t");
			System.out.print("\n");			
		}		
		if (gen_res)
		{		
			if (par.getFlag(2)) r.setMinGen(0,pop.getPopulStats().getMinimum());
			if (par.getFlag(4)) r.setMaxGen(0,pop.getPopulStats().getMaximum());	
			if (par.getFlag(1)) r.setAvgGen(0,pop.getPopulStats().getAverage());
			if (par.getFlag(8)) r.setStdGen(0,pop.getPopulStats().getStddev());			
		}
		if (time_res)
		{
			if (par.getFlag(2)) r.setMinTime(0,pop.getPopulStats().getMinimum());
			if (par.getFlag(4)) r.setMaxTime(0,pop.getPopulStats().getMaximum());	
			if (par.getFlag(1)) r.setAvgTime(0,pop.getPopulStats().getAverage());
			if (par.getFlag(8)) r.setStdTime(0,pop.getPopulStats().getStddev());
		}	
		
		//Arranca el contador de tiempo
		GregorianCalendar Cal = new GregorianCalendar();
		Date D = Cal.getTime();
		ini_time = (int)(D.getTime()/1000);
		cur_time = 0;
		last_update = 0;
		maxtime = par.getRunTime();		
		
		//Se entrena la poblaciÛn
		iter = 0;
		if (train)
			((ANNPopulDyn)pop).train();

		par.getEval().evaluate(pop);
		statistics();
		
		//Bucle del algoritmo genÈtico
		while( (!use_gens || iter < par.getIter() ) && (!use_time || cur_time < maxtime))
		{
			iter++;
			
			//Inicializamos pop1
			Class popclass = pop.getClass();
			ANNPopulDyn pop1 = (ANNPopulDyn)popclass.newInstance();
			
			//Se genera una nueva poblaciÛn
			pop.selectParents(pop1);
			ANNPopulDyn pop2 = (ANNPopulDyn)popclass.newInstance();	
			pop1.recombine(pop2);
			
			//Se selecciona la nueva poblaciÛn
			pop.selectSurvivors(pop2);
			
			//Se entrena la poblaciÛn			
			if (train)
				((ANNPopulDyn)pop).train();
			
			//Actualizar el tiempo transcruido
			Cal = new GregorianCalendar();
			D = Cal.getTime();
			cur_time = (int)(D.getTime()/1000)-ini_time;
			// Several intervals can pass within one generation, and each is applied in turn. E.g.
			// with interval 10 and next_change 10, cur_time 25 switches twice and leaves
			// next_change at 30.
			while (cur_time>=next_change)
			{
				//Hay que cambiar el entorno
				((EvalANNDyn)par.getEval()).nextEnv();
				((ANNPopulDyn)pop).nextEnv();
				next_change += interval;
			}
			
			
			//Se evalua la poblaciÛn ya con el nuevo entorno
			par.getEval().evaluate(pop);
			statistics();					
			
			//Resultados por generaciones
			if (gen_res && iter%par.getGenRes() == 0)
			{
				if (par.getFlag(2)) r.setMinGen(iter/par.getGenRes(),pop.getPopulStats().getMinimum());
				if (par.getFlag(4)) r.setMaxGen(iter/par.getGenRes(),pop.getPopulStats().getMaximum());	
				if (par.getFlag(1)) r.setAvgGen(iter/par.getGenRes(),pop.getPopulStats().getAverage());
				if (par.getFlag(8)) r.setStdGen(iter/par.getGenRes(),pop.getPopulStats().getStddev());							
			}			
			
			// The clamp comes after the switch check, so environment changes still follow real
			// elapsed time past the limit.
			if (cur_time > maxtime) cur_time = maxtime;
				
			if (last_update < cur_time)
			{
				//Resultados por tiempo
				for (int t=last_update+1;t<=cur_time;t++)
				{
					if (time_res && t%par.getTimeRes() == 0)
					{
						if (par.getFlag(2)) r.setMinTime(t/par.getTimeRes(),pop.getPopulStats().getMinimum());
						if (par.getFlag(4)) r.setMaxTime(t/par.getTimeRes(),pop.getPopulStats().getMaximum());	
						if (par.getFlag(1)) r.setAvgTime(t/par.getTimeRes(),pop.getPopulStats().getAverage());
						if (par.getFlag(8)) r.setStdTime(t/par.getTimeRes(),pop.getPopulStats().getStddev());						
					}				
				}					
				last_update = cur_time;
			}		
			
			//Resultados por pantalla
			if (par.getItDebug()>0 && iter%par.getItDebug() == 0)
			{
				System.out.print(iter+"\t");
				if (use_time) System.out.print(cur_time+"\t");
				if (par.getFlag(2)) System.out.print(pop.getPopulStats().getMinimum()+"\t");
				if (par.getFlag(4)) System.out.print(pop.getPopulStats().getMaximum()+"\t");	
				if (par.getFlag(1)) System.out.print(pop.getPopulStats().getAverage()+"\t");	
				if (par.getFlag(8)) System.out.print(pop.getPopulStats().getStddev()+"\t");			
				System.out.print("\n");						
			}
		}	
		
		return r;		
	}	

}
