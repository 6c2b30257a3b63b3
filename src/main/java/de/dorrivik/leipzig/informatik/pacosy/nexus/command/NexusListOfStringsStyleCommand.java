/*
 * Keeps a raw command's name and tokens together with the strings a parser read from them. The
 * list is stored as passed, without a copy.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.command;

import java.util.List;

/**
 * A command that lists strings, such as TAXLABELS.
 */
public class NexusListOfStringsStyleCommand extends NexusCommand {

	private final List<String> list;

	public NexusListOfStringsStyleCommand(NexusCommand rawCommand, List<String> list) {
		super(rawCommand.getCommandName(), rawCommand.getTokens());
		this.list = list;
	}

	public List<String> getList() {
		return list;
	}

}
