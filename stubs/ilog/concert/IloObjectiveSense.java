// Stand-in for the CPLEX Java API: minimise or maximise, as the solver's code number.
package ilog.concert;

public interface IloObjectiveSense {
	int getValue();
}
