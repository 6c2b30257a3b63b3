package de.dorrivik.leipzig.informatik.pacosy.cophylogeny.solver.cplex;

/**
 * Base class of the solvers that build and solve their model with CPLEX.
 */
public abstract class AbstractCplexSolver {

}
