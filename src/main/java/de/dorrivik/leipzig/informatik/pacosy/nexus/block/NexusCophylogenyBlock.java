/*
 * Builds the tanglegram for the cophylogeny problem from a TREES block that has already been read
 * plus this block's own association commands. read first creates the tanglegram and copies in all
 * trees and the default tree, then parses this block's commands, applies the associations and
 * finally calls update on the tanglegram.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.block;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITanglegramm;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITree;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.factory.CophylogenyFactory;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.parser.NexusCophylogenyBlockParser;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCophylogenyAssociationsCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.Map;

public class NexusCophylogenyBlock extends NexusBlock {

    private ITanglegramm tanglegramm;

    @Override
    protected void initialize() {
        this.setBlockParser(NexusCophylogenyBlockParser.getSingleton());
        this.setDaoFactory(CophylogenyFactory.getSingleton());
    }

    @Override
    public CophylogenyFactory getDaoFactory() {
        // The stored factory is narrowed to CophylogenyFactory so callers can reach
        // createTanglegramm without casting.
        if (super.getDaoFactory() == null) {
            return null;
        } else {
            return (CophylogenyFactory) super.getDaoFactory();
        }
    }

    @Override
    public void read(NexusBlock rawBlock, Map<String, NexusBlock> blocks) throws NexusFormatException {
        // The tanglegram must exist before the commands are applied, and the TREES block must
        // already be in the map, or a NexusFormatException is thrown.
        createTanglegramm(blocks);
        super.read(rawBlock, blocks);

        for (NexusCommand command : this.getCommands()) {
            if (command instanceof NexusCophylogenyAssociationsCommand) {
                // If several association commands are present, each one replaces the previous set,
                // so the last one in the block wins.
                tanglegramm.setAssociations(((NexusCophylogenyAssociationsCommand) command).getAssociations());
            }
        }

        // update runs only after both trees and associations are in place.
        tanglegramm.update();
    }

    private void createTanglegramm(Map<String, NexusBlock> blocks) throws NexusFormatException {
        tanglegramm = getDaoFactory().createTanglegramm();

        NexusTreesBlock treesBlock = null;
        if (!blocks.containsKey("TREES")) {
            throw new NexusFormatException("no TREES block found");
        }
        try {
            // A block registered under "TREES" that is not a NexusTreesBlock fails the cast here,
            // and the error is wrapped as a format error.
            treesBlock = (NexusTreesBlock) blocks.get("TREES");
        } catch (Exception e) {
            throw new NexusFormatException("could not cast TREES block to class NexusTreesBlock", e);
        }

        Map<String, ITree> trees = treesBlock.getTrees();
        // A TREES block with zero trees is rejected, so a tanglegram never starts without trees.
        if (trees == null || trees.isEmpty()) {
            throw new NexusFormatException("no trees found in the TREES block");
        }

        tanglegramm.setTrees(treesBlock.getTrees());
        tanglegramm.setDefaultTree(treesBlock.getDefaultTree());
    }

    public ITanglegramm getTanglegramm() {
        return tanglegramm;
    }

}
