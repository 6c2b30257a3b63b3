// Stand-in for the CPLEX Java API: holds the interface of the network callback function.
package ilog.cplex;

class Cplex {

	interface NetCallbackFunction {
		int callIt(long env, long cbData, int wherefrom, Object cbH);
	}
}
