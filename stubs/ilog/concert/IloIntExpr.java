// Stand-in for the CPLEX Java API: an expression with integer values.
package ilog.concert;

public interface IloIntExpr extends IloNumExpr {
}
