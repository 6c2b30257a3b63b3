// Stand-in for the CPLEX Java API: an objective with its sense and name.
package ilog.cplex;

import ilog.concert.IloObjectiveSense;

public abstract class CpxAbstractObjective extends CpxExtractable {

	final IloObjectiveSense _sense;

	CpxAbstractObjective(IloObjectiveSense sense, String name) {
		super(name);
		_sense = sense;
	}

	public IloObjectiveSense getSense() {
		return _sense;
	}
}
