// Stand-in for the CPLEX Java API: a variable.
package ilog.concert;

public interface IloNumVar extends IloNumExpr {
}
