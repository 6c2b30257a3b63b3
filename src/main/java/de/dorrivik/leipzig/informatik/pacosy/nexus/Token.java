package de.dorrivik.leipzig.informatik.pacosy.nexus;

/**
 * A single token of a NEXUS file: a punctuation sign, a word, a quoted label (without its quotes)
 * or a whole comment (with its brackets), together with the place where it starts.
 */
public class Token {

	private final String value;

	private final boolean comment;

	private final int line;

	private final int column;

	public Token(String value, boolean comment, int line, int column) {
		this.value = value;
		this.comment = comment;
		this.line = line;
		this.column = column;
	}

	public String getValue() {
		return value;
	}

	public boolean isComment() {
		return comment;
	}

	/**
	 * Returns the place of the token's first character, both counted from 1, as
	 * "line 3, column 7". A tab counts as one column.
	 */
	public String getPosition() {
		return "line " + line + ", column " + column;
	}

}
