package de.dorrivik.leipzig.informatik.pacosy.datastructure.api;

/**
 * An association of a given strength between a node of one tree and a node of another.
 */
public interface IAssociation {

	public void setPrimaryNode(INode primaryNode);

	public void setSecondaryNode(INode secondaryNode);

	public void setStrength(double strength);

}
