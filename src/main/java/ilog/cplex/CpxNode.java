package ilog.cplex;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;

import java.util.ArrayList;

/**
 * Class used internally to represent the node of the search tree.
 *
 *  <br>
 */
class CpxNode {
    /**
     * A node records at most this many children in _newNodes. A third makeBranch without
     * prepareToBranch throws ArrayIndexOutOfBoundsException.
     */
    private static final int MAX_NUM_NODES = 2;

// --- Protected members ------------------------------------------------------

    /**
     * Class implementing a stack of goals.
     *
     *  <br>
     */
    protected static class GoalStack {
        GoalStack _prev;
        IloCplex.Goal _goal;
        
        /**
         * Singly linked with the newest goal on top. _prev points toward the bottom. The chain is
         * shared with the first child (see copyGoalStack).
         */
        GoalStack(IloCplex.Goal g, GoalStack gs) {
            _goal  = g;
            _prev = gs;
        }
    }

    /**
     * Class implementing a stack of limits.
     *
     *  <br>
     */
    protected static class LimitStack {
        LimitStack _prev;
        IloCplex.SearchLimit _limit;

        LimitStack(IloCplex.SearchLimit limit, LimitStack prev) {
            _limit = limit;
            _prev = prev;
        }
    }

    /**
     * Class implementing a linked list of evaluator information.
     *
     *  <br>
     */
    protected static class EvaluatorInfo {
        IloCplex.NodeEvaluator _evaluator;
        double _evaluation;
        EvaluatorInfo _next;

        EvaluatorInfo(IloCplex.NodeEvaluator eval) {
            _evaluator = eval;
            // Double.MIN_VALUE is the smallest positive double, not the most negative one, so an
            // unevaluated entry reads as just above zero.
            _evaluation = Double.MIN_VALUE;
            _next = null;
        }
    }
// ----------------------------------------------------------------------------

    private GoalStack _goalStack;
    private LimitStack _limitStack;
    private EvaluatorInfo _evaluators;
    private EvaluatorInfo _nextEval;
    /**
     * Set once any evaluator returns Double.MAX_VALUE. After that, evaluate stops running
     * evaluators on this node.
     */
    private boolean _phathomed;
    // the current node has no relaxation (it is fail)
    private boolean _fail;

    private ArrayList _ranges;
    private ArrayList _globalRanges;
    private double _estimate;
    private CpxNode[] _newNodes;
    private int _nNewNodes;

    private CpxNodeCallback _ndCallback;
    private CpxBranchCallback _brCallback;
    private CpxIncumbentCallback _incCallback;

    private int _nSons;
    private int _depth;
    private int _lDepth;

    IloCplex _cplex;
    IloCplex.NodeId _nId;

// --- Methods ----------------------------------------------------------------
    
    CpxNode(IloCplex cplex, double nodeEstimate) {
        _goalStack = null;
        _limitStack = null;
        _evaluators = null;
        _nextEval = null;
        _phathomed = false;
        _fail = false;
        _ranges = new ArrayList();
        _globalRanges = new ArrayList();
        _estimate = nodeEstimate;
        _newNodes =  new CpxNode[MAX_NUM_NODES];
        _nNewNodes = 0;
        _ndCallback = null;
        _brCallback = null;
        _incCallback = null;
        _nSons = 0;
        _cplex = cplex;
    }

    final IloCplex getCplex() {
        return _cplex;
    }

    /**
     * Adds a goal to the goal stack.
     */
    void addGoalStack(IloCplex.Goal goal) {
        // A null goal is ignored, so a goal whose executeNode returns null pushes nothing.
        if ( goal == null )
            return;
        goal._node = null;
        _goalStack = new GoalStack(goal, _goalStack);
    }
    /**
     * Pops a goal from the goal stack.
     */
    final IloCplex.Goal popGoalStack() {
        if ( _goalStack == null )
            return null;
        IloCplex.Goal g = _goalStack._goal;
        _goalStack = _goalStack._prev;
        return g;
    }
    /**
     * Adds a limit to the limit stack.
     */
    final void addLimitStack(IloCplex.SearchLimit limit) {
        _limitStack = new LimitStack(limit, _limitStack);
    }
    /**
     * Check all the limits in the limit stack.
     */
    final boolean checkLimits() {
        boolean proceed = true;
        // Limits are checked from the top of the stack. The first limit that is already violated
        // or fails checkNode is marked violated and stops the scan, so later calls also return
        // false at that limit.
        for (LimitStack nh = _limitStack; nh !=null; nh = nh._prev) {
            IloCplex.SearchLimit limit = nh._limit;
            if ( limit.isViolated() ||
                 limit.checkNode(this) ) {
                proceed = false;
                limit.setViolated();
                break;
            }
        }
        return proceed;
    }
    /**
     * Branch in the search.
     */
    final void performBranch() throws IloException {
        // Runs CpxGoal goals from the top and pushes each result back. It stops at an empty stack,
        // a null goal, a CpxOrGoal, or any goal that is not a CpxGoal.
        while ( _goalStack != null &&
                _goalStack._goal != null &&
                !(_goalStack._goal instanceof CpxOrGoal) ) {
            if ( _goalStack._goal instanceof CpxGoal ) {
                CpxGoal cpxGoal = (CpxGoal) popGoalStack();
                IloCplex.Goal g = cpxGoal.executeNode(_cplex, this);
                addGoalStack(g);
            }
            else
                break;
        }
    }
    /**
     * Adds a range constraint to the node.
     */
    final void addCut(IloConstraint cut) {
        _ranges.add(cut);
    }
    /**
     * Adds a set of range constraints to the node.
     */
    final void addCuts(IloConstraint[] cut) {
        for (int i = 0; i < cut.length; i++) {
            _ranges.add(cut[i]);
        }
    }
    /**
     * Adds a range constraint to the node.
     */
    final void addGlobalCut(IloConstraint cut) {
        _globalRanges.add(cut);
    }
    /**
     * Adds a set of range constraints to the node.
     */
    final void addGlobalCuts(IloConstraint[] cut) {
        for (int i = 0; i < cut.length; i++)
            _globalRanges.add(cut[i]);
    }
    /**
     * Prepares the node for branching.
     */
    final void prepareToBranch() {
        // Discards the local and global cuts collected so far and makes room for two new children,
        // counted from zero.
        _newNodes =  new CpxNode[MAX_NUM_NODES];
        _nNewNodes = 0;
        _ranges = new ArrayList();
        _globalRanges = new ArrayList();
    }
    /**
     * Installs a new node callback in the node.
     */
    final void setNodeCallback(CpxNodeCallback cb) {
        _ndCallback = cb;
    }
    /**
     * Returns the node callback of the node.
     */
    final CpxNodeCallback getNodeCallback() {
        return _ndCallback;
    }
    /**
     * Installs a new branch callback in the node.
     */
    final void setBranchCallback(CpxBranchCallback cb, long nodeId) {
        _brCallback = cb;
    }
    /**
     * Returns the branch callback of the node.
     */
    final CpxBranchCallback getBranchCallback() {
        return _brCallback;
    }
    /**
     * Installs a new incumbent callback in the node.
     */
    final void setIncumbentCallback(CpxIncumbentCallback cb) {
        _incCallback = cb;
    }
    /**
     * Returns the incumbent callback of the node.
     */
    final CpxIncumbentCallback getIncumbentCallback() {
        return _incCallback;
    }

    /**
     * Make a new node.
     */
    final CpxNode makeBranch(IloCplex.Goal goal, double branchEstimate)
        throws IloException {
        // The stacks are copied before goal is pushed, so goal ends up on top. The callbacks are
        // attached only while performBranch runs, so goals executed there can call getValue, and
        // are cleared afterward so the child keeps none.
        CpxNode   nObj = new CpxNode(_cplex, branchEstimate);
        
        copyGoalStack(nObj);
        copyLimitStack(nObj);
        copyEvaluators(nObj);
        synchronized(nObj) {
            // Restarts evaluation at the first evaluator, under the same lock that evaluate uses.
            nObj._nextEval = nObj._evaluators;
        }
        nObj._incCallback = _incCallback;
        nObj._brCallback = _brCallback;
        nObj._ndCallback = _ndCallback;
        
        nObj.addGoalStack(goal);
        nObj.prepareToBranch();
        nObj.performBranch();
        
        nObj._incCallback = null;
        nObj._brCallback = null;
        nObj._ndCallback = null;
        
        nObj._depth = _depth + 1;
        // Only the first son adds to the left depth. For example, with a parent at depth 3 and
        // left depth 2, the first child has depth 4 and left depth 3, while a second child has
        // depth 4, left depth 2 and right depth 2.
        if ( _nSons == 0 )
            nObj._lDepth = _lDepth + 1;
        else
            nObj._lDepth = _lDepth;
        
        _nSons += 1;
        _newNodes[_nNewNodes++] = nObj;
        return nObj;
    }
    
    final boolean isFail() {
        return _fail;
    }
    
    /**
     * Setter for the _fail field.
     */
    final void setFail(boolean b) {
        _fail = b; 
    }
    
    /**
     * Returns the left depth of the current node.
     */
    final int getLeftDepth() {
        return _lDepth;
    }
    /**
     * Returns the right depth of the current node.
     */
    final int getRightDepth() {
        return _depth - _lDepth;
    }
    /**
     * Returns the total depth of the current node.
     */
    final int getDepth() {
        return _depth;
    }
    /**
     * Run all the evaluators attached to the node.
     */
    final synchronized void evaluate(int objValue)
        throws IloException {
        // Resumes from _nextEval, so each evaluator runs once per node. Evaluators added later are
        // run on the next call.
        while ( _nextEval != null && !_phathomed ) {
            if ( !_nextEval._evaluator.isInit() )
                _nextEval._evaluator.initNode(this);
            _nextEval._evaluation = _nextEval._evaluator.evaluateNode(this, objValue);
            if ( _nextEval._evaluation ==  Double.MAX_VALUE )
                _phathomed = true;
            _nextEval = _nextEval._next;
        }
    }
    /**
     * Check if the current node is dominated by the node passed as argument.
     */
    final boolean subsume(CpxNode n) {
        // A null node, or no evaluators here, counts as subsumed. Evaluators are compared pairwise
        // while their ids match, and the first one that decides either way ends the walk. An id
        // mismatch, or running out of pairs with no decision, returns true.
        if ( n == null || _evaluators == null )
            return true;
        EvaluatorInfo e1 = _evaluators;
        EvaluatorInfo e2 = n._evaluators;
        boolean result = true;
        
        while ( e1 != null && e2 != null ) {
            if ( e1._evaluator.getId() == e2._evaluator.getId() ) {
                if ( e1._evaluator.callSubsume(e2._evaluation,
                                               e1._evaluation) ) {
                    result = true;
                    break;
                }
                else if (e1._evaluator.callSubsume(e1._evaluation,
                                                   e2._evaluation)) {
                    result = false;
                    break;
                }
                e1 = e1._next;
                e2 = e2._next;
            }
            else {
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * Returns true, if and only if, the node has been pruned by the evaluators.
     */
    final boolean isPhathomed() {
        return _phathomed;
    }
    /**
     * Adds a new node evaluator to the node.
     */
    final void addEvaluator(IloCplex.NodeEvaluator eval) {
        // New evaluators go at the end of the list. _nextEval is moved only when evaluation had
        // already finished, so the new evaluator runs on the next evaluate call.
        if ( _evaluators == null ) {
            _evaluators = new EvaluatorInfo(eval);
            synchronized(this) {
                _nextEval = _evaluators;
            }
        }
        else {
            EvaluatorInfo last = _evaluators;
            
            while ( last._next != null )
                last = last._next;
            last._next = new EvaluatorInfo(eval);
            synchronized(this) {
                if ( _nextEval == null )
                    _nextEval = last._next;
            }
        }
        return;
    }
    /**
     * Copies the list of evaluators in the current node to the node passed as
     * argument.
     */
    final void copyEvaluators(CpxNode node) {
        for (EvaluatorInfo i = _evaluators; i != null; i = i._next) {
            // The first son shares the evaluator objects with this node. Later sons get clones.
            if ( _nSons == 0 )
                node.addEvaluator(i._evaluator);
            else
                node.addEvaluator(i._evaluator.makeClone());
        }
    }
    /**
     * Copies the limit stack from the current node to the node passed as argument.
     */
    final void copyLimitStack(CpxNode n) {
        LimitStack  gs;

        gs = _limitStack;
        while ( gs != null ) {
            // The first son shares the limits, later sons get clones. Walking from the top and
            // pushing each limit reverses their order in the new stack.
            if ( _nSons == 0 )
                n.addLimitStack(gs._limit);
            else
                n.addLimitStack(gs._limit.makeClone());
            gs = gs._prev;
        }
    }
    /**
     * Copies the goals from the current node to the node passed as argument.
     */
    final void copyGoalStack(CpxNode n) {
        GoalStack  gs;
        GoalStack  ngs;

        ngs = null;
        gs = _goalStack;
        if ( gs != null ) {
            // Later sons get a cloned chain in the same order. The first son shares this node's
            // chain itself.
            if ( _nSons != 0 ) {
                ngs = new GoalStack(gs._goal.makeClone(), null);
                for (n._goalStack = ngs; gs._prev != null;
                     gs = gs._prev, ngs = ngs._prev) {
                    ngs._prev = new GoalStack(gs._prev._goal.makeClone(), null);
                }
            }
            else
                n._goalStack = _goalStack;
        }
    }
    /**
     * Runs all the goals on the goal stack.
     */
    final void solve() throws IloException {
        // Executes goals until a CpxOrGoal is reached, or a goal that is not a CpxGoal once cuts
        // exist, or the stack runs out. Branches if cuts remain with no goal, or if a goal that is
        // not a CpxGoal remains. Otherwise the remaining goal is executed once.
        IloCplex.Goal goal;
        
        if ( _goalStack != null ) {
            goal = popGoalStack();
            if ( !(goal instanceof CpxOrGoal) ) {
                do {
                    addGoalStack(goal.executeNode(_cplex, this));
                    goal = popGoalStack();
                } while ( goal != null &&
                          (goal instanceof CpxGoal ||
                           _ranges.size() == 0) &&
                          !(goal instanceof CpxOrGoal) );
            }

            if ( ( goal == null && _ranges.size() != 0) ||
                 ( goal != null && !(goal instanceof CpxGoal)) ) {
                makeBranch(goal, _estimate);
            }
            else if ( goal != null  )
                addGoalStack(goal.executeNode(_cplex, this));
        }
    }
    /**
     * Returns the number of new nodes originated from the branching on the current
     * node.
     */
    final int getNNewNodes() {
        return _nNewNodes;
    }
    /**
     * Returns the estimate of the current node.
     */
    final double getEstimate() {
        return _estimate;
    }
    /**
     * Returns the array of node originated from the branching on the current
     * node.
     */
    final CpxNode[] getNewNodes() {
        return _newNodes;
    }
    /**
     * Deletes the list of the nodes originated from the branching on the 
     * current node.
     */
    final void delNewNodes() {
        // After this, makeBranch needs prepareToBranch first, because _newNodes is null.
        _nNewNodes = 0;
        _newNodes = null;
    }
    /**
     * Returns the list of cuts associated with the current node.
     */
    final ArrayList getCuts() {
        return _ranges;
    }
    /**
     * Returns the list of global cuts associated with the current node.
     */
    final ArrayList getGlobalCuts() {
        return _globalRanges;
    }
    /**
     * Checks if there are goals to perform on the goal stack.
     */
    final boolean hasGoals() {
        return _goalStack != null;
    }
    /**
     * Makes an exact copy of this node.
     */
    final CpxNode duplicate() {
        // Setting _nSons to 1 forces copyGoalStack to clone the goals. It is set to 0 afterward
        // whatever its earlier value. Only goals are copied, not limits, evaluators or cuts.
        CpxNode dup = new CpxNode(_cplex, _estimate);
        try {
            _nSons = 1;
            copyGoalStack(dup);
        } finally {
            _nSons = 0;
        }
        return dup;
    }
    /**
     * Gets value of expr in current relaxed solution
     */
    final double getValue( CpxNumExpr expr) throws IloException {
        // The incumbent callback takes precedence. Without it, a branch callback must be set, or
        // this throws NullPointerException.
        if ( _incCallback!=null )
            return _incCallback.getValue(expr);
        return _brCallback.getValue(expr);
    }
    /**
     * Partial and standalone check of feasibility
     *
     * returns true, if feasible, false otherwise
     */
    final boolean checkFeasibility(double feasTol)
        throws IloException {
        // Every cut must be a CpxRange, and values are read from the incumbent callback, so this
        // requires one to be set. A bound of plus or minus Double.MAX_VALUE counts as absent. A
        // value exactly at the bound minus feasTol fails: with a lower bound of 5 and feasTol
        // 1e-6, 4.999999 fails and 4.9999995 passes.
        int it;
        for (it = 0; it < _ranges.size(); it++) {
            CpxRange r = (CpxRange) _ranges.get(it);
            CpxNumExpr expr = r.getCpxExpr();
            double value = _incCallback.getValue(expr);
            
            if ( r.getLB() != -Double.MAX_VALUE &&
                 value <= r.getLB() - feasTol )
                return false;
            else if ( r.getUB() != Double.MAX_VALUE &&
                      value >= r.getUB() + feasTol)
                return false;
        }
        for (it = 0; it < _globalRanges.size(); it++) {
            CpxRange r = (CpxRange) _globalRanges.get(it);
            CpxNumExpr expr = r.getCpxExpr();
            double value = _incCallback.getValue(expr);
            
            if ( r.getLB() != -Double.MAX_VALUE &&
                 value <= r.getLB() - feasTol )
                return false;
            else if ( r.getUB() != Double.MAX_VALUE &&
                      value >= r.getUB() + feasTol)
                return false;
        }
        return true;
    }
}
