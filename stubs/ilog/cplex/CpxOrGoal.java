// Stand-in for the CPLEX Java API: a goal at which CpxNode stops and branches.
package ilog.cplex;

abstract class CpxOrGoal extends IloCplex.Goal {
}
