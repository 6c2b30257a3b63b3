/*
 * Builds and solves an integer program with CPLEX that maps each node of a parasite tree onto
 * host-tree nodes, then writes every optimal mapping to a file. solve assembles the model in
 * stages: association, timing, descendant and exclusivity variables, host switches and
 * cospeciation counts. It minimises a weighted objective that ranks cospeciations first, then host
 * switches and associations when those options are on. After the first optimum it keeps adding
 * cuts that forbid each association matrix already found, and re-solves until the score worsens or
 * the requested count is reached. printSolution reads the current solver values, writes branch
 * lengths recomputed from node times into the trees' edges, and appends a text report.
 */
package de.dorrivik.leipzig.informatik.pacosy.cophylogeny.solver.cplex;

import de.dorrivik.leipzig.informatik.pacosy.cophylogeny.Parameters;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Edge;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Node;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Tanglegramm;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.dao.Tree;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.util.NodeUtil;

import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntVar;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.cplex.IloCplex;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Collection;

/**
 * Every variable array is indexed by node number, parasite first and host second, so node numbers
 * in each tree must run from 0 to getSize()-1.
 */
public class CplexCophylogenySolver extends AbstractCplexSolver {
	
	private Tanglegramm tanglegramm;
	
	private IloCplex solver;
	/**
	 * Objective expression built at the end of solve; it is rebuilt on each call.
	 */
	private IloNumExpr objFn;
	/**
	 * Continuous per-node stretch factors in [lb, ub]; the factor of a node scales the edge
	 * leading into it from its parent.
	 */
	private IloNumVar[] fp;
	private IloNumVar[] fh;
	/**
	 * Integer node times in units of 1/blFactor; leaves are pinned to 0, so a larger value means
	 * an older node.
	 */
	private IloIntVar[] t2p;
	private IloIntVar[] t2h;
	/**
	 * a[i][j] is 1 when parasite i is placed on host j.
	 */
	private IloIntVar[][] a;
	/**
	 * s[i][j] is 1 when parasite i is placed on host j or on any host below j.
	 */
	private IloIntVar[][] s;
	/**
	 * e[i][j] is 1 when parasite i lies under host j while no sibling of i lies under j and i lies
	 * under no sibling of j; it is left free when either node is a root.
	 */
	private IloIntVar[][] e;
	/**
	 * Cospeciation count of parasite i on host j, bounded by maxDeg.
	 */
	private IloIntVar[][] c;
	/**
	 * Allocated only when host switches are minimised; it stays null otherwise and must not be
	 * read then.
	 */
	private IloIntVar[][] h;
	
	private Tree hostTree;
	private int noHosts;
	private Tree parasiteTree;
	private int noParasites;
	private Parameters parameters;
	
	/**
	 * Replaced in solve before any variable is created; printSolution and justifyBranchlengths
	 * divide by it to return to branch-length units.
	 */
	double blFactor = 1.0d;
	/**
	 * Holds a start timestamp; printSolution turns it into an elapsed duration and solve resets it
	 * after each print.
	 */
	long time;
	
	/**
	 * The tanglegramm must hold both trees under the keys "HOST" and "PARASITE", since their sizes
	 * are read here.
	 */
	public CplexCophylogenySolver(Tanglegramm tanglegramm, Parameters parameters) {
		this.tanglegramm = tanglegramm;
		this.hostTree = tanglegramm.getTrees().get("HOST");
		this.noHosts = hostTree.getSize();
		this.parasiteTree = tanglegramm.getTrees().get("PARASITE");
		this.noParasites = parasiteTree.getSize();
		this.parameters = parameters;
	}

	/**
	 * Returns whether the first solve found a solution. The solver is created and ended inside
	 * each call, so a repeated call builds a fresh model.
	 */
	public boolean solve() throws IloException, IOException {
		double lb = parameters.getLowerBound();
		double ub = parameters.getUpperBound();
		boolean minHostSwitches = parameters.isHostswitch();
		boolean minAssociations = parameters.isAssociations();
		
		this.time = System.currentTimeMillis();
		
		// A cospeciation pairs children on both sides, so no count can exceed the smaller of the
		// two largest outdegrees.
		int maxDeg = Math.min(NodeUtil.getMaxOutdegree(this.parasiteTree.getRoot()), NodeUtil.getMaxOutdegree(this.hostTree.getRoot()));
		// blFactor rounds up to a power of ten. E.g. 10 hosts, 10 parasites, lb 0.5 and a shortest
		// branch of 2 give 40/1 = 40 and log10 about 1.6, so the factor is 100.
		double minBL = Math.min(NodeUtil.getMinBranchLength(this.parasiteTree), NodeUtil.getMinBranchLength(this.hostTree));
		// Scaling factor that turns branch lengths into integer time steps
		blFactor = Math.pow(10, Math.ceil(Math.log10(2 * (this.noHosts+this.noParasites)/(lb * minBL))));
				
		this.solver = new IloCplex();
		this.solver.setName("CplexCophylogenySolver");
		this.fh = this.solver.numVarArray(this.noHosts, lb, ub);
		this.fp = this.solver.numVarArray(this.noParasites, lb, ub);
		// Largest time any node can reach when every factor sits at ub. Scaled by blFactor, it is
		// also the big-M that relaxes the timing constraints when a[i][j] is 0.
		double maxTime = ub * Math.max(NodeUtil.getMaxDepth(this.hostTree.getRoot(), this.hostTree), NodeUtil.getMaxDepth(this.parasiteTree.getRoot(), this.parasiteTree));
		this.t2h = this.solver.intVarArray(this.noHosts, 0, (int) Math.ceil(maxTime * blFactor));
		this.t2p = this.solver.intVarArray(this.noParasites, 0, (int) Math.ceil(maxTime * blFactor));
		
		// a minuscules
		this.a = new IloIntVar[this.noParasites][this.noHosts];
		// Each parasite gets at least one host, or exactly one in single mode.
		for (int i = 0; i < this.noParasites; i++) {
			this.a[i] = this.solver.boolVarArray(this.noHosts);
			if (this.parameters.isSingle())
				this.solver.addEq(this.solver.sum(this.a[i]), 1);
			else
				this.solver.addGe(this.solver.sum(this.a[i]), 1);
		}
		// s minuscules
		this.s = new IloIntVar[this.noParasites][this.noHosts];
		for (int i = 0; i < this.noParasites; i++)
			this.s[i] = this.solver.boolVarArray(this.noHosts);
		// e minuscules
		this.e = new IloIntVar[this.noParasites][this.noHosts];
		for (int i = 0; i < this.noParasites; i++)
			this.e[i] = this.solver.boolVarArray(this.noHosts);
		// c minuscules
		this.c = new IloIntVar[this.noParasites][this.noHosts];
		for (int i = 0; i < this.noParasites; i++)
			this.c[i] = this.solver.intVarArray(this.noHosts, 0, maxDeg);
		if (minHostSwitches) {
			// h minuscules
			this.h = new IloIntVar[this.noParasites][this.noHosts];
			for (int i = 0; i < this.noParasites; i++)
				this.h[i] = this.solver.boolVarArray(this.noHosts);
		}
		
		Collection<Node> hostNodes = this.tanglegramm.getTrees().get("HOST").getNodes();
		Collection<Node> parasiteNodes = this.tanglegramm.getTrees().get("PARASITE").getNodes();
		
		for (Node parasite : parasiteNodes) {
			for (Node host : hostNodes) {
				int i = parasite.getNumber();
				int j = host.getNumber();
				
				// Input associations with weight at least 0.5 are fixed to 1. Other leaf-leaf
				// pairs are fixed to 0, and a leaf parasite may never sit on an inner host.
				if (parasite.getAssociations().containsKey(host) && parasite.getAssociations().get(host) >= 0.5d) {
					this.solver.addEq(this.a[i][j], 1);
				} else if (parasite.isLeaf() && host.isLeaf())  {
					this.solver.addEq(this.a[i][j], 0);
				}
				if (parasite.isLeaf() && !host.isLeaf()) {
					this.solver.addEq(this.a[i][j], 0);
				}
				// Cospeciation needs children on both sides, so any pair with a leaf gets no
				// count.
				if (parasite.isLeaf() || host.isLeaf())  {
					this.solver.addEq(this.c[i][j], 0);
				}
			}
		}
		
		// Host switches only for interleaving nodes
		if (minHostSwitches) {
			// The parasite root may not switch, and no parasite may switch onto the host root; the
			// later switch constraints cover only pairs where both nodes have parents.
			int i = this.parasiteTree.getRoot().getNumber();
			for (Node host : hostNodes) {
				int j = host.getNumber();
				this.solver.addEq(this.h[i][j], 0);
			}
			
			int j = this.hostTree.getRoot().getNumber();
			for (Node parasite : parasiteNodes) {
				i = parasite.getNumber();
				this.solver.addEq(this.h[i][j], 0);
			}
		}
		
		/* LEAVES */
		
		// Enfoce that leaves have time zero
		for (Node parasite : parasiteNodes) {
			// Parent time must lie within 0.5 of child time plus the stretched scaled edge. E.g.
			// blFactor 100, length 0.37, factor 1.2 and child time 0 give 44.4, so the parent time
			// is forced into [43.9, 44.9], which means 44.
			int i = parasite.getNumber();
			if (parasite.isLeaf())
				this.solver.addEq(this.t2p[i], 0);
			else {
				for (Node child : parasite.getChildren()) {
					Edge edge = this.parasiteTree.getEdge(parasite.getId(), child.getId());
					int j = child.getNumber();
					
					this.solver.addLe(this.solver.sum(this.t2p[i], -0.5d), this.solver.sum(this.t2p[j], this.solver.prod(blFactor * edge.getLength(), this.fp[j])));
					this.solver.addGe(this.solver.sum(this.t2p[i], 0.5d), this.solver.sum(this.t2p[j], this.solver.prod(blFactor * edge.getLength(), this.fp[j])));
				}
			}
			
			
		}
		// Same rounding constraint for the host tree, using fh.
		for (Node host : hostNodes) {
			int i = host.getNumber();
			if (host.isLeaf())
				this.solver.addEq(this.t2h[i], 0);
			else {				
				for (Node child : host.getChildren()) {
					Edge edge = this.hostTree.getEdge(host.getId(), child.getId());
					int j = child.getNumber();
					
					this.solver.addLe(this.solver.sum(this.t2h[i], -0.5d), this.solver.sum(this.t2h[j], this.solver.prod(blFactor * edge.getLength(), this.fh[j])));
					this.solver.addGe(this.solver.sum(this.t2h[i], 0.5d), this.solver.sum(this.t2h[j], this.solver.prod(blFactor * edge.getLength(), this.fh[j])));
				}
			}
			
		}
		
		/* NO PARENT ASSOCIATED */
		// Parasites must not be younger than hosts they are associated with
		for (Node parasite : parasiteNodes) {
			for (Node host : hostNodes) {
				int i = parasite.getNumber();
				int j = host.getNumber();
				// With a[i][j] = 1 this reads t2p[i] >= t2h[j]; with 0 the big-M term relaxes it.
				this.solver.addGe(this.solver.sum(this.solver.prod(maxTime * blFactor, this.solver.sum(1, this.solver.negative(this.a[i][j]))), this.t2p[i], this.solver.negative(this.t2h[j])), 0);
				
			// Host parents must be older
				if (host.getParent() != null) {
					Node hostParent = host.getParent();
					int h = hostParent.getNumber();
					// An associated parasite must be at least one time unit younger than the
					// host's parent, so its time falls within the host's incoming edge.
					this.solver.addGe(this.solver.sum(this.solver.prod(maxTime * blFactor, this.solver.sum(1, this.solver.negative(this.a[i][j]))), this.t2h[h], this.solver.negative(this.t2p[i])), 1);
				}
			}
		}
		
		/* DESCENDANTS */
		for (Node parasite : parasiteNodes) {
			for (Node host : hostNodes) {
				int i = parasite.getNumber();
				int j = host.getNumber();
				
				// expr counts a[i][j] plus s of each host child. s[i][j] <= expr and
				// (children+1)*s >= expr together force s to 1 exactly when any term is 1. For a
				// host leaf this makes s equal to a.
				IloIntExpr expr = this.a[i][j];
				for (Node hChild : host.getChildren()) {
					int h = hChild.getNumber();
					expr = this.solver.sum(expr, this.s[i][h]);
				}
				
				this.solver.addLe(this.s[i][j], expr);
				this.solver.addGe(this.solver.prod(this.s[i][j], host.getChildren().size()+1), expr);
			}
		}
		
		/* ASSOCIATION TO PARASITE CHILD ENFORCES A DESCENDANT */
		for (Node parasite : parasiteNodes) {
			if (!parasite.isLeaf()) {
				for (Node host : hostNodes) {
					int i = parasite.getNumber();
					int j = host.getNumber();
					
					IloIntExpr expr = this.solver.constant(0);
					for (Node pChild : parasite.getChildren()) {
						int p = pChild.getNumber();
						expr = this.solver.sum(expr, this.s[p][j]);
					}
					
					// A placed inner parasite needs at least one child placed on j or below j.
					this.solver.addLe(this.a[i][j], expr);
				}
			}
		}
		
		/* AT MOST ONE ASSOCIATION OF CHILDREN EXACTLY IF NO ASSOCIATIONS OF PARENTS */
		for (Node parasite : parasiteNodes) {
			if (parasite.getParent() != null) {
			for (Node host : hostNodes) {
				if (host.getParent() != null) {
				// A exceeds the largest value the non-e terms can take, which is 1 + (parasite
				// siblings - 1) + (host siblings - 1).
				int A = parasite.getParent().getChildren().size()+host.getParent().getChildren().size()+1;

				int i = parasite.getNumber();
				int j = host.getNumber();
				
				// With e = 1 the range forces s[i][j] = 1 and every sibling term to 0. With e = 0
				// it needs s[i][j] = 0 or some sibling term equal to 1. So e is the exclusivity
				// flag exactly.
				IloIntExpr expr = this.solver.sum(this.solver.prod(A, this.e[i][j]), this.solver.sum(1, this.solver.negative(this.s[i][j])));
				for (Node pSibling : parasite.getParent().getChildren()) {
					int pS = pSibling.getNumber();
					if (i != pS)
						expr = this.solver.sum(expr, this.s[pS][j]);
				}
				
				for (Node hSibling : host.getParent().getChildren()) {
					int hS = hSibling.getNumber();
					if (j != hS)
						expr = this.solver.sum(expr, this.s[i][hS]);
				}
				
				// The lower bound 1 rules out e = 0 when i is under j with no sibling overlap; the
				// upper bound A rules out e = 1 otherwise.
				this.solver.addRange(1, expr, A);
				}
			}
			}
		}
		
		/* HOST SWITCH IF AT SOME SPECIATION APPEARS NOWHERE */
		if (minHostSwitches) {
			for (Node parasite : parasiteNodes) {
				for (Node host : hostNodes) {
					if (parasite.getParent() != null && host.getParent() != null) {
					int i = parasite.getNumber();
					int j = host.getNumber();
					
					// Sums the parent parasite's associations over j and every ancestor of j up to
					// the host root.
					IloIntExpr exprSubtree = this.solver.constant(0);
					Node parasiteParent = parasite.getParent();
					int r = parasiteParent.getNumber();
					Node ancestor = host;
					while (ancestor != null) {
						int p = ancestor.getNumber();
						exprSubtree = this.solver.sum(exprSubtree, this.a[r][p]);
						ancestor = ancestor.getParent();
					}
					// If i sits on j but its parent sits on none of j's ancestors, h[i][j] must be
					// 1.
					this.solver.addGe(this.solver.sum(this.solver.sum(1, this.solver.negative(this.a[i][j])), exprSubtree, this.h[i][j]), 1);
					this.solver.addGe(this.a[i][j], this.h[i][j]);
					
					ancestor = host;
					while (ancestor != null) {
						int p = ancestor.getNumber();
						// h[i][j] may be 1 only when the parent sits on none of these hosts, so h
						// is never set without cause.
						this.solver.addGe(this.solver.sum(1, this.solver.negative(this.a[r][p])), this.h[i][j]);
						
						ancestor = ancestor.getParent();
					}
					
					}

				}
			}
		}
		
		/* A COSPECIATION REQUIRES THE PARASITE NOT TO BE OLDER THAN THE HOST */
		for (Node parasite : parasiteNodes) {
			for (Node host : hostNodes) {
				int i = parasite.getNumber();
				int j = host.getNumber();
				// Together with the earlier t2p >= t2h, a positive count pins t2p[i] to t2h[j];
				// the bound by maxDeg*a below forces a[i][j] = 1.
				this.solver.add(this.solver.ifThen(this.solver.ge(this.c[i][j], 1), this.solver.le(this.t2p[i], this.t2h[j])));
				// The count is at most the number of exclusive associations between their children,
				// and zero unless the parasite is associated with the host.
				IloIntExpr exclusive = this.solver.constant(0);
				// A count needs distinct pairs of parasite and host children that are each
				// exclusively associated.
				for (Node pChild : parasite.getChildren())
					for (Node hChild : host.getChildren())
						exclusive = this.solver.sum(exclusive, this.e[pChild.getNumber()][hChild.getNumber()]);
				this.solver.addLe(this.c[i][j], exclusive);
				this.solver.addLe(this.c[i][j], this.solver.prod(maxDeg, this.a[i][j]));
			}
		}
			
		/* FINALLY MINIMIZe */
		this.objFn = this.solver.constant(0);
		for (Node parasite : parasiteNodes) {
			int i = parasite.getNumber();
			this.objFn = this.solver.sum(this.objFn, this.solver.negative(this.solver.sum(this.c[i])));
		}
		if (minHostSwitches) {
			int C = this.noHosts * this.noParasites;
			// C = noHosts*noParasites is the most the h sum can reach, so fewer switches can at
			// best tie with one lost cospeciation. E.g. 3 hosts and 5 parasites give weight 15 per
			// cospeciation.
			this.objFn = this.solver.prod(this.objFn, C); // Scaling factor
			for (Node parasite : parasiteNodes) {
				int i = parasite.getNumber();
				this.objFn = this.solver.sum(this.objFn, this.solver.sum(this.h[i]));
			}
		}
		if (minAssociations) {
			int C = this.noHosts * this.noParasites;
			// Scales everything built so far again, so association count ranks last.
			this.objFn = this.solver.prod(this.objFn, C); // Scaling factor
			for (Node parasite : parasiteNodes) {
				int i = parasite.getNumber();
				this.objFn = this.solver.sum(this.objFn, this.solver.sum(this.a[i]));
			}
		}
		
		this.solver.addMinimize(this.objFn);

		// Without verbose, solver log and warnings are redirected away from the console.
		if (!this.parameters.isVerbose()) {
			this.solver.setOut(new PipedOutputStream());
			this.solver.setWarning(new PipedOutputStream());
		}

		// Zero gaps make CPLEX prove exact optimality, so every enumerated solution shares the
		// same integer score.
		this.solver.setParam(IloCplex.DoubleParam.SolnPoolAGap, 0);
		this.solver.setParam(IloCplex.DoubleParam.SolnPoolGap, 0);
		this.solver.setParam(IloCplex.DoubleParam.EpAGap, 0);
		this.solver.setParam(IloCplex.DoubleParam.EpGap, 0);
		boolean ret = this.solver.solve();
		if (ret) {
			int solutions = 1;
			// Truncates the output file before the first report is appended.
			writeFile("", this.parameters.getOutput(), false);
			printSolution(solutions);
			
			this.time = System.currentTimeMillis();
			
			// Rounded because the objective is integral but read as a double.
			int best = (int) (this.solver.getObjValue() + 0.5d);
			// A negative solution count means enumerate without limit.
			while (this.parameters.getNoSolutions() < 0 || solutions < this.parameters.getNoSolutions()) {
				// The new solution must differ from the last one in at least one association
				IloIntExpr changedAssociations = this.solver.constant(0);
				// No-good cut: each entry adds a when it is now 0 or 1-a when it is now 1. E.g.
				// row [1,0] adds (1-a0)+a1, and the sum must reach 1, so at least one association
				// flips.
				for (IloIntVar[] ba : this.a) {
					double[] values = this.solver.getValues(ba);
					for (int j = 0; j < ba.length; j++) {
						if (values[j] < 0.5d)
							changedAssociations = this.solver.sum(changedAssociations, ba[j]);
						else
							changedAssociations = this.solver.sum(changedAssociations, this.solver.sum(1, this.solver.negative(ba[j])));
					}
				}
				
				// Has to keep the same event counts
				IloIntExpr cospec = this.solver.constant(0);
				IloIntExpr hostswitch = this.solver.constant(0);
				IloIntExpr assoc = this.solver.constant(0);
				// These locals shadow the field names; the fields are reached through this.
				int c = 0;
				int h = 0;
				int ass = 0;
				for (int i = 0; i < this.noParasites; i++) {
					double[] valuesCospeciation = this.solver.getValues(this.c[i]);
					double[] valuesHostswitch = new double[this.noHosts];
					double[] valuesAssociations = new double[this.noHosts];
					if (minHostSwitches) valuesHostswitch = this.solver.getValues(this.h[i]);
					if (minAssociations) valuesAssociations = this.solver.getValues(this.a[i]);
					for (int j = 0; j < this.noHosts; j++) {
						c += Math.round(valuesCospeciation[j]);
						if (minHostSwitches) h += (valuesHostswitch[j] <= 0.5d ? 0 : 1);
						if (minAssociations) ass += (valuesAssociations[j] <= 0.5d ? 0 : 1);
					}
					cospec = this.solver.sum(cospec, this.solver.sum(this.c[i]));
					if (minHostSwitches) hostswitch = this.solver.sum(hostswitch, this.solver.sum(this.h[i]));
					if (minAssociations) assoc = this.solver.sum(assoc, this.solver.sum(this.a[i]));
				}
				// Cuts accumulate over iterations, so every association matrix found so far stays
				// excluded.
				this.solver.addGe(changedAssociations, 1);
				this.solver.addEq(cospec, c);
				if (minHostSwitches) this.solver.addEq(hostswitch, h);
				if (minAssociations) this.solver.addEq(assoc, ass);
				
				// Stop when no further solution with the best score exists
				if (!this.solver.solve() || best > (int) (this.solver.getObjValue() + 0.5d))
					break;
				
				solutions++;
				
				// print result
				System.out.println();
				printSolution(solutions);
				
				// Restarts the clock so the next report's duration covers only the next solve.
				this.time = System.currentTimeMillis();
			}
			
			if (solutions > 1)
				System.out.print("#" + solutions + " solution(s) found\n");
			
		} else {
				System.out.print("#No solution found.\n");
		}

		// Frees the solver; no value can be read after this, so all printing happens before.
		this.solver.end();
		
		return ret;
	}
	

	

	/**
	 * Reads values from the current solution and appends one report block to the output file, with
	 * extra matrices on the console in verbose mode.
	 */
	private void printSolution(int solutions) throws IloCplex.UnknownObjectException, IloException, IOException {
		String output = "";
		
		boolean minHostSwitches = this.parameters.isHostswitch();
		
		// Maps node numbers back to node ids for printing.
		String[] parasites = new String[this.noParasites];
		for (Node parasite : this.tanglegramm.getTrees().get("PARASITE").getNodes())
			parasites[parasite.getNumber()] = parasite.getId();
		String[] hosts = new String[this.noHosts];
		for (Node host : this.tanglegramm.getTrees().get("HOST").getNodes())
			hosts[host.getNumber()] = host.getId();
		
		output += "#Solution: " + solutions + "\n";
		
		// Converts the stored start timestamp into elapsed milliseconds.
		this.time = System.currentTimeMillis() - this.time;
		output += "#Duration in milliseconds:\n" + this.time + "\n";
		
		output += "#Adjusted parasite tree:\n";
		// Overwrites each edge's scaled length in place before the tree is serialised.
		justifyBranchlengths(this.parasiteTree.getRoot(), this.parasiteTree, this.fp, this.t2p);
		output += this.parasiteTree.getScaledTree(this.parasiteTree.getRoot()) + "\n";
		
		output += "#Adjusted host tree:\n";
		justifyBranchlengths(this.hostTree.getRoot(), this.hostTree, this.fh, this.t2h);
		output += this.hostTree.getScaledTree(this.hostTree.getRoot()) + "\n"; 	

		output += "#EVENTS\n";
		int c = 0;
		int h = 0;
		for (int i = 0; i < this.noParasites; i++) {
			double[] valuesCospeciation = this.solver.getValues(this.c[i]);
			double[] valuesHostswitch = new double[this.noHosts];
			if (minHostSwitches) valuesHostswitch = this.solver.getValues(this.h[i]);
			for (int j = 0; j < this.noHosts; j++) {
				c += Math.round(valuesCospeciation[j]);
				if (minHostSwitches)  h += (valuesHostswitch[j] <= 0.5d ? 0 : 1);
			}
		}
		// Cospeciation count, two unfilled fields, then the host-switch count or "?" when switches
		// are not modelled.
		output += c + " ? ? ";
		if (minHostSwitches)  output += h + "\n";
		else output += "?\n";

		// One tab-separated parasite-host line per association above 0.5.
		output += "#RECONSTRUCTION";
		for (int i = 0; i < this.noParasites; i++) {
			double[] valuesAssociation = this.solver.getValues(this.a[i]);
			for (int j = 0; j < this.noHosts; j++) {
				if (valuesAssociation[j] > 0.5d)
					output += "\n" + parasites[i] + "\t" + hosts[j];
			}
		}
		output += "\n";
		
		output += "#COSPECIATIONS";
		for (int i = 0; i < this.noParasites; i++) {
			double[] valuesCospeciation = this.solver.getValues(this.c[i]);
			
			for (int j = 0; j < this.noHosts; j++) {
				if (valuesCospeciation[j] > 0.5d)
					output += "\n" + parasites[i] + "\t" + hosts[j] + "\t" + Math.round(valuesCospeciation[j]);
			}
		}
		output += "\n";
		
		if (minHostSwitches) {
		output += "#HOSTSWITCHES";
		for (int i = 0; i < this.noParasites; i++) {
			double[] valuesHostswitch = this.solver.getValues(this.h[i]);
			for (int j = 0; j < this.noHosts; j++) {
				if (valuesHostswitch[j] > 0.5d)
					output += "\n" + parasites[i] + "\t" + hosts[j];
			}
		}
		output += "\n";
		}
		
		output += "\n";
		// Appends, since solve truncated the file once before the first report.
		writeFile(output, this.parameters.getOutput(), true);

		
		if (this.parameters.isVerbose()) {
			System.out.print(output);
			
			System.out.print("#Times/Factors:\n"); 
			// Times are divided by blFactor to return to branch-length units.
			double[] vt2p = this.solver.getValues(this.t2p);
			for (int i = 0; i < this.noParasites; i++)
				System.out.print(parasites[i]+"\t");
			System.out.println(); 
			for (int i = 0; i < this.noParasites; i++)
				System.out.print(String.valueOf(vt2p[i]/this.blFactor)+"\t");
			System.out.println(); 
			// Number 0 gets a dash in place of its factor.
			for (int i = 0; i < this.noParasites; i++) {
				if (i == 0) System.out.print("-\t");
				else System.out.print(String.valueOf(this.solver.getValue(this.fp[i]))+"\t");
			}
			System.out.println(); 
			double[] vt2h = this.solver.getValues(this.t2h);
			for (int i = 0; i < this.noHosts; i++)
				System.out.print(hosts[i]+"\t");
			System.out.println(); 
			for (int i = 0; i < this.noHosts; i++)
				System.out.print(String.valueOf(vt2h[i]/this.blFactor)+"\t");
			System.out.println(); 
			for (int i = 0; i < this.noHosts; i++) {
				if (i == 0) System.out.print("-\t");
				else System.out.print(String.valueOf(this.solver.getValue(this.fh[i]))+"\t");
			}
			System.out.println(); 
			
			System.out.print("#ASSOCIATION MATRIX:\n"); // Matrix
			int As = 0;
			System.out.print("\t");
			for (int i = 0; i < this.noHosts; i++)
				System.out.print(hosts[i]+"\t");
			System.out.println();
			for (int i = 0; i < this.noParasites; i++) {
				double[] valuesAssociation = this.solver.getValues(this.a[i]);
				System.out.print(parasites[i]+"\t");
				
				for (int j = 0; j < this.noHosts; j++) {
					if (valuesAssociation[j] >= 0.5d)
						As++;
					
					// A star marks an association between two leaves.
					if (this.parasiteTree.getNode(parasites[i]).isLeaf() && this.hostTree.getNode(hosts[j]).isLeaf() && valuesAssociation[j] >= 0.5d)
						System.out.print("*");
					System.out.print((valuesAssociation[j] < 0.5d ? "0" : "1") + "\t");
				}
				System.out.println();
			}
			System.out.println(As + " associations");
			
			System.out.print("#COSPECIATION MATRIX:\n"); // Matrix
			System.out.print("\t");
			for (int i = 0; i < this.noHosts; i++)
				System.out.print(hosts[i]+"\t");
			System.out.println();
			for (int i = 0; i < this.noParasites; i++) {
				double[] valuesCospeciation = this.solver.getValues(this.c[i]);
				System.out.print(parasites[i]+"\t");
				for (int j = 0; j < this.noHosts; j++) {
					System.out.print(Math.round(valuesCospeciation[j]) + "\t");
				}
				System.out.println();
			}
			System.out.println(c + " cospeciations");
			
			if (this.parameters.isHostswitch()) {
			System.out.print("#HOSTSWITCH MATRIX:\n"); // Matrix
			System.out.print("\t");
			for (int i = 0; i < this.noHosts; i++)
				System.out.print(hosts[i]+"\t");
			System.out.println();
			for (int i = 0; i < this.noParasites; i++) {
				double[] valuesHostswitch = this.solver.getValues(this.h[i]);
				System.out.print(parasites[i]+"\t");
				
				for (int j = 0; j < this.noHosts; j++) {
					System.out.print((valuesHostswitch[j] < 0.5d ? "0" : "1") + "\t");
				}
				System.out.println();
			}
			System.out.println(h + " hostswitches");
			}

			
			System.out.print("#DESCENDANT ASSOCIATION MATRIX:\n"); // Matrix
			System.out.print("\t");
			for (int i = 0; i < this.noHosts; i++)
				System.out.print(hosts[i]+"\t");
			System.out.println();
			for (int i = 0; i < this.noParasites; i++) {
				double[] valuesDesc = this.solver.getValues(this.s[i]);
				System.out.print(parasites[i]+"\t");
				
				for (int j = 0; j < this.noHosts; j++) {
					System.out.print(Math.round(valuesDesc[j]) + "\t");
				}
				System.out.println();
			}
			
			System.out.print("#EXCLUSIVE ASSOCIATION MATRIX:\n"); // Matrix
			System.out.print("\t");
			for (int i = 0; i < this.noHosts; i++)
				System.out.print(hosts[i]+"\t");
			System.out.println();
			for (int i = 0; i < this.noParasites; i++) {
				System.out.print(parasites[i]+"\t");
				
				for (int j = 0; j < this.noHosts; j++) {
					// e of either root appears in no constraint, so reading it can fail; a dash is
					// printed instead.
					try {
					double ev = this.solver.getValue(this.e[i][j]);
					System.out.print(Math.round(ev) + "\t");
					} catch (Exception e) {
						System.out.print("-\t");
					}
				}
				System.out.println();
			}
			
			 System.out.print("#SCORE: " + this.solver.getObjValue() + "\n");
			
			System.out.print("\n");
		}
	}
	
	/**
	 * Post-order walk that sets each edge's scaled length to the rounded time difference divided
	 * by blFactor. E.g. parent 250, child 0 and factor 100 give 2.5.
	 */
	private void justifyBranchlengths(Node parent, Tree tree, IloNumVar[] f, IloNumVar[] t) throws IloCplex.UnknownObjectException, IloException {
		int p = parent.getNumber();
		
		for (Node child : parent.getChildren()) {
			justifyBranchlengths(child, tree, f, t);

			int c = child.getNumber();
			Edge e = tree.getEdge(parent.getId(), child.getId());
			
			// Rounding removes solver tolerance from the integer times.
			double pt = Math.round(this.solver.getValue(t[p]));
			double ct = Math.round(this.solver.getValue(t[c]));
			double length =  (pt - ct) / this.blFactor;
			e.setScaledLength(length);
		}
	}
	
	/**
	 * Writes content to the named file, appending or overwriting according to append; an empty
	 * content with append false just empties the file.
	 */
	public static void writeFile(String content, String file, boolean append) throws IOException {
	    BufferedWriter bw = new BufferedWriter(new FileWriter(file, append));
	    bw.write(content);
	    bw.close();
	}
}
