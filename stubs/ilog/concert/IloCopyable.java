// Stand-in for the CPLEX Java API: an object that a copy manager can copy.
package ilog.concert;

public interface IloCopyable {
	IloCopyable makeCopy(IloCopyManager map) throws IloException;
}
