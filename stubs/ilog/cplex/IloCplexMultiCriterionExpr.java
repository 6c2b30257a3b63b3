// Stand-in for the CPLEX Java API: the type of a multi-criterion expression.
package ilog.cplex;

public interface IloCplexMultiCriterionExpr {
}
