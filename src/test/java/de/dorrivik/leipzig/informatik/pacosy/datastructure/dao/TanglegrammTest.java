/*
 * Builds small host and parasite trees by hand through the factories and checks what
 * Tanglegramm.update and NodeUtil derive from them. host() gives each test a fresh copy of the
 * tree in its doc comment, so edits in one test do not reach another.
 */
package de.dorrivik.leipzig.informatik.pacosy.datastructure.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITree;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.factory.CophylogenyFactory;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.factory.TreesFactory;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.util.NodeUtil;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TanglegrammTest {

	private final TreesFactory factory = TreesFactory.getSingleton();

	/**
	 * ((A:1,B:2)x:3,(C:1,D:1,E:0.5)y:1)r
	 */
	private Tree host() {
		Tree tree = factory.createTree();
		Node r = add(tree, "r");
		Node x = add(tree, "x");
		Node y = add(tree, "y");
		tree.setRoot(r);
		tree.addEdge(r, x, 3);
		tree.addEdge(x, add(tree, "A"), 1);
		tree.addEdge(x, add(tree, "B"), 2);
		tree.addEdge(r, y, 1);
		tree.addEdge(y, add(tree, "C"), 1);
		tree.addEdge(y, add(tree, "D"), 1);
		tree.addEdge(y, add(tree, "E"), 0.5);
		return tree;
	}

	private Node add(Tree tree, String id) {
		Node node = factory.createNode(id);
		tree.addNode(node);
		return node;
	}

	@Test
	void updateNumbersInPreOrderAndLinksAssociationsBothWays() {
		Tree host = host();
		Tree parasite = factory.createTree();
		Node p = add(parasite, "p");
		Node q = add(parasite, "q");
		// q is the root although p was added first, which shows that numbering follows the tree
		// rather than the order of addNode.
		parasite.setRoot(q);
		parasite.addEdge(q, p, 1);
		Association association = CophylogenyFactory.getSingleton().createAssociation();
		association.setPrimaryNode(p);
		association.setSecondaryNode(host.getNode("B"));
		association.setStrength(0.7);
		Tanglegramm tanglegramm = CophylogenyFactory.getSingleton().createTanglegramm();
		tanglegramm.setTrees(Map.<String, ITree>of("HOST", host, "PARASITE", parasite));
		tanglegramm.setAssociations(List.of(association));

		// update numbers nodes in preorder, children in the order their edges were added, and
		// records each association's strength on both of its nodes.
		tanglegramm.update();

		// Concatenating the numbers of r, x, A, B, y, C, D, E gives 01234567.
		String order = "";
		for (String id : List.of("r", "x", "A", "B", "y", "C", "D", "E")) {
			order += host.getNode(id).getNumber();
		}
		assertEquals("01234567", order);
		assertEquals(0, q.getNumber());
		assertEquals(1, p.getNumber());
		assertEquals(Map.of(host.getNode("B"), 0.7), p.getAssociations());
		assertEquals(Map.of(p, 0.7), host.getNode("B").getAssociations());
	}

	@Test
	void nodeUtilFiguresAndScaledTree() {
		Tree host = host();
		// Outdegree looks only at the subtree: the root's child y has three children, x has two.
		assertEquals(3, NodeUtil.getMaxOutdegree(host.getRoot()));
		assertEquals(2, NodeUtil.getMaxOutdegree(host.getNode("x")));
		// E's 0.5 is the shortest branch.
		assertEquals(0.5, NodeUtil.getMinBranchLength(host));
		// Depth sums lengths along the longest path down: r to x is 3 plus x to B 2, giving 5;
		// below y every leaf is at most 1 away.
		assertEquals(5.0, NodeUtil.getMaxDepth(host.getRoot(), host));
		assertEquals(1.0, NodeUtil.getMaxDepth(host.getNode("y"), host));

		// Only B's printed length changes; the other edges print their input lengths as doubles.
		host.getEdge("x", "B").setScaledLength(0.25);
		assertEquals("((A:1.0,B:0.25)x:3.0,(C:1.0,D:1.0,E:0.5)y:1.0)r;", host.getScaledTree(host.getRoot()));
		// The subtree at x is printed alone and still ends with a semicolon.
		assertEquals("(A:1.0,B:0.25)x;", host.getScaledTree(host.getNode("x")));
		// There is no edge from y to B, so getEdge gives null.
		assertEquals(null, host.getEdge("y", "B"));
		// a branch of length zero is left out
		host.addEdge(host.getNode("y"), add(host, "F"), 0);
		assertEquals(0.5, NodeUtil.getMinBranchLength(host));
	}

}
