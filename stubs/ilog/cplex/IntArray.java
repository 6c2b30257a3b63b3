// Stand-in for the CPLEX Java API: copying and printing int arrays.
package ilog.cplex;

import java.util.Arrays;

class IntArray {

	static int[] copyOf(int[] array, int length) {
		return Arrays.copyOf(array, length);
	}

	static String toString(int[] array) {
		return Arrays.toString(array);
	}
}
