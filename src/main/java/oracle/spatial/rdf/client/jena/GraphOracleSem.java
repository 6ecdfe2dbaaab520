/*
 * Presents an Oracle semantic (RDF) model as a Jena graph by building SQL text and handing it to
 * executeFindQuery together with a per-column plan. Constructors wrap the model in an
 * OracleModelBase (omb) and may drop or create its tables. They may also run inference and switch
 * to a virtual model. graphBaseFind first flushes buffered adds and deletes, then picks a query
 * shape from which of subject, predicate and object are bound and from parameter flags. It falls
 * back to an sdo_rdf_match query when no hand-built shape applies or returns. A static block
 * configures ARQ once per class load through init.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.query.ARQ;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.algebra.optimize.Optimize;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.sparql.engine.main.QC;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.rdf.client.jena.ql.TBoxFactory;

/**
 * Jena graph backed by an Oracle semantic model.
 * Supports multiple models, pluggable Translator implementations,
 *  and query optimization
 * 
 * See OracleGraphBase for other functionality.
 * 
 */
public class GraphOracleSem extends OracleGraphBase{	



	/**
	 * One logger shared by every instance; verbose SQL logging below also depends on Parameters
	 * flags.
	 */
	static SimpleLog log = SimpleLog.getLog(GraphOracleSem.class);


	public static final int VALID_ENTAILMENT = 8988;
	public static final int INCOMPLETE_ENTAILMENT = 8989;
	public static final int INVALID_ENTAILMENT = 8990;
	public static final int NO_SUCH_ENTAILMENT = 8991;
	public static final int NO_RULEBASE = 8992;
	
	
	public static final int ADDREM=0;



	public static final int LIMIT=4000;



	/**
	 * Runs its body at most once per class load: the flag check and set happen under the class
	 * lock, so concurrent callers cannot both configure ARQ.
	 */
	private static synchronized void init() {
		if (ms_bInitialized) return;
		ms_bInitialized=true;
		
		// Registers the Oracle op executor factory in the global ARQ context, which affects every
		// ARQ query in the JVM, not only those on this graph.
		if (Parameters.getInstance().useOptimizedExecutor()) {
			QC.setFactory(ARQ.getContext(), OracleOpExecutor.OracleOpExecFactory) ;
		}
		
		// Turns off ARQ's algebra optimizer process-wide when the parameter asks for no ARQ
		// optimization.
		if (Parameters.getInstance().useArqOpt()==false) {
			Optimize.noOptimizer() ;
		}
		
		// 	make sure to register our QueryEngine
		QueryEngineSem.register();
	}
    /**
     * Static initializers run in textual order, so this initializer runs before the static block
     * that calls init; if that block were placed above this line, this assignment would reset the
     * flag to false after init had set it.
     */
    private static  boolean ms_bInitialized = false;

    /**
     * Holds the constructor's logging argument unchanged; it is later passed to createTables and
     * rebuildRepository on omb.
     */
    private boolean nologging = false;

    /**
     * Counts constructed instances for debug output only; it is incremented without
     * synchronization.
     */
    static int gosCount;




	/**
	 * Wraps or opens a model without dropping it, with logging and in-memory both true and no
	 * attachment.
	 */
	public GraphOracleSem(Oracle or, String modelName) throws SQLException {
		this(or, modelName, false, true, true);
	}



	/**
	 * Passes reset as false, so attach is used without resetting.
	 */
	public GraphOracleSem(Oracle or, String newModel,  Attachment attach, boolean logging) throws SQLException {
		this(or, newModel,  false, logging, true, attach, false, null);
	}
	
	/**
	 * Passes reset as true together with attVM, a virtual model name for the attachment.
	 */
	public GraphOracleSem(Oracle or, String modelName, Attachment attach, String attVM) throws SQLException {
		this(or, modelName, false, true, true, attach, true, attVM);
	}


	public GraphOracleSem(Oracle or, String modelName, Attachment attach) throws SQLException {
		this(or, modelName, false, true, true, attach);
	}
    	
	
	
	/**
	 * Constructor for wrapping existing Oracle model or creating new ones
	 * @param or
	 * @param modelName (is query name if read only)
	 * @param dropExisting
	 * @param logging
	 * @param inMem
	 * @param attach
	 * @param reset
	 * @throws SQLException
	 */
	public GraphOracleSem(Oracle or, String modelName, boolean dropExisting, boolean logging, boolean inMem,  Attachment attach, boolean reset, String attVM) throws SQLException {


		// Table names are derived from the model name, e.g. "sales" gives SALES_TPL, SALES_RI and
		// SALES_NS; realModel is always true on this path.
		this(or, modelName, 
				 		(modelName+ "_TPL").toUpperCase(),
						(modelName+ "_RI").toUpperCase(),
						(modelName+ "_NS").toUpperCase(),
						dropExisting,logging,true,inMem,attach,reset, attVM);
	}


	public GraphOracleSem(Oracle or, String modelName, boolean dropExisting) throws SQLException {
		this(or, modelName, dropExisting, true, true);
	}

	
	
	/**
	 * Constructor for wrapping existing Oracle model or creating new ones
	 * @param or
	 * @param modelName (is query name if read only)
	 * @param dropExisting
	 * @param logging
	 * @param inMem
	 * @throws SQLException
	 */
	public GraphOracleSem(Oracle or, String modelName, boolean dropExisting, boolean logging, boolean inMem)  throws SQLException {

		// Same derived table names as above, with no attachment, no reset and no virtual model
		// name.
		this(or, modelName, 
		 		(modelName+ "_TPL").toUpperCase(),
				(modelName+ "_RI").toUpperCase(),
				(modelName+ "_NS").toUpperCase(),
				dropExisting,logging,true,inMem, Attachment.NO_ATTACHMENT, false, null);

	}



	/**
	 * Constructor for wrapping existing Oracle model or creating new ones
	 * @param or
	 * @param newModel (is query name if read only)
	 * @param dropExisting
	 * @param logging
	 * @param inMem
	 * @param attach
	 * @throws SQLException
	 */
	public GraphOracleSem(Oracle or, String newModel,   boolean dropExisting, boolean logging, boolean inMem,  Attachment attach) throws SQLException {


		// Same derivation; only the attachment differs from the five-argument constructor.
		this(or, newModel,  (newModel + "_TPL").toUpperCase(),
		(newModel + "_RI").toUpperCase(),
		(newModel + "_NS").toUpperCase(),
		dropExisting,logging,true,inMem, attach, false, null);
	}



	/**
	 * Constructor for wrapping existing Oracle model or creating new ones
	 * @param or
	 * @param modelName (is query name if read only)
	 * @param tplTable (may be read only)
	 * @param riTable (may be read only)
	 * @param nsTable (may be read only)
	 * @param dropExisting
	 * @param logging
	 * @param realModel
	 * @param inMem
	 * @param attach
	 * @throws SQLException
	 */
	public GraphOracleSem(Oracle or, String modelName, String tplTable, String riTable, String nsTable, 
			boolean dropExisting,boolean logging,boolean realModel, boolean inMem, Attachment attach, boolean reset, String attVM) throws SQLException {


		// OracleModelBase receives logging and inMem itself; the private constructor then gets
		// realModel in its logging position and false as inMemory for the base class.
		this(new OracleModelBase(or, modelName, tplTable, riTable, nsTable, attach, attVM, reset, logging, inMem),
				dropExisting, realModel, false);

	}




	/**
	 * Constructor for wrapping existing Oracle model or creating new ones
	 * @param ormb
	 * @param dropExisting
	 * @throws SQLException
	 */
	public GraphOracleSem(OracleModelBase ormb,boolean dropExisting, boolean logging) throws SQLException {
		// inMemory is fixed to true for the base class on this path.
		this(ormb, dropExisting, logging, true);
	}






	
	private GraphOracleSem(OracleModelBase ormb,boolean dropExisting, boolean logging, boolean inMemory) throws SQLException {

		super(ormb, inMemory);
		log.debug("GraphOracleSem: constructor");

		if (Parameters.getInstance().isSetFalseOn()) {
			// 	touch the ARQ context; ignored if this ARQ version lacks it
			try {
				ARQ.getContext();
			}
			catch (NoSuchMethodError nsme) {}
		}

		
		// The SQLException path below rethrows everything except error 942, which is replaced by
		// an IllegalStateException about RDF provisioning.
		nologging = logging;
		boolean bValidModel = false;
		try {
			bValidModel = omb.isValidModel(); 
		}
		catch (SQLException sqe) { 
			int iError = sqe.getErrorCode();
			if (iError==942) { 
				throw new IllegalStateException("This database is not provisioned for RDF.  " +
				"Oracle requires that a DBA provision the database for RDF support.  ");
			}
			throw sqe;
		}
	
		// Dropping forces bValidModel to false, so the tables are rebuilt right after they are
		// dropped.
		if (dropExisting) {
			bValidModel=false;
			dropTables();
		}
		// Tables are created only when the model is not valid and an application table name
		// exists; a valid, undropped model is used as is.
		if ( !bValidModel && omb.getApplicationTableName()!=null) {
			createTables();

		}







		gosCount++;
		
		if (log.isDebugEnabled()) {
			log.debug("GraphOracleSem: constructor. running count ", Integer.toString(gosCount));
			if (Parameters.getInstance().isSuperVerboseOn()) {
				log.debug("GraphOracleSem: constructor. class loader ", this.getClass().getClassLoader().toString());
				StackTraceElement[] stack = Thread.currentThread().getStackTrace();
				if (stack!=null && stack.length>0) {
					for (int i=0;i<stack.length;i++) {
						log.debug("GraphOracleSem: constructor: call stack "+i+", "+stack[i].toString());
					}
				}
			}
		}

		// performInference is reached here only with a virtual model, and again below when
		// performInfUponCreation is set, the second time after useVirtualModel has switched
		// models.
		if (omb.hasVirtualModel()) {

			// inference runs on the real model before switching to the virtual model

			if (omb.getAttachment()!=null && omb.getAttachment().hasAnyRulebase())
				performInference();
			useVirtualModel(omb.getVMName());
		}

		if (omb.getAttachment()!=null && omb.getAttachment().hasAnyRulebase() && Parameters.getInstance().performInfUponCreation()) {

			performInference();
		}

	}






	/**
	 * Removes all triples from the model
	 */
	@Override
	synchronized public void clearRepository() throws SQLException {

		log.debug("clearRepository: starts");

		// Read-only models keep their TBox, but the repository is still cleared through omb.
		if (! omb.isReadOnly()) 

			TBoxFactory.getInstance().dropTBoxForGraph( this );

		omb.clearRepository();

		log.debug("clearRepository: done");
	}


	/**
	 * Drop and create database objects needed for models or query
	 */
	synchronized public void rebuildRepository() throws SQLException {

		log.debug("rebuildRepository: starts");
		// As in clearRepository, the TBox is dropped only for writable models before omb rebuilds.
		if (! omb.isReadOnly()) 
			TBoxFactory.getInstance().dropTBoxForGraph( this );


		omb.rebuildRepository(nologging);
		log.debug("rebuildRepository: done");
	}




	/**
	 * Create database objects needed for models or query
	 */
	synchronized public void createTables() throws SQLException {

		// Uses the stored logging value, so the tables get the same setting that was given at
		// construction.
		omb.createTables(nologging);
	}





	/**
	 * Drop database objects needed for models or query
	 */
	synchronized public void dropTables() throws SQLException {

		// The TBox is dropped and the pending transaction rolled back before omb drops the tables;
		// this order runs even for read-only models.
		TBoxFactory.getInstance().dropTBoxForGraph( this );

		rollbackTransaction();

		
		omb.dropTables();

	}


	/**
	 * Return an iterator over the subjects and objects of triples with pre in the given model
	 * @param pre An array of predicate nodes to match.
	 */
	@Override
	public ExtendedIterator graphBaseFindSubjectObject(Node[] pre, ExecutionContext ec) {

		
		Oracle ora = omb.getOracle();
		
		log.debug("graphBaseFindSubjectObject: start");

		// A null array runs no SQL and returns an OracleTripleIterator built with four nulls.
		if (pre==null) {
			return new  OracleTripleIterator(null, null, null, null);
		}
		
		// Input is capped below 200 predicates: 199 pass, 200 throw, which bounds the length of
		// the IN list built below.
		if (pre.length>=200) {
			throw new JenaException("graphBaseFindSubjectObject: too many predicates");
		}
		
		if (ora.isVer10gR2()) {
			throw new JenaException("graphBaseFindSubjectObject: only supported by 11g");
		}
    	
		// Every element is checked before any SQL is built, so one null or non-URI node fails the
		// whole call.
		for (int i=0;i<pre.length;i++) {
			if (pre[i]==null) {
				throw new JenaException("graphBaseFindSubjectObject: input array element must not be null. element ["+i+"]");
			}
			if (!pre[i].isURI()) {
				throw new JenaException("graphBaseFindSubjectObject: input array must be URIs only");
			}
		}
		
		
		
		StringBuilder sb = new StringBuilder();
		StringBuilder sbFrom = new StringBuilder();
		
		// Selects two columns for the subject, two for the predicate and five for the object, in
		// the order the plan list below declares. For blank nodes the decode prefixes "_:" to the
		// part of value_name after the first 'm' found from position 4.
		sb.append("select /*+  ").
		append(omb.buildParallelHint())
		.append( " NO_MERGE(inner)  LEADING(inner v0 v1 )  USE_NL(v0 v1 )  */ ").

		append("  decode(v0.VALUE_TYPE,'UR','URI', 'BLN') S$RDFVTYP, ").
  
		append(  "  decode(v0.VALUE_TYPE, 'BN', ('_:'||substr(v0.value_name,instr(v0.value_name,'m',4)+1)), v0.value_name) S ").

		append( " , 'URI' p$RDFVTYP, oracle_orardf_vid2uri(p_value_id) p,  ").

		append(" CASE WHEN v1.VALUE_TYPE = 'UR' THEN 'URI' ").
		append(" "+
		" WHEN v1.VALUE_TYPE = 'BN' THEN 'BLN' ").
		append(" "+
		" ELSE 'LIT' ").
		append(" END O$RDFVTYP, v1.LITERAL_TYPE O$RDFLTYP, v1.LANGUAGE_TYPE O$RDFLANG,v1.LONG_VALUE O$RDFCLOB,  ").
				
		append( "     decode(v1.VALUE_TYPE, 'BN', ('_:'||substr(v1.value_name,instr(v1.value_name,'m',4)+1)), v1.value_name) O ");
		
		
		// The inner query reads the union of models and entailments that omb writes into sb, with
		// an index hint on the link index.
		sb.append("   from ( select  /*+ index(m RDF_LNK_PCSGM_IDX ) */ * from ( " );
 	
    	
		omb.addModelsAndEntailment( sb );
		
		sb.append(" ) m ");
		
		sb.append( " where m.P_VALUE_ID in(");
		
		// sbFrom receives a copy of the shared prefix; from here on only sbFrom grows, with the IN
		// list.
		sbFrom.append( sb.toString() );
		
		for (int i=0;i<pre.length;i++) {
			
			
			// The encoded form loses its first and last characters before it goes into
			// oracle_orardf_res2vid, so three predicates give three calls separated by ", ".
			String sT = m_translator.encode(pre[i], OracleTranslator.SELECT);

			if (i>0) {
				sbFrom.append( ", ");
			}
			
			sbFrom.append(  "oracle_orardf_res2vid('" ).append(  sT.substring(1,sT.length()-1) ).append(  "') ");
			
			
		}
		
		sbFrom.append( ")" );
			
		sbFrom.append(  " ) inner, mdsys.rdf_value$ v0, mdsys.rdf_value$ v1 ").append(
		" where inner.START_NODE_ID = v0.value_id and inner.END_NODE_ID = v1.value_id ");
		
		if (log.isInfoEnabled()&& Parameters.getInstance().isVerboseDebugOn()) { 
			log.info("graphBaseFind: graphBaseFindSubjectObject: ", sbFrom.toString());
		}

		
		
		// One plan entry per output column group, in select order: subject (two columns),
		// predicate (two), object (five).
		List plan = new ArrayList();
			
		
		plan.add(  OracleSemQueryPlan.CONST_TWO_COL);
    
		plan.add(  OracleSemQueryPlan.CONST_TWO_COL);
    
		plan.add(  OracleSemQueryPlan.CONST_FIVE_COL);
    

		// Buffered additions and deletions are flushed before the query, so the SELECT sees them.
		try {
			flushAdd();
			flushDelete();

			return (ExtendedIterator) executeFindQuery(sbFrom.toString(), false, null, null, null, plan, ec);
		}
		catch (SQLException sqe) {
			log.warn("Could not perform query", sqe);
			// SQLException is checked, while this Jena override cannot declare it, so it is
			// wrapped in a JenaException.
			throw new JenaException(sqe);
		}

	}


	/**
	 * Boxed zero returned as the count when a pattern is illegal, so no query runs.
	 */
	private Long longZeroMatch = 0L;
	private long lPerturbationVal = System.currentTimeMillis();

	/**
	 * Returns a SQL comment that differs on every call.
	 */
	String getPerturbation() {
		StringBuilder sb = new StringBuilder();
		sb.append(" /* TS").append(lPerturbationVal += 1L).append(" */ ");
		return sb.toString();
	}

	/**
	 * Once getPList has failed, later subject-bound queries skip calling it and omit the predicate
	 * IN filter.
	 */
	boolean bGetPListFailedBefore = false;
	/**
	 * Any limit of zero or below, including this value, adds no rownum condition.
	 */
	public static final int NO_LIMIT = -1;

	static {
		// init runs before gosCount is reset, and both run once when the class is loaded.
		init();
		gosCount = 0;
	}


	@Override
	protected Object graphBaseFind(TripleMatch tm, boolean bCountOnly, boolean bSplOnly, boolean bLitOnly, ExecutionContext ec) {

		// The Jena-facing override always searches without a row limit.
		return graphBaseFind(tm, bCountOnly, bSplOnly,  bLitOnly, NO_LIMIT,  ec);

	}
	
	/**
	 * Finds the triples matching tm; a limit greater than zero caps the number of rows.
	 */
	Object graphBaseFind(TripleMatch tm, boolean bCountOnly, boolean bSplOnly, boolean bLitOnly, int limit, ExecutionContext ec) {


		Oracle ora = omb.getOracle();
		
		if (log.isDebugEnabled()) {
			log.debug("graphBaseFind: starts with match ", tm.toString());

			if (tm.getMatchPredicate()!=null) {
				log.debug("graphBaseFind: pred "+(tm.getMatchPredicate().isVariable()?"var":"not var"));
			}
		}

		Node subject = tm.getMatchSubject();
		Node predicate = tm.getMatchPredicate();
		Node object = tm.getMatchObject();
    	
		if (log.isDebugEnabled()) {
			if (subject!=null) {
				log.debug("graphBaseFind: subject ", subject+", literal "+subject.isLiteral()+", uri "+subject.isURI()+", isBlank "+subject.isBlank());
			}
		}
		
		try {
			// Illegal patterns short-circuit: a count returns 0L and a find returns an iterator
			// built with nulls, without touching the database.
			if (isIllegalQueryPattern(subject, predicate, object)) {
				if (bCountOnly) {
					return longZeroMatch;
				}
				else {
					return new  OracleTripleIterator(null, null, null, null);
				}
			}
    	
			// A variable predicate is treated like a wildcard, so it goes into the SQL as ?p.
			if (predicate!=null && predicate.isVariable()) predicate=null;

			flushAdd();
			flushDelete();


			List plan = new ArrayList();
			StringBuilder sbFrom = new StringBuilder();
			StringBuilder sb;

			sb = new StringBuilder();
      
			// A null node stays null here and becomes a ?s, ?p or ?o variable in the match
			// pattern.
			String sSubject = (subject!=null)?  m_translator.encode(subject, OracleTranslator.SELECT) : null;
			String sPredicate = (predicate!=null)?  m_translator.encode(predicate, OracleTranslator.SELECT) : null;
			String sObject = (object!=null)?  m_translator.encode(object, OracleTranslator.SELECT) : null;
			
			sb.append( "SELECT /*+ ");
			sb.append( omb.buildParallelHint() );
			sb.append(" */ ");

			// With only the subject bound, the pattern is the encoded subject followed by ?p ?o;
			// the model list comes from omb.
			sbFrom.append( " FROM TABLE( sdo_rdf_match( '(")
			.append(  sSubject==null ? "?s" : sSubject)
    
			.append(  " ").append(  sPredicate==null ? "?p" : sPredicate)
    
			.append(  " ").append(  sObject==null ? "?o" : sObject)
    
			.append(  " "+
			")' ").append(", sdo_rdf_models("
			).append(  omb.getModelNameListForQuery())
			.append( ") " );




			// The three flags are reused by every branch below. The plan gets one entry per
			// unbound position in subject, predicate, object order, so a lone bound subject yields
			// two-column then five-column entries.
			boolean started = false;

			boolean subjectBound = true;
			boolean predicateBound = true;
			boolean objectBound = true;

			if (sSubject==null) {
				plan.add(OracleSemQueryPlan.CONST_TWO_COL);
				sb.append(  "s$RDFVTYP, ").append(handleBlankNode("s"));
				started = true;
				subjectBound=false;
			}

			if (sPredicate==null) {
				plan.add(OracleSemQueryPlan.CONST_TWO_COL);
				sb.append(  started ? "," : " ");
				sb.append(  "p$RDFVTYP, p");
				started=true;
				predicateBound=false;
			}

			if (sObject==null) {
				plan.add(OracleSemQueryPlan.CONST_FIVE_COL);
				sb.append(  started ? "," : " ");
				sb.append(  "o$RDFVTYP, o$RDFLTYP, o$RDFLANG, o$RDFCLOB, ").append(  handleBlankNode("o"));
				objectBound=false;
				started=true;
			}






			// Rulebases, two nulls and omb's options complete the sdo_rdf_match argument list.
			sbFrom.append( ", ").append(  omb.getRulebaseNameListForQuery());
 	
			sbFrom.append( " , null ");

			sbFrom.append( ", null ");

			sbFrom.append( omb.getOptionsForQuery());

			// REWRITE=F is appended only when some position is unbound, the database is not 10gR2
			// and the rewrite-off parameter is set.
			if ((sSubject==null || sPredicate == null || sObject == null) && !ora.isVer10gR2() && Parameters.getInstance().isRewriteOff()) {
				log.debug("graphBaseFind: REWRITE=F");

				sbFrom.append(  ",null,'REWRITE=F'");
			}

			sbFrom.append(  "  ) )");

			
			if (limit>0) {
				sbFrom.append(" where rownum <= ").append(Integer.toString(limit));
			}
			
			// With all three bound there is no projected column, so " 1 " turns the query into an
			// existence check.
			if (sSubject!= null && sPredicate != null && sObject != null) {
				sb.append( " 1 ");
			}

			// A count discards the projection built above and keeps only the FROM clause.
			if (bCountOnly) {
				sb = new StringBuilder();
				sb.append( "SELECT /*+ ");
				sb.append(  omb.buildParallelHint());
				sb.append( " */ COUNT(1) ");
			}   

			// This sdo_rdf_match query is what the final fallback runs when no optimized branch
			// below returns a result.
			sb.append( sbFrom.toString());

			if (log.isInfoEnabled()&& Parameters.getInstance().isVerboseDebugOn()) { 
				log.info("graphBaseFind: query= ", sb.toString());
			}

			// subject bound, predicate and object unbound
   		if (subjectBound == true && predicateBound == false
				&& objectBound == false && ora.isVer10gR2()!=true
				&& getSubjectOptFlag()==true) {

			// Subject-only branch: reads the link rows of one start node, optionally filtered to
			// omb's predicate list, and joins predicate and object values.
			String sPredList = null;

			try {

				// Throwing here routes a known earlier failure through the same catch, so getPList
				// is not retried.
				if (bGetPListFailedBefore) {
					throw new SQLException("getPList: failed before.");
				}

				sPredList = omb.getPList();    
			}
			catch (SQLException sqe) {
				bGetPListFailedBefore = true;
				if (log.isDebugEnabled()) {
					log.debug("graphBaseFind: getPList failed ", sqe);
				}
			}

			log.debug("graphBaseFind: optimization plist = ", sPredList);
    	
			StringBuilder sbOpt = new StringBuilder();
			StringBuilder sbSel = new StringBuilder();
			StringBuilder sbWhere = new StringBuilder();
			
						
			// The count covers unique predicate and object pairs inside the inner subquery, so
			// rownum caps the counted pairs.
			if (bCountOnly) {
				sbSel.append(" SELECT /*+ ").append(
				omb.buildParallelHint()).append(" */ count(1) ").
				append(" FROM (SELECT unique t0.P_VALUE_ID t0_P_VALUE_ID, t0.END_NODE_ID t0_END_NODE_ID " );
      	
				// Uses the encoded subject minus its first and last characters, as the predicate
				// IN list does elsewhere.
				sbWhere.append(" WHERE t0.START_NODE_ID = oracle_orardf_res2vid('").append( sSubject.substring(1, sSubject.length()-1) ).
				append( "') " );

				if (!bGetPListFailedBefore) {
					sbWhere.append(" and t0.P_VALUE_ID in (").append(  sPredList).append(  ")");
				}
				      	
				sbWhere.append(" ) inner " );
				
				if (limit>0) {
					sbWhere.append(" where rownum <= ").append(Integer.toString(limit));
				}
			} 
			else {
				sbSel.append(" SELECT /*+  ").
				append(omb.buildParallelHint() ).
				append( " NO_MERGE(inner)  LEADING(inner v0 v1 )  USE_NL(v0 v1 )  */  ").

				append( "  CASE WHEN v0.VALUE_TYPE = 'UR' THEN 'URI' ").

				append( "  WHEN v0.VALUE_TYPE = 'BN' THEN 'BLN' ").

				append( "  ELSE 'LIT' ").

				append( " END P$RDFVTYP, v0.VALUE_NAME P, CASE WHEN v1.VALUE_TYPE = 'UR' THEN 'URI' ").

				append( "  WHEN v1.VALUE_TYPE = 'BN' THEN 'BLN' ").

				append( "  ELSE 'LIT' ").

				append( " END O$RDFVTYP, v1.LITERAL_TYPE O$RDFLTYP, v1.LANGUAGE_TYPE O$RDFLANG,v1.LONG_VALUE O$RDFCLOB,  ").
				
				append(  "     decode(v1.VALUE_TYPE, 'BN', ('_:'||substr(v1.value_name,instr(v1.value_name,'m',4)+1)), v1.value_name) O ");
				

				sbSel.append( " FROM (SELECT  t0.P_VALUE_ID t0_P_VALUE_ID, t0.END_NODE_ID t0_END_NODE_ID " );
      	
				sbWhere.append( " WHERE t0.START_NODE_ID = oracle_orardf_res2vid('").
				append(  sSubject.substring(1, sSubject.length()-1)).
				append( "') " );
				
				if (!bGetPListFailedBefore) {
					sbWhere.append(" and t0.P_VALUE_ID in (").append(  sPredList).
				
					append(  ")");
				}

				sbWhere.append(  " ) inner, ").
				append("       MDSYS.RDF_VALUE$ v0, MDSYS.RDF_VALUE$ v1 ").append(
				" WHERE v0.VALUE_ID = inner.t0_P_VALUE_ID AND v1.VALUE_ID = inner.t0_END_NODE_ID ");
				

				if (limit>0) {
					sbWhere.append(" and rownum <= ").append(Integer.toString(limit));
				}
			}



			// sbSel opens "FROM (SELECT ..." and sbWhere closes it with ") inner", so both must be
			// built for the same count or non-count case.
			sbOpt.append( sbSel);

			sbOpt.append( "  FROM (");
			omb.addModelsAndEntailment(sbOpt);
			sbOpt.append( ") t0 ").append(
			sbWhere);


			if (log.isInfoEnabled()&& Parameters.getInstance().isVerboseDebugOn()) { 
				log.info("graphBaseFind: sbOpt ", sbOpt.toString());
			}

			
			try {
				Object o =  executeFindQuery(sbOpt.toString(), bCountOnly, subject, predicate, object, plan, ec);
				
				return o;

			}
			catch (SQLException sqe) {
				// If this handler returns without throwing, control falls through to the later
				// branches and the fallback.
				processSqlExceptionAfterQueryExecution( this, sqe);
			}
    	
		}

		// object bound, subject and predicate unbound
		if (subjectBound == false && predicateBound == false
				&& objectBound == true && ora.isVer10gR2()!=true
				&& getObjectOptFlag()==true) {
      
			// Object-only branch: matches the canonical end node id and joins subject and
			// predicate values; it needs the object-opt flag and a non-10gR2 database.
			StringBuilder sbOpt = new StringBuilder();
			StringBuilder sbSel = new StringBuilder();
			StringBuilder sbWhere = new StringBuilder();


			// The count covers unique start node and predicate pairs, with an index skip-scan hint
			// on the link index.
			if (bCountOnly) {
				sbSel.append(" SELECT /*+ ").append(
				omb.buildParallelHint()).append(" */ count(1) "). 
				append(" FROM (SELECT /*+ INDEX_SS(t0 RDF_LNK_PCSGM_IDX) */ ").append(
				" unique t0.START_NODE_ID t0_START_NODE_ID, t0.P_VALUE_ID t0_P_VALUE_ID " );
			}
			else {
				sbSel.append(" SELECT /*+ ").append(
				omb.buildParallelHint()).append(" NO_MERGE(inner)  LEADING(inner v0 v1 )  USE_NL(v0 v1 )  */  ").

				append( "  CASE WHEN v0.VALUE_TYPE = 'UR' THEN 'URI' ").

				append( "  WHEN v0.VALUE_TYPE = 'BN' THEN 'BLN' ").

				append( "  ELSE 'LIT' ").

				append( " END S$RDFVTYP, ").

				append( "  decode(v0.VALUE_TYPE, 'BN', ('_:'||substr(v0.value_name,instr(v0.value_name,'m',4)+1)), v0.value_name) S, ").

				append( "  CASE WHEN v1.VALUE_TYPE = 'UR' THEN 'URI' ").

				append( "  WHEN v1.VALUE_TYPE = 'BN' THEN 'BLN' ").

				append( "  ELSE 'LIT' ").

				append( " END P$RDFVTYP, v1.VALUE_NAME P ").
				append( " FROM (SELECT  /*+ INDEX_SS(t0 RDF_LNK_PCSGM_IDX ) */ ").append(
				" t0.START_NODE_ID t0_START_NODE_ID, t0.P_VALUE_ID t0_P_VALUE_ID " );
			}
      	
			sbWhere.append(  " WHERE t0.CANON_END_NODE_ID = ");
			// generateSQLForNodeToInteger appends SQL that maps the object node to an id, compared
			// against CANON_END_NODE_ID.
			sbWhere = generateSQLForNodeToInteger(object, sbWhere);

			if (bCountOnly) {
				sbWhere.append(  ") inner ");

				if (limit>0) {
					sbWhere.append(" where rownum <= ").append(Integer.toString(limit));
				}
			}
			else {
				sbWhere.append(  " ) inner, ").
				append("       MDSYS.RDF_VALUE$ v0, MDSYS.RDF_VALUE$ v1 ").append(
				" WHERE v0.VALUE_ID = inner.t0_START_NODE_ID AND v1.VALUE_ID = inner.t0_P_VALUE_ID ");

				if (limit>0) {
					sbWhere.append(" and rownum <= ").append(Integer.toString(limit));
				}				
			}

			sbOpt.append( sbSel);

			sbOpt.append( "  FROM (");
			omb.addModelsAndEntailment(sbOpt);
			sbOpt.append( ") t0 ").append(
			sbWhere);


			if (log.isInfoEnabled()&& Parameters.getInstance().isVerboseDebugOn()) { 
				log.info("graphBaseFind: objOpt ", sbOpt.toString());
			}


			try {
				return executeFindQuery(sbOpt.toString(), bCountOnly, subject, predicate, object, plan, ec);
			}
			catch (SQLException sqe) {
				processSqlExceptionAfterQueryExecution( this, sqe);
			}
		}

		// nothing bound
		if (subjectBound == false && predicateBound == false
				&& objectBound == false && ora.isVer10gR2()!=true
				&& getSpoOptFlag()==true
				&& bCountOnly==false && bSplOnly==false && bLitOnly==false) {

			// Full scan branch: every link row joined to subject and object values, used only for
			// plain finds with nothing bound and no count, subject-only or literal-only flag.
			log.debug("graphBaseFind: spo opt on");


			sb = new StringBuilder();

			sb.append("select /*+ ").append( omb.buildParallelHint()).append(" */ ");
			






			sb.append( "  CASE WHEN v0.VALUE_TYPE = 'UR' THEN 'URI' ").

			append( "  WHEN v0.VALUE_TYPE = 'BN' THEN 'BLN' ").

			append( "  ELSE 'LIT' ").

			append( " END S$RDFVTYP, ").

			append( "  decode(v0.VALUE_TYPE, 'BN', ('_:'||substr(v0.value_name,instr(v0.value_name,'m',4)+1)), v0.value_name) S ").

			append( " , 'URI' p$RDFVTYP, oracle_orardf_vid2uri(p_value_id) p,  ").

			append(" CASE WHEN v1.VALUE_TYPE = 'UR' THEN 'URI' ").

			append("  WHEN v1.VALUE_TYPE = 'BN' THEN 'BLN' ").

			append("  ELSE 'LIT' ").

			append(" END O$RDFVTYP, v1.LITERAL_TYPE O$RDFLTYP, v1.LANGUAGE_TYPE O$RDFLANG,v1.LONG_VALUE O$RDFCLOB,  ").
			
			append(     "     decode(v1.VALUE_TYPE, 'BN', ('_:'||substr(v1.value_name,instr(v1.value_name,'m',4)+1)), v1.value_name) O ")
 			.append("   from ( " );

      	
			omb.addModelsAndEntailment(  sb);
			sb.append( " ) m, mdsys.rdf_value$ v0, mdsys.rdf_value$ v1 ").append(
 			" where m.START_NODE_ID = v0.value_id and m.END_NODE_ID = v1.value_id ");
			
			if (limit>0) {
				sb.append(" and rownum <= ").append(Integer.toString(limit));
			}


			if (log.isInfoEnabled() && Parameters.getInstance().isVerboseDebugOn()) { 
				log.info("graphBaseFind: spoOpt ", sb.toString());
			}

			try {
				// Count is passed as false; the guard above already excludes counts here.
				return executeFindQuery(sb.toString(), false, subject, predicate, object, plan, ec);
			}
			catch (SQLException sqe) {
				processSqlExceptionAfterQueryExecution( this, sqe);
			}

 		}

		// prepareRdfMatch is skipped for the subject-only and literal-only listings, which do not
		// use sdo_rdf_match.
		if (bSplOnly==false && bLitOnly == false) {
			prepareRdfMatch();
		}

		// If both flags are set, subject-only wins and the literal-only listing is never reached.
		if (bSplOnly) {
			return generateSubOnlyQueryAndExecute(ec, limit);
		}

		if (bLitOnly) {
			return generateObjOnlyQueryAndExecute(ec, limit);
		}
		// General join branch for any mix of bound positions not returned above. The "1=1"
		// placeholders keep each AND chain valid; a bound subject alone gives an inner filter on
		// START_NODE_ID AND 1=1 AND 1=1, then joins v1 and v2.
		if (ora.isVer10gR2() != true) {



			StringBuilder sbOpt = new StringBuilder();
			StringBuilder sbSel = new StringBuilder();
			StringBuilder sbWhere = new StringBuilder();
			StringBuilder sbSelect = new StringBuilder();
			StringBuilder sbJoin = new StringBuilder();
			StringBuilder sbFr = new StringBuilder();
			String sSubFr = "1=1";
			String sPredFr = "1=1";
			String sObjFr = "1=1";
			String sSubOpt = "1=1";
			String sPredOpt = "1=1";
			String sObjOpt = "1=1";
				
			
			// True until a value table is added; it controls commas in the select and FROM lists
			// and marks the all-bound case.
			boolean bFirst = true;
			
			if (subjectBound == false) {  
				sbSelect.append(  "  CASE WHEN v0.VALUE_TYPE = 'UR' THEN 'URI' ").
				append( "  WHEN v0.VALUE_TYPE = 'BN' THEN 'BLN' ").
				append( "  ELSE 'LIT' ").

				append( " END S$RDFVTYP, ").

				append( "  decode(v0.VALUE_TYPE, 'BN', ('_:'||substr(v0.value_name,instr(v0.value_name,'m',4)+1)), v0.value_name) S ");
				
				sbFr.append( " mdsys.rdf_value$ v0");
				sSubFr = "inner.t0_start_node_id=v0.value_id";
				bFirst=false;
				// sbWhere collects value-table aliases for the optimizer hints, e.g. " v0  v1 "
				// when subject and predicate are unbound.
				sbWhere.append( " v0 ");

			}
			else {

				sSubOpt = " t0.START_NODE_ID = oracle_orardf_res2vid('"+ sSubject.substring(1, sSubject.length()-1) +"') ";

			}
			
			if (predicateBound == false) {  
				sbSelect.append(bFirst?"":", ").
				append("" + 
				"  CASE WHEN v1.VALUE_TYPE = 'UR' THEN 'URI' ").

				append(  "  WHEN v1.VALUE_TYPE = 'BN' THEN 'BLN' ").
				append( "  ELSE 'LIT' ").

				append( " END P$RDFVTYP, v1.VALUE_NAME P ");
				
				sbFr.append( bFirst?"":", ").append(  " mdsys.rdf_value$ v1");
				sPredFr = "inner.t0_p_value_id=v1.value_id";
				sbWhere.append(  " v1 ");
				bFirst=false;
			}
			else {

				sPredOpt = " t0.p_value_id = oracle_orardf_res2vid('"+ sPredicate.substring(1, sPredicate.length()-1) +"') ";
			}
			
			if (objectBound == false) {  
				sbSelect.append(bFirst?"":", ").
				append( " CASE WHEN v2.VALUE_TYPE = 'UR' THEN 'URI' ").

				append(  "  WHEN v2.VALUE_TYPE = 'BN' THEN 'BLN' ").
				append( "  ELSE 'LIT' ").

				append( " END O$RDFVTYP, v2.LITERAL_TYPE O$RDFLTYP, v2.LANGUAGE_TYPE O$RDFLANG,v2.LONG_VALUE O$RDFCLOB,  ").
					
				append( "     decode(v2.VALUE_TYPE, 'BN', ('_:'||substr(v2.value_name,instr(v2.value_name,'m',4)+1)), v2.value_name) O ");
				
				sbFr.append( bFirst?"":", ").append( " mdsys.rdf_value$ v2");
				// The object is joined on CANON_END_NODE_ID, so the returned object values are
				// those stored under the canonical id.
				sObjFr = "inner.t0_CANON_END_NODE_ID=v2.value_id";
				sbWhere.append(  " v2 "); 
				bFirst=false;
			}
			else {
				StringBuilder sb1 = new StringBuilder();
				
				sb1.append( " t0.CANON_END_NODE_ID = ");
				sb1 = generateSQLForNodeToInteger(object, sb1);
				sObjOpt = sb1.toString();
			}
			
			// With everything bound no value table is joined and the select list is just " 1 ".
			if (bFirst) {
				sbSelect.append( " 1 ");
			}
			sbSelect.append( " FROM (SELECT  ").append( 
			" t0.START_NODE_ID t0_START_NODE_ID, t0.P_VALUE_ID t0_P_VALUE_ID, t0.CANON_END_NODE_ID t0_CANON_END_NODE_ID " );
		
			
			sbJoin.append( " WHERE ").append(sSubOpt).
			append(" AND ").append(sPredOpt).
			append(" AND ").append(sObjOpt);
			
			sbJoin.append( " ) inner");
			if (!bFirst) {
				sbJoin.append(", ").append(sbFr.toString());
			}
			
			// Each join condition is a real join or "1=1", matching the value tables appended to
			// inner.
			sbJoin.append( " WHERE ").append(sSubFr).append(" AND ").append(sPredFr).append(" AND ").append(sObjFr);
			

			if (limit>0) {
				sbJoin.append(" and rownum <= ").append(Integer.toString(limit));
			}				

			// When all positions are bound the alias list is empty, which gives LEADING(inner )
			// and USE_NL() in the hint.
			sbSel.append( " SELECT /*allOpt*/ /*+ ").append(
			omb.buildParallelHint()).append(" NO_MERGE(inner)  LEADING(inner ").append(
			sbWhere).append(")  USE_NL(").append(sbWhere).append(") */ ");
		
			sbOpt.append(  sbSel).append(  sbSelect).append(  "  FROM (");
			omb.addModelsAndEntailment(  sbOpt);
			sbOpt.append( ") t0 ").append(
			sbJoin);


			if (log.isInfoEnabled()&& Parameters.getInstance().isVerboseDebugOn()) { 
				log.info("graphBaseFind: allOpt ", sbOpt.toString());
			}
		
			// The count wraps the whole join as a subquery, so any rownum limit applies before
			// counting.
			if (bCountOnly) {
				sbOpt = new StringBuilder("select /*+").append(omb.buildParallelHint()).append(" */ count(1) from ( ").append(sbOpt).append(")");
			}
			
			try {
				Object o =  executeFindQuery(sbOpt.toString(), bCountOnly, subject, predicate, object, plan, ec);
				
				return o;
	
			}
			catch (SQLException sqe) {
				processSqlExceptionAfterQueryExecution( this, sqe);
			}
				
		}
		
		// Reached on 10gR2, or when the branches above are skipped or their exception handler
		// returns.
		return executeFindQuery(sb.toString(), bCountOnly, subject, predicate, object, plan, ec);


		}
    
		catch (SQLException sqe) {
			// Checked SQL errors leave as JenaException, which the Jena graph API allows.
			log.warn("Could not perform query", sqe);
			throw new JenaException(sqe);
		}
  	}


  /**
   * Lists distinct end node ids with their values. The plan has one five-column object entry, and
   * subject and predicate are passed as Node.ANY with a null object.
   */
  private Object generateObjOnlyQueryAndExecute(ExecutionContext ec, int limit) throws SQLException {
	
	StringBuilder sb = new StringBuilder();
	sb.append(  "select /*+ ").append(omb.buildParallelHint()).
	append(" NO_MERGE(inner) LEADING(inner v0) USE_NL(v0) */ ").
	append( "  CASE WHEN v0.VALUE_TYPE = 'UR' THEN 'URI' ").
	append( "  WHEN v0.VALUE_TYPE = 'BN' THEN 'BLN' ").
	append( "  ELSE 'LIT' ").
	append( " END O$RDFVTYP, v0.LITERAL_TYPE O$RDFLTYP, v0.LANGUAGE_TYPE O$RDFLANG,v0.LONG_VALUE O$RDFCLOB,  ").
	append("     decode(v0.VALUE_TYPE, 'BN', ('_:'||substr(v0.value_name,instr(v0.value_name,'m',4)+1)), v0.value_name) O ").
	append( " from (select distinct END_NODE_ID e from (");
	omb.addModelsAndEntailment( sb);
	sb.append( ") ) inner, MDSYS.RDF_VALUE$ v0 where inner.e=v0.value_id");
	
	if (limit>0) {
		sb.append(" and rownum <= ").append(Integer.toString(limit));
	}
	
	List plan = new ArrayList();
	
	plan.add(  OracleSemQueryPlan.CONST_FIVE_COL);

	if (log.isInfoEnabled()&& Parameters.getInstance().isVerboseDebugOn()) { 
		log.info("graphBaseFind: listObjects opt= ", sb.toString());
	}

	return executeFindQuery(sb.toString(), false, Node.ANY, Node.ANY, null, plan, null);
}



/**
 * Queries the distinct subjects of the model.
 * @param ec 
 * @param limit maximum number of rows, or non-positive for no limit
 * @return
 * @throws SQLException
 */
private Object generateSubOnlyQueryAndExecute(ExecutionContext ec, int limit) throws SQLException {
	
	// Lists distinct start node ids with their values. The plan has one two-column subject entry,
	// with a null subject and Node.ANY for predicate and object.
	StringBuilder sb;
	sb = new StringBuilder();
	sb.append( 
	"select /*+ ").append( 
	omb.buildParallelHint()).append( " NO_MERGE(inner) LEADING(inner v0) USE_NL(v0) */ ").

	append( "  CASE WHEN v0.VALUE_TYPE = 'UR' THEN 'URI' ").

	append( "  WHEN v0.VALUE_TYPE = 'BN' THEN 'BLN' ").

	append( "  ELSE 'LIT' ").

	append( " END S$RDFVTYP, ").

	append( "  decode(v0.VALUE_TYPE, 'BN', ('_:'||substr(v0.value_name,instr(v0.value_name,'m',4)+1)), v0.value_name) S ").

	append( " from (select distinct start_node_id s from (");
 	
	omb.addModelsAndEntailment( sb);
	sb.append( ") ) inner, MDSYS.RDF_VALUE$ v0 where inner.s=v0.value_id");
	
	if (limit>0) {
		sb.append(" and rownum <= ").append(Integer.toString(limit));
	}
	
	List plan = new ArrayList();
	plan.add(  OracleSemQueryPlan.CONST_TWO_COL);

	if (log.isInfoEnabled()&& Parameters.getInstance().isVerboseDebugOn()) { 
		log.info("graphBaseFind: listSubjects opt= ", sb.toString());
	}

	return executeFindQuery(sb.toString(), false, null, Node.ANY, Node.ANY, plan, ec);
}




public void analyzeInferredGraph() throws SQLException {
	omb.analyzeInferredGraph();
}

public void analyzeInferredGraph(float percent, String method) throws SQLException {
	// Forwards with a degree of 1.
	analyzeInferredGraph(percent, method, 1);
}

public void analyzeInferredGraph(float percent, String method, int degree) throws SQLException {
	omb.analyzeInferredGraph(percent, method, degree);
}


public void analyze(float percent, String method) throws SQLException {
	// Forwards with a degree of 1.
	analyze(percent, method, 1);
}

public void analyze(float percent, String method, int degree) throws SQLException {
	omb.analyze(percent, method, degree);
}

public void analyze() throws SQLException {
	omb.analyze();
}

@Override
public void removeAll() throws SQLException {

	log.debug("removeAll: starts");

	// Delegates to clearRepository, so the read-only rule for the TBox applies here too.
	clearRepository();

	log.debug("removeAll: done");
}

@Override
long getSizeEstimate() throws SQLException {
	// Forwards true to the overload.
	return getSizeEstimate(true);
}



@Override
public void populateCache() throws  SQLException {
	omb.populateCache();
}
public void populateCache(int count) throws SQLException{	
	omb.populateCache(count);
}

/**
 * @see com.hp.hpl.jena.graph.impl.GraphBase#getGraphNode()
 */
@Override
public Node getGraphNode() {
	// This graph reports no graph node; getGraphName and getGraphIDForBNode likewise return null.
	return null;
}


@Override
public String getGraphName() {
	return null;
}



@Override
String getGraphIDForBNode(){
	return null;
}


@Override
void maintainTBoxForQL(){
	// The TBox for this graph is dropped rather than updated.
	TBoxFactory.getInstance().dropTBoxForGraph( this );		

}

  String getAdditionalColumn() {
  // Returns a single space, so it adds no column text.
  return " ";
}

  @Override
  boolean isCached() {
  // Always reports that this graph is not cached.
  return false;
}





}
