/*
 * Reads a TREES block into a translate table, a map of trees keyed by tree name, and the tree
 * marked as default. Commands are matched by name, case-insensitively, and by command class; any
 * other command is ignored after the superclass has parsed it.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus.block;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITree;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.parser.NexusTreesBlockParser;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusMapOfStringsStyleCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusTreeCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.util.HashMap;
import java.util.Map;

public class NexusTreesBlock extends NexusBlock {

    private Map<String, String> translate;

    private Map<String, ITree> trees;

    private ITree defaultTree;

    @Override
    protected void initialize() {
        // Both maps start empty, so getters return empty maps rather than null when the block has
        // no TRANSLATE or TREE commands.
        this.translate = new HashMap<String, String>();
        this.trees = new HashMap<String, ITree>();
        setBlockParser(NexusTreesBlockParser.getSingleton());
    }

    @Override
    public void read(NexusBlock rawBlock, Map<String, NexusBlock> blocks) throws NexusFormatException {
        super.read(rawBlock, blocks);

        for (NexusCommand command : getCommands()) {
            if (command.getCommandName().equalsIgnoreCase("TRANSLATE")
                    && command instanceof NexusMapOfStringsStyleCommand) {
                // A TRANSLATE command replaces the whole table; with several such commands only
                // the last one is kept.
                this.translate = ((NexusMapOfStringsStyleCommand) command).getMap();
            } else if (command.getCommandName().equalsIgnoreCase("TREE")
                    && command instanceof NexusTreeCommand) {
                NexusTreeCommand treeCommand = ((NexusTreeCommand) command);
                // Trees are keyed by name, so a second tree with the same name replaces the first
                // in the map.
                this.trees.put(treeCommand.getName(), treeCommand.getTree());
                if (treeCommand.isDefaultTree()) {
                    // If several trees are marked as default, the last one wins; with none marked,
                    // defaultTree stays null.
                    defaultTree = treeCommand.getTree();
                }
            }
        }

    }

    public Map<String, String> getTranslate() {
        return translate;
    }

    public Map<String, ITree> getTrees() {
        return trees;
    }

    public ITree getDefaultTree() {
        return defaultTree;
    }

}
