package de.dorrivik.leipzig.informatik.pacosy.datastructure.dao;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.INode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree node with its number in the tree (set by {@link Tanglegramm#update()}) and the nodes of
 * other trees it is associated with, each with the association's strength.
 */
public class Node implements INode {

	private String id;

	private int number;

	private Node parent;

	private List<Node> children = new ArrayList<Node>();

	private Map<Node, Double> associations = new HashMap<Node, Double>();

	public Node(String id) {
		this.id = id;
	}

	public boolean isLeaf() {
		return this.children.isEmpty();
	}

	public String getId() {
		return this.id;
	}

	public int getNumber() {
		return this.number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public Node getParent() {
		return this.parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return this.children;
	}

	public Map<Node, Double> getAssociations() {
		return this.associations;
	}

}
