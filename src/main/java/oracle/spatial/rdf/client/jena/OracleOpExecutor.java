/*
 * Executes SPARQL algebra trees in Jena's ARQ engine, trying to run operators as SQL when the
 * active graph is an OracleGraphBase or GraphOracleSemWrapper and otherwise using ARQ's standard
 * iterators. The first executeOp call on such a graph tests the whole tree with
 * CheckSqlTranslatableVisitor and PathChecker. If the tree passes and the entailment status allows
 * it, the tree becomes one OracleRepeatApplyPS; otherwise each op goes through the dispatcher to
 * the execute overloads. Many overloads first call buildQueryIterUsingSemMatchVisitor, which
 * yields an OracleRepeatApply when OpToSemMatchVisitor can translate the subtree, and null to
 * request ARQ's fallback. Per-query options held in m_qop choose the join order, hints, timeouts
 * and executor, and buildSemIterator uses them to run SQL and wrap the results in an
 * OracleSemIterator. The start time kept in oqcp is the base for every timeout check.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.ARQConstants;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.OpVars;
import com.hp.hpl.jena.sparql.algebra.OpVisitorByType;
import com.hp.hpl.jena.sparql.algebra.OpWalker;
import com.hp.hpl.jena.sparql.algebra.op.Op0;
import com.hp.hpl.jena.sparql.algebra.op.Op1;
import com.hp.hpl.jena.sparql.algebra.op.Op2;
import com.hp.hpl.jena.sparql.algebra.op.OpAssign;
import com.hp.hpl.jena.sparql.algebra.op.OpBGP;
import com.hp.hpl.jena.sparql.algebra.op.OpConditional;
import com.hp.hpl.jena.sparql.algebra.op.OpDatasetNames;
import com.hp.hpl.jena.sparql.algebra.op.OpDiff;
import com.hp.hpl.jena.sparql.algebra.op.OpDisjunction;
import com.hp.hpl.jena.sparql.algebra.op.OpDistinct;
import com.hp.hpl.jena.sparql.algebra.op.OpExt;
import com.hp.hpl.jena.sparql.algebra.op.OpExtend;
import com.hp.hpl.jena.sparql.algebra.op.OpFilter;
import com.hp.hpl.jena.sparql.algebra.op.OpGraph;
import com.hp.hpl.jena.sparql.algebra.op.OpGroup;
import com.hp.hpl.jena.sparql.algebra.op.OpJoin;
import com.hp.hpl.jena.sparql.algebra.op.OpLabel;
import com.hp.hpl.jena.sparql.algebra.op.OpLeftJoin;
import com.hp.hpl.jena.sparql.algebra.op.OpList;
import com.hp.hpl.jena.sparql.algebra.op.OpMinus;
import com.hp.hpl.jena.sparql.algebra.op.OpN;
import com.hp.hpl.jena.sparql.algebra.op.OpNull;
import com.hp.hpl.jena.sparql.algebra.op.OpOrder;
import com.hp.hpl.jena.sparql.algebra.op.OpPath;
import com.hp.hpl.jena.sparql.algebra.op.OpProcedure;
import com.hp.hpl.jena.sparql.algebra.op.OpProject;
import com.hp.hpl.jena.sparql.algebra.op.OpPropFunc;
import com.hp.hpl.jena.sparql.algebra.op.OpQuadBlock;
import com.hp.hpl.jena.sparql.algebra.op.OpQuadPattern;
import com.hp.hpl.jena.sparql.algebra.op.OpReduced;
import com.hp.hpl.jena.sparql.algebra.op.OpSequence;
import com.hp.hpl.jena.sparql.algebra.op.OpService;
import com.hp.hpl.jena.sparql.algebra.op.OpSlice;
import com.hp.hpl.jena.sparql.algebra.op.OpTable;
import com.hp.hpl.jena.sparql.algebra.op.OpTopN;
import com.hp.hpl.jena.sparql.algebra.op.OpTriple;
import com.hp.hpl.jena.sparql.algebra.op.OpUnion;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.sparql.engine.QueryIterator;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterAssign;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterDiff;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterDistinct;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterFilterExpr;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterGroup;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterMinus;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterNullIterator;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterPath;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterProcedure;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterProject;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterReduced;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterRoot;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterSlice;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterSort;
import com.hp.hpl.jena.sparql.engine.main.OpExecutor;
import com.hp.hpl.jena.sparql.engine.main.OpExecutorFactory;
import com.hp.hpl.jena.sparql.engine.main.iterator.QueryIterGraph;
import com.hp.hpl.jena.sparql.engine.main.iterator.QueryIterJoin;
import com.hp.hpl.jena.sparql.engine.main.iterator.QueryIterOptionalIndex;
import com.hp.hpl.jena.sparql.engine.main.iterator.QueryIterService;
import com.hp.hpl.jena.sparql.engine.main.iterator.QueryIterUnion;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.expr.ExprList;
import com.hp.hpl.jena.sparql.path.P_Alt;
import com.hp.hpl.jena.sparql.path.P_Distinct;
import com.hp.hpl.jena.sparql.path.P_FixedLength;
import com.hp.hpl.jena.sparql.path.P_Inverse;
import com.hp.hpl.jena.sparql.path.P_Link;
import com.hp.hpl.jena.sparql.path.P_Mod;
import com.hp.hpl.jena.sparql.path.P_Multi;
import com.hp.hpl.jena.sparql.path.P_NegPropSet;
import com.hp.hpl.jena.sparql.path.P_OneOrMore1;
import com.hp.hpl.jena.sparql.path.P_OneOrMoreN;
import com.hp.hpl.jena.sparql.path.P_Path1;
import com.hp.hpl.jena.sparql.path.P_ReverseLink;
import com.hp.hpl.jena.sparql.path.P_Seq;
import com.hp.hpl.jena.sparql.path.P_Shortest;
import com.hp.hpl.jena.sparql.path.P_ZeroOrMore1;
import com.hp.hpl.jena.sparql.path.P_ZeroOrMoreN;
import com.hp.hpl.jena.sparql.path.P_ZeroOrOne;
import com.hp.hpl.jena.sparql.path.Path;
import com.hp.hpl.jena.sparql.path.PathVisitor;
import com.hp.hpl.jena.sparql.procedure.ProcEval;
import com.hp.hpl.jena.sparql.procedure.Procedure;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.jena.atlas.iterator.Iter;

/**
 * The option getters further down read m_qop, which the constructor creates only when the active
 * graph is an OracleGraphBase or GraphOracleSemWrapper.
 */
public class OracleOpExecutor extends OpExecutor {

	// this class follows on OpExecutor for walking, and execution plumbing
	// the main override functions are:
	// execute(op, itor) methods for:
	// OpBGP
	// OpExtend
	// OpLeftJoin

	static SimpleLog m_log = SimpleLog.getLog(OracleOpExecutor.class);
	
	// defined the hint name/values 
    static final String TOP_LEVEL_HINT = "ORACLE_SEM_HT_NS";
    static final String NESTED_HINT_PREFIX = "ORACLE_SEM_HT_NS_BGP_"; 
	/**
	 * Starts true in the constructor and is cleared by the first executeOp call on a qualifying
	 * active graph, so the whole-query pure-SQL check runs at most once per executor; the
	 * recursive executeOp calls made for sub operators skip it.
	 */
	boolean isFirstOp;
	/**
	 * Set once in the constructor from the active graph type; when false, every execute overload
	 * skips the SQL translation attempt and builds ARQ's own iterator at once.
	 */
	boolean bOracle = false;
	
	/**
	 * Built over the execution context's Context; its start time feeds both adjustTimeout calls
	 * and the deadlines set in buildSemIterator.
	 */
	OracleQueryContextParameters oqcp;
	
	/**
	 * Each create call returns a new OracleOpExecutor, so per-executor state such as isFirstOp,
	 * listGuide and dispatcher is never shared between execution contexts.
	 */
	public static final OpExecutorFactory OracleOpExecFactory = new OpExecutorFactory()
	{ public OpExecutor create(ExecutionContext execCxt)
	   { 	   return new OracleOpExecutor(execCxt) ; }
	};
	
	/**
	 * Built in the constructor with this executor; executeOp ends by passing every op that does
	 * not take the pure-SQL route to its exec method.
	 */
	protected OracleExecutionDispatch dispatcher = null;

	// join strategies returned by getJoinMethod()
	public static final int METHOD_DEFAULT = 0;
	/**
	 * Compared in performJoin against getJoinMethod(); METHOD_DEFAULT and any unrecognised value
	 * evaluate both sides independently and join them.
	 */
	public static final int METHOD_SWAP = 1;
	public static final int METHOD_PUSH = 2;
	public static final int METHOD_SWAP_PUSH = 3;
	
	OracleExecutionDispatch getDispatcher() {
		return dispatcher;
	}
	
	/**
	 * Order matters: oqcp must exist before QueryOptionsParser is built from it, and the start
	 * time is fixed before any operator runs, so all later timeout arithmetic has a base.
	 */
	public OracleOpExecutor(ExecutionContext ec) {
		super(ec);
		Graph graph = ec.getActiveGraph();
		if (m_log.isDebugEnabled()) {
			m_log.debug("executeOp: constructor");
			m_log.debug("executeOp: constructor active graph type ", graph.getClass().getName());
		}
			
		// Super-verbose debugging dumps the call stack, which shows whether this executor was
		// created at the top of a query or for a nested evaluation.
		if ( m_log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn() ) {
			StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			if ( ste != null && ste.length > 0 ) {
				for(int i = 0; i < ste.length; i++) {
					m_log.debug("executeOp: constructor: call stack " + i + ", " + ste[i].toString() );
				}
			}
		}
		
		oqcp = new OracleQueryContextParameters(ec.getContext());
		
		// Options are parsed against the OracleGraphBase itself or the graph unwrapped from a
		// GraphOracleSemWrapper; parseOrgQuery then reads the Query stored under
		// ARQConstants.sysCurrentQuery when the context holds one.
		if ( ( graph instanceof OracleGraphBase || graph instanceof GraphOracleSemWrapper ) && m_qop == null ) {
			if (graph instanceof OracleGraphBase)
				m_qop = new QueryOptionsParser(oqcp, (OracleGraphBase) graph);
			else
				m_qop = new QueryOptionsParser(oqcp, ((GraphOracleSemWrapper)graph).getGraphOracleSem());
			Object o = ec.getContext().get(ARQConstants.sysCurrentQuery);
		    if (o != null) {
		        m_qop.parseOrgQuery((Query)ec.getContext().get(ARQConstants.sysCurrentQuery));
			}
		}
		long st = oqcp.getStartTime();
		if (m_log.isDebugEnabled()) {
			m_log.debug("executeOp: constructor: start time ", Long.toString(st));
		}
		// A nonzero start time is kept as found, so when it was recorded earlier all later
		// timeouts count from that first stamp rather than from this executor's creation.
		if ( st == 0) {
			//must be the top most entry point to this query
			m_log.debug("executeOp: constructor: entry point to query ");
			oqcp.setStartTime(System.currentTimeMillis());
			st = oqcp.getStartTime();
			if (m_log.isDebugEnabled()) {
				m_log.debug("executeOp: constructor: start time ", Long.toString(st));
			}
		}
		
		dispatcher = new OracleExecutionDispatch(this);
        isFirstOp = true;
		bOracle = (ec.getActiveGraph() instanceof OracleGraphBase) || 
		          (ec.getActiveGraph() instanceof GraphOracleSemWrapper) ;
		if (m_log.isDebugEnabled()) {
			m_log.debug("executeOp: bOracle = ", Boolean.toString(bOracle));
		}
	}

    ExecutionContext getExecutionContext() {
		return execCxt ;
	}
    
    /**
     * Quad patterns and quad blocks always go to ARQ's base execution, with no SQL translation
     * attempt.
     */
    @Override
	protected QueryIterator execute(OpQuadPattern opQuadPattern,    
			QueryIterator input)  {
        return super.execute(opQuadPattern, input) ;
    }
	
    @Override
    protected QueryIterator execute(OpQuadBlock opQuadBlock,    
            QueryIterator input)  {
    	if (m_log.isDebugEnabled()) {
    		m_log.debug("execute: quadBlock: ", opQuadBlock);
    	}
        return super.execute(opQuadBlock, input);
    }
    
    /**
     * OpTopN is also left to ARQ; only a debug line is added.
     */
    @Override
    protected QueryIterator execute(OpTopN opTop, QueryIterator input) {
    	if (m_log.isDebugEnabled()) {
    		m_log.debug("execute: opTop: ", opTop);
    	}
    	return super.execute(opTop, input);
    }

	
    /**
     * Tries SQL translation of the whole extend subtree first; on null the sub op is evaluated and
     * the BIND expressions are added by QueryIterAssign, passing true where the OpAssign fallback
     * passes false.
     */
    protected QueryIterator execute(OpExtend opExt,
            QueryIterator input)
    {

		if (m_log.isDebugEnabled()) {
			m_log.debug("execute: opExtend: ", opExt);
		}
    	if (bOracle) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opExt, input);
    		if ( qitor != null) {
    		    return qitor;
    		}
    	}
        QueryIterator qIter = executeOp(opExt.getSubOp(), input) ;
        return new QueryIterAssign(qIter, opExt.getVarExprList(), execCxt, true) ;
    }
    
	/**
	 * When translation declines or the graph is not one of the two qualifying types, ARQ's base
	 * BGP execution runs against the active graph.
	 */
	@Override
	protected QueryIterator execute(OpBGP opBGP, QueryIterator input)	{

		m_log.debug("execute: opBGP: ", opBGP);
		if (bOracle) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opBGP, input);
    		if ( qitor != null) {
    		    return qitor;
    		}
    	}
		
		if (!bOracle) {
		    m_log.debug("execute: opBGP on GraphOracleSem");					
		}
		QueryIterator ret = super.execute(opBGP, input);
	    m_log.debug("execute: opBGP done");
	    return ret;
	}

    /**
     * A left join that translates is answered entirely by the returned iterator; otherwise ARQ's
     * base left-join execution handles it.
     */
    @Override
	protected QueryIterator execute(OpLeftJoin opLeftJoin,
			QueryIterator input) {
		m_log.debug("execute: OpLeftJoin");
		QueryIterator qitor;
		if (bOracle) {
    		qitor = buildQueryIterUsingSemMatchVisitor(opLeftJoin, input);
    		if ( qitor != null) {
    			return qitor;
    		}
		}
		qitor = super.execute(opLeftJoin, input);
		m_log.debug("execute: opLeftJoin done");
		return qitor;
	}
    
    /**
     * Decides whether a property path has a shape the pure-SQL route accepts. isConvertible starts
     * true and visits can only clear it, so one rejected node anywhere rejects the whole path;
     * recursion reaches only the sub paths the visits pass this checker to.
     */
    static class PathChecker implements PathVisitor {

    	boolean isConvertible = true;
    	
		public boolean isConvertible() {
			return isConvertible;
		}
		
		/**
		 * A bare link is accepted and has no sub path to check.
		 */
		public void visit(P_Link pathNode) {
			//always true
		}

		/**
		 * Repetition is accepted only when its sub path is not itself a one-child path (a
		 * P_Path1); the sub path is still visited so its own shape is checked too.
		 */
		public void visit(P_OneOrMore1 path) {
			if (path.getSubPath() instanceof P_Path1)
		    	isConvertible = false;
			path.getSubPath().visit(this);
		}

		/**
		 * Same rule as the single one-or-more case.
		 */
		public void visit(P_OneOrMoreN path) {
			if (path.getSubPath() instanceof P_Path1)
		    	isConvertible = false;
			path.getSubPath().visit(this);
		}

		/**
		 * Same rule for zero-or-more.
		 */
		public void visit(P_ZeroOrMore1 path) {
			if (path.getSubPath() instanceof P_Path1)
		    	isConvertible = false;
			path.getSubPath().visit(this);
		}

		/**
		 * Same rule for the multi-valued zero-or-more form.
		 */
		public void visit(P_ZeroOrMoreN path) {
			if (path.getSubPath() instanceof P_Path1)
		    	isConvertible = false;
			path.getSubPath().visit(this);
		}

		/**
		 * Same rule for zero-or-one.
		 */
		public void visit(P_ZeroOrOne path) {
			if (path.getSubPath() instanceof P_Path1)
		    	isConvertible = false;
			path.getSubPath().visit(this);
		}

		/**
		 * Fixed-length paths throw instead of clearing the flag, so the exception leaves
		 * path.visit in visit0 and the check gives no answer.
		 */
		public void visit(P_FixedLength pathFixedLength) {
			throw new UnsupportedOperationException("P_FixedLength");
		}

		/**
		 * Alternatives must form a right-nested chain of links: the left side must be a P_Link and
		 * the right a P_Link or another P_Alt checked the same way. For example (a|(b|c)) passes,
		 * while ((a|b)|c) fails because its left side is a P_Alt.
		 */
		public void visit(P_Alt pathAlt) {
			if ( !(pathAlt.getLeft() instanceof P_Link) ) {
				isConvertible = false;
			}
			if ( !(pathAlt.getRight() instanceof P_Link) ) {
				if ( pathAlt.getRight() instanceof P_Alt ) {
					pathAlt.getRight().visit(this);
				} else {
					isConvertible = false;
				}
			}
		}

		/**
		 * Sequences follow the same right-nested rule: a/(b/c) passes, while (a/b)/c fails on its
		 * left side and a/^b fails because the right side is neither a link nor a sequence.
		 */
		public void visit(P_Seq pathSeq) {
			if ( !(pathSeq.getLeft() instanceof P_Link) ) {
				isConvertible = false;
			}
			if ( !(pathSeq.getRight() instanceof P_Link) ) {
				if ( pathSeq.getRight() instanceof P_Seq ) {
					pathSeq.getRight().visit(this);
				} else {
					isConvertible = false;
				}
			}
		}

		/**
		 * A modifier wrapped directly around another modifier is rejected; any other sub path is
		 * checked recursively.
		 */
		public void visit(P_Mod pathMod) {
			if (pathMod.getSubPath() instanceof P_Mod)
				isConvertible = false;
			pathMod.getSubPath().visit(this);
		}

		/**
		 * Only the inverse of a single link, such as ^p, is accepted; visiting a link sub path
		 * leaves the flag unchanged.
		 */
		public void visit(P_Inverse inversePath) {
			if (!(inversePath.getSubPath() instanceof P_Link))
				isConvertible = false;
			inversePath.getSubPath().visit(this);
		}

		/**
		 * Reverse links, negated property sets, shortest paths, multi paths and distinct paths are
		 * never accepted.
		 */
		public void visit(P_ReverseLink pathNode) {
			isConvertible = false;
		}

		public void visit(P_NegPropSet pathNotOneOf) {
			isConvertible = false;
		}

		public void visit(P_Shortest pathShortest) {
			isConvertible = false;
		}

		public void visit(P_Multi pathMulti) {
			isConvertible = false;
		}

		public void visit(P_Distinct pathDistinct) {
			isConvertible = false;
		}

    }
    
	/**
	 * Walks the whole algebra tree top-down and clears isConvertible on any operator outside
	 * isAllowed or any shape the pure-SQL route rejects. It also counts path operators and records
	 * whether any was seen, which isPureSqlTranslatable uses for the path-only restriction; like
	 * PathChecker it never sets the flag back to true.
	 */
	private static class CheckSqlTranslatableVisitor extends OpVisitorByType {
		boolean isConvertible = true;
		int pathsCount = 0;
		/**
		 * Counts operators in pre-order, excluding OpDistinct and OpSlice, so visit1 can tell
		 * whether an OpProject is the outermost counted operator.
		 */
		int visitCount = 0;
		boolean bPathQuery = false;
		
		public boolean isConvertible() {
			return isConvertible;
		}
		
		public boolean isPathQuery() {
			return bPathQuery;
		}
		
		public CheckSqlTranslatableVisitor() {
			this.isConvertible = true;
			this.pathsCount = 0;
			this.bPathQuery = false;
		}
		
		/**
		 * Any left join reaching this hook makes the tree unconvertible, and visitFilter does the
		 * same for any filter.
		 */
		@Override
		protected void visitLeftJoin(OpLeftJoin op) {
			m_log.debug("visitLeftJoin: new in post Jena 2.7.2 ");
			isConvertible = false;
		}

		@Override
		protected void visitFilter(OpFilter op) {
			m_log.debug("visitFilter: new in post Jena 2.7.2 ");
			isConvertible = false;
		}

		/**
		 * Leaf operators are counted and checked; an OpPath additionally marks the query as a path
		 * query and is rejected if PathChecker rejects its path.
		 */
		@Override
		protected void visit0(Op0 op) {
			m_log.debug("visit0 ");
			visitCount++;
			if ( !isAllowed(op) ) {
			    m_log.debug("visit0: isAllowed false ");
				isConvertible = false;
			} else {
				if (op instanceof OpPath) {
					bPathQuery = true;
					pathsCount++;
					m_log.debug("visit0: op is OpPath ");
					Path path = ((OpPath) op).getTriplePath().getPath();
					PathChecker pathChecker = new PathChecker();
					path.visit(pathChecker);
					if ( !pathChecker.isConvertible() ) {
						m_log.debug("visit0: isConvertible false");
						isConvertible = false;
					} else {
						m_log.debug("visit0: isConvertible true");
					}
				}
			}
		}

		/**
		 * Distinct and slice are not counted, so slice(distinct(project(bgp))) reaches the project
		 * with visitCount 1 and passes, while project(project(bgp)) reaches the inner project with
		 * visitCount 2 and is rejected. The sub operator is visited only when this operator is
		 * allowed.
		 */
		@Override
		protected void visit1(Op1 op) {
			m_log.debug("visit1 ");
			if ( !(op instanceof OpDistinct) && !(op instanceof OpSlice) ) {
			   visitCount++;
			}
			if ( op instanceof OpProject && visitCount > 1) {
			// a PROJECT is only accepted as the outermost counted op
				isConvertible = false;
				m_log.debug("CheckSqlTranslatable: nested PROJECT discovered, query not translatable");
				return;
			}			
			if ( !isAllowed(op) ) {
				m_log.debug("CheckSqlTranslatable: isConvertible false");
				isConvertible = false;
			} else {
				m_log.debug("CheckSqlTranslatable: isAllowed op");
				op.getSubOp().visit(this);
			}
		}

		/**
		 * A left join whose right side is itself a left join, while its left side is not, is an
		 * OPTIONAL nested inside another and rejects the tree without visiting children; a chain
		 * whose left side is a left join, as consecutive OPTIONALs give, continues.
		 */
		@Override
		protected void visit2(Op2 op) {
			m_log.debug("visit2 ");
			visitCount++;
		    if ( isLeftJoin(op) ) {
			    Op l = op.getLeft() ;
			    if ( isLeftJoin( op.getRight() ) && !isLeftJoin( l ) )  {
			        m_log.debug("CheckSqlTranslatable: nested OPTIONAL discovered, query not translatable");
					isConvertible = false;
					return;
				}
			}
			if ( !isAllowed(op) ) {
				isConvertible = false;
			} else {
				op.getLeft().visit(this);
				op.getRight().visit(this);
			}
		}
		
	    private boolean isLeftJoin(Op op)   { return ( op instanceof OpConditional || op instanceof OpLeftJoin ) ; }

		/**
		 * Extension operators are counted, but no OpExt class is in isAllowed's list, so any one
		 * rejects the tree.
		 */
		@Override
		protected void visitExt(OpExt op) {
			m_log.debug("visitExt: start");
			visitCount++;
			if ( !isAllowed(op) ) {
				isConvertible = false;
			}
		}

		/**
		 * Of the N-ary operators only OpSequence is in isAllowed's list; its elements are visited
		 * in order.
		 */
		@Override
		protected void visitN(OpN op) {
			visitCount++;
			if ( !isAllowed(op) )  {
				isConvertible = false;
			} else {
				List<Op> l = op.getElements();
				Iterator<Op> it = l.iterator();
				while(it.hasNext()) {
					it.next().visit(this);
				}
			}
		}
		
		public int getPathCount() {
			return pathsCount;
		}

		/**
		 * The list of accepted operator classes; anything else, such as unions, graphs, extends or
		 * groups, keeps the tree off the pure-SQL route.
		 */
		private boolean isAllowed(Op op) { 
			return op instanceof OpProject || 
				op instanceof OpBGP ||
				op instanceof OpConditional ||
				op instanceof OpLeftJoin || // new in post 2.7.2
				op instanceof OpPath ||
				op instanceof OpSequence ||
				op instanceof OpSlice ||  // can handle
				op instanceof OpOrder ||  // can handle
				op instanceof OpDistinct ;
		}
		
	}

	// dispatcher
	@Override
	public QueryIterator executeOp(Op op, QueryIterator input)	{
		// Entry point for every operator this executor evaluates, including the recursive calls
		// the execute overloads make for sub operators; the debug block only reports the op and
		// graph types.
		if (m_log.isDebugEnabled()) {
			if ( op != null ) {
			    m_log.debug("executeOp: Op class ", op.getClass().getName());
				m_log.debug("executeOp: Op active graph type ", execCxt.getActiveGraph().getClass().getName());
				DatasetGraph dsg = execCxt.getDataset();
				if (dsg == null) {
					m_log.debug("executeOp: Op execCxt DatasetGraph is null");
				} else {
					m_log.debug("executeOp: Op execCxt DatasetGraph class ", dsg.getClass().getName());
				}				
			}
		}
		
		// The whole-query pure-SQL route is considered only for the first call with a
		// GraphOracleSem, GraphOracleSemWrapper or OracleNamedGraph active graph; clearing
		// isFirstOp at once sends every later call straight to the dispatcher.
		Graph graph = this.execCxt.getActiveGraph();
		if ( ( graph instanceof GraphOracleSem     ||
			graph instanceof GraphOracleSemWrapper ||
			graph instanceof OracleNamedGraph ) && 
             isFirstOp ) {

        	isFirstOp = false;
        	if (m_log.isDebugEnabled() ) {
        		m_log.debug("executeOp: First Op: ", op.toString());
        	}
			OracleGraphBase oraGraph = null;
			boolean isNamedGraph = false;
			// oraGraph is the graph itself or the one inside the wrapper; only an OracleNamedGraph
			// makes the nested-op check below run in named-graph mode.
			if (graph instanceof OracleGraphBase) {
				oraGraph = (OracleGraphBase) graph;
				if (m_log.isDebugEnabled()) {
					m_log.debug("executeOp: active graph is OracleGraphBase with a name ", oraGraph.getGraphName());
				}
				isNamedGraph = graph instanceof OracleNamedGraph;
			} else if (graph instanceof GraphOracleSemWrapper) {
				oraGraph = ((GraphOracleSemWrapper)graph).getGraphOracleSem();
			}
			
        	boolean bInputIteratorIsEmpty = true;
			if (input != null) {
				if (input.hasNext()) {
					bInputIteratorIsEmpty = false;
				}
			}
			if (bInputIteratorIsEmpty)
				m_log.debug("executeOp: bInputIteratorIsEmpty true");
			else 
				m_log.debug("executeOp: bInputIteratorIsEmpty false");
			
			Parameters p = Parameters.getInstance();
			// Here the nested-op check result is only logged, whereas
			// buildQueryIterUsingSemMatchVisitor returns null when the same check fails.
			if (p.useNestedOpCheckVisitor()) {
				OracleNestedOpCheckVisitor nocv = OracleNestedOpCheckVisitor.createInstance(isNamedGraph);
				OpWalker.walk(op, nocv);
				if (! nocv.isStructureSemMatchable(op)) {
					m_log.debug("executeOp: OracleNestedOpCheckVisitor says that it is not sem_matchable");
				}
			}
			
        	// The pure-SQL route is tried when getUseQl asks for it or the plain-SQL optimisation
        	// is not disabled, and then only if the tree is translatable and the Jena executor
        	// option is off.
        	if ( getUseQl() || !getDisablePlainSqlOpt() ) {

        		if ( isPureSqlTranslatable(op, graph) && !this.getUseJenaExecutor() ) {

            		m_log.debug("executeOp: query is translatable to pure sql!");

        			// With an attachment that has a rulebase, entailment status is checked before
        			// any SQL runs, unless the query options allow invalid results, in which case
        			// the check is skipped; with no attachment there is no check.
        			Attachment attachment = oraGraph.getAttachment();
        			if( attachment != null) {
        				if (attachment.hasAnyRulebase()) {
        			        m_log.debug("executeOp: check entailment status");
        					if (attachment.getQueryOptions() != null && 
        							attachment.getQueryOptions().allowQueryInvalid()) {
        						m_log.debug("executeOp: query invalid is allowed, skip checking");
        					} else {
        						try {
	            					// Pending adds and deletes are flushed first so the status
	            					// read reflects them.
	            					oraGraph.flushAdd();
	            					oraGraph.flushDelete();
	            					int status = oraGraph.getStatusForEntailedGraph();
	            					// Status 8988 continues. 8989 continues only if incomplete
	            					// results are allowed and otherwise throws
	            					// IncompleteStatusException wrapped in a JenaException. 8990
	            					// does the same with invalid results and
	            					// InvalidStatusException, and any other value throws
	            					// NoEntailmentException.
	            					switch(status) {
	            					case 8988:
	            					break;
	            					case 8989:
	            					if (attachment.getQueryOptions() != null && 
	            							attachment.getQueryOptions().allowQueryIncomplete()) {
	            						break;
	            					} else {
	            					    m_log.debug("executeOp: incomplete status");
	            						throw new JenaException(new IncompleteStatusException("Entailment status incomplete"));
	            					}
	            					case 8990:
	            					if (attachment.getQueryOptions() != null && 
	            							attachment.getQueryOptions().allowQueryInvalid()) {
	            						break;
	            					} else {
	            					    m_log.debug("executeOp: invalid status");
	            						throw new JenaException(new InvalidStatusException("Entailment status invalid"));
	            					}
	            					default:
	            				    // all others
	            					    m_log.debug("executeOp: no entailment");
	            					    throw new JenaException(new NoEntailmentException("No entailment found"));
							    } // end switch							
        						} catch (java.sql.SQLException sqle) {
        	   					    // A SQLException while flushing or reading status becomes a
        	   					    // JenaException carrying it as the cause.
        	   					    m_log.debug("executeOp: error checking status");
        							throw new JenaException("Error in checking status ", sqle);        						
        						}        					
        					}
        				}
        			}
        	        
        			// The whole tree and the input iterator go to OracleRepeatApplyPS, and the
        			// dispatcher is bypassed for this op.
        			return new OracleRepeatApplyPS(input, op, execCxt, oraGraph, this);
    			} else {
    				m_log.debug("executeOp: do not translate query to pure sql! plain sql done ", Boolean.toString(this.oqcp.getPlainSqlHappened()));
    			}
        	}
		}
		
		// Every call after the first, and any first call that declined the pure-SQL route, is
		// routed by the dispatcher.
		return dispatcher.exec(op, input);
	}

	private List<String> buildGuide(Var[] vars) {
		List<String> l = new ArrayList<String>();
		for ( int i = 0; i < vars.length; i++) {
			l.add(OracleSemQueryPlan.CONST_FIVE_COL);
		}
		return l;
	}

    /**
     * Only a GraphOracleSemWrapper or GraphOracleSem reaches the visitor walk; any other graph is
     * treated as quad-backed and answers false at once.
     */
    private boolean isPureSqlTranslatable(Op op, Graph graph) {
		m_log.debug("isPureSqlTranslatable: start");
		if ( !(graph instanceof GraphOracleSemWrapper) )
        	if ( !(graph instanceof GraphOracleSem) )
        	{
        		// we are backed by quads
        		m_log.debug("isPureSqlTranslatable: false because we are using Quads ");
        		return false;
        	}
    	// The visitor walks the whole tree from op down in one call, filling in both the
    	// convertible flag and the path-query flag read below.
    	CheckSqlTranslatableVisitor v = new CheckSqlTranslatableVisitor();
    	op.visit(v);
    	boolean ic = v.isConvertible();
    	
    	// With getUseQl set, the visitor's answer is final and the path-only restriction below
    	// does not apply.
    	if (getUseQl() ) {
    		return ic;
    	} else {
    		// regular query
        	boolean isPathQuery = v.isPathQuery();
        	if (m_log.isDebugEnabled()) {
        		m_log.debug("isPureSqlTranslatable: ", Boolean.toString(ic));
        		m_log.debug("isPureSqlTranslatable: path query ", Boolean.toString(isPathQuery));            		
        	}
            // A convertible query without any OpPath is turned down when Parameters restricts
            // plain SQL to path queries; for example project(bgp) is convertible, but with
            // plainSqlOnlyForPathQuery on it yields false.
            if ( ic && !isPathQuery ) {
            	if (Parameters.getInstance().plainSqlOnlyForPathQuery()) {
            		ic = false;
            		m_log.debug("isPureSqlTranslatable: set to false because it is not path query");            		
            	}
            }
    	}
    	return ic;
    }
    
    /**
     * A single triple is turned into a one-triple BGP so it takes the BGP route, including its
     * translation attempt.
     */
    @Override
    protected QueryIterator execute(OpTriple opTriple,
            QueryIterator input)
    {
        m_log.debug("execute: OpTriple");
	    OpBGP opBGP = opTriple.asBGP() ;
 
	    return execute(opBGP, input);

    }

    /**
     * Paths reaching this overload are evaluated only by ARQ's QueryIterPath; no translation is
     * attempted.
     */
    @Override
	protected QueryIterator execute(OpPath opPath, QueryIterator input) {
		m_log.debug("execute: OpPath");
	    return new QueryIterPath(opPath.getTriplePath(), input, execCxt) ;
	 }

    /**
     * The procedure is built from the op before the sub operator runs, then QueryIterProcedure
     * applies it to each binding the sub operator yields.
     */
    @Override
	protected QueryIterator execute(OpProcedure opProc,		QueryIterator input) {
        m_log.debug("execute: OpProcedure");
		Procedure procSkeleton = ProcEval.build(opProc, execCxt) ; 
		QueryIterator qIter1 = executeOp(opProc.getSubOp(), input) ;
		return new QueryIterProcedure(qIter1, procSkeleton, execCxt) ;
	}

    /**
     * Same shape as the procedure case, built from the property function's property and its
     * subject and object arguments.
     */
    @Override
	protected QueryIterator execute(OpPropFunc opPropFunc, QueryIterator input) {
        m_log.debug("execute: OpPropFunc");		
		Procedure procSkeleton = ProcEval.build(opPropFunc.getProperty(), opPropFunc.getSubjectArgs(), opPropFunc.getObjectArgs(), execCxt) ;
		QueryIterator qIter1 = executeOp(opPropFunc.getSubOp(), input) ;
		return new QueryIterProcedure(qIter1, procSkeleton, execCxt) ;
	}
    
    /**
     * When translation declines, performJoin chooses the evaluation order from the join-method
     * option.
     */
    @Override
	protected QueryIterator execute(OpJoin opJoin, QueryIterator input ) 
	{ 
    	m_log.debug("execute: OpJoin");

    	if (bOracle) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opJoin, input);
    		if ( qitor != null) {
    		    return qitor;
    		}
    	}

    	return performJoin(opJoin.getLeft(), opJoin.getRight(), input); 
	}

	/**
	 * Evaluates a join of op1 and op2 in the order given by getJoinMethod(); the two push variants
	 * feed one side's results into the other as its input instead of building a QueryIterJoin.
	 */
	private QueryIterator performJoin(Op op1, Op op2,  QueryIterator input ) 
	{ 
		QueryIterator left, right, qIter;
		int joinMethod = getJoinMethod();
		// METHOD_SWAP runs op2 on the input and op1 from a fresh root, then joins op2's results as
		// the left stream.
		if ( joinMethod == METHOD_SWAP ) {
			m_log.debug("execute: performJoin METHOD_SWAP");
		    // swapped order
			left = executeOp(op2, input) ;
			right = executeOp(op1, root()) ;
	        qIter = new QueryIterJoin(left, right , execCxt) ;
		}
		else if ( joinMethod == METHOD_PUSH ) {
			// With getJoinMethod() returning 2, executeOp(op2, left) receives op1's bindings as
			// its input, so no separate join iterator is made.
			m_log.debug("execute: performJoin METHOD_PUSH");
			// push op1 over to op2
			left = executeOp(op1, input) ;
			qIter = executeOp(op2, left) ;
		}
		else if ( joinMethod == METHOD_SWAP_PUSH ) {
			// The push order reversed: op2 consumes the input and op1 receives op2's bindings.
			m_log.debug("execute: performJoin METHOD_SWAP_PUSH");
			// swap AND push op2 over to op1
			left = executeOp(op2, input) ;
			qIter = executeOp(op1, left) ;
		}
        else { // ignore all other
        	// Default and unrecognised values: op1 consumes the input, op2 starts from its own
        	// root, and QueryIterJoin combines them.
        	m_log.debug("execute: performJoin METHOD_DEFAULT");
	        // don't swap for default or unrecognised
	        left = executeOp(op1, input) ;
	        right = executeOp(op2, root()) ;
	        qIter = new QueryIterJoin(left, right , execCxt) ;
		}
        return qIter;
	}
	
    /**
     * On the fallback path each element's output is the next element's input, so later elements
     * see the bindings earlier ones made; an empty sequence returns the input unchanged.
     */
    @Override
    protected QueryIterator execute(OpSequence opSequence, QueryIterator input)
    {
    	m_log.debug("execute: OpSequence");
	    if (bOracle) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opSequence, input);
    		if ( qitor != null) {
    		    return qitor;
    		} else {
    			// A sequence that cannot be translated as a whole but has exactly two elements is
    			// treated as a join so the join-method option applies; sequence(bgp1, bgp2)
    			// becomes performJoin(bgp1, bgp2, input). Longer sequences, and all sequences on
    			// other graph types, use the chained loop below.
    			List<Op> l = opSequence.getElements();
    			if (l.size() == 2) {
    				m_log.debug("execute: OpSequence uses performJoin ");
    				return performJoin(l.get(0), l.get(1), input); 
    			}
    		}

    	}
        QueryIterator qIter = input ;
        int i=0;
        for ( Iterator<Op> iter = opSequence.iterator() ; iter.hasNext() ; i++ )
        {
        	Op sub = iter.next();
        	if (m_log.isDebugEnabled()) {
            	m_log.debug("execute: OpSequence item # ", (i + " of type " + sub.getClass().getName()));        		
        	}
            qIter = executeOp(sub, qIter) ;
        }
        return qIter ;
    }
    
    @Override
	protected QueryIterator execute(OpConditional opCondition,
			QueryIterator input)
	{ 
        // On fallback the left side is evaluated once, and QueryIterOptionalIndex evaluates the
        // right op for each left binding, keeping left bindings that find no match.
        m_log.debug("execute: OpConditional");
    	if (bOracle) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opCondition, input);
    		if ( qitor != null) {
    		    return qitor;
    		}
    	}

		QueryIterator left = executeOp(opCondition.getLeft(), input) ;
        return new QueryIterOptionalIndex(left, opCondition.getRight(), execCxt) ;

	}
 
	/**
	 * The getters from here to getGeneralHint forward to m_qop, so they rely on the constructor
	 * having created it; they return this query's parsed options.
	 */
	boolean getUseHint() {
		return m_qop.getUseHint();
	}

	boolean getUseDistinct() {
		return m_qop.getUseDistinct();
	}

	String getAP() {
		return m_qop.getAP();
	}

	String getPJ() {
		return m_qop.getPJ();
	}

	String[] getBV() {
		return m_qop.getBV();
	}

	boolean getGracefulTimeOut() {
		return m_qop.getGracefulTimeOut();
	}
	
	int getTimeOut() {
		return m_qop.getTimeOut();
	}

	int getDOP() {
		return m_qop.getDOP();
	}
	
	int getDegree() {
		return m_qop.getDegree();
	}

	long getQID() {
		return m_qop.getQID();
	}

	/**
	 * setStrictDefault and setDisableVarRename write into m_qop, so the change is seen by every
	 * later reader of this executor's options.
	 */
	public boolean getStrictDefault() {
		return m_qop.getStrictDefault();
	}

	public void setStrictDefault(boolean sd) {
		m_qop.setStrictDefault(sd);
	}

	public boolean getDisableVarRename() {
		return m_qop.getDisableVarRename();
	}

	public void setDisableVarRename(boolean dvr) {
		m_qop.setDisableVarRename(dvr);
	}

	public boolean getAllowdup() {
		return m_qop.getAllowdup();
	}

	boolean getSkipClob() {
		return m_qop.getSkipClob();
	}

	boolean getInfOnly() {
		return m_qop.getInfOnly();
	}

	boolean getCountOnly() {
		return m_qop.getCountOnly();
	}

	boolean getDisableRewrite() {
		return m_qop.getDisableRewrite();
	}

	boolean getDisablePlainSqlOpt() {
		return m_qop.getDisablePlainSqlOpt();
	}

	boolean getUseJenaExecutor() {
		return m_qop.getUseJenaExecutor();
	}


	boolean getUseOrdered() {
		return m_qop.getUseOrdered();
	}

	int getUseStmtDynSampling() {
		return m_qop.getUseStmtDynSampling();
	}

	int getUseSessDynSampling() {
		return m_qop.getUseSessDynSampling();
	}

	int getUseParallelIndex() {
		return m_qop.getUseParallelIndex();
	}

	boolean getUseProjAllIDs() {
		return m_qop.getUseProjAllIDs();
	}
	
	boolean getGenExePlan() {
		return m_qop.getGenExePlan();
	}

	boolean getPlanAfterExe() {
		return m_qop.getPlanAfterExe();
	}

	/**
	 * True when either the query option or the global Parameters default asks for the cache.
	 */
	boolean getUseMidtierCache() {
		return m_qop.getUseMidtierCache() || Parameters.getInstance().getDefaultMC();
	}

	boolean getUseS2S() {
		return m_qop.getUseS2S();
	}

	boolean getUseOUPS() {
		return m_qop.getUseOUPS();
	}

	boolean getNoFallback() {
		return m_qop.getNoFallback();
	}

	/**
	 * performJoin acts on the four METHOD_ constants and treats any other value as METHOD_DEFAULT.
	 */
	int getJoinMethod() {
		return m_qop.getJoinMethod();
	}

	Map<String, String> getGeneralHint() {
		return m_qop.getGeneralHint();
	}
	
	
	/**
	 * Builds a string of space-separated settings: a HINT0={...} block when ordering or a general
	 * hint is requested, then ALLOW_DUP, INF_ONLY, REWRITE and STRICT_DEFAULT flags when their
	 * options are set.
	 */
	String buildExtraHint(int i) {
		StringBuilder sb = new StringBuilder() ;
		if (getUseOrdered() || !getGeneralHint().isEmpty()) {
			sb.append(" HINT0={");
			// With ordering on, i is the number of aliases to list: i=3 yields LEADING(t0 t1 t2 ),
			// while i of 0 or less lists the fixed t0 to t16.
			if (getUseOrdered()) {
				// explicitly specify order
				if ( i <= 0) {
					sb.append(" LEADING(t0 t1 t2 t3 t4 t5 t6 t7 t8 t9 t10 t11 t12 t13 t14 t15 t16) ");
				} else {
					sb.append(" LEADING(");
					for(int j = 0; j < i; j++) {
						sb.append("t").append(Integer.toString(j)).append(" ");
					}
					sb.append(") ");
				}
			}
			// Only the value stored under TOP_LEVEL_HINT goes into the HINT0 block.
			if (!getGeneralHint().isEmpty()) {
				sb.append(" ").append(getGeneralHint().get(TOP_LEVEL_HINT)).append(" ");
			}
			sb.append("} ");
		}
		// For example ordering on with i=2, no general hint and only allowdup set gives " HINT0={
		// LEADING(t0 t1 ) }  ALLOW_DUP=T ".
		if (getAllowdup()) {
			sb.append(" ALLOW_DUP=T ");
		}
		if (getInfOnly()) {
			sb.append(" INF_ONLY=T ");
		}
		if (getDisableRewrite()) {
			sb.append(" REWRITE=F ");
		}
		if (getStrictDefault()) {
			sb.append(" STRICT_DEFAULT=T ");
		}
		if (m_log.isDebugEnabled()) {
			m_log.debug("buildExtraHint: ", sb.toString());
		}
        return sb.toString();
	}
	
	/**
	 * Parsed options for this query; setUseDistinct, setUseJenaExecutor and the other setters
	 * change it in place for the rest of this executor's life.
	 */
	QueryOptionsParser m_qop = null;

	private boolean m_rewriteWithClause = false;

	boolean getUseResultCache() {
		return m_qop.getUseResultCache();
	}

	boolean getUseQl() {
		return m_qop.getUseQl();
	}
	
	// for the visit pattern

    private QueryIterator buildQueryIterUsingSemMatchVisitor(Op op, QueryIterator input) {
         // Returns null to tell the calling overload to use ARQ's own iterator, otherwise an
         // iterator that evaluates op's whole subtree through SQL. Null comes back when the Jena
         // executor is requested, the optimized executor is off, the nested-op check fails, or
         // OpToSemMatchVisitor cannot translate the tree.
         if (m_log.isDebugEnabled() ) {
        	 m_log.debug("buildQueryIterUsingSemMatchVisitor: input class ", input.getClass().getName());
         }
		 if ( getUseJenaExecutor() || !Parameters.getInstance().useOptimizedExecutor() ) {
			 m_log.debug("buildQueryIterUsingSemMatchVisitor: use jena logic");
			 return null;
		 } else {
			 if (m_log.isDebugEnabled())
				m_log.debug("buildQueryIter: now trying visit OP for translation ", 
						op.getClass().getName());
			 // The model ID given to the translation visitor comes from the OracleGraphBase itself
			 // or the graph inside a GraphOracleSemWrapper.
			 OracleGraphBase oraGraph = null;
			 boolean isNamed = false;
			 if (execCxt.getActiveGraph() instanceof OracleGraphBase)  {
				 oraGraph = (OracleGraphBase) execCxt.getActiveGraph(); 
				 isNamed = execCxt.getActiveGraph() instanceof OracleNamedGraph;
			 } else if (execCxt.getActiveGraph() instanceof GraphOracleSemWrapper) { 
				 oraGraph = ((GraphOracleSemWrapper)execCxt.getActiveGraph()).getGraphOracleSem();
			 }
			Parameters p = Parameters.getInstance();
			if (p.useNestedOpCheckVisitor()) {
				OracleNestedOpCheckVisitor nocv = OracleNestedOpCheckVisitor.createInstance(isNamed);
				OpWalker.walk(op, nocv);
				if (! nocv.isStructureSemMatchable(op)) {
					m_log.debug("buildQueryIter: OracleNestedOpCheckVisitor says that it is not sem_matchable");
					return null;
				}
			}
			 OpToSemMatchVisitor jv = OpToSemMatchVisitor.createInstance(oraGraph.getModelID(), execCxt);
			 // A JenaException caused by IllegalQueryPatternException is answered with an empty
			 // OracleLeanQueryIter after closing the input, without running SQL; any other
			 // JenaException is only logged, and isSemMatchable then decides.
			 try  {
				 op.visit(jv);
			 } catch (JenaException je) {
				 if (je.getCause() != null && je.getCause() instanceof IllegalQueryPatternException) {
                     if (m_log.isDebugEnabled())
                    	 m_log.debug("buildQueryIter: return empty iterator due to IllegalQueryPatternException");
					 input.close();
					 return new OracleLeanQueryIter(execCxt, null, null);
				 } else {
					 m_log.debug("buildQueryIter: hit JenaException during OpToSemMatchVisitor ", je);
				 }
			 }
			 // A DISTINCT found in the subtree switches useDistinct on in m_qop, and it stays on
			 // for later translations by this executor.
			 if ( jv.isSemMatchable() ) {
				 if (jv.hasDistinct()) {
					 m_log.debug("buildQueryIter: has distinct ");
					 setUseDistinct(true);
				 } else {
					 m_log.debug("buildQueryIter: no distinct ");
				 }
				 return buildQueryIter(op, input, jv, oraGraph);
			 } else {
				 if (m_log.isInfoEnabled() && Parameters.getInstance().isVerboseDebugOn())
					m_log.info("buildQueryIter:" + op.getName() + " is not semmatchable!");
				 return null;
			 }
		 }
    }
      
    /**
     * The translation visitor, the graph and this executor travel with the input iterator into
     * OracleRepeatApply.
     */
    private QueryIterator buildQueryIter(Op op, QueryIterator input, OpToSemMatchVisitor jv, OracleGraphBase oraGraph) {
		if (m_log.isDebugEnabled()) {
			m_log.debug("buildQueryIter: iterator ", input.getClass().getName());			
		}
        return new OracleRepeatApply(input, op, execCxt, jv, oraGraph, this);
   }
	
    private Map<String, String> extractUserHint0(PrefixMapping pfm) {
        Map<String, String> m = new HashMap<String, String>();
    	String t0 = pfm.getNsPrefixURI(TOP_LEVEL_HINT);
    	String hint0 = null;
		if ( t0 != null ) {
			m_log.debug("extractUserHint0: hint0 content ", t0 );
			t0 = t0.replaceAll(",", " ");
			int pound = t0.indexOf("#", 0);
			hint0 = t0.substring(pound+1);
			if (hint0.trim().length() > 0)  {
				m.put(TOP_LEVEL_HINT, hint0);
			}
			m_log.debug("extractUserHint0: top level hint: ", hint0);
		}
		Map<String, String> nsMap = pfm.getNsPrefixMap();
		Iterator<Map.Entry<String, String> > pfIter = nsMap.entrySet().iterator();
		while(pfIter.hasNext() ) {
			Map.Entry<String, String> mapEntry = pfIter.next();
			if (mapEntry.getKey().indexOf(NESTED_HINT_PREFIX) > -1) {
				hint0 = mapEntry.getValue();
				if (hint0 != null) {
					m_log.debug("extractUserHint0: nested hint0 content ", hint0);
					hint0 = hint0.replaceAll(",", " ");
					int pound = hint0.indexOf("#", 0);
					hint0 = hint0.substring(pound+1);
					if (hint0.trim().length() > 0) {
						m.put(mapEntry.getKey(), hint0.trim());
					}
					m_log.debug("extractUserHint0: nested  hint: ", hint0);
				}
			}
		}
		return m;
    }
    
    /**
     * The right side is evaluated from a fresh root, independent of the input, and QueryIterDiff
     * compares the two streams.
     */
    @Override
	protected QueryIterator execute(OpDiff opDiff,
			QueryIterator input) {
		m_log.debug("execute: OpDiff");
		Op op1 = opDiff.getLeft() ;
		Op op2 = opDiff.getRight() ;
		QueryIterator left = executeOp(op1, input) ;
		QueryIterator right = executeOp(op2, root()) ;
		return new QueryIterDiff(left, right, execCxt) ;
	}

    /**
     * Untranslatable unions are flattened so a chain of nested unions runs as one QueryIterUnion
     * over all branches.
     */
    @Override
    protected QueryIterator execute(OpUnion opUnion, QueryIterator input)
    {
    	m_log.debug("execute: OpUnion");
    	if (bOracle) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opUnion, input);
    		if ( qitor != null) {
    		    return qitor;
    		}
    	}

        List<Op> x = flattenUnion(opUnion) ;
        return new QueryIterUnion(input, x, execCxt) ;
    }
    
    /**
     * Disjunctions already hold their branches as a list, so no flattening is needed; no
     * translation is tried.
     */
    @Override
    protected QueryIterator execute(OpDisjunction opDisjunction, QueryIterator input)
    {
    	m_log.debug("execute: OpDisjunction");
        List<Op> x = opDisjunction.getElements() ;
        return new QueryIterUnion(input, x, execCxt) ;
    }
        
    /**
     * Collects union branches left to right, depth first: union(union(a,b),union(c,d)) yields [a,
     * b, c, d]. Only direct union children are expanded, so a branch such as filter(union(x,y))
     * stays one element.
     */
    protected List<Op> flattenUnion(OpUnion opUnion)
    {
        List<Op> acc = new ArrayList<Op>() ;
        flattenUnion(acc, opUnion) ;
        return acc ; 
    }

    protected void flattenUnion(List<Op> acc, OpUnion opUnion) {
        Op left = opUnion.getLeft() ;
    	if ( left instanceof OpUnion )
            flattenUnion(acc, (OpUnion)left) ;
        else
            acc.add(opUnion.getLeft()) ;
        Op right = opUnion.getRight() ;
        if ( right instanceof OpUnion )
            flattenUnion(acc, (OpUnion)right) ;
        else
            acc.add(opUnion.getRight()) ;
    }

    /**
     * On fallback the sub op is evaluated and wrapped in one QueryIterFilterExpr per expression,
     * in list order, so a binding survives only if every expression passes.
     */
    @Override
    protected QueryIterator execute(OpFilter opFilter, QueryIterator input) {
    	m_log.debug("execute: OpFilter");
        ExprList exprs = opFilter.getExprs() ;
        Op op = opFilter.getSubOp() ;
       	if ( bOracle ) {
        	QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opFilter, input);
        	if ( qitor != null ) {
        		return qitor;
        	}
        }

        QueryIterator qIter = executeOp(op, input) ;
        for ( Iterator<Expr> iter = exprs.iterator() ; iter.hasNext() ; ) {
            Expr expr = iter.next() ;
            qIter = new QueryIterFilterExpr(qIter, expr, execCxt) ;
        }
        return qIter ;
    }

    /**
     * On fallback QueryIterGraph evaluates the GRAPH pattern against the dataset for each input
     * binding.
     */
    @Override
	protected QueryIterator execute(OpGraph opGraph,		QueryIterator input) 
	{ 
		if (m_log.isDebugEnabled()) {
			m_log.debug("execute: OpGraph");
			m_log.debug("execute: OpGraph dataset type ", execCxt.getDataset().getClass().getName());
		}
        if ( bOracle ) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opGraph, input);
    		if ( qitor != null ) {
    			return qitor;
    		}
    	}
		return new QueryIterGraph(input, opGraph, execCxt) ;
	}
    
    @Override
	protected QueryIterator execute(OpMinus opMinus, QueryIterator input) {
		m_log.debug("execute: OpMinus");
    	Op op1 = opMinus.getLeft() ;
    	Op op2 = opMinus.getRight() ;
    	// Both sides are evaluated, the right from a fresh root, and v1 is narrowed in place to
    	// the pattern variables shared with the right; for left {?s ?p} and right {?s ?o},
    	// QueryIterMinus compares on {?s}.
    	Set<Var> v1 = OpVars.patternVars(op1);
    	Set<Var> v2 = OpVars.patternVars(op2);
		QueryIterator left = executeOp(op1, input) ;
		QueryIterator right = executeOp(op2, root()) ;
    	v1.retainAll(v2);
		return new QueryIterMinus(left, right, v1, execCxt) ;
	}


    
    @Override
	protected QueryIterator execute(OpService opService, QueryIterator input) {
		// SERVICE requests go straight to QueryIterService with no translation attempt.
		m_log.debug("execute: OpService");
		return new QueryIterService(input, opService, execCxt) ;
	}
       

    @Override
	protected QueryIterator execute(OpDatasetNames dsNames, QueryIterator input) {
        // Listing dataset names is not supported; this overload always throws a JenaException.
        m_log.debug("execute: OpDatasetNames");
		throw new JenaException("OpDatasetNames not implemented") ;
	}

    @Override
	protected QueryIterator execute(OpTable opTable, 		QueryIterator input) {
    	m_log.debug("execute: OpTable");
    	// Three cases: the join identity passes the input through unchanged; a root input is
    	// closed and replaced by the table's own rows; any other input is joined with the table
    	// rows by QueryIterJoin.
    	if ( opTable.isJoinIdentity() )
            // This really means "Table.unit" aka "BindingRoot"
			return input ;
		if ( input instanceof QueryIterRoot )
    	{
    		// Avoid creating a new QueryIterJoin. 
    		input.close();
    		return opTable.getTable().iterator(execCxt) ;    		
    	}
		QueryIterator right = opTable.getTable().iterator(execCxt) ;
 	    return new QueryIterJoin(input, right, execCxt) ;
	}

	@Override
	protected QueryIterator execute(OpExt opExt, QueryIterator input) {
		// The extension evaluates itself; a null result and an UnsupportedOperationException both
		// end in a JenaException naming the extension.
		m_log.debug("execute: OpExt");
    	// An extension hook into query execution.
		try {
		    QueryIterator qIter = opExt.eval(input, execCxt);
		    if ( qIter != null ) {
		    	return qIter;
		    }
		} catch (UnsupportedOperationException uoe) {
			// ignore
		}
		throw new JenaException("Encountered unsupported OpExt: " + opExt.getName()) ;
 	}
	
    @Override
    protected QueryIterator execute(OpLabel opLabel, QueryIterator input)
    {
    	// A label adds nothing to evaluation; its sub op, when present, runs on the same input.
    	m_log.debug("execute: OpLabel");
        // Only need to bother if there is a sub op.
        if ( ! opLabel.hasSubOp() )
            return input ;
        return executeOp(opLabel.getSubOp(), input) ;
    }

    @Override
	protected QueryIterator execute(OpNull opNull, QueryIterator input) {
		// The input is closed before an empty iterator is returned, so upstream iterators are
		// released even though their rows are discarded.
		m_log.debug("execute: OpNull");
    	// Kill the input
    	input.close();
    	return new QueryIterNullIterator(execCxt) ;
    }

    @Override
	protected QueryIterator execute(OpList opList, QueryIterator input) {
    	// The list operator evaluates only its sub op here, on the same input.
    	m_log.debug("execute: OpList");
	    return executeOp(opList.getSubOp(), input) ;
    }

    @Override
	protected QueryIterator execute(OpOrder opOrder, QueryIterator input) {
		// Ordering is never translated here; QueryIterSort sorts the sub operator's output by the
		// op's conditions.
		if (m_log.isDebugEnabled()) {
			m_log.debug("execute: OpOrder = ", opOrder.toString());			
		}
		QueryIterator left = executeOp(opOrder.getSubOp(), input) ;
        return new QueryIterSort(left, opOrder.getConditions(), execCxt) ;

    }

    @Override
    protected QueryIterator execute(OpProject opProject, QueryIterator input)
    {
    	// When the projection translates, the returned iterator covers the whole subtree;
    	// otherwise QueryIterProject keeps only the listed variables.
    	m_log.debug("execute: OpProject");
    	if (bOracle) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opProject, input);
    		if ( qitor != null) {
    		    return qitor;
    		}
    	}

    	QueryIterator left = executeOp(opProject.getSubOp(), input) ;
        return new QueryIterProject(left, opProject.getVars(), execCxt) ;
    }

    @Override
	protected QueryIterator execute(OpSlice opSlice, QueryIterator input) {

		// On fallback QueryIterSlice skips getStart() rows of the sub operator's output and then
		// yields up to getLength() rows.
		m_log.debug("execute: OpSlice");
    	if (bOracle) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opSlice, input);
    		if ( qitor != null) {
    		    return qitor;
    		}
    	}

    	QueryIterator left = executeOp(opSlice.getSubOp(), input) ;
        return new QueryIterSlice(left, opSlice.getStart(), opSlice.getLength(), execCxt) ;

    }

    @Override
	protected QueryIterator execute(OpGroup opGroup, QueryIterator input) {
		// Grouping and aggregation always run in ARQ, over the sub operator's output.
		m_log.debug("execute: OpGroupAgg");
		QueryIterator left = executeOp(opGroup.getSubOp(), input) ;
        return new QueryIterGroup(left, opGroup.getGroupVars(), opGroup.getAggregators(), execCxt) ;
    }

    @Override
	protected QueryIterator execute(OpDistinct opDistinct, QueryIterator input) {
		// On fallback QueryIterDistinct removes duplicate bindings from the sub operator's output.
		m_log.debug("execute: OpDistinct");
    	if (bOracle) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opDistinct, input);
    		if ( qitor != null) {
    		    return qitor;
    		}
    	}

    	QueryIterator left = executeOp(opDistinct.getSubOp(), input) ;        
        return new QueryIterDistinct(left, execCxt) ;
    }

    @Override
	protected QueryIterator execute(OpReduced opReduced, QueryIterator input) {
		// REDUCED always runs in ARQ through QueryIterReduced.
		m_log.debug("execute: OpReduced");
		QueryIterator left = executeOp(opReduced.getSubOp(), input) ;
        return new QueryIterReduced(left, execCxt) ;
    }

    @Override
    protected QueryIterator execute(OpAssign opAssign, QueryIterator input)
    {
		// The full OpAssign text is logged only when verbose debugging is on as well as debug
		// logging.
		if (m_log.isDebugEnabled()) {
			m_log.debug("execute: OpAssign");
			if (Parameters.getInstance().isVerboseDebugOn())
				m_log.debug("execute: OpAssign = ", opAssign.toString());			
		}
    	if (bOracle) {
    		QueryIterator qitor = buildQueryIterUsingSemMatchVisitor(opAssign, input);
    		if ( qitor != null) {
    		    return qitor;
    		}
    	}

		QueryIterator left = executeOp(opAssign.getSubOp(), input) ;
        return new QueryIterAssign(left, opAssign.getVarExprList(), execCxt, false) ;
    }

    /**
     * Root iterator for an independent evaluation; root() gives the right-hand sides of joins,
     * diffs and minus their own start so they do not consume the shared input.
     */
    public static QueryIterator createRootQueryIterator(ExecutionContext execCxt)
	{ 	   
		m_log.debug("execute: createRootQueryIterator");
		return QueryIterRoot.create(execCxt) ; 
	}
    
	protected QueryIterator root() { return createRootQueryIterator(execCxt) ; } 
    
    private static List<Binding> all(QueryIterator iter)
    {
        return Iter.toList(iter) ;
    }
    
    /**
     * Handed to every OracleSemIterator that either buildSemIterator creates after setGuide; null
     * until setGuide is called.
     */
    List<String> listGuide = null;
    
    List<String> getGuide() { return listGuide; };

	void setGuide(List<String> g)
    { 
    	if (m_log.isDebugEnabled()) {
    		m_log.debug("setGuide: starts");
    		if (g != null)
    			m_log.debug("setGuide: size =", g.size());
    	}
    	listGuide = g;
    };
    
    /**
     * Turns timeOut, in seconds, into the seconds left since qst, the query start in milliseconds.
     * A timeout of zero or less is returned unchanged; otherwise, once more than timeOut seconds
     * plus 500 ms have passed, it throws a SQLException with error code 1013 unless isGraceful is
     * set.
     */
    static int adjustTimeout(boolean isGraceful, long qst, int timeOut) throws SQLException
    {
    	int adjustedTimeOut = timeOut;
    	
    	if ( adjustedTimeOut > 0 ) {
			long l = System.currentTimeMillis();
			if ( ((l - qst) > ((timeOut * 1000) + 500))) { 
				if (isGraceful) {
					m_log.debug("adjustTimeout: would've thrown an exception, but gracefulTimeout is true");
				}
				else {
					throw new SQLException("User requested cancel of current operation", " ", 1013);
				}
			}
			// the amount of time to wait
			int diff = (int)((l-qst)/1000);
			if (m_log.isDebugEnabled()) {
				m_log.debug("adjustTimeout: elapsed time (s) = ", Integer.toString(diff));
			}
			// Whole elapsed seconds are subtracted and the result floored at 1: timeOut 30 with
			// 12.7 s elapsed gives diff 12 and returns 18; with 31 s elapsed and graceful on, 30 -
			// 31 = -1 becomes 1.
			if (diff > 0) {
			    adjustedTimeOut -= diff;
				if (adjustedTimeOut <= 0) adjustedTimeOut = 1;
			}
			if (m_log.isDebugEnabled()) {
				m_log.debug("adjustTimeout: org timeout = ", Integer.toString(timeOut)
						    + ", adjust timeout " + adjustedTimeOut);
			}
		}            
    	return adjustedTimeOut;
    }
	
	/**
	 * Runs one generated SQL query and wraps its result set in an OracleSemIterator set up with
	 * this executor's guide, the graph's fetch size and translator, the query ID and, when a
	 * timeout is set, a deadline.
	 */
	OracleSemIterator buildSemIterator(OracleGraphBase gb, StringBuilder sql,
			long queryStart, List<String> listBindValues) throws Exception {
		if (m_log.isDebugEnabled()) {
			m_log.debug("buildSemIterator: start");
			if (listBindValues != null)
			    m_log.debug("buildSemIterator: list bind values size ", Integer.toString(listBindValues.size()));			
		}
		// Pending adds and deletes are flushed so the query sees them.
		gb.flushAdd();
		gb.flushDelete();
		ResultSet rs = null;
		long st = oqcp.getStartTime();
		// adjustTimeout runs before the try block, so an expired non-graceful query throws out of
		// this method rather than reaching the graceful-timeout handling below.
		int adjTimeOut = adjustTimeout(getGracefulTimeOut(), st, getTimeOut());
		try {
			StringBuilder sb1 = generateTopLevelHint();
			
			String sqlNew = null;
			if (sb1.toString().length() > 0) {
			    StringBuilder sb = new StringBuilder();
			    sb.append("select /*+ ").append(sb1.toString()).append(" */ * from ( ")
			    .append(sql.toString()).append(" ) outer ");
			    sqlNew = sb.toString();
			} else {
			    sqlNew = sql.toString();
			}
			if (this.m_log.isInfoEnabled() && Parameters.getInstance().isVerboseDebugOn())
				this.m_log.info("nextStage: op sem_match query= ", sqlNew);
			// Extra bind values from the query options are appended to the caller's
			// listBindValues, after the values already there.
			String bv[] = this.getBV();
			// setup extra bindvalues
			if ( bv != null && bv.length != 0) {
				for(int i = 0; i < bv.length; i++) {
					String s = bv[i];
					if (m_log.isDebugEnabled()) {
					    m_log.debug("nextStage: additional binding value ", s);
					}
					listBindValues.add(s);
				}
			} else {
			     m_log.debug("nextStage: no additional binding values");
			}

			// With plan generation on, the query is executed to produce a plan, its result set is
			// closed straight away, and an OracleSemIterator built on null is returned instead of
			// rows.
			if (getGenExePlan()) {
				try {
					rs = gb.getOracle().executeQuery(sqlNew, 3, getDOP(), queryStart, 
							listBindValues, getUseSessDynSampling(), true);
				} catch (Throwable t) {
					
				} finally {
					OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
					rs=null;
				}				
				return new OracleSemIterator(null);							
			} else {
				if (listBindValues!=null && m_log.isDebugEnabled()) {
					m_log.debug("buildSemIterator: before exec. list bind values size ", Integer.toString(listBindValues.size()));
				}
				rs = gb.getOracle().executeQuery(sqlNew, adjTimeOut, getDOP(), queryStart, 
						listBindValues, getUseSessDynSampling(), getPlanAfterExe());
			}
		} catch (SQLException sqle) {
			if (m_log.isDebugEnabled()) {
				m_log.debug("buildSemIterator: sqle ", sqle.getMessage() + ", error code " + sqle.getErrorCode());
			}
			// Error 1013 with graceful timeout yields an OracleSemIterator on null instead of
			// failing; any other SQL error goes to processSqlExceptionAfterQueryExecution.
			if (sqle.getErrorCode() == 1013 && getGracefulTimeOut()) {
				m_log.debug("buildSemIterator: graceful timeout is on, don't throw exc");
				OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
				return new OracleSemIterator(null);			
			} else {
			    GraphOracleSem.processSqlExceptionAfterQueryExecution(gb, sqle);				
			}
		}

		OracleSemIterator oraSemItor;
		// The global Parameters setting chooses between the batch iterator and the plain one.
		if (Parameters.getInstance().getUseBatchSemIterator()) {
			oraSemItor = new OracleBatchSemIterator(rs);
		} else {
			oraSemItor = new OracleSemIterator(rs);
		}
		oraSemItor.setQueryFetchSize(gb.getQueryFetchSize());
		oraSemItor.setGuide(getGuide());
		oraSemItor.setTranslator(gb.getTranslator());
		// The deadline is the start time plus the unadjusted timeout: a start of 1000 ms and a 5 s
		// timeout give 6000 ms.
		if (this.getTimeOut() > 0) {
			oraSemItor.setQueryStartTime(st);
			oraSemItor.setQueryDeadline(st + this.getTimeOut() * 1000);
			oraSemItor.setGracefulTimeout(this.getGracefulTimeOut());
		}
		oraSemItor.setQID(getQID());
		return oraSemItor;
	}	


	/**
	 * Adds a hint only when a setting differs from 1 (degree, parallel index) or 2 (statement
	 * dynamic sampling); a value of 0 adds the bare hint name, any other value adds it with the
	 * number in parentheses. Degree 0 and sampling 4 give " parallel dynamic_sampling(4)", and
	 * graceful timeout adds first_rows(50).
	 */
	private StringBuilder generateTopLevelHint() {
		StringBuilder sb1 = new StringBuilder("");
		if (getDegree() != 1) {
			sb1.append(" parallel").append((getDegree() == 0) ? "" : "(" + getDegree() + ")");
		}
		if (getUseStmtDynSampling() != 2) {
			sb1.append(" dynamic_sampling").append((getUseStmtDynSampling() == 0) ? "" : "(" + getUseStmtDynSampling() + ")");
		}
		if ( getGracefulTimeOut() ) {
			sb1.append(" first_rows(50) ");
		}
		if (getUseParallelIndex() != 1) {
			sb1.append(" parallel_index").append((getUseParallelIndex() == 0) ? "" : "(" + getUseParallelIndex() + ")");
		}
		return sb1;
	}

	boolean getRewriteWithClause() {
		return m_rewriteWithClause;
	}
	
    /**
     * Writes through to m_qop, so buildQueryIterUsingSemMatchVisitor returns null from then on and
     * the pure-SQL check declines if it has not run yet.
     */
    void setUseJenaExecutor(boolean b) {
		m_qop.setUseJenaExecutor(b);
	}
    /**
     * Also set by buildQueryIterUsingSemMatchVisitor when the translated subtree contains a
     * DISTINCT.
     */
    void setUseDistinct(boolean b) {
    	m_qop.setUseDistinct(b);
    }
    /**
     * Runs a prepared plan string, then drains the input iterator and keeps its last binding as
     * the result iterator's initial binding; for inputs b1, b2 that is b2, and for an empty input
     * it is null.
     */
    OracleSemIterator buildSemIterator(OracleGraphBase gb, QueryIterator qi, StringBuilder plan, long queryStart,
			List<String> listBindValues) throws Exception {
		gb.flushAdd();
		gb.flushDelete();
		ResultSet rs = null;
		Binding binding = null;
		long st = oqcp.getStartTime();
		int adjTimeOut = adjustTimeout(getGracefulTimeOut(), st, getTimeOut());

		try {
			rs = gb.getOracle().executeQuery(plan.toString(), adjTimeOut, getDOP(), 
					queryStart, listBindValues, getUseSessDynSampling(), getPlanAfterExe());
			// The input is drained and closed only after executeQuery returns, so a query failure
			// leaves it unread.
			while (qi.hasNext()) {
				binding = qi.next();
				if (m_log.isDebugEnabled())
					m_log.debug("buildSemIterator: old input ", binding);
			}
			qi.close();
		} catch (SQLException sqle) {
			// Same graceful-timeout handling as the SQL-string overload, except that the input
			// iterator is left open.
			if (sqle.getErrorCode() == 1013 && getGracefulTimeOut()) {
				m_log.debug("buildSemIterator: graceful timeout is on, don't throw exc");
				// can't close the qi, it may be the one above that had a problem, closing it will throw an exception
				OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
				return new OracleSemIterator(null);
			} else {
			    GraphOracleSem.processSqlExceptionAfterQueryExecution(gb, sqle);				
			}
		}
		
		OracleSemIterator oraSemItor;
		if (Parameters.getInstance().getUseBatchSemIterator()) {
			oraSemItor = new OracleBatchSemIterator(rs);
		} else {
			oraSemItor = new OracleSemIterator(rs);
		}
		oraSemItor.setQueryFetchSize(gb.getQueryFetchSize());
		oraSemItor.setGuide(getGuide());
		oraSemItor.setTranslator(gb.getTranslator());
		oraSemItor.setInitialBinding(binding);
		oraSemItor.setQID(getQID());
		if (this.getTimeOut() > 0) {
			oraSemItor.setQueryStartTime(st);
			oraSemItor.setQueryDeadline(st + this.getTimeOut() * 1000);
			oraSemItor.setGracefulTimeout(this.getGracefulTimeOut());
		}		
		return oraSemItor;

	}
	/**
	 * Drops blank-node variables and returns the rest as an array. The default branch keeps the
	 * input set's iteration order through LinkedHashSet, so {?a, blank, ?b} in that order gives
	 * [?a, ?b]; with useOldConversion the HashSet may return them in any order.
	 */
	static Object[] convertToVarArray(Set<Var> s) {
		if (m_log.isDebugEnabled()) {
			m_log.debug("convertToVarArray: start set type", s.getClass().getName());
		}
		if ( Parameters.getInstance().useOldConversion() ) {
			// HashSet does not keep the order of the variables
			Set<Var> tempSet =  new HashSet<Var> ();
			Iterator<Var> iter = s.iterator();
			while ( iter.hasNext() ) {
				Var v = iter.next();
				if (!v.isBlank()) {
					tempSet.add(v);
					if (m_log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
						m_log.debug("convertToVarArray: add var = ", v.toString());						
					}
				} else {
					if (m_log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
						m_log.debug("convertToVarArray: skip var = ", v.toString());
					}
				}
			}
			Object o[] = tempSet.toArray();
			m_log.debug("convertToVarArray: done");
			return o;								
		} else {
			Set<Var> tempSet =  new LinkedHashSet<Var> ();
			Iterator<Var> iter = s.iterator();
			while ( iter.hasNext() ) {
				Var v = iter.next();
				if (!v.isBlank()) {
					tempSet.add(v);
					if (m_log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
						m_log.debug("convertToVarArray: add var = ", v.toString());						
					}
				} else {
					if (m_log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
						m_log.debug("convertToVarArray: skip var = ", v.toString());						
					}
				}
			}			
			Object o[] = tempSet.toArray();
			m_log.debug("convertToVarArray: done");
			return o;
		}
	}
	

	
}
