/*
 * Stores one association as its two nodes and a strength. Tanglegramm.update later copies it into
 * the association maps of both nodes.
 */
package de.dorrivik.leipzig.informatik.pacosy.datastructure.dao;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.IAssociation;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.INode;

public class Association implements IAssociation {

	private Node primaryNode;

	private Node secondaryNode;

	private double strength;

	public Node getPrimaryNode() {
		return this.primaryNode;
	}

	/**
	 * The cast needs a Node or null; any other INode implementation throws ClassCastException
	 * here.
	 */
	public void setPrimaryNode(INode primaryNode) {
		this.primaryNode = (Node) primaryNode;
	}

	public Node getSecondaryNode() {
		return this.secondaryNode;
	}

	/**
	 * The same cast rule holds as for the primary node.
	 */
	public void setSecondaryNode(INode secondaryNode) {
		this.secondaryNode = (Node) secondaryNode;
	}

	public double getStrength() {
		return this.strength;
	}

	public void setStrength(double strength) {
		this.strength = strength;
	}

}
