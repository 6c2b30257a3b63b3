/*
 * Holds the run's settings as plain mutable fields, with getters and setters that store each value
 * exactly as passed. No setter checks its argument, so a lower bound above the upper bound or a
 * solution count of zero or less is kept unchanged.
 */
package de.dorrivik.leipzig.informatik.pacosy.cophylogeny;

/**
 * The command-line parameters, with the defaults that the help text names.
 */
public class Parameters {

	/**
	 * Null until setInput is called, since no default is given.
	 */
	private String input;

	/**
	 * Null until setOutput is called, since no default is given.
	 */
	private String output;

	private double lowerBound = 0.25d;

	private double upperBound = 4.0d;

	/**
	 * One solution is asked for unless set otherwise.
	 */
	private int noSolutions = 1;

	/**
	 * The two flags that start on; single and verbose start off.
	 */
	private boolean hostswitch = true;

	private boolean associations = true;

	private boolean single = false;

	private boolean verbose = false;

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public double getLowerBound() {
		return lowerBound;
	}

	public void setLowerBound(double lowerBound) {
		this.lowerBound = lowerBound;
	}

	public double getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(double upperBound) {
		this.upperBound = upperBound;
	}

	public int getNoSolutions() {
		return noSolutions;
	}

	public void setNoSolutions(int noSolutions) {
		this.noSolutions = noSolutions;
	}

	public boolean isHostswitch() {
		return hostswitch;
	}

	public void setHostswitch(boolean hostswitch) {
		this.hostswitch = hostswitch;
	}

	public boolean isAssociations() {
		return associations;
	}

	public void setAssociations(boolean associations) {
		this.associations = associations;
	}

	public boolean isSingle() {
		return single;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

}
