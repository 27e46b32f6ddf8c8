/*
 * Holds the weights of one link as a dense y-by-x grid of doubles with a parallel boolean mask, so
 * a sparse matrix is one whose mask has false cells. A masked-off cell keeps its stored weight,
 * but counting, initialisation and product skip it. A matrix is built from its sizes, copied from
 * another matrix, or parsed from the text that toString and print write. The copy methods then
 * overwrite all of it, a row-major range, or one row and one column from a matrix of the same
 * shape. Weights are set by set, random_weights or gallant_weights, links are pruned by
 * random_connections, and product returns one row's masked dot product with an input.
 */
package ann;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;

import utils.MatUtils;

/*
*
* Class Weight Matrix
* Stores/Manages the weight matrix associated with each link
* Supports sparse matrixes
*
*/

public class WeightMatrix implements Serializable{

        // Parameters

        protected int x, y;
        /**
         * con marks which cells are links and w holds their values. Both are indexed
         * [row][column], with y rows and x columns.
         */
        protected boolean con[][];
        protected double w[][];

        // Constructors /Destructors

        /*
        * Constructors
        */

        public WeightMatrix() {
                // con and w stay null here, so any method that touches a cell needs one of the
                // other constructors.
                x=y=0;
        }

        /**
         * The arguments are rows first, then columns. Every cell starts unlinked with weight 0, so
         * connections must be set before weights have any effect.
         */
        public WeightMatrix(int y, int x) {
                this.y=y; this.x=x;
                con = new boolean[y][x];
                w = new double[y][x];
                for(int i=0;i < y; i++)
                        for(int j=0;j < x;j++) {
                                con[i][j] = false;
                                w[i][j] = 0.0;
                        }
        }

        /**
         * Makes new arrays and copies every cell, so later changes to either matrix do not reach
         * the other.
         */
        public WeightMatrix(WeightMatrix other) {
                y = other.y; x = other.x;

                con = new boolean[y][x];
                w = new double[y][x];
                for(int i=0;i < y; i++)
                        for(int j=0;j < x;j++) {
                                con[i][j] = other.con[i][j];
                                w[i][j] = other.w[i][j];
                        }
        }

        /**
         * Expects a "WeightMatrix:" header, then one line per row as "[ v v ... ]", with the last
         * row ending in "]." and "X" marking an unlinked cell. The first pass checks each line and
         * counts the rows. The second pass parses the saved lines, because the reader cannot
         * rewind.
         */
        public WeightMatrix(BufferedReader in) throws Exception {
                try {
                        String str1 = "", str = in.readLine();
                        if(!str.equals("WeightMatrix:"))
                                        throw new Exception("No header in Weight Matrix file");
                        java.util.ArrayList<String> lines = new java.util.ArrayList<String>(); // Stores the lines read, to read them again
                        int i, j, nnc, nl=0, nc=0;
                        do {
                                str = in.readLine();
                                lines.add(str);
                                StringTokenizer st = new StringTokenizer(str);
                                nnc = st.countTokens();
                                // The first row fixes the token count, and every later row must
                                // have the same count or an exception is thrown.
                                if(nc==0) nc = nnc;
                                else if(nc!=0 && nc!=nnc)
                                        throw new Exception("Diferent numbers of weights in neurons");
                                if(!st.nextToken().equals("["))
                                        throw new Exception("No [ in Weight Matrix");
                                // After this loop str1 holds the row's last token, which must be
                                // "]" or "]."; the do-while ends after the row whose last token is
                                // "].".
                                for(i=1;i<nc;i++)
                                        str1 = st.nextToken();
                                if(!str1.equals("]") && !str1.equals("].") )
                                        throw new Exception("No ] in Weight Matrix");
                                nl++;
                        }
                        while(!str1.equals("]."));
                        // For example, "[ 0.5 X ]." has 4 tokens, so x = 2, giving con[0][0] true
                        // with w 0.5 and con[0][1] false.
                        y = nl; x = nc-2;  // Ignores [ and ]
                        con = new boolean[y][x];
                        w = new double[y][x];
                        for(i=0;i<nl;i++) {
                                str = lines.get(i);
                                StringTokenizer st = new StringTokenizer (str);
                                st.nextToken(); // Ignores [
                                for(j=1;j<nc-1;j++) { // Ignores [ and ]
                                        str1 = st.nextToken();
                                        // An X cell stays unlinked and its weight stays 0. Any
                                        // other token is parsed as a double, and a bad number
                                        // throws out of the constructor.
                                        if(str1.equals("X")) con[i][j-1] = false;
                                        else {
                                                con[i][j-1] = true;
                                                w[i][j-1] = new Double(str1).doubleValue();
                                        }
                                }
                        }
                }
                catch(Exception e) {throw e;}
        }

        /*
        * Copy
        */

        public void copy(WeightMatrix other) {
                // Loops over this matrix's own y and x and does not resize, so other must be at
                // least that large.
                for(int i = 0; i < y; i++)
                        for(int j = 0; j < x; j++) {
                                con[i][j] = other.con[i][j];
                                w[i][j] = other.w[i][j];
                        }
        }

        /**
         * Walks cells in row-major order from (y1,x1) up to but not including (y2,x2). For
         * example, with x = 4, start (0,2) and end (1,1), it copies (0,2), (0,3) and (1,0). The
         * end cell must lie at or after the start.
         */
        public void copy(WeightMatrix other, int y1, int x1, int y2, int x2) {
                int i,j,k;
                boolean stop=false;

                k = 0;
                while(stop==false) {
                        i = (x1+k) % x;
                        j = y1 + ((k+x1) / x);
                        if(j==y2 && i==x2) stop=true;
                        else {
                                con[j][i] = other.con[j][i];
                                w[j][i] = other.w[j][i];
                        }
                        k++;
                }
        }

        /**
         * Copies the mask and weight of one whole row, indexed by layers.y(n), and one whole
         * column, indexed by layers.x(n), leaving every other cell as it was.
         */
        public void copy(WeightMatrix other, int n, Layers layers) {
                int i,row, col;
                row = layers.y(n); col = Xsize();
                for(i=0;i<col;i++)  {
                        con[row][i] = other.con[row][i];
                        w[row][i] = other.w[row][i];
                }
                row = Ysize(); col = layers.x(n);
                for(i=0;i<row;i++) {
                        con[i][col] = other.con[i][col];
                        w[i][col] = other.w[i][col];
                }
        }

        // Methods

        /*
        * Methods
        */

        public String toString(){
                // Builds the same text that print(out) writes and that the BufferedReader
                // constructor can read back.
                int i,j;
                String str = "WeightMatrix:";
                for(i=0;i<y;i++) {
                        str += "\n[ ";
                        for(j=0;j<x;j++) {
                                if(con[i][j] == true) str+=w[i][j];
                                else str += "X";
                                str += " ";
                        }
                        str += "]";
                }
                // The "." joins the last "]" into the "]." token that ends parsing.
                str += ".\n";
                return str;
        }

        public void print() {
                PrintWriter pw = new PrintWriter(System.out);
                BufferedWriter out = new BufferedWriter(pw);
                print(out);
        }

        public void print(BufferedWriter out) {
                int i,j;

                // IO errors are caught and printed to System.out, not thrown to the caller.
                try {
                        out.write("WeightMatrix:");
                        for(i=0;i<y;i++) {
                                out.write("\n[ ");
                                for(j=0;j<x;j++) {
                                        if(con[i][j] == true)
                                                out.write(String.valueOf(w[i][j]));
                                        else out.write("X");
                                        out.write(" ");
                                }
                                out.write("]");
                        }
                        out.write(".\n");
                        out.flush();
                } catch (Exception e) {System.out.println(e);}

        }

        public int Ysize() { return y; }
        public int Xsize() { return x; }

        public boolean connection(int y, int x) {
                return con[y][x];
        }

        public double weight(int y, int x) {
                return w[y][x];
        }

        /**
         * Counts the linked cells in row i. gallant_weights uses this count to size its range.
         */
        public int previous_weights(int i) {
                int j, res=0;

                for(j=0;j<x;j++)
                        if(con[i][j]) res++;
                return res;
        }

        public int weights() {
                int i, j, res=0;

                for(i=0;i<y;i++)
                        for(j=0;j<x;j++)
                                if(con[i][j]) res++;
                return res;
        }

        /**
         * setweight changes a value even on an unlinked cell, but that value takes effect only
         * once the connection is set true.
         */
        public void setconnection(int y, int x, boolean state) {
                con[y][x] = state;
        }

        public void setweight(int y, int x, double value) {
                w[y][x] = value;
        }

        public void set(int y, int x, boolean state, double value) {
                con[y][x] = state;
                w[y][x] = value;
        }

        // Clear and build methods

        public void set(double value) {
                // Only linked cells change, and unlinked cells keep their old values.
                for(int i = 0; i < y; i++)
                        for(int j=0; j<x; j++)
                                if(con[i][j]) w[i][j] = value;
        }

        /**
         * Each linked weight gets a fresh MatUtils.frandom(a, b) draw. Unlinked cells are left as
         * they were.
         */
        public void random_weights(double a, double b) {
                for(int i=0;i<y;i++)
                        for(int j=0;j<x;j++)
                                if(con[i][j])
                                        w[i][j] = MatUtils.frandom(a, b);
        }

        public void gallant_weights() {
                double lim;
                for(int i=0;i<y;i++)  {
                        // The limit is 2 over the row's link count; for example, 4 links give a
                        // range from -0.5 to 0.5.
                        lim = 2.0/previous_weights(i);
                        for(int j=0;j<x;j++)
                                if(con[i][j])
                                        w[i][j] = MatUtils.frandom(-lim, lim);
        	}
        }

        /**
         * p is the chance of keeping each existing link. Math.random() is below 1, so p = 1 keeps
         * all of them. No new links are ever added.
         */
        public void random_connections(double p) {
                for(int i=0; i<y; i++)
                        for(int j=0; j<x; j++)
                                if(con[i][j])
                                        if(Math.random() > p)
                                                con[i][j] = false;
        }

        /**
         * Sums w times input over the linked columns only. For example, row [0.5 X 2] with input
         * [1 9 3] gives 0.5 + 6 = 6.5. input needs at least x entries.
         */
        public double product(int line, double[] input) {
                int j;
                double res = 0.0;
                for(j=0;j<x;j++)
                        if(con[line][j] == true)
                                res += w[line][j]*input[j];
                return res;
        }
}
