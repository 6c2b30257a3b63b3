/*
 * Pairs a raw command's name and tokens with the key/value map a parser read from them. The TREE
 * parser takes the block's last such TRANSLATE map to replace labels.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.command;

import java.util.Map;

/**
 * A command of comma-separated key/value pairs, such as TRANSLATE.
 */
public class NexusMapOfStringsStyleCommand extends NexusCommand {

	private final Map<String, String> map;

	public NexusMapOfStringsStyleCommand(NexusCommand rawCommand, Map<String, String> map) {
		super(rawCommand.getCommandName(), rawCommand.getTokens());
		this.map = map;
	}

	public Map<String, String> getMap() {
		return map;
	}

}
