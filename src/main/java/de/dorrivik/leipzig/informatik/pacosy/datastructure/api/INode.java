package de.dorrivik.leipzig.informatik.pacosy.datastructure.api;

/**
 * A node of a tree, known by its id (its label, or a generated one for an unlabelled inner node).
 */
public interface INode {

	public String getId();

}
