// Stand-in for the CPLEX Java API: the checked exception of the modelling calls.
package ilog.concert;

public class IloException extends Exception {
	public IloException(String message) {
		super(message);
	}
}
