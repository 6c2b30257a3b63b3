/*
 * Turns a PHI command into associations between species nodes found in earlier parsed trees, each
 * with strength fixed at 1.0. Non-comment tokens are read as comma-separated pairs of primary and
 * secondary species. Two nullable slots record the current pair; a comma needs both, creates the
 * association through the factory and clears them. A last pair with no closing comma is added
 * after the loop. The result is the same associations command type the other cophylogeny parsers
 * return. Unknown names, incomplete pairs and a third token before a comma raise
 * NexusFormatException with the position.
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

public class NexusCophylogenyPhiCommandParser extends DefaultNexusCommandParser {

	protected static NexusCophylogenyPhiCommandParser singleton;
	
	public static NexusCophylogenyPhiCommandParser getSingleton() {
		if (singleton == null) {
			singleton = new NexusCophylogenyPhiCommandParser();
		}
		return singleton;
	}

	private NexusCophylogenyPhiCommandParser() {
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
		// Needs a TREES entry from an earlier block; if there is none, getTrees is called on null
		// and throws NullPointerException.
		Map<String, ITree> trees = ((NexusTreesBlock) previousBlocks.get("TREES")).getTrees();		
		List<IAssociation> associations = new ArrayList<IAssociation>();
		Iterator<Token> iter = rawCommand.getTokens().iterator();
		INode primaryNode = null;
		INode secondaryNode = null;
		Token token = null;
		while (iter.hasNext()) {
			token = iter.next();
			if (token.isComment()) {
				continue;
			}
			// A comma with no pair, or with only one species, fails and names the first missing
			// slot.
			if (token.getValue().equals(",")) {
				if (primaryNode == null) {
					throw new NexusFormatException("species identifier expected at " + token.getPosition());
				}
				if (secondaryNode == null) {
					throw new NexusFormatException("2nd species identifier expected at " + token.getPosition());
				}
				IAssociation association = getDaoFactory().createAssociation();
				association.setPrimaryNode(primaryNode);
				association.setSecondaryNode(secondaryNode);
				// PHI gives no weights, so each pair gets strength 1.0.
				association.setStrength(1.);
				associations.add(association);
				primaryNode = null;
				secondaryNode = null;
				continue;
			}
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
			// Example: A X B is rejected at B, because a pair takes exactly two species before a
			// comma.
			throw new NexusFormatException("',' sign expected at " + token.getPosition());
		}
		// Completes a final pair with no trailing comma. Example: A X , B Y gives (A,X) and (B,Y),
		// the second added here. An empty command gives an empty list.
		if (primaryNode != null) {
			if (secondaryNode == null) {
				throw new NexusFormatException("2nd species identifier expected at " + token.getPosition());
			}
			IAssociation association = getDaoFactory().createAssociation();
			association.setPrimaryNode(primaryNode);
			association.setSecondaryNode(secondaryNode);
			association.setStrength(1.);
			associations.add(association);
		}
		return new NexusCophylogenyAssociationsCommand(rawCommand, associations);
	}

	/**
	 * Returns the first node with the identifier, visiting trees in map iteration order. Callers
	 * turn the bare exception into a message naming the token.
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
