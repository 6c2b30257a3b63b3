// Stand-in for the CPLEX Java API: the incumbent callback that CpxNode reads values from.
package ilog.cplex;

import ilog.concert.IloException;

abstract class CpxIncumbentCallback {

	abstract double getValue(CpxNumExpr expr) throws IloException;
}
