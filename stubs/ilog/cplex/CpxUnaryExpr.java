// Stand-in for the CPLEX Java API: an expression with one operand, the base of CpxNegative.
package ilog.cplex;

public abstract class CpxUnaryExpr extends CpxNumExpr {

	private final CpxNumExpr expr;

	CpxUnaryExpr(CpxNumExpr expr) {
		this.expr = expr;
	}

	public CpxNumExpr getExpr() {
		return expr;
	}
}
