package ilog.cplex;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Class extending CpxUnaryExpr representing a negative expression.
 *
 *  <br>
 */
public class CpxNegative extends CpxUnaryExpr {
    private static final long serialVersionUID = 12090000L;

    /**
     * Implements ExprVisitor. {@see ilog.cplex.CpxExprVisitor#visitNegative}
     */
    public Object accept(CpxExprVisitor visitor) throws IloException {
        return visitor.visitNegative(this);
    }

    /**
     * Package constructor. Creates and initializes a new negative instance of this
     * class with the given expression.
     *
     * @param      expr  the expression
     *     <br>
     */
    CpxNegative(CpxNumExpr expr) {
        super(expr);
    }
    /**
     * Implements CpxExpr. {@see ilog.cplex.CpxExpr#makeCopy}
     */
    public IloCopyable makeCopy(IloCopyManager map) throws IloException {
        // The operand is a numeric expression, so its copy is negated as one.
        return map.getModeler().negative((IloNumExpr) map.getCopy(getExpr()));
    }


    /**
     * Returns a readable string representation of this negative expression.
     *
     * @return The string representation of this negative expression.
     *     <br>
     */
    public String toString() {
        // An operand printing as "x" gives " (-(x))", including the leading space.
        return " (-(" + getExpr() + "))";
    }
}
