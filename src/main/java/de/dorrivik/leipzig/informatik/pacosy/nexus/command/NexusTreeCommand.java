/*
 * Carries the tree built from a TREE command alongside the command's raw name and tokens.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.command;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITree;

/**
 * A TREE command: a named tree, which a '*' marks as the default tree.
 */
public class NexusTreeCommand extends NexusCommand {

	/**
	 * The tree's name as written before '='.
	 */
	private final String name;

	private final ITree tree;

	/**
	 * Set when the first non-comment token after TREE is '*'.
	 */
	private final boolean defaultTree;

	public NexusTreeCommand(NexusCommand rawCommand, String name, ITree tree, boolean defaultTree) {
		super(rawCommand.getCommandName(), rawCommand.getTokens());
		this.name = name;
		this.tree = tree;
		this.defaultTree = defaultTree;
	}

	public String getName() {
		return name;
	}

	public ITree getTree() {
		return tree;
	}

	public boolean isDefaultTree() {
		return defaultTree;
	}

}
