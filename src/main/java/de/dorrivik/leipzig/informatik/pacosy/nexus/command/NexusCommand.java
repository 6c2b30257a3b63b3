package de.dorrivik.leipzig.informatik.pacosy.nexus.command;

import de.dorrivik.leipzig.informatik.pacosy.nexus.Token;

import java.util.List;

/**
 * A raw command: its name and the tokens after it up to the closing ';', comments included.
 */
public class NexusCommand {

	private final String commandName;

	private final List<Token> tokens;

	public NexusCommand(String commandName, List<Token> tokens) {
		this.commandName = commandName;
		this.tokens = tokens;
	}

	public String getCommandName() {
		return commandName;
	}

	public List<Token> getTokens() {
		return tokens;
	}

}
