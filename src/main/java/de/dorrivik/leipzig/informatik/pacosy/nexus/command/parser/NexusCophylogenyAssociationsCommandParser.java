/*
 * Turns an ASSOCIATIONS command into weighted associations between species nodes found in earlier
 * parsed trees. Non-comment tokens are read as triples separated by commas: primary species,
 * secondary species, numeric strength. Three nullable slots record how far the current triple has
 * got. A comma checks that all three slots are set, builds the association through the factory,
 * and clears the slots. After the last token, a triple with no closing comma is completed the same
 * way. The result is an associations command built from the list. Malformed input raises
 * NexusFormatException naming the missing part and the token position.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.IAssociation;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.INode;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITree;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory.ICophylogenyFactory;
import de.dorrivik.leipzig.informatik.pacosy.nexus.Token;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusTreesBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCophylogenyAssociationsCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NexusCophylogenyAssociationsCommandParser extends DefaultNexusCommandParser {

	protected static NexusCophylogenyAssociationsCommandParser singleton;
	
	public static NexusCophylogenyAssociationsCommandParser getSingleton() {
		if (singleton == null) {
			singleton = new NexusCophylogenyAssociationsCommandParser();
		}
		return singleton;
	}

	private NexusCophylogenyAssociationsCommandParser() {
	}

	/**
	 * The cast assumes the stored factory implements ICophylogenyFactory; otherwise
	 * ClassCastException is thrown.
	 */
	@Override
	public ICophylogenyFactory getDaoFactory() {
		return (ICophylogenyFactory) super.getDaoFactory();
	}
	
	@Override
	public NexusCommand deserialize(NexusCommand rawCommand, List<NexusCommand> previousCommands, Map<String, NexusBlock> previousBlocks) throws NexusFormatException {
		// Needs a TREES entry among the earlier blocks; if there is none, the null result makes
		// getTrees throw NullPointerException.
		Map<String, ITree> trees = ((NexusTreesBlock) previousBlocks.get("TREES")).getTrees();		
		List<IAssociation> associations = new ArrayList<IAssociation>();
		Iterator<Token> iter = rawCommand.getTokens().iterator();
		INode primaryNode = null;
		INode secondaryNode = null;
		Double strength = null;
		Token token = null;
		while (iter.hasNext()) {
			token = iter.next();
			if (token.isComment()) {
				continue;
			}
			// A comma before a triple is complete fails, and the error names the first empty slot.
			// A comma right after another comma fails as a missing species identifier.
			if (token.getValue().equals(",")) {
				if (primaryNode == null) {
					throw new NexusFormatException("species identifier expected at " + token.getPosition());
				}
				if (secondaryNode == null) {
					throw new NexusFormatException("2nd species identifier expected at " + token.getPosition());
				}
				if (strength == null) {
					throw new NexusFormatException("association strength expected at " + token.getPosition());
				}
				IAssociation association = getDaoFactory().createAssociation();
				association.setPrimaryNode(primaryNode);
				association.setSecondaryNode(secondaryNode);
				association.setStrength(strength);
				associations.add(association);
				primaryNode = null;
				secondaryNode = null;
				strength = null;
				continue;
			}
			// The slots fill in order: the first free slot takes the token, which keeps the triple
			// ordered as primary, secondary, strength.
			if (primaryNode == null) {
				try {
					primaryNode = getSpecies(token.getValue(), trees);
				} catch (Exception e) {
					throw new NexusFormatException("unknown species identifier " + token.getValue() + " at " + token.getPosition());
				}
				continue;
			}
			if (secondaryNode == null) {
				try {
					secondaryNode = getSpecies(token.getValue(), trees);
				} catch (Exception e) {
					throw new NexusFormatException("unknown species identifier " + token.getValue() + " at " + token.getPosition());
				}
				continue;
			}
			// Double.parseDouble accepts forms such as 0.5, 1e-3 or NaN. Any other text is
			// reported as a missing strength, with the parse error attached.
			if (strength == null) {
				try {
					strength = Double.parseDouble(token.getValue());
				} catch (NumberFormatException e) {
					throw new NexusFormatException("association strength expected at " + token.getPosition(), e);
				}
				continue;
			}
			// A fourth token before a comma, as in A X 0.5 B, is rejected at B.
			throw new NexusFormatException("',' sign expected at " + token.getPosition());
		}
		// Handles a final triple with no trailing comma. Example: A X 0.5 , B Y 0.2 yields two
		// associations, the second added here. At this point token is not null, because a slot can
		// only be filled after a token has been read. An empty command, or one ending in a comma,
		// yields just the associations already built.
		if (primaryNode != null) {
			if (secondaryNode == null) {
				throw new NexusFormatException("2nd species identifier expected at " + token.getPosition());
			}
			if (strength == null) {
				throw new NexusFormatException("association strength expected at " + token.getPosition());
			}
			IAssociation association = getDaoFactory().createAssociation();
			association.setPrimaryNode(primaryNode);
			association.setSecondaryNode(secondaryNode);
			association.setStrength(strength);
			associations.add(association);
		}
		return new NexusCophylogenyAssociationsCommand(rawCommand, associations);
	}

	/**
	 * Returns the first node with the identifier, visiting trees in map iteration order. Callers
	 * replace the bare exception with a message naming the token.
	 */
	private INode getSpecies(String identifier, Map<String, ITree> trees) throws NexusFormatException {
		INode node;
		for (ITree tree : trees.values()) {
			node = tree.getNode(identifier);
			if (node != null) {
				return node;
			}
		}
		throw new NexusFormatException();
	}
}
