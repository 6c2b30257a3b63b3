package de.dorrivik.leipzig.informatik.pacosy.datastructure.util;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Node;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Tree;

public class NodeUtil {

	/**
	 * Returns the largest number of children of a node in the subtree below node.
	 */
	public static int getMaxOutdegree(Node node) {
		int max = node.getChildren().size();
		for (Node child : node.getChildren()) {
			max = Math.max(max, getMaxOutdegree(child));
		}
		return max;
	}

	/**
	 * Returns the length of the shortest branch of the tree that is longer than zero.
	 */
	public static double getMinBranchLength(Tree tree) {
		double min = Double.POSITIVE_INFINITY;
		for (Node node : tree.getNodes()) {
			if (node.getParent() != null) {
				double length = tree.getEdge(node.getParent().getId(), node.getId()).getLength();
				if (length > 0) {
					min = Math.min(min, length);
				}
			}
		}
		return min;
	}

	/**
	 * Returns the largest sum of branch lengths on a path from node down to a leaf.
	 */
	public static double getMaxDepth(Node node, Tree tree) {
		double max = 0;
		for (Node child : node.getChildren()) {
			max = Math.max(max, tree.getEdge(node.getId(), child.getId()).getLength() + getMaxDepth(child, tree));
		}
		return max;
	}

}
