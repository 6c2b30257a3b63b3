// Stand-in for the CPLEX Java API: a variable, continuous or integer, with its bounds.
package ilog.cplex;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;

public class CpxNumVar extends CpxNumExpr implements IloIntVar {

	final double lb;
	final double ub;
	final boolean integer;

	CpxNumVar(double lb, double ub, boolean integer) {
		this.lb = lb;
		this.ub = ub;
		this.integer = integer;
	}

	Object accept(CpxExprVisitor visitor) throws IloException {
		return visitor.visitNumVar(this);
	}
}
