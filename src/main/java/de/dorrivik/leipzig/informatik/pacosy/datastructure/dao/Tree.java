package de.dorrivik.leipzig.informatik.pacosy.datastructure.dao;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.INode;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITree;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A rooted tree. Nodes are kept by id, edges by the id of the node below them.
 */
public class Tree implements ITree {

	private Node root;

	private Map<String, Node> nodes = new LinkedHashMap<String, Node>();

	private Map<String, Edge> edges = new HashMap<String, Edge>();

	public void setRoot(INode root) {
		this.root = (Node) root;
	}

	public void addNode(INode node) {
		this.nodes.put(node.getId(), (Node) node);
	}

	public void addEdge(INode parent, INode child, double length) {
		((Node) child).setParent((Node) parent);
		((Node) parent).getChildren().add((Node) child);
		this.edges.put(child.getId(), new Edge(length));
	}

	public Node getRoot() {
		return this.root;
	}

	public Node getNode(String id) {
		return this.nodes.get(id);
	}

	public Collection<Node> getNodes() {
		return this.nodes.values();
	}

	public int getSize() {
		return this.nodes.size();
	}

	/**
	 * Returns the edge from the parent to the child, or null if the child does not hang below that
	 * parent.
	 */
	public Edge getEdge(String parentId, String childId) {
		Node child = getNode(childId);
		if (child == null || child.getParent() == null || !child.getParent().getId().equals(parentId)) {
			return null;
		}
		return this.edges.get(childId);
	}

	/**
	 * Returns the subtree below node in Newick format with node ids and scaled branch lengths,
	 * e.g. "(A:0.5,B:0.5)AB;".
	 */
	public String getScaledTree(Node node) {
		return getScaledSubtree(node) + ";";
	}

	private String getScaledSubtree(Node node) {
		String newick = "";
		if (!node.isLeaf()) {
			for (Node child : node.getChildren()) {
				newick += (newick.isEmpty() ? "(" : ",") + getScaledSubtree(child) + ":"
						+ getEdge(node.getId(), child.getId()).getScaledLength();
			}
			newick += ")";
		}
		return newick + node.getId();
	}

}
