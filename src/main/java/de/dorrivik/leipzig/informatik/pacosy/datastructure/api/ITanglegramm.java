package de.dorrivik.leipzig.informatik.pacosy.datastructure.api;

import java.util.List;
import java.util.Map;

/**
 * Trees by name together with the associations between their nodes.
 */
public interface ITanglegramm {

	public void setTrees(Map<String, ITree> trees);

	public void setDefaultTree(ITree defaultTree);

	public void setAssociations(List<IAssociation> associations);

	/**
	 * Brings the nodes up to date once trees and associations are set.
	 */
	public void update();

}
