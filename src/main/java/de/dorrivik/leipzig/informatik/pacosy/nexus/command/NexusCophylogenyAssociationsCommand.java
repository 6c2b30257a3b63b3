package de.dorrivik.leipzig.informatik.pacosy.nexus.command;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.IAssociation;

import java.util.List;

/**
 * A command that gives associations between the nodes of two trees, such as ASSOCIATIONS,
 * ASSOCIATIONMATRIX or PHI.
 */
public class NexusCophylogenyAssociationsCommand extends NexusCommand {

	private final List<IAssociation> associations;

	public NexusCophylogenyAssociationsCommand(NexusCommand rawCommand, List<IAssociation> associations) {
		super(rawCommand.getCommandName(), rawCommand.getTokens());
		this.associations = associations;
	}

	public List<IAssociation> getAssociations() {
		return associations;
	}

}
