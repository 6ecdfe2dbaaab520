/*
 * Runs one stage of a SPARQL algebra operator against Oracle semantic data for each incoming
 * binding. nextStage substitutes the binding into the operator and may rename variables. It then
 * walks the operator again with a new OpToSemMatchVisitor and builds a three-level SQL statement.
 * That statement wraps either SPARQL-to-SQL text, cached under a digest, or a
 * table(sem_match(...)) call. buildSemMatchQueryPrefix and setGuidAndOuterSelProj fill several
 * StringBuilders in step for each variable, and these become the select lists, group-by list and
 * column guide. Slices become rownum filters, and failures either fall back to plain Jena
 * execution or become JenaException.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.ARQConstants;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.op.OpSlice;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.sparql.engine.QueryIterator;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterCommonParent;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterRepeatApply;
import com.hp.hpl.jena.sparql.engine.main.QC;
import com.hp.hpl.jena.sparql.expr.ExprFunction;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueString;
import com.hp.hpl.jena.sparql.graph.NodeTransformLib;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * The parent QueryIterRepeatApply calls nextStage once for each binding from the input iterator
 * and chains the iterators it returns. The fields are set only in the constructor and are then
 * read by nextStage and its helpers.
 */
public class OracleRepeatApply extends QueryIterRepeatApply {
	static SimpleLog m_log = SimpleLog.getLog(OracleRepeatApply.class);
	
	/**
	 * Each extension namespace is accepted in two spellings, and every IRI check below tests both
	 * constants. A user-defined function is named by this prefix followed by its SQL function
	 * name.
	 */
	public static final String JENA_ADAPTOR_EXT_FUNC_USER_DEF = "http://oracle.com/semtech/jena-adaptor/ext/user-def-function#";
	public static final String JENA_ADAPTER_EXT_FUNC_USER_DEF = "http://oracle.com/semtech/jena-adapter/ext/user-def-function#";

	public static final String JENA_ADAPTOR_EXT_FUNC_UPPER_LITERAL = "http://oracle.com/semtech/jena-adaptor/ext/function#upper-literal";
	public static final String JENA_ADAPTER_EXT_FUNC_UPPER_LITERAL = "http://oracle.com/semtech/jena-adapter/ext/function#upper-literal";

	public static final String JENA_ADAPTOR_EXT_FUNC_LOWER_LITERAL = "http://oracle.com/semtech/jena-adaptor/ext/function#lower-literal";
	public static final String JENA_ADAPTER_EXT_FUNC_LOWER_LITERAL = "http://oracle.com/semtech/jena-adapter/ext/function#lower-literal";

	public static final String JENA_ADAPTOR_EXT_FUNC_BUILD_URI_FOR_ID = "http://oracle.com/semtech/jena-adaptor/ext/function#build-uri-for-id";
	public static final String JENA_ADAPTER_EXT_FUNC_BUILD_URI_FOR_ID = "http://oracle.com/semtech/jena-adapter/ext/function#build-uri-for-id";

	public static final String JENA_ADAPTOR_EXT_FUNC_DUMMY = "http://oracle.com/semtech/jena-adaptor/ext/function#dummy";
	public static final String JENA_ADAPTER_EXT_FUNC_DUMMY = "http://oracle.com/semtech/jena-adapter/ext/function#dummy";
	
	public static final String JENA_ADAPTOR_EXT_FUNC_LITERAL_STRLEN = "http://oracle.com/semtech/jena-adaptor/ext/function#literal-strlen";
	public static final String JENA_ADAPTER_EXT_FUNC_LITERAL_STRLEN = "http://oracle.com/semtech/jena-adapter/ext/function#literal-strlen";
	
	public static final String JENA_ADAPTOR_EXT_FUNC_CONCAT_TWOLITERALS = "http://oracle.com/semtech/jena-adaptor/ext/function#concat-literals";
	public static final String JENA_ADAPTER_EXT_FUNC_CONCAT_TWOLITERALS = "http://oracle.com/semtech/jena-adapter/ext/function#concat-literals";
	
	
	public static final String JENA_ADAPTOR_EXT_FUNC_SCORE = "http://oracle.com/semtech/jena-adaptor/ext/function#score";
	public static final String JENA_ADAPTER_EXT_FUNC_SCORE = "http://oracle.com/semtech/jena-adapter/ext/function#score";
	
	/**
	 * One-argument extension function IRIs, both spellings of each, filled once when the class
	 * loads.
	 */
	static HashSet<String> m_hsSupportedOneArgExtFunc = null;
	static {
		m_hsSupportedOneArgExtFunc = new HashSet<String>();
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTOR_EXT_FUNC_UPPER_LITERAL);
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTER_EXT_FUNC_UPPER_LITERAL);
		
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTOR_EXT_FUNC_LOWER_LITERAL);
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTER_EXT_FUNC_LOWER_LITERAL);
		
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTOR_EXT_FUNC_BUILD_URI_FOR_ID);
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTER_EXT_FUNC_BUILD_URI_FOR_ID);
		
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTOR_EXT_FUNC_DUMMY);
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTER_EXT_FUNC_DUMMY);
		
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTOR_EXT_FUNC_LITERAL_STRLEN);
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTER_EXT_FUNC_LITERAL_STRLEN);
		
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTOR_EXT_FUNC_SCORE);
		m_hsSupportedOneArgExtFunc.add(JENA_ADAPTER_EXT_FUNC_SCORE);
	}

	
	/**
	 * Two-argument extension function IRIs, filled once when the class loads; only the
	 * concatenation function is listed.
	 */
	static HashSet<String> m_hsSupportedTwoArgExtFunc = null;
	static {
		m_hsSupportedTwoArgExtFunc = new HashSet<String>();
		m_hsSupportedTwoArgExtFunc.add(JENA_ADAPTOR_EXT_FUNC_CONCAT_TWOLITERALS);
		m_hsSupportedTwoArgExtFunc.add(JENA_ADAPTER_EXT_FUNC_CONCAT_TWOLITERALS);
	}
	
	/**
	 * The operator evaluated for each binding; nextStage works on the substituted result and never
	 * assigns this field.
	 */
	Op m_op = null;
	OracleGraphBase m_gos = null;
	OpToSemMatchVisitor m_opVisitor = null;
	OracleOpExecutor m_ooe = null;
	ExecutionContext m_ec = null;

	/**
	 * Sentinel returned by getPredicate when a pattern can match nothing. nextStage compares
	 * results to it with equals, so the same constant must be used on both sides.
	 */
	private static String NO_MATCH_PATTERN =" 1=2 ";
	// if any variable in select phrase is not
	// in any triple pattern, append the variable's name
	// in select phrase and we generate "NULL as %name"
	private static final String SELECT_VAR_NOT_IN_TRIPLE_PATTERS = "Y";

	/**
	 * Read once from Parameters when the class loads; findAndReplace inserts it after each matched
	 * view name when enrich views are on.
	 */
	private static final String ADD_PREDICATE = Parameters.getInstance()
			.getEnrichViewWith();

	// nonquoted Oracle identifier, optionally qualified (e.g. schema.func)
	private static final Pattern SQL_FUNCTION_NAME = Pattern
			.compile("[\\p{L}][\\p{L}\\p{N}_$#]*(\\.[\\p{L}][\\p{L}\\p{N}_$#]*)*");

	/**
	 * Checks a user-defined function name before it is spliced into SQL text. It must start with a
	 * letter, continue with letters, digits, _, $ or #, and may have dot-separated parts. For
	 * example "myschema.f1" is returned unchanged, while "f(1)" or null throws JenaException.
	 */
	private static String checkFunctionName(String szName_p) {
		if ((null == szName_p) || !SQL_FUNCTION_NAME.matcher(szName_p).matches()) {
			throw new JenaException("Invalid user defined function name: "
					+ szName_p);
		}
		return szName_p;
	}


	/**
	 * All collaborators come from the caller. The context goes both to the parent and to m_ec,
	 * which nextStage uses for new visitors and iterators.
	 */
	public OracleRepeatApply(QueryIterator input, Op op,
			ExecutionContext context, OpToSemMatchVisitor opVisitor,
			OracleGraphBase gos, OracleOpExecutor ooe) {
		super(input, context);
		m_op = op;
		m_gos = gos;
		m_opVisitor = opVisitor;
		m_ooe = ooe;
		m_ec = context;
	}

	/**
	 * Returns the result_cache hint unless skipCache_p is true. nextStage always passes true for
	 * the inner select, so only the outermost select can carry the hint.
	 */
	String generateResultCacheHint(boolean skipCache_p) {

		if (skipCache_p)
			return "";
		else
			return " /*+ result_cache */ ";

	}

	/**
	 * Pulls an equality predicate on col_p out of translated SQL for the conjunctive short-cut
	 * test. An "col IN (SELECT NULL FROM" occurrence returns NO_MATCH_PATTERN. Otherwise it tries
	 * "col = 1" up to "col = 9" in that order and takes the first hit, up to the next space or an
	 * earlier ')'. For example, "T0.P_VALUE_ID = 4711 AND" yields "T0.P_VALUE_ID = 4711". With no
	 * hit the neutral " 1=1 " is returned.
	 */
	String getPredicate(String szqry_p, String col_p) {

		String szMatch = " 1=1 ";
		// check if pattern might not match
		if (szqry_p.indexOf(col_p + " IN (SELECT NULL FROM") >= 0) {

			m_log.debug("getPredicate: this pattern does not match anything");
			return NO_MATCH_PATTERN;
		}
		String szkey = col_p + " = ";
		// A single leading digit is appended, so only numeric values are matched. The loop stops
		// at the first digit found, not at the earliest position in the text.
		for (int ii = 1; ii <= 9; ii++) {
			String szCand = szkey + Integer.toString(ii);
			m_log.debug("getPredicate: search with key ", szCand);
			int jj = szqry_p.indexOf(szCand);
			if (jj < 0) {
				continue;
			} else {
				m_log.debug("getPredicate: found with key ", szCand);
			}
			// The value ends at the next space, or at a ')' that comes before it, so "= 42) AND"
			// gives "= 42".
			int kk = szqry_p.indexOf(" ", jj + szCand.length());
			if (kk > 0) {

				int mm = szqry_p.indexOf(")", jj + szCand.length());
				if ((mm > 0) && (mm < kk)) {
					kk = mm;
				}
			}
			szMatch = szCand + szqry_p.substring(jj + szCand.length(), kk);
			m_log.debug("getPredicate: predicate ", szMatch);
			break;
		}
		return szMatch;
	}

	/**
	 * Turns a comma-separated projection into upper-case, space-separated tokens with a trailing
	 * space, so callers can test membership with indexOf(name + " "). For example "x$RDFVID,y"
	 * becomes "X$RDFVID Y ".
	 */
	private String getProjColInSpaceSeparated(StringBuilder topbuf_p) {

		// comma may not be adequate. e.g. "select ('a', ?x ) as ?y"
		return topbuf_p.toString().toUpperCase().replace(',', ' ')
				+ " ";
	}

	/**
	 * Returns null for null or blank input; otherwise returns the trimmed text without one leading
	 * comma, if present.
	 */
	private String trimLeadingComma(String orig_p) {

		if ((null == orig_p) || (orig_p.trim().length() == 0))
			return null;

		String szTemp = orig_p.trim();
		if (szTemp.charAt(0) == ',') {
			return szTemp.substring(1);
		} else {
			return szTemp;
		}

	}

	/**
	 * Builds and runs the SQL for one outer binding. The steps are: substitute the binding,
	 * optionally rename, visit again, build projections, wrap the translated or sem_match query in
	 * outer selects with optional rownum slicing, then execute. The iterator it returns joins each
	 * row with arg0 through QueryIterCommonParent, except for the conjunctive short cuts and the
	 * Jena fallback.
	 */
	@Override
	protected QueryIterator nextStage(Binding arg0) {

		/*
		 * START construct the relevant sparql query
		 */
		Op opELike = null;
		Op opExpr = null;
		// An empty binding needs no substitution, so the template operator is used as it is.
		if (arg0.size() == 0) {
			opELike = m_op;
		} else {
			opELike = QC.substitute(m_op, arg0);
		}
		if (m_log.isDebugEnabled()) {
			m_log.debug("nextStage:  outerBinding is ", arg0.toString() + " , size = "
					+ arg0.size());
			m_log.debug(
					"nextStage: op (after substitute if needed) is ",
					opELike.toString());
		}
		// Variables are collected before renaming; this set later becomes the variable array given
		// to OracleLeanQueryIter.
		Set<Var> szAllVars = OracleOpVars.patternVars(opELike);

		/* rename variables that clash with reserved keywords */
		ReservedKeywordHandler keywordhandler = new ReservedKeywordHandler();

		// When renaming is disabled, opExpr stays null and opFinal falls back to the substituted
		// operator below.
		if (m_ooe.getDisableVarRename()) {
			m_log.debug("nextStage: skip renaming ");
		} else {
			m_log.debug("nextStage: start renaming ");
			opExpr = NodeTransformLib.transform(
					OracleVarRenameTransform.getInstance(keywordhandler), opELike);
			m_log.debug("nextStage: done  renaming ");
		}

		Op opFinal = null;
		if (opExpr != null) {
			opFinal = opExpr;
		} else {
			opFinal = opELike;
		}

		/*
		 * need to revisit visitor because some of the variables substituted by
		 * previous operators may be populated to a triple pattern. need to
		 * rebuild the related structures in that case.
		 */
		m_log.debug("nextStage: has to revisit ");

		//revisit op to rebuild related structure
		OpToSemMatchVisitor opVisitorNew = null;
		opVisitorNew = OpToSemMatchVisitor.createInstance(m_gos.getModelID(),
				m_ec);

		// If the visitor's failure has an IllegalQueryPatternException as its cause, the pattern
		// cannot match. The stage then returns an empty iterator, still joined with arg0, without
		// querying the database. Any other JenaException propagates unchanged.
		try {
			opFinal.visit(opVisitorNew);
		} catch (JenaException je) {
			if ((je.getCause() instanceof IllegalQueryPatternException) == true) {
				m_log.debug("nextStage: illegal triple pattern. empty iterator.");
				OracleSemIterator oraIter = new OracleSemIterator(null);
				if (m_log.isDebugEnabled()) {
					oraIter.setQueryMarker("QueryMarker=empty_query_for_short_cut");
				}
				OracleLeanQueryIter oracleQueryIter = new OracleLeanQueryIter(
						m_ec, oraIter, null);

				return new QueryIterCommonParent(oracleQueryIter, arg0,
						getExecContext());
			} else {
				throw je;
			}
		}
		OpToSemMatchVisitor opVisitor = opVisitorNew; // use the revisited visitor

		int iSellen = 1; // comma is there
		boolean bUseResultCache = m_ooe.getUseResultCache();
		boolean bSkipResultCache = !bUseResultCache;

		// outer projection, e.g., "A$RDFVTYP,A$RDFLTYP,A$RDFLANG,A$RDFCLOB,A"
		StringBuilder topBuffer = new StringBuilder();
		StringBuilder outerBuffer = new StringBuilder();
		StringBuilder countBuffer = new StringBuilder();
		StringBuilder groupByCols = new StringBuilder();	
		StringBuilder bNoGroupBy = new StringBuilder();
		List<String> bindParams = new ArrayList<String>();

		
		// Returns the inner select list. As side effects, topBuffer gets the outermost column
		// names, outerBuffer the columns the translated query must expose, and countBuffer the
		// count-only list. groupByCols gets the group-by columns, bNoGroupBy a marker, and
		// bindParams one value per '?' placeholder in user-function calls, in order.
		String str_select = buildSemMatchQueryPrefix(opFinal, opVisitor, topBuffer,
				outerBuffer, opVisitor.getVarsThatCanBeLiterals(),
				bindParams, countBuffer, groupByCols, bNoGroupBy);
		/*
		 * END construct the relevant sparql query
		 */

		// construct the final sql query.

		/*
		 * for order by case, post-convert to group by version if always
		 * distinct.
		 */
		boolean bDistinctConverted = false;
		// The statement nests three selects. The outermost picks the final columns or counts and
		// may carry the cache hint. The middle one may add rownum, and the innermost applies
		// str_select to the translated query or to sem_match. An empty column list becomes "null"
		// so the SQL still parses.
		StringBuilder szFinalSql = new StringBuilder();
		// In count-only mode the outer select uses countBuffer, where each variable's value column
		// is count(1).
		if (m_ooe.getCountOnly()) {
			if ((countBuffer.toString().trim().length() == 0)) {
				szFinalSql.append("select ")
						.append(generateResultCacheHint(bSkipResultCache))
						.append(" null ").append(" from ( ");
			} else {
				szFinalSql.append("select ")
						.append(generateResultCacheHint(bSkipResultCache))
						.append(countBuffer.toString()).append(" from ( ");
			}
		} else {
			if (topBuffer.toString().trim().length() == 0) {
				szFinalSql.append("select ")
						.append(generateResultCacheHint(bSkipResultCache))
						.append(" null ").append(" from ( ");
			} else {
				szFinalSql.append("select ")
						.append(generateResultCacheHint(bSkipResultCache))
						.append(topBuffer.toString()).append(" from ( ");
			}
		}

		String szZVarApp = null;
		// szVarsInProj lists, upper-cased and separated by spaces, every column the translated
		// query must produce; getPJ adds more names when it is set.
		String szVarsInProj = getProjColInSpaceSeparated(outerBuffer);
		// now we are done with outerBuffer and topBuffer
		if(m_ooe.getPJ() != null){
			szVarsInProj += (" " + m_ooe.getPJ().toUpperCase() + " "); 
		} else {
			szVarsInProj += " "; 
		}

		// Because this is true, the distinct keyword at the inner select is not emitted; distinct
		// queries get the group by appended further down instead.
		bDistinctConverted = true;
		
		// the inner query continues the outer select built above
		StringBuilder orasemSparql = szFinalSql;
		// the inner select carries no result cache hint
		orasemSparql.append("select ").append(generateResultCacheHint(true));
		
		// Parameter-driven hooks: one adds a column name meant to make the SQL fail, the other
		// tags the statement with the query ID inside a comment.
		if (Parameters.getInstance().injectErr() == true) {
			orasemSparql.append(" , ERR_INJECTED_ON_PURPOSE ");
		}
		if (Parameters.getInstance().addQID() == true) {
			orasemSparql.append(" /* ORASEM_QID_").append(m_ooe.getQID()).append( " */ ");
		}
		
		// With a positive offset, the middle select exposes rownum as "$RDFROWNUM" so the final
		// where clause can drop the first start rows. The trailing comma is needed because inner.*
		// follows.
		if((opFinal instanceof OpSlice) && ((OpSlice)opFinal).getStart() > 0) {
			orasemSparql.append(" rownum as \"$RDFROWNUM\", ");
		} 
		orasemSparql.append(" inner.* from ( select \n");

		if ((opVisitor.hasDistinct()) && (false == bDistinctConverted)) {
			
			orasemSparql.append(" distinct ");	
		}	
		
		if (str_select.trim().length() == 0) {
			orasemSparql.append(" null ");
		} else {
			orasemSparql.append(str_select);
			
		}

		//not sure why visitor also generate braces
		String szSPARQL = "{ " + opVisitor.getSPARQLString().toString() + " } ";

		// Graph scoping. A DatasetGraphOracleSem dataset turns the query's FROM and FROM NAMED
		// lists into a select prefix. Otherwise, an active OracleNamedGraph with a node wraps the
		// pattern in GRAPH, and one with a null node sets strict default mode on the executor.
		DatasetGraph ds = getExecContext().getDataset();
		String szSelectPortionForNamedGraph = null;
		
		if ((ds != null) && ds instanceof DatasetGraphOracleSem) {
			// the dataset itself is not used here, only its type is checked
			m_log.debug("nextStage: active graph is DatasetGraphOracleSem");
			szSelectPortionForNamedGraph = processDefaultAndNamedGraphs(szVarsInProj);
		} else if (getExecContext().getActiveGraph() instanceof OracleNamedGraph) {
			OracleNamedGraph namedGraph = (OracleNamedGraph) getExecContext()
					.getActiveGraph();
			m_log.debug("nextStage: not in DatasetGraphOracleSem, however active graph is OracleNamedGraph");
			if (namedGraph.getGraphNode() == null) {
				m_log.debug("nextStage: this OracleNamedGraph has a null node");
				m_ooe.setStrictDefault(true);
			} else {
				m_log.debug("nextStage: this OracleNamedGraph has a non-null node");
				szSPARQL = ((new StringBuilder()).append("{ GRAPH ")
						.append(OracleSemQueryPlan.formatNode(
								namedGraph.getGraphNode(), 0)).append(" ")
						.append(szSPARQL).append(" } ")).toString();
			}
		}

		m_log.debug("nextStage: S2SQP replace \'\' with \' ");
		// Doubled single quotes are collapsed only for the translation path. The sem_match path
		// later embeds szSPARQL, which keeps them, inside a quoted SQL literal.
		String altSPARQL = szSPARQL.replace("\'\'", "\'");
		// The translator receives every projected name plus one $RDFVID column for each base
		// variable.
		String szVarsWithVID = addRDFVIDProjection(szVarsInProj);
		if (m_log.isDebugEnabled()) {
			m_log.debug("nextStage: S2SPV [", (new StringBuilder())
					.append(szVarsWithVID).append("]").toString());
			m_log.debug("nextStage: S2SQP ", altSPARQL);
		}

		orasemSparql.append("\n from ");
			
		boolean bS2SHintOkay = false;
		boolean bS2SHintNoAttachment = false;
		

		// No attachment, or one with nothing attached, is one of the conditions for the
		// conjunctive short-cut test further down.
		Attachment attachment = m_gos.getAttachment();
		if ( (attachment == null) ||
				((attachment != null) && (!attachment.hasAnyAttachment()))) {
			bS2SHintNoAttachment = true;
		}
		
		// Translation path: SPARQL is translated to SQL and embedded as a subquery. Any
		// SQLException inside this block leaves bS2SHintOkay false, so the sem_match path below is
		// used instead.
		if (m_ooe.getUseS2S() == true) {
			try {
				if (m_log.isDebugEnabled())
					m_log.debug("nextStage: try s2s: projection = ",
						szVarsWithVID);

				OracleConnection oc = m_gos.getOracle().getConnection();
				if (m_log.isDebugEnabled())
					m_log.debug("nextStage: entailment name ",
						m_gos.getOracleModelBase().getEntailmentName());
				// The mode defaults to COMPLETE; attachment query options can relax it, and
				// INVALID takes precedence over INCOMPLETE.
				String szMode = "COMPLETE";
				Attachment at = m_gos.getAttachment();
				if (null != at) {
					QueryOptions queryoptions = at.getQueryOptions();
					if (null != queryoptions) {
						if (queryoptions.allowQueryInvalid()) {
							szMode = "INVALID";
						} else if (queryoptions.allowQueryIncomplete()) {
							szMode = "INCOMPLETE";
						}
					}
				}

				// For a virtual model, the view name is quoted and upper-cased. The SEMU_ form is
				// chosen only when duplicates are not allowed and the attachment lists at least
				// one model; otherwise SEMV_ is used.
				boolean bVM = m_gos.hasVirtualModel();
				String szVMTable = null;
				if (bVM) {
					String szVMName = m_gos.getVMName();
					boolean bW = true;
					Attachment attForVM = m_gos.getAttachment();
					if ((null != attForVM)
							&& (attForVM.getModels().length > 0)) {
						bW = false;
					}

					if ((false == m_ooe.getAllowdup()) && (false == bW)) {
						szVMTable = "\"MDSYS\".\"SEMU_"
								+ szVMName.toUpperCase() + "\"";
					} else {
						szVMTable = (new StringBuilder())
								.append("\"MDSYS\".\"SEMV_")
								.append(szVMName.toUpperCase()).append("\"")
								.toString();
					}
				}//bVM

				OracleQueryCache globalQC = OracleQueryCache.getGlobalInstance();
				String szTranslated = null;
				m_gos.flushAdd();
				m_gos.flushDelete();
				m_log.debug("nextStage: szSelectPortionForNamedGraph := ",
						szSelectPortionForNamedGraph);
				// A named-graph prefix other than blank or a bare "select" is placed before the
				// pattern, joined by " where ".
				if ((null != szSelectPortionForNamedGraph)
						&& (szSelectPortionForNamedGraph.trim().length() > 0)
						&& (false == "select"
								.equalsIgnoreCase(szSelectPortionForNamedGraph
										.trim()))) {
					altSPARQL = (new StringBuilder())
							.append(szSelectPortionForNamedGraph)
							.append(" where ").append(altSPARQL).toString();
				}
				OracleModelBase omb = m_gos.getOracleModelBase();
				// The digest is built from the pattern text, projection, entailment name, options,
				// model names, view table and mode. The same values, with the models as an SQL
				// array, are passed to convert below.
				String digest = OracleSqlGenerator.getQueryDigest(altSPARQL,
						szVarsWithVID, omb.getEntailmentName(), omb
								.getOptionsForQuery(m_ooe
										.buildExtraHint(opVisitor
												.getBgpPatternCount())),
						omb.getModelNamesInStrArray(),
						szVMTable, szMode);
				if (Parameters.getInstance().isQueryCacheOn()) {
					szTranslated = globalQC.get(digest);
				} else {
					m_log.debug("nextStage: S2S skip query cache per parameter setting");
				}
				if (szTranslated == null) {
					m_log.debug("nextStage: S2S cache miss");
					
					// The MDSYS.RDF_MODELS array descriptor is either shared by the connection or
					// created for each call, depending on Parameters.
					ArrayDescriptor ad = null;
					if(Parameters.getInstance().getSingleDescPerConn()) {
						ad = m_gos.getOracle().getArrayDesc();
					} else {
						ad = ArrayDescriptor.createDescriptor("MDSYS.RDF_MODELS", oc);
						m_log.debug("nextStage: built SQLarraydesc");
					}
					String[] sModels = omb.getModelNamesInStrArray();
					if( m_log.isDebugEnabled()) {
						if (sModels != null)
							m_log.debug("nextStage: saModelNames ", sModels.length);
						else
							m_log.debug("nextStage: saModelNames is null");
					}
					// For read-only models, the array is built from a null model list.
					if ((true == omb.isReadOnly())) {
						m_log.debug("nextStage: set saModelNames to null in read only case");
						sModels = null;
					}
					
					ARRAY arrayz = new ARRAY(ad, oc, sModels);
					m_log.debug("nextStage: built SQLarray");
					m_log.debug("nextStage: szVMName ", szVMTable);
					// Texts over 32000 characters are compacted: " OPTIONAL { " becomes
					// "OPTIONAL{", a dot with spaces before '}' is dropped, and "> . ?" becomes
					// ">.?". For example "<p> . ?o" becomes "<p>.?o".
					if (((null != altSPARQL))
							&& (altSPARQL.length() > 32000)
							&& (true == Parameters.getInstance()
									.shrinkLongSparql())) {
						m_log.debug("nextStage: shrink szS2SQueryPatterns because it is over 32K");
						altSPARQL = altSPARQL.replaceAll(
								" OPTIONAL \\{ ", "OPTIONAL{");
						altSPARQL = altSPARQL.replaceAll(
								"\\.[ ]+\\}[ ]+", "}");
						altSPARQL = altSPARQL.replaceAll(">[ ]+\\.[ ]+\\?",
								">.?");
					}
					szTranslated = OracleSqlGenerator.convert(
							altSPARQL,
							szVarsWithVID,
							omb.getEntailmentName(),
							omb.getOptionsForQuery(m_ooe
									.buildExtraHint(opVisitor
											.getBgpPatternCount())),
									arrayz,  
							szVMTable, szMode,
							Parameters.getInstance().getTranslateEngineFlag(),
							oc);

					// An empty translation is raised as SQLException, which the catch at the end
					// of this block turns into the sem_match path.
					if ((null == szTranslated)
							|| (szTranslated.trim().length() == 0)) {
						throw (new SQLException(
								"nextStage: get empty or null translated SQL text"));
					}

					// When enabled and the text exceeds the threshold, NULL AS columns are
					// removed. The suffix forms go first with their trailing comma, then one
					// $RDFLANG form with a leading comma, and finally any NULL AS column whose
					// name has no '$'.
					if ((Parameters.getInstance().getRemoveNullAsCols())
							&& (szTranslated.length() > Parameters
									.getInstance().getLongSparqlThreshold())) {
						// for long query translation case, still the optimizer
						// in secondary might choke (first query removing null
						// as
						// columns
						// and so second query won\'t)
						String orig = szTranslated;
						szTranslated = szTranslated.replaceAll(
								"NULL AS [a-zA-Z0-9_]*\\$_PREFIX,", "");
						szTranslated = szTranslated.replaceAll(
								"NULL AS [a-zA-Z0-9_]*\\$_SUFFIX,", "");
						szTranslated = szTranslated.replaceAll(
								"NULL AS [a-zA-Z0-9_]*\\$RDFVTYP,", "");
						szTranslated = szTranslated.replaceAll(
								"NULL AS [a-zA-Z0-9_]*\\$RDFLTYP,", "");
						szTranslated = szTranslated.replaceAll(
								"NULL AS [a-zA-Z0-9_]*\\$RDFCLOB,", "");
						szTranslated = szTranslated.replaceAll(
								"NULL AS [a-zA-Z0-9_]*\\$RDFLTYP,", "");
						szTranslated = szTranslated.replaceAll(
								"NULL AS [a-zA-Z0-9_]*\\$RDFLANG,", "");
						szTranslated = szTranslated.replaceAll(
								",[ \\t]*NULL AS [a-zA-Z0-9_]*\\$RDFLANG", "");
						szTranslated = szTranslated.replaceAll(
								"NULL AS [a-zA-Z0-9_]*,", "");
						if (szTranslated.equalsIgnoreCase(orig)) {
							m_log.debug("nextStage: shrinked as a hack. no effect ");
						} else {
							if (m_log.isDebugEnabled())
								m_log.debug(
									"nextStage: shrinked as a hack. Preshrink query is ",
									orig);
						}
					}

					// With enrich views on, findAndReplace inserts ADD_PREDICATE right after each
					// quoted name of these four view kinds. For example ..."RDFM_X" becomes
					// ..."RDFM_X" followed by the predicate text.
					if (Parameters.getInstance().getUseEnrichView()) {
						szTranslated = findAndReplace(szTranslated,
								"SELECT * FROM \"MDSYS\".\"RDFM_", "\"",
								ADD_PREDICATE, 0);
						szTranslated = findAndReplace(szTranslated,
								"SELECT * FROM \"MDSYS\".\"RDFI_", "\"",
								ADD_PREDICATE, 0);
						szTranslated = findAndReplace(szTranslated,
								"SELECT * FROM \"MDSYS\".\"SEMU_", "\"",
								ADD_PREDICATE, 0);
						szTranslated = findAndReplace(szTranslated,
								"SELECT * FROM \"MDSYS\".\"SEMV_", "\"",
								ADD_PREDICATE, 0);

					}

					// A translation containing the configured marker text, compared in upper case,
					// is not cached and is translated again next time; any other translation is
					// stored under the digest.
					if (szTranslated.toUpperCase().indexOf(
							Parameters.getInstance()
									.getDetectNonexistResource()) >= 0) {
						m_log.debug("nextStage: translated. contains nonexist resource, skip caching");
					} else {
						globalQC.add(digest, szTranslated);
					}
				} else {
					m_log.debug("nextStage: S2S cache hit");
				}

				// Short cut for purely conjunctive queries without attachments. If either ID
				// predicate is known not to match, or a one-row probe on the model's RDFM_ view
				// returns nothing, an empty iterator is returned and the full query is never run.
				if (bS2SHintNoAttachment
						&& (true == Parameters.getInstance().useFirstQOP())
						&& (opVisitor.hasOptionalOrUnion() == false)) {
					// conjunctive case. if one part returns no result, no
					// need to search the other part.
					m_log.debug("nextStage: S2S no optional or union. str := ",
							szTranslated);
					// When no ID is found, getPredicate gives " 1=1 ", so the probe then checks
					// only that the view has at least one row.
					String szp1 = getPredicate(szTranslated, "T0.P_VALUE_ID");
					String szp2 = getPredicate(szTranslated,
							"T0.CANON_END_NODE_ID");
					if ((NO_MATCH_PATTERN.equals(szp2))
							|| (NO_MATCH_PATTERN.equals(szp1))) {
						m_log.debug("nextStage: no match for the first query in a conjunctive case. short cut ");
						OracleSemIterator oraIter = new OracleSemIterator(null);
						if (m_log.isDebugEnabled()) {
							oraIter.setQueryMarker("QueryMarker=empty_query_for_short_cut");
						}
						// Unlike the illegal-pattern case, these short cuts return the empty
						// iterator without the QueryIterCommonParent wrapper.
						return new OracleLeanQueryIter(m_ec, oraIter, null);
					}

					String szTest = "select 1 from mdsys.\"RDFM_"
							+ m_gos.getModelName() + "\" T0 WHERE " + szp1
							+ " AND " + szp2 + " AND ROWNUM < 2";
					m_log.debug("nextStage: test query ", szTest);
					// bMore stays true when the probe fails, so a probe error never cuts the query
					// short.
					boolean bMore = true;
					ResultSet rs = null;
					try {
						rs = m_gos.getOracle().executeQuery(szTest, 0, 1, 0L,
								null);
						if (rs.next()) {
							m_log.debug("nextStage: test query has match");
						} else {
							bMore = false;
						}
					} catch (SQLException s) {
						// errors in the test query are ignored
						m_log.debug("nextStage: in test query exec ", s);
					} finally {
						OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
						rs = null;
					}
					if (bMore == false) {
						m_log.debug("nextStage: after exec, no match for the first query in a conjunctive case. short cut ");
						OracleSemIterator oraIter = new OracleSemIterator(null);
						if (m_log.isDebugEnabled()) {
							oraIter.setQueryMarker("QueryMarker=empty_query_for_short_cut");
						}
						return new OracleLeanQueryIter(m_ec, oraIter, null);
					}
				}
				// The executor's AP condition becomes a where clause on the translated subquery;
				// getSemMatchQuerySuffix does the same for sem_match.
				if ((null != (szZVarApp = m_ooe.getAP()))
						&& (szZVarApp.trim().length() > 0)) {
					m_log.debug("nextStage: getAP ", szZVarApp);
					orasemSparql.append("( ").append(szTranslated).append(")")
							.append(" where (").append(szZVarApp).append(") ");

				} else {
					m_log.debug("nextStage: no valid AP ");
					orasemSparql.append("( ").append(szTranslated).append(")");
				}
				bS2SHintOkay = true;
			} catch (SQLException s) {
				m_log.debug("nextStage: S2S exception ", s);
			}
		}

		if (bS2SHintOkay == false) { // not else. the S2S path may have failed.
			// The pattern is embedded here as a quoted literal, so szSPARQL keeps its doubled
			// quotes; the suffix closes the literal, sem_match and table.
			orasemSparql.append("table(sem_match(' ");
			if (szSelectPortionForNamedGraph != null
					&& (!"select".equalsIgnoreCase(szSelectPortionForNamedGraph
							.trim()))) {
				orasemSparql.append(szSelectPortionForNamedGraph).append(
						" where ");

				
			}
			orasemSparql.append(szSPARQL).append(" '").append(
					getSemMatchQuerySuffix(m_gos, opVisitor.getBgpPatternCount()));
			orasemSparql.append("\n ");
			// Without distinct, the order by clause is appended directly. With distinct, a group
			// by over groupByCols takes its place, followed by an order by. When a projected
			// variable appears in no triple pattern, the marker blocks both.
			if (false == opVisitor.hasDistinct()) {
				orasemSparql.append(opVisitor.generateOrderByClause());
			} else {

				if (!SELECT_VAR_NOT_IN_TRIPLE_PATTERS.equals(bNoGroupBy
						.toString())) {
					String groupCol = trimLeadingComma(groupByCols.toString());
					m_log.debug("nextStage: after trimming ", groupCol);
					orasemSparql.append("\n group by ").append(groupCol)
							.append("\n").append(
									opVisitor.generateOrderByClause(888))
							.append(" ");
				}
			}

			
		} else {
			// projection has vid
			orasemSparql.append("\n ");
			if (false == opVisitor.hasDistinct()) {
				orasemSparql.append(opVisitor.generateOrderByClause());
			} else {

				// Same ordering and grouping rules as the sem_match branch, applied after the
				// translated subquery.
				if (!SELECT_VAR_NOT_IN_TRIPLE_PATTERS.equals(bNoGroupBy
						.toString())) {
					String groupCol = trimLeadingComma(groupByCols.toString());
					m_log.debug("nextStage: after trimming ", groupCol);

					orasemSparql.append("\n group by ").append(groupCol)
							.append("\n").append(
									opVisitor.generateOrderByClause(888))
							.append(" ");
				}

			}
		}

		// Closes the inner select. For a slice, the rownum limit is applied on the middle select
		// and the offset filter outside it.
		orasemSparql.append(" ) inner ");
		if (opFinal instanceof OpSlice) {
			OpSlice opSlice = (OpSlice) opFinal;
			if (m_log.isDebugEnabled())
				m_log.debug("nextStage: len "
					+ (opSlice.getLength() == Long.MIN_VALUE ? "NO LIMIT"
							: opSlice.getLength()) + ", start "
					+ opSlice.getStart());

			// Rownum counts from the first row, so with an offset the limit covers start plus
			// length rows. LIMIT 10 OFFSET 20 gives rownum <= 30 here and "$RDFROWNUM" > 20
			// outside, which keeps rows 21 to 30. Long.MIN_VALUE means no limit, and a negative
			// start adds nothing.
			long limit = opSlice.getLength();
			if (limit != Long.MIN_VALUE) {
				// with an offset, the limit has to be adjusted by the start
				if (opSlice.getStart() >= 0) {
					limit += opSlice.getStart();
				}
				orasemSparql.append(" where rownum <= ").append(limit);
			}

			orasemSparql.append(" ) ");
			if ((opSlice.getStart() > 0)) {
				orasemSparql.append(" where \"$RDFROWNUM\" > ").append(
						opSlice.getStart());
			}
		} else {
			orasemSparql.append(" ) ");
		}
		if (m_log.isInfoEnabled() && Parameters.getInstance().isVerboseDebugOn())
			m_log.info("nextStage: sess dop = ",
					Integer.toString(m_ooe.getDOP()) + ", stmt dop = "
							+ Integer.toString(m_ooe.getDegree())
							+ ", sess ds = "
							+ Integer.toString(m_ooe.getUseSessDynSampling())
							+ ", stmt ds = "
							+ Integer.toString(m_ooe.getUseStmtDynSampling()));
		OracleLeanQueryIter oracleQueryIter = null;
		try {

			
			StringBuilder outSql = orasemSparql;

			if (m_ooe.getRewriteWithClause() == true) {
				outSql = rewriteWithClause(orasemSparql);
			}

			OracleSemIterator oraIter = null;
			// The three status exceptions are rethrown to the outer handler, which wraps each in
			// JenaException. SQLException is sorted by error code: 3111 becomes a JenaException
			// and 1013 is rethrown as is. Any other code falls back to Jena execution unless the
			// executor or Parameters disable fallback.
			try {
				// bindParams supplies the values for the '?' placeholders that user-defined
				// function calls added to the select list, in the order they appear.
				oraIter = m_ooe.buildSemIterator(m_gos, outSql, m_ooe.getQID(),
							bindParams);

				if (m_log.isDebugEnabled()) {
					oraIter.setQueryMarker("QueryMarker=size_"
							+ outSql.toString().length());
				}

			} catch (NoEntailmentException e) {
				throw e;
			} catch (IncompleteStatusException e) {
				throw e;
			} catch (InvalidStatusException e) {
				throw e;
			} catch (SQLException e) {
				if (m_log.isDebugEnabled()) {
					m_log.debug("nextStage: sqle error code ",
						 Integer.toString(e.getErrorCode()));
				}
				if ((e.getErrorCode() == 3111)){
					m_log.debug("nextStage: hit 3111. no need to fall back");
					throw new JenaException("nextStage: hit ORA-3111", e);
				} else if ((e.getErrorCode() == 1013)) {
					throw e;
				} else {

					if (m_ooe.getNoFallback())
						throw e;
					else if (!Parameters.getInstance().getDefaultFallBack())
						throw e;

					if (m_log.isDebugEnabled())
						m_log.debug("nextStage: fall back ", e);
					{
						// Fallback: a new executor, switched to plain Jena evaluation, runs
						// opFinal on a one-binding iterator holding arg0, and its result is
						// returned directly.
						OracleOpExecutor ooex = new OracleOpExecutor(
								getExecContext());
						ooex.setUseJenaExecutor(true);
						return ooex.executeOp(opFinal,
								OracleSingleBindingIterator.create(arg0));
					}
				}
			}

			{

				oracleQueryIter = new OracleLeanQueryIter(m_ec, oraIter,
						OracleOpExecutor.convertToVarArray(szAllVars));

			}
		} catch (NoEntailmentException e) {
			m_log.debug("nextStage: hit NoEntailmentException");
			throw new JenaException(e);
		} catch (IncompleteStatusException e) {
			m_log.debug("nextStage: hit IncompleteStatusException");
			throw new JenaException(e);
		} catch (InvalidStatusException e) {
			m_log.debug("nextStage: hit InvalidStatusException");
			throw new JenaException(e);
		}

		catch (JenaException je) {
			throw je;
		} catch (Exception e) {
			// SQLException codes that reach here map to messages: 1013 to a time-out, 904 to an
			// unknown identifier or function, and any other to a generic one. Other exceptions are
			// wrapped as they are.
			if (e instanceof SQLException) {
				SQLException sqe = (SQLException) e;
				if (sqe.getErrorCode() == 1013) {
					m_log.debug("nextStage: SEM_MATCH time out", e);
					throw new JenaException("Query execution Time out");
				} else if (sqe.getErrorCode() == 904) {
					m_log.debug("nextStage: unknown identifier or user defined function");
					throw new JenaException(
							"Unknown identifier or user defined function");
				} else
					throw new JenaException(
							"Unexpected SQLException ", sqe);
			} else{
				m_log.debug("nextStage: SEM_MATCH exception = ", e);
				throw new JenaException(e);
			}
		}

		
		return new QueryIterCommonParent(oracleQueryIter, arg0, getExecContext());
	}

	/**
	 * Builds a SPARQL select prefix from the FROM and FROM NAMED IRIs of the current Query, read
	 * from the context under sysCurrentQuery. Each IRI is encoded by the graph's translator.
	 * Projection tokens with a '$' after the first character are skipped, so only base names
	 * become ?variables. Without a current query the result is empty; with no IRIs it trims to
	 * "select", which nextStage treats as absent.
	 */
	private String processDefaultAndNamedGraphs(String szVarsInProj_p) {

		StringBuilder szNamedGraphs = new StringBuilder();
		StringBuilder szDefaultGraphs = new StringBuilder();
		String defaultAsNamedSelect = "";
		List<String> szNamedGraphList = null;
		List<String> szDefaultGraphList = null;
		Query q = (Query) (m_ec.getContext()).get(ARQConstants.sysCurrentQuery);
		boolean bHas = false;
		if (q != null) {
			szNamedGraphList = q.getNamedGraphURIs();
			szDefaultGraphList = q.getGraphURIs();
		}
		if (szNamedGraphList != null || szDefaultGraphList != null) {
			for (String szNamedGraphUri : szNamedGraphList)
			{
				m_log.debug("nextStage: szNamedGraphUri ", szNamedGraphUri);
				bHas = true;
				szNamedGraphs.append("\n FROM NAMED ").append(
						this.m_gos.getTranslator().encodeURI(szNamedGraphUri,
								1, false));
			}
			szNamedGraphs.append("\n ");

			for (String szDefltGraphUri : szDefaultGraphList) {
				m_log.debug("nextStage: szDefltGraphUri ", szDefltGraphUri);
				bHas = true;
				szDefaultGraphs.append("\n FROM ").append(
						this.m_gos.getTranslator().encodeURI(szDefltGraphUri,
								1, false));
			}
			szDefaultGraphs.append("\n ");

			StringBuilder szFixedProj = new StringBuilder();

			// Variables are listed only if at least one graph IRI was seen; otherwise the select
			// has no variables.
			if (bHas == true) {
				StringTokenizer tok = new StringTokenizer(szVarsInProj_p);
				String szLV;

				while (tok.hasMoreTokens()) {

					szLV = tok.nextToken();
					// projection comes with alias. We need to take only
					// variable, not the
					// alias.
					if (szLV.indexOf("$") > 0) {
						m_log.debug("nextStage: skip..... ", szLV);
						continue;
					}

					szFixedProj.append(" ?").append(szLV);
				}
			}

			defaultAsNamedSelect = " select " + szFixedProj.toString() + " "
					+ szDefaultGraphs.toString() + " " + szNamedGraphs.toString();
		}
		return defaultAsNamedSelect;
	}

	/*
	 * moves the innermost "( ... ) R" subquery into a materialized WITH clause
	 */
	private StringBuilder rewriteWithClause(StringBuilder orasemSparql_p) {
		// Scans backward from the last ") R", counting parentheses, to find the matching '('. In
		// "( select a from (x) ) R" the count rises at the ')' of "(x)", falls at its '(', and
		// reaches zero at the outer '('. It throws RuntimeException if it reaches index 0 still
		// unbalanced.
		StringBuilder orasemSparql =  new StringBuilder();		
		String origSql = orasemSparql_p.toString();
		int closeParen = origSql.lastIndexOf(") R");
		int openParen = 0;
		int unbalancedCount = 1;
		int ii = closeParen;
		while (unbalancedCount > 0 && ii > 0) {
			ii--;
			if (origSql.charAt(ii) == '(')
				unbalancedCount--;
			else if (origSql.charAt(ii) == ')')
				unbalancedCount++;
		}
		if (unbalancedCount == 0)
			openParen = ii;
		
		if (ii == 0 && unbalancedCount > 0) {
			throw new RuntimeException(
					"Could not find matching parenthesis while adding WITH clause!!!");
		}

		m_log.debug("rewriteWithClause: WITH subquery step 1:", origSql.substring(openParen, closeParen + 3));
		// innerSql runs from the '(' through the alias R. The MATERIALIZE hint goes after the
		// first upper-case "SELECT ", and the final R is dropped so the WITH body ends at ')'.
		String innerSql = origSql.substring(openParen, closeParen + 3);

		int selectIdx = innerSql.indexOf("SELECT ");
		String tmpSql = innerSql.substring(0, selectIdx+"SELECT ".length());
		tmpSql += " /*+ MATERIALIZE */ ";
		tmpSql += innerSql.substring(selectIdx+"SELECT ".length());
		tmpSql = tmpSql.substring(0, tmpSql.length() - 1);
		m_log.debug("rewriteWithClause: WITH subquery and hint:", tmpSql);

		// The result is "WITH R_INNER as" plus the hinted body, then the text before the subquery,
		// a select from R_INNER aliased R where the subquery was, and the remaining text.
		orasemSparql.append("WITH R_INNER as ").append(tmpSql)
		.append(origSql.substring(0, openParen))
		.append(" ( SELECT /*+ LEADING(R_INNER) NO_MERGE(R_INNER) NO_UNNEST(R_INNER) */ * from R_INNER ) R ")
		.append(origSql.substring(closeParen + 3));
		
		m_log.debug("rewriteWithClause: rewritten query:", orasemSparql.toString());
		
		return orasemSparql;
	}

	/**
	 * Builds the sem_match arguments that follow the quoted pattern. For a virtual model these are
	 * its name and a null; otherwise the model list and rulebase list. Two nulls follow, then the
	 * options with extra hints derived from the BGP count, then the closing of sem_match and
	 * table. The AP condition, if present, becomes a where clause.
	 */
	private String getSemMatchQuerySuffix(OracleGraphBase gos_p, int iCount_p) {
		StringBuilder orasemSparql = new StringBuilder();
		OracleModelBase omb = gos_p.getOracleModelBase();
		if (gos_p.hasVirtualModel() == true) {

			String szVMName = gos_p.getVMName();
			orasemSparql.append(", sdo_rdf_models('").append(szVMName).append(
					"'), null ");
		} else {
			orasemSparql
					.append(", sdo_rdf_models(")
					.append(omb.getModelNameListForQuery()).append(") ");
			orasemSparql.append(", ").append(
					omb.getRulebaseNameListForQuery());
		}
		orasemSparql.append(" , null ");

		orasemSparql.append(", null ");
		orasemSparql.append(omb.getOptionsForQuery(m_ooe
				.buildExtraHint(iCount_p)));
		orasemSparql.append("  ) )");

		String szAP = null;
		if ((null != (szAP = m_ooe.getAP())) && (szAP.trim().length() > 0)) {
			orasemSparql.append(" where (").append(szAP).append(") ");
		}
		return orasemSparql.toString();

	}

	/**
	 * Lets each variable's fragment be appended without tracking whether it is first. Null or
	 * blank buffers are left alone; otherwise a comma is added unless the trimmed text already
	 * ends with one.
	 */
	private void appendTrailingCommaIfNeeded(StringBuilder topbuf_p) {
		if (null == topbuf_p)
			return;

		String sztest = topbuf_p.toString().trim();
		if (sztest.length() == 0)
			return;

		if (sztest.endsWith(",") == true) {
			m_log.debug("appendTrailingCommaIfNeeded: already ends with comma ");
		} else {
			m_log.debug("appendTrailingCommaIfNeeded: append a comma ");
			topbuf_p.append(",");
		}

	}

	/**
	 * For each pattern variable, emits matching fragments into several buffers. topbuf, which is
	 * returned, is the inner select list, and subBuf gets the outermost column names. topbufCount,
	 * szGroupByClause and otherProjectedColumns get the count list, grouping columns and
	 * translated-query columns. szVerifyCol records one CONST_*_COL marker per variable and is
	 * passed to the executor with setGuide. Order-by variables missing from the projection are
	 * then added with four companion columns.
	 */
	private String buildSemMatchQueryPrefix(
			Op opSEMMATCH,
			OpToSemMatchVisitor opVisitor, StringBuilder subBuf, 
			StringBuilder otherProjectedColumns,
			Set<String> varWithPossibleNoLiteral, List<String> szZVarsList,
			StringBuilder topbufCount, StringBuilder szGroupByClause, StringBuilder bNoGroupBy) {
		m_log.debug("buildSemMatchQueryPrefix: start");
		List<String> szVerifyCol = new ArrayList<String>();
		// inner projection, returned to the caller
		StringBuilder topbuf  = new StringBuilder();
		
		// The order of this array fixes the column order in every buffer and the order of
		// szVerifyCol entries.
		Object[] szAllVarArray = OracleOpExecutor.convertToVarArray(OracleOpVars.patternVars(opSEMMATCH));
		if (m_log.isDebugEnabled()) {
			if (szAllVarArray != null)
				m_log.debug("buildSemMatchQueryPrefix: size ", szAllVarArray.length);
		}

		for (int ii = 0; ii < szAllVarArray.length; ii++) {
			StringBuilder szGroupByName = new StringBuilder();
			Var v = (Var) (szAllVarArray[ii]);
			String szName = v.getVarName();
			boolean bUseTwoColumns = false;
			if (m_log.isDebugEnabled())
				m_log.debug("buildSemMatchQueryPrefix: - get var name ", szName);
	

			appendTrailingCommaIfNeeded(topbuf);
			appendTrailingCommaIfNeeded(subBuf);
			appendTrailingCommaIfNeeded(topbufCount);
			appendTrailingCommaIfNeeded(szGroupByClause);
			appendTrailingCommaIfNeeded(otherProjectedColumns);

			// Count-only: each variable becomes an integer-literal column set. The inner list
			// yields null for the value and the count list yields count(1), with the same type
			// columns. The outer list uses the five-column form with a NULL CLOB.
			if (m_ooe.getCountOnly() == true) {
				topbuf.append(" \'LIT\' ").append(szName)
						.append("$RDFVTYP, ").append(
								"\'http://www.w3.org/2001/XMLSchema#integer\' ")
						.append(szName).append("$RDFLTYP,").append(
								"NULL " + szName + "$RDFLANG,").append(
								"NULL " + szName + "$RDFCLOB,").append(
								" null " + szName + " ");
				topbufCount.append(" \'LIT\' ").append(szName).append(
						"$RDFVTYP, ").append("\'")
						.append(XSDDatatype.XSDinteger.getURI()).append("\' ")
						.append(szName).append("$RDFLTYP,")
						.append("NULL " + szName + "$RDFLANG,").append(
								"NULL " + szName + "$RDFCLOB,").append(
								" count(1)" + " " + szName + " ");
				setGuidAndOuterSelProj(bUseTwoColumns, subBuf, szName, szVerifyCol, true,
						otherProjectedColumns, null, szGroupByClause);
			} else {

				// szZVar, the column name in the translated query, is found in one of three ways.
				// For a one-argument function, ?name maps to the function, and szZVar is its
				// variable argument with the first character dropped. For a simple rename, ?name
				// maps to another variable. Otherwise the variable is its own source. A variable
				// missing from all triples gets NULL columns instead.
				Map<String, ExprFunction> mapForARE = opVisitor
						.getMapForOneArgFunc();
				Map<String, String> mapForSF = opVisitor.getMapForSimpleVar();

				String szARE = null;
				String szZVar = null;
				ExprFunction orig_sARE = null;
				Set<String> szQuestionmarkVars = opVisitor
						.getVarsUsedInTriples();
				// In mid-tier cache mode only the $RDFVID column is projected, except for
				// variables used in order by, which keep their value columns.
				boolean useViewCache = false;
						
				if (mapForARE.containsKey("?" + szName) == true) {
					m_log.debug("buildSemMatchQueryPrefix: find var that depends on a function ", "?"
								+ szName);
					 szARE = "?"+szName;
					orig_sARE = mapForARE.get(szARE);
					szZVar = orig_sARE.getArg(1).toString().substring(1);
					if (m_log.isDebugEnabled()) {
						m_log.debug("buildSemMatchQueryPrefix: function iri ", orig_sARE.getFunctionIRI());
						m_log.debug("buildSemMatchQueryPrefix: org var ", szZVar);
					}

				} else if (mapForSF.containsKey("?" + szName) == true) {
						szZVar = mapForSF.get("?" + szName);
		
						if ((m_ooe.getUseMidtierCache() == true)
						 && (opVisitor.getOrderByVars().contains(szZVar) == false )) {
							m_log.debug("buildSemMatchQueryPrefix: usecache = true");
							useViewCache = true;
						} 
				} else if (szQuestionmarkVars.contains("?" + szName) == false) {
					// A variable in no triple pattern gets NULL type and value. The marker added
					// to bNoGroupBy later stops group by and order by from being appended for
					// distinct queries.
					m_log.debug("buildSemMatchQueryPrefix: var not used in triple");
					topbuf.append(" NULL " + szName + "$RDFVTYP, NULL " + szName + " ");
					setGuidAndOuterSelProj(bUseTwoColumns = true, subBuf, szName, szVerifyCol,
							true, otherProjectedColumns, null, szGroupByClause);
					bNoGroupBy.append(SELECT_VAR_NOT_IN_TRIPLE_PATTERS);
					continue;
				} else {
					// The var doesn't depend on a function. There are several cases.
					m_log.debug("buildSemMatchQueryPrefix: var is used in triple");
					szZVar = szName;
					if ((m_ooe.getUseMidtierCache() == true)
							 && (opVisitor.getOrderByVars().contains(szZVar) == false )){
							m_log.debug("buildSemMatchQueryPrefix: usecache = true");
							useViewCache = true;
							
					}
					
				} //else
				
				// ID-only projection: the same $RDFVID name goes to the inner list, outer list,
				// translated projection and group by, with a CONST_ONE_COL guide entry.
				if((useViewCache == true) && (!m_ooe.getUseProjAllIDs())) {
					topbuf.append(" ").append(szZVar).append("$RDFVID ");
					subBuf.append(" ").append(szZVar).append("$RDFVID ");
					// select _C1.C1$RDFVID C1
					otherProjectedColumns.append(szZVar).append("$RDFVID");
					szGroupByClause.append(szZVar).append("$RDFVID");
					szVerifyCol.add(OracleSemQueryPlan.CONST_ONE_COL);
				} else {
				
					
					// Two columns, type and value, are used by default. A variable the visitor
					// reports as possibly literal, under its own or its source name, needs five:
					// type, literal type, language, CLOB and value.
					bUseTwoColumns = true;
					if (varWithPossibleNoLiteral != null
							&& (varWithPossibleNoLiteral
									.contains("?" + szName) == true || (varWithPossibleNoLiteral
									.contains("?" + szZVar) == true))) {
						m_log.debug("buildSemMatchQueryPrefix: five columns");
						bUseTwoColumns = false;
					}

					boolean bSkipClob = false;
					String szClob = null;
					String szClobSep = null;

					if ((m_log.isDebugEnabled()))
						m_log.debug(
							"buildSemMatchQueryPrefix: getUseDistinct "
							+ Boolean.toString(m_ooe.getUseDistinct())
							+ ", getUseHint "
							+ Boolean.toString(m_ooe.getUseHint())
							+ ", getSkipClob "
							+ Boolean.toString(m_ooe.getSkipClob())
							+ ", param skip clob "
							+ Boolean.toString(Parameters.getInstance()
									.isSkipClob()));

					// The CLOB column is projected only when distinct, hints and both skip-clob
					// switches are all off. Otherwise NULL is selected, and bSkipClob makes
					// setGuidAndOuterSelProj emit NULL AS name$RDFCLOB.
					if (!m_ooe.getUseDistinct() && !m_ooe.getUseHint()
							&& !m_ooe.getSkipClob()
							&& !Parameters.getInstance().isSkipClob()) {
						szClob = szZVar + "$RDFCLOB " + szName + "$RDFCLOB ";
						szClobSep = szZVar + "$RDFCLOB, ";
						szGroupByName.append(szZVar).append("$RDFCLOB,");
					} else {
						szClob = "NULL AS " + szName + "$RDFCLOB ";
						szClobSep = " NULL, ";
						m_log.debug("buildSemMatchQueryPrefix: skip CLOB column");
						bSkipClob = true;
					}
					
					// Renamed variable: the columns of the source szZVar are aliased to szName,
					// and group by uses the source column names.
					if (mapForSF.containsKey("?" + szName) == true) {
						m_log.debug("buildSemMatchQueryPrefix: find var that involves a rename ",
								szName);
						topbuf.append(" ").append(szZVar).append("$RDFVTYP ")
								.append(szName + "$RDFVTYP,");
						szGroupByName.append( szZVar + "$RDFVTYP,");
						if (bUseTwoColumns == false) {
							topbuf.append(szZVar).append("$RDFLTYP ")
									.append(szName + "$RDFLTYP,").append(
											szZVar + "$RDFLANG ").append(
											szName + "$RDFLANG,")
									.append(szClob).append(",");
							szGroupByName.append(szZVar + "$RDFLTYP,");
							szGroupByName.append(szZVar + "$RDFLANG,");
						}
						topbuf.append(szZVar).append(" ").append(szName);
						szGroupByName.append(szZVar);
						setGuidAndOuterSelProj(bUseTwoColumns, subBuf, szName, szVerifyCol, bSkipClob,
								otherProjectedColumns, szGroupByName.toString(),
								szGroupByClause);
					} else {
						// getUseProjAllIDs reaches the ID branch even without a function.
						// orig_sARE is dereferenced only when that option is off, which means
						// mapForARE held the variable and orig_sARE is set.
						if ((mapForARE.containsKey("?" + szName) == true) || (m_ooe.getUseProjAllIDs()) ){

							m_log.debug("buildSemMatchQueryPrefix: either proj_all_ids true or find var that depends on a function ",
											szName);

							if ((m_ooe.getUseProjAllIDs()) || (JENA_ADAPTOR_EXT_FUNC_BUILD_URI_FOR_ID
									.equals(orig_sARE.getFunctionIRI()))
									|| (JENA_ADAPTER_EXT_FUNC_BUILD_URI_FOR_ID
											.equals(orig_sARE.getFunctionIRI()))) {
								m_log.debug("buildSemMatchQueryPrefix: build uri for ID");

								// The value becomes 'rdfvid:' concatenated with the source's
								// $RDFVID, typed as URI, so ID 42 gives rdfvid:42; two-column
								// form.
								topbuf.append(" ")
										.append("\'URI\' ").append(
												szName + "$RDFVTYP,")
										.append("\'rdfvid:\' || ").append(
												szZVar + "$RDFVID ").append(
												szName);
								setGuidAndOuterSelProj(bUseTwoColumns = true, subBuf, szName, szVerifyCol,
										bSkipClob, otherProjectedColumns, szZVar
												+ "$RDFVID", szGroupByClause);
								continue;
							} else if (JENA_ADAPTOR_EXT_FUNC_UPPER_LITERAL
									.equals(orig_sARE.getFunctionIRI())
									|| JENA_ADAPTER_EXT_FUNC_UPPER_LITERAL
											.equals(orig_sARE.getFunctionIRI())
									|| JENA_ADAPTOR_EXT_FUNC_LOWER_LITERAL
											.equals(orig_sARE.getFunctionIRI())
									|| JENA_ADAPTER_EXT_FUNC_LOWER_LITERAL
											.equals(orig_sARE.getFunctionIRI())) {

								// Upper/lower: type columns are copied from the source. The value
								// is the source passed through upper or lower only when its type
								// starts with 'L'; otherwise the source value is kept. With upper,
								// literal abc gives ABC, while a URI passes through unchanged.
								topbuf.append(" ").append(szZVar).append("$RDFVTYP ")
										.append(szName + "$RDFVTYP,");
								szGroupByName.append(szZVar + "$RDFVTYP,");
								if (bUseTwoColumns == false) {
									topbuf.append(szZVar).append("$RDFLTYP ")
											.append(szName + "$RDFLTYP,")
											.append(szZVar + "$RDFLANG ").append(
													szName + "$RDFLANG,").append(
													szClob).append(",");
									szGroupByName.append(szZVar + "$RDFLTYP,");
									szGroupByName.append(szZVar + "$RDFLANG,");
								}

								topbuf.append("decode(substr(").append(
								szZVar + "$RDFVTYP,1,1),\'L\', ");
								szGroupByName.append(szZVar + "$RDFVTYP,");
								
								if (JENA_ADAPTOR_EXT_FUNC_UPPER_LITERAL
										.equals(orig_sARE.getFunctionIRI())
										|| JENA_ADAPTER_EXT_FUNC_UPPER_LITERAL
												.equals(orig_sARE.getFunctionIRI()))
									topbuf.append("upper");
								else if (JENA_ADAPTOR_EXT_FUNC_LOWER_LITERAL
										.equals(orig_sARE.getFunctionIRI())
										|| JENA_ADAPTER_EXT_FUNC_LOWER_LITERAL
												.equals(orig_sARE.getFunctionIRI()))
									topbuf.append("lower");

								topbuf.append("(").append(OracleModelBase.stripBNodePrefixNoAlias (szZVar))
										.append("), ").append(OracleModelBase.stripBNodePrefixNoAlias( szZVar)).append(
												") ").append(szName);
								
								szGroupByName.append(szZVar);
								setGuidAndOuterSelProj(bUseTwoColumns, subBuf, szName, szVerifyCol, bSkipClob,
										otherProjectedColumns, szGroupByName
												.toString(), szGroupByClause);
								continue;
							} else if (JENA_ADAPTOR_EXT_FUNC_DUMMY.equals(orig_sARE
									.getFunctionIRI())
									|| JENA_ADAPTER_EXT_FUNC_DUMMY.equals(orig_sARE
											.getFunctionIRI())) {
								// Dummy: a constant URI value with no source columns, so nothing
								// is added to group by or to the translated projection.
								m_log.debug("buildSemMatchQueryPrefix: dummy");
								topbuf.append(" ")
										.append("\'URI\' ").append(
												szName + "$RDFVTYP,")
										.append("\'dum:my\' ").append(szName).append(
												" ");
								setGuidAndOuterSelProj(bUseTwoColumns = true, subBuf, szName, szVerifyCol,
										bSkipClob, otherProjectedColumns, null,
										szGroupByClause);
								continue;
							} else if (JENA_ADAPTOR_EXT_FUNC_LITERAL_STRLEN.equals(orig_sARE
									.getFunctionIRI())
									|| JENA_ADAPTER_EXT_FUNC_LITERAL_STRLEN.equals(orig_sARE
											.getFunctionIRI())) 
							{
								// String length: typed as an integer literal with NULL language
								// and CLOB. The value is length(source) when the source type
								// starts with 'L', else null. The translated query must supply the
								// source value and type columns.
								topbuf.append(" ").append("\'LIT\' ").append(
										szName + "$RDFVTYP,").append(
										"\'" + XSDDatatype.XSDinteger.getURI()
												+ "\' ").append(
										szName + "$RDFLTYP,").append(
										"NULL " + szName + "$RDFLANG,").append(
										"NULL " + szName + "$RDFCLOB,");

								topbuf.append
										("decode(substr(").append(szZVar).append("$RDFVTYP,1,1),\'L\', ");
								topbuf.append("length(").append(szZVar).append("), null) ").append(" ").append(szName);
								setGuidAndOuterSelProj(
										/* twocols */false,
										subBuf,
										szName,
										szVerifyCol,
										bSkipClob,
										otherProjectedColumns,
										szZVar
												+ ","
												+ szZVar
												+ "$RDFVTYP", szGroupByClause);
								continue;
							} else if (JENA_ADAPTOR_EXT_FUNC_SCORE.equals(orig_sARE
									.getFunctionIRI())
									|| JENA_ADAPTER_EXT_FUNC_SCORE.equals(orig_sARE
											.getFunctionIRI())) 
							{
								// Same column shape as string length, with score(source) as the
								// value.
								topbuf.append(" ").append("\'LIT\' ").append(
										szName + "$RDFVTYP,").append(
										"\'" + XSDDatatype.XSDinteger.getURI()
												+ "\' ").append(
										szName + "$RDFLTYP,").append(
										"NULL " + szName + "$RDFLANG,").append(
										"NULL " + szName + "$RDFCLOB,");

								topbuf
										.append("decode(substr(").append(
												szZVar + "$RDFVTYP,1,1),\'L\', ");
								topbuf.append("score(").append(szZVar).append("), null) ").append(" ").append(szName);
								setGuidAndOuterSelProj(
										/* twocols */false,
										subBuf,
										szName,
										szVerifyCol,
										bSkipClob,
										otherProjectedColumns,
										szZVar
												+ ","
												+ szZVar
												+ "$RDFVTYP",
										szGroupByClause);
								continue;
							} else if (orig_sARE.getFunctionIRI()
									.startsWith(JENA_ADAPTOR_EXT_FUNC_USER_DEF) == true ||
									orig_sARE.getFunctionIRI()
									.startsWith(JENA_ADAPTER_EXT_FUNC_USER_DEF) == true
									) 
							{
								// The name after the namespace prefix is checked by
								// checkFunctionName. Five SQL calls, name_vt, name_lt, name_la,
								// name_cl and the bare name, then produce the five columns. Each
								// call gets the source's type, literal type, language, CLOB or
								// NULL, and value.
								String szUD = checkFunctionName(orig_sARE.getFunctionIRI()
										.substring(JENA_ADAPTOR_EXT_FUNC_USER_DEF.length()));
								m_log.debug("buildSemMatchQueryPrefix: user func name ",
										szUD);
		
								boolean hasSZ2 = false;
								String szZ2 = null;
								// A second argument must be a string constant. It is passed as a
								// '?' bind value in each of the five calls, so szZVarsList
								// receives five copies in placeholder order.
								if (orig_sARE.numArgs() == 2) {
									hasSZ2 = true;
									szZ2 = ((NodeValueString) orig_sARE
											.getArg(2)).getString();
									if (m_log.isDebugEnabled()) {
										m_log.debug(
											"buildSemMatchQueryPrefix: has second arg ",
											szZ2);
									}
								}

								topbuf.append(" ").append(szUD).append(
										"_vt(").append(szZVar).append("$RDFVTYP, ").append(
										szZVar).append("$RDFLTYP, ").append(
										szZVar)
										.append("$RDFLANG, ").append(
												szClobSep).append(szZVar);
								szGroupByName.append(szZVar).append("$RDFVTYP,").append(szZVar).append("$RDFLTYP,").append(
										szZVar).append("$RDFLANG,").append(
												szZVar);		
								if (hasSZ2 == true) {
									topbuf.append(",?");
									szZVarsList.add(szZ2);
								}
								topbuf.append(") ").append(szName + "$RDFVTYP");

						
								topbuf.append(", ").append(szUD).append(
										"_lt(").append(szZVar).append(
										"$RDFVTYP, ")
										.append(
												szZVar)
										.append("$RDFLTYP, ").append(
												szZVar)
										.append("$RDFLANG, ").append(
												szClobSep).append(szZVar);

								if (hasSZ2 == true) {
									topbuf.append(",?");
									szZVarsList.add(szZ2);
								}
								topbuf.append(") ").append(szName + "$RDFLTYP");

								topbuf.append(", ").append(szUD).append("_la(")
										.append(szZVar).append( "$RDFVTYP, ").append(szZVar)
										.append("$RDFLTYP, ").append(szZVar).append("$RDFLANG, ").append(szClobSep).append(szZVar);	
								if (hasSZ2 == true) {
									topbuf.append(",?");
									szZVarsList.add(szZ2);
								}
								topbuf.append(") ").append(szName + "$RDFLANG");

								topbuf.append(", ").append(szUD).append("_cl(")
										.append(szZVar).append("$RDFVTYP, ").append(szZVar).append("$RDFLTYP, ").append(szZVar)
										.append("$RDFLANG, ").append(szClobSep).append(szZVar);
								if (hasSZ2 == true) {
									topbuf.append(",?");
									szZVarsList.add(szZ2);
								}
								topbuf.append(
										") ")
										.append(szName + "$RDFCLOB");

								topbuf.append(", ").append(szUD).append(
										"(").append(szZVar).append("$RDFVTYP, ").append(szZVar).append(
										"$RDFLTYP, ").append(szZVar).append("$RDFLANG, ").append(szClobSep).append(szZVar);
								if (hasSZ2 == true) {
									topbuf.append(",?");
									szZVarsList.add(szZ2);
								}
								topbuf.append(") ")
										.append(szName).append(" ");

								setGuidAndOuterSelProj(bUseTwoColumns = false, subBuf, szName, szVerifyCol,
										bSkipClob, otherProjectedColumns, szGroupByName.toString(), szGroupByClause);
								continue;
							}
						}

						// Plain variable. The two-column form is the type plus the value passed
						// through stripBNodePrefix. The five-column form adds literal type,
						// language, and CLOB or NULL.
						if (bUseTwoColumns)
							 {
							
							topbuf.append(" ").append(szName).append("$RDFVTYP,")
									.append(OracleModelBase
											.stripBNodePrefix(szName)).append(
											" ");
							setGuidAndOuterSelProj(bUseTwoColumns, subBuf, szName, szVerifyCol,
									bSkipClob, otherProjectedColumns, szName
											+ "$RDFVTYP," + szName,
									szGroupByClause);
						} else {
						
							topbuf.append(" ").append(szName).append("$RDFVTYP,")
									.append(szName).append("$RDFLTYP,")
									.append(szName).append("$RDFLANG, ");
							szGroupByName.append(szName).append("$RDFVTYP,")
							.append(szName).append("$RDFLTYP,")
							.append(szName).append("$RDFLANG,");
							
							if (bSkipClob)
								topbuf.append("NULL ").append(szName).append(
										"$RDFCLOB,");
							else {
								topbuf.append(szName).append("$RDFCLOB,");
								szGroupByName.append(szName).append("$RDFCLOB,");
							}
							
							topbuf.append(
									OracleModelBase
											.stripBNodePrefix(szName)).append(
									" ");
							szGroupByName.append(szName);
							setGuidAndOuterSelProj(bUseTwoColumns, subBuf, szName, szVerifyCol,
									bSkipClob, otherProjectedColumns,
									szGroupByName.toString(), szGroupByClause);
						}
					}
				}
			}
		}

		// The guide list has one entry per variable, in the same order as the columns, and is
		// handed to the executor here.
		m_ooe.setGuide(szVerifyCol);
	

		Set<String> szVarsForOrderBy = opVisitor.getOrderByVars();

		// Order-by names are upper-cased and looked up with a trailing space in this upper-case,
		// space-separated form.
		String varsJustRealProjCol = getProjColInSpaceSeparated(otherProjectedColumns);
		
		m_log.debug("buildSemMatchQueryPrefix: start handling order by variables: varsJustRealProjCol ", varsJustRealProjCol);
		for (String szOrder : szVarsForOrderBy) {
			if (szOrder == null)
				continue;
			szOrder = szOrder.toUpperCase();
			m_log.debug("buildSemMatchQueryPrefix: handle order by variable ", szOrder);
			// e.g. ?x a ?y and order by ?y: no need to project y twice
			if (varsJustRealProjCol.indexOf(szOrder + " ") >= 0) {
				m_log.debug("buildSemMatchQueryPrefix: var is already in varsJustRealProjCol ");
				continue;
			}
		
			m_log.debug("buildSemMatchQueryPrefix: var not in varsJustRealProjCol ");
			// A missing order-by variable is requested from the translated query with its value
			// and four companion columns so the order by clause can refer to them.
			otherProjectedColumns
					.append(" ").append(szOrder)
					.append(" ").append(szOrder).append("$RDFVTYP ").append(szOrder).append("$RDFLANG ").append(szOrder).append(
							"$RDFLTYP ").append(szOrder).append("$RDFCLOB ");

		}
		return topbuf.toString();
	}

	/**
	 * Finishes one variable. A non-blank szZvidProjLoop is added to group by after a separating
	 * comma. The outermost column names go to subBuf, CONST_TWO_COL or CONST_FIVE_COL goes to
	 * szVerifyCol, and szZvidProjLoop is added to otherProjectedColumns unless it is null.
	 */
	private void setGuidAndOuterSelProj(boolean bTwoCol, StringBuilder subBuf, String szName,
			List<String> szVerifyCol, boolean bSkipClob, StringBuilder otherProjectedColumns,
			String  szZvidProjLoop ,StringBuilder szGroupByClause) {
		
		//watch for trailing comma issue
		if (szZvidProjLoop != null && szZvidProjLoop.trim().length() > 0 ) {
			if (m_log.isDebugEnabled()) {
				m_log.debug("setGuidAndOuterSelProj: before add to group by : " , szGroupByClause.toString());
	        }
			
			appendTrailingCommaIfNeeded(szGroupByClause);
		szGroupByClause.append(szZvidProjLoop.trim());
		if (m_log.isDebugEnabled()) { 
			m_log.debug("setGuidAndOuterSelProj: after add to group by : " , szGroupByClause.toString());
        }
		}
			if (bTwoCol == true) {
			subBuf.append(" ").append(szName)
					.append("$RDFVTYP").append(",").append(szName).append(
							" ");
			szVerifyCol.add(OracleSemQueryPlan.CONST_TWO_COL);

		} else {
			// Five-column form. With bSkipClob, the CLOB column is a NULL aliased to the
			// variable's CLOB name, so the outer column count stays the same.
			if (bSkipClob) 
				subBuf.append(" ").append(szName)
				.append("$RDFVTYP").append(",").append(
								 szName + "$RDFLTYP").append(",").append(
								szName + "$RDFLANG").append(", NULL AS ").append(
								szName + "$RDFCLOB").append(",").append( 
										szName).append(
						" ");
			else
			subBuf.append(" ").append(szName)
					.append("$RDFVTYP").append(",").append(
							 szName + "$RDFLTYP").append(",").append(
							szName + "$RDFLANG").append(",").append(
							szName + "$RDFCLOB").append(",").append(szName).append(
					" ");
			szVerifyCol.add(OracleSemQueryPlan.CONST_FIVE_COL);

		}

		if (szZvidProjLoop != null) {
			otherProjectedColumns.append(szZvidProjLoop);
		}

	}

	/**
	 * Inserts szR after every span that starts with szS and ends at the next szE, searching from
	 * index iNth. For example, with szS FROM "V_ and szE ", the text FROM "V_A" x becomes FROM
	 * "V_A" followed by szR and then x. Scanning resumes after the inserted text. On any Throwable
	 * the text built so far is returned.
	 */
	private String findAndReplace(String szQ,String szS, 
			String szE, String szR, int iNth) {
		String szQry = szQ;
		try {
		int jj = iNth;
		while((jj = szQry.indexOf(szS, jj)) >= 0) {
		 int kk = szQry.indexOf(szE, (jj+szS.length()));
		 if (kk < 0)
			 break;
		 String szCore = szQry.substring(jj,kk+1);
		 if(m_log.isDebugEnabled())
		 m_log.debug("findAndReplace: szCore " , szCore);
		
		 StringBuilder dd = new StringBuilder(szQry.substring(0,jj));
		
		 	
		 dd.append(szCore).append(szR);
		 jj = dd.toString().length();
		 dd.append(szQry.substring(kk+1));
		 szQry = dd.toString();
		 if(m_log.isDebugEnabled())
	         m_log.debug("findAndReplace: replaced " , szQry);
				
		   }
		} catch (Throwable t) {
			m_log.debug("findAndReplace: exception ", t);
			return szQry;
		}
		return szQry;
		
		
	}
	/**
	 * Returns the input plus one base$RDFVID token for each distinct base, where the base is the
	 * text before the first '$'. For example "X X$RDFVTYP Y " gives "X X$RDFVTYP Y X$RDFVID
	 * Y$RDFVID ". A base whose $RDFVID token is already present is not added again.
	 */
	private String addRDFVIDProjection(String szVarsInProj) {
		
		StringTokenizer tokProj;
		String szIter;
		String szCandVarProjName;
		String szBaseVar;
		StringBuffer projectVars = new StringBuffer();
		
		projectVars.append(szVarsInProj);
		
		tokProj = new StringTokenizer(szVarsInProj);
		while (tokProj.hasMoreTokens()) {
			szIter = tokProj.nextToken();
			int kk;
			if (szIter != null && szIter.length() > 0) {
			
				if ((kk = szIter.indexOf("$")) >= 0) {
					szBaseVar = szIter.substring(0, kk);
					szCandVarProjName = szBaseVar;
				} else {
					szCandVarProjName = szIter;
				}
				m_log.debug("addRDFVIDProjection: var name ", szCandVarProjName);
				// add the $RDFVID column only once per variable
	            if ((" " + projectVars.toString()).indexOf(" " + szCandVarProjName + "$RDFVID ") < 0) {
	                    projectVars.append(szCandVarProjName).append("$RDFVID").append(" ");
	            }
			}
		}
		
		return projectVars.toString();
		
	}

}
