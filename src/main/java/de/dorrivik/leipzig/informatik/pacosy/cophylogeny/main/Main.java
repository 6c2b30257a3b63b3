/*
 * Entry point that reads a cophylogeny problem from a Nexus file and hands it to the CPLEX solver.
 * Command-line arguments become a Parameters object first; any parse or validation error prints
 * help and ends the program before the file is opened. Handlers for the TAXA, TREES and
 * COPHYLOGENY blocks must be registered before nexus.read(), because the cophylogeny block builds
 * its tanglegram from the TREES block found under that exact name. The solver then receives that
 * tanglegram together with the same Parameters.
 */
package de.dorrivik.leipzig.informatik.pacosy.cophylogeny.main;

import de.dorrivik.leipzig.informatik.pacosy.cophylogeny.Parameters;
import de.dorrivik.leipzig.informatik.pacosy.cophylogeny.solver.cplex.CplexCophylogenySolver;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Tanglegramm;
import de.dorrivik.leipzig.informatik.pacosy.nexus.Nexus;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusCophylogenyBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusTaxaBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.block.NexusTreesBlock;
import de.dorrivik.leipzig.informatik.pacosy.nexus.exception.NexusFormatException;

import ilog.concert.IloException;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class Main {

	public static void main(String[] args) throws IOException, IloException {

		/*
		 * Read command-line parameters.
		 */
		Parameters parameters = parseParameters(args);

		/*
		 * Read the Nexus input file.
		 */
		String filename = parameters.getInput();

		Nexus nexus = new Nexus(filename);
		NexusTaxaBlock nTaxa = new NexusTaxaBlock();
		NexusTreesBlock nTrees = new NexusTreesBlock();
		NexusCophylogenyBlock nCo = new NexusCophylogenyBlock();
		// The key "TREES" must match the name NexusCophylogenyBlock looks up in the block map, or
		// reading fails with "no TREES block found".
		nexus.addNexusBlock("TAXA", nTaxa);
		nexus.addNexusBlock("TREES", nTrees);
		nexus.addNexusBlock("COPHYLOGENY", nCo);

		// A format error is printed and the program ends without solving.
		try {
			nexus.read();
		} catch (NexusFormatException e) {
			e.printStackTrace();
			return;
		}

		// The tanglegram exists only after a successful read, since the cophylogeny block creates
		// it inside its own read method.
		Tanglegramm tanglegramm = (Tanglegramm) nCo.getTanglegramm();

		/*
		 * Solve the cophylogeny problem.
		 */
		CplexCophylogenySolver solver = new CplexCophylogenySolver(tanglegramm, parameters);
		
		solver.solve();

	}

	/**
	 * Create new {@link Options} instance with all possible command-line
	 * parameters specified.
	 * 
	 * @return The new {@link Options} instance.
	 */
	public static Options createOptions() {
		// Short option letters here must also appear in the order string used by showHelp, which
		// sorts the help listing by them.
		Option h = new Option("h", "help", false, "print this message");
		Option i = new Option("i", "input", true, "input filename");
		i.setRequired(true);
		Option o = new Option("o", "output", true, "output filename");
		o.setRequired(true);
		Option l = new Option("l", "lower-bound", true, "lower bound for branch lenght factor [default=0.25]");
		// Declaring the type as Number makes getParsedOptionValue convert the text, so a
		// non-numeric bound fails parsing instead of reaching Parameters.
		l.setType(Number.class);
		Option u = new Option("u", "upper-bound", true, "upper bound for branch lenght factor [default=4.0]");
		u.setType(Number.class);
		Option n = new Option("n", "number-solutions", true, "maximal number of solutions [default=1]");
		n.setType(Number.class);
		Option t = new Option("t", "no-hostswitch", false, "do not minimize host switching events as second optimization creterion");
		Option a = new Option("a", "no-association", false, "do not minimize total associations as third optimization creterion");
		Option s = new Option("s", "single", false, "restrict solutions to only contain single associations");
		Option v = new Option("v", "verbose", false, "write ILP output to console");

		Options options = new Options();
		options.addOption(h);
		options.addOption(i);
		options.addOption(o);
		options.addOption(l);
		options.addOption(u);
		options.addOption(n);
		options.addOption(t);
		options.addOption(a);
		options.addOption(s);
		options.addOption(v);
		return options;
	}

	/**
	 * Parse command-line parameters and return all options in a new
	 * {@link Parameters} instance.
	 * 
	 * @param args
	 *            The command-line arguments to be parsed
	 * @return An {@link Parameters} instance containing all parameters
	 */
	public static Parameters parseParameters(final String[] args) {
		// Every failure below, including a missing required -i or -o, ends in showHelp, which
		// exits, so this method only returns after a fully valid command line.
		CommandLineParser parser = new GnuParser();
		Options options = createOptions();
		Parameters parameters = new Parameters();

		try {							
			CommandLine line = parser.parse(options, args);
			
			// Help is checked only after parsing succeeds, so "-h" given without -i and -o first
			// fails on the required options and reaches help through the catch block instead.
			if (line.hasOption("help"))
				showHelp(options);

			if (line.hasOption("input")) {
				String input = line.getOptionValue("input");
				parameters.setInput(input);
				// A path that does not name an existing regular file prints an error and exits
				// through showHelp.
				if (input == "" || !new File(input).isFile()) {
					System.out.println("ERROR: input file '" + input + "' not found");
					showHelp(options);
				}
			}

			if (line.hasOption("output")) {
				String output = line.getOptionValue("output");
				parameters.setOutput(output);
				try {
					// The canonical path is computed only as a validity check and then discarded;
					// an IOException from it marks the output path as unusable.
					new File(output).getCanonicalPath();
				} catch (IOException e) {
					System.out.println("ERROR: no valid output file specified");
					showHelp(options);
				}
			}

			if (line.hasOption("lower-bound")) {
				// Only options actually given overwrite a setting, so any other value keeps
				// whatever Parameters holds by default.
				double lowerBound = ((Number) line.getParsedOptionValue("lower-bound")).doubleValue();
				parameters.setLowerBound(lowerBound);
			}

			if (line.hasOption("upper-bound")) {
				double upperBound = ((Number) line.getParsedOptionValue("upper-bound")).doubleValue();
				parameters.setUpperBound(upperBound);
			}

			if (line.hasOption("number-solutions")) {
				// commons-cli parses text containing a dot as a Double, so "-n 2.7" yields 2 after
				// intValue truncation, while "-n 3" yields 3.
				int noSolutions = ((Number) line.getParsedOptionValue("number-solutions")).intValue();
				parameters.setNoSolutions(noSolutions);
			}
			
			if (line.hasOption("no-hostswitch")) {
				parameters.setHostswitch(false);
			}
			
			if (line.hasOption("no-association")) {
				parameters.setAssociations(false);
			}
			
			if (line.hasOption("single")) {
				parameters.setSingle(true);
			}
			
			if (line.hasOption("verbose")) {
				parameters.setVerbose(true);
			}
			
		} catch (Exception e) {
			// The parser's message, such as the name of a missing required option, is printed
			// before the usage text.
			System.out.println(e.getMessage());
			showHelp(options);
		}

		return parameters;
	}

	/**
	 * Print help output and quit program with exit code 0.
	 * 
	 * @param options
	 */
	public static void showHelp(Options options) {

		// print usage instructions
		HelpFormatter formatter = new HelpFormatter();
		formatter.setOptionComparator(new Comparator<Option>() {
			
			// Each character is the short name of one option; its position sets that option's
			// place in the help listing.
			private static final String OPTS_ORDER = "hioluntasv";
			
			@Override
			public int compare(Option o1, Option o2) {
				// For example h sits at index 0 and i at index 1, giving a negative result, so
				// help is listed before input.
				return OPTS_ORDER.indexOf(o1.getOpt()) - OPTS_ORDER.indexOf(o2.getOpt());
			}
			
		});
		formatter.printHelp("java -jar CoRe-ILP.jar -i <input file> -o <output file> [OPTIONS]", options);

		// The program stops here even when help follows an error, so callers of showHelp never
		// continue.
		System.exit(0);

	}

}
