/*
 * Holds the settings a GA run reads: the generation limit, the evaluator, the debug print
 * interval, the re-evaluation flag, a bitmask selecting which fitness statistics to compute, a
 * time limit in seconds, and sampling intervals by generation and by second. The settings can be
 * set in code, or saved to and loaded from a single text line made of the token GAPar: followed by
 * seven integers. The evaluator is not part of that line, so a GAPar built from a file has a null
 * eval until setEval is called.
 */
package ralrenix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class GAPar {
    /**
     * Each flag is a distinct power of two so they combine by addition or OR; STATS_ALL is
     * 1+2+4+8.
     */
    public static final int STATS_AVG = 1;
    public static final int STATS_MIN = 2;
    public static final int STATS_MAX = 4;
    public static final int STATS_STD = 8;
    public static final int STATS_ALL = 15;
    
    protected int iter;
    protected Eval eval;
    protected int itDebug;
    protected boolean refreshEval;
    protected int statsMask; 
    protected int runTime;
    protected int genRes, timeRes;

    public GAPar(int it, Eval ev, int itd, boolean re, int sm, int rt, int gr, int tr){
        iter = it;
        eval = ev;
        itDebug = itd;
        refreshEval = re;
        statsMask = sm;
        runTime = rt;
        genRes = gr;
        timeRes = tr;
    }
    
    /**
     * Defaults are 1000 generations, a row every 10, all statistics, and no time limit or
     * sampling, so run returns null with these settings.
     */
    public GAPar(Eval ev){
        eval = ev;
        iter = 1000;
        itDebug = 10;
        refreshEval = false;
        statsMask = 15;
        runTime = 0; //in seconds, 0 means not used
        genRes = 0;
        timeRes = 0;
    }
    
    public GAPar(String filename) throws Exception{
        load( filename);
    }
    
    public int getIter() { return iter;}
    public void setIter( int its){ iter = its;}
    
    public Eval getEval() {return eval;}
    public void setEval( Eval ev) { eval = ev;}
    
    public int getItDebug() { return itDebug ;}
    public void setItDebug( int itd){ itDebug = itd;}
    
    public boolean getRefreshEval() { return refreshEval;}
    public void setRefreshEval( boolean refeval){ refreshEval = refeval;}
    
    public int getMask() { return statsMask;}
    
    /**
     * True when any bit of f is set in the mask, so getFlag(STATS_ALL) holds as soon as one
     * statistic is on.
     */
    public boolean getFlag( int f) { 
        int res = f & statsMask;
        if ( res != 0)
            return true;
        else return false; 
    }

    public void setMask( int mask) { statsMask = mask;}
    /**
     * Each argument acts as a 0 or 1 switch, so (1,0,1,0) gives 1+4 = 5. A value of 2 for avg
     * would instead set the STATS_MIN bit.
     */
    public void setMask( int avg, int min, int max, int std) {
        statsMask = STATS_AVG*avg + STATS_MIN*min + STATS_MAX*max+STATS_STD*std; 
    }
    
    public int getRunTime(){ return runTime;}
    public void setRunTime( int rt){ runTime = rt;}
    
    public int getGenRes() {return genRes;}
    public void setGenRes( int gr) {genRes = gr;}
    
    public int getTimeRes() {return timeRes;}
    public void setTimeRes( int tr) {timeRes = tr;}
    
    /**
     * Fields go in the order read expects, with refreshEval written as 0 or 1. The defaults
     * produce "GAPar: 1000 10 0 15 0 0 0".
     */
    public void write( BufferedWriter writer) throws Exception {
        writer.write("GAPar: ");
        writer.write( iter+" ");
        writer.write( itDebug+" ");
        if (!refreshEval)
            writer.write("0 ");
        else
            writer.write("1 ");
        writer.write( statsMask+" ");
        writer.write( runTime+" ");
        writer.write( genRes+" ");
        writer.write( timeRes+"\n");
        writer.flush();
    }

    /**
     * Exactly eight tokens starting with GAPar: are required, and any nonzero flag value means
     * true. A non-numeric field throws NumberFormatException, and end of input gives a null line,
     * which StringTokenizer rejects.
     */
    public void read( BufferedReader reader) throws Exception{
        int temp;

        String str = reader.readLine();
        StringTokenizer st = new StringTokenizer( str);
        if ( st.countTokens() == 8 && st.nextToken().equals("GAPar:")){
            iter = Integer.parseInt( st.nextToken());
            itDebug = Integer.parseInt( st.nextToken());
            temp = Integer.parseInt( st.nextToken());
            if (temp == 0)
                refreshEval = false;
            else refreshEval = true;
            statsMask = Integer.parseInt( st.nextToken());
            runTime = Integer.parseInt( st.nextToken());
            genRes = Integer.parseInt( st.nextToken());
            timeRes = Integer.parseInt( st.nextToken());
        }else
            throw new Exception("Wrong format: GA Par");
    }

    public void save( String filename) throws Exception{
        FileWriter fileWriter = new FileWriter( filename);
        BufferedWriter writer = new BufferedWriter(fileWriter);
        // Closing in finally releases the file even when writing throws.
        try { write( writer); } finally { writer.close(); }
    }

    /**
     * The writer is flushed by write but not closed, so System.out stays usable afterward.
     */
    public void print () throws Exception{
        PrintWriter printWriter = new PrintWriter(System.out);
        BufferedWriter writer = new BufferedWriter(printWriter);
        write( writer);
    }

    public void load( String filename) throws Exception{
        FileReader fileReader = new FileReader( filename);
        BufferedReader inp = new BufferedReader(fileReader);
        try { read( inp); } finally { inp.close(); }
    }
}
