// Stand-in for the CPLEX Java API: a constraint.
package ilog.concert;

public interface IloConstraint {
}
