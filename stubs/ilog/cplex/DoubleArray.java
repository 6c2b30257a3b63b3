// Stand-in for the CPLEX Java API: copying and printing double arrays.
package ilog.cplex;

import java.util.Arrays;

class DoubleArray {

	static double[] copyOf(double[] array, int length) {
		return Arrays.copyOf(array, length);
	}

	static String toString(double[] array) {
		return Arrays.toString(array);
	}
}
