package de.dorrivik.leipzig.informatik.pacosy.datastructure.dao;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.IAssociation;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITanglegramm;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The trees of a file by name, the solver taking "HOST" and "PARASITE", and the associations
 * between their nodes.
 */
public class Tanglegramm implements ITanglegramm {

	private Map<String, Tree> trees = new LinkedHashMap<String, Tree>();

	private Tree defaultTree;

	private List<Association> associations = new ArrayList<Association>();

	public void setTrees(Map<String, ITree> trees) {
		this.trees.clear();
		for (Map.Entry<String, ITree> tree : trees.entrySet()) {
			this.trees.put(tree.getKey(), (Tree) tree.getValue());
		}
	}

	public Map<String, Tree> getTrees() {
		return this.trees;
	}

	public void setDefaultTree(ITree defaultTree) {
		this.defaultTree = (Tree) defaultTree;
	}

	public void setAssociations(List<IAssociation> associations) {
		this.associations.clear();
		for (IAssociation association : associations) {
			this.associations.add((Association) association);
		}
	}

	/**
	 * Numbers the nodes of each tree 0..size-1 in pre-order, the root getting 0, and records each
	 * association with its strength in the association maps of both its nodes.
	 */
	public void update() {
		for (Tree tree : this.trees.values()) {
			number(tree.getRoot(), 0);
		}
		for (Association association : this.associations) {
			association.getPrimaryNode().getAssociations().put(association.getSecondaryNode(), association.getStrength());
			association.getSecondaryNode().getAssociations().put(association.getPrimaryNode(), association.getStrength());
		}
	}

	/**
	 * Gives node the number next and its subtree the following ones; returns the next free number.
	 */
	private int number(Node node, int next) {
		node.setNumber(next++);
		for (Node child : node.getChildren()) {
			next = number(child, next);
		}
		return next;
	}

}
