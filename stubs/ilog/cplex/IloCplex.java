// Stand-in for the CPLEX Java API: keeps a linear model and solves it with OR-tools' MPSolver and SCIP.
package ilog.cplex;

import com.google.ortools.Loader;
import com.google.ortools.linearsolver.MPConstraint;
import com.google.ortools.linearsolver.MPObjective;
import com.google.ortools.linearsolver.MPSolver;
import com.google.ortools.linearsolver.MPSolverParameters;
import com.google.ortools.linearsolver.MPVariable;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntVar;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Expressions become CpxLinearExpr as they are built, except negative, which gives a CpxNegative
 * that is read through its visitor when it is used. Constraints and the objective are kept, and
 * each solve builds a new MPSolver from them, so constraints added after a solve count in the next
 * one. Only the variables that a constraint or the objective uses go into the MPSolver.
 */
public class IloCplex {

	static {
		Loader.loadNativeLibraries();
	}

	public enum DoubleParam {
		EpGap, EpAGap, SolnPoolGap, SolnPoolAGap
	}

	public static class UnknownObjectException extends IloException {
		UnknownObjectException(String message) {
			super(message);
		}
	}

	/**
	 * CpxNode's goal search, search limits and node evaluators are not run by this stand-in; these
	 * types only carry what CpxNode calls.
	 */
	public abstract static class Goal {
		CpxNode _node;

		abstract Goal executeNode(IloCplex cplex, CpxNode node) throws IloException;

		abstract Goal makeClone();
	}

	public abstract static class SearchLimit {
		private boolean violated;

		boolean isViolated() {
			return violated;
		}

		void setViolated() {
			violated = true;
		}

		abstract boolean checkNode(CpxNode node);

		abstract SearchLimit makeClone();
	}

	public abstract static class NodeEvaluator {
		abstract boolean isInit();

		abstract void initNode(CpxNode node);

		abstract double evaluateNode(CpxNode node, int objValue) throws IloException;

		abstract int getId();

		abstract boolean callSubsume(double evaluation1, double evaluation2);

		abstract NodeEvaluator makeClone();
	}

	public static class NodeId {
	}

	public abstract static class Callback {
		protected abstract void main() throws IloException;
	}

	/**
	 * Condition and consequence of ifThen; solve linearises it.
	 */
	private record IfThen(CpxRange condition, CpxRange consequence) implements IloConstraint {
	}

	private static final double NONE = Double.MAX_VALUE;

	private static final CpxExprVisitor TO_LINEAR = new CpxExprVisitor() {
		public Object visitNegative(CpxNegative expr) throws IloException {
			return new CpxLinearExpr(0).add(linear(expr.getExpr()), -1);
		}

		public Object visitLinearExpr(CpxLinearExpr expr) {
			return expr;
		}

		public Object visitNumVar(CpxNumVar var) {
			CpxLinearExpr expr = new CpxLinearExpr(0);
			expr.coefs.put(var, 1.0);
			return expr;
		}
	};

	private final List<IloConstraint> constraints = new ArrayList<>();
	private CpxLinearExpr objective;
	private boolean outToConsole = true;
	private boolean warningToConsole = true;
	private double relativeGap;
	private double absoluteGap;
	private final Map<CpxNumVar, Double> values = new HashMap<>();
	private double objValue;

	/* VARIABLES */

	public IloNumVar[] numVarArray(int n, double lb, double ub) {
		return vars(n, lb, ub, false);
	}

	public IloIntVar[] intVarArray(int n, int lb, int ub) {
		return vars(n, lb, ub, true);
	}

	public IloIntVar[] boolVarArray(int n) {
		return vars(n, 0, 1, true);
	}

	private static CpxNumVar[] vars(int n, double lb, double ub, boolean integer) {
		CpxNumVar[] vars = new CpxNumVar[n];
		for (int i = 0; i < n; i++)
			vars[i] = new CpxNumVar(lb, ub, integer);
		return vars;
	}

	/* EXPRESSIONS */

	public IloIntExpr constant(int value) {
		return new CpxLinearExpr(value);
	}

	public IloNumExpr sum(IloNumExpr a, IloNumExpr b) throws IloException {
		return sumOf(0, new IloNumExpr[] { a, b });
	}

	public IloIntExpr sum(IloIntExpr a, IloIntExpr b) throws IloException {
		return sumOf(0, new IloNumExpr[] { a, b });
	}

	public IloNumExpr sum(IloNumExpr a, IloNumExpr b, IloNumExpr c) throws IloException {
		return sumOf(0, new IloNumExpr[] { a, b, c });
	}

	public IloNumExpr sum(IloNumExpr expr, double value) throws IloException {
		return sumOf(value, new IloNumExpr[] { expr });
	}

	public IloIntExpr sum(int value, IloIntExpr expr) throws IloException {
		return sumOf(value, new IloNumExpr[] { expr });
	}

	public IloIntExpr sum(IloIntExpr[] exprs) throws IloException {
		return sumOf(0, exprs);
	}

	private static CpxLinearExpr sumOf(double constant, IloNumExpr[] exprs) throws IloException {
		CpxLinearExpr sum = new CpxLinearExpr(constant);
		for (IloNumExpr expr : exprs)
			sum.add(linear(expr), 1);
		return sum;
	}

	public IloNumExpr prod(double factor, IloNumExpr expr) throws IloException {
		return new CpxLinearExpr(0).add(linear(expr), factor);
	}

	public IloIntExpr prod(int factor, IloIntExpr expr) throws IloException {
		return new CpxLinearExpr(0).add(linear(expr), factor);
	}

	public IloNumExpr prod(IloNumExpr expr, double factor) throws IloException {
		return new CpxLinearExpr(0).add(linear(expr), factor);
	}

	public IloIntExpr prod(IloIntExpr expr, int factor) throws IloException {
		return new CpxLinearExpr(0).add(linear(expr), factor);
	}

	public IloIntExpr negative(IloIntExpr expr) {
		return new CpxNegative((CpxNumExpr) expr);
	}

	public IloNumExpr negative(IloNumExpr expr) {
		return new CpxNegative((CpxNumExpr) expr);
	}

	private static CpxLinearExpr linear(IloNumExpr expr) throws IloException {
		return (CpxLinearExpr) ((CpxNumExpr) expr).accept(TO_LINEAR);
	}

	/* CONSTRAINTS AND OBJECTIVE */

	public IloConstraint ge(IloNumExpr expr, double value) throws IloException {
		return new CpxRange(value, linear(expr), NONE);
	}

	public IloConstraint le(IloNumExpr a, IloNumExpr b) throws IloException {
		return new CpxRange(-NONE, new CpxLinearExpr(0).add(linear(a), 1).add(linear(b), -1), 0);
	}

	public IloConstraint ifThen(IloConstraint condition, IloConstraint consequence) {
		return new IfThen((CpxRange) condition, (CpxRange) consequence);
	}

	public IloConstraint add(IloConstraint constraint) {
		constraints.add(constraint);
		return constraint;
	}

	public IloConstraint addEq(IloNumExpr expr, double value) throws IloException {
		return add(new CpxRange(value, linear(expr), value));
	}

	public IloConstraint addGe(IloNumExpr expr, double value) throws IloException {
		return add(ge(expr, value));
	}

	public IloConstraint addGe(IloNumExpr a, IloNumExpr b) throws IloException {
		return add(le(b, a));
	}

	public IloConstraint addLe(IloNumExpr a, IloNumExpr b) throws IloException {
		return add(le(a, b));
	}

	public IloConstraint addRange(double lb, IloNumExpr expr, double ub) throws IloException {
		return add(new CpxRange(lb, linear(expr), ub));
	}

	public void addMinimize(IloNumExpr expr) throws IloException {
		objective = linear(expr);
	}

	/* SETTINGS */

	/**
	 * The name is not passed on: nothing reads it.
	 */
	public void setName(String name) {
	}

	/**
	 * The solver's log goes to the console; any stream but System.out silences it. Nothing is
	 * written to the stream.
	 */
	public void setOut(OutputStream out) {
		outToConsole = out == System.out;
	}

	public void setWarning(OutputStream warning) {
		warningToConsole = warning == System.out;
	}

	/**
	 * Both gaps are 0 unless set, so a solve proves optimality. solve keeps no solution pool, so its
	 * gaps change nothing.
	 */
	public void setParam(DoubleParam param, double value) {
		switch (param) {
			case EpGap -> relativeGap = value;
			case EpAGap -> absoluteGap = value;
			default -> {
			}
		}
	}

	/* SOLVING */

	public boolean solve() throws IloException {
		MPSolver solver = MPSolver.createSolver("SCIP");
		Map<CpxNumVar, MPVariable> vars = new LinkedHashMap<>();
		for (IloConstraint constraint : constraints) {
			if (constraint instanceof IfThen ifThen)
				addIfThen(solver, vars, ifThen.condition(), ifThen.consequence());
			else {
				CpxRange range = (CpxRange) constraint;
				addRow(solver, vars, range.getLB(), range.getCpxExpr(), range.getUB());
			}
		}
		MPObjective obj = solver.objective();
		if (objective != null) {
			for (Map.Entry<CpxNumVar, Double> term : objective.coefs.entrySet())
				obj.setCoefficient(var(solver, vars, term.getKey()), term.getValue());
			obj.setOffset(objective.constant);
		}
		obj.setMinimization();

		if (outToConsole && warningToConsole)
			solver.enableOutput();
		else
			solver.suppressOutput();
		solver.setSolverSpecificParametersAsString("limits/absgap = " + absoluteGap);
		MPSolverParameters params = new MPSolverParameters();
		params.setDoubleParam(MPSolverParameters.DoubleParam.RELATIVE_MIP_GAP, relativeGap);
		MPSolver.ResultStatus status = solver.solve(params);

		values.clear();
		boolean found = status == MPSolver.ResultStatus.OPTIMAL || status == MPSolver.ResultStatus.FEASIBLE;
		if (found) {
			// Adding 0.0 turns SCIP's -0.0 into 0.0.
			for (Map.Entry<CpxNumVar, MPVariable> var : vars.entrySet())
				values.put(var.getKey(), var.getValue().solutionValue() + 0.0);
			objValue = obj.value();
		}
		params.delete();
		solver.delete();
		return found;
	}

	/**
	 * A fresh binary z: z = 0 makes the condition false, z = 1 enforces the consequence. The big-Ms
	 * are the least and greatest values of the expressions over their variables' bounds. The
	 * condition has one bound (ge or le); for an integer expression the negation of expr >= lb is
	 * expr <= lb - 1, for any other expr <= lb, so that the boundary satisfies both.
	 */
	private static void addIfThen(MPSolver solver, Map<CpxNumVar, MPVariable> vars, CpxRange condition, CpxRange consequence) throws IloException {
		CpxLinearExpr z = new CpxLinearExpr(0);
		z.coefs.put(new CpxNumVar(0, 1, true), 1.0);

		CpxLinearExpr a = condition.getCpxExpr();
		boolean integral = a.constant == Math.rint(a.constant);
		for (Map.Entry<CpxNumVar, Double> term : a.coefs.entrySet())
			integral &= term.getKey().integer && term.getValue() == Math.rint(term.getValue());
		if (condition.getLB() != -NONE && condition.getUB() != NONE)
			throw new IloException("ifThen needs a condition with one bound");
		if (condition.getLB() != -NONE) {
			double not = integral ? Math.ceil(condition.getLB()) - 1 : condition.getLB();
			// a + (not - max) z <= not
			addRow(solver, vars, -NONE, new CpxLinearExpr(0).add(a, 1).add(z, not - extreme(a, true)), not);
		} else {
			double not = integral ? Math.floor(condition.getUB()) + 1 : condition.getUB();
			// a + (not - min) z >= not
			addRow(solver, vars, not, new CpxLinearExpr(0).add(a, 1).add(z, not - extreme(a, false)), NONE);
		}

		CpxLinearExpr b = consequence.getCpxExpr();
		if (consequence.getUB() != NONE) {
			double max = extreme(b, true);
			// b + (max - ub) z <= max
			addRow(solver, vars, -NONE, new CpxLinearExpr(0).add(b, 1).add(z, max - consequence.getUB()), max);
		}
		if (consequence.getLB() != -NONE) {
			double min = extreme(b, false);
			// b + (min - lb) z >= min
			addRow(solver, vars, min, new CpxLinearExpr(0).add(b, 1).add(z, min - consequence.getLB()), NONE);
		}
	}

	private static double extreme(CpxLinearExpr expr, boolean max) {
		double value = expr.constant;
		for (Map.Entry<CpxNumVar, Double> term : expr.coefs.entrySet()) {
			CpxNumVar var = term.getKey();
			double coef = term.getValue();
			value += coef * ((coef > 0) == max ? var.ub : var.lb);
		}
		return value;
	}

	private static void addRow(MPSolver solver, Map<CpxNumVar, MPVariable> vars, double lb, CpxLinearExpr expr, double ub) {
		MPConstraint row = solver.makeConstraint(bound(lb) - expr.constant, bound(ub) - expr.constant);
		for (Map.Entry<CpxNumVar, Double> term : expr.coefs.entrySet())
			row.setCoefficient(var(solver, vars, term.getKey()), term.getValue());
	}

	private static MPVariable var(MPSolver solver, Map<CpxNumVar, MPVariable> vars, CpxNumVar var) {
		return vars.computeIfAbsent(var, v -> solver.makeVar(bound(v.lb), bound(v.ub), v.integer, ""));
	}

	private static double bound(double value) {
		return Math.abs(value) == NONE ? Math.copySign(MPSolver.infinity(), value) : value;
	}

	/* SOLUTION */

	public double getObjValue() {
		return objValue;
	}

	public double getValue(IloNumVar var) throws IloException {
		Double value = values.get(var);
		if (value == null)
			throw new UnknownObjectException("the variable is in no solved model");
		return value;
	}

	public double[] getValues(IloNumVar[] vars) throws IloException {
		double[] values = new double[vars.length];
		for (int i = 0; i < vars.length; i++)
			values[i] = getValue(vars[i]);
		return values;
	}

	/**
	 * Each solve frees its MPSolver, so there is nothing left to release.
	 */
	public void end() {
	}
}
