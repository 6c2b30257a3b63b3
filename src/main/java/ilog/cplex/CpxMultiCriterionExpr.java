package ilog.cplex;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Holds the criteria with one weight, priority, absolute tolerance and relative tolerance for
 * each. After construction every option array has exactly as many entries as there are criteria.
 */
public class CpxMultiCriterionExpr extends CpxExtractable
implements IloCplexMultiCriterionExpr
{
   private final IloNumExpr[] _criteria;
   private final double[] _weightArray;
   private final int[] _priorityArray;
   private final double[] _absTolArray;
   private final double[] _relTolArray;
   private final int _numObj;


   /**
    * A null array becomes a new array of the given length filled with defVal. Otherwise the
    * array's length must equal length, and the result of DoubleArray.copyOf is stored.
    */
   private static double[] initDoubleArray(double[] array,
                                           final int length, double defVal, String arrayName)
   {
      double[] result = null;
      if ( array == null )
      {
         result = new double[length];
         for (int i = 0; i < length; ++i)
         {
            result[i] = defVal;
         }
      }
      else
      {
         if ( array.length != length )
         {
            throw new IllegalArgumentException(
               "length of " + arrayName + " != length of criteria");
         }
         result = DoubleArray.copyOf(array, length);
      }
      return result;
   }

   /**
    * A null array gets priorities that decrease with the index, so the first criterion has the
    * highest value. For example, length 3 gives {2, 1, 0}. Otherwise the array's length must
    * match, as in initDoubleArray.
    */
   private static int[] initPriorityArray(int[] array,
                                          final int length, String arrayName)
   {
      int[] result = null;
      if ( array == null )
      {
         result = new int[length];
         for (int i = 0; i < length; ++i)
         {
            result[i] = length-1-i;
         }
      }
      else
      {
         if ( array.length != length )
         {
            throw new IllegalArgumentException(
               "length of " + arrayName + " != length of criteria");
         }
         result = IntArray.copyOf(array, length);
      }
      return result;
   }

   /**
    * Creates a multi-criterion expression.
    *
    * @param criteria array of objective functions, not null
    * @param weightArray array of weights. If null, filled with Double.NaN, which means default values.
    * @param priorityArray array of priorities. If null, priorities decrease with the index. Otherwise, a copy is kept.
    * @param absTolArray array of absolute tolerances. If null, filled with Double.NaN, which means default values
    * @param relTolArray array of relative tolerances. If null, filled with Double.NaN, which means default values
    * @param name optional name, may be null
    *
    * @throws IllegalArgumentException if criteria is null or an array length differs from the number of criteria
    */
   public CpxMultiCriterionExpr(IloNumExpr[] criteria, double[] weightArray, int[] priorityArray, double[] absTolArray, double[] relTolArray, String name)
   {
      super(name);

      if ( criteria == null )
      {
         throw new IllegalArgumentException("null criteria");
      }
      // The criteria array is stored as given, and getCriteria returns this same array, so changes
      // the caller makes to it stay visible here.
      _criteria = criteria;
      // This count fixes the required length of every option array. An empty criteria array gives
      // empty option arrays.
      _numObj = _criteria.length;

      _weightArray = initDoubleArray(weightArray, _numObj, Double.NaN, "weightArray");
      _priorityArray = initPriorityArray(priorityArray, _numObj, "priorityArray");
      _absTolArray = initDoubleArray(absTolArray, _numObj, Double.NaN, "absTolArray");
      _relTolArray = initDoubleArray(relTolArray, _numObj, Double.NaN, "relTolArray");
   }

   @Override
   public IloCopyable makeCopy(IloCopyManager map) throws IloException
   {
      IloNumExpr[] copyCrit = new IloNumExpr[_criteria.length];
      for (int k = 0; k < _criteria.length; ++k)
      {
         // Each criterion is copied through the same copy manager. The option arrays passed below
         // come from the getters, so the copy does not share them with this object.
         copyCrit[k] = (IloNumExpr) _criteria[k].makeCopy(map);
      }
      return new CpxMultiCriterionExpr(copyCrit, getWeights(), getPriorities(), getAbsTols(), getRelTols(), getName());
   }

   public IloNumExpr[] getCriteria()
   {
      return _criteria;
   }

   // the getters return copies of the internal arrays, not the arrays themselves.

   public double[] getWeights()
   {
      return _weightArray==null?null:_weightArray.clone();
   }

   public int[] getPriorities()
   {
      return _priorityArray==null?null:_priorityArray.clone();
   }

   public double[] getAbsTols()
   {
      return _absTolArray==null?null:_absTolArray.clone();
   }

   public double[] getRelTols()
   {
      return _relTolArray==null?null:_relTolArray.clone();
   }

   private static String arrayToString(Object[] ta)
   {
      return java.util.Arrays.toString(ta);
   }

   public String toString()
   {
      // A null name prints as "{MultiCriterion}". For example, an unnamed expression with criteria
      // a and b starts "{MultiCriterion}, StaticLex([a, b]".
      String descr = (getName()!=null)?getName():"{MultiCriterion}";
      descr += ", ";
      descr += "StaticLex";
      descr += "(" + arrayToString(getCriteria());
      if ( null != getWeights() )
         { descr += ", weights = " + DoubleArray.toString(getWeights()); }
      if ( null != getPriorities() )
         { descr += ", priorities = " + IntArray.toString(getPriorities()); }
      if ( null != getAbsTols() )
         { descr += ", abstol = " + DoubleArray.toString(getAbsTols()); }
      if ( null != getRelTols() )
         { descr += ", reltol = " + DoubleArray.toString(getRelTols()); }
      descr += ")";

      return descr;
   }

   private static final long serialVersionUID = 12090000L;

}
