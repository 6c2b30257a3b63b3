package de.dorrivik.leipzig.informatik.pacosy.nexus.command;

/**
 * A command of the form "lhs = rhs", such as "DIMENSIONS NTAX=6". Only the right-hand side is
 * kept.
 */
public class NexusEquationStyleCommand extends NexusCommand {

	private final String rightHandSide;

	public NexusEquationStyleCommand(NexusCommand rawCommand, String leftHandSide, String rightHandSide) {
		super(rawCommand.getCommandName(), rawCommand.getTokens());
		this.rightHandSide = rightHandSide;
	}

	public String getRightHandSide() {
		return rightHandSide;
	}

}
