/*
 * Runs a generational evolutionary loop over a Popul, driven by the settings in a GAPar. The
 * population is initialized and evaluated. Each generation then selects parents into a fresh
 * population, recombines them into a second one, evaluates only that second population, and hands
 * it to selectSurvivors on the current population. After every step, the fitness statistics chosen
 * by the GAPar mask are recomputed into the population's stats object. They are printed every
 * itDebug generations and can be sampled into a GARes, either by generation count or by elapsed
 * whole seconds. run stops on whichever enabled limit (generations or seconds) is reached first,
 * while simplerun uses only the generation limit and records nothing.
 */
package ralrenix;

import java.util.Date;
import java.util.GregorianCalendar;

import utils.MatUtils;

public class GA {
    /**
     * Settings are read through this reference on every loop pass, so replacing it with setGAPar
     * takes effect on the next read.
     */
    protected GAPar par;
    protected Popul pop;
    
    public GA( GAPar gapar, Popul pop){
        par = gapar;
        this.pop = pop;
    }
    
    public GAPar getGAPar() {return par;}
    
    public void setGAPar( GAPar p) {par = p;}
    
    public Popul getPopul() { return pop;}
    
    public void setPopul( Popul p) { pop = p;}
    
    public GARes run() throws Exception{
        return run( true);
    }
    
    /**
     * Passing false skips init so an already evolved population can be continued. The result is
     * null when neither genRes nor timeRes is positive, and any failure from reflective
     * instantiation or evaluation propagates to the caller.
     */
    public GARes run( boolean initpop) throws Exception{
        int t,iter,maxtime, cur_time, last_update,ini_time;
        maxtime = 0;
        cur_time = 0;
        last_update = 0;
        ini_time = 0;
        iter = 0;
        
        // A positive genRes or timeRes turns on sampling at that interval. A positive iter or
        // runTime turns on that stop condition; if neither is positive, the loop condition stays
        // true.
        boolean gen_res = (par.getGenRes() > 0);
        boolean time_res = (par.getTimeRes() > 0);
        boolean no_results = !gen_res && !time_res ;
        boolean use_time = par.getRunTime() > 0;
        boolean use_gens = par.getIter() > 0;
        // The clock is needed both for a time limit and for per-second sampling, so it is read
        // when either is requested.
        boolean compute_time = use_time || time_res;
        
        if (initpop)
            pop.init();
        GARes r;
        // r is only touched under gen_res or time_res, which are both false here, so the null
        // result is never dereferenced.
        if ( no_results ) r = null;
        else
            r = new GARes( par.getIter(), par.getGenRes(), par.getRunTime(), 
               par.getTimeRes(), par.getMask());
        if ( par.getItDebug() > 0 ){
            System.out.print("Its\t");
            if (use_time) System.out.print("Time\t");
            if ( par.getFlag( GAPar.STATS_MIN) )
                System.out.print("Min\t");
            if ( par.getFlag( GAPar.STATS_MAX) )
                System.out.print("Max\t");
            if ( par.getFlag( GAPar.STATS_AVG) )
                System.out.print("Media\t");
            if ( par.getFlag( GAPar.STATS_STD) )
                System.out.print("Stddev");
            System.out.print("\n");
        }
        // Fitnesses must exist before statistics reads them, so the initial evaluation comes
        // first.
        par.getEval().evaluate( pop);
        statistics( );
        if ( par.getItDebug() > 0 ){
            System.out.print("0\t");
            if (use_time) System.out.print("0\t");
            if ( par.getFlag( GAPar.STATS_MIN) )
                System.out.print( pop.getPopulStats().getMinimum()+"\t");
            if ( par.getFlag( GAPar.STATS_MAX) )
                System.out.print( pop.getPopulStats().getMaximum()+"\t");
            if ( par.getFlag( GAPar.STATS_AVG) )
                System.out.print( pop.getPopulStats().getAverage()+"\t");
            if ( par.getFlag( GAPar.STATS_STD) )
                System.out.print( pop.getPopulStats().getStddev()+"\t");
            System.out.print("\n");
        }
        // Slot 0 holds the generation-0 values; later slots are indexed by iter/genRes, so with
        // genRes 5, generation 15 fills slot 3.
        if ( gen_res ){
            if ( par.getFlag( GAPar.STATS_MIN) )
                r.setMinGen( 0, pop.getPopulStats().getMinimum());
            if ( par.getFlag( GAPar.STATS_MAX) )
                r.setMaxGen( 0, pop.getPopulStats().getMaximum());
            if ( par.getFlag( GAPar.STATS_AVG) )
                r.setAvgGen( 0, pop.getPopulStats().getAverage());
            if ( par.getFlag( GAPar.STATS_STD) )
                r.setStdGen( 0, pop.getPopulStats().getStddev());
        }
        if ( time_res){
            if (par.getFlag( GAPar.STATS_MIN) )
                r.setMinTime( 0, pop.getPopulStats().getMinimum());
            if ( par.getFlag( GAPar.STATS_MAX) )
                r.setMaxTime( 0, pop.getPopulStats().getMaximum());
            if ( par.getFlag( GAPar.STATS_AVG) )
                r.setAvgTime( 0, pop.getPopulStats().getAverage());
            if ( par.getFlag( GAPar.STATS_STD) )
                r.setStdTime( 0, pop.getPopulStats().getStddev());
        }
        // The clock starts after initialization and the first evaluation, so their cost does not
        // count against runTime. Time is kept as whole seconds since the epoch.
        if ( compute_time ){
            GregorianCalendar cal = new GregorianCalendar();
            Date date = cal.getTime();
            ini_time = (int)(date.getTime()/1000);
            cur_time = 0;
            last_update= 0;
            maxtime = par.getRunTime();
        }
        iter = 0;
        // With iter 1000 and runTime 60, the run ends at 1000 generations or 60 seconds, whichever
        // comes first. Time is checked only between generations, so the last generation can finish
        // past the limit.
        while ( (!use_gens || iter < par.getIter() ) && ( !use_time || cur_time < maxtime )){
            iter = iter +1;
            if (par.getRefreshEval())
                par.getEval().evaluate(pop);
            
            // Both scratch populations are created through the no-argument constructor of the
            // runtime class, so every Popul subclass used here needs one, or newInstance throws.
            Class popclass = pop.getClass();
            Popul pop1 = (Popul)popclass.newInstance();
            // Only pop2, the recombined offspring, is evaluated; the statistics that follow are
            // read from pop after selectSurvivors has received pop2.
            pop.selectParents( pop1);
            Popul pop2 = (Popul)popclass.newInstance();
            pop1.recombine( pop2);
            par.getEval().evaluate( pop2);
            pop.selectSurvivors( pop2);
            statistics();
            if ( gen_res && iter % par.getGenRes() == 0){
                if ( par.getFlag( GAPar.STATS_MIN) )
                    r.setMinGen( iter/par.getGenRes(), pop.getPopulStats().getMinimum());
                if ( par.getFlag( GAPar.STATS_MAX) )
                    r.setMaxGen( iter/par.getGenRes(), pop.getPopulStats().getMaximum());
                if ( par.getFlag( GAPar.STATS_AVG) )
                    r.setAvgGen( iter/par.getGenRes(), pop.getPopulStats().getAverage());
                if ( par.getFlag( GAPar.STATS_STD) )
                    r.setStdGen( iter/par.getGenRes(), pop.getPopulStats().getStddev());
            }
            if ( compute_time){
                GregorianCalendar cal = new GregorianCalendar();
                Date date = cal.getTime();
                // Elapsed seconds are clamped to maxtime so no time sample is written past the
                // run-time limit.
                cur_time = (int)(date.getTime()/1000) - ini_time;
                if ( cur_time > maxtime )
                    cur_time = maxtime;
                if ( last_update < cur_time ){
                    // Every second since the previous update is walked, so a slow generation fills
                    // each skipped sample with the same current values. For example, with
                    // last_update 3, cur_time 7 and timeRes 2, seconds 4 and 6 fill slots 2 and 3.
                    for ( t = last_update+1; t <= cur_time; t++ ){
                        if ( time_res && t%par.getTimeRes() == 0 ){
                            if ( par.getFlag( GAPar.STATS_MIN) )
                                r.setMinTime( t/par.getTimeRes(), pop.getPopulStats().getMinimum());
                            if ( par.getFlag( GAPar.STATS_MAX) )
                                r.setMaxTime( t/par.getTimeRes(), pop.getPopulStats().getMaximum());
                            if ( par.getFlag( GAPar.STATS_AVG) )
                                r.setAvgTime( t/par.getTimeRes(), pop.getPopulStats().getAverage());
                            if ( par.getFlag( GAPar.STATS_STD) )
                                r.setStdTime( t/par.getTimeRes(), pop.getPopulStats().getStddev());
                        }
                    }
                    // Remembering the last second handled keeps the same seconds from being
                    // written again on the next generation.
                    last_update = cur_time;
                }
            }

            // Rows follow the column layout of the header printed before the loop, with the time
            // column present only when a time limit is used.
            if ( par.getItDebug() > 0 && iter%par.getItDebug() == 0 ){
                System.out.print(iter+"\t");
                if (use_time) System.out.print(cur_time+"\t");
                if ( par.getFlag( GAPar.STATS_MIN) )
                    System.out.print( pop.getPopulStats().getMinimum()+"\t");
                if ( par.getFlag( GAPar.STATS_MAX) )
                    System.out.print( pop.getPopulStats().getMaximum()+"\t");
                if ( par.getFlag( GAPar.STATS_AVG) )
                    System.out.print( pop.getPopulStats().getAverage()+"\t");
                if ( par.getFlag( GAPar.STATS_STD) )
                    System.out.print( pop.getPopulStats().getStddev()+"\t");
                System.out.print("\n");
            }
        }
        return r;
    }
    
    /**
     * Always reinitializes the population and ignores the time and sampling settings. With iter at
     * or below zero, only the initial evaluation and row are produced.
     */
    public void simplerun() throws Exception{
        int iter;
        pop.init();
        if ( par.getItDebug() > 0 ){
            System.out.print("Its\t");
            if ( par.getFlag( GAPar.STATS_MIN) )
                System.out.print("Min\t");
            if ( par.getFlag( GAPar.STATS_MAX) )
                System.out.print("Max\t");
            if ( par.getFlag( GAPar.STATS_AVG) )
                System.out.print("Media\t");
            if ( par.getFlag( GAPar.STATS_STD) )
                System.out.print("Stddev");
            System.out.print("\n");
        }
        par.getEval().evaluate( pop);
        statistics( );
        if ( par.getItDebug() > 0 ){
            System.out.print("0\t");
            if ( par.getFlag( GAPar.STATS_MIN) )
                System.out.print( pop.getPopulStats().getMinimum()+"\t");
            if ( par.getFlag( GAPar.STATS_MAX) )
                System.out.print( pop.getPopulStats().getMaximum()+"\t");
            if ( par.getFlag( GAPar.STATS_AVG) )
                System.out.print( pop.getPopulStats().getAverage()+"\t");
            if ( par.getFlag( GAPar.STATS_STD) )
                System.out.print( pop.getPopulStats().getStddev()+"\t");
            System.out.print("\n");
        }
        iter = 0;
        while ( iter < par.getIter() ){
            iter = iter +1;
            if (par.getRefreshEval())
                par.getEval().evaluate(pop);
            Class popclass = pop.getClass();
            Popul pop1 = (Popul)popclass.newInstance();
            pop.selectParents( pop1);
            Popul pop2 = (Popul)popclass.newInstance();
            pop1.recombine( pop2);
            par.getEval().evaluate( pop2);
            pop.selectSurvivors( pop2);
            statistics();
            if ( par.getItDebug() > 0 && iter%par.getItDebug() == 0 ){
                System.out.print(iter+"\t");
                if ( par.getFlag( GAPar.STATS_MIN) )
                    System.out.print( pop.getPopulStats().getMinimum()+"\t");
                if ( par.getFlag( GAPar.STATS_MAX) )
                    System.out.print( pop.getPopulStats().getMaximum()+"\t");
                if ( par.getFlag( GAPar.STATS_AVG) )
                    System.out.print( pop.getPopulStats().getAverage()+"\t");
                if ( par.getFlag( GAPar.STATS_STD) )
                    System.out.print( pop.getPopulStats().getStddev()+"\t");
                System.out.print("\n");
            }
        }
    }

    /**
     * Min and max are found by a linear scan over getPopulSize entries, also recording their
     * index. The comparisons are strict, so on ties the first index wins. The scan starts from
     * fitnesses[0], so at least one fitness must exist when either flag is set.
     */
    public void statistics() {
        double min,max;
        int i,mini,maxi;
        double []fitnesses = pop.getFitnesses();
        
        if ( par.getFlag( GAPar.STATS_MIN) ){
            min = fitnesses[0];
            mini = 0;
            for ( i = 1; i < getPopul().getPopulSize(); i++ )
                if ( fitnesses[i] < min ){
                    min = fitnesses[i];
                    mini = i;
                }
            pop.getPopulStats().setMinimum( min);
            pop.getPopulStats().setMinindex( mini);
        }
        if ( par.getFlag( GAPar.STATS_MAX) ){
           max = fitnesses[0];
            maxi = 0;
            for ( i = 1; i < getPopul().getPopulSize(); i++ )
                if ( fitnesses[i] > max ){
                    max = fitnesses[i];
                    maxi = i;
                }
            pop.getPopulStats().setMaximum( max);
            pop.getPopulStats().setMaxindex( maxi);
        }
        if ( par.getFlag( GAPar.STATS_AVG) )
            pop.getPopulStats().setAverage( MatUtils.avgarr( fitnesses));
        if ( par.getFlag( GAPar.STATS_STD) ){
              // the standard deviation needs the average even when it was not requested
              if ( !par.getFlag( GAPar.STATS_AVG) )
                 pop.getPopulStats().setAverage( MatUtils.avgarr( fitnesses));
            // The deviation is taken around the stored average, which the lines above have just
            // made current.
            pop.getPopulStats().setStddev( MatUtils.stdarr( fitnesses, pop.getPopulStats().getAverage()));
        }
    }
    
    public static void main(String []args){
    }
}
