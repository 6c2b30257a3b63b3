/*
 * Sets up the trees block parser as one lazily built shared instance. TRANSLATE goes to the
 * key/value map parser and TREE goes to the tree command parser. The trees factory is set for
 * building data objects, and getDaoFactory returns it typed as ITreesFactory.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.block.parser;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory.ITreesFactory;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.factory.TreesFactory;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser.NexusMapOfStringsStyleCommandParser;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser.NexusTreeCommandParser;

/**
 * The nexus file format parser for the {@link NexusTreesBlock}.
 */
public class NexusTreesBlockParser extends DefaultNexusBlockParser {
	private static NexusTreesBlockParser singleton;
	
	public static NexusTreesBlockParser getSingleton() {
		if (singleton == null) {
			singleton = new NexusTreesBlockParser();
		}
		return singleton;
	}

	private NexusTreesBlockParser() {
		super.registerCommandParser("TRANSLATE", NexusMapOfStringsStyleCommandParser.getSingleton());
		super.registerCommandParser("TREE", NexusTreeCommandParser.getSingleton());
		super.setDaoFactory(TreesFactory.getSingleton());
	}
	
	/**
	 * Narrows the inherited return type by a cast, which holds while the stored factory is the
	 * TreesFactory set in the constructor; any other type would throw ClassCastException.
	 */
	@Override
	public ITreesFactory getDaoFactory() {
		return (ITreesFactory) super.getDaoFactory();
	}
}
