/*
 * Turns an ASSOCIATIONMATRIX command into a list of weighted associations between species nodes
 * taken from earlier parsed trees. The tokens are read as a table: first come the primary species
 * up to the first comma, then one row per secondary species. Each row gives the secondary species
 * followed by one strength per primary species, in column order. The result is wrapped in an
 * associations command, the same type that the ASSOCIATIONS and PHI parsers produce. Unknown
 * names, non-numeric strengths and rows with too many values raise NexusFormatException with the
 * token position.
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

public class NexusCophylogenyAssociationMatrixCommandParser extends DefaultNexusCommandParser {

	protected static NexusCophylogenyAssociationMatrixCommandParser singleton;
	
	public static NexusCophylogenyAssociationMatrixCommandParser getSingleton() {
		if (singleton == null) {
			singleton = new NexusCophylogenyAssociationMatrixCommandParser();
		}
		return singleton;
	}

	private NexusCophylogenyAssociationMatrixCommandParser() {
	}

	/**
	 * The cast assumes the factory stored for this parser implements ICophylogenyFactory;
	 * otherwise ClassCastException is thrown.
	 */
	@Override
	public ICophylogenyFactory getDaoFactory() {
		return (ICophylogenyFactory) super.getDaoFactory();
	}
	
	@Override
	public NexusCommand deserialize(NexusCommand rawCommand, List<NexusCommand> previousCommands, Map<String, NexusBlock> previousBlocks) throws NexusFormatException {
		// Needs a TREES entry from an earlier block; if there is none, get returns null and
		// calling getTrees on it throws NullPointerException.
		Map<String, ITree> trees = ((NexusTreesBlock) previousBlocks.get("TREES")).getTrees();		
		List<IAssociation> associations = new ArrayList<IAssociation>();
		Iterator<Token> iter = rawCommand.getTokens().iterator();
		List<INode> primaryNodes = new ArrayList<INode>();
		INode secondaryNode = null;
		Token token = null;
		boolean primaryNodesDone = false;
		boolean secondaryNodeDone = false;
		int primaryNodeNumber = 0;
		IAssociation association = null;
		double strength;
		while (iter.hasNext()) {
			token = iter.next();
			if (token.isComment()) {
				continue;
			}
			// The first comma closes the header of primary species. Every comma resets
			// secondaryNodeDone, so the next non-comment token names the species of a new row.
			if (token.getValue().equals(",")) {
				primaryNodesDone = true;
				secondaryNodeDone = false;
				continue;
			}
			if (!primaryNodesDone) {
				try {
					primaryNodes.add(getSpecies(token.getValue(), trees));
				} catch (Exception e) {
					throw new NexusFormatException("unknown species identifier " + token.getValue() + " at " + token.getPosition());
				}				
				continue;
			}
			// The first token of a row is the secondary species. Resetting primaryNodeNumber to 0
			// makes the row's strengths start again at the first column.
			if (!secondaryNodeDone) {
				try {
					secondaryNode = getSpecies(token.getValue(), trees);
					secondaryNodeDone = true;
					primaryNodeNumber = 0;
					continue;
				} catch (Exception e) {
					throw new NexusFormatException("unknown species identifier " + token.getValue() + " at " + token.getPosition());
				}				
			}
			// Example: tokens A B , X 0.5 0.2 , Y 1 0 give (A,X,0.5), (B,X,0.2), (A,Y,1) and
			// (B,Y,0). A row with fewer values than columns just yields fewer associations.
			try {
				strength = Double.parseDouble(token.getValue());
				INode primaryNode = primaryNodes.get(primaryNodeNumber);
				association = getDaoFactory().createAssociation();
				association.setPrimaryNode(primaryNode);
				association.setSecondaryNode(secondaryNode);
				association.setStrength(strength);				
				associations.add(association);
				primaryNodeNumber++;
			} catch (NumberFormatException e) {
				throw new NexusFormatException("association strength expected at " + token.getPosition(), e);
			} catch (IndexOutOfBoundsException e) {
				throw new NexusFormatException("',' sign expected at " + token.getPosition());
			}
		}
		return new NexusCophylogenyAssociationsCommand(rawCommand, associations);
	}

	/**
	 * Searches the trees in the map's iteration order and returns the first node with that
	 * identifier, so a name found in two trees resolves to the first tree visited. The bare
	 * exception it throws is replaced by the callers with a message that includes the token.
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
