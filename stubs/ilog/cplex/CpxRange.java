// Stand-in for the CPLEX Java API: the constraint lb <= expr <= ub.
package ilog.cplex;

import ilog.concert.IloConstraint;

/**
 * A bound of plus or minus Double.MAX_VALUE is absent, as CpxNode reads it.
 */
public class CpxRange implements IloConstraint {

	private final double lb;
	private final CpxLinearExpr expr;
	private final double ub;

	CpxRange(double lb, CpxLinearExpr expr, double ub) {
		this.lb = lb;
		this.expr = expr;
		this.ub = ub;
	}

	public CpxLinearExpr getCpxExpr() {
		return expr;
	}

	public double getLB() {
		return lb;
	}

	public double getUB() {
		return ub;
	}
}
