// Stand-in for the CPLEX Java API: a goal that CpxNode runs while branching.
package ilog.cplex;

abstract class CpxGoal extends IloCplex.Goal {
}
