/*
 * Records the settings and results of one trained network. It keeps the same algorithm,
 * early-stopping and case-handling arrays as ANNPars, plus training statistics, a topology number
 * and two three-level integer matrices for the training and test sets. Its defaults differ from
 * ANNPars: K starts equal to the strip value, and the evaluation method is Cases.Alltr instead of
 * None. Every setter stores the given reference directly.
 */
package ann;

import java.io.Serializable;

public class ANNStats implements Serializable{
    protected TrainStats ts;
    protected int train_alg, K;
    protected double[] algpar, early;
    protected utils.Error e = new utils.Error(3);
    protected int[] cpar;
    protected int topology;
    int[][][] mtr, mts; // mtr = matrix tr, mts = matrix ts

   
    public ANNStats() {
	int emethod,empar,test,shuffle,jitter, samples,allrandom;
	int	minep,maxep,strip,maxtime;
	double alfa,pklimit,minerr;

	// Starts each of the three error values at the error object's worst value until real training
	// statistics are set.
	ts = new TrainStats(0,0,e.worst(),e.worst(),e.worst());

	//Default Values
	train_alg = 5;
	algpar = new double[4];
	algpar[0] = 0.1;
	algpar[1] = 50.0;
	algpar[2] = 0.0;
	algpar[3] = 0.0;

	early = new double[7];
	minep = 0;
	maxep = 1000;
	strip = 5;
	alfa = 25.0;
	pklimit = 0.01;
	maxtime = Integer.MAX_VALUE;
	minerr = -1.0;
	early[0] = minep;
	early[1] = maxep;
	early[2] = strip;
	early[3] = alfa;
	early[4] = pklimit;
	early[5] = maxtime;
	early[6] = minerr;
	
        K = strip;
	// -1 marks that no topology has been assigned yet; mtr and mts likewise stay null until their
	// setters run.
	topology = -1;

	cpar = new int[7];
	emethod = Cases.Alltr;
	test = 0;
	empar = 0; 
	shuffle = 0;
	jitter = 0;
	allrandom = 0;
	samples = 10;
	cpar[0] = emethod;
	cpar[1] = test;
	cpar[2] = empar;
	cpar[3] = shuffle;
	cpar[4] = jitter;
	cpar[5] = allrandom;
	cpar[6] = samples;
    }

    public int getTopology() {
	return topology;
    }
    
    public int getAlg() {
	return train_alg;
    }
    
    public double[] getAlgPar() {
	return algpar;
    }

    public int[] getCpar() {
	return cpar;
    }
    
    public utils.Error getError() {
	return e;
    }
    
    public TrainStats getTrainStats() {
	return ts;
    }
    
    public double[] getEarly() {
	return early;
    }
    
    public int getK() {
	return K;
    }
    
    public int[][][] getMatrixTr() {
	return mtr;
    }
    
    public int[][][] getMatrixTs() {
	return mts;
    }
    
    public void setTopology(int t) {
	topology = t;
    }
    
    public void setAlg(int alg) {
	train_alg = alg;
    }
    
    public void setAlgPar(double[] par) {
	algpar = par;
    }

    public void setCpar(int[] cp) {
	cpar = cp;
    }
    
    public void setError(utils.Error err) {
	e = err;
    }
    
    public void setTrainStats(TrainStats t) {
	ts = t;
    }
    
    public void setEarly(double[] er) {
	early = er;
    }
    
    public void setK(int k) {
	K = k;
    }
    
    public void setMatrixTr(int[][][] Mtr) {
	mtr = Mtr;
    }
    
    public void setMatrixTs(int[][][] Mts) {
	mts = Mts;
    }
    
}
