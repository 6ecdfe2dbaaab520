/*
 * Builds the outer Oracle SQL text that wraps the inner query for a SPARQL algebra tree.
 * generateSQL strips the DISTINCT, PROJECT, ORDER and SLICE wrappers from the op, recording what
 * each asks for. It then fixes which variables are projected and which are only NULL placeholders,
 * and gives each bound variable a numbered MDSYS.RDF_VALUE$ alias. generateProjectList, the inner
 * generator, the FROM and WHERE builders and the ORDER BY and rownum text are then appended in
 * that order, so the brackets each step opens are closed later. setQlRewrite must be called before
 * generateSQL for its flag to reach the inner generator.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.OpVisitorBase;
import com.hp.hpl.jena.sparql.algebra.OpWalker;
import com.hp.hpl.jena.sparql.algebra.op.OpConditional;
import com.hp.hpl.jena.sparql.algebra.op.OpDistinct;
import com.hp.hpl.jena.sparql.algebra.op.OpLeftJoin;
import com.hp.hpl.jena.sparql.algebra.op.OpOrder;
import com.hp.hpl.jena.sparql.algebra.op.OpProject;
import com.hp.hpl.jena.sparql.algebra.op.OpSlice;
import com.hp.hpl.jena.sparql.core.Var;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build the Outer SQL query.
 */
public class OuterGenerator {
	static SimpleLog log = SimpleLog.getLog(OuterGenerator.class);

	/** Collection of project variables. */
	private Set<Var> setProjVars = new HashSet<Var>();
	/**
	 * Ordered list of projected variables; its order sets both the alias numbers and the column
	 * order of the generated SELECT.
	 */
	private List<Var> projVars = new ArrayList<Var>();

	/**
	 * Variables that are projected but do not occur in the projected sub-pattern; they are emitted
	 * as NULL columns and get no RDF_VALUE$ alias.
	 */
	private Set<Var> projNullVars = new HashSet<Var>();

	/**
	 * Collection of variable to value alias. Note that project variable does not
	 * always exist.
	 */
	private Map<Var, Integer> varToValue$AliasMap = new HashMap<Var, Integer>();

	/** Collection of where clause of outer part. */
	private List<String> outerWhereClauses = new ArrayList<String>();

	/** Collection of rdf_value$ table's name. */
	private List<String> fromClauses = new ArrayList<String>();

	/** Indicates whether add a distinct keyword. */
	private boolean useDistinct = false;

	/* Global oracle_graph_store object. */
	private OracleGraphBase gos;

	/* Global sparql_executable object. */
	private OracleOpExecutor ooe;

	/* collection of orderby variables */
	private Set<String> m_orderByVars = new HashSet<String>();

	/**
	 * One marker per projected variable telling whether it takes one column or five; it is filled
	 * only while it is still empty, so the first list built decides it.
	 */
	private List<String> m_guide = new ArrayList<String>();

	/**
	 * Pattern variables of the op as given, before any order-by variables are added; the outermost
	 * column lists and getProjVars use this array.
	 */
	private Object[] m_oaOldProjVars;

	/**
	 * Outer generator constructor
	 * 
	 * @param gos
	 * @param ooe
	 */
	public OuterGenerator(OracleGraphBase gos, OracleOpExecutor ooe) {
		this.gos = gos;
		this.ooe = ooe;
	}

	/**
	 * Generate the outer SQL query for the given op.
	 * 
	 * @param op
	 */
	public StringBuilder generateSQL(Op op) {
		log.debug("generateSQL: Op to be translated:", op);

		// The projected set and list both start from the same pattern variables; order-by
		// variables may be appended to them further down.
		m_oaOldProjVars = OracleOpExecutor.convertToVarArray(OracleOpVars.patternVars(op));
		setProjVars = new HashSet();
		for (int pi = 0; pi < m_oaOldProjVars.length; pi++)
			setProjVars.add((Var) m_oaOldProjVars[pi]);

		projVars = new ArrayList();
		for (int pi = 0; pi < m_oaOldProjVars.length; pi++)
			projVars.add((Var) m_oaOldProjVars[pi]);

		OpSlice oSlice = null;
		OpOrder oOrder = null;
		OpToSemMatchVisitor semMatchVisitor = null;

		// distinct/order/project/slice
		while (op instanceof OpDistinct || op instanceof OpOrder || op instanceof OpProject || op instanceof OpSlice) {
			// One pass of the loop checks DISTINCT, PROJECT, ORDER and SLICE in that order, so
			// several nested wrappers in that order are removed in one pass, and the loop repeats
			// for any other nesting.
			if (op instanceof OpDistinct) {
				useDistinct = true;
				op = ((OpDistinct) op).getSubOp();
			}

			if (op instanceof OpProject) {
				// Variables of the sub-pattern under the projection; any current projected
				// variable missing from it can never be bound and is marked as a NULL variable.
				Set setPotentialProjVars = OracleOpVars.patternVars(((OpProject) op).getSubOp());
				// iterate projection vars for nulls AFTER distinct check
				for (Iterator iterator = projVars.iterator(); iterator.hasNext();) {
					Var var = (Var) iterator.next();
					if (!setPotentialProjVars.contains(var))
						projNullVars.add(var);
				}
				op = ((OpProject) op).getSubOp();
			}

			if (op instanceof OpOrder) {
				log.debug("outergenerator: running sem_match visitor ");
				// The visitor is built for the order node itself; both its set of order-by
				// variables and, later, its ORDER BY text are used.
				semMatchVisitor = OpToSemMatchVisitor.createInstance(gos.getModelID(), ooe.getExecutionContext());
				try {
					op.visit(semMatchVisitor);
				} catch (JenaException je) {
					throw je;
				}
				oOrder = (OpOrder) op;
				op = ((OpOrder) op).getSubOp();
				m_orderByVars = semMatchVisitor.getOrderByVars();
				// Order-by variables that are not projected are appended so their value columns
				// exist for sorting; a duplicate is skipped, so no column is emitted twice.
				for (Iterator iterator = m_orderByVars.iterator(); iterator.hasNext();) {
					String var = (String) iterator.next();
					Var orderByVar = Var.alloc(var);
					if (!projVars.contains(orderByVar)) {
						// add to projVars
						log.debug("outergenerator: not in projVars. add it ", orderByVar);

						projVars.add(orderByVar);
						setProjVars.add(orderByVar);
					} else {
						log.debug("outergenerator: already in projVars. skip it ", orderByVar);

					}
				}
			}
			// Only the slice is kept here; its LIMIT and OFFSET are turned into rownum filters
			// after the FROM and WHERE text.
			if (op instanceof OpSlice) {
				oSlice = (OpSlice) op;
				op = ((OpSlice) op).getSubOp();
			}
		}
		// create var 2 value mapping
		int varCount = 0;
		// Aliases are numbered in list order, skipping NULL variables, e.g. projVars [x, y, z]
		// with y NULL gives x to v0 and z to v1.
		for (Var var : projVars) {
			if (!projNullVars.contains(var)) {
				varToValue$AliasMap.put(var, varCount++);
			}
		}

		log.debug("outerGen projvars: " + projVars.toString());
		log.debug("outerGen projNullvars: " + projNullVars.toString());
		StringBuilder sbOuter = new StringBuilder();

		// The project list opens wrapper selects for the slice and the order-by; their brackets
		// are closed by the text appended after the WHERE clause.
		generateProjectList(sbOuter, op, oSlice, oOrder);

		InnerGenerator innerGen = new InnerGenerator(gos, ooe, setProjVars, projNullVars, 1);
		sbOuter.append(" FROM (");
		sbOuter.append(innerGen.generateSQL(op, m_qlRewrite));
		sbOuter.append(") t0 ");

		// Must run after the alias map is built, since its numbering has to match that map.
		generateRDFValueFromClause();

		// Construct FROM clause.
		for (int i = 0; i < fromClauses.size(); i++) {
			sbOuter.append(",").append(fromClauses.get(i));
		}

		generateRDFValueWhereClause(sbOuter, op);

		// add limit clause
		if (oSlice != null) {
			{
				if (log.isDebugEnabled()) {
					log.debug("OuterGenerator: len "
							+ (oSlice.getLength() == Long.MIN_VALUE ? "NO LIMIT" : oSlice.getLength()) + ", start "
							+ oSlice.getStart());
				}
				// The ORDER BY text goes inside the order wrapper's subquery, and the bracket
				// after it closes the FROM ( opened by generateProjectList.
				if (oOrder != null) {
					String orderByClause = semMatchVisitor.generateOrderByClause();
					sbOuter.append(orderByClause).append(")");
				}
				// Closes the subquery that the slice wrapper aliases as inner.
				sbOuter.append(" ) inner ");
				// Oracle add rownum

				String limit = "";
				long len = oSlice.getLength();
				if (len != Long.MIN_VALUE) {
					// The end row is start plus length, e.g. LIMIT 10 OFFSET 5 gives rownum <= 15;
					// a negative start leaves the length as it is.
					if (oSlice.getStart() >= 0)
						len += oSlice.getStart();
					limit = " where rownum <= " + len;
				}

				// Closes the outermost FROM ( opened by the slice wrapper.
				sbOuter.append(limit).append(" ) ");

				// offset
				if (oSlice.getStart() > 0) {
					// The offset filter works on the rownum alias that generateProjectList adds
					// only when the start is positive, e.g. OFFSET 5 keeps rows 6 onward.
					sbOuter.append(" where ").append("\"$RDFROWNUM\"").append(" > ").append(oSlice.getStart());
				}
			}
		}
		// add orderby
		else if (oOrder != null) {
			// Without a slice only the order wrapper is open, so the ORDER BY and its closing
			// bracket end the query.
			String orderByClause = semMatchVisitor.generateOrderByClause();
			sbOuter.append(orderByClause).append(")");
		}

		// When this predicate is set, the finished query, with any slice and ORDER BY text, is
		// wrapped in an outer filter.
		String a2p = ooe.getAP();
		// A blank or all-whitespace predicate adds no wrapper.
		if (a2p != null && a2p.trim().length() > 0) {
			sbOuter = new StringBuilder(" SELECT * FROM (").append(sbOuter).append(") WHERE (").append(a2p)
					.append(" ) ");
		}
		return sbOuter;
	}

	/**
	 * Generate rdf_value$ table list. e.g. MDSYS.RDF_VALUE$ v0
	 */
	private void generateRDFValueFromClause() {
		// Shared counter, so the names match the numbers in varToValue$AliasMap.
		int count = 0;
		if (Parameters.getInstance().isCacheOn()) {
			for (Var var : projVars) {
				// With the cache on, only order-by variables join RDF_VALUE$; the others keep
				// their id column from t0, but the counter still advances so later aliases line
				// up, e.g. non-order x and order-by z give only v1 for z.
				if (!m_orderByVars.contains(var.getName())) {
					// keep the alias numbering in step with varToValue$AliasMap
					if (!projNullVars.contains(var))
						count++;
					continue;
				}
				if (!projNullVars.contains(var))
					fromClauses.add(" MDSYS.RDF_VALUE$ v" + count++);
			}
		} else {
			// With the cache off every bound projected variable gets its own alias, v0 upward.
			for (Var var : projVars) {
				if (!projNullVars.contains(var))
					fromClauses.add(" MDSYS.RDF_VALUE$ v" + count++);
			}
		}
	}

	/**
	 * Generate column for project list
	 * 
	 * @param sbOuter
	 * @param op
	 */
	private void generateProjectList(StringBuilder sbOuter, Op op, OpSlice oSlice, OpOrder oOrder) {
		// generate wrapper
		if (oSlice != null) {
			// Outer select of the slice wrapper; getVarsWithoutDecode fills m_guide first, so the
			// later fillGuide checks find it non-empty.
			sbOuter.append(" SELECT ").append(getVarsWithoutDecode() + " FROM ( ");
			sbOuter.append(" SELECT ");

			// The row number column is only needed when an offset filter will be applied to it.
			if (oSlice.getStart() > 0) {
				// offset
				sbOuter.append(" rownum as ").append("\"$RDFROWNUM\"").append(", ");
			}
			sbOuter.append(" inner.* from ( ");
		}
		// generate wrapper for good order by
		boolean orderby_from_subquery = true;
		boolean firstVar = true;
		if (orderby_from_subquery && (oOrder != null)) {
			// This wrapper lists only the original pattern variables, so order-by variables added
			// just for sorting are dropped from the result.
			boolean fillGuide = (m_guide.size() == 0);
			sbOuter.append(" SELECT ");
			for (int i = 0; i < m_oaOldProjVars.length; i++) {
				Var pVar = (Var) m_oaOldProjVars[i];
				if (i > 0)
					sbOuter.append(",");
				String varName = pVar.getName();
				// With the cache on, a variable not used for ordering is passed through as its
				// single column; otherwise its five columns are listed.
				if (Parameters.getInstance().isCacheOn() && !m_orderByVars.contains(varName)) {
					sbOuter.append(" ").append(varName).append(" ");
					if (fillGuide)
						m_guide.add(OracleSemQueryPlan.CONST_ONE_COL);
				} else {
					sbOuter.append("  ").append(varName).append("$RDFVTYP, ");
					sbOuter.append(" ").append(varName).append("$RDFLTYP, ");
					sbOuter.append(" ").append(varName).append("$RDFLANG, ");
					sbOuter.append(" ").append(varName).append("$RDFCLOB, ");
					sbOuter.append(" ").append(varName).append(" ");
					if (fillGuide)
						m_guide.add(OracleSemQueryPlan.CONST_FIVE_COL);
				}
			}
			sbOuter.append(" FROM ( ");
		}

		// The hint comment and optional query id go straight after the innermost SELECT keyword.
		String sKeyWord = " SELECT /*+ " + buildHint() + " */ ";

		if (ooe.getQID() > 0 && Parameters.getInstance().addQID()) {
			String queryID = " /* ORASEM_QID_" + ooe.getQID() + " */ ";
			sKeyWord += queryID;
		}

		sKeyWord += (this.useDistinct ? "DISTINCT " : "");
		sbOuter.append(sKeyWord);

		if (projVars != null && !projVars.isEmpty()) {
			// Captured once before the loop, so the guide is filled here only when no wrapper
			// filled it.
			boolean fillGuide = (m_guide.size() == 0);
			for (Var var : projVars) {
				if (firstVar)
					firstVar = false;
				else
					sbOuter.append(", \n");

				String varname = OracleSemQueryPlan.formatVar(var).substring(1);
				// A NULL variable yields one NULL column, or five when the cache is off or it is
				// an order-by variable, matching the column count used elsewhere.
				if (projNullVars.contains(var)) {
					if (Parameters.getInstance().isCacheOn() && !m_orderByVars.contains(var.getName())) {
						if (fillGuide)
							m_guide.add(OracleSemQueryPlan.CONST_ONE_COL);
						sbOuter.append(" NULL AS ").append(varname).append(" ");
					} else {
						if (fillGuide)
							m_guide.add(OracleSemQueryPlan.CONST_FIVE_COL);
						sbOuter.append(" NULL as ").append(varname).append("$RDFVTYP, ");
						sbOuter.append(" NULL as ").append(varname).append("$RDFLTYP, ");
						sbOuter.append(" NULL as ").append(varname).append("$RDFLANG, ");
						sbOuter.append(" NULL as ").append(varname).append("$RDFCLOB, ");
						sbOuter.append(" NULL as ").append(varname).append(" ");
					}
				} else {
					// Only non-NULL variables reach here, and each of them was given an alias in
					// generateSQL.
					int value_alias_i = varToValue$AliasMap.get(var);
					if (Parameters.getInstance().isCacheOn() && !m_orderByVars.contains(varname)) {
						sbOuter.append(" ").append(varname).append(" ");
						if (fillGuide)
							m_guide.add(OracleSemQueryPlan.CONST_ONE_COL);
					} else {

						if (fillGuide)
							m_guide.add(OracleSemQueryPlan.CONST_FIVE_COL);

						// VALUE_TYPE maps to the type column: 'UR' gives URI, 'BN' gives BLN, NULL
						// stays NULL and any other value gives LIT.
						sbOuter.append(" ( CASE WHEN v").append(value_alias_i)
								.append(".VALUE_TYPE = 'UR' THEN 'URI' ");
						sbOuter.append("  WHEN v").append(value_alias_i).append(".VALUE_TYPE = 'BN' THEN 'BLN' ");
						sbOuter.append("  WHEN v").append(value_alias_i).append(".VALUE_TYPE IS NULL THEN NULL ");
						sbOuter.append("  ELSE 'LIT' END ) ").append(varname).append("$RDFVTYP, ");
						sbOuter.append("v").append(value_alias_i).append(".literal_type ").append(varname)
								.append("$RDFLTYP, ");
						sbOuter.append("v").append(value_alias_i).append(".language_type ").append(varname)
								.append("$RDFLANG, ");

						// make clob to null
						if (this.useDistinct || this.ooe.getUseHint() || this.ooe.getSkipClob()
								|| Parameters.getInstance().isSkipClob()) {
							// Under DISTINCT, a hint, or either skip-clob setting, the long value
							// column is replaced by NULL.
							sbOuter.append("null as ").append(varname).append("$RDFCLOB, ");
						} else {
							sbOuter.append("v").append(value_alias_i).append(".long_value ").append(varname)
									.append("$RDFCLOB, ");
						}

						// For blank nodes the text after the first 'm' found from position 4 of
						// value_name is prefixed with '_:'; other values return value_name
						// unchanged.
						sbOuter.append("  decode(").append("v").append(value_alias_i).append(".VALUE_TYPE, 'BN',");
						sbOuter.append("('_:'||substr(").append("v").append(value_alias_i).append(".value_name, ");
						sbOuter.append("instr(").append("v").append(value_alias_i).append(".value_name,'m',4)+1)), ");
						sbOuter.append("v").append(value_alias_i).append(".value_name)  ");
						sbOuter.append(" ").append(varname).append("  ");
					}
				}
			}
		} else {
			// With no projected variables a constant column keeps the SELECT list valid.
			sbOuter.append(" 1 ");
		}
	}

	/**
	 * Generate all project variable's list. No decoding
	 */
	private String getVarsWithoutDecode() {
		// Column list for the outermost slice select, which reads the already decoded columns of
		// the subquery; unlike the other lists it adds to m_guide on every call.
		StringBuffer select = new StringBuffer();
		boolean firstVar = true;
		for (int i = 0; i < m_oaOldProjVars.length; i++) {
			Var pVar = (Var) m_oaOldProjVars[i];

			if (firstVar)
				firstVar = false;
			else
				select.append(", \n");

			String varname = OracleSemQueryPlan.formatVar(pVar).substring(1);
			if (Parameters.getInstance().isCacheOn() && !m_orderByVars.contains(pVar.getName())) {
				select.append(" ").append(varname).append(" ");
				m_guide.add(OracleSemQueryPlan.CONST_ONE_COL);
			} else {
				m_guide.add(OracleSemQueryPlan.CONST_FIVE_COL);
				// Same conditions as in generateProjectList, so the CLOB column is NULL at both
				// levels.
				if (this.useDistinct || this.ooe.getUseHint() || this.ooe.getSkipClob()
						|| Parameters.getInstance().isSkipClob()) {
					// do not get clob, return null instead.
					select.append(" ").append(varname).append("$RDFVTYP,").append(varname).append("$RDFLTYP,")
							.append(varname).append("$RDFLANG, NULL AS ").append(varname).append("$RDFCLOB,")
							.append(varname).append(" ");
				} else {
					select.append(" ").append(varname).append("$RDFVTYP,").append(varname).append("$RDFLTYP,")
							.append(varname).append("$RDFLANG,").append(varname).append("$RDFCLOB,").append(varname)
							.append(" ");
				}
			}
		}
		return select.toString();
	}

	/**
	 * Build up a query hint. Variables in the hint are replaced by their
	 * rdf_value$ aliases.
	 */
	private String buildHint() {
		StringBuilder sbHint = new StringBuilder();
		String hint = "";

		// The hint comes from the ORACLE_SEM_HT_NS entry of the general hint map; an empty map or
		// missing entry means no user hint.
		if (!this.ooe.getGeneralHint().isEmpty()) {
			hint = this.ooe.getGeneralHint().get("ORACLE_SEM_HT_NS");
			log.debug("buildHint: top level ", hint);
		}
		if (hint != null) {

			hint = hint.trim();
			if (hint.length() > 0) {
				// Each ?name token is replaced by its RDF_VALUE$ alias, e.g. with x as v0 and y as
				// v1, USE_NL(?x ?y) becomes USE_NL(v0 v1).
				Pattern p = Pattern.compile("\\?[\\w]+");
				Matcher m = p.matcher(hint);
				boolean find = false;
				while (m.find()) {
					String keyVar = m.group();
					if (log.isDebugEnabled()) {
						log.debug("found the text \"" + m.group() + "\" " + "starting at " + "index " + m.start()
								+ "  and ending at index " + m.end());
						log.debug("variable found:" + keyVar.substring(1));
					}
					find = true;
					hint = hint.replace(keyVar, "v"
							+ varToValue$AliasMap.get(Var.alloc(keyVar.substring(1))));
				}

				if (!find) {
					log.debug("No match found.%n");
				}
			}
		}

		if (hint != null) {
			if (hint.trim().length() > 0)
				sbHint.append(" ").append(hint).append(" ");
		}
		// These two options are appended whether or not a user hint exists.
		if (this.ooe.getUseResultCache()) {
			sbHint.append(" RESULT_CACHE ");
		}
		// t0 is the alias of the inner query, so this hint starts the join order there.
		if (this.ooe.getUseOrdered())
			sbHint.append(" LEADING(t0) ");
		return sbHint.toString();
	}

	/**
	 * Check whether a graph pattern has OPTIONAL
	 */
	private static class CheckOptionalVisitor extends OpVisitorBase {
		/**
		 * Set by any left join or conditional node the walker reaches and never cleared.
		 */
		boolean hasOptional = false;

		/**
		 * Implement of a left join visitor.
		 */
		public void visit(OpLeftJoin op) {
			log.debug(" has OPTIONAL, don't use outer join with values");
			hasOptional = true;
		}

		/**
		 * added for conditional check as well
		 */
		public void visit(OpConditional opCond) {
			log.debug(" has OPTIONAL, don't use outer join with values");
			hasOptional = true;
		}
	}

	/**
	 * Generate where clause joining each rdf_value$ alias with t0. The join is an
	 * outer join when the pattern has an OPTIONAL.
	 * 
	 * @param sbOuter
	 * @param op
	 */
	private void generateRDFValueWhereClause(StringBuilder sbOuter, Op op) {
		// The whole remaining pattern is walked, so an OPTIONAL at any depth makes every
		// RDF_VALUE$ join an outer join.
		CheckOptionalVisitor optVisitor = new CheckOptionalVisitor();
		OpWalker.walk(op, optVisitor);
		for (Var var : projVars) {
			// The same test as the FROM builder, so a condition is added only for aliases that
			// appear in the FROM list.
			if (!projNullVars.contains(var)
					&& !(Parameters.getInstance().isCacheOn() && !m_orderByVars.contains(var.getName()))) {
				StringBuilder sb = new StringBuilder();
				// Each condition matches the alias's value_id to the variable's id column in t0;
				// (+) is Oracle's outer-join mark, keeping rows whose variable is unbound.
				sb.append(" v").append(varToValue$AliasMap.get(var)).append(".value_id")
						.append(optVisitor.hasOptional ? "(+)" : "").append(" = ").append("t0.")
						.append(OracleSemQueryPlan.formatVar(var).substring(1));
				outerWhereClauses.add(sb.toString());
			}
		}

		// The first condition opens the WHERE clause and the rest are joined by AND; with none, no
		// WHERE is written.
		for (int i = 0; i < outerWhereClauses.size(); i++) {
			if (i == 0)
				sbOuter.append(" \n WHERE ");
			else
				sbOuter.append(" \n AND ");
			sbOuter.append(outerWhereClauses.get(i));
		}
	}

	/**
	 * Pattern variables of the op given to the last generateSQL call; null before any call.
	 */
	public Object[] getProjVars() {
		return m_oaOldProjVars;
	}

	public Set<String> getOrderByVars() {
		return m_orderByVars;
	}

	/**
	 * Column-width markers, one per variable, in the order the columns are emitted.
	 */
	public List<String> getGuide() {
		return m_guide;
	}

	/**
	 * Passed to InnerGenerator.generateSQL as the ql-rewrite flag.
	 */
	boolean m_qlRewrite = false;

	/**
	 * indicate if the query generated is for ql-rewrite
	 * 
	 * @param qlRewrite
	 */
	public void setQlRewrite(boolean qlRewrite) {
		m_qlRewrite = qlRewrite;
	}
}
