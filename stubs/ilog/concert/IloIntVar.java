// Stand-in for the CPLEX Java API: an integer variable.
package ilog.concert;

public interface IloIntVar extends IloNumVar, IloIntExpr {
}
