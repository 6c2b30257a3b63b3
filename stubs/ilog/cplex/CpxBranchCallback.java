// Stand-in for the CPLEX Java API: the branch callback that CpxNode reads values from.
package ilog.cplex;

import ilog.concert.IloException;

abstract class CpxBranchCallback {

	abstract double getValue(CpxNumExpr expr) throws IloException;
}
