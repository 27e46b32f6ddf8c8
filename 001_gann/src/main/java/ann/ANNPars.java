/*
 * Holds the training settings for a network: the training algorithm code, four algorithm
 * parameters, seven early-stopping values, seven case-handling values, K and an error object. The
 * no-argument constructor fills in defaults, and the other constructor and setAlg then set the
 * second algorithm parameter to match the chosen algorithm. Getters return the arrays themselves,
 * so a caller that changes a returned array changes these settings.
 */
package ann;

import java.io.Serializable;

public class ANNPars implements Serializable{
protected int train_alg, K;
protected int[] cpar;
protected double[] algpar, early;
protected utils.Error e = new utils.Error(3);

public ANNPars() {
    int emethod,empar,test,shuffle,jitter,samples,allrandom;
    int minep,maxep,strip,maxtime;
    double alfa,pklimit,minerr;

    //Default Values
    train_alg = 5;
    algpar = new double[4];
    algpar[0] = 0.1;
    algpar[1] = 50.0;
    algpar[2] = 0.0;
    algpar[3] = 0.0;

    
    // Slot layout: 0 minimum epochs, 1 maximum epochs, 2 strip, 3 alfa, 4 pklimit, 5 maximum time,
    // 6 minimum error. The named setters below write these same slots.
    early = new double[7];
    minep = 0; // 0
    maxep = 1000; // 1000
    strip = 5;  // 5 
    alfa = 25.0; //25
    pklimit = 0.01; // 0.01
    maxtime = Integer.MAX_VALUE; // Integer.MAX_VALUE
    minerr = -1.0;
    early[0] = minep;
    early[1] = maxep;
    early[2] = strip;
    early[3] = alfa;
    early[4] = pklimit;
    early[5] = maxtime;
    early[6] = minerr;
	
    K = 0;

    // Slot layout: 0 emethod (a Cases constant, None by default), 1 test, 2 empar, 3 shuffle, 4
    // jitter, 5 allrandom, 6 samples.
    cpar = new int[7];
    emethod = Cases.None;
    test = 0;
    empar = 0; 
    shuffle = 0; //0
    jitter = 0;
    allrandom = 0;
    samples = 10; // 10
    cpar[0] = emethod;
    cpar[1] = test;
    cpar[2] = empar;
    cpar[3] = shuffle;
    cpar[4] = jitter;
    cpar[5] = allrandom;
    cpar[6] = samples;
 }

public ANNPars(int alg) {
    this();

    train_alg = alg;

    // second algorithm parameter depends on the training algorithm
    if(alg == 5) {
	algpar[1] = 50.0;
    }
    else
      if(alg == 4) {
	algpar[1] = 1.75;
      }
      else {
	algpar[1] = 0.0;
      }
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

public double[] getEarly() {
    return early;
 }

public int getK() {
    return K;
}

/**
 * Keeps algpar[1] in step with the algorithm, as the one-argument constructor does: 5 gives 50.0,
 * 4 gives 1.75 and any other code gives 0.0. An array passed to setAlgPar must therefore have at
 * least two slots.
 */
public void setAlg(int alg) {
    train_alg = alg;

    if(alg == 5){
	algpar[1] = 50.0;
    }
    else
      if(alg == 4) {
	algpar[1] = 1.75;
    }
    else{ 
	algpar[1] = 0.0;
    }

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

public void setEarly(double[] er) {
    early = er;
}

public void setK(int k) {
    K = k; 
}

public void setMinEpochs(int mep) {
    early[0] = mep;
}

public int getMaxEpochs() {
    return (int)early[1];
}

public void setMaxEpochs(int maxep) {
    early[1] = maxep;
}

public void setStrip(int s) {
    early[2] = s;
 }

public void setAlfa(double a) {
    early[3] = a;
 }

public void setPklimit(double pkl) {
    early[4] = pkl;
}

/**
 * Integer.MAX_VALUE converts to double exactly, so the default maximum time comes back unchanged
 * through this cast.
 */
public int getMaxTime() {
    return (int)early[5];
}

public void setMaxTime(int mt) {
    early[5] = mt;
 }

public void setEmethod(int em) {
    cpar[0] = em;
}

public void setEMPar(int em) {
    cpar[2] = em;
}
}
