package de.dorrivik.leipzig.informatik.pacosy.nexus.command.parser;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.INode;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITree;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory.ITreesFactory;
import de.dorrivik.leipzig.informatik.pacosy.nexus.Nexus;
import de.dorrivik.leipzig.informatik.pacosy.nexus.Token;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusMapOfStringsStyleCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusTreeCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Takes a {@link NexusCommand} of the form "TREE [*] name = newick", where '*' marks the default
 * tree, and builds the Newick tree through the trees factory. Comment tokens are skipped.
 */
public class NexusTreeCommandParser extends DefaultNexusCommandParser {

	protected static NexusTreeCommandParser singleton;

	/**
	 * Counts the nodes without a label over all trees, so that their ids "n1", "n2", ... differ.
	 */
	private static int unlabelledNodes;

	public static NexusTreeCommandParser getSingleton() {
		if (singleton == null) {
			singleton = new NexusTreeCommandParser();
		}
		return singleton;
	}

	private NexusTreeCommandParser() {
	}

	@Override
	public ITreesFactory getDaoFactory() {
		return (ITreesFactory) super.getDaoFactory();
	}

	/**
	 * Labels that the block's last TRANSLATE command before this one maps are replaced by what
	 * they map to. A branch without a length gets length 1.
	 */
	@Override
	public NexusCommand deserialize(NexusCommand rawCommand, List<NexusCommand> previousCommands, Map<String, NexusBlock> previousBlocks) throws NexusFormatException {
		Map<String, String> translate = new HashMap<String, String>();
		for (NexusCommand command : previousCommands) {
			if (command.getCommandName().equalsIgnoreCase("TRANSLATE") && command instanceof NexusMapOfStringsStyleCommand) {
				translate = ((NexusMapOfStringsStyleCommand) command).getMap();
			}
		}
		List<Token> tokens = new ArrayList<Token>();
		for (Token token : rawCommand.getTokens()) {
			if (!token.isComment()) {
				tokens.add(token);
			}
		}
		ListIterator<Token> iter = tokens.listIterator();
		boolean defaultTree = accept(iter, "*");
		String name = iter.hasNext() ? iter.next().getValue() : null;
		if (name == null || !accept(iter, "=")) {
			throw new NexusFormatException("'=' expected " + where(iter));
		}
		if (!iter.hasNext()) {
			throw new NexusFormatException("tree expected " + where(iter));
		}
		// Generated ids must not take a label that comes later in the tree.
		Set<String> labels = new HashSet<String>();
		for (Token token : tokens.subList(iter.nextIndex(), tokens.size())) {
			labels.add(translate.getOrDefault(token.getValue(), token.getValue()));
		}
		ITree tree = getDaoFactory().createTree();
		tree.setRoot(readSubtree(iter, tree, translate, labels));
		// A length of the root branch is read and dropped.
		if (accept(iter, ":")) {
			readLength(iter);
		}
		if (iter.hasNext()) {
			throw new NexusFormatException("end of tree expected " + where(iter));
		}
		return new NexusTreeCommand(rawCommand, name, tree, defaultTree);
	}

	/**
	 * Reads a subtree, without the length of the branch above it, adds its nodes and edges to the
	 * tree and returns its root.
	 */
	private INode readSubtree(ListIterator<Token> iter, ITree tree, Map<String, String> translate, Set<String> labels) throws NexusFormatException {
		List<INode> children = new ArrayList<INode>();
		List<Double> lengths = new ArrayList<Double>();
		if (accept(iter, "(")) {
			do {
				children.add(readSubtree(iter, tree, translate, labels));
				lengths.add(accept(iter, ":") ? readLength(iter) : 1.);
			} while (accept(iter, ","));
			if (!accept(iter, ")")) {
				throw new NexusFormatException("')' expected " + where(iter));
			}
		}
		// A punctuation sign, or an empty quoted label, means the node has no label.
		String id = null;
		if (iter.hasNext()) {
			String label = iter.next().getValue();
			if (label.length() == 1 && Nexus.PUNCTUATION.contains(label)) {
				iter.previous();
			} else if (!label.isEmpty()) {
				id = translate.getOrDefault(label, label);
			}
		}
		if (id == null) {
			do {
				id = "n" + ++unlabelledNodes;
			} while (labels.contains(id));
		}
		INode node = getDaoFactory().createNode(id);
		tree.addNode(node);
		for (int i = 0; i < children.size(); i++) {
			tree.addEdge(node, children.get(i), lengths.get(i));
		}
		return node;
	}

	private double readLength(ListIterator<Token> iter) throws NexusFormatException {
		if (!iter.hasNext()) {
			throw new NexusFormatException("branch length expected " + where(iter));
		}
		Token token = iter.next();
		try {
			return Double.parseDouble(token.getValue());
		} catch (NumberFormatException e) {
			throw new NexusFormatException("branch length expected at " + token.getPosition(), e);
		}
	}

	/**
	 * Takes the next token if its value is the given one.
	 */
	private boolean accept(ListIterator<Token> iter, String value) {
		if (!iter.hasNext()) {
			return false;
		}
		if (iter.next().getValue().equals(value)) {
			return true;
		}
		iter.previous();
		return false;
	}

	/**
	 * Names the position of the next token, or of the last one when none is left.
	 */
	private String where(ListIterator<Token> iter) {
		if (iter.hasNext()) {
			return "at " + iter.next().getPosition();
		}
		return iter.hasPrevious() ? "after " + iter.previous().getPosition() : "in an empty TREE command";
	}

}
