// Stand-in for the CPLEX Java API: the base of the stand-in's expressions.
package ilog.cplex;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
 * Every expression of the stand-in is an IloIntExpr at run time; whether a caller may use one as
 * an integer expression is said by the static types of IloCplex's methods.
 */
public abstract class CpxNumExpr implements IloIntExpr {

	abstract Object accept(CpxExprVisitor visitor) throws IloException;

	/**
	 * Nothing in this program copies a model; CpxNegative has its own makeCopy.
	 */
	public IloCopyable makeCopy(IloCopyManager map) throws IloException {
		throw new UnsupportedOperationException("copying expressions is not supported");
	}
}
