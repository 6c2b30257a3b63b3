package ilog.cplex;

import ilog.concert.IloException;

/**
 * Class to implement the net-callback in Java.
 *
 *  <br>
 */
public class CpxNetCallbackFunction implements Cplex.NetCallbackFunction {
    /**
     * This method is called by native code of the net-callback.
     */
    public int callIt(long env, long cbData, int wherefrom, Object cbH) {
        // Returns 0 to continue, -1 if the callback aborted, or the status of the CpxException
        // that was thrown.
        try {
            CplexI cplex = (CplexI) cbH;
            // callback type 4 (network), context 0
            CpxCallback cb = cplex.getCallback(4, 0);
            // With no network callback registered, 0 is returned and nothing runs.
            if ( cb == null )
                return 0;
            cb.setEnv(env);
            cb.setCBdata(cbData);
            cb.setWherefrom(wherefrom);
            cb.callmain();
            return cb.isAborted()?-1:0;
        } catch (IloException exc) {
            return ((CpxException ) exc).getStatus();
        }
    }
}
