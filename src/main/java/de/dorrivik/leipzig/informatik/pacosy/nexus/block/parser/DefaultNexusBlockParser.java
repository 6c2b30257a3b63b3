package de.dorrivik.leipzig.informatik.pacosy.nexus.block.parser;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory.IDaoFactory;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser.DefaultNexusCommandParser;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the raw commands of a block into typed ones with the command parsers registered by
 * keyword.
 */
public class DefaultNexusBlockParser {

	private final Map<String, DefaultNexusCommandParser> commandParsers = new HashMap<String, DefaultNexusCommandParser>();

	private IDaoFactory daoFactory;

	/**
	 * The keyword is the command name in upper case.
	 */
	public void registerCommandParser(String keyword, DefaultNexusCommandParser parser) {
		commandParsers.put(keyword, parser);
	}

	/**
	 * Also hands the factory on to the command parsers registered so far.
	 */
	public void setDaoFactory(IDaoFactory daoFactory) {
		this.daoFactory = daoFactory;
		for (DefaultNexusCommandParser parser : commandParsers.values()) {
			parser.setDaoFactory(daoFactory);
		}
	}

	public IDaoFactory getDaoFactory() {
		return daoFactory;
	}

	/**
	 * Deserializes each raw command with the parser registered under its upper-cased name, giving
	 * it the commands deserialized so far and the blocks read before. A command that has no parser
	 * stays raw.
	 */
	public List<NexusCommand> parse(NexusBlock rawBlock, Map<String, NexusBlock> blocks) throws NexusFormatException {
		List<NexusCommand> commands = new ArrayList<NexusCommand>();
		for (NexusCommand rawCommand : rawBlock.getCommands()) {
			DefaultNexusCommandParser parser = commandParsers.get(rawCommand.getCommandName().toUpperCase());
			commands.add(parser == null ? rawCommand : parser.deserialize(rawCommand, commands, blocks));
		}
		return commands;
	}

}
