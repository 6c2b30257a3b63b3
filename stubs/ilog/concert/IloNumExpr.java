// Stand-in for the CPLEX Java API: a numeric expression.
package ilog.concert;

public interface IloNumExpr extends IloCopyable {
}
