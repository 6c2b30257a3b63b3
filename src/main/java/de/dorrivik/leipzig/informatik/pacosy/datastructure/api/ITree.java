package de.dorrivik.leipzig.informatik.pacosy.datastructure.api;

/**
 * A rooted tree whose nodes are known by their ids.
 */
public interface ITree {

	/**
	 * Returns the node with the given id, or null if the tree holds none.
	 */
	public INode getNode(String id);

	public void setRoot(INode root);

	public void addNode(INode node);

	/**
	 * Hangs child below parent on a branch of the given length.
	 */
	public void addEdge(INode parent, INode child, double length);

}
