// Stand-in for the CPLEX Java API: the index that removeVars takes; the stand-in keeps none.
package ilog.cplex;

class CplexIndex {
}
