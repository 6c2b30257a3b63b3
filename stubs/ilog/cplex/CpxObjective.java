// Stand-in for the CPLEX Java API: the objective of one criterion of CpxMultiObjective.
package ilog.cplex;

import ilog.concert.IloObjectiveSense;

/**
 * IloCplex keeps its objective itself; this only holds what CpxMultiObjective gives it. Installing
 * several objectives is not done by the stand-in.
 */
class CpxObjective {

	static class MultiObjArg {
		final int index;
		final double weight;
		final int priority;
		final double absTol;
		final double relTol;

		MultiObjArg(int index, double weight, int priority, double absTol, double relTol) {
			this.index = index;
			this.weight = weight;
			this.priority = priority;
			this.absTol = absTol;
			this.relTol = relTol;
		}
	}

	final IloObjectiveSense sense;
	final CpxNumExpr expr;
	final String name;

	CpxObjective(IloObjectiveSense sense, CpxNumExpr expr, String name) {
		this.sense = sense;
		this.expr = expr;
		this.name = name;
	}

	void removeVars(CplexIndex index) {
		throw new UnsupportedOperationException("removing variables is not supported");
	}

	void installCon(CplexI cplex, MultiObjArg arg) {
		throw new UnsupportedOperationException("several objectives are not supported");
	}
}
