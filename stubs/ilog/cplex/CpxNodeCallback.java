// Stand-in for the CPLEX Java API: the node callback that CpxNode holds.
package ilog.cplex;

abstract class CpxNodeCallback {
}
