// Stand-in for the CPLEX Java API: gives makeCopy the copies of an object's parts and the modeler to build with.
package ilog.concert;

import ilog.cplex.IloCplex;

public interface IloCopyManager {
	IloCplex getModeler();

	IloCopyable getCopy(IloCopyable original) throws IloException;
}
