// Stand-in for the CPLEX Java API: an exception carrying the solver's status code.
package ilog.cplex;

import ilog.concert.IloException;

public class CpxException extends IloException {

	private final int status;

	CpxException(String message, int status) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
