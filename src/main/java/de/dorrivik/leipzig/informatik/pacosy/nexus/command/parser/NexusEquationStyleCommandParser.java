package de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser;

import de.dorrivik.leipzig.informatik.pacosy.nexus.Token;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusEquationStyleCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.List;
import java.util.Map;

/**
 * Takes a {@link NexusCommand} with a leading command keyword followed by zero or more white spaces 
 * followed by zero or more strings followed by a single '=' sign followed by zero or more strings. 
 * Comment tokens are skipped.
 */
public class NexusEquationStyleCommandParser extends DefaultNexusCommandParser {
	
	protected static NexusEquationStyleCommandParser singleton;
	
	public static NexusEquationStyleCommandParser getSingleton() {
		if (singleton == null) {
			singleton = new NexusEquationStyleCommandParser();
		}
		return singleton;
	}
	
	private NexusEquationStyleCommandParser() {
	}
	
	/**
	 * Joins token values with no separator on each side of the single '='. Example: "NTAX = 5"
	 * gives lhs "NTAX" and rhs "5", while "a b = c" gives lhs "ab". Without an '=', everything
	 * goes to lhs and rhs stays empty.
	 */
	@Override
	public NexusCommand deserialize(NexusCommand rawCommand, List<NexusCommand> previousCommands, Map<String, NexusBlock> previousBlocks) throws NexusFormatException {
		String lhs = "";
		String rhs = "";
		boolean equalSignFound = false;
		for (Token token : rawCommand.getTokens()) {
			if (token.isComment()) {
				continue;
			}
			if (token.getValue().equals("=") && !equalSignFound) {
				equalSignFound = true;
				continue;
			}
			// Only one '=' is allowed per command.
			if (token.getValue().equals("=") && equalSignFound) {
				throw new NexusFormatException("unexpected '=' sign at " + token.getPosition());
			}
			if (!equalSignFound) {
				lhs = lhs + token.getValue();
			} else {
				rhs = rhs + token.getValue();
			}
		}
		return new NexusEquationStyleCommand(rawCommand, lhs, rhs);
	}
	
}
