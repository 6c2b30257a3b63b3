/*
 * Collects the value of every non-comment token of a command into a list, in input order, and
 * wraps it in a list-style command. The taxa block uses it for TAXLABELS. Duplicates and
 * punctuation tokens are kept unchanged, and an empty command gives an empty list.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser;

import de.dorrivik.leipzig.informatik.pacosy.nexus.Token;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusListOfStringsStyleCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NexusListOfStringsStyleCommandParser extends DefaultNexusCommandParser {

	protected static NexusListOfStringsStyleCommandParser singleton;
	
	public static NexusListOfStringsStyleCommandParser getSingleton() {
		if (singleton == null) {
			singleton = new NexusListOfStringsStyleCommandParser();
		}
		return singleton;
	}

	private NexusListOfStringsStyleCommandParser() {
	}
	
	@Override
	public NexusCommand deserialize(NexusCommand rawCommand, List<NexusCommand> previousCommands, Map<String, NexusBlock> previousBlocks) throws NexusFormatException {
		List<String> list = new ArrayList<String>();
		for (Token token : rawCommand.getTokens()) {
			if (token.isComment()) {
				continue;
			}
			// There is no check for duplicates or for specific characters, so any validation of
			// labels must happen where the list is used.
			list.add(token.getValue());
		}
		return new NexusListOfStringsStyleCommand(rawCommand, list);
	}

}
