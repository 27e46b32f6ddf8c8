/*
 * Models a candidate solution whose genes are doubles, with a lower and an upper limit that bound
 * random initialisation, random-reset mutation and the spread of perturbation mutation. Variation
 * runs through Operator, which reads an operator code from OpPar and dispatches to one of five
 * two-parent crossovers or six one-parent mutations. Each variation writes fresh offspring built
 * with allocate into the result array, and that allocation copies the parent's limits. The read
 * and write methods share a two-line text format: a header line with representation, size, fitness
 * and both limits, then one line of genes.
 */
package ralrenix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.StringTokenizer;

import utils.MatUtils;

/* Individual with real-valued genes bounded by a lower and an upper limit */
public class FBRIndiv extends Indiv {

    /**
     * Limits of the gene range; the no-argument constructor leaves both at 0.0 until read, init or
     * the setters assign them.
     */
    double lowerLimit, upperLimit;

    public FBRIndiv() {
    }

    public FBRIndiv(int size) {
        // The value 2 passed up matches the representation code that read insists on.
        super(size, 2);
        genes = new double [size];
        lowerLimit = 0.0;
        upperLimit = 1.0;
    }

    public FBRIndiv(int size, double ll, double ul) {
        super(size, 2);
        genes = new double [size];
        lowerLimit = ll;
        upperLimit = ul;
    }

    // Initialisation
    public void init(int size) {
        // Resets the limits to the unit interval, discarding any earlier bounds, and replaces the
        // gene array with a zero-filled one of the new size.
        this.size = size;
        genes = new double [size];
        lowerLimit = 0.0;
        upperLimit = 1.0;
    }

    public Indiv allocate() {
        // Produces an empty offspring of the same length and bounds; Java fills its genes with
        // 0.0, so every operator overwrites every position it keeps.
        return new FBRIndiv(this.size, this.lowerLimit, this.upperLimit);
    }

    public Indiv allocate(int s) {
        return new FBRIndiv(s, this.lowerLimit, this.upperLimit);
    }

    public double getGene(int index) {
        return ((double[])genes)[index];
    }

    public double[] getGenes() {
        return (double[])genes;
    }

    public void setGene(int index, double g) {
        ((double[])genes)[index]=g;
    }

    public void setGenes(double g[]) {
        // Stores the caller's array itself without copying it, and leaves size unchanged, so
        // callers must keep size equal to the array length.
        genes = g;
    }

    public void setLL(double ll) {
        lowerLimit = ll;
    }

    public double getLL() {
        return lowerLimit;
    }

    public void setUL(double ul) {
        upperLimit = ul;
    }

    public double getUL() {
        return upperLimit;
    }

    // Disk read - real value
    public void read(BufferedReader reader) throws Exception {
        String line = reader.readLine();
        StringTokenizer tokenizer = new StringTokenizer(line);

        // Header must hold exactly five tokens: representation, size, fitness, lower limit, upper
        // limit.
        if(tokenizer.countTokens() != 5) {
            throw new Exception("Wrong format: FBRIndiv");
        }

        if(Integer.parseInt(tokenizer.nextToken()) != 2) {
            throw new Exception("Wrong representation value: FBRIndiv");
        } else {
            setRep(2);
        }

        // size
        setSize(Integer.parseInt(tokenizer.nextToken()));

        // fitness
        setFitness(Double.valueOf(tokenizer.nextToken()));

        // lowerlimit
        setLL(Double.valueOf(tokenizer.nextToken()));

        // upperlimit
        setUL(Double.valueOf(tokenizer.nextToken()));

        // genes
        line = reader.readLine();
        tokenizer = new StringTokenizer(line);
        // The gene line must have exactly size tokens; a short or long line aborts before any gene
        // is replaced.
        if(tokenizer.countTokens() != getSize()) {
            throw new Exception("Wrong format (Number of genes dif. from size: FBRIndiv");
        } else {
            genes=new double[getSize()];
            for(int i=0; i < getSize(); i++) {
                setGene(i, Double.valueOf(tokenizer.nextToken()));
            }
        }
    }

    // Disk write - real value
    public void write(BufferedWriter writer) throws Exception {
        // representation
        writer.write(getRep()+" ");

        // size
        writer.write(getSize()+" ");

        // fitness
        writer.write(getFitness()+" ");

        // lowerlimit
        writer.write(getLL()+" ");

        // upperlimit
        writer.write(getUL()+"\n");

        // genes
        for(int i=0; i < size; i++) {
            // Writes size genes, each followed by a space, so the line ends with a trailing blank
            // that StringTokenizer ignores when read back.
            writer.write(getGene(i)+" ");
        }
        writer.write("\n");

        writer.flush();
    }

    // Compare another chromo - true if both are equal
    public boolean equals(Indiv ind) {
        boolean res = true;
        int i;

        // Representation and size must match before genes are compared; the cast below relies on
        // the representation check to guarantee a real-valued individual.
        if((this.getRep() == ind.getRep()) && (this.getSize() == ind.getSize())) {
            for(i=0; (i < this.size)&&(res); i++) {
                // Genes are compared with exact floating-point inequality, so a NaN gene makes two
                // otherwise identical individuals unequal.
                if(this.getGene(i) != ((FBRIndiv)ind).getGene(i)) {
                    res = false;
                }
            }
        } else {
            res = false;
        }
        return res;
    }

    public void initRandom() {
        for(int i=0; i<size; i++) {
            // Math.random lies in [0,1), so each gene falls in [lowerLimit, upperLimit); for
            // limits -1 and 3 and a draw of 0.5, the gene is 1.0.
            setGene(i, lowerLimit+(upperLimit-lowerLimit)*Math.random());
        }
    }

    // General Operator - response always as array
    public Indiv[] Operator(Indiv[] parents, int in, int out, OpPar pars) throws Exception {
        // The array is created as FBRIndiv[] so the downcasts below succeed; crossovers fill two
        // slots and mutations one, so out must be at least 2 or 1 respectively.
        Indiv res[] = new FBRIndiv[out];
        switch (pars.getOperator()) {
            // Crossovers: one point, two point, uniform
            case OpPar.ONE_PT:
                this.onePtCrossover((FBRIndiv)parents[0], (FBRIndiv)parents[1], (FBRIndiv[])res);
                break;
            case OpPar.TWO_PT:
                this.twoPtCrossover((FBRIndiv)parents[0], (FBRIndiv)parents[1], (FBRIndiv[])res);
                break;
            case OpPar.UNIF:
                this.uniformCrossover((FBRIndiv)parents[0], (FBRIndiv)parents[1], (FBRIndiv[])res);
                break;
            // Crossovers: aritmethic, sum
            case OpPar.ARIT_CX:
                this.aritmethicCrossover((FBRIndiv)parents[0], (FBRIndiv)parents[1], (FBRIndiv[])res);
                break;
            case OpPar.SUM_CX:
                this.sumCrossover((FBRIndiv)parents[0], (FBRIndiv)parents[1], (FBRIndiv[])res);
                break;
            // Mutations: pert, mult, rand, cauchy
            case OpPar.MUT_PERT:
                this.mutatePert((FBRIndiv)parents[0], (FBRIndiv[])res, pars);
                break;
            case OpPar.MUT_MULT:
                this.mutateMult((FBRIndiv)parents[0], (FBRIndiv[])res, pars);
                break;
            case OpPar.MUT_RANDOM:
                this.mutateRand((FBRIndiv)parents[0], (FBRIndiv[])res, pars);
                break;
            case OpPar.MUT_CAUCHY:
                this.mutateCauchy((FBRIndiv)parents[0], (FBRIndiv[])res, pars);
                break;
            // Mutations: shrink, grow
            case OpPar.MUT_SHRINK:
                this.mutateShrink((FBRIndiv)parents[0], (FBRIndiv[])res, pars);
                break;
            case OpPar.MUT_GROW:
                this.mutateGrow((FBRIndiv)parents[0], (FBRIndiv[])res, pars);
                break;
            default:
                throw new Exception("Class FBRIndiv: Invalid genetic operator");
        }
        return res;
    }

    public void onePtCrossover(FBRIndiv par1, FBRIndiv par2, FBRIndiv[] res) {
        int s1 = par1.getSize();
        int s2 = par2.getSize();
        int s, pos;

        if(s1 <= s2) {
            s = s1;
        } else {
            s = s2;
        }

        // Reservando espaço
        res[0] = (FBRIndiv)par2.allocate();
        res[1] = (FBRIndiv)par1.allocate();

        // montando a caricatura
        pos = MatUtils.irandom(s-2)+1;

        for(int i=0; i<pos; i++) {
            res[0].setGene(i, par1.getGene(i));
            res[1].setGene(i, par2.getGene(i));
        }
        for(int i=pos; i<s2; i++) {
            res[0].setGene(i, par2.getGene(i));
        }
        for(int i=pos; i<s1; i++) {
            res[1].setGene(i, par1.getGene(i));
        }
    }

    public void twoPtCrossover(FBRIndiv par1, FBRIndiv par2, FBRIndiv[] res) {
        int s1 = par1.getSize();
        int s2 = par2.getSize();
        int s, pos, pos1;

        if(s1 <= s2) {
            s = s1;
        } else {
            s = s2;
        }

        // Reservando espaço
        res[0] = (FBRIndiv)par1.allocate();
        res[1] = (FBRIndiv)par2.allocate();

        // montando a caricatura
        pos = MatUtils.irandom(s-2)+1;
        // Two cut points are drawn independently and then ordered; if they coincide the middle
        // segment is empty and each child copies its own parent.
        pos1= MatUtils.irandom(s-2)+1;

        if(pos > pos1) {
            int aux = pos;
            pos = pos1;
            pos1 = aux;
        }

        for(int i=0; i<pos; i++) {
            res[0].setGene(i, par1.getGene(i));
            res[1].setGene(i, par2.getGene(i));
        }

        // Only genes between the cuts are swapped; the outer segments stay with the child
        // allocated from the same parent.
        for(int i=pos; i<pos1; i++) {
            res[0].setGene(i, par2.getGene(i));
            res[1].setGene(i, par1.getGene(i));
        }

        for(int i=pos1; i<s1; i++) {
            res[0].setGene(i, par1.getGene(i));
        }

        for(int i=pos1; i<s2; i++) {
            res[1].setGene(i, par2.getGene(i));
        }
    }

    public void uniformCrossover(FBRIndiv par1, FBRIndiv par2, FBRIndiv[] res) {
        int s1 = par1.getSize();
        int s2 = par2.getSize();
        int s;
        boolean[] mask;

        if(s1 <= s2) {
            s = s1;
        } else {
            s = s2;
        }

        // Reservando espaço
        res[0] = (FBRIndiv)par1.allocate();
        res[1] = (FBRIndiv)par2.allocate();

        // criando mascara
        mask = create_mask(s);

        // A true mask entry keeps each parent's gene in its own child, and a false entry swaps
        // them, over the common prefix only.
        for(int i=0; i < s; i++) {
            if(mask[i]) {
                res[0].setGene(i, par1.getGene(i));
                res[1].setGene(i, par2.getGene(i));
            } else {
                res[0].setGene(i, par2.getGene(i));
                res[1].setGene(i, par1.getGene(i));
            }
        }
        // The longer parent's tail goes into the child allocated from that parent, which is the
        // only child with room for it.
        if(s1 > s) {
            for(int i=s; i < s1; i++) {
                res[0].setGene(i, par1.getGene(i));
            }
        } else if(s2 > s) {
            for(int i=s; i < s2; i++) {
                res[1].setGene(i, par2.getGene(i));
            }
        }
    }

    public void aritmethicCrossover(FBRIndiv par1, FBRIndiv par2, FBRIndiv[] res) {
        int s1 = par1.getSize();
        int s2 = par2.getSize();
        int s;

        if(s1 <= s2) {
            s = s1;
        } else {
            s = s2;
        }

        // Reservando espaço
        res[0] = (FBRIndiv)par1.allocate();
        res[1] = (FBRIndiv)par2.allocate();

        // Montando a caricatura
        double alfa = Math.random();
        for(int i=0; i<s; i++) {
            res[0].setGene(i, (par1.getGene(i)*alfa) + (par2.getGene(i)*(1-alfa)));
            res[1].setGene(i, (par2.getGene(i)*alfa) + (par1.getGene(i)*(1-alfa)));
        }

        if(s1 > s) {
            for(int i=s; i < s1; i++) {
                res[0].setGene(i, par1.getGene(i));
            }
        } else if(s2 > s) {
            for(int i=s; i < s2; i++) {
                res[1].setGene(i, par2.getGene(i));
            }
        }
    }

    public void sumCrossover(FBRIndiv par1, FBRIndiv par2, FBRIndiv[] res) {
        int s1 = par1.getSize();
        int s2 = par2.getSize();
        int s;

        if(s1 <= s2) {
            s = s1;
        } else {
            s = s2;
        }

        // Reservando espaço
        res[0] = (FBRIndiv)par1.allocate();
        res[1] = (FBRIndiv)par2.allocate();

        // Montando a caricatura
        for(int i=0; i<s; i++) {
            // Children are the difference and sum of the parents; for genes 0.7 and 0.2 they are
            // 0.5 and 0.9, and the result is not clipped to the limits.
            res[0].setGene(i, par1.getGene(i)-par2.getGene(i));
            res[1].setGene(i, par1.getGene(i)+par2.getGene(i));
        }

        if(s1 > s) {
            for(int i=s; i < s1; i++) {
                res[0].setGene(i, par1.getGene(i));
            }
        } else if(s2 > s) {
            for(int i=s; i < s2; i++) {
                res[1].setGene(i, par2.getGene(i));
            }
        }
    }

    // Mutations
    public void mutatePert(FBRIndiv ind, FBRIndiv[] res, OpPar pars) {
        int s = ind.getSize();
        double D = 4.0;     // desvio padrao = range / D
        double sd;

        // Reservando espaço
        res[0] = (FBRIndiv)ind.allocate();

        //copiando o individuo para evitar duplo alloca
        for(int i=0; i < s; i++) {
            res[0].setGene(i, ind.getGene(i));
        }

        // Radius sets the upper bound on how many gene changes are applied; a radius of 1 or less
        // keeps the bound at 1.
        int max=1;
        if(pars.getRadius()>1) {
            max = pars.getRadius();
        }
        int N = MatUtils.irandom(max)+1;

        // Positions are drawn with replacement, so one gene can be perturbed more than once in a
        // single call.
        for(int j=0; j<N; j++) {
            int pos = MatUtils.irandom(s-1);
            // The spread uses the receiving object's limits; for limits 0 and 1 the standard
            // deviation is 0.25, and the sum is not clipped back into range.
            sd = (upperLimit - lowerLimit)/D;
            res[0].setGene(pos, res[0].getGene(pos) + MatUtils.normal(0, sd));
        }
    }

    public void mutateCauchy(FBRIndiv ind, FBRIndiv[] res, OpPar pars) {
        int s = ind.getSize();
        double D = 0.25;     // desvio padrao
        double sd;

        // Reservando espaço
        res[0] = (FBRIndiv)ind.allocate();

        //copiando o individuo para evitar duplo alloca
        for(int i=0; i < s; i++) {
            res[0].setGene(i, ind.getGene(i));
        }

        int max=1;
        if(pars.getRadius()>1) {
            max = pars.getRadius();
        }
        int N = MatUtils.irandom(max)+1;

        for(int j=0; j<N; j++) {
            int pos = MatUtils.irandom(s-1);
            // The Cauchy scale is fixed at 0.25 and does not depend on the limits.
            sd = D;
            res[0].setGene(pos, res[0].getGene(pos) + MatUtils.cauchy(0, sd));
        }
    }

    public void mutateMult(FBRIndiv ind, FBRIndiv[] res, OpPar pars) {
        int s = ind.getSize();
        double D = 1.0/2;     // desvio padrao do fator multiplicativo

        // Reservando espaço
        res[0] = (FBRIndiv)ind.allocate();

        //copiando o individuo para evitar duplo alloca
        for(int i=0; i < s; i++) {
            res[0].setGene(i, ind.getGene(i));
        }

        int max=1;
        if(pars.getRadius()>1) {
            max = pars.getRadius();
        }
        int N = MatUtils.irandom(max)+1;

        for(int j=0; j<N; j++) {
            int pos = MatUtils.irandom(s-1);
            // Each chosen gene is scaled by a factor drawn from a normal with mean 1 and deviation
            // 0.5; a gene of 0 therefore stays 0.
            res[0].setGene(pos, res[0].getGene(pos) * MatUtils.normal(1, D));
        }
    }

    public void mutateRand(FBRIndiv ind, FBRIndiv[] res, OpPar pars) {
        int s = ind.getSize();

        // Reservando espaço
        res[0] = (FBRIndiv)ind.allocate();

        //copiando o individuo para evitar duplo alloca
        for(int i=0; i < s; i++) {
            res[0].setGene(i, ind.getGene(i));
        }

        int max=1;
        if(pars.getRadius()>1) {
            max = pars.getRadius();
        }
        int N = MatUtils.irandom(max)+1;

        for(int j=0; j<N; j++) {
            int pos = MatUtils.irandom(s-1);
            // The chosen gene is redrawn uniformly from the receiving object's limits, discarding
            // its old value.
            res[0].setGene(pos, lowerLimit+(upperLimit-lowerLimit)*Math.random());
        }

    }

    public void mutateShrink(FBRIndiv ind, FBRIndiv[] res, OpPar pars) {
        int s = ind.getSize();
        int M=1;

        if(pars.getRadius() > 1) {
            M = pars.getRadius();
        }

        // N is how many genes are removed.
        int N = MatUtils.irandom(M-1)+1;

        // Removal happens only when at least two genes would remain; for s=5 and N=2 the result
        // has 3 genes, otherwise an unchanged copy is returned.
        if( (s-N) > 1) {
            FBRIndiv r = (FBRIndiv)allocate(s);
            // copiando para preservar o original
            for(int i=0; i<s; i++) {
                r.setGene(i, ind.getGene(i));
            }
            for(int k=0; k<N; k++) {
                // On pass k the live prefix has s-k genes; shifting everything after pos one place
                // left deletes the gene at pos.
                int pos = MatUtils.irandom(s-1-k);
                for(int i=pos+1; i<(s-k); i++) {
                    r.setGene(i-1, r.getGene(i));
                }
            }

            // copiando para o resultado
            res[0] = (FBRIndiv)allocate(s-N);
            for(int i=0; i<(s-N); i++) {
                res[0].setGene(i, r.getGene(i));
            }
        } else {
            res[0] = (FBRIndiv)allocate(s); // Reservando espaço
            for(int i=0; i<s; i++) res[0].setGene(i, ind.getGene(i));
        }
    }

    public void mutateGrow(FBRIndiv ind, FBRIndiv[] res, OpPar pars) {
        int s = ind.getSize();
        int M = 1;

        if(pars.getRadius() > 1) {
            M = pars.getRadius();
        }

        // N is how many genes are inserted; the offspring is allocated with room for all of them
        // up front.
        int N = MatUtils.irandom(M-1)+1;

        res[0] = (FBRIndiv)ind.allocate(s+N);
        // copiando para preservar o original
        for(int i=0; i<s; i++) {
            res[0].setGene(i, ind.getGene(i));
        }

        for(int k=0; k<N; k++) {
            int pos = MatUtils.irandom((s+k));
            // Before insertion k the filled prefix has s+k genes; shifting from the end down to
            // pos opens a slot at pos.
            for(int i=s+k; i>pos; i--) {
                res[0].setGene(i, res[0].getGene(i-1));
            }
            // copies mean of neighborhoods
            if(pos == 0) {
                res[0].setGene(pos, res[0].getGene(pos+1));
            } else if(pos == (s+k)) {
                res[0].setGene(pos, res[0].getGene(pos-1));
            } else {
                // An interior slot gets the mean of its neighbours, for example 0.4 between 0.2
                // and 0.6; slots at either end copy their single neighbour.
                res[0].setGene(pos, (res[0].getGene(pos-1)+res[0].getGene(pos+1))/2.0);
            }
        }
    }

    // Auxiliars methods
    private boolean [] create_mask(int size) {
        boolean [] res = new boolean [size];
        for(int i=0; i < size; i++) {
            // Each entry is true when the draw is at least 0.5, giving each position about an even
            // chance.
            if(Math.random() < 0.5) {
                res[i] = false;
            } else {
                res[i] = true;
            }
        }
        return res;
    }

    // Teste
    public static void main(String args[]) {
        // Builds a three-gene individual with limits 0 and 1, saves it to a file in the working
        // directory, loads it into a default-constructed instance and prints that instance.
        FBRIndiv b = new FBRIndiv(3);

        b.setGene(0, 0.2);
        b.setGene(1, 3.0);
        b.setGene(2, 2.1);

        try {
            b.save("indivfbr.save");
            FBRIndiv a = new FBRIndiv();
            a.load("indivfbr.save");
            a.print();
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
}
