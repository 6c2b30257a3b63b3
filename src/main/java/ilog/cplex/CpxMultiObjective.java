/*
 * Wraps a multi-criterion expression as one objective. The constructor builds one unnamed
 * CpxObjective per criterion, all with the same sense. installCon sets the sense and the number of
 * objectives on the CplexI, then installs each per-criterion objective with its index, weight,
 * priority and tolerances. removeVars keeps each criterion expression in step with its objective.
 * The single-expression accessors and the constant throw UnsupportedOperationException.
 */
package ilog.cplex;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloObjectiveSense;

/**
 * Multi-criterion objective.
 *
 */
public class CpxMultiObjective extends CpxAbstractObjective
{
   /**
    * Index i of _objArray always matches criterion i of _expr, since the constructor builds one
    * entry per criterion in the same order.
    */
   private final CpxMultiCriterionExpr _expr;          //_expr required to extract, makeCopy, get criteria
   private CpxObjective[] _objArray;
   private static final long serialVersionUID = 12090000L;
   private static final String UNSUPPORTED_MSG = "not supported for multi-criterion objective";

   /**
    * Creates a multi-criterion objective instance for the given expression.
    *
    * @param         sense  the sense of this objective, minimize or maximize
    * @param         expr   a CpxMultiCriterionExpr instance (specifying the criteria)
    * @param         name   the name of this objective, possibly <i>null</i>
    *     <br>
    *
    * @exception     ilog.concert.IloException  during this object's creation
    */
   public CpxMultiObjective(IloObjectiveSense sense, CpxMultiCriterionExpr expr, String name)
      throws IloException
   {
      super(sense, name);
      _expr = expr;

      IloNumExpr[] criteria = _expr.getCriteria();
      // Each criterion is cast to CpxNumExpr, so a criterion of any other type fails here with
      // ClassCastException.
      _objArray = new CpxObjective[criteria.length];
      // to create the objective of each criterion
      for (int i = 0; i < criteria.length; ++i)
      {
         // each criterion objective has no name
         _objArray[i] = new CpxObjective(sense, (CpxNumExpr)criteria[i], null);
      }
   }

   public IloCplexMultiCriterionExpr getMultiObjExpr()
   {
      return _expr;
   }

   @Override
   public IloCopyable makeCopy(IloCopyManager copyMgr) throws IloException
   {
      // The criteria are copied through copyMgr and the settings through the cloning getters; the
      // constructor then builds fresh per-criterion objectives for the copy.
      CpxMultiCriterionExpr copyExpr = (CpxMultiCriterionExpr)_expr.makeCopy(copyMgr);
      return new CpxMultiObjective(this.getSense(), copyExpr, this.getName());
   }

   void removeVars(CplexIndex index)
      throws IloException
   {
      // Guards the index pairing between _objArray and the criteria; a count mismatch or a
      // criterion that is not a CpxLinearExpr throws.
      if (_objArray.length != _expr.getCriteria().length)
         throw new RuntimeException();

      IloNumExpr[] criteria = _expr.getCriteria();
      for (int i = 0; i < _objArray.length; ++i)
         {
            if (!(criteria[i] instanceof CpxLinearExpr))
               throw new RuntimeException();
            ((CpxLinearExpr)criteria[i]).removeVars(index);
            // Both the criterion expression and its installed objective drop the variables of
            // index, so they stay consistent.
            _objArray[i].removeVars(index);
         }
   }

   boolean isQO()
   {
      return false;
   }


   void installCon(CplexI cplex)
      throws IloException
   {
      int numObj = _objArray.length;

      double[] w1 = _expr.getWeights();
      int[] p1 = _expr.getPriorities();
      double[] a1 = _expr.getAbsTols();
      double[] r1 = _expr.getRelTols();

      // CpxMultiCriterionExpr fills or checks all four arrays to the criteria count, so any
      // mismatch here means the two arrays have drifted apart.
      if (w1.length != numObj ||
          p1.length != numObj ||
          a1.length != numObj ||
          r1.length != numObj)
         throw new RuntimeException();

      // The sense and objective count are set first, and each criterion is then installed into
      // slot i. Example: with two criteria and no priorities given, the defaults {1, 0} install
      // slot 0 with priority 1 and slot 1 with priority 0, and both slots get NaN weights and
      // tolerances.
      cplex.setSense(_sense.getValue());
      cplex.setNumObjs(numObj);
      for (int i = 0; i < numObj; ++i)
      {
         CpxObjective.MultiObjArg argi = new CpxObjective.MultiObjArg(i, w1[i], p1[i], a1[i], r1[i]);
         _objArray[i].installCon(cplex, argi);
      }
   }

   // -----------------------------------------------------------------
   public double getConstant() throws IloException
   {
      throw new UnsupportedOperationException(UNSUPPORTED_MSG);
   }

   public void setConstant(double _cons)
         throws IloException
   {
      throw new UnsupportedOperationException(UNSUPPORTED_MSG);
   }

   // -----------------------------------------------------------------
   // objective getters
   // -----------------------------------------------------------------

   public IloNumExpr getExpr() throws IloException
   {
      throw new UnsupportedOperationException(UNSUPPORTED_MSG);
   }


   public void setExpr(IloNumExpr _expr) throws IloException
   {
      throw new UnsupportedOperationException(UNSUPPORTED_MSG);
   }


   private void clearExprInternal() throws IloException
   {
      throw new UnsupportedOperationException(UNSUPPORTED_MSG);
   }

   public void clearExpr() throws IloException
   {
      clearExprInternal();
   }


   // -----------------------------------------------------------------

   public String toString()
   {
      // Example: a minimize objective named "cost" prints the sense, then "cost", then the
      // expression's own string; an unnamed one prints an empty name.
      return String.format("%s %s : %s", getSense().toString(),
                           getName() == null ? "" : getName(), _expr.toString());
   }

   public boolean isMultiCrit() { return true; }

   public int getNumCriteria()
   {
      return _expr.getCriteria().length;
   }

   // index between 0 and n-1
   public IloNumExpr getCriterion(int index)
   {
      // An index outside 0 to n-1 throws ArrayIndexOutOfBoundsException.
      return _expr.getCriteria()[index];
   }

}
