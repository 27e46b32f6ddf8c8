/*
 * Holds one record of training progress: the epoch, a time count, and the training, validation and
 * test errors given to the constructor. copy overwrites all five fields from another record, and
 * print writes them as one text line.
 */
package ann;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.Serializable;

/*
*
* TrainStats
* Stores the epoch, time and errors of a training step
*
*/

public class TrainStats implements Serializable {

        // Parameters

        public int ep, time;
        public double tr, va, ts;

        // Constructors /Destructors

        /*
        * Constructors
        */

        public TrainStats(int epoch, int t, double trainErr, double validErr, double testErr) {
                ep = epoch;
                time = t;
                tr = trainErr;
                va = validErr;
                ts = testErr;
        }

        public void copy(TrainStats src) {
                ep = src.ep;
                time = src.time;
                tr = src.tr;
                va = src.va;
                ts = src.ts;
        }

        // Methods

        /*
        * Methods
        */

        public void print() throws Exception{
                // A new writer pair wraps System.out on each call and is never closed. The text
                // still appears because print(out) flushes, and System.out stays open.
                PrintWriter pw = new PrintWriter(System.out);
                BufferedWriter out = new BufferedWriter(pw);
                print(out);
        }

        public void print(BufferedWriter out) throws Exception{

                // The labels ep, t, tr, va and ts follow the constructor's order: epoch, time,
                // then training, validation and test error.
                out.write("Ep: " + ep + " t:" + time + " tr:" + tr + " va:" + va + " ts:" + ts + "\n");
                out.flush();
        }
}
