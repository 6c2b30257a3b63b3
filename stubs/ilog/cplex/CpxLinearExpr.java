// Stand-in for the CPLEX Java API: a linear expression, coefficients of variables plus a constant.
package ilog.cplex;

import ilog.concert.IloException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * IloCplex changes an expression with add only while building it; once handed out it stays as it
 * is, so expressions may share it.
 */
public class CpxLinearExpr extends CpxNumExpr {

	final Map<CpxNumVar, Double> coefs = new LinkedHashMap<>();
	double constant;

	CpxLinearExpr(double constant) {
		this.constant = constant;
	}

	/**
	 * Adds factor times other to this expression and returns it.
	 */
	CpxLinearExpr add(CpxLinearExpr other, double factor) {
		constant += factor * other.constant;
		for (Map.Entry<CpxNumVar, Double> term : other.coefs.entrySet())
			coefs.merge(term.getKey(), factor * term.getValue(), Double::sum);
		return this;
	}

	/**
	 * The stand-in keeps no index of extracted objects, so nothing can be removed by one.
	 */
	void removeVars(CplexIndex index) {
		throw new UnsupportedOperationException("removing variables is not supported");
	}

	Object accept(CpxExprVisitor visitor) throws IloException {
		return visitor.visitLinearExpr(this);
	}
}
