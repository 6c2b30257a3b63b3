// Stand-in for the CPLEX Java API: a callback as the native side calls it.
package ilog.cplex;

import ilog.concert.IloException;

abstract class CpxCallback {

	long env;
	long cbData;
	int wherefrom;

	void setEnv(long env) {
		this.env = env;
	}

	void setCBdata(long cbData) {
		this.cbData = cbData;
	}

	void setWherefrom(int wherefrom) {
		this.wherefrom = wherefrom;
	}

	abstract void callmain() throws IloException;

	/**
	 * Nothing in the stand-in aborts a callback.
	 */
	boolean isAborted() {
		return false;
	}
}
