/*
 * Creates empty trees and nodes by id; the TREE command parser builds each Newick tree through
 * these two calls.
 */
package de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.INode;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITree;

public interface ITreesFactory extends IDaoFactory {

	public ITree createTree();

	public INode createNode(String id);

}
