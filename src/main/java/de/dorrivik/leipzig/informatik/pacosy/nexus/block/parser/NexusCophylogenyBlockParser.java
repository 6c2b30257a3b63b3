/*
 * Sets up the cophylogeny block parser as one shared instance, built on the first getSingleton
 * call. Its constructor binds the ASSOCIATIONS, ASSOCIATIONMATRIX and PHI keywords to their
 * command parsers and sets the cophylogeny factory. Each of those command parsers looks up species
 * names in a TREES block taken from the previously parsed blocks.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.block.parser;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.factory.CophylogenyFactory;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser.NexusCophylogenyAssociationMatrixCommandParser;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser.NexusCophylogenyAssociationsCommandParser;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser.NexusCophylogenyPhiCommandParser;

/**
 * The nexus file format parser for the {@link NexusCophylogenyBlock}.
 */
public class NexusCophylogenyBlockParser extends DefaultNexusBlockParser {	
	private static NexusCophylogenyBlockParser singleton;
	
	public static NexusCophylogenyBlockParser getSingleton() {
		if (singleton == null) {
			singleton = new NexusCophylogenyBlockParser();
		}
		return singleton;
	}

	/**
	 * Private, so getSingleton is the only way to get an instance, and the registration runs once.
	 */
	private NexusCophylogenyBlockParser() {
		super.registerCommandParser("ASSOCIATIONS", NexusCophylogenyAssociationsCommandParser.getSingleton());
		super.registerCommandParser("ASSOCIATIONMATRIX", NexusCophylogenyAssociationMatrixCommandParser.getSingleton());
		super.registerCommandParser("PHI", NexusCophylogenyPhiCommandParser.getSingleton());
		super.setDaoFactory(CophylogenyFactory.getSingleton());
	}
}
