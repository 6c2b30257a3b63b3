/*
 * Sets up the taxa block parser as one lazily built shared instance. DIMENSIONS goes to the
 * equation-style parser, which joins tokens on each side of one '='. TAXLABELS goes to the list
 * parser, which keeps every non-comment token in order.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.block.parser;

import de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser.NexusEquationStyleCommandParser;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser.NexusListOfStringsStyleCommandParser;

/**
 * The nexus file format parser for the {@link NexusTaxaBlock}.
 */
public class NexusTaxaBlockParser extends DefaultNexusBlockParser {
	private static NexusTaxaBlockParser singleton;
	
	public static NexusTaxaBlockParser getSingleton() {
		if (singleton == null) {
			singleton = new NexusTaxaBlockParser();
		}
		return singleton;
	}

	private NexusTaxaBlockParser() {
		super.registerCommandParser("DIMENSIONS", NexusEquationStyleCommandParser.getSingleton());
		super.registerCommandParser("TAXLABELS", NexusListOfStringsStyleCommandParser.getSingleton());
	}
}
