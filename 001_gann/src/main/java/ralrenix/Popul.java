package ralrenix;

import utils.MatUtils;

/**
 *
 * Class which represents a population of individuals.
 * <p>
 * Almost any method of selection and recombination
 * can be implemented with this class
 *
 * @see Indiv
 *
 */

public class Popul{
	  /** Array of individuals */ 
  protected Indiv[] indivs;
	  /** Number of individuals */ 
  protected int size;
	  /** Number of chromosomes */ 
  protected int sizeIndiv;
	  /** Parameter for genetic operators */ 
  protected OpPar[] opPar;
	  /** Number of operators */ 
  protected int numberOfOperators;
	  /** Statistic data for the population */ 
  protected PopulStats stats;
	  /** Parameter for selection methods */ 
  protected SelectionPar selPar;
	  /** Class of the individuals */ 
  protected String classIndiv;

  /**
   * Leaves every field unset; the instance is usable only after init(...) allocates the arrays, as
   * recombine and selectParents do on their target population.
   */
  public Popul(){
    }

  /**
   * Constructs an empty population of size <code>size</code> with
   * individuals composed of <code>isize</code> chromosomes.
   * @param classIndiv the class name of the individuals. The class Indiv
			    must be defined
   * @param size the size of the population
   * @param isize the size of the individuals
   * @param op the information of the genetic operators
   * @param nops the number of genetic operators
   * @param selpar contains all the parameters for the selection
   *              and replacement strategies
   * @exception Exception if <code>size</code> is not >= 0
   */					  
  public Popul(String classIndiv, int size, int isize, OpPar[] op, int nops, SelectionPar selpar) throws Exception{
    // Delegation allocates the array first, so the loop below can fill every slot.
    this(size, isize, op, nops, selpar);
    this.classIndiv = classIndiv;
    // The named class must extend Indiv and have an accessible no-argument constructor, otherwise
    // the lookup, the instantiation or the cast throws and construction fails.
    Class c = Class.forName(classIndiv);
    for (int i=0; i<size; i++) {
      indivs[i] =(Indiv)c.newInstance();
      indivs[i].init(isize);
    }
  }

  /**
   * Allocates size empty (null) slots without creating any individual; a negative size makes the
   * array allocation throw.
   */
  public Popul(int size, int isize, OpPar[] op, int nops, SelectionPar selpar) throws Exception{
    this.size = size;
    sizeIndiv = isize;
    opPar = op;
    numberOfOperators = nops;
    selPar = selpar;
    classIndiv = classIndiv;
    indivs = new Indiv[size];
    stats = new PopulStats();
  }
	  
  /**
   * Replaces the array and the statistics, dropping any individuals held before; every slot is
   * null until the caller fills it.
   */
  public void init(int size, int isize, OpPar[] op, int nops, SelectionPar selpar) throws Exception{
    this.size = size;
    sizeIndiv = isize;
    opPar = op;
    numberOfOperators = nops;
    selPar = selpar;
    classIndiv = classIndiv;
    indivs = new Indiv[size];
    stats = new PopulStats();
  }
	  

  /**
   * Returns the array of individuals.
   */
  public Indiv[] getIndivs(){
    return indivs;
  }

  /**
   * Sets all the individuals of the population.
   */
  public void setIndivs(Indiv [] inds){
    indivs = inds;
  }

  /**
   * Returns the individual i-th of the population.
   * @param index the index of the desired individual
   */
  public Indiv getIndiv(int index){
    return indivs[index];
  }

  /**
   * Sets the individual i-th of the population.
   * @param i the index of the desired individual
   */
  public void setIndiv(int i, Indiv ind){
    indivs[i] = ind;
  }

  /**
   * Returns the size of the population.
   */
  public int getPopulSize(){
    return size;
  }

  /**
   * Sets the size of the population.
   * <p><b>Note:</b>
   * This will not change the size of the <code>indivs</code>
   * array of the population. To allocate memory for a new population
   * use the method <code>init</code>
   */
  public void setPopulSize(int size){
    this.size = size;
  }

  /**
   * Returns the size of the individuals of the population.
   */
  public int getIndivSize(){
    return sizeIndiv;
  }

  /**
   * Sets the size of the individuals of the population.
   * <p><b>Note:</b>
   * This will not change the size of the individuals of the population.
   * To allocate memory for a new population
   * use the method <code>init</code>
   */
  public void setIndivSize(int isize){
    sizeIndiv = isize;
  }

  /**
   * Returns the information of the genetic operators.
   */
  public OpPar[] getOperPar(){
    return opPar;
  }

  /**
   * Returns the information of the operator i.
   */
  public OpPar getOperPar(int i){
    return opPar[i];
  }

  /**
   * Sets the information of the genetic operators.
   */
  public void setOperPar(OpPar[] op){
    opPar = op;
  }

  /**
   * Returns the number of genetic operators.
   */
  public int getNumberOfOperators(){
    return numberOfOperators;
  }

  /**
   * Sets the number of genetic operators.
   * @param n the number of genetic operators
   */
  public void setNumberOfOperators(int n){
    numberOfOperators = n;
  }

  /**
   * Returns the population statistics.
   */
  public PopulStats getPopulStats(){
    return stats;
  }

  /**
   * Sets the population statistics with <code>ps</code>.
   */
  public void setPopulStats(PopulStats ps){
    stats =ps;
  }

  /**
   * Returns the parameters for the selection.
   */
  public SelectionPar getSelPar(){
    return selPar;
  }

  /**
   * Sets the information for the selection with <code>sp</code>.
   */
  public void setSelPar(SelectionPar sp){
    selPar = sp;
  }

  /**
   * Reads only the first size slots, so each must hold an individual and size must not exceed the
   * array length.
   */
  public double [] getFitnesses(){
    double [] res = new double[size];

    for(int i=0; i<size; i++)
      res[i] = indivs[i].getFitness();
    return res;
  }


/**
 * Initializes all the individuals of the population.
 * @see #initRandom
 */
  public void init(){
    this.initRandom();
  }

/**
 * Initializes all the individuals of the population randomly.
 * @see #init
 */
  public void initRandom(){

    for(int i=0;i < size; i++){
      indivs[i].initRandom();
    }
  }

  /**
   * Fills the new population with individuals generated using
   * the genetic operators.
   * @param offspring is the new generated population
   * @exception Exception if sum of the percentages of th operators is greatear o
   *			  smaller than 1
   * @see #selectParents
   */
  public void recombine(Popul offspring) throws Exception{
    double[] prob = new double[numberOfOperators];
    double f = 0;
    int np = 0, ns=0;
    int numpar = selPar.getNumParents();

    // The offspring is resized to the offspring rate, so its earlier contents are discarded.
    offspring.init(selPar.getOffspringRate(),sizeIndiv, opPar, numberOfOperators, selPar);

	// cumulative probabilities for roulette wheel selection
    for(int i = 0; i < numberOfOperators; i++){
      f += opPar[i].getProbability();
      prob[i] = f;
    }
    // The shares must sum to 1 within 0.0001; 0.5 + 0.5 passes, while 0.3 + 0.3 + 0.3 = 0.9
    // throws.
    if(f <= 0.9999 || f >= 1.0001)
      throw new Exception("Popul: sum of operator percentages not 100%");
 // roulette wheel selection
    while(ns < selPar.getOffspringRate()){
      // Picks the first operator whose cumulative share reaches f; with shares 0.5 and 0.5, prob
      // is {0.5, 1.0} and f = 0.7 selects operator 1. The last operator also takes any rounding
      // remainder.
      f = Math.random();
      int i = 0;
      while((i < numberOfOperators - 1) && (prob[i] < f)) i++;

      int out = opPar[i].getOut();
      int in = opPar[i].getIn();
      int size;
      if((ns+out) > (selPar.getOffspringRate())) size =(selPar.getOffspringRate()-ns);
      else size = out;
      Indiv[] p = new Indiv[in];
 // fill the "in" parents
      int j = 0;
      // Parents are taken in a ring starting at np and wrapping at numpar, so successive operator
      // calls use successive parents; with numpar = 2, np = 3 and in = 2 the parents are indexes 1
      // and 0. This population must hold at least numpar individuals.
      int k = np;
      while(j < in){
        p[j] = indivs[k%numpar];
        j++;
        k++;
      }
 // create indivs with the operator "i"
      Indiv[] newindivs = p[0].Operator(p, in, out, opPar[i]);
// insert the individuals which survive
      for(int cont=ns; (cont < (ns + out)) && (cont < (selPar.getOffspringRate())); cont++){
        offspring.indivs[cont] = newindivs[cont - ns];
      }
      // ns advances by the whole out even when the insert loop stopped at the offspring rate,
      // which ends the outer loop; with a rate of 5, ns = 4 and out = 2 only one new individual is
      // stored.
      ns += out;
      np += in;
    }
  }

  /**
   * Fills the new population with individuals generated using
   * the genetic operators.
   * @param selIndivs is the set of indexes of the individuals which
   *  will be in the parents population
   * @param offspring is the new generated population
   * @exception Exception if sum of the percentages of th operators is greatear o
   *			  smaller than 1
   * @see #selectParents
   */
  public void recombineIndivs(int[] selIndivs, Popul offspring) throws Exception{
    double[] prob = new double[numberOfOperators];
    double f = 0;

    // Each entry of selIndivs writes offspring slot k, so selIndivs.length must not exceed the
    // offspring rate, and only the first individual each operator call returns is kept.
    offspring.init(selPar.getOffspringRate(),sizeIndiv,opPar,numberOfOperators,selPar);

	// cumulative probabilities for roulette wheel selection
    for (int i = 0; i < numberOfOperators; i++) {
      f += opPar[i].getProbability();
      prob[i] = f;
    }
    if (f <= 0.9999 || f >= 1.0001)
      throw new Exception("Popul: sum of operator percentages not 100%");
 // roulette wheel selection
    for (int k=0; k<selIndivs.length; k++){  // apply to each indiv.
      f = Math.random();
      int i = 0;
      while((i < numberOfOperators - 1) && (prob[i] < f)) i++;

      int out = opPar[i].getOut();
      int in = opPar[i].getIn();
      Indiv[] p = new Indiv[in];
 // fill the "in" parents
      p[0] = indivs[selIndivs[k]];
      // The extra in-1 parents come from a duplicate-free random draw over the whole population,
      // which does not exclude selIndivs[k].
      if (in > 1) {
        // select in-1 random indexes without repetitions
        int[] res = selection(4, in-1, false);
        for (int j=1; j < in; j++)
          p[j] = indivs[res[j-1]];
      }
 // create indivs with the operator "i"
      Indiv[] newindivs = p[0].Operator(p, in, out, opPar[i]);
// insert the individuals which survive
      offspring.indivs[k] = newindivs[0];
    }
  }

  /**
   * Fills an array of index of the population which have been choosen
   * for reproduction.<p>
   * The criterion and number of individuals are taken from <code>selPar</code>
   * @return the array of index of choosen individuals
   * @see SelectionPar
   */
  public int[] selectDEParents() throws Exception{
    int[] res;

    // Parents are drawn without duplicates, so getNumParents() must not exceed the population
    // size.
    res = selection(selPar.getSelMet(), selPar.getNumParents(),false);
    return res;
  }

  /**
   * Fills a new population with the individuals choosen for reproduction.<p>
   * The criterion and number of parents are taken from <code>selPar</code>
   * @param parents represents the new population which will have the
   * parents.
   * The size of the new population will be <code>selPar.getNumParents()</code>
   * @see SelectionPar
   */
  public void selectParents(Popul parents) throws Exception{
    int numpar = selPar.getNumParents();
    parents.init(numpar,sizeIndiv,opPar,numberOfOperators,selPar);

    // Slots receive references to this population's individuals, not copies, so changing a parent
    // in place also changes the member here.
    int[] res = selection(selPar.getSelMet(), numpar, selPar.getMultOffspring());
    for(int i=0; i < numpar; i++)
      parents.indivs[i] = this.indivs[res[i]];
  }

  /**
   * Fills <code>this</code> population with the new (sons) population
   * according to with the individuals choosen for substitution.<p>
   * The criterion and number of parents are taken from <code>selPar</code>
   * and <code>sons.selPar</code>
   * @param sons is the new population to insert into <b>this</b> population.
   * The size of <code>sons</code> must be equal or greater than
   * <code>selPar.getSubstRate()</code>.
   * @see SelectionPar
   */
  public void selectSurvivors(Popul sons) throws Exception{
    int[] elit = null;

    // The best getElitismValue() individuals, found by determSelection, are kept unconditionally.
    if(selPar.getElitismValue()>0)
      elit = determSelection(selPar.getElitismValue(),false);

    // Survivors besides the elite: with size 10, a substitution rate of 4 and elitism 2, four are
    // kept here and the other four slots are replaced. The elite indexes are passed as the
    // excluded set, which only the stochastic and random methods consult.
    int[] tostay = selection(selPar.getSelMet(), size-selPar.getSubstRate()-selPar.getElitismValue(), false, selPar.getElitismValue(), elit);
    // Draws from the sons with their own selection parameters; sons must hold at least
    // getSubstRate() individuals or the selection throws.
    int[] toenter = sons.selection(sons.selPar.getSelMet(), selPar.getSubstRate());

    int k = 0;
    // Fills, in index order, every slot that is neither kept nor elite, stopping after
    // getSubstRate() replacements.
    for(int j=0; j < size && k != selPar.getSubstRate(); j++){
      if(!MatUtils.is_in(tostay,j) && !MatUtils.is_in(elit,j)){
        indivs[j] = sons.indivs[toenter[k]];
        k++;
      }
    }
  }

  /**
   * Fills <code>this</code> population with the new (sons) population
   * according to with the individuals choosen for substitution in a
   * differential evolution model.<p>
   * The criterion are taken from <code>selPar</code>
   * and <code>sons.selPar</code>
   * The number of parents is <code>sel.length</code>
   * @param sel are the indexes of individuals to replace
   * @param sons is the new population to insert into <b>this</b> population.
   * The size of <code>sons</code> must be equal or greater than
   * <code>sel.length</code>.
   * @see SelectionPar
   */
  public void selectDESurvivors(int[] sel, Popul sons) throws Exception{
      for(int k=0; k < sel.length; k++){
        int j = sel[k];
        // Son k competes only with indivs[sel[k]]: type 0 keeps the higher fitness, type 1 the
        // lower; ties and other type values keep the current individual.
        if((selPar.getType()==0 &&
          sons.indivs[k].getFitness() > indivs[j].getFitness() ) ||
         (selPar.getType()==1 &&
          sons.indivs[k].getFitness() < indivs[j].getFitness() ))
          indivs[j] = sons.indivs[k];
    }
  }

  // from array of parents
  private int[] selection(int selmet, int n)
         throws Exception{
    return selection(selmet, n, false, 0, null);
  }

  // from array of parents for multioffspring
  private int[] selection(int selmet, int n, boolean dups)
         throws Exception{
    return selection(selmet, n, dups, 0, null);
  }

  //from all the population
  private int[] selection(int selmet, int n, boolean dups, int nrest, int[] rest)
         throws Exception{
    int[] res=null;
    // Without duplicates the requested count plus the excluded count cannot exceed the population
    // size.
    if((n+nrest) > size && !dups)
      throw new Exception("Popul: Selection too large");

    // A non-positive count returns null, not an empty array.
    if(n<=0) return res;
    else{
    // select all individuals of the population
      if(!dups && size==n){
	res = new int[n];
	for(int i=0; i < n; i++)
	  res[i]=i;
	return res;
      }
      // Tournament ignores dups and the excluded set; a method number outside 0 to 4 leaves the
      // result null.
      switch(selmet){
	case 0: // deterministic
	  if(dups)
	    throw new Exception("Popul: Selection method not implemented");
	  res = determSelection(n,dups);
	  break;
	case 1: // Stochastic, Roulette Wheel
	case 2: // Stochastic, SUS
	  res = stocSelection(n,selmet,dups,nrest,rest);
	  break;
	case 3: // Tournment
	  res = tournmentSelection(selPar.getK(),n);
	  break;
	case 4: //random
	  res = randomSelection(n,dups,nrest,rest);
      }
    }
    return res;
  }

  private int[] determSelection(int n, boolean dups)
                throws Exception{
    int i;
    int [] rank;
    int[] res=null;

    if(n<=0) return res;
    else{
      if(dups)
	throw new Exception("Popul: Selection method not implemented");
      else{
	res = new int[n];
	// Type 1 ranks the lowest fitness first, otherwise the highest; the rank builders order ties
	// randomly.
	if(selPar.getType()==1)//select min
	  rank = createAscRank();
	else // select max
	  rank = createDescRank();

        for(i=0; i < n; i++)
	  res[i]=rank[i];
      }
    }
    return res;
  }

  private int[] randomSelection(int n, boolean dups, int nrest, int[] rest)
                throws Exception{
    int k;
    int[] res=null;
    int aux=0;

    if(n<=0) return res;
    else{
      res = new int[n];
      if(dups){
	for(k=0; k < n; k++){
	 // Draws repeat until one falls outside rest, so the same index may appear more than once in
	 // the result.
	 do{
	   res[k] = MatUtils.irandom(size-1);
	 }while(MatUtils.is_in(rest,res[k]));
	}
      }else{ // No dups allowed
	int[] perm = MatUtils.give_rand_perm(size-1);
	k = 0;

	// Walks the permutation in order, skipping indexes in rest, so each value is used at most
	// once; the k < size bound stops the walk after size entries.
	for(int v=0; v < n && k < size; v++){
	  do{
	    aux = perm[k];
	    k++;
	  }while(MatUtils.is_in(rest,aux));
        res[v]=aux;
        }
      }
    }
    return res;
  }

  private int[] stocSelection(int n, int selmet, boolean dups, int nrest, int[] rest)
                throws Exception{
    int i,sel=0;
    int aux;
    int [] res;
    double max,min,avg,delta,a=0,b=0;

    if(n<=0) return null;
    else{
      res = new int[n];
      // With rank fitness (fitval 2) the raw fitness is not copied, so fa stays all zero until a
      // scheme below fills it.
      double [] fa = new double[size];

      // first take the fitness
      if(selPar.getFitval()!=2) // fitval!=Rank
        for(i=0; i < size; i++)
	  fa[i] = indivs[i].getFitness();

      // now modifies the fitness according with the minimization scheme
      if(selPar.getType()==1)// select min
	switch(selPar.getMinSch()){
	  case 0://inversion
	    // A larger fitness gets a smaller weight; a fitness of zero gives an infinite weight.
	    for(i=0; i < size; i++) fa[i] = 1/fa[i];
	    break;
	  case 1://subtraction
	    max = MatUtils.maxarr(fa);
	    // Fitness {1, 3, 5} becomes {4, 2, 0}, so the worst individual gets no weight.
	    for(i=0; i < size; i++) fa[i] = max - fa[i];
	    break;
	  case 2://rank
	    int rank[] = createDescRank();
	    // The weight is the position in the descending ranking: fitness {1, 5, 3, 2} gives weights
	    // {3, 0, 1, 2}.
	    for(i=0; i < size; i++) fa[i] = MatUtils.pos_in_arr(rank,i);
	    break;
	}
      // now takes account for the fitness scheme
      switch(selPar.getFitval()){

	// no fitness scaling is used

	case 1: // Linear fitness scaling
	  max = MatUtils.maxarr(fa);
	  min = MatUtils.minarr(fa);
	  avg = MatUtils.avgarr(fa);
	  delta = max - avg;
	  // Keeps the average at avg and maps the maximum to 2*avg when that leaves the minimum
	  // non-negative; {2, 2, 5} gives a = 1.5, b = -1.5 and {1.5, 1.5, 6}. Otherwise the same
	  // slope is used and the minimum maps to 0: {1, 2, 3} gives {0, 2, 4}. When all weights are
	  // equal, delta is 0 and the factors are not finite.
	  if(min > (2*avg - max)){
	    a = avg/delta;
	    b = avg*(max-(2*avg))/delta;
	  }else{
	    a = avg/delta;
	    b = -min*avg/delta;
	  }
	  for(i=0; i < size; i++){
	    fa[i] = fa[i]*a + b;
	    // Clamps weights that the scaling pushed below zero.
	    if (fa[i] < 0) fa[i] = 0;
	  }
	  break;
	case 2: // Rank fitness
	  // Only maximisation is ranked here; for minimisation the weights come from the minimisation
	  // scheme alone. The ascending rank gives the worst 1 and the best size: fitness {1, 5, 3, 2}
	  // gives {1, 4, 3, 2}.
	  if(selPar.getType()==0){
             int [] rank = createAscRank();
             for(i=0; i < size; i++) fa[i] = MatUtils.pos_in_arr(rank,i)+1;
	  }
	break;
      }// end of fitval switch
      switch(selmet){
	case 2: // SUS

	  if(dups){
	    // repeated roulette spins, skipping the restricted indexes
	    while(sel < n){
	      aux = wheelRoulete(fa);
	      if(!MatUtils.is_in(rest,aux)){
	        res[sel] = aux;
	        sel++;
	      }
	    }
	  }else{
	    // Distinct picks; n plus the excluded count must not exceed the population size.
	    res = noDupsRouleteWheel(fa,n, rest);
	  }
	  break;

	case 1: // Roulete Wheel
	  // Method 1 never returns a selection, since both branches throw.
	  if (dups) throw new Exception("Popul: Selection method not implemented");
	  else
	    throw new Exception("Popul: Selection method not possible");
           // used for replacement, if existe repetitions, then
           // less than n individuals survive!!
	default:
	  throw new Exception("Popul: Selection method not implemented");
      }
    }
    return res;
  }// end stocSelection

  private int wheelRoulete(double a[]){
    int size =  a.length;
    double sum = 0,f = Math.random();
    double acum = 0;
    int k = 0;

    // Picks the first index whose cumulative share exceeds f, with the last index taking any
    // rounding remainder. If every weight is zero the shares are NaN, the loop never runs and
    // index 0 is returned.
    for(int i=0; i<size; i++) sum += a[i];

    acum = a[0]/sum;
    while((acum <= f) && (k<(size-1))){
      k++;
      acum += a[k]/sum;
    }
    return k;
  }// end wheel rulete

/* Roulete Whell using SUS scheme, and without duplicates
   This scheme is also implemented to select distinct
   parents for a multi-offspring creation
   n    can be the size of this population, and used
	for selecting distinct parents
   rest return the index selected in previous runs
	of this function, this index are considered also
	to be part of the distinct set of individuals,
	typically used to select distinct j parents in
	a multioffspring creation
	Note: n+size(rest) must be < size
   return an array of "distinct" roulete selected indexes
*/

  private int[] noDupsRouleteWheel(double a[], int n, int rest[]){
    int i,j,k=0,sz=a.length;
    double f;
    double acum;
    int nrest=0;
    if(rest!=null) nrest = rest.length;
    int s = sz-nrest;
    double sum=0,aux[] = new double[s];
    int [] res = new int[n],vals = new int[s];

    // Copies the weights not in rest into aux, with vals holding their original indexes, so the
    // draws below see only allowed entries.
    if(nrest>0){
      for(i=0; i < sz; i++){
	if(!MatUtils.is_in(rest,i)){
	  vals[k] = i;
	  aux[k] = a[i];
	  sum += aux[k]; k++;
	}
      }
    }else{
      for(i=0; i < sz; i++){
	aux[i] = a[i];
	sum += aux[i];
	vals[i] = i;
      }
    }
    for(j=0; j<n; j++){
      f = Math.random();
      k = 0;
      acum = aux[0]/sum;
      // At draw j only the first s-j entries of aux are still available.
      while ((acum <= f) && (k < (s-j-1))){
	k++;
	acum += aux[k]/sum;
      }
      res[j] = vals[k];
      // After each pick but the last, its weight leaves the sum and the tail shifts left; with
      // weights {1, 2, 3}, picking index 1 leaves aux {1, 3}, vals {0, 2} and sum 4.
      if(j<(n-1)){
	sum -= aux[k];
	for(i = k; i < (s-j-1); i++){aux[i] = aux[i+1]; vals[i] = vals[i+1]; }
      }
    }

    return res;
  }

  private int[] createDescRank() {
    int arr[] = new int[size];
    int temp;
    double f;

    for(int a=0; a<size; a++) arr[a] = a;

    // Exchange sort of the index array by descending fitness, so fitness {1, 5, 3, 2} gives {1, 2,
    // 3, 0}. Equal fitnesses are swapped with probability 0.5, so ties come out in random order;
    // the sort takes about size²/2 comparisons.
    for(int i = 0 ; i < size-1; i++)
      for(int k = i+1 ; k < size; k++){
        if(indivs[arr[k]].getFitness() > indivs[arr[i]].getFitness()){
          temp = arr[k];
          arr[k] = arr[i];
          arr[i] = temp;
        }else if (indivs[arr[k]].getFitness() == indivs[arr[i]].getFitness()){
                   f = Math.random();
                   if(f<0.5){ temp = arr[k]; arr[k] = arr[i]; arr[i] = temp; }
        }
      }
     return arr;
  }

  private int[] createAscRank() {
    int arr[] = new int[size];
    int temp;
    double f;

    for(int a=0; a<size; a++) arr[a] = a;

    // Same exchange sort in ascending order: fitness {1, 5, 3, 2} gives {0, 3, 2, 1}.
    for(int i = 0 ; i < size-1; i++)
      for(int k = i+1 ; k < size; k++){
        if(indivs[arr[k]].getFitness() < indivs[arr[i]].getFitness()){
          temp = arr[k];
          arr[k] = arr[i];
          arr[i] = temp;
        }else if (indivs[arr[k]].getFitness() == indivs[arr[i]].getFitness()){
                   f = Math.random();
                   if(f<0.5){ temp = arr[k]; arr[k] = arr[i]; arr[i] = temp; }
        }
      }
     return arr;
  }

  private int[] tournmentSelection(int k, int s){
    int n=size, better, temp;
    int popul[] = new int[size];
    int res[] = new int[s];

    for(int i=0; i<n; i++) popul[i]=i;

    for(int i=0; i<s; i++){
      // Each round compares one starting draw with k more, all taken with replacement from the
      // first n entries of popul, which hold the indexes still available.
      better = popul[MatUtils.irandom(n-1)];
      for(int j=0; j<k; j++){
        temp = popul[MatUtils.irandom(n-1)];
        // Type 1 favours the lower fitness, otherwise the higher; ties keep the current best.
        if(this.selPar.getType()==1){
	  if(indivs[temp].getFitness() < indivs[better].getFitness())
	    better = temp;
        }else{
          if(indivs[temp].getFitness() > indivs[better].getFitness())
	    better = temp;
        }
      }
    res[i] = better;
    // The winner's slot takes the last available index and the pool shrinks, so results are
    // distinct and s must not exceed size.
    popul[MatUtils.pos_in_arr(popul, better)] = popul[n-1];
    n--;
    }
    return res;
  }

  public static void main(String argms[]){

    try{
    final int popsize=4;
    OpPar op1 = new OpPar(OpPar.ONE_PT,0.5);
    OpPar op2 = new OpPar(OpPar.MUT_BIN,0.5);
    OpPar []ops = new OpPar[2];
    ops[0]=op1; ops[1]=op2;
    SelectionPar sp = new SelectionPar(popsize);
    sp.setNumParents(2);

    Popul p = new Popul("ralrenix.BBRIndiv", popsize, 5, ops,2,sp);
     p.init();
     // Fixed fitness values 1, 5, 3, 2 make the selected parents easy to check against the
     // printout.
     p.indivs[0].setFitness(1);
     p.indivs[1].setFitness(5);
     p.indivs[2].setFitness(3);
     p.indivs[3].setFitness(2);

     Popul parents = new Popul();
     p.selectParents(parents);
     Popul news = new Popul();
     parents.recombine(news);

     p.indivs[0].print();
     p.indivs[1].print();
     p.indivs[2].print();
     p.indivs[3].print();

     parents.indivs[0].print();
     parents.indivs[1].print();

     news.indivs[0].print();
     news.indivs[1].print();
     news.indivs[2].print();

    }catch(Exception e){
      e.printStackTrace();
    }
  }
}
