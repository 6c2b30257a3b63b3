package ilog.cplex;

import ilog.concert.IloException;

/**
 * Class for representing user-callback.
 *
 *  <br>
 */
class CpxNetworkCallback
extends CpxOptimizationCallback {
    /**
     * Package constructor. Creates and initializes a new instance of this class
     * with the specified underlying callback.
     *
     *  <br>
     */
    CpxNetworkCallback(IloCplex.Callback cb) {
        // Wraps the user callback. getCBType below reports type 4, the same type number
        // CpxNetCallbackFunction looks up.
        super(cb);
    }
    // network callback type
    int getCBType() {
        return 4;
    }

    /**
     * Returns the objective value (callback info code 1).
     */
    final double getObjValue() throws IloException {
        return getDoubleInfo(1);
    }
    /**
     * Returns the infeasibility (callback info code 3).
     */
    final double getInfeasibility() throws IloException {
        return getDoubleInfo(3);
    }
    /**
     * Returns whether the current solution is feasible (callback info code 5).
     */
    final boolean isFeasible() throws IloException {
        // Only an info value of exactly 1 counts as feasible. Any other value returns false.
        return getIntInfo(5) == 1;
    }
    /**
     * Returns the number of iterations (callback info code 20).
     */
    final long getNiterations() throws IloException {
        // Read as a long, so large iteration counts are not truncated to int.
        return getLongInfo(20);
    }
}
