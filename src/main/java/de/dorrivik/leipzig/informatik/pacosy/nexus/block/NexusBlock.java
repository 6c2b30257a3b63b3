package de.dorrivik.leipzig.informatik.pacosy.nexus.block;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory.IDaoFactory;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.parser.DefaultNexusBlockParser;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A block of a NEXUS file. A plain instance is the raw block that Nexus cuts from the file,
 * holding its raw commands; subclasses read such a raw block into typed commands.
 */
public class NexusBlock {

	private List<NexusCommand> commands = new ArrayList<NexusCommand>();

	private DefaultNexusBlockParser blockParser;

	private IDaoFactory daoFactory;

	public NexusBlock() {
		initialize();
	}

	/**
	 * Runs on construction, so that subclasses can set their parser and factory.
	 */
	protected void initialize() {
	}

	public void setBlockParser(DefaultNexusBlockParser blockParser) {
		this.blockParser = blockParser;
	}

	/**
	 * Also hands the factory on to the block parser, which must be set first.
	 */
	public void setDaoFactory(IDaoFactory daoFactory) {
		this.daoFactory = daoFactory;
		if (blockParser != null) {
			blockParser.setDaoFactory(daoFactory);
		}
	}

	public IDaoFactory getDaoFactory() {
		return daoFactory;
	}

	public List<NexusCommand> getCommands() {
		return commands;
	}

	/**
	 * Replaces this block's commands by the raw block's commands as the block parser deserializes
	 * them. The blocks read before this one are given by their registered names.
	 */
	public void read(NexusBlock rawBlock, Map<String, NexusBlock> blocks) throws NexusFormatException {
		this.commands = blockParser.parse(rawBlock, blocks);
	}

}
