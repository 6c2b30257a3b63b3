// Stand-in for the CPLEX Java API: a callback that runs a user's IloCplex.Callback.
package ilog.cplex;

import ilog.concert.IloException;

abstract class CpxOptimizationCallback extends CpxCallback {

	private final IloCplex.Callback callback;

	CpxOptimizationCallback(IloCplex.Callback callback) {
		this.callback = callback;
	}

	void callmain() throws IloException {
		callback.main();
	}

	/**
	 * The solve of the stand-in reports no progress to callbacks.
	 */
	final double getDoubleInfo(int what) {
		throw new UnsupportedOperationException("no callback information");
	}

	final int getIntInfo(int what) {
		throw new UnsupportedOperationException("no callback information");
	}

	final long getLongInfo(int what) {
		throw new UnsupportedOperationException("no callback information");
	}
}
