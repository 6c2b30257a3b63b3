/*
 * Writes NEXUS text to a temporary file and reads it with TAXA, TREES and COPHYLOGENY handlers
 * registered, then checks the parsed taxa, trees and associations or the message of the
 * NexusFormatException. A COPHYLOGENY block fails without a TREES block, so the shared TREES text
 * comes first in each cophylogeny case. Error messages give line and column, both counted from 1.
 */
package de.dorrivik.leipzig.informatik.pacosy.nexus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Node;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Tanglegramm;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Tree;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusCophylogenyBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusTaxaBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusTreesBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NexusTest {

	/**
	 * Host leaves are numbers mapped by TRANSLATE, one to a quoted name with a space; the * marks
	 * the default tree, [&R] is a bracketed comment and 1.5e0 uses exponent notation. The parasite
	 * tree has an unlabelled inner node and leaves P3 without a length.
	 */
	private static final String TREES = "BEGIN TREES;\n"
			+ "\tTRANSLATE 1 H1, 2 'H 2';\n"
			+ "\tTREE * HOST = [&R] ((1:1.0,2:1.5e0)h12:1,H3:2.0)hroot;\n"
			+ "\tTREE PARASITE = ((P1:1,P2:1):1,P3);\n"
			+ "END;\n";

	@TempDir
	Path dir;

	/**
	 * Set by each read so a test can inspect what the handlers parsed.
	 */
	private NexusTaxaBlock taxa;
	private NexusTreesBlock trees;
	private NexusCophylogenyBlock cophylogeny;

	/**
	 * Reads the text as Main does, with the three blocks registered.
	 */
	private void read(String text) throws Exception {
		Path file = dir.resolve("input.nex");
		Files.writeString(file, text);
		Nexus nexus = new Nexus(file.toString());
		taxa = new NexusTaxaBlock();
		trees = new NexusTreesBlock();
		cophylogeny = new NexusCophylogenyBlock();
		// Blocks are dispatched by these names; an unregistered one, like OTHER in the first test,
		// is passed over.
		nexus.addNexusBlock("TAXA", taxa);
		nexus.addNexusBlock("TREES", trees);
		nexus.addNexusBlock("COPHYLOGENY", cophylogeny);
		nexus.read();
	}

	@Test
	void readsTaxaTreesAndCophylogenyBlocks() throws Exception {
		// The last block ends with ENDBLOCK rather than END, and a bracket comment follows the
		// header; both are accepted.
		read("#NEXUS\n[ a comment ]\n"
				+ "BEGIN TAXA;\n\tDIMENSIONS NTAX=6;\n\tTAXLABELS H1 'H 2' H3 P1 P2 P3;\nEND;\n"
				+ "BEGIN OTHER; anything here; END;\n"
				+ TREES
				+ "BEGIN COPHYLOGENY;\n"
				+ "\tASSOCIATIONS P1 H1 1, P2 'H 2' 0.25;\n"
				+ "\tASSOCIATIONMATRIX H3, P3 0.75;\n"
				+ "\tPHI P2 H3;\n"
				+ "ENDBLOCK;\n");

		assertEquals(6, taxa.getDimensions());
		assertEquals(List.of("H1", "H 2", "H3", "P1", "P2", "P3"), taxa.getTaxlabels());
		Tanglegramm tanglegramm = (Tanglegramm) cophylogeny.getTanglegramm();
		Tree host = tanglegramm.getTrees().get("HOST");
		Tree parasite = tanglegramm.getTrees().get("PARASITE");
		// The * in TREES makes the host tree the default.
		assertSame(host, trees.getDefaultTree());
		// Translated labels replace the numbers, and lengths print as doubles, 1.5e0 as 1.5.
		assertEquals("((H1:1.0,H 2:1.5)h12:1.0,H3:2.0)hroot;", host.getScaledTree(host.getRoot()));
		// unlabelled inner nodes get ids of their own, a missing length is 1
		Node p12 = parasite.getNode("P1").getParent();
		assertTrue(p12.getId().matches("n\\d+"));
		assertTrue(!p12.getId().equals(parasite.getRoot().getId()));
		assertEquals(1.0, parasite.getEdge(parasite.getRoot().getId(), "P3").getLength());
		// the last association command is the one that counts
		assertEquals(Map.of(host.getNode("H3"), 1.0), parasite.getNode("P2").getAssociations());
		assertEquals(Map.of(), parasite.getNode("P1").getAssociations());
	}

	private void assertError(String cophylogenyCommand, String message) {
		NexusFormatException e = assertThrows(NexusFormatException.class, () -> read("#NEXUS\n" + TREES
				+ "BEGIN COPHYLOGENY;\n" + cophylogenyCommand + "\nEND;\n"));
		assertEquals(message, e.getMessage());
	}

	@Test
	void reportsMalformedCommandsWithTheirPosition() {
		assertError("ASSOCIATIONS P1 X9 1;", "unknown species identifier X9 at line 8, column 17");
		// one is not a number, so the error points to column 20, where it starts.
		assertError("ASSOCIATIONS P1 H1 one;", "association strength expected at line 8, column 20");
		assertError("ASSOCIATIONS P1 H1 1 P2;", "',' sign expected at line 8, column 22");
		// Without a strength, the comma at column 19 stands where the number should be.
		assertError("ASSOCIATIONS P1 H1, P2 H3 1;", "association strength expected at line 8, column 19");
		assertError("ASSOCIATIONS P1;", "2nd species identifier expected at line 8, column 14");
		assertError("ASSOCIATIONMATRIX H1 H3, P1 1 0 1;", "',' sign expected at line 8, column 33");
		assertError("ASSOCIATIONMATRIX H1, P1 x;", "association strength expected at line 8, column 26");
		assertError("PHI P1 H1 H3;", "',' sign expected at line 8, column 11");
		assertError("PHI , P1 H1;", "species identifier expected at line 8, column 5");
	}

	@Test
	void reportsMalformedTreesAndBlocks() {
		String[][] cases = {
			{ "TREE HOST = ((A,B),C;", "')' expected after line 3, column 20" },
			{ "TREE HOST ((A,B),C);", "'=' expected at line 3, column 11" },
			{ "TREE HOST = (A:x,B);", "branch length expected at line 3, column 16" },
			{ "TREE HOST = (A,B));", "end of tree expected at line 3, column 18" },
			{ "TRANSLATE 1 A, 2;", "string token expected after token at line 3, column 16" },
		};
		for (String[] c : cases) {
			NexusFormatException e = assertThrows(NexusFormatException.class,
					() -> read("#NEXUS\nBEGIN TREES;\n" + c[0] + "\nEND;\n"));
			assertEquals(c[1], e.getMessage());
		}
		NexusFormatException e = assertThrows(NexusFormatException.class,
				() -> read("#NEXUS\nBEGIN COPHYLOGENY;\nEND;\n"));
		// A COPHYLOGENY block with no TREES block fails.
		assertEquals("no TREES block found", e.getMessage());
		// A block left open is reported at its BEGIN line, with TAXA starting at column 7.
		e = assertThrows(NexusFormatException.class, () -> read("#NEXUS\nBEGIN TAXA;\nDIMENSIONS NTAX=1;\n"));
		assertEquals("'END;' expected for block TAXA at line 2, column 7", e.getMessage());
		// #NEXUS must be the first token.
		e = assertThrows(NexusFormatException.class, () -> read("BEGIN TAXA;\nEND;\n"));
		assertEquals("#NEXUS expected at line 1, column 1", e.getMessage());
	}

}
