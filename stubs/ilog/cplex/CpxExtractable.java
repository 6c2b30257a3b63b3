// Stand-in for the CPLEX Java API: a named, copyable modelling object.
package ilog.cplex;

import ilog.concert.IloCopyable;

public abstract class CpxExtractable implements IloCopyable {

	private final String name;

	CpxExtractable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
