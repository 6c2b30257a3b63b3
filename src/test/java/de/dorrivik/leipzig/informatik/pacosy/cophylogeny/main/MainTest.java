/*
 * Runs Main in the test's own process with input and output file options, captures what it prints,
 * and checks the result file section by section. Every run writes the same result.txt in a
 * temporary directory, so result must be read after the run it belongs to. Inputs that differ from
 * the example are altered copies written to that directory. Cases that end the program before
 * solving run in a separate JVM instead.
 */
package de.dorrivik.leipzig.informatik.pacosy.cophylogeny.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the program as a user does, on the README's example and on inputs of its own.
 */
class MainTest {

	/**
	 * A relative path, so the tests need a working directory that holds the example file; example
	 * reads its text from there too.
	 */
	private static final String EXAMPLE = "example.nex";

	/**
	 * JUnit gives each test a fresh directory, so result files and altered inputs do not carry
	 * over between tests.
	 */
	@TempDir
	Path dir;

	/**
	 * Runs Main with the example's or the given input and returns what it printed on the console.
	 */
	private String run(String input, String... options) throws Exception {
		// Input and output options come first and the test's options are appended, so a test can
		// add flags such as -a or -n.
		List<String> args = new ArrayList<String>(List.of("-i", input, "-o", dir.resolve("result.txt").toString()));
		args.addAll(List.of(options));
		// System.out is swapped for a buffer that flushes on each println; the finally block puts
		// the console back even when main throws, so later tests print normally.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Main.main(args.toArray(new String[0]));
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	/**
	 * Writes a copy of the example with one text replaced and returns its path.
	 */
	private String example(String name, String target, String replacement) throws Exception {
		Path file = dir.resolve(name);
		// Every occurrence of target is replaced; if target does not occur, the copy equals the
		// example.
		Files.writeString(file, Files.readString(Path.of(EXAMPLE)).replace(target, replacement));
		return file.toString();
	}

	private String result() throws Exception {
		return Files.readString(dir.resolve("result.txt"));
	}

	/**
	 * The lines of the output file's section, up to the next section.
	 */
	private static List<String> section(String solution, String name) {
		Matcher m = Pattern.compile(name + "\n((?:[^#\n][^\n]*\n)*)").matcher(solution);
		assertTrue(m.find(), name);
		// An empty group yields an empty list rather than the single blank string that split would
		// give.
		return m.group(1).isEmpty() ? List.of() : List.of(m.group(1).split("\n"));
	}

	private static List<String> solutions(String result) {
		// The lookahead splits before each header and keeps the header in its piece; removeIf
		// drops any blank piece, such as whitespace before the first header.
		List<String> solutions = new ArrayList<String>(List.of(result.split("(?=#Solution: )")));
		solutions.removeIf(String::isBlank);
		return solutions;
	}

	@Test
	void solvesTheExample() throws Exception {
		assertEquals("", run(EXAMPLE));
		String result = result();
		assertEquals(1, solutions(result).size());
		assertTrue(result.startsWith("#Solution: 1\n#Duration in milliseconds:\n"));
		assertTrue(section(result, "#Adjusted parasite tree:").get(0).matches("\\(\\(P1:[\\d.]+,P2:[\\d.]+\\)P12:[\\d.]+,\\(P3:[\\d.]+,P4:[\\d.]+\\)P34:[\\d.]+\\)P;"));
		assertTrue(section(result, "#Adjusted host tree:").get(0).matches("\\(\\(H1:[\\d.]+,H2:[\\d.]+\\)H12:[\\d.]+,\\(H3:[\\d.]+,H4:[\\d.]+\\)H34:[\\d.]+\\)H;"));
		List<String> reconstruction = section(result, "#RECONSTRUCTION");
		assertTrue(reconstruction.containsAll(List.of("P1\tH1", "P2\tH2", "P3\tH3", "P4\tH4")));
		for (String leaf : List.of("P1", "P2", "P3", "P4")) {
			assertEquals(1, reconstruction.stream().filter(a -> a.startsWith(leaf + "\t")).count());
		}
		// each inner parasite cospeciates with the matching host and with it alone
		assertTrue(reconstruction.containsAll(List.of("P\tH", "P12\tH12", "P34\tH34")));
		assertEquals(List.of("P\tH\t2", "P12\tH12\t2", "P34\tH34\t2"), section(result, "#COSPECIATIONS"));
		String[] events = section(result, "#EVENTS").get(0).split(" ");
		int cospeciations = 0;
		for (String c : section(result, "#COSPECIATIONS")) {
			cospeciations += Integer.parseInt(c.split("\t")[2]);
		}
		assertTrue(cospeciations > 0);
		// Three cospeciation rows with 2 each sum to 6, so the events line must read 6 ? ? n, with
		// n the number of host-switch lines and the middle two counts printed as ?.
		assertEquals(List.of(String.valueOf(cospeciations), "?", "?", String.valueOf(section(result, "#HOSTSWITCHES").size())), List.of(events));
	}

	@Test
	void enumeratesSolutionsWithTheSameEventsWhenAssociationsAreNotMinimised() throws Exception {
		// minimising associations leaves one optimum
		assertEquals("", run(EXAMPLE, "-n", "3"));
		assertEquals(1, solutions(result()).size());

		// with the hosts of P2 and P3 swapped, several optima remain when associations are not minimised
		String crossed = example("crossed.nex", "P2 H2 1, P3 H3 1", "P2 H3 1, P3 H2 1");
		// Carriage returns are dropped and the text trimmed so the comparison holds with either
		// line ending; -n 3 caps the enumeration at three.
		assertEquals("#3 solution(s) found\n", run(crossed, "-a", "-n", "3").replace("\r", "").trim() + "\n");
		assertEquals(3, solutions(result()).size());

		// -n -1 lists every optimum, which must be more than the three found with the cap.
		String console = run(crossed, "-a", "-n", "-1");
		List<String> all = solutions(result());
		assertTrue(all.size() > 3);
		assertTrue(console.endsWith("#" + all.size() + " solution(s) found\n"));
		HashSet<List<String>> reconstructions = new HashSet<List<String>>();
		for (String solution : all) {
			assertEquals(section(all.get(0), "#EVENTS"), section(solution, "#EVENTS"));
			reconstructions.add(section(solution, "#RECONSTRUCTION"));
		}
		// Every solution has the first one's events, and a set as large as the list means no
		// reconstruction repeats.
		assertEquals(all.size(), reconstructions.size());
	}

	@Test
	void withoutHostSwitchesTheirCountIsUnknown() throws Exception {
		run(EXAMPLE, "-t");
		// With -t the host-switch count joins the unknowns and its section is left out.
		assertTrue(section(result(), "#EVENTS").get(0).matches("\\d+ \\? \\? \\?"));
		assertFalse(result().contains("#HOSTSWITCHES"));
	}

	@Test
	void singleAssociationsGiveOneHostPerParasite() throws Exception {
		run(EXAMPLE, "-s");
		List<String> reconstruction = section(result(), "#RECONSTRUCTION");
		// The example's trees have seven nodes each, four leaves and three inner ones, so seven
		// rows naming seven distinct parasites mean one host apiece.
		assertEquals(7, reconstruction.size());
		assertEquals(7, reconstruction.stream().map(a -> a.split("\t")[0]).distinct().count());

		String twoHosts = example("two-hosts.nex", "P1 H1 1,", "P1 H1 1, P1 H2 1,");
		// Giving P1 a second host leaves no solution once each parasite may have only one; without
		// -s both of its hosts are kept.
		assertEquals("#No solution found.\n", run(twoHosts, "-s"));
		run(twoHosts);
		assertTrue(section(result(), "#RECONSTRUCTION").containsAll(List.of("P1\tH1", "P1\tH2")));
	}

	@Test
	void branchLengthFactorsStayWithinTheBounds() throws Exception {
		run(EXAMPLE, "-l", "1", "-u", "1");
		// Bounds of 1 and 1 fix every factor, so each branch keeps its input length, e.g. P1 stays
		// 0.8 and H3 1.5.
		assertEquals("((P1:0.8,P2:0.8)P12:1.2,(P3:1.0,P4:1.0)P34:1.0)P;", section(result(), "#Adjusted parasite tree:").get(0));
		assertEquals("((H1:1.0,H2:1.0)H12:1.0,(H3:1.5,H4:1.5)H34:0.5)H;", section(result(), "#Adjusted host tree:").get(0));
		// a branch far shorter than the others keeps its length
		String shortBranch = example("short-branch.nex", "(P1:0.8,P2:0.8)P12:1.2", "(P1:0.001,P2:0.001)P12:1.999");
		run(shortBranch, "-l", "1", "-u", "1");
		assertEquals("((P1:0.001,P2:0.001)P12:1.999,(P3:1.0,P4:1.0)P34:1.0)P;", section(result(), "#Adjusted parasite tree:").get(0));

		String console = run(EXAMPLE, "-v", "-l", "0.5", "-u", "2");
		List<String> times = section(console, "#Times/Factors:");
		// Rows 2 and 5 of the verbose table start with - and hold factors; each must lie within
		// 0.5 and 2, allowing 1e-9 for rounding in the printed doubles.
		for (String factors : List.of(times.get(2), times.get(5))) {
			String[] f = factors.split("\t");
			assertEquals("-", f[0]);
			for (int i = 1; i < f.length; i++) {
				double factor = Double.parseDouble(f[i]);
				assertTrue(factor >= 0.5 - 1e-9 && factor <= 2 + 1e-9, factors);
			}
		}
	}

	@Test
	void verboseShowsSolutionMatricesAndScore() throws Exception {
		String console = run(EXAMPLE, "-v");
		// Verbose output begins with the same solution text that goes to the file.
		assertTrue(console.startsWith(result().trim()));
		List<String> associations = section(console, "#ASSOCIATION MATRIX:");
		// Columns follow the host tree in preorder, H, H12, H1, H2, H34, H3, H4, each cell ending
		// in a tab; P1's row marks H1, its host in the reconstruction, with *1.
		assertEquals("\tH\tH12\tH1\tH2\tH34\tH3\tH4\t", associations.get(0));
		assertEquals("P1\t0\t0\t*1\t0\t0\t0\t0\t", associations.get(3));
		// Index 8 follows the header and seven parasite rows, and the line counts the
		// reconstruction's rows.
		assertEquals(section(result(), "#RECONSTRUCTION").size() + " associations", associations.get(8));
		for (String matrix : List.of("#COSPECIATION MATRIX:", "#HOSTSWITCH MATRIX:", "#DESCENDANT ASSOCIATION MATRIX:")) {
			// Each of these matrices has at least a header and seven parasite rows.
			assertTrue(section(console, matrix).size() >= 8, matrix);
		}
		// the roots have no exclusive association
		List<String> exclusive = section(console, "#EXCLUSIVE ASSOCIATION MATRIX:");
		assertEquals("P\t-\t-\t-\t-\t-\t-\t-\t", exclusive.get(1));
		// P1's row has - under the root H and 1 under H1.
		assertEquals("P1\t-\t0\t1\t0\t0\t0\t0\t", exclusive.get(3));
		assertTrue(console.contains("#SCORE: -"));
	}

	@Test
	void aFormatErrorEndsTheProgramWithoutSolving() throws Exception {
		String broken = example("broken.nex", "P4 H4 1;", "P4 H4 one;");
		// The malformed strength makes reading fail: nothing is printed and no result file is
		// written.
		assertEquals("", run(broken));
		assertFalse(Files.exists(dir.resolve("result.txt")));
	}

	@Test
	void helpAndMistakesPrintTheUsageAndExitWithZero() throws Exception {
		// Each row gives the text expected in the output, then the program's arguments.
		String[][] cases = {
			{ "usage:", "-h" },
			{ "Missing required option: i", "-o", "out.txt" },
			{ "Missing required option: o", "-i", EXAMPLE },
			{ "ERROR: input file 'missing.nex' not found", "-i", "missing.nex", "-o", "out.txt" },
			{ "NumberFormatException", "-i", EXAMPLE, "-o", "out.txt", "-l", "low" },
		};
		for (String[] c : cases) {
			// A separate JVM on the test's own class path runs each case, so its exit status can
			// be checked and its error output, merged by redirectErrorStream, read with the rest.
			List<String> command = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"-cp", System.getProperty("java.class.path"), Main.class.getName()));
			command.addAll(List.of(c).subList(1, c.length));
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			String out = new String(process.getInputStream().readAllBytes());
			// Help and every mistake end with status 0 and print the usage.
			assertEquals(0, process.waitFor(), out);
			assertTrue(out.contains(c[0]), out);
			assertTrue(out.contains("usage: java -jar"), out);
			assertTrue(out.contains("-v,--verbose"), out);
		}
		// No case got as far as writing out.txt in the working directory.
		assertFalse(Files.exists(Path.of("out.txt")));
	}

}
