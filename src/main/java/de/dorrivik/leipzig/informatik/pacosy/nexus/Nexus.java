package de.dorrivik.leipzig.informatik.pacosy.nexus;

import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.command.NexusCommand;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a NEXUS file and hands each of its blocks to the {@link NexusBlock} registered under the
 * block's name.
 */
public class Nexus {

	/**
	 * Each of these characters is a token of its own.
	 */
	public static final String PUNCTUATION = "(),;:=*";

	private final String filename;

	private final Map<String, NexusBlock> blocks = new HashMap<String, NexusBlock>();

	public Nexus(String filename) {
		this.filename = filename;
	}

	/**
	 * Registers a block under the name that the file's "BEGIN name;" uses, in upper case.
	 */
	public void addNexusBlock(String name, NexusBlock block) {
		blocks.put(name, block);
	}

	/**
	 * Cuts every "BEGIN name; ... END;" block into raw commands and lets the block registered under
	 * the upper-cased name read them, in file order, together with the blocks read before it.
	 * Blocks that nobody registered are skipped.
	 */
	public void read() throws IOException, NexusFormatException {
		List<Token> tokens = tokenize(Files.readString(Path.of(filename)));
		if (tokens.isEmpty() || !tokens.get(0).getValue().equalsIgnoreCase("#NEXUS")) {
			throw new NexusFormatException("#NEXUS expected at line 1, column 1");
		}
		Map<String, NexusBlock> readBlocks = new HashMap<String, NexusBlock>();
		NexusBlock rawBlock = null;
		Token begin = null;
		List<Token> statement = new ArrayList<Token>();
		for (Token token : tokens.subList(1, tokens.size())) {
			// Comments before a command's name are dropped, those after it stay in the command.
			if (token.isComment() || !token.getValue().equals(";")) {
				if (!token.isComment() || !statement.isEmpty()) {
					statement.add(token);
				}
				continue;
			}
			if (statement.isEmpty()) {
				throw new NexusFormatException("command expected at " + token.getPosition());
			}
			Token name = statement.get(0);
			if (rawBlock == null) {
				if (!name.getValue().equalsIgnoreCase("BEGIN") || statement.size() != 2) {
					throw new NexusFormatException("'BEGIN name;' expected at " + name.getPosition());
				}
				rawBlock = new NexusBlock();
				begin = statement.get(1);
			} else if (name.getValue().equalsIgnoreCase("END") || name.getValue().equalsIgnoreCase("ENDBLOCK")) {
				String blockName = begin.getValue().toUpperCase();
				if (blocks.containsKey(blockName)) {
					blocks.get(blockName).read(rawBlock, readBlocks);
					readBlocks.put(blockName, blocks.get(blockName));
				}
				rawBlock = null;
			} else {
				rawBlock.getCommands().add(new NexusCommand(name.getValue(), statement.subList(1, statement.size())));
			}
			statement = new ArrayList<Token>();
		}
		if (!statement.isEmpty()) {
			throw new NexusFormatException("';' expected after " + statement.get(statement.size() - 1).getPosition());
		}
		if (rawBlock != null) {
			throw new NexusFormatException("'END;' expected for block " + begin.getValue() + " at " + begin.getPosition());
		}
	}

	/**
	 * Splits the text at white space and punctuation. A comment "[...]" is one token, and so is a
	 * quoted label, whose value leaves out the quotes.
	 */
	private static List<Token> tokenize(String text) throws NexusFormatException {
		List<Token> tokens = new ArrayList<Token>();
		int line = 1;
		int column = 1;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int end = i + 1;
			if (c == '[' || c == '\'') {
				end = text.indexOf(c == '[' ? ']' : '\'', i + 1) + 1;
				if (end == 0) {
					throw new NexusFormatException("unclosed " + c + " at line " + line + ", column " + column);
				}
				tokens.add(new Token(c == '[' ? text.substring(i, end) : text.substring(i + 1, end - 1), c == '[', line, column));
			} else if (PUNCTUATION.indexOf(c) >= 0) {
				tokens.add(new Token(String.valueOf(c), false, line, column));
			} else if (!Character.isWhitespace(c)) {
				while (end < text.length() && !Character.isWhitespace(text.charAt(end)) && (PUNCTUATION + "['").indexOf(text.charAt(end)) < 0) {
					end++;
				}
				tokens.add(new Token(text.substring(i, end), false, line, column));
			}
			for (; i < end; i++) {
				if (text.charAt(i) == '\n') {
					line++;
					column = 1;
				} else {
					column++;
				}
			}
		}
		return tokens;
	}

}
