/*
 * Hands out new Tree and Node objects from one lazily created instance, and every create call
 * returns a fresh object.
 */
package de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.factory;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory.ITreesFactory;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Node;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Tree;

public class TreesFactory implements ITreesFactory {

	private static TreesFactory singleton;

	public static TreesFactory getSingleton() {
		if (singleton == null) {
			singleton = new TreesFactory();
		}
		return singleton;
	}

	private TreesFactory() {
	}

	public Tree createTree() {
		return new Tree();
	}

	/**
	 * The id is stored as given; the TREE parser passes a label, or a generated id such as n1.
	 */
	public Node createNode(String id) {
		return new Node(id);
	}

}
