package de.dorrivik.leipzig.informatik.pacosy.datastructure.dao;

/**
 * The branch above a node, with its length from the input and the length the solver scaled it to.
 */
public class Edge {

	private double length;

	private double scaledLength;

	public Edge(double length) {
		this.length = length;
		this.scaledLength = length;
	}

	public double getLength() {
		return this.length;
	}

	public double getScaledLength() {
		return this.scaledLength;
	}

	public void setScaledLength(double scaledLength) {
		this.scaledLength = scaledLength;
	}

}
