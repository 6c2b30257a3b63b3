/*
 * Turns a command into a key/value map of strings. Non-comment tokens are read as comma-separated
 * pairs of key then value, and the result is wrapped in a map-style command. The trees block uses
 * it for TRANSLATE. Because it is a HashMap, the input order is lost, and a repeated key keeps the
 * value of its last pair. Incomplete pairs, and a third token before a comma, raise
 * NexusFormatException with the position.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser;

import de.dorrivik.leipzig.informatik.pacosy.nexus.Token;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusMapOfStringsStyleCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Takes a {@link NexusCommand} with a leading command keyword followed by zero or more white spaces 
 * followed by zero or more pairs of strings separated by whitespaces followed by zero or more commas.
 */
public class NexusMapOfStringsStyleCommandParser extends DefaultNexusCommandParser {

	protected static NexusMapOfStringsStyleCommandParser singleton;
	
	public static NexusMapOfStringsStyleCommandParser getSingleton() {
		if (singleton == null) {
			singleton = new NexusMapOfStringsStyleCommandParser();
		}
		return singleton;
	}

	private NexusMapOfStringsStyleCommandParser() {
	}
	
	@Override
	public NexusCommand deserialize(NexusCommand rawCommand, List<NexusCommand> previousCommands, Map<String, NexusBlock> previousBlocks) throws NexusFormatException {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<Token> iter = rawCommand.getTokens().iterator();
		// An empty key or value marks a slot not yet filled, so a token whose value is an empty
		// string would leave its slot open.
		String key = "";
		String value = "";
		Token token = null;
		while (iter.hasNext()) {
			token = iter.next();
			if (token.isComment()) {
				continue;
			}
			// Example: tokens 1 Homo , 2 Pan give {1=Homo, 2=Pan}. A comma with a missing key or
			// value fails.
			if (token.getValue().equals(",")) {
				if (key.equals("")) {
					throw new NexusFormatException("string token expected at " + token.getPosition());
				}
				if (value.equals("")) {
					throw new NexusFormatException("string token expected at " + token.getPosition());
				}
				map.put(key, value);
				key = "";
				value = "";
				continue;
			}
			if (key.equals("")) {
				key = token.getValue();
				continue;
			}
			if (value.equals("")) {
				value = token.getValue();
				continue;
			}
			// A third token before a comma, as in 1 Homo Pan, is rejected at Pan.
			throw new NexusFormatException("',' sign expected at " + token.getPosition());
		}
		// Adds a final pair with no trailing comma. A lone key at the end fails. An empty command,
		// or one ending in a comma, returns the pairs already read.
		if (!key.equals("")) {
			if (value.equals("")) {
				throw new NexusFormatException("string token expected after token at " + token.getPosition());
			}
			map.put(key, value);
		}
		return new NexusMapOfStringsStyleCommand(rawCommand, map);
	}

}
