/*
 * Translates a Jena SPARQL algebra tree into the text of a SEM_MATCH graph pattern by visiting
 * each operator and appending its pattern text to one shared StringBuilder. Basic graph patterns,
 * joins, OPTIONAL, UNION, FILTER and GRAPH are written out, while projection, extension and
 * assignment are recorded or checked. Operators it cannot express clear a matchable flag, which
 * the constructor sets to true. Alongside the text the visitor gathers side information for the
 * caller: DISTINCT and ORDER BY conditions, variables seen in triples, variables that may bind
 * literals, and extension-function bindings. Callers obtain it from createInstance, may set the
 * graph used for selectivity estimates, walk the tree, then check isSemMatchable() before reading
 * getSPARQLString() and the other accessors.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.SortCondition;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.OpVisitor;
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
import com.hp.hpl.jena.sparql.algebra.op.OpNull;
import com.hp.hpl.jena.sparql.algebra.op.OpOrder;
import com.hp.hpl.jena.sparql.algebra.op.OpPath;
import com.hp.hpl.jena.sparql.algebra.op.OpProcedure;
import com.hp.hpl.jena.sparql.algebra.op.OpProject;
import com.hp.hpl.jena.sparql.algebra.op.OpPropFunc;
import com.hp.hpl.jena.sparql.algebra.op.OpQuad;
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
import com.hp.hpl.jena.sparql.core.Quad;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.core.VarExprList;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.sparql.expr.E_Cast;
import com.hp.hpl.jena.sparql.expr.E_Coalesce;
import com.hp.hpl.jena.sparql.expr.E_Conditional;
import com.hp.hpl.jena.sparql.expr.E_DateTimeDay;
import com.hp.hpl.jena.sparql.expr.E_DateTimeHours;
import com.hp.hpl.jena.sparql.expr.E_DateTimeMinutes;
import com.hp.hpl.jena.sparql.expr.E_DateTimeMonth;
import com.hp.hpl.jena.sparql.expr.E_DateTimeSeconds;
import com.hp.hpl.jena.sparql.expr.E_DateTimeTZ;
import com.hp.hpl.jena.sparql.expr.E_DateTimeTimezone;
import com.hp.hpl.jena.sparql.expr.E_DateTimeYear;
import com.hp.hpl.jena.sparql.expr.E_Exists;
import com.hp.hpl.jena.sparql.expr.E_FunctionDynamic;
import com.hp.hpl.jena.sparql.expr.E_IRI;
import com.hp.hpl.jena.sparql.expr.E_IsNumeric;
import com.hp.hpl.jena.sparql.expr.E_MD5;
import com.hp.hpl.jena.sparql.expr.E_NotExists;
import com.hp.hpl.jena.sparql.expr.E_NotOneOf;
import com.hp.hpl.jena.sparql.expr.E_Now;
import com.hp.hpl.jena.sparql.expr.E_NumAbs;
import com.hp.hpl.jena.sparql.expr.E_NumCeiling;
import com.hp.hpl.jena.sparql.expr.E_NumFloor;
import com.hp.hpl.jena.sparql.expr.E_NumRound;
import com.hp.hpl.jena.sparql.expr.E_OneOf;
import com.hp.hpl.jena.sparql.expr.E_OneOfBase;
import com.hp.hpl.jena.sparql.expr.E_Random;
import com.hp.hpl.jena.sparql.expr.E_SHA1;
import com.hp.hpl.jena.sparql.expr.E_SHA224;
import com.hp.hpl.jena.sparql.expr.E_SHA256;
import com.hp.hpl.jena.sparql.expr.E_SHA384;
import com.hp.hpl.jena.sparql.expr.E_SHA512;
import com.hp.hpl.jena.sparql.expr.E_Scalar;
import com.hp.hpl.jena.sparql.expr.E_StrConcat;
import com.hp.hpl.jena.sparql.expr.E_StrContains;
import com.hp.hpl.jena.sparql.expr.E_StrDatatype;
import com.hp.hpl.jena.sparql.expr.E_StrEncodeForURI;
import com.hp.hpl.jena.sparql.expr.E_StrEndsWith;
import com.hp.hpl.jena.sparql.expr.E_StrLang;
import com.hp.hpl.jena.sparql.expr.E_StrLength;
import com.hp.hpl.jena.sparql.expr.E_StrLowerCase;
import com.hp.hpl.jena.sparql.expr.E_StrStartsWith;
import com.hp.hpl.jena.sparql.expr.E_StrSubstring;
import com.hp.hpl.jena.sparql.expr.E_StrUpperCase;
import com.hp.hpl.jena.sparql.expr.E_Version;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.expr.ExprAggregator;
import com.hp.hpl.jena.sparql.expr.ExprFunction;
import com.hp.hpl.jena.sparql.expr.ExprFunction0;
import com.hp.hpl.jena.sparql.expr.ExprFunction1;
import com.hp.hpl.jena.sparql.expr.ExprFunction2;
import com.hp.hpl.jena.sparql.expr.ExprFunction3;
import com.hp.hpl.jena.sparql.expr.ExprFunctionN;
import com.hp.hpl.jena.sparql.expr.ExprFunctionOp;
import com.hp.hpl.jena.sparql.expr.ExprList;
import com.hp.hpl.jena.sparql.expr.ExprVar;
import com.hp.hpl.jena.sparql.expr.ExprVisitorBase;
import com.hp.hpl.jena.sparql.expr.ExprWalker;
import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueString;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Walks a SPARQL algebra tree and builds the equivalent SEM_MATCH graph pattern.
//    If every operator can be translated, isSemMatchable() stays true and
//    getSPARQLString() returns the pattern.

class OpToSemMatchVisitor implements OpVisitor {
	/**
	 * One log shared by all instances; the costlier debug messages are built only when
	 * isDebugEnabled() is true.
	 */
	static SimpleLog m_log = SimpleLog.getLog(OpToSemMatchVisitor.class);

	/**
	 * The constructor sets this to true, and visits may only set it to false. Nothing sets it
	 * back, so one untranslatable operator anywhere in the tree makes the whole result unusable.
	 */
	private boolean m_bIsSemMatchable = false;
	/**
	 * Receives pattern text in visit order. Structure comes only from brace strings appended
	 * around child visits, so the order of the child visits is the order of the text.
	 */
	private StringBuilder m_sb;
	/**
	 * Holds the projected variable names for each projection; only visit(OpProject) fills it.
	 */
	private Hashtable<OpProject, HashSet<String>> m_htProjectVars;

	/**
	 * Counts every operator visited, whether or not it raises the depth counter.
	 */
	private int m_iVisitCount = 0;
	/**
	 * Most operators increment this and nothing decrements it, so it counts how many such
	 * operators have been entered so far, not the current nesting. OpProject, OpOrder and OpSlice
	 * compare it with 1 to accept themselves only near the top of the tree.
	 */
	private int m_iVisitDepth = 0;
	/**
	 * Total triples written over all basic graph patterns, read through getBgpPatternCount().
	 */
	private int m_iBgpPatternCount = 0;
	/**
	 * Supplies the active graph that getSPARQLString() may wrap the pattern in.
	 */
	private ExecutionContext m_execCxt = null;

	public void visit(OpBGP opBGP) {
		m_iVisitCount++;
		m_log.debug("visit: opBGP");

		if (m_log.isDebugEnabled())
			m_log.debug("semMatchVisit: bgp = " + opBGP.toString());
		try 
		{
			// Writes each triple as one pattern element. A BGP does not raise the depth counter,
			// so a projection directly above it still counts as top level.
			appendTripleList(m_sb, opBGP.getPattern().getList());
		}
		catch (IllegalQueryPatternException e) 
		{
			// Both failure kinds surface as JenaException, because the OpVisitor methods declare
			// no checked exceptions; the general case also logs the cause.
			throw new JenaException(e);
		}
		catch (Exception e) 
		{
			m_log.debug("execute: OpBGP: ", e);
			throw new JenaException(e);
		}
	} 

	/**
	 * Only counted and logged. No pattern text is appended and the matchable flag is left
	 * unchanged.
	 */
	public void visit(OpTriple opTriple) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opTriple");

		if (m_log.isDebugEnabled())
			m_log.debug("semMatchVisit: opTriple " + opTriple.toString());
	}

	public void visit(OpJoin opJoin) {
		m_iVisitCount++;
		m_iVisitDepth++;
		if (m_log.isDebugEnabled())
			m_log.debug("semMatchVisit: opJoin " + opJoin.toString());
		Op left = opJoin.getLeft();
		Op right = opJoin.getRight();
		// For a join of patterns A and B the text becomes " { A } { B } ", two adjacent groups
		// that SPARQL joins.
		m_sb.append(" { ");
		left.visit(this);
		m_sb.append(" } { ");
		right.visit(this);
		m_sb.append(" } ");
	}

	/**
	 * Generic fallback that only logs. It changes no state.
	 */
	public void visit(Op op) {
		if (m_log.isDebugEnabled())
			m_log.debug("semMatchVisit: op " + op.toString());
	}

	public void visit(OpLeftJoin opLeftJoin) {
		// Sets the flag reported by hasOptionalOrUnion(). The left side is written unwrapped and
		// the right side becomes an OPTIONAL group, so A and B give "A OPTIONAL { B } ".
		m_bHasOptionalOrUnion = true;
		m_iVisitCount++;
		m_iVisitDepth++;
		if (m_log.isDebugEnabled())
			m_log.debug("semMatchVisit: opLeftJoin " + opLeftJoin.toString());
		Op left = opLeftJoin.getLeft();
		Op right = opLeftJoin.getRight();
		left.visit(this);
		m_sb.append(" OPTIONAL { ");
		right.visit(this);
		m_sb.append(" } ");	
	}

	public void visit(OpUnion opUnion) {
		m_bHasOptionalOrUnion = true;
		m_iVisitCount++;
		m_iVisitDepth++;
		if (m_log.isDebugEnabled())
			m_log.debug("semMatchVisit: opUnion " + opUnion.toString());
		Op left = opUnion.getLeft();
		Op right = opUnion.getRight();
		// For A and B the text becomes " { A } UNION { B } ".
		m_sb.append(" { ");
		left.visit(this);
		m_sb.append(" } UNION { ");
		right.visit(this);
		m_sb.append(" } ");
	}

	public void visit(OpFilter opFilter) {
		m_iVisitCount++;

		if (m_log.isDebugEnabled())
			m_log.debug("semMatchVisit: opFilter " + opFilter.toString());

		// The sub-operator is written first so the FILTER clause follows the patterns it
		// constrains, inside the same group.
		Op subOp = opFilter.getSubOp();
		subOp.visit(this);  
		ExprList el = opFilter.getExprs();
		
		// go through all expressions and make sure we can handle them
		UnsupportedFilterVisitor uufv = new UnsupportedFilterVisitor();
		for (Iterator<Expr> iter = el.iterator(); iter.hasNext();)
		{
			Expr expr = iter.next();
			ExprWalker.walk(uufv, expr);
			if (!uufv.isSupported())
			{
				if (m_log.isDebugEnabled())
				{
					Expr unsupported = uufv.getUnsupportedExpr();
					m_log.debug("semMatchVisit: OpFilter: contains unsuported expression = ",  
							unsupported.toString()+", class is "+unsupported.getClass().getName());
				}
				// Returns before appending FILTER, so no partial filter text is produced. Text
				// already written for the sub-operator stays in the buffer, so only the flag tells
				// callers the result is unusable.
				m_bIsSemMatchable = false;
				return;
			}
		}
		
		m_sb.append(" FILTER (");

		if (m_log.isDebugEnabled())
			m_log.debug("semMatchVisit: OpFilter: el = ", el.toString());
		// Counts expressions so that " && " precedes every expression but the first; expressions A
		// and B yield " FILTER (A && B ) ".
		int i = 0;
		for (Iterator<Expr> iter = el.iterator(); iter.hasNext();) 
		{
			Expr expr = iter.next();
			if (++i > 1)
				m_sb.append(" && ");

			if (m_log.isDebugEnabled())
				m_log.debug("semMatchVisit: OpFilter: expr type is ", expr.getClass().getName());
			
			// Uses the algebra string form of the expression, and the casts in it are then
			// rewritten as text.
			String szExpr = expr.toString();
			
			// the filter expression is in algebra form and the cast operator is obtrusive, so rewrite it as a typed literal
			//   (xsd:float(?o) >= xsd:float("0.7")) => ("0.7"^^xsd:float <= ?o)
			String szReplacedExpr =  szExpr.replaceAll("xsd:float\\(([^)]*)\\)", "\"$1\"^^xsd:float");
			// Each pattern needs "(" directly after the type name, so xsd:int does not match
			// inside xsd:integer and the order of these rewrites does not matter. The captured
			// argument ends at the first closing parenthesis. Numeric types wrap the capture in
			// quotes, so xsd:int(5) becomes "5"^^xsd:int.
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:long\\(([^)]*)\\)", "\"$1\"^^xsd:long");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:short\\(([^)]*)\\)", "\"$1\"^^xsd:short");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:int\\(([^)]*)\\)", "\"$1\"^^xsd:int");
			// The boolean, string and dateTime rewrites keep the captured text as it is, with no
			// added quotes; xsd:boolean("true") becomes "true"^^xsd:boolean.
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:boolean\\(([^)]*)\\)", "$1^^xsd:boolean");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:string\\(([^)]*)\\)", "$1^^xsd:string");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:negativeInteger\\(([^)]*)\\)", "\"$1\"^^xsd:negativeInteger");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:positiveInteger\\(([^)]*)\\)", "\"$1\"^^xsd:positiveInteger");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:unsignedByte\\(([^)]*)\\)", "\"$1\"^^xsd:unsignedByte");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:unsignedShort\\(([^)]*)\\)", "\"$1\"^^xsd:unsignedShort");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:byte\\(([^)]*)\\)", "\"$1\"^^xsd:byte");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:unsignedInt\\(([^)]*)\\)", "\"$1\"^^xsd:unsignedInt");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:nonNegativeInteger\\(([^)]*)\\)", "\"$1\"^^xsd:nonNegativeInteger");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:nonPositiveInteger\\(([^)]*)\\)", "\"$1\"^^xsd:nonPositiveInteger");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:decimal\\(([^)]*)\\)", "\"$1\"^^xsd:decimal");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:double\\(([^)]*)\\)", "\"$1\"^^xsd:double");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:integer\\(([^)]*)\\)", "\"$1\"^^xsd:integer");
			szReplacedExpr =  szReplacedExpr.replaceAll("xsd:dateTime\\(([^)]*)\\)", "$1^^xsd:dateTime");

			if (m_log.isDebugEnabled())
				m_log.debug("visit: szReplacedExpr ", szReplacedExpr);
			
			m_sb.append(szReplacedExpr);
		}
		m_sb.append(" ) ");
	}

	/**
	 * The depth check below runs after the increment, so it passes only when no other
	 * depth-raising operator has been entered yet.
	 */
	public void visit(OpProject opProject) {
		m_iVisitCount++;
		m_iVisitDepth++;
		if (m_iVisitDepth > 1)
		{
			m_bIsSemMatchable = false;
			m_log.debug("visit: opProject visit count > 1. short cut");
			return;
		}
		
		if (m_log.isDebugEnabled())
			m_log.debug("visit: opProject " + opProject.toString());
		
		List<Var> vars = opProject.getVars();
		// Names are stored without the variable prefix because getName() is used.
		HashSet<String> hsvars = new HashSet<String>();
		for (Var var : vars)
		{
			if (m_log.isDebugEnabled())
				m_log.debug("visit: opProject var ", var.getName());
			hsvars.add(var.getName());
		}
		m_htProjectVars.put(opProject, hsvars); 

		Op subOp = opProject.getSubOp();
		subOp.visit(this); 
	}
	
	/**
	 * Each unsupported operator below still raises both counters before clearing the flag.
	 */
	public void visit(OpQuadPattern quadPattern) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: quadPattern");
		// quad patterns are not translated
		m_bIsSemMatchable = false;
	}

	@SuppressWarnings("deprecation")
	public void visit(OpQuadBlock quadBlock) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: quadBlock (post Jena 2.7.2)");
		// quad blocks are not translated
		m_bIsSemMatchable = false;
	}

	public void visit(OpQuad opQuad) {
		m_log.debug("visit: OpQuad");
		// Delegates to the quad-pattern visit, which does the counting and clears the flag.
		visit(opQuad.asQuadPattern());
	}
	
	public void visit(OpPath opPath) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opPath");
		// property paths are not translated
		m_bIsSemMatchable = false;
	}

	public void visit(OpProcedure opProcedure) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opProc");
		// procedures are not translated
		m_bIsSemMatchable = false;
	}

	public void visit(OpPropFunc opPropFunc) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opPropFunc");
		// property functions are not translated
		m_bIsSemMatchable = false;
	}
	
	/**
	 * Writes the elements one after another with no braces, so they all share the enclosing group.
	 */
	public void visit(OpSequence opSequence) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opSequence");
		List<Op> list = opSequence.getElements();
		for (Op op : list)
		{
			op.visit(this);
		}
	}

	/**
	 * Set by left join, union and conditional visits, and read through hasOptionalOrUnion().
	 */
	private boolean m_bHasOptionalOrUnion = false; 
	/**
	 * Produces the same text as a left join: the left side, then the right side as an OPTIONAL
	 * group.
	 */
	public void visit(OpConditional opConditional) {
		m_bHasOptionalOrUnion = true; 
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opCond");
		if (m_log.isDebugEnabled())
			m_log.debug("semMatchVisit: opConditional " + opConditional.toString());
		Op left = opConditional.getLeft();
		Op right = opConditional.getRight();
		left.visit(this);
		m_sb.append(" OPTIONAL { ");
		right.visit(this);
		m_sb.append(" } ");	
	}

	public void visit(OpDiff opDiff) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opDiff");
		// diff operations are not translated
		m_bIsSemMatchable = false;
	}

	public void visit(OpGraph opGraph) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opGraph");
		Node graphNode = opGraph.getNode();
		
		StringBuilder graphNameBuilder = new StringBuilder();
		// A variable graph name is added to the set of variables used in triples, so callers treat
		// it like a triple variable.
		if (Var.isVar(graphNode)) {
			String szVarSub = OracleSemQueryPlan.formatVar(graphNode);
			m_log.debug("visit: opGraph szVarSub ", szVarSub);
			graphNameBuilder.append(szVarSub);
			m_setVarsUsedInTriple.add(szVarSub);
		} else if(graphNode.isURI()) {
			graphNameBuilder.append(OracleSemQueryPlan.formatNode(graphNode, 0));
		} else {
			// Blank nodes and literals cannot name a graph, so translation stops with an exception
			// instead of clearing the flag.
			throw new JenaException("visit opGraph: graph name has to be an URI");
		}
		
		// Yields " GRAPH ?g { ... } " for a variable, or the formatted URI in place of ?g.
		m_sb.append(" GRAPH ").append(graphNameBuilder).append(" { ");
		
		Op subOp = opGraph.getSubOp();
		subOp.visit(this);  
		
		m_sb.append(" } ");
	}

	public void visit(OpService opService) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opService");
		// SERVICE clauses are not translated
		m_bIsSemMatchable = false;
	}

	public void visit(OpTopN opTopN) {
		// Throws instead of clearing the flag, so this operator reaches the caller as an
		// exception.
		throw new UnsupportedOperationException("OpTopN");
	}

	public void visit(OpExtend opExtend) {
		m_iVisitCount++;
		m_iVisitDepth++;

 		if (m_log.isDebugEnabled())
			m_log.debug("visit: opExtend  depth", Integer.toString(m_iVisitDepth));
		// The child is visited first. The bindings are then examined only when everything
		// translated so far was accepted.
		opExtend.getSubOp().visit(this);
		
		// if child is not semm matchable, we are not either
		if (!m_bIsSemMatchable)
		{
			m_log.debug("visit: opExtend sub op is not sem matchable");
			return;
		}
		
		VarExprList vl = opExtend.getVarExprList();
		if (vl != null)
		{
			if (m_log.isDebugEnabled())
				m_log.debug("visit: opExtend getVarExprList = ", opExtend.getVarExprList().toString());
			
			// Records bindings into the extension maps and appends no text.
			handleAssign(vl);
		}
		
		if (m_log.isDebugEnabled())
			m_log.debug("visit: opExtend sem_matchable ", m_bIsSemMatchable ? "true" : "false");
	}
	
	// Records plain variable renames and supported extension function calls;
	// any other expression makes the query not sem matchable
	private void handleAssign(VarExprList vl)
	{
		// Examines each binding in turn. An unknown function or expression kind clears the flag
		// and ends the loop, while a supported function called with the wrong arguments throws, so
		// the user sees that error.
		for (Var var : vl.getVars()) {

			Expr expr = vl.getExpr(var);
			
			if (m_log.isDebugEnabled())
			{
				m_log.debug("handleAssign: var ", var.toString()+" => "+expr.toString());
				m_log.debug("handleAssign: var ", var.toString()+" => "+expr.getClass().getName());
			}
			
			if (expr instanceof ExprVar)
			{
				// A plain rename such as BIND(?x AS ?y) maps the target's toString() form to the
				// source's bare name.
				m_supportedSimpleMap.put(var.toString(), expr.getVarName());
			}
			else if (expr.isFunction())
			{
				ExprFunction f = expr.getFunction();
				String szFunctionIRI = f.getFunctionIRI();
				if (m_log.isDebugEnabled())
					m_log.debug("handleAssign: exp is function, uri = ", szFunctionIRI);
				
				// Built-in operators have no function IRI, so the null checks send them to the
				// final else, which clears the flag.
				if (szFunctionIRI != null && OracleRepeatApply.m_hsSupportedOneArgExtFunc.contains(szFunctionIRI))
				{
					if (f.numArgs() != 1)
					{
						throw new JenaException("Incorrect number of arguments (should be a single plain variable) send to function "+f.getFunctionIRI());
					}
					// Jena numbers function arguments from 1.
					Expr argExpr = f.getArg(1);
					
					if (m_log.isDebugEnabled())
						m_log.debug("handleAssign: supported one arg uri, arg = ", argExpr.toString());
					if (argExpr instanceof ExprVar)
					{
						m_supportedOneArgExtFunc.put(var.toString(), f);
					}
					else
					{
						throw new JenaException("Incorrect number of arguments (should be a single plain variable) send to function "+f.getFunctionIRI());
					}
				}
				else if (szFunctionIRI != null &&
						OracleRepeatApply.m_hsSupportedTwoArgExtFunc.contains(szFunctionIRI))
				{
					m_log.debug("handleAssign: supported two arg uri");
					// For two-argument functions only the argument count is checked before the
					// call is recorded.
					if (f.numArgs() != 2)
					{
						throw new JenaException("Incorrect number of arguments (should be two plain variables) send to function "+f.getFunctionIRI());
					}
					m_supportedTwoArgExtFunc.put(var.toString(), f);
				}
				else if (szFunctionIRI != null &&
						(szFunctionIRI.startsWith("http://oracle.com/semtech/jena-adaptor/ext/user-def-function#")||
						 szFunctionIRI.startsWith("http://oracle.com/semtech/jena-adapter/ext/user-def-function#")))
				{
					// Both namespace spellings are accepted. These functions go into the
					// one-argument map even with two arguments, provided the second is a string
					// literal.
					m_log.debug("handleAssign: user defined func");
					   // there are two possibilities
					   // ?var st_xxx(?g)        ; have one argument
					   // ?var st_dmin(?g, 0.1)  ; have two arguments. the second argument has to be a constant
					if (f.numArgs() == 1)
					{
						m_supportedOneArgExtFunc.put(var.toString(), f);
					}
					else if (f.numArgs() == 2)
					{
						// Only a NodeValueString second argument is accepted; any other constant
						// or a variable makes the call throw.
						Expr argExpr2 = f.getArg(2);
						if (m_log.isDebugEnabled())
						{
							m_log.debug("handleAssign: arg2 = ", argExpr2.toString());
							m_log.debug("handleAssign: arg2 class = ", argExpr2.getClass().getName());
						}
						if (argExpr2 instanceof NodeValueString)
							m_supportedOneArgExtFunc.put(var.toString(), f);
						else 
						{
							throw new JenaException("Not supported for this usage of "+f.getFunctionIRI());
						}
					}
					else 
					{
						throw new JenaException("Not supported for this usage of "+f.getFunctionIRI());
					}
				}
				else
				{
					m_log.debug("handleAssign: non supported uri");
					// An unknown function IRI clears the flag and stops the loop.
					m_bIsSemMatchable = false;
					break;
				}
			}
			else
			{
				// Any other expression kind, such as a constant in BIND(1 AS ?x), is not a
				// function or a variable, so the flag is cleared.
				m_bIsSemMatchable = false;
				break;
			}
		}
	}

	public void visit(OpDatasetNames opDatasetNames) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: dsNames");
		// dataset names are not translated
		m_bIsSemMatchable = false;
	}

	public void visit(OpTable opTable) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opUnit");
		if (m_log.isDebugEnabled())
			m_log.debug("semMatchVisit: opTable " + opTable.toString());

		// The join identity is one row with no columns and matches everything, so it contributes
		// no text and keeps the query translatable.
		if (opTable.isJoinIdentity()) {
			if (m_log.isDebugEnabled())
				m_log.debug("semMatchVisit: opTableUnit");
			return;
		}		
		// only the join identity table can be handled
		m_bIsSemMatchable = false;
	}

	public void visit(OpExt opExt) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: OpExt");
		// extension operators are not translated
		m_bIsSemMatchable = false;
	}

	public void visit(OpNull opNull) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opNull");
		// Clears the flag like the other untranslatable operators.
		m_bIsSemMatchable = false;
	}

	public void visit(OpLabel opLabel) {
		// Unlike most unsupported operators, a label does not raise the depth counter.
		m_iVisitCount++;
		m_log.debug("visit: opLabel");
		// labels are not translated
		m_bIsSemMatchable = false;
	}

	/**
	 * These maps are keyed by the bound variable's string form. The two function maps hold the
	 * ExprFunction and the simple map holds the source variable name. handleAssign fills them and
	 * callers read them through the getters below.
	 */
	private Map m_supportedOneArgExtFunc = new HashMap();
	private Map m_supportedTwoArgExtFunc = new HashMap();
	private Map m_supportedSimpleMap = new HashMap();

	Map getMapForOneArgFunc()
	{
		return m_supportedOneArgExtFunc;
	}

	Map getMapForTwoArgFunc()
	{
		return m_supportedTwoArgExtFunc;
	}

	Map getMapForSimpleVar()
	{
		return m_supportedSimpleMap;
	}
	
	/**
	 * Works like the extend visit: the child comes first, then the bindings go through
	 * handleAssign.
	 */
	public void visit(OpAssign opAssign) {
		m_iVisitCount++;
		m_iVisitDepth++;
		
 		if (m_log.isDebugEnabled())
			m_log.debug("visit: opAssign  depth", Integer.toString(m_iVisitDepth));
		opAssign.getSubOp().visit(this);
		
		// if child is not semm matchable, we are not either
		if (!m_bIsSemMatchable)
		{
			m_log.debug("visit: opAssign sub op is not sem matchable");
			return;
		}
		
		VarExprList vl = opAssign.getVarExprList();
		if (vl != null)
		{
			if (m_log.isDebugEnabled())
				m_log.debug("visit: opAssign getVarExprList = ", opAssign.getVarExprList().toString());
			
			handleAssign(vl);
		}

		if (m_log.isDebugEnabled())
			m_log.debug("visit: opAssign sem_matchable ", m_bIsSemMatchable ? "true" : "false");
	}

	public void visit(OpList opList) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opList");
		// lists are not translated
		m_bIsSemMatchable = false;
	}

	/**
	 * Sort conditions in the order given, appended by every accepted ORDER BY visit.
	 */
	List<SortCondition> orderByExpr = new ArrayList<SortCondition>();
	public void visit(OpOrder opOrder) {
		m_iVisitCount++;
		if (m_log.isDebugEnabled())
		{
			m_log.debug("visit: opOrder");
			m_log.debug("visit: opOrder depth ", Integer.toString(m_iVisitDepth));
		}
		
		// Order does not raise the depth counter. For slice(project(order(bgp))) the slice sees 0,
		// the projection raises the counter to 1 and passes, and the order then sees 1 and passes
		// as well.
		if (m_iVisitDepth > 1)
		{
			m_bIsSemMatchable = false;
			return;
		}
		
		// hasOrderBy() reports this.
		m_bHasOrderBy = true;

		Op subOp = opOrder.getSubOp();
		
		subOp.visit(this);  
		
		// the conditions are only collected here; the ORDER BY clause is generated later
		List<SortCondition> sq = opOrder.getConditions();
		
		for (int i = 0; i < sq.size(); i++)
		{
			SortCondition cd = sq.get(i);
			orderByExpr.add(cd);
			// The sort key's variable name is also kept for getOrderByVars().
			m_orderByVars.add(cd.getExpression().getVarName());
		}
	}

	private boolean m_bDistinct = false;
	boolean hasDistinct()
	{
		return m_bDistinct;
	}
	public void visit(OpDistinct opDistinct) {
		m_iVisitCount++;
		m_log.debug("visit: opDistinct");
		
		if (m_log.isDebugEnabled())
			m_log.debug("visit: opDistinct ", opDistinct.toString());
		
		// Distinct does not raise the depth counter and adds no text; it only sets the flag after
		// its child is visited.
		opDistinct.getSubOp().visit(this);
		
		// DISTINCT is only recorded; see hasDistinct()
		m_bDistinct = true;
	}

	public void visit(OpReduced opReduced) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opReduced");
		// REDUCED clears the flag.
		m_bIsSemMatchable = false;
	}

	// a top-level limit/offset does not change the SEM_MATCH pattern, so we stay semMatchable
	public void visit(OpSlice opSlice)
	{
		m_iVisitCount++;
		if (m_log.isDebugEnabled())
		{
			m_log.debug("visit: opSlice ", opSlice.toString());
			m_log.debug("visit: opSlice depth ", Integer.toString(m_iVisitDepth));
		}
		
		// The limit and offset values are not kept anywhere in this class; only the sub-operator
		// is translated.
		if (m_iVisitDepth > 1)
		{
			m_bIsSemMatchable = false;
			return;
		}
		
		Op subOp = opSlice.getSubOp();
		subOp.visit(this);
	}

	public void visit(OpGroup opGroup) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opGroupAgg");
		// Grouping and aggregation clear the flag.
		m_bIsSemMatchable = false;
	}

	public void visit(OpDisjunction opDisjunction) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opDisjunction");
		// disjunctions are not translated
		m_bIsSemMatchable = false;
	}

	public void visit(OpMinus opMinus) {
		m_iVisitCount++;
		m_iVisitDepth++;
		m_log.debug("visit: opMinus");
		// MINUS is not translated
		m_bIsSemMatchable = false;
	}

	/**
	 * Model identifier passed to the triple formatter for every triple written.
	 */
	int m_iModelID = 0;
	
	/**
	 * Instances come only from createInstance. The flag starts true here, so the translation is
	 * usable until some visit clears it.
	 */
	private OpToSemMatchVisitor(int iModelID, ExecutionContext ec) {
		m_log.debug("visit: constructor. new visit...............................");
		
		m_iModelID = iModelID;
		m_bIsSemMatchable = true;
		m_sb = new StringBuilder();
		m_htProjectVars = new Hashtable<OpProject, HashSet<String>>();
		m_execCxt = ec;
	}
	
	public boolean isSemMatchable() {
		return m_bIsSemMatchable;
	}

	public static OpToSemMatchVisitor createInstance(int iModelID, ExecutionContext ec) 
	{
		return new OpToSemMatchVisitor(iModelID, ec);
	}
	
	private static Node getNamedGraph( ExecutionContext execCxt ) {
        // Only graphs of this type carry a graph node; for any other active graph no wrapping
        // happens.
        if ( execCxt.getActiveGraph() instanceof OracleGraphBase ) {
            OracleGraphBase activeGraph = (OracleGraphBase) execCxt.getActiveGraph();
            return activeGraph.getGraphNode();
        }
        return null;
    }

	private static CharSequence applyActiveGraph( CharSequence sparql, ExecutionContext execCxt ) {
        Node namedGraph = getNamedGraph(execCxt);
        // With no named graph, or the default graph, the pattern is returned unchanged. A non-URI
        // name is also left unchanged, with a debug log.
        if (namedGraph != null && !Quad.isDefaultGraph(namedGraph) ) {
            if ( ! namedGraph.isURI() ) {
                m_log.debug("applyNamedGraph: execution context returned active ", "graph with a non-URI graph name");
                return sparql;
            }
            if ( m_log.isDebugEnabled() )
                m_log.debug("applyNamedGraph: wrapping query in GRAPH clause for graph ", namedGraph);
            // Builds GRAPH, then the formatted graph name, then the pattern in braces. A new
            // buffer is used so the stored pattern is not changed.
            StringBuilder buf = new StringBuilder();
            buf.append(" GRAPH ");
            buf.append(OracleSemQueryPlan.formatNode(namedGraph, 0));  
            buf.append(" { ").append( sparql ).append( " } " );
            return buf;
        }
        return sparql;
    }

	public String getSPARQLString() {
		// Builds a new string on each call from the current buffer; the visitor's state is not
		// changed.
		return applyActiveGraph(m_sb, m_execCxt).toString();
	}
	
	/**
	 * The block and allow sets are filled per triple by maintainBlockAndAllow. The used-variable
	 * set holds names formatted by formatVar.
	 */
	HashSet m_setBlock = new HashSet();
	HashSet m_setAllowLit = new HashSet();
	HashSet<String> m_setVarsUsedInTriple = new HashSet();
	private boolean m_bHasOrderBy = false;

	int getBgpPatternCount()
	{
		return m_iBgpPatternCount;
	}

	// selectivity collection
	Map ms_hmSelectivity = new HashMap();
	/**
	 * Returns a selectivity between 0 and 1 for the triple's predicate and appends "predicateId
	 * predicate" to result when the query returns a row. A variable predicate, or no graph set,
	 * gives 1.0 without a query.
	 */
	float estimateSelectivity(Triple t, StringBuilder result)
	{
		float retsel = 1.0f;
		Node pred = t.getPredicate();

		if (OracleSemQueryPlan.isVar(pred))
		{
			m_log.debug("estimateSelectivity: is var. use 1.0");
			return retsel;
		}

		if (m_gos == null)
		{
			m_log.debug("estimateSelectivity: active graph is null. use 1.0");
			return retsel;
		}

		ResultSet rs = null;
		try
		{
			String qpred = OracleSemQueryPlan.formatNode(pred, m_gos.getModelID());
			// Drops the first and last characters of the formatted predicate before it is passed
			// as the bind argument.
			String pred_r = qpred.substring(1, qpred.length() - 1);
		
			List args = new ArrayList();
			args.add(pred_r);
			
			// Counts sampled rows with this predicate and returns 1/(count+1). Nine rows give 0.1
			// and zero rows give 1.0, so the division never fails. The minimum predicate value ID
			// is returned as the second column.
			rs = m_gos.getOracle().executeQuery("select 1.0/(count(1) + 1), min(p_value_id) from mdsys.rdfm_" + m_gos.getModelName() + " sample block(0.01) where p_value_id=oracle_orardf_res2vid(?)", 0, 1, 0L, args);
			if (rs.next()) 
			{
				retsel = rs.getFloat(1);
				String pvalueID = rs.getString(2);
				result.append(pvalueID).append(" ").append(pred_r);
				
				if (m_log.isDebugEnabled())
				{
					m_log.debug("estimateSelectivity: pred ", pred_r);
					m_log.debug("estimateSelectivity: pred ID "+pvalueID+" # matches = "+(1f/retsel)+" , selec ", Float.toString(retsel));
				}
			}
		}
		catch (Throwable t2)
		{
			m_log.debug("estimateSelectivity: exception ", t2);
		}
		finally
		{
			// Closes the result set and its statement on every path.
			OracleSemIterator.quietlyCloseResultSetAndStmt(rs);					
			rs = null;
		}

		return retsel;
	}
	private GraphOracleSem m_gos = null;
	/**
	 * Must be called before the tree is walked for selectivity estimates to query the database.
	 */
	void setGraphOracleSem(GraphOracleSem gos)
	{
		m_gos = gos;
	}
	
	
	/**
	 * Mode values accepted by generateOrderByClause(int col_max); this class defines them but does
	 * not interpret them.
	 */
	public final static int WRAP_COLUMN_WITH_MAX = 999;
	public final static int WRAP_COLUMN_WITH_MIN = 888;	
	public final static int NO_WRAP_COLUMN = 800;	
	/**
	 * Writes each triple followed by " . " and updates the block, allow-literal and used-variable
	 * sets. The system property chooses whether selectivity estimates are gathered first.
	 */
	private void appendTripleList(StringBuilder bb, List<Triple> patterns) throws IllegalQueryPatternException 
	{

		// takes a list of triples and then converts them into a block SEM_MATCH
		// select ?e ename ?d dname ?i dinfo
		// from table(SEM_MATCH('{?e <http://empname> ename .
		// ?e <http://empdept> ?d .
		// ?d <http://deptname> dname .
		// ?d <http://online_inventory> dinfo }'
		// SEM_MODELS('MyRDF'),

		if ("true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.obgp")))
		{
			// Enabled only when the property equals "true", ignoring case. Selectivity is then
			// estimated for every triple, which costs one database query per constant predicate
			// once a graph has been set.
			m_log.debug("appendTripleList: obgp = true");
			
			int iSize = patterns.size();
			Triple regex[] = new Triple[iSize];
			float selec[] = new float[iSize];
			String selecPredID[] = new String[iSize];

			for (int i = 0; i < iSize; i++) 
			{
				m_iBgpPatternCount++;
				regex[i] = patterns.get(i);
				StringBuilder str = new StringBuilder();
				selec[i] = estimateSelectivity(regex[i], str);
				selecPredID[i] = str.toString();
			}

			// Triples are then written in their original order, so this branch produces the same
			// text as the other one.
			for (int i = 0; i < iSize; i++) 
			{
				Triple tr = regex[i];
				bb.append(OracleSemQueryPlan.formatTriple(tr, m_iModelID)).append(" . ");
				// Updates the block and allow-literal sets for this triple;
				// getVarsThatCanBeLiterals() later combines them.
				OracleSemQueryPlan.maintainBlockAndAllow(tr, m_setBlock, m_setAllowLit);

				Node s = tr.getSubject();
				Node p = tr.getPredicate();
				Node o = tr.getObject();
				
				// helper code to find vars that have been used in triples 
				if (OracleSemQueryPlan.isVar(s))
				{
					String szVarSub = OracleSemQueryPlan.formatVar(s);
					m_setVarsUsedInTriple.add(szVarSub);	
				}

				if (OracleSemQueryPlan.isVar(p))
				{
					String szVarPred = OracleSemQueryPlan.formatVar(p);
					m_setVarsUsedInTriple.add(szVarPred);	
				}

				if (OracleSemQueryPlan.isVar(o))
				{
					String szVarObj = OracleSemQueryPlan.formatVar(o);
					m_setVarsUsedInTriple.add(szVarObj);	
				}
			}
		}
		else
		{
			// Default path: no database queries, only formatting and bookkeeping.
			for (int i = 0; i < patterns.size(); i++) 
			{
				m_iBgpPatternCount++;
				Triple tr = patterns.get(i);
				bb.append(OracleSemQueryPlan.formatTriple(tr, m_iModelID)).append(" . ");
				OracleSemQueryPlan.maintainBlockAndAllow(tr, m_setBlock, m_setAllowLit);

				Node s = tr.getSubject();
				Node p = tr.getPredicate();
				Node o = tr.getObject();
				
				// helper code to find vars that have been used in triples 
				if (OracleSemQueryPlan.isVar(s))
				{
					String szVarSub = OracleSemQueryPlan.formatVar(s);
					m_setVarsUsedInTriple.add(szVarSub);	
				}

				if (OracleSemQueryPlan.isVar(p))
				{
					String szVarPred = OracleSemQueryPlan.formatVar(p);
					m_setVarsUsedInTriple.add(szVarPred);	
				}

				if (OracleSemQueryPlan.isVar(o))
				{
					String szVarObj = OracleSemQueryPlan.formatVar(o);
					m_setVarsUsedInTriple.add(szVarObj);	
				}
			}
		}
	}

	Set getVarsThatCanBeLiterals() 
	{
		// Removes blocked variables from the allow set in place, so later calls and both
		// generateOrderByClause methods see the reduced set.
		m_setAllowLit.removeAll(m_setBlock);
		return m_setAllowLit;
	}

	Set getVarsUsedInTriples() 
	{
		return m_setVarsUsedInTriple;
	}

	boolean hasOrderBy() {
		return m_bHasOrderBy;
	}

	boolean hasOptionalOrUnion() 
	{
		return m_bHasOptionalOrUnion;
	}

	/**
	 * construct a order by clause with info 
	 * a. passed in order by expr
	 * b. pre-analysis of the query (vars that can potentially be literals)
	 * 
	 * @return the ORDER BY clause
	 */
	public String generateOrderByClause() {
		// Combines the collected sort conditions with the allow-literal set as it stands at call
		// time.
		return new OrderByGenerator(m_setAllowLit, orderByExpr).generateOrderByClause();
	}

	/**
	 * construct a order by clause with info 
	 * a. col_max
	 * b. passed in order by expr
	 * c. pre-analysis of the query (vars that can potentially be literals)
	 * 
	 * @param col_max column wrapping mode passed to the generator
	 * @return the ORDER BY clause
	 */
	public String generateOrderByClause(int col_max) {
		// Same as the no-argument version, plus the column wrapping mode.
		return new OrderByGenerator(m_setAllowLit, orderByExpr).generateOrderByClause(col_max);
	}

	/**
	 * Sort-key variable names gathered by the order visit.
	 */
	Set<String> m_orderByVars = new HashSet<String> ();
	public Set<String> getOrderByVars()
	{
		return m_orderByVars;
	}

	/**
	 * ExprWalker calls these visit methods for every node of an expression, so a listed function
	 * nested anywhere marks the whole expression unsupported.
	 */
	private static class UnsupportedFilterVisitor extends ExprVisitorBase {
		/**
		 * Expression classes that make a filter untranslatable. They are matched with isInstance,
		 * so subclasses also count.
		 */
		private static final Class<?>[] UNSUPPORTED = new Class<?>[] {
				E_NotExists.class, E_Exists.class, E_Conditional.class,
				E_Cast.class, E_Coalesce.class, E_DateTimeDay.class,
				E_DateTimeHours.class, E_DateTimeMinutes.class,
				E_DateTimeMonth.class, E_DateTimeSeconds.class,
				E_DateTimeTZ.class, E_DateTimeTimezone.class,
				E_DateTimeYear.class, E_FunctionDynamic.class,
				E_IRI.class, E_IsNumeric.class, E_MD5.class,
				E_NotOneOf.class, E_Now.class, E_NumAbs.class,
				E_NumCeiling.class, E_NumFloor.class, E_NumRound.class,
				E_OneOf.class, E_OneOfBase.class, E_Random.class,
				E_SHA1.class, E_SHA224.class, E_SHA256.class, E_SHA384.class,
				E_SHA512.class, E_Scalar.class, E_StrConcat.class,
				E_StrContains.class, E_StrDatatype.class,
				E_StrEncodeForURI.class, E_StrEndsWith.class,
				E_StrLang.class, E_StrLength.class, E_StrLowerCase.class,
				E_StrStartsWith.class, E_StrSubstring.class, E_StrUpperCase.class,
				E_Version.class
			};
		
		/**
		 * Starts true and only ever turns false.
		 */
		private boolean m_supported = true;
		private Expr m_unsupportedExpr = null;
		

		public UnsupportedFilterVisitor() {
		}
		
		public boolean isSupported() {
			return m_supported;
		}
		
		public Expr getUnsupportedExpr() {
			return m_unsupportedExpr;
		}
		
		private void checkSupported(Expr e) {
			// After the first unsupported node, later nodes are skipped, so the recorded
			// expression is the first one the walker found.
			if(!m_supported) {
				return;
			}
			for(Class<?> cl : UNSUPPORTED) {
				// The loop does not stop at a match, but every match records the same node, so the
				// result is the same.
				if(cl.isInstance(e) ) {
					m_unsupportedExpr = e;
					m_supported = false;
				}
			}
		}
		@Override
		public void visit(ExprAggregator eAgg) {
			checkSupported(eAgg);
		}
		
		@Override
		public void visit(ExprFunction0 func) {
			checkSupported(func);
		}
		@Override
		public void visit(ExprFunction1 func) {
			checkSupported(func);
		}
		@Override
		public void visit(ExprFunction2 func) {
			checkSupported(func);
		}
		@Override
		public void visit(ExprFunction3 func) {
			checkSupported(func);
		}
		@Override
		public void visit(ExprFunctionN func) {
			checkSupported(func);
		}
		@Override
		public void visit(ExprFunctionOp funcOp) {
			checkSupported(funcOp);
		}
		@Override
		public void visit(ExprVar nv) {
			// Variables and constants match none of the listed classes; they are passed through
			// only for a uniform check.
			checkSupported(nv);
		}
		@Override
		public void visit(NodeValue nv) {
			checkSupported(nv);
		}
	}
}
