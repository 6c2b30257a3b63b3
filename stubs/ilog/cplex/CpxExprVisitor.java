// Stand-in for the CPLEX Java API: one method for each kind of expression the stand-in builds.
package ilog.cplex;

import ilog.concert.IloException;

interface CpxExprVisitor {

	Object visitNegative(CpxNegative expr) throws IloException;

	Object visitLinearExpr(CpxLinearExpr expr) throws IloException;

	Object visitNumVar(CpxNumVar var) throws IloException;
}
