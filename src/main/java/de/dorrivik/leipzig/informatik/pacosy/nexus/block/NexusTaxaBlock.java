/*
 * Reads a TAXA block, keeping the taxon count from a DIMENSIONS command and the label list from a
 * TAXLABELS command.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.block;

import de.dorrivik.leipzig.informatik.pacosy.nexus.block.parser.NexusTaxaBlockParser;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusEquationStyleCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusListOfStringsStyleCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NexusTaxaBlock extends NexusBlock {

	private int dimensions;
	
	private List<String> taxlabels;

	@Override
	protected void initialize() {
		// Labels start as an empty list, so getTaxlabels returns an empty list rather than null
		// when no TAXLABELS command appears.
		this.taxlabels = new ArrayList<String>();
		setBlockParser(NexusTaxaBlockParser.getSingleton());
	}
	
	@Override
	public void read(NexusBlock rawBlock, Map<String,NexusBlock> blocks) throws NexusFormatException {
		super.read(rawBlock, blocks);
		
		for (NexusCommand command : getCommands()) {
			if (command.getCommandName().equalsIgnoreCase("DIMENSIONS") && command instanceof NexusEquationStyleCommand) {
				// The right-hand side must be a plain integer; other text makes Integer.parseInt
				// throw NumberFormatException, which is not wrapped as a format error. Without
				// DIMENSIONS the count stays 0.
				this.dimensions = Integer.parseInt(((NexusEquationStyleCommand) command).getRightHandSide());
			} else if (command.getCommandName().equalsIgnoreCase("TAXLABELS") && command instanceof NexusListOfStringsStyleCommand) {
				// The parsed list replaces the initial one; a later TAXLABELS command overrides an
				// earlier one.
				this.taxlabels = ((NexusListOfStringsStyleCommand) command).getList();
			}
		}
	}

	//getter
	public int getDimensions() {
		return this.dimensions;
	}

	public List<String> getTaxlabels() {
		return this.taxlabels;
	}
	
}
