package de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory.IDaoFactory;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.List;
import java.util.Map;

/**
 * Turns a raw {@link NexusCommand} into a typed one.
 */
public abstract class DefaultNexusCommandParser {

	private IDaoFactory daoFactory;

	/**
	 * The previous commands are those of the same block, already deserialized; the previous blocks
	 * are the blocks read before, by their registered names.
	 */
	public abstract NexusCommand deserialize(NexusCommand rawCommand, List<NexusCommand> previousCommands, Map<String, NexusBlock> previousBlocks) throws NexusFormatException;

	public void setDaoFactory(IDaoFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	public IDaoFactory getDaoFactory() {
		return daoFactory;
	}

}
