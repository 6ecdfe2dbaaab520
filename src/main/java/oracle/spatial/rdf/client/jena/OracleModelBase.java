/*
 * Connects one named RDF model in the database to a JDBC connection and carries out writes,
 * lifecycle and SQL-building for it. The constructor upper-cases the names and checks them with
 * dbms_assert. It then reads the table, column, owner schema and model ID from MDSYS.RDF_MODEL$
 * and prepares the add, remove, grant, refresh and predicate-list statements. add and delete queue
 * rows through Oracle update batching, and the flush methods send them before commits, reads,
 * cache loads, graph clears and any switch between adding and deleting. Other methods build SQL
 * text for virtual models, entailments, cache population, query options and parallel hints. A
 * global reference count, plus per-graph counts for cached graphs, decides when closeWithoutCommit
 * closes the prepared statements.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.shared.JenaException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.spatial.rdf.client.cache.MidtierCache;
import oracle.sql.CLOB;

/**
 * Nearly every mutating method is synchronized on the instance. checkClosed makes most operations
 * throw once the global reference count has dropped to zero or below.
 */
class OracleModelBase extends OracleModel implements OracleSharedBase {

	/**
	 * Shared by all instances; most debug output is further gated by the verbosity flags in
	 * Parameters.
	 */
	static SimpleLog log = SimpleLog.getLog(OracleModelBase.class);

	// Error code that indicates that the given model exists.
	static final int ORA_VM_WITH_SAME_NAME_EXISTS = 55337;

	/**
	 * Returned by the database when a name is already taken; createTables,
	 * createApplicationTableIndex and createVirtualModelIfAbsent treat it as "already exists" and
	 * carry on.
	 */
	static final int ORA_NAME_ALREADY_USED = 955;

	/**
	 * Connection wrapper used for every statement; the copy made by createClosedCopy shares the
	 * same instance.
	 */
	private Oracle m_oracle = null;

	/**
	 * Extra models and rulebases joined to the primary model; null means the primary model alone
	 * and no rulebase, as hasSingleModel and hasNoRulebases report.
	 */
	private Attachment m_attachment = null;

	/**
	 * Owner of the model as read from RDF_MODEL$, or the connection user if the model is absent;
	 * used as the prefix in getQualifiedApplicationTableName.
	 */
	private String m_szSchemaName = null;

	/**
	 * Always stored upper-cased by the constructor and setModelName, because it is compared with
	 * MODEL_NAME in the catalog views and concatenated into view names such as RDFM_<name>.
	 */
	private String m_szModelName = null;

	/**
	 * Replaced in the constructor by the table name recorded in RDF_MODEL$ when the model already
	 * exists, so the caller's value is used only for new models.
	 */
	private String m_szTableName = null;

	/**
	 * Derived as the model name plus "_IDX"; named in the index hints of the remove and clearGraph
	 * statements and created by createApplicationTableIndex.
	 */
	private String m_szTableIndexName = null;

	/**
	 * Set by getAppTableNameIfAvailable: TRIPLE by default, or the catalog column name wrapped in
	 * double quotes when the model already exists.
	 */
	private String m_szColumnName = null;

	/**
	 * Returned by getEntailmentName only while the attachment has rulebases;
	 * performInferenceInternal can replace it with the name of a matching existing entailment.
	 */
	private String m_szRuleIndexName = null;

	private String m_szPrefixMappingTableName = null;

	/**
	 * Created only when both a connection and a prefix table name are given; dropTables and
	 * createTables call methods on it directly.
	 */
	private OraclePrefixMapping m_prefixMapping = null;

	private String m_szVMName = null;

	/**
	 * When true, hasVirtualModel reports true even before a VM name is known, so query building
	 * goes through the SEMV_/SEMU_ views.
	 */
	private boolean m_bUseVirtualModel = true;

	private boolean m_bUseBatchMode = true;

	/**
	 * Set by the constructor when virtual models are on and no application table name was given;
	 * dropTables, clearGraph, clearRepository and rebuildRepository refuse to run while it is set.
	 */
	private boolean m_bReadOnly = false;

	private boolean m_bBlankNodeFidel = true;

	/**
	 * Byte threshold for the object value: above it, add and delete bind a temporary CLOB instead
	 * of a string, if the caller allows it. The count comes from getBytes() in the platform
	 * default charset, so for example 2000 characters that take 3 bytes each (6000 bytes) go as a
	 * CLOB.
	 */
	static final int LIMIT = 4000;

	/**
	 * PL/SQL block from initRemoveStatement; parameters 1-4 are model, subject, predicate and
	 * object, and output 5 receives SQL%ROWCOUNT.
	 */
	private OracleCallableStatement m_csRemoveStmt = null;

	/**
	 * INSERT built by initAddStatement; its batch size follows m_iBatchSize through
	 * updateBatchSize.
	 */
	private OraclePreparedStatement m_psAddStmtWithBNode = null;
	/**
	 * Runs sem_apis.REFRESH_QUERY_STATE when invalidateCursor uses the non-legacy refresh.
	 */
	private OracleCallableStatement m_csRefreStmt = null;

	private OracleCallableStatement m_csGrantStmt = null;
	/**
	 * Shared by every call in getPList, so each set-execute-read sequence on it is done while
	 * holding the instance lock.
	 */
	private OracleCallableStatement m_csGetPListStmt = null;

	/**
	 * Temporary CLOBs bound into add rows that may still be queued; they must stay alive until the
	 * batch is sent, so they are freed only by flushAdd or rollbackTransaction.
	 */
	private List<CLOB> m_clobUsedForAdd = null;
	/**
	 * Same as the add list but for queued remove calls; freed by flushDelete or
	 * rollbackTransaction.
	 */
	private List<CLOB> m_clobUsedForRem = null;

	boolean m_bAddPerformed = false; // add or delete have to flush

	/**
	 * True while remove calls may be queued and not yet sent; add checks it to flush deletes
	 * before queuing an insert.
	 */
	boolean m_bDeletePerformed = false;

	/**
	 * 80 in batch mode and 1 otherwise. At 1 each execute goes to the database right away and the
	 * flush methods do nothing, because they act only when the size is above 1.
	 */
	private int m_iBatchSize = 1;

	/**
	 * Given the model ID and connection by retrieveModelId; the closed copy shares the same
	 * translator object.
	 */
	private OracleTranslator m_translator = null;
	
	/**
	 * Starts at 1 for a new base and at 0 for a closed copy; zero or below means closed. It is
	 * changed by registerReference, deregister and the failure paths of closeWithoutCommit.
	 */
	private volatile long m_lGlobalReferences;
	/**
	 * WeakHashMap keyed by cached graphs, so entries for graphs that are garbage collected
	 * disappear on their own; the closed copy gets an unmodifiable empty map instead.
	 */
	private Map<OracleGraphBase, Long> m_MapGraphReferences;

	/**
	 * Zero until retrieveModelId finds the model in RDF_MODEL$, and set back to zero by
	 * dropTables.
	 */
	private int modelID;

	public OracleModelBase(Oracle oracle, String modelName,
			String applicationTableName, String ruleIndexName,
			String prefixTable, Attachment attachment, String vmName,
			boolean useVirtualModel, boolean useBatchMode,
			boolean keepBlankNodeFidel) throws SQLException {

		// The order below matters: names are normalised and checked before the catalog lookups use
		// them, and initStatements runs last because it builds its SQL from the resolved schema,
		// table, column and index names.
		m_oracle = oracle;
		m_attachment = attachment;
		// A freshly built base counts as one open reference; closeWithoutCommit must bring this to
		// zero before the statements are closed.
		m_lGlobalReferences = 1;
		m_MapGraphReferences = new WeakHashMap<OracleGraphBase, Long>();

		m_translator = new OracleTranslator();
		if (m_oracle != null)
			m_translator.setOracle(m_oracle);

		// Model, table and rule index names are upper-cased here, but the prefix table name and VM
		// name are kept exactly as given.
		if (modelName != null) {
			modelName = modelName.toUpperCase();
		}

		if (applicationTableName != null) {
			applicationTableName = applicationTableName.toUpperCase();
		}

		if (ruleIndexName != null) {
			ruleIndexName = ruleIndexName.toUpperCase();
		}

		m_szTableName = applicationTableName;

		m_szModelName = modelName;

		if (modelName != null) {
			// For example, model "M1" gives the index name "M1_IDX", which initRemoveStatement,
			// clearGraph and createApplicationTableIndex all use.
			m_szTableIndexName = modelName + "_IDX";
		}

		m_szRuleIndexName = ruleIndexName;

		m_szPrefixMappingTableName = prefixTable;

		// sanityCheckNames runs only when at least one of the two names is present; an invalid
		// name ends construction here with an SQLException.
		if (applicationTableName != null || modelName != null)
			sanityCheckNames();

		if (m_oracle != null) {
			// Auto-commit is turned off so that batched adds and deletes stay in one transaction
			// until commitTransaction or rollbackTransaction.
			m_oracle.getConnection().setAutoCommit(false);

			// must call this method because the app table may exist already
			m_szTableName = getAppTableNameIfAvailable(m_oracle, m_szModelName,
					applicationTableName);
		}

		// The model ID is read only when a table name resolved and the model row exists; for a new
		// model it stays 0 until createTables calls retrieveModelId.
		if (m_szTableName != null && isValidModel()) {
			retrieveModelId();
		}

		if (m_oracle != null)
			m_szSchemaName = getSchemaForPrimaryModel();

		if (m_oracle != null && m_szPrefixMappingTableName != null) {
			m_prefixMapping = new OraclePrefixMapping(m_oracle,
					m_szPrefixMappingTableName);
		}

		m_bUseVirtualModel = useVirtualModel;
		m_szVMName = vmName;
		// Without a table name, queries can only go through a virtual model, so this combination
		// is rejected; by this point the connection has already been queried.
		if (!useVirtualModel && applicationTableName == null) {
			throw new SQLException(
					" Virtual model has to be enabled if the table name is null!");
		}

		// The value is kept in two fields: the private flag is copied by createClosedCopy, and the
		// protected one is what getKeepBlankNodeFidel returns.
		m_bBlankNodeFidel = keepBlankNodeFidel;
		this.keepBlankNodeFidel = keepBlankNodeFidel;
		m_bUseBatchMode = useBatchMode;

		// Batch mode means JDBC update batching of 80 rows for both the add and remove statements,
		// applied when initStatements calls updateBatchSize.
		if (useBatchMode)
			m_iBatchSize = 80;
		else
			m_iBatchSize = 1;

		m_bReadOnly = false;
		// A blank or whitespace-only table name also counts as missing here, so such a model
		// accepts reads only.
		if (m_bUseVirtualModel && (applicationTableName == null || applicationTableName.trim().length()==0)) {
			m_bReadOnly = true;
		}

		if (log.isDebugEnabled()) {
			log.debug("schema name:   " + m_szSchemaName);
			log.debug("JDBC username: " + m_oracle.getUsername());
			log.debug("table name:    " + m_szTableName);
			log.debug("index name:    " + m_szTableIndexName);
			log.debug("ruleIndexName: " + m_szRuleIndexName);
		}
		// Prepares all statements; this needs the connection, the qualified table name, the column
		// name and the index name already set.
		initStatements();
	}

	/**
	 * The copy shares the connection, attachment and translator objects but starts with zero
	 * references, so isClosed is true and every method that calls checkClosed throws. Its
	 * statements, CLOB lists, prefix mapping and modelID keep their defaults (null, or 0).
	 */
	static OracleModelBase createClosedCopy(OracleModelBase omb) {
		return new OracleModelBase(omb);
	}

	/**
	 * Copies fields only and makes no database calls; the reference map is an unmodifiable empty
	 * map, so registerReference on the copy fails earlier on the zero count.
	 */
	private OracleModelBase(OracleModelBase omb) {
		m_oracle = omb.m_oracle;
		m_attachment = omb.m_attachment;
		m_szSchemaName = omb.m_szSchemaName;
		m_szModelName = omb.m_szModelName;
		m_szTableName = omb.m_szTableName;
		m_szTableIndexName = omb.m_szTableIndexName;
		m_szColumnName = omb.m_szColumnName;
		m_szRuleIndexName = omb.m_szRuleIndexName;
		m_szPrefixMappingTableName = omb.m_szPrefixMappingTableName;
		m_szVMName = omb.m_szVMName;
		m_bUseVirtualModel = omb.m_bUseVirtualModel;
		m_bUseBatchMode = omb.m_bUseBatchMode;
		m_bReadOnly = omb.m_bReadOnly;
		m_bBlankNodeFidel = omb.m_bBlankNodeFidel;
		keepBlankNodeFidel = omb.keepBlankNodeFidel;
		m_iBatchSize = omb.m_iBatchSize;
		m_translator = omb.m_translator;
		m_lGlobalReferences = 0;
		m_MapGraphReferences = Collections.unmodifiableMap(new HashMap<OracleGraphBase, Long>());
	}

	/**
	 * Binds four values to SDO_RDF_TRIPLE_S: the model argument ("MODEL" or "MODEL:graph"),
	 * subject, predicate and object, in that order, as add sets them.
	 */
	private OraclePreparedStatement initAddStatement() throws SQLException {
		String tableName = getQualifiedApplicationTableName();
		String cName = m_szColumnName;

		String sqlText = "INSERT INTO " + tableName + " (" + cName + ")"
				+ "VALUES(SDO_RDF_TRIPLE_S( ?, ?, ?, ?) )";

		OracleConnection jdbcConn = m_oracle.getConnection();

		return (OraclePreparedStatement) jdbcConn
				.prepareStatement(sqlText);
	}

	/**
	 * The block gets the triple-id string from sdo_rdf.GET_TRIPLE_ID and cuts it with
	 * instr/substr. The text between 'g' and the first '_' is compared with the masked rdf_m_id,
	 * or 0 when there is no 'g'. The next underscore-separated parts are compared with rdf_s_id,
	 * rdf_p_id and rdf_c_id through sys_op_rawtonum. The masked rdf_m_id expression is the same as
	 * the first column of the index from createApplicationTableIndex, which the hint names.
	 */
	private OracleCallableStatement initRemoveStatement() throws SQLException {
		String tableName = getQualifiedApplicationTableName();
		String cName = m_szColumnName;
		String indexName = m_szTableIndexName;

		String sqlText = "DECLARE "
				+ "  tid    varchar2(1000);" + "   val    varchar2(1000);"
				+ " BEGIN"
				+ "   tid := sdo_rdf.GET_TRIPLE_ID( ?, ?, ?, ? );"
				+ "   val := tid;"
				+ "  "
				+ "   delete /*+ index(app " + indexName + ") */ "
				+ "  from " + tableName + " app " + "  where "
				+ " bitand(app." + cName
				+ ".rdf_m_id,79228162514264337593543950335-4294967295) / 4294967296 = "

				// link id approach:
				+ "   (CASE when instr(val,'g') = 0 "
				+ "    then 0 "
				+ "    else sys_op_rawtonum(substr(val,instr(val,'g')+1, instr(val,'_') - instr(val,'g') - 1)) "
				+ "    END) and "
				+ " (app."
				+ cName
				+ ".rdf_s_id) = sys_op_rawtonum(substr(val,instr(val,'_')+1, instr(val,'_',instr(val,'_')+1) - instr(val,'_') -1) ) and "
				+ " (app."
				+ cName
				+ ".rdf_p_id) = sys_op_rawtonum(substr(val,instr(val,'_',1,2)+1, instr(val,'_',1,3) - instr(val,'_',1,2)-1) ) and "
				+ " (app."
				+ cName
				+ ".rdf_c_id) = sys_op_rawtonum(substr(val,instr(val,'_',1,3)+1, length(val) - instr(val,'_',1,3)) ); "
				+ "  ? := SQL%ROWCOUNT; " + "END; ";

		if (log.isDebugEnabled())
			log.debug("initRemoveStatement: ", sqlText);
		OracleConnection jdbcConn = m_oracle.getConnection();

		OracleCallableStatement cs = (OracleCallableStatement) jdbcConn
				.prepareCall(sqlText);

		// Only the row-count output needs registering; parameters 1-4 are plain inputs set per
		// call in delete.
		cs.registerOutParameter(5, Types.INTEGER);

		return cs;
	}

	/**
	 * Builds every per-model statement in one place; closeWithoutCommit later closes these same
	 * five statements when the last reference goes.
	 */
	private void initStatements() throws SQLException {
		OracleConnection jdbcConn = m_oracle.getConnection();
		String tName = getQualifiedApplicationTableName();
		String cName = m_szColumnName;
		String indexName = m_szTableIndexName;

		m_psAddStmtWithBNode = initAddStatement();
		m_csRemoveStmt = initRemoveStatement();

		m_clobUsedForAdd = new LinkedList<CLOB>();
		m_clobUsedForRem = new LinkedList<CLOB>();

		m_csGrantStmt = (OracleCallableStatement) m_oracle.getConnection()
				.prepareCall("begin oracle_orardf_grant(?); end;");
		
		m_csRefreStmt= (OracleCallableStatement) m_oracle.getConnection().prepareCall
	     ("begin sem_apis.REFRESH_QUERY_STATE; end;");

		// Parameter 1 returns the predicate list, 2 takes the "M_"/"I_"-prefixed name, and 3
		// returns a status that getPList requires to be 1.
		m_csGetPListStmt =
			(OracleCallableStatement) jdbcConn.prepareCall("begin ? := oracle_orardf_getplist(?, ?); end;");

		m_csGetPListStmt.registerOutParameter(1, Types.VARCHAR);
		m_csGetPListStmt.registerOutParameter(3, Types.INTEGER);

		if (log.isDebugEnabled())
			log.debug("initStatements: JDBC statements initialized");

		// Applies m_iBatchSize to the add and remove statements now that they exist;
		// updateBatchSize skips any that are still null.
		updateBatchSize();
	}

	@Override
	public Oracle getOracle() {
		return this.m_oracle;
	}

	@Override
	public Attachment getAttachment() {
		return this.m_attachment;
	}

	@Override
	public String getModelName() {
		return m_szModelName;
	}

	@Override
	public String getApplicationTableName() {
		return m_szTableName;
	}

	/**
	 * Get the application table, qualified with the schema name it is in, if available.
	 */
	String getQualifiedApplicationTableName() {
		// For example, schema "OWNER1" and table "APP_TAB" give "OWNER1.APP_TAB"; this text is
		// concatenated into the INSERT, DELETE, CREATE INDEX, TRUNCATE and DROP TABLE statements.
		StringBuilder sb = new StringBuilder();

		sb.append(m_szSchemaName);
		sb.append(".");
		sb.append(m_szTableName);
		return sb.toString();
	}

	@Override
	String getApplicationTableColumnName() {
		return m_szColumnName;
	}

	@Override
	String getApplicationTableIndexName() {
		return m_szTableIndexName;
	}

	@Override
	public OraclePrefixMapping getPrefixMapping() {
		return m_prefixMapping;
	}

	@Override
	public String getVMName() {
		return m_szVMName;
	}

	boolean getUseBatchMode() {
		return this.m_bUseBatchMode;
	}

	@Override
	public int getBatchSize() {
		return m_iBatchSize;
	}

	/**
	 * An attached (virtual) model?
	 */
	@Override
	public boolean hasVirtualModel() {
		// True as soon as either a VM name has been set or virtual models were enabled at
		// construction; the name itself may still be null at that point.
		return (m_szVMName != null || m_bUseVirtualModel);
	}

	/**
	 * This is a read only model?
	 */
	@Override
	public boolean isReadOnly() {
		return m_bReadOnly;
	}

	/**
	 * The new name does not re-prepare the add and remove statements, which keep the table name
	 * they were built with.
	 */
	synchronized void setApplicationTableName(String tname) {
		checkClosed();
		m_szTableName = tname;
	}

	synchronized void setApplicationTableIndexName(String indexName) {
		checkClosed();
		m_szTableIndexName = indexName;
	}

	synchronized void setRuleIndexName(String rname) {
		checkClosed();
		m_szRuleIndexName = rname;
	}

	/**
	 * Sets the model name, upper-casing it first.
	 */
	synchronized void setModelName(String mname) {
		checkClosed();
		if (mname != null) {
			mname = mname.toUpperCase();
		}
		m_szModelName = mname;
	}

	synchronized void setVMName(String vmName) {
		checkClosed();
		m_szVMName = vmName;
	}

	/**
	 * Pending rows are sent under the old size first; flush errors are only logged, so the size
	 * still changes even if queued rows failed to send.
	 */
	synchronized void setBatchSize(int batchSize) {
		checkClosed();
		try {
			flushAdd();
			flushDelete();
		} catch (SQLException e) {
			log.error(
				"setBatchSize: failed to flush add/remove before setting batchsize",
				e);
		}

		m_iBatchSize = batchSize;
		try {
			updateBatchSize();
		} catch (SQLException e) {
			log.error(
				"setBatchSize: failed to update prepared statements with batch size '" + m_iBatchSize + "'",
				e);
		}
	}

	/**
	 * setExecuteBatch is Oracle JDBC update batching: a statement queues executions and sends them
	 * once the queued count reaches this size, or when sendBatch is called.
	 */
	private synchronized void updateBatchSize() throws SQLException {
		if (log.isDebugEnabled())
			log.debug("updating JDBC statement batch size to: " + m_iBatchSize);
		if (m_psAddStmtWithBNode != null)
			m_psAddStmtWithBNode.setExecuteBatch(m_iBatchSize);
		if (m_csRemoveStmt != null)
			m_csRemoveStmt.setExecuteBatch(m_iBatchSize);
	}

	@Override
	public synchronized void flushDelete() throws SQLException {
		flushDelete(false); // performs checkClosed()
	}

	/**
	 * Acts only when batching is on (size above 1) and a delete is pending. If sendBatch throws,
	 * the CLOBs and the pending flag are left as they are, so a later flush or rollbackTransaction
	 * can still release them. allowClosed lets closeWithoutCommit flush after the count has
	 * already reached zero.
	 */
	private synchronized void flushDelete(boolean allowClosed)
			throws SQLException {
		if (allowClosed == false)
			checkClosed();
		if (getBatchSize() > 1 && getDeletePerformed()) {

			if (log.isDebugEnabled())
				log.debug("flushDelete: starts");

			m_csRemoveStmt.sendBatch();

			for (int i = 0; i < m_clobUsedForRem.size(); i++) {
				CLOB clob = m_clobUsedForRem.get(i);

				if (clob != null) {
					// Freed only after sendBatch, because queued rows still refer to these
					// temporary LOBs until the batch reaches the database.
					clob.freeTemporary();
				}
			}

			m_clobUsedForRem.clear();
			setDeletePerformed(false);
		} else {
			if (log.isDebugEnabled())
				log.debug("flushDelete: starts but no action required");
		}
	}

	@Override
	public synchronized void flushAdd() throws SQLException {
		flushAdd(false); // performs checkClosed()
	}

	/**
	 * Mirrors flushDelete for the insert statement. After a successful send it can also refresh
	 * query state through invalidateCursor, if Parameters asks for that on add flushes.
	 */
	private synchronized void flushAdd(boolean allowClosed)
			throws SQLException {
		if (allowClosed == false)
			checkClosed();
		if (getBatchSize() > 1 && getAddPerformed()) {
			if (log.isDebugEnabled())
				log.debug("flushAdd: starts.");

			m_psAddStmtWithBNode.sendBatch();

			for (int i = 0; i < m_clobUsedForAdd.size(); i++) {
				CLOB clob = m_clobUsedForAdd.get(i);

				if (clob != null) {
					clob.freeTemporary();
				}
			}
			m_clobUsedForAdd.clear();
			setAddPerformed(false);

			if (Parameters.getInstance().invalidateCursorInFlushAdd()) {
				invalidateCursor();
			}
		} else {
			if (log.isDebugEnabled())
				log.debug("flushAdd: starts. but no action needed.");
		}
	}

	synchronized boolean getDeletePerformed() {
		return m_bDeletePerformed;
	}

	synchronized boolean getAddPerformed() {
		return m_bAddPerformed;
	}

	private synchronized void setDeletePerformed(boolean value) {
		m_bDeletePerformed = value;
	}

	private synchronized void setAddPerformed(boolean value) {
		m_bAddPerformed = value;
	}

	/**
	 * A null graph writes to the model itself; otherwise the model argument is "MODEL:graph", for
	 * example "M1:g1". The object is bound as a temporary CLOB when the caller allows it and it
	 * exceeds LIMIT bytes. In batch mode executeUpdate only queues the row, which is why the CLOB
	 * is kept in m_clobUsedForAdd until flushAdd.
	 */
	synchronized void add(
			String gname, String sname, String pname, String oname,
			boolean useClobWhenNeeded) throws SQLException {
		checkClosed();
		CLOB clob = null;

		if (m_psAddStmtWithBNode == null) {
			log.fatal("performAdd: add statement was not initalized with initStatements()");
			throw new SQLException(
					"Unable to perform add because model is not properly initialized");
		}

		if (gname == null) // default graph
			m_psAddStmtWithBNode.setString(1, this.m_szModelName);
		else {
			StringBuilder sb = new StringBuilder(this.m_szModelName);
			sb.append(":");
			sb.append(gname);
			m_psAddStmtWithBNode.setString(1, sb.toString());
			if (log.isDebugEnabled())
				log.debug("performAdd: with graph name case ", sb.toString());
		}

		m_psAddStmtWithBNode.setString(2, sname);
		m_psAddStmtWithBNode.setString(3, pname);

		try {
			// since the string is encoded
			if (useClobWhenNeeded && oname.getBytes().length > LIMIT) {
				// use clob
				clob = CLOB.createTemporary(m_oracle.getConnection(), false,
						CLOB.DURATION_SESSION);
				clob.setString(1, oname);

				m_psAddStmtWithBNode.setClob(4, clob);
			} else {
				if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
					log.debug("performAdd: encoded object:", oname);
				m_psAddStmtWithBNode.setString(4, oname);
			}

			// Queued deletes are sent before this insert is queued, so the database applies
			// deletes and adds in the order they were called even though they are in separate
			// batches.
			if (getDeletePerformed()) {
				flushDelete();
			}
			m_psAddStmtWithBNode.executeUpdate();
		} catch (SQLException se) {
			// On failure the CLOB is freed right away and the add flag is not set, because the row
			// never joined the batch.
			if (clob != null) {
				clob.freeTemporary();
			}
			throw se;
		}

		if (clob != null)
			m_clobUsedForAdd.add(clob);

		setAddPerformed(true);
	}

	/**
	 * Uses the same model-argument rule as add, e.g. "M1:g1" for graph g1. The object goes as a
	 * CLOB only when useClob is true and it is longer than LIMIT bytes. The rows-deleted output is
	 * read only for super-verbose logging, and any error while reading it is ignored.
	 */
	synchronized void delete(
			String gname, String sname, String pname, String oname,
			boolean useClob) throws SQLException {

		CLOB clob = null;
		checkClosed();
		if (m_csRemoveStmt == null) {
			log.fatal("performDelete: remove statement was not initalized with initStatements()");
			throw new SQLException(
					"Unable to perform delete because model is not properly initialized");
		}

		String mname;

		if (gname == null) // default graph
			mname = m_szModelName;
		else {
			StringBuilder sb = new StringBuilder(this.m_szModelName);
			sb.append(":").append(gname);
			mname = sb.toString();
		}

		m_csRemoveStmt.setString(1, mname);
		m_csRemoveStmt.setString(2, sname);
		m_csRemoveStmt.setString(3, pname);

		try {
			if (useClob && oname.getBytes().length > LIMIT) {
				clob = CLOB.createTemporary(m_oracle.getConnection(), false,
						CLOB.DURATION_SESSION);
				clob.setString(1, oname);

				m_csRemoveStmt.setClob(4, clob);
			} else {
				m_csRemoveStmt.setString(4, oname);
			}

			if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
				log.debug(String.format("deleting sdo_rdf.GET_TRIPLE_ID('%s', '%s', '%s', '%s')",
					mname, sname, pname, oname));

			// Pending inserts are flushed first, so a triple added and then deleted in the same
			// batch window is actually inserted before the delete looks for it.
			if (getAddPerformed()) {
				flushAdd();
			}
			m_csRemoveStmt.execute();
			if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
				try {
					log.debug("triples deleted: " + m_csRemoveStmt.getInt(5));
				} catch (Exception ignored) {
				}
		} catch (SQLException se) {
			if (clob != null) {
				clob.freeTemporary();
			}
			throw se;
		}

		if (clob != null)
			m_clobUsedForRem.add(clob);

		setDeletePerformed(true);
	}

	/**
	 * No checkClosed here. The CLOB lists are released only when their pending flag is set, but
	 * both flags are cleared regardless, so the next add or delete starts a fresh batch.
	 */
	@Override
	public synchronized void rollbackTransaction() throws SQLException {
		if (log.isDebugEnabled())
			log.debug("rollbackTransaction: invoked");

		m_oracle.rollbackTransaction();
		// The rollback drops the queued rows; their CLOBs are freed here.
		if (getAddPerformed()) {
			for (CLOB clob : m_clobUsedForAdd)
				if (clob != null)
					clob.freeTemporary();
			m_clobUsedForAdd.clear();
		}
		if (getDeletePerformed()) {
			for (CLOB clob : m_clobUsedForRem)
				if (clob != null)
					clob.freeTemporary();
			m_clobUsedForRem.clear();
		}
		setDeletePerformed(false);
		setAddPerformed(false);

	}

	/**
	 * dbms_assert.qualified_sql_name raises an error for text that is not a valid qualified SQL
	 * name, so one bad name makes the constructor fail. Names are checked in this order: model,
	 * attached models, rulebases, table, prefix table, rule index. The statement from the last
	 * query is closed in the finally block.
	 */
	private void sanityCheckNames() throws SQLException {

		ResultSet rs = null;
		String stmt = "select dbms_assert.qualified_sql_name(?) from dual"
				.intern();

		try {
			rs = m_oracle.executeQueryWithArg(stmt, m_szModelName);
			rs.getStatement().close();

			if (m_attachment != null) {
				String[] modelNames = m_attachment.getModels();
				String[] ruleBaseNames = m_attachment.getRulebases();

				for (int i = 0; i < modelNames.length; i++) {
					rs = m_oracle.executeQueryWithArg(stmt, modelNames[i]);
					rs.getStatement().close();
				}

				for (int i = 0; i < ruleBaseNames.length; i++) {
					// RDFS++ is not checked
					if ("RDFS++".equalsIgnoreCase(ruleBaseNames[i]) == false) {
						rs = m_oracle.executeQueryWithArg(stmt,
								ruleBaseNames[i]);
						rs.getStatement().close();
					}
				}
			}

			rs = m_oracle.executeQueryWithArg(stmt, m_szTableName);
			rs.getStatement().close();

			rs = m_oracle.executeQueryWithArg(stmt, m_szPrefixMappingTableName);
			rs.getStatement().close();

			rs = m_oracle.executeQueryWithArg(stmt, m_szRuleIndexName);

		} finally {
			if (rs != null)
				rs.getStatement().close();
		}
	}

	/**
	 * Calls oracle_orardf_getplist for "M_" plus the primary model, then for each attached model,
	 * then "I_" plus the entailment when there are rulebases, and joins the results. For example,
	 * "a,b", then "c", then "d" give "a,b, c,d". Any status other than 1 throws. The lock is taken
	 * for each call rather than for the whole method.
	 */
	String getPList() throws SQLException {

		if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
			log.debug("getPList: start");

		StringBuilder buffer = new StringBuilder();

		try {

			String modelPList;

			Attachment attachment;

			String otherModelPList;

			int suc = -1;

			synchronized (this) {
				checkClosed();
				m_csGetPListStmt.setString(2, "M_" + getModelName());
				m_csGetPListStmt.execute();

				modelPList = m_csGetPListStmt.getString(1);
				buffer.append(modelPList);

				suc = m_csGetPListStmt.getInt(3);
			}

			if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
				log.debug("getPList: suc = " + suc + ", model = " + getModelName() + " = ",
					modelPList);

			if (suc != 1) {
				throw new SQLException("getPList: failed");
			}

			attachment = getAttachment();

			if (attachment != null) {
				String[] modelNames = attachment.getModels();

				for (int i = 0; i < modelNames.length; i++) {

					synchronized (this) {
						checkClosed();
						m_csGetPListStmt.setString(2, "M_" + modelNames[i]);
						m_csGetPListStmt.execute();

						otherModelPList = m_csGetPListStmt.getString(1);
						buffer.append(", ").append(otherModelPList);

						suc = m_csGetPListStmt.getInt(3);
					}

					if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
						log.debug("getPList: suc = " + suc + ", model = "
							+ modelNames[i] + " = ", otherModelPList);

					if (suc != 1) {
						throw new SQLException("getPList: failed");
					}
				}
			}

			if ((attachment != null) && (attachment.hasAnyRulebase())) {

				synchronized (this) {
					checkClosed();
					m_csGetPListStmt.setString(2, "I_" + getEntailmentName());
					m_csGetPListStmt.execute();

					modelPList = m_csGetPListStmt.getString(1);
					buffer.append(",").append(modelPList);

					suc = m_csGetPListStmt.getInt(3);
				}

				if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
					log.debug("getPList: suc = " + suc + ", idx = "
						+ getEntailmentName() + " = ", modelPList);

				if (suc != 1) {
					throw new SQLException("getPList: failed");
				}
			}

			// The comma count stands in for the number of predicates: the example "a,b, c,d" has
			// 3. A result with 1000 or more commas is rejected.
			String stringVal = buffer.toString();
			int numComma = 0;

			for (int i = 0; i < stringVal.length(); i++) {
				if (stringVal.charAt(i) == ',') {
					numComma++;
				}
			}

			if (numComma >= 1000) {
				if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
					log.debug("getPList: too many predicates " + numComma);
				throw new SQLException("getPList: too many predicates");
			}

			return stringVal;

		} finally {
		}
	}

	/**
	 * Method to set up the "populate cache" query
	 * <p>
	 * This is the query that is built when an empty {@link Set Set&lt;String&gt;} is passed in to
	 * {@link #populateCache(Set,int) populateCache(Set&lt;String&gt;,int)}.
	 * <p>
	 * An populated set of Strings will add in the filters.
	 * 
	 * @param graphIdSet
	 *            the graph {@link Set Set&lt;String&gt;} to filter on, specified via
	 *            {@link #populateCache(Set,int) populateCache(Set&lt;String&gt;,int)}.
	 * @return the query (statement)
	 */
	private String buildPopulateCacheQuery(Set<String> graphIdSet) {
		// For the set {"g1", null} the filter becomes "G_ID in (oracle_orardf_res2vid('g1' )) "
		// followed by " or G_ID is null ". A set holding only null gives just "G_ID is null ", and
		// a null or empty set gives "1=1". The same filter text is used on both branches of the
		// union, so subjects and canonical objects are filtered alike.
		String modelName = getModelName();
		StringBuilder psb = new StringBuilder();
		StringBuilder sb = new StringBuilder();

		if ((graphIdSet != null) && !graphIdSet.isEmpty()) {
			for (String graphId : graphIdSet) {
				if (graphId == null)
					continue;
				if (sb.length() > 0)
					sb.append(", ");
				else
					sb.append("G_ID in (");
				sb.append("oracle_orardf_res2vid(");
				sb.append(formatURIForRes2Vid(graphId));
				sb.append(")");
			}
			if (sb.length() > 0)
				sb.append(") ");
			if (graphIdSet.contains(null)) {
				if (sb.length() > 0)
					sb.append(" or ");
				sb.append("G_ID is null ");
			}
		} else {
			sb.append("1=1");
		}

		/*
		 * Select the distinct values used by the model (subjects and canonical objects) and join
		 * them with the value table.
		 */

		psb.append("  select /*+ ").append(buildParallelHint()).append(" use_hash(a,v) */ ");

		psb.append("\n       v.value_id, value_id, v.value_type, ");
		psb.append("\n       v.value_name, v.literal_type, v.language_type ");
		psb.append("\nfrom ");
		psb.append("\n  (select val ");
		psb.append("\n   from ");
		psb.append("\n     (select start_node_id val ");
		psb.append("\n      from   mdsys.rdfm_").append(modelName);
		psb.append("\n      where  ").append(sb);
		psb.append("\n      union all  ");
		psb.append("\n      select canon_end_node_id val ");
		psb.append("\n      from   mdsys.rdfm_").append(modelName);
		psb.append("\n      where  ").append(sb);
		psb.append(")");
		psb.append("\n   group by val)   a, ");
		// Values with a non-null long_value are left out by the join condition below, so they
		// never reach the cache.
		psb.append("\n  mdsys.rdf_value$ v ");
		psb.append("\nwhere long_value is null ");
		psb.append("\n  and a.val = v.value_id ");

		return (psb.toString());

	}

	// private method to extract an integer from a System property. If the
	// System property is not found (null), or if there is a parse error, the
	// supplied default value is returned; on a parse error a warning is emitted
	// when debug logging is enabled.

	private static int getSystemInt(String propname, int defaultvalue) {

		String result = null;
		int retval;
		result = System.getProperty(propname);
		if (result == null) {
			return (defaultvalue);
		} // value not found

		try {
			retval = Integer
					.parseInt(result);
		} catch (Exception e) {
			retval = defaultvalue;
			if (log.isDebugEnabled())
				log
						.warn("unable to parse value for property '" + propname
								+ "'");
		}
		return (retval);
	}

	/**
	 * {@link OracleSharedBase} method to populate the cache from the application table
	 * <p>
	 * This simply calls {@link #populateCache(Set,int) populateCache(Set&lt;String&gt;,4)}.
	 */
	void populateCache() throws SQLException {
		populateCache(new HashSet<String>(), 4);
	}

	/**
	 * {@link OracleSharedBase} method to populate the cache from the application table
	 * <p>
	 * Use an empty {@link Set Set&lt;String&gt;}.
	 * 
	 * @param nThreads
	 *            the number of threads running concurrently to add entries to the cache
	 */
	void populateCache(int nThreads) throws SQLException {
		populateCache(new HashSet<String>(), nThreads);
	}

	/**
	 * {@link OracleSharedBase} method to populate the cache from the application table
	 * <p>
	 * This populates the cache for one specific graph.
	 * 
	 * @param graphId
	 *            the graph to use for filtering the cache entries to add
	 * @param nThreads
	 *            the number of threads running concurrently to add entries to the cache
	 */
	void populateCache(String graphId, int nThreads) throws SQLException {
		Set<String> graphIdSet = new HashSet<String>();
		graphIdSet.add(graphId);
		populateCache(graphIdSet, nThreads);
	}

	/**
	 * {@link OracleSharedBase} method to populate the cache from the application table
	 * <p>
	 * This populates the cache for a set of graphs. If <code>null</code> or an empty set is
	 * provided in <code>graphIdSet</code>, the entire table is loaded. Otherwise, only data in the
	 * specified graphs are cached.
	 * 
	 * @param graphIdSet
	 *            the graphs to use for filtering the cache entries to add
	 * @param nThreads
	 *            the number of threads running concurrently to add entries to the cache
	 */
	void populateCache(Set<String> graphIdSet, int nThreads)
			throws SQLException {

		Oracle oracle = getOracle();
		// Pending batches are sent first so that the query, run in the same session, sees rows
		// added or deleted in this transaction.
		flushAdd();
		flushDelete();

		MidtierCache cacheInstance = MidtierCache.getInstance();

		if (log.isDebugEnabled())
			log.debug("populateCache: start");

		int iThreads = nThreads;
		// Set by system property oracle.spatial.rdf.client.jena.pcbs, default 16000. Both arrays
		// are allocated once at this size and reused for every batch; only the first len entries
		// of a batch are passed to the cache.
		int POPU_CACHE_BATCH_SIZE = getSystemInt(
			"oracle.spatial.rdf.client.jena.pcbs", 16000);

		// filled up to POPU_CACHE_BATCH_SIZE entries and sent to the cache all at once

		String[] valueTypeNameArr = new String[POPU_CACHE_BATCH_SIZE];
		long[] idArr = new long[POPU_CACHE_BATCH_SIZE];

		if (log.isDebugEnabled()) {
			log.debug("populateCache: POPU_CACHE_BATCH_SIZE "
					+ POPU_CACHE_BATCH_SIZE);

			log.debug("populateCache: iThreads " + iThreads);
		}

		String tableName = buildPopulateCacheQuery(graphIdSet);

		ResultSet rs = null;
		// to capture the milestone under which we need to display cache stats
		boolean verbose = Parameters.getInstance().showDetailedCacheStats();
		int numLoaded = 0;

		String name;
		String vtypestring;
		String lType;
		String langType;
		StringBuilder sb;

		try {

			if (Parameters.getInstance().getInRegression())
				log.info("populateCache: start query");

			// Any SQLException from here on is caught below and only logged at debug level, so a
			// failed load returns normally with whatever batches were already cached.
			rs = oracle.executeQuery(tableName);
			if (Parameters.getInstance().getInRegression())
				log.info("populateCache: done query");

			int i = 0;
			int len = 0;
			long queryStartTime = System.currentTimeMillis();
			long readingTime = 0;
			long cacheMaintenanceTime = 0;
			rs.setFetchSize(10000);
			/* loop until there's nothing left to load */
			while (true) {
				// Each outer pass fills at most one batch. With 35,000 rows and the default size,
				// the batches are 16,000, 16,000 and 3,000, and then an empty pass ends the loop.
				i = 0;
				long preMillis = System.currentTimeMillis();
				// build the arrays and populate them with id's and types
				// (types are transformed so that cache can use an int to access them)
				while (i < POPU_CACHE_BATCH_SIZE) {
					// advance to the next result. if no more, end this batch
					boolean hasValueToLoad = rs.next();
					if (hasValueToLoad == false) {
						break;
					}
					// if we reach below, then there is a next row.
					// get its id and type

					name = rs.getString("VALUE_NAME");
					vtypestring = rs.getString("VALUE_TYPE");
					lType = rs.getString("LITERAL_TYPE");
					langType = rs.getString("LANGUAGE_TYPE");
					long lID = rs.getLong("VALUE_ID");

					// set up the type integer; either a literal type or a lang
					// type. a literal or language type may be missing, in which
					// case it is fine to leave it null

					Integer lTypeID = null;
					// The literal datatype takes precedence over the language tag. A language tag
					// "en" is registered as "@en", and the integer id from the type map is
					// appended to the cache key.
					if (lType != null) {
						lTypeID = cacheInstance.putInTypeMap(lType);
					} else if (langType != null)
						lTypeID = cacheInstance.putInTypeMap("@" + langType);

					// constructing the value name to go into the cache with
					// the angle brackets if so appropriate
					sb = new StringBuilder();

					// Key format: URIs as "<name>", blank nodes as the bare name, anything else as
					// "\"name\"", each followed by the type id or nothing. For example, the
					// literal hello tagged en becomes "\"hello\"" plus the id for "@en".
					if (vtypestring.equals("UR")) {
						sb.append("<").append(name).append(">");
					} else if (vtypestring.equals("BN")) {
						sb.append(name);
					} else
						// literal
						sb.append("\"").append(name).append("\"");

					// load the id array and the value/type array, both are passed to the cache
					idArr[i] = lID;
					valueTypeNameArr[i] = sb.append(lTypeID == null ? "" : lTypeID.toString()).toString();
					i++;
				}
				// time out reading values
				long postMillis = System.currentTimeMillis();
				readingTime = readingTime + postMillis - preMillis;
				len = i;
				if (len == 0) {
					if (log.isInfoEnabled() && Parameters.getInstance().getInRegression())
					{
						log
							.info(
								"populateCache: total time spent on           reading (ms) ",
								Long.valueOf(readingTime));
						log
							.info(
								"populateCache: total time spent on cache maintenance (ms) ",
								Long.valueOf(cacheMaintenanceTime));
					}
					log
							.debug("populateCache: elapsed time from query exe (ms) = "
									+ (System.currentTimeMillis() - queryStartTime));
					break;
				}

				// send the completed batch to the cache
					CachePopulator.populateInParallel(cacheInstance, iThreads,
							valueTypeNameArr, idArr, len);

				// add in the time been spent on cache maintenance (i.e., populateInParallel)
				cacheMaintenanceTime = cacheMaintenanceTime
						- postMillis + System.currentTimeMillis();
				// numLoaded is incremented once per batch sent, so the 50,000 and 1,000,000
				// milestones count batches rather than rows.
				if (verbose) {
					numLoaded++;
					if ((numLoaded % 50000) == 0) {
						if (log.isDebugEnabled()) {
							log.debug("populateCache:" + numLoaded);
							log
									.debug("populateCache: elapsed time from query exe (ms) = "
											+ (System.currentTimeMillis() - queryStartTime));
						}
					}
					if (((numLoaded % 1000000) == 0) && log.isDebugEnabled()) {
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						MidtierCache.getInstance().printStats(pw);
						log.debug(sw.toString());
					}
				}
			}

		} catch (SQLException e) {
			log.debug("populateCache: Exception thrown:", e);
		} finally {
			// Closing the result set here runs on both the normal and the error path.
			OracleSemIterator.quietlyCloseResultSet(rs);
			rs = null;
		}

		if (log.isDebugEnabled())
			log.debug("populateCache: done");
	}

	/**
	 * Create the application table index used by Spatial RDF
	 * <p>
	 * This applies some recommended default options, which is <code>"COMPRESS 1 NOLOGGING"</code>.
	 * ({@link #createApplicationTableIndex(String) createApplicationTableIndex(String)} for
	 * details).
	 * 
	 * @throws SQLException
	 */
	@Override
	public synchronized void createApplicationTableIndex() throws SQLException {
		createApplicationTableIndex(null);
	}

	/**
	 * Create the application table index used by Spatial RDF
	 * <p>
	 * a) Index column list is hardcoded and is contingent on the modelName, node IDs etc. (i.e.,
	 * changes to list would require changes in associated code and checks). b) The relevant SQL
	 * errors are trapped and ignored (e.g.,when creating the index once it has already been created
	 * for this table)
	 * 
	 * @param options
	 *            options (parameters) used for the index creation. If <code>null</code>,
	 *            <code>"COMPRESS 1 NOLOGGING"</code> is assumed.
	 */
	@Override
	public synchronized void createApplicationTableIndex(String options)
			throws SQLException {

		// default options
		if (options == null)
			options = "COMPRESS 1 NOLOGGING";

		// check for certain options to exist. if missing them, set over them
		// these options are needed.
		options = options.toUpperCase(); // force all parameters to upper case
		// check for compression, add if missing
		if (options.contains("COMPRESS") == false)
			options = "COMPRESS 1 " + options;
		// check for nologging, add if missing
		if (options.contains("NOLOGGING") == false)
			options = options + " NOLOGGING";

		// build the SQL statement

		StringBuilder sb = new StringBuilder();

		// Options are upper-cased, and COMPRESS 1 and NOLOGGING are added when absent. For
		// example, "parallel 4" becomes "COMPRESS 1 PARALLEL 4 NOLOGGING". The four key columns
		// are the masked rdf_m_id expression and the s, p and c ids, matching the predicates of
		// the remove and clearGraph statements.
		sb.append("CREATE INDEX ").append(m_szTableIndexName);
		sb.append(" ON ").append(getQualifiedApplicationTableName()).append(" app ");
		sb.append("(bitand(app.").append(m_szColumnName);
		sb.append(".rdf_m_id, 79228162514264337593543950335-4294967295)/4294967296, ");
		sb.append(" app.").append(m_szColumnName).append(".rdf_s_id, ");
		sb.append(" app.").append(m_szColumnName).append(".rdf_p_id, ");
		sb.append(" app.").append(m_szColumnName).append(".rdf_c_id) ");
		sb.append(options);

		try {
			m_oracle.executeUpdate(sb.toString());
		} catch (SQLException se) {
			// Errors 955 and 904 are logged and ignored, so a repeated call leaves the existing
			// index and returns normally; any other error propagates.
			if (se.getErrorCode() == ORA_NAME_ALREADY_USED) {
				// "name already used. can be ignored"
				if (log.isDebugEnabled())
					log.debug("create index: exception", se);
			} else if (se.getErrorCode() == 904) {
				if (log.isDebugEnabled())
					log.debug("create index: exception", se);
			} else {
				throw se;
			}
		}
	}

	@Override
	public synchronized void dropApplicationTableIndex() throws SQLException {
		if (log.isDebugEnabled())
			log.debug("dropApplicationTableIndex: start");
		// The index name is not schema-qualified, so Oracle resolves it in the connection's
		// current schema.
		m_oracle.executeUpdate("DROP INDEX " +
				getApplicationTableIndexName());
		if (log.isDebugEnabled())
			log.debug("dropApplicationTableIndex: done");
	}

	/**
	 * True when there is no attachment or the attachment lists no models; rulebases do not affect
	 * the result.
	 */
	boolean hasSingleModel() {
		if ((m_attachment != null) && (m_attachment.getModels().length > 0))
			return false;
		else
			return true;
	}

	boolean hasNoRulebases() {
		if ((m_attachment != null) && (m_attachment.getRulebases().length > 0))
			return false;
		else
			return true;
	}

	// get the rulebase name list for the SEM_APIS calls
	String getRulebaseNameListForQuery() {
		// For rulebases OWLPRIME and RB'X this yields "sdo_rdf_rulebases('OWLPRIME','RB''X')".
		// Quotes are doubled so each name stays one SQL literal, and "null" is returned when there
		// is no rulebase.
		StringBuilder sb = new StringBuilder();

		if ((m_attachment != null) && (m_attachment.hasAnyRulebase())) {

			String[] rNames = m_attachment.getRulebases();

			sb.append("sdo_rdf_rulebases(");

			for (int i = 0; i < rNames.length; i++) {
				if (i > 0)
					sb.append(",");
				sb.append("'").append(rNames[i].replace("'", "''")).append("'");
			}
			sb.append(")");

		} else
			sb.append("null");

		return sb.toString();
	}

	/**
	 * Always returns an array, empty when there is no rulebase, so callers can take its length
	 * without a null check.
	 */
	String[] getRulebaseNameInStrArray() {
		String[] rNames = null;

		List<String> rbase = new LinkedList<String>();

		if ((m_attachment != null) && (m_attachment.hasAnyRulebase())) {
			rNames = m_attachment.getRulebases();
			for (int i = 0; i < rNames.length; i++) {
				rbase.add(rNames[i]);
			}
		}
		rNames = rbase.toArray(new String[rbase.size()]);
		return rNames;
	}

	/**
	 * Returns null without rulebases; callers that upper-case the result, such as deleteInference
	 * and performInferenceInternal, run it only inside their own rulebase checks.
	 */
	@Override
	String getEntailmentName() {
		if ((m_attachment != null) && (m_attachment.hasAnyRulebase())
				&& (m_attachment.getRulebases().length > 0)) {
			return m_szRuleIndexName;
		} else
			return null;
	}

	/**
	 * The primary model always comes first, followed by the attached models in attachment order.
	 */
	String[] getModelNamesInStrArray() {

		List<String> modelArray = new LinkedList<String>();

		String[] MName = null;

		modelArray.add(getModelName());

		if (m_attachment != null) {

			MName = m_attachment.getModels();

			for (int i = 0; i < MName.length; i++) {
				modelArray.add(MName[i]);
			}
		}
		MName = modelArray.toArray(new String[modelArray.size()]);
		return MName;
	}

	/**
	 * For primary M1 with attached M2 this yields "'M1','M2'", ready to place inside
	 * SEM_MODELS(...); embedded quotes are doubled.
	 */
	String getModelNameListForQuery() {
		StringBuilder sb = new StringBuilder();

		String[] MName = null;

		sb.append("'").append(getModelName().replace("'", "''")).append("'");

		if (m_attachment != null) {

			MName = m_attachment.getModels();

			for (int i = 0; i < MName.length; i++) {
				sb.append(",'").append(MName[i].replace("'", "''")).append("'");
			}
		}
		return sb.toString();
	}

	private String getAppTableNameIfAvailable(Oracle oracle, String modelName,
			String applicationTableName) throws SQLException {

		ResultSet rs = null;
		// Sets the column name as a side effect: TRIPLE when the model is unknown, otherwise the
		// catalog column wrapped in double quotes (for example "\"TRIPLE\""), so that the SQL
		// built from it keeps the exact case.
		m_szColumnName = "TRIPLE";

		try {
			rs = oracle
					.executeQueryWithArg(
								"SELECT TABLE_NAME, COLUMN_NAME FROM MDSYS.RDF_MODEL$ WHERE MODEL_NAME=?",
								modelName);

			if (rs.next()) {
				applicationTableName = rs.getString(1);
				m_szColumnName = "\"" + rs.getString(2) + "\"";

				if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn()) {
					log.debug("application table exists. TableName "
							+ applicationTableName);
					log.debug("application table exists. ColName "
							+ m_szColumnName);
				}
			}
		} finally {
			OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
		}
		// Returns the table recorded for an existing model, which overrides the caller's table
		// name; otherwise the caller's name is returned unchanged.
		return applicationTableName;
	}

    String getSchemaForPrimaryModel() throws SQLException {

		String stmt =
			"select OWNER from MDSYS.RDF_MODEL$ where MODEL_NAME=?";

		String owner = null;

		ResultSet rs = null;

    	try {
    	    // Falls back to the connection user both for a null model name and for a model that
    	    // has no catalog row yet, so a new model's table is qualified with the caller's own
    	    // schema.
    	    if (m_szModelName == null) {
    	        log.debug("getSchemaForPrimaryModel: null model name, returning JDBC connection user");
    	        owner = m_oracle.getUsername();
    	    } else {
    	        rs = m_oracle.executeQueryWithArg(stmt, m_szModelName);

    	        if (rs.next()) {
    	            owner = rs.getString(1);
    	            if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
    	                log.debug("getSchemaForPrimaryModel: owner for '" + m_szModelName + "' is '" + owner + "'");
    	        } else {
    	            owner = m_oracle.getUsername();
    	            if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
    	                log.debug("getSchemaForPrimaryModel: model '" + m_szModelName + "' not found, " +
    	                		"returning JDBC connection user");
    	        }
    	    }
    	} finally {
    	    OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
    	}
    	
        return owner;
    }
	
	/**
	 * This procedure either returns the name of an existing vm over the models and rulebases, or
	 * creates a new vm as appropriate.
	 * 
	 * @return the virtual model name.
	 */
	@Override
	String createVirtualModelIfAbsent() throws SQLException {

		// Returns null only in the case with no VM name, virtual models off, no attached models
		// and no rulebases; any rulebase still leads to a virtual model.
		if ((!this.hasVirtualModel()) && (this.hasSingleModel())) { // rare-case

			if ((getAttachment() == null) || (getAttachment().getRulebases() == null) ||
					(getAttachment().getRulebases().length == 0))
				return null;
		}

		ResultSet rs = null;
		String stmt = null;
		String vmName = null;

		// An explicit VM name is used as is. Otherwise a VM is looked up whose datasets are
		// exactly the primary model, the attached models and the rulebases; without an attachment
		// the lookup uses empty lists.
		if (this.m_szVMName != null) {
			vmName = this.m_szVMName;
		} else {
			// without an attachment, look up with empty model/rulebase lists
			if (getAttachment() == null) {
				vmName = getVMNameForModelRB(new String[] {}, new String[] {});
			} else {
				vmName = getVMNameForModelRB(getAttachment().getModels(),
						getAttachment().getRulebases());
			}
		}

		// If no VM was found, creation is first tried as MODEL_VM_0, for example M1_VM_0. A VM
		// that was found is returned only if this user can read its view; otherwise creation is
		// tried with that same name.
		if (vmName == null) {
			log.debug("createVirtualModelIfAbsent: VM not found for the model/RB combination");
			// set through for VM create
			vmName = this.m_szModelName + "_VM_" + 0;
		} else {
			// the name has been resolved; check that the current user has
			// access privilege on this VM
			if (hasReadPrivilegeOnVM(vmName)) {
				log.debug("createVirtualModelIfAbsent: VM found for model/RB combination, exiting: " + vmName);
				return vmName; // go ahead to exit.
			}
		}

		try {

			stmt = "BEGIN SEM_APIS.CREATE_VIRTUAL_MODEL(?, SEM_MODELS("
					+ getModelNameListForQuery() + "), "
					+ getRulebaseNameListForQuery() + "); END;";

			this.m_oracle.executeCall(stmt, vmName);

		} catch (SQLException se) {

			log.debug("getVirtualModel: exception thrown while creating a virtual model:" , se.getMessage());

			// On a name clash, the next suffix is one above the largest numeric suffix among names
			// like MODEL_VM%. With M1_VM_0 and M1_VM_3 present this gives 4, and M1_VM_4 is
			// created.
			if ((se.getErrorCode() == ORA_VM_WITH_SAME_NAME_EXISTS)
					|| (se.getErrorCode() == ORA_NAME_ALREADY_USED)) {
				log.debug("getVirtualModel: virtual model exists with the same name"
						+ vmName);

				stmt = "SELECT max(n)+1 " + " FROM (SELECT to_number(SUBSTR(virtual_model_name,"
						+ " INSTR(virtual_model_name,'_',-1,1)+1)) n "
						+ " FROM mdsys.sem_vmodel_datasets"
						+ " WHERE virtual_model_name LIKE ?) ";

				int sequence;

				if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
					log.debug("getVirtualModel:" + stmt);

				try {
					rs = m_oracle.executeQueryWithArg(stmt, m_szModelName + "_VM" + "%");

					if (rs.next()) {
						sequence = rs.getInt(1);
					} else {
						throw new SQLException("No virtual models found : " + vmName);
					}

				} finally {
					OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
				}

				log.debug("getVirtualModel: new VM Sequence ID = " + sequence);

				vmName = this.m_szModelName + "_VM_" + sequence;

				stmt = "BEGIN SEM_APIS.CREATE_VIRTUAL_MODEL(?, SEM_MODELS("
						+ getModelNameListForQuery() + "), "
						+ getRulebaseNameListForQuery() + "); END;";

				m_oracle.executeCall(stmt, vmName);

			} else {
				throw se;
			}
		}

		return vmName;
	}

	/*
	 * Get the entailment name for a (MODEL, RULEBASE) combination.
	 */
	String getEntailmentNameForModelRB(String[] modelNames, String[] rbNames)
			throws SQLException {

		// Self-joins SEM_RULES_INDEX_DATASETS once per name: m0..m(n-1) for the given models, mn
		// for the primary model, and r0.. for the rulebases, all tied to m0.index_name. The outer
		// query keeps an index only if its total dataset count equals totalCount, so an entailment
		// with extra models or rulebases is not matched.
		StringBuilder sb = new StringBuilder();
		List<String> args = new LinkedList<String>();

		int totalCount;

		// For example, one attached model and one rulebase give 1 + 1 + 1 = 3 dataset rows that
		// must exist for the index.
		totalCount = modelNames.length + rbNames.length + 1;
		// querying model table by model (and rb) names
		sb
				.append("select index_name from ")
				.append(
						"( select m.index_name, count(mr.index_name) mr_count")
				.append(
						" from ( SELECT m0.index_name index_name FROM ");

		for (int i = 0; i < modelNames.length + 1; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(" MDSYS.SEM_RULES_INDEX_DATASETS m" + i);
		}

		for (int i = 0; i < rbNames.length; i++) {
			sb.append(", MDSYS.SEM_RULES_INDEX_DATASETS r").append(i);
		}

		sb.append(" WHERE ");

		// Bind values are collected in the same order as the placeholders: attached models first,
		// then the primary model at position n, then the rulebases; every name is upper-cased.
		for (int i = 0; i < modelNames.length + 1; i++) {
			if (i > 0) {
				sb.append(" AND m" + i + ".index_name = m0.index_name ");
				sb.append(" AND ");
			}
			if (i == modelNames.length) {
				sb.append(" m" + i + ".data_type = 'MODEL' and m" + i +
						".data_name = ?");
				args.add(m_szModelName.toUpperCase());
			} else {
				sb.append(" m" + i + ".data_type = 'MODEL' and m" + i +
						".data_name = ?");
				args.add(modelNames[i].toUpperCase());
			}
		}

		for (int i = 0; i < rbNames.length; i++) {
			sb.append(" AND ");
			sb.append(" r" + i + ".data_type = 'RULEBASE' and r" + i +
					".data_name = ?");
			args.add(rbNames[i].toUpperCase());
			sb.append(" AND r" + i + ".index_name = m0.index_name ");
		}

		sb.append(" ) m, mdsys.sem_rules_index_datasets mr where mr.index_name ="
				+ " m.index_name group by m.index_name");
		sb
				.append(" ) where mr_count = " + totalCount);

		log.debug("getEntailmentNameForModelRB:  " + sb.toString());

		String rValue = null;
		ResultSet rs = null;
		PreparedStatement ps = null;

		try {
			ps = m_oracle.getConnection().prepareStatement(sb.toString());
			int idx = 1;
			for (String arg : args)
				ps.setString(idx++, arg);
			rs = ps.executeQuery();

			if (rs.next()) {
				rValue = rs.getString(1);
				if (log.isDebugEnabled())
					log.debug("getEntailmentNameForModelRB: index_name: " + rValue);
			} else {
				if (log.isDebugEnabled())
					log.debug("getEntailmentNameForModelRB: no rows returned");
				rValue = null;
			}

			// A second row means the combination is ambiguous, and this throws instead of picking
			// one.
			if (rs.next()) {
				if (log.isDebugEnabled())
					log.debug("getEntailmentNameForModelRB: more than one index_name returned");
				throw new SQLException(
						"More than one entailment found for this models/rulebases combination!");
			}

		} finally {
			OracleSemIterator.quietlyCloseResultSet(rs);
			if (ps != null)
				ps.close();
		}

		return rValue;
	}

	/*
	 * Get the vm name for a (MODEL, RULEBASE) combination.
	 */
	String getVMNameForModelRB(String[] modelNames, String[] rbNames)
			throws SQLException {

		// Works like getEntailmentNameForModelRB but on SEM_VMODEL_DATASETS, keyed by
		// virtual_model_name.
		StringBuilder sb = new StringBuilder();
		List<String> args = new LinkedList<String>();

		// querying model table by model (and rb) names
		sb
				.append("select vm_name from ")
				.append(
						"( select m.vm_name, count(mr.virtual_model_name) mr_count")
				.append(
						" from ( SELECT m0.virtual_model_name vm_name FROM ");

		for (int i = 0; i < modelNames.length + 1; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(" MDSYS.SEM_VMODEL_DATASETS m" + i);
		}

		for (int i = 0; i < rbNames.length; i++) {
			sb.append(", MDSYS.SEM_VMODEL_DATASETS r").append(i);
		}

		sb.append(" WHERE ");

		for (int i = 0; i < modelNames.length + 1; i++) {
			if (i > 0) {
				sb.append(" AND m" + i + ".virtual_model_name = m0.virtual_model_name ");
				sb.append(" AND ");
			}
			if (i == modelNames.length) {
				sb.append(" m" + i + ".data_type = 'MODEL' and m" + i
						+ ".data_name = ?");
				args.add(m_szModelName.toUpperCase());
			} else {
				sb.append(" m" + i + ".data_type = 'MODEL' and m" + i
						+ ".data_name = ?");
				args.add(modelNames[i].toUpperCase());
			}
		}

		for (int i = 0; i < rbNames.length; i++) {
			sb.append(" AND ");
			sb.append(" r" + i + ".data_type = 'RULEBASE' and r" + i
					+ ".data_name = ?");
			args.add(rbNames[i].toUpperCase());
			sb.append(" AND r" + i + ".virtual_model_name = m0.virtual_model_name ");
		}

		sb
				.append(" ) m, mdsys.sem_vmodel_datasets mr where mr.virtual_model_name =" +
						" m.vm_name group by m.vm_name");

		int totalCount;

		// One more dataset row is expected when any rulebase is given. For example, no attached
		// models and one rulebase give 0 + 1 + 1 + 1 = 3.
		totalCount = modelNames.length + rbNames.length + 1 + ((rbNames.length > 0) ? 1 : 0);

		sb.append(" ) where mr_count = " + totalCount);

		log.debug("getVMNameForModelRB:  " + sb.toString());

		String rValue = null;
		ResultSet rs = null;
		PreparedStatement ps = null;

		try {
			ps = m_oracle.getConnection().prepareStatement(sb.toString());
			int idx = 1;
			for (String arg : args)
				ps.setString(idx++, arg);
			rs = ps.executeQuery();

			if (rs.next()) {
				rValue = rs.getString(1);
				if (log.isDebugEnabled())
					log.debug("getVMNameForModelRB: vmName: " + rValue);
			} else {
				if (log.isDebugEnabled())
					log.debug("getVMNameForModelRB: no rows returned");
				rValue = null;
			}

			if (rs.next()) {
				if (log.isDebugEnabled())
					log.debug("getVMNameForModelRB: more than one virtual model returned");
				throw new SQLException(
						"More than one virtual model found for this models/rulebases combination!");
			}

		} finally {
			OracleSemIterator.quietlyCloseResultSet(rs);
			if (ps != null)
				ps.close();
		}

		return rValue;
	}

	/**
	 * Probes the MDSYS.SEMV_<name> view with rownum<=1. Any SQLException gives false, so a missing
	 * VM and a VM without read access give the same answer.
	 */
	boolean hasReadPrivilegeOnVM(String vmName) throws SQLException {

		boolean bRet;
		ResultSet rs = null;

		try {
			rs = m_oracle.executeQuery("select count(1) from \"MDSYS\".\"SEMV_"
					+ vmName.toUpperCase() + "\" where rownum<=1");

			bRet = true;

			log.debug("hasReadPrivilegeOnVM: true for " + vmName);

		} catch (SQLException se) {
			bRet = false;
			log.debug("hasReadPrivilegeOnVM: false for "
					+ vmName, se);
		} finally {
			OracleSemIterator.quietlyCloseResultSet(rs);
		}

		return bRet;
	}

	/**
	 * With a readable name, that name is used. With an unreadable one, a VM is resolved or created
	 * by createVirtualModelIfAbsent, and a failure there is reported with the given name. With
	 * null, resolution starts from scratch. setVMName throws on a closed base.
	 */
	void useVirtualModel(String vModel) throws SQLException {

		if (vModel != null) {
			if (!(hasReadPrivilegeOnVM(vModel))) {
				try {
					this.setVMName(this.createVirtualModelIfAbsent());
				} catch (SQLException se) {
					throw new SQLException(
							"Error while checking access privilege on given virtual model name. Also cannot create one either: "
									+ vModel);
				}
			} else {
				this.setVMName(vModel);
			}
		} else {
			this.setVMName(createVirtualModelIfAbsent());
		}
	}

	/**
	 * Check if this model is valid in the database model list.
	 */
	@Override
	synchronized boolean isValidModel() throws SQLException {
		// Uses the named bind ":1" through the same single-argument query helper as the "?"
		// queries elsewhere; true when at least one catalog row matches.
		log.debug("isValidModel: start");
		boolean rValue = false;
		ResultSet rs = null;

		try {
			rs = m_oracle
					.executeQueryWithArg(
							"SELECT 'X' FROM MDSYS.RDF_MODEL$ WHERE MODEL_NAME=:1",
							m_szModelName);

			rValue = rs.next();
		} finally {
			OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
		}

		if (log.isDebugEnabled())
			log.debug("isValidModel: model '" + m_szModelName + "' is "
					+ (rValue ? "VALID" : "NOT VALID"));

		return rValue;
	}

	/**
	 * Returns true if the database version banner contains the given version string.
	 * 
	 */
	boolean isDBVersion(Oracle oracle, String version) throws SQLException {
		// Matches the given text anywhere in any v$version banner line. Query errors are logged
		// and reported as false rather than thrown.
		ResultSet rs = null;
		boolean ret = false;

		try {
			String stmt = "select 1  from v$version " +
					"where banner like '%' || ? || '%'";
			rs = oracle.executeQueryWithArg(stmt, version);

			if (rs.next()) {
				ret = true;
				log.debug("GraphOracleSem: v" + version);
			} else {
				log.debug("GraphOracleSem: not v" + version);
			}
		} catch (SQLException se) {
			log.error("GraphOracleSem: get version ", se);
		} finally {
			if (rs != null)
				rs.getStatement().close();
		}

		return ret;
	}

	@Override
	public synchronized void dropTables() throws SQLException {

		log.debug("dropTables: start");

		// The model is dropped before its table, and error 13199 from the drop and 942 from DROP
		// TABLE are ignored, so the method can run when either is already gone. The prefix table
		// is dropped after them.
		if (isReadOnly() == true) {
			log.debug(" readonly is true, not allowed to add");
			throw new SQLException("Cannot modify a readonly model!");
		}

		try {
			m_oracle.executeCall("BEGIN SDO_RDF.DROP_RDF_MODEL(?); END;",
					m_szModelName);
		} catch (SQLException se) {
			if (se.getErrorCode() != 13199)
				throw se;
		}

		try {
			m_oracle
					.executeUpdate("DROP TABLE " +
							getQualifiedApplicationTableName());
		} catch (SQLException se) {
			if (se.getErrorCode() != 942)
				throw se;
		}

		this.getPrefixMapping().dropTable();
		this.modelID = 0;
	}

	@Override
	public synchronized void createTables(boolean nologging)
			throws SQLException {

		log.debug("createTables: start");

		// The table is created under the unqualified getApplicationTableName with a column named
		// triple, followed by the compression option from Parameters and optionally NOLOGGING.
		String noLoggingActive = nologging ? "NOLOGGING" : "";
		String applicationTableName = this.getApplicationTableName();

		try {
			log.debug("createTable: new table ",
				applicationTableName);
			if (nologging)
				log.debug("createTable: nologging is selected");
			else
				log.debug("createTable: nologging is not selected");
			m_oracle
					.executeUpdate("CREATE TABLE " + applicationTableName + "(triple SDO_RDF_TRIPLE_S) " +
							Parameters.getInstance().getAdvancedCompressOption() + " "
									+ noLoggingActive);
			log.debug("createTable: succeed in new table ",
				applicationTableName);
		} catch (SQLException e) {
			if (e.getErrorCode() == ORA_NAME_ALREADY_USED) {
				// "name already used. can be ignored"
				log.debug("createTable: exception", e);
			} else {
				throw e;
			}
		}

		try {
			// Registers the model over the table's triple column; a 955 error is ignored so that
			// an existing model is reused.
			m_oracle.executeCall("BEGIN SDO_RDF.CREATE_RDF_MODEL(?,?,'triple'); END;",
					m_szModelName, applicationTableName);
		} catch (SQLException e) {
			if (e.getErrorCode() == ORA_NAME_ALREADY_USED) {
				// "name already used. can be ignored"
				log.debug("createModel: exception", e);
			} else {
				throw e;
			}
		}

		// Index and prefix table come after the model, and the model ID is read last. A failure
		// there is only logged, leaving modelID as it was.
		createApplicationTableIndex();

		// create the prefix mapping table
		getPrefixMapping().createTable();
		// if needed, initializes it
		getPrefixMapping().ensureInitialized();

		try {
			retrieveModelId();
		} catch (SQLException e) {
			log.debug("createTables: exception retrieving model ID", e);
		}
	}

	/**
	 * The two steps are not atomic: if createTables fails, the earlier drop stays in effect.
	 */
	public synchronized void eraseAndCreate(boolean nologging)
			throws SQLException {

		dropTables();

		createTables(nologging);
	}

	/**
	 * For example, "<a'b>" becomes "'a''b' ". One pair of angle brackets is removed and quotes are
	 * doubled, so the result is a single SQL literal with a trailing space. A null argument is not
	 * handled, which is why callers test for null first.
	 */
	String formatURIForRes2Vid(String uri) {
	    StringBuilder sb = new StringBuilder();
	    //remove <> around uri just in case, even though this really shouldn't receive a uri with <>
        if (uri.startsWith("<") && uri.endsWith(">"))
            uri = uri.substring(1, uri.length()-1);
        // escape quotes so the uri stays a single SQL string literal
        sb.append("'").append(uri.replace("'", "''")).append("' ");
        return sb.toString();
	}

	/**
	 * For example, DOP 4 and ODS 2 give " parallel(4) ", and DOP 1 with ODS 2 gives an empty hint.
	 */
	CharSequence buildParallelHint() {
		StringBuilder hint = new StringBuilder(buildDOPHint());
		hint.append(buildODSHint());
		return hint;
	}

	/*
	 * Get the degree of parallelism for hints for query/insert
	 */
	CharSequence buildDOPHint() {
		// Negative or 1 gives no hint, 0 gives parallel(AUTO), and any other value such as 8 gives
		// " parallel(8) "; the value is already capped by getDOP.
		int dop = getDOP();
		if (dop < 0)
			return ("");
		if (dop == 1)
			return ("");
		if (dop == 0)
			return (" parallel(AUTO) ");
		
		StringBuilder sb = new StringBuilder();
		sb.append(" parallel(").append(dop).append(") ");
		return(sb);
	}

	CharSequence buildODSHint() {
		// Values outside 0-10, and the default 2, add nothing; 4 gives " dynamic_sampling(4) ".
		int ods = getODS();
		if (ods < 0 || ods > 10)
			return ("");
		if (ods == 2)
			return ("");
		
		StringBuilder sb = new StringBuilder();
		sb.append(" dynamic_sampling(").append(ods).append(") ");
		return (sb);
	}

	/*
	 * wrap the statement in session settings that enable parallel DML
	 */
	StringBuilder applyDOPSettings(CharSequence statement) {
		// With a negative DOP the statement comes back unchanged, and the same builder is returned
		// if one was passed. Otherwise the statement is placed between PL/SQL blocks that enable
		// parallel DML (and force the degree when it is above 0) and then disable it (and force
		// degree 1). So it has to be a complete PL/SQL statement, for example one ending in a
		// semicolon.
		int dop = getDOP();
		if (dop < 0) {
			if (StringBuilder.class.isInstance(statement))
				return ((StringBuilder) statement);
			else
				return (new StringBuilder(statement));
		}

		StringBuilder s = new StringBuilder();
		s.append("begin ");
		// Each alter session runs in its own block with "when others then null", so a failed
		// session change never stops the wrapped statement.
		s.append(" begin execute immediate 'alter session enable parallel dml'; ");
		s.append(" exception when others then null; end; ");
		
		if (dop > 0) {
			s.append(" begin execute immediate 'alter session force parallel dml parallel ");
			s.append(dop);
			s.append("'; exception when others then null; end; ");
		}

		s.append(statement);

		s.append(" begin execute immediate 'alter session disable parallel dml'; ");
		s.append(" exception when others then null; end; ");
		if (dop > 0) {
			s.append(" begin execute immediate ");
			s.append("'alter session force parallel dml parallel 1'; ");
			s.append(" exception when others then null; end; ");
		}
		s.append("end; ");

		return(s);
	}

	/**
	 * This method will remove all the triples in the default graph of the model.
	 */
	
	synchronized void clearDefaultGraph() throws SQLException {
		clearGraph(null);
	}

	/**
	 * This method will remove all the triples in the given graph (the default graph if null) and
	 * leave the table/view definitions intact.
	 */
	synchronized void clearGraph(String graphName) throws SQLException {

		// Read-only refusal throws the unchecked JenaException, not SQLException.
		log.debug("clearGraph: start");		
		if (this.isReadOnly() == true) {
			log.debug("clearGraph: readonly is true, not allowed to remove all data");
			throw new JenaException("Cannot modify a readonly model!");
		}

		// flush any of the adds/deletes going on prior
		flushAdd();
		flushDelete();
		
		// format the uri in format to be usable in res2vid
		String graphid = (graphName == null) ? null : formatURIForRes2Vid(graphName);
		// qualify the table and columns so we are operating on the correct model if using shared tables
		String tname = getQualifiedApplicationTableName();
		String cname = getApplicationTableColumnName(); 
		String indexName = getApplicationTableIndexName();

        //build and send the query
		StringBuilder sb = new StringBuilder();
		// Deletes rows whose masked rdf_m_id equals 0 for the default graph, or equals
		// oracle_orardf_res2vid('g1' ) for graph "<g1>"; the parallel hint and the index hint
		// share one comment. No commit is done here.
		sb.append("DELETE /*+ ").append(buildParallelHint()).append(" index( app ").append(indexName).append(" ) ").append("*/ ")
    	.append("\nFROM   ").append(tname).append(" app ")
    	.append("\nWHERE  bitand(app.").append(cname).append(".rdf_m_id,")
    	.append("79228162514264337593543950335-4294967295) / 4294967296 = ");
		if (graphid == null)
			sb.append("0");
		else
			sb.append("oracle_orardf_res2vid(").append(graphid).append(")");
		
		if (log.isInfoEnabled() && Parameters.getInstance().getInRegression())
			log.info("clearGraph: query= ", sb.toString());
		
		getOracle().executeSQL(sb.toString());
	}

	/**
	 * This method removes all rows from the application table for this model/view. Unlike
	 * clearGraph, this removes all graphs of the model.
	 */
	@Override
	public synchronized void clearRepository() throws SQLException {

		log.debug("clearRepository: starts");
		if (this.isReadOnly() == true) {
			log.debug("clearRepository: readonly is true, not allowed to remove all data");
			throw new JenaException("Cannot modify a readonly model!");
		}
		
		flushAdd();
		
		Oracle oracle = getOracle();
		
		// TRUNCATE removes every row of the qualified table and, being DDL in Oracle, commits the
		// open transaction implicitly.
		oracle.executeUpdate("TRUNCATE TABLE " + getQualifiedApplicationTableName());
		
		log.debug("clearRepository: done");
	}

	/**
	 * This rebuild method will remove all the table/view definitions and remove the triples. Then it
	 * creates the tables/views again.
	 */
	synchronized void rebuildRepository(boolean omitIndex) throws SQLException {

		log.debug("rebuildRepository: starts");
		if (isReadOnly() == true) {
			log.debug("rebuildRepository: readonly is true, not allowed to modify");
			throw new JenaException("Cannot modify a readonly model!");
		}

		// omitIndex is passed on as the nologging flag of createTables.
		this.eraseAndCreate(omitIndex);
		
		log.debug("rebuildRepository: done");
	}

	/**
	 * Returns the raw-cast ID of the given graph name, wrapping the name in &lt;&gt; if needed.
	 */
	String getGraphIDForBNode(String gname) {

		// "g1" and "<g1>" both become "<g1>" before OracleUtils.castToRaw; null returns null.
		if (gname == null)
			return null;

		StringBuilder uri = new StringBuilder();

		if (gname.startsWith("<") && gname.endsWith(">")) {

			uri.append(gname);

		} else {
			uri.append('<').append(gname).append('>');
		}

		String nameKey = OracleUtils.castToRaw(uri.toString());
		if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
			log.debug("getGraphID: graph name = '" + gname + "', id = " + nameKey);
		return nameKey;
	}

	// throws if nonexistent
	@Override
    public synchronized void retrieveModelId() throws SQLException {
		// Besides setting modelID, this hands the ID and connection to the translator, which is
		// why createTables calls it after creating a model.
		log.debug("retrieveModelId: starts");
		ResultSet rs = null;
		
		try {
			rs = m_oracle
					.executeQueryWithArg(
						"SELECT MODEL_ID FROM MDSYS.RDF_MODEL$ WHERE MODEL_NAME=?", m_szModelName);

			if (rs.next()) {
				modelID = rs.getInt(1);
				
				m_translator.setModelID(modelID);
				m_translator.setOracle(m_oracle);
				
			} else {
				throw new SQLException(
						"No such RDF model: " + m_szModelName
							+ " or the current session user does not have the necessary privileges to access it.");
			}

		} finally {
			OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
		}

		if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
			log.debug("retrieveModelId id= " + modelID);

		
	}

	@Override
    public OracleTranslator getTranslator() {
		return m_translator;
	}

	@Override
    public int getModelID() {
			return modelID;
	}

	/**
	 * Drops the entailment of this model.
	 * 
	 * @throws SQLException
	 */
	@Override
	public synchronized void deleteInference() throws SQLException {
		Attachment attachment = getAttachment();
		log.debug("deleteInference: start");

		// Pending batches are committed first, without re-running inference. The drop then uses
		// the upper-cased entailment name, which needs the attachment to have rulebases.
		commitTransaction(false);

		try {
			if ((attachment != null) && (attachment.hasAnyRulebase())) {

				String stmt = "BEGIN SDO_RDF_INFERENCE.DROP_RULES_INDEX(?); END;";
				log.debug("deleteInference: stmt ", stmt);

				getOracle().executeCall(stmt,
						getEntailmentName().toUpperCase());

			} else {
				log.debug("deleteInference: no rulebase specified");
			}
		} catch (Throwable t) {
			throw t;
		}

		log.debug("deleteInference: done");
	}

	/**
	 * Error code 16000 from the commit or the inference after it is logged and swallowed; any
	 * other SQLException propagates.
	 */
	synchronized void commitTransaction(boolean reEval)
			throws SQLException {

		try {
			commitTransactionInternal(reEval);
		} catch (SQLException e) {
			if (e.getErrorCode() == 16000) {
				// ignore commit problem in readonly
				log.info("commitTransaction: ignore commit problem in READONLY mode");
			}
			else {
				throw e;
			}
		}
	}

	private void commitTransactionInternal(boolean reEval)
			throws SQLException {

		// reEval: run inference after the commit if the attachment asks for it

		if (reEval) {
			log.debug("commitTransaction: start with tryInf true");
		} else {
			log.debug("commitTransaction: start with tryInf false");
		}

		// Adds are sent before deletes, then the commit follows, so all queued rows are part of
		// the committed transaction.
		flushAdd();
		flushDelete();

		m_oracle.commitTransaction();

		// reEval is false when called from performInferenceInternal and deleteInference; otherwise
		// performInference would commit with inference again and recurse.
		if (reEval) {
			Attachment attachment = getAttachment();
			if ((attachment != null) && (attachment.updateEntailmentWhenCommit())) {
				performInference();
			}
		}

		// When the Parameters flag is set, query state is refreshed after every commit through
		// invalidateCursor.
		if (Parameters.getInstance().isSmartGrantForQuery()) {
			log.debug("commitTransactionInternal: apply SmartGrantForQuery");
			invalidateCursor();
		}
	}

	@Override
	public synchronized void commitTransaction() throws SQLException {
		log.debug("commitTransaction: start");
		commitTransaction(true); // true for reevaluation
	}

	/**
	 * The legacy path calls oracle_orardf_grant with the model name; the other runs
	 * REFRESH_QUERY_STATE. Either is skipped when its statement is null, as on a closed base.
	 */
	void invalidateCursor() throws SQLException {
		if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
			log.debug("invalidateCursor: executed");
		if (Parameters.getInstance().useOldStyleRefresh()) {
			log.debug("invalidateCursor: old style refresh");
			if (m_csGrantStmt != null) {
				m_csGrantStmt.setString(1, getModelName());
				m_csGrantStmt.execute();
			}
		} else {
			if (log.isDebugEnabled())
				log.debug("invalidateCursor: exec refresh");
			if (m_csRefreStmt != null) {
				m_csRefreStmt.execute();
			}
		}
	}

	synchronized long getGlobalReferenceCount() {
		return m_lGlobalReferences;
	}
	
	/**
	 * Zero for graphs that were never registered or whose entries were removed, including entries
	 * dropped by the weak map.
	 */
	synchronized long getReferenceCountForGraph(OracleGraphBase graph) {
		return m_MapGraphReferences.containsKey(graph) ? m_MapGraphReferences.get(graph) : 0;
	}
	
	synchronized void registerReference() {
		// null parameter indicates that the call is coming from a closed graph, so the weak collection does not need to be updated
		registerReference(null);
	}

	/**
	 * Only cached graphs are tracked per graph; other callers pass null and change only the global
	 * count. For example, a graph registered twice has a map value of 2 and has raised the global
	 * count by 2.
	 */
	synchronized void registerReference(OracleGraphBase graph) {
		if (m_lGlobalReferences <= 0) {
			log.error("registerReference: attempting to register reference on an already closed model base.  current references count: " + m_lGlobalReferences);
			throw new IllegalArgumentException("cannot register reference with already closed model.");
		}
		if (graph != null && !graph.isCached()) {
			log.error("registerReference: attempting to register reference from non-cacheable graph. Should use the registerReference(void) method instead.");
			throw new IllegalArgumentException("specified graph is not a cacheable graph");
		}
		
		if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
			StackTraceElement[] elems = Thread.currentThread().getStackTrace();
			if (elems != null && elems.length > 0)
				for (int i=0; i< elems.length; i++)
					log.debug("registerReference:   call stack " + i + " " + elems[i].toString());
		}
		
		m_lGlobalReferences++;
		if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
			log.debug("registerReference: new global reference count = " + m_lGlobalReferences);
		
		if (graph != null) {
			Long graphRefs = m_MapGraphReferences.get(graph);
			if (graphRefs == null)
				graphRefs = 1L;
			else
				graphRefs++;
	
			m_MapGraphReferences.put(graph, graphRefs);
			if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
				log.debug("registerReference: new graph reference count for graph <" + graph.getGraphName() + "> = " + graphRefs);
		}
	}

	/**
	 * Throws an unchecked RuntimeException, so setters and flushes on a closed base fail without
	 * being declared.
	 */
	private void checkClosed() {
		if (isClosed())
			throw new RuntimeException(
					"Cannot perform operations on a closed model");
	}

	@Override
	public synchronized boolean isClosed() {
		return (m_lGlobalReferences <= 0);
	}

	/**
	 * A call on a closed base, or from a graph with no recorded references, is only logged and
	 * leaves both counts as they are.
	 */
	private synchronized void deregister(OracleGraphBase graph) {
		log.debug("deregister: global reference value before = ", Long.toString(m_lGlobalReferences));
		if (m_lGlobalReferences <= 0) {
			log.warn("deregister: attempting to remove reference on an already closed model base.  current references count: " + m_lGlobalReferences);
			return;
		}
		
		if (graph != null) {
			if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn())
				log.debug("deregister: dereferencing cacheable graph, " + graph.getGraphName());
			Long graphRefs = m_MapGraphReferences.get(graph);
			if (graphRefs == null || graphRefs < 1) {
				log.warn("deregister: attempting to close reference from graph " + graph.getGraphName() + " when there are no references to close");
				return;
			}
			graphRefs--;
			if (graphRefs == 0)
				m_MapGraphReferences.remove(graph);
			else
				m_MapGraphReferences.put(graph, graphRefs);
		}
		
		// The global count goes down only after any per-graph decrement succeeded, keeping the map
		// consistent with the total.
		m_lGlobalReferences--;
	}
	
	@Override
	synchronized public void closeWithoutCommit() {
		// null parameter indicates that the call is coming from a closed graph, so the weak collection does not need to be updated
		closeWithoutCommit(null);
	}
	
	/**
	 * A call on an already closed base is logged but continues. deregister then changes nothing,
	 * and the statement fields are already null, so nothing further happens. Pending rows are
	 * flushed but never committed here; they stay in the connection's open transaction.
	 */
	synchronized void closeWithoutCommit(OracleGraphBase graph) {
		log.debug("closeWithoutCommit: start");
		if (m_lGlobalReferences <= 0) {
			log.error("closeWithoutCommit: spurious call.  global references = " + m_lGlobalReferences);
			if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
				StackTraceElement[] elems = Thread.currentThread().getStackTrace();
				if (elems != null && elems.length > 0)
					for (int i=0; i< elems.length; i++)
						log.debug("closeWithoutCommit:   call stack " + i + " " + elems[i].toString());
			}
		}
		if (graph != null && !graph.isCached()) {
            log.error("closeWithoutCommit: attempting to close reference from non-cacheable graph. Should use the closeWithoutCommit(void) method instead.");
            throw new IllegalArgumentException("specified graph is not a cacheable graph");
		}
			

		// update global reference count and reference counts for associated graph based on close reference
		deregister(graph);
		
		// Flushing runs even when references remain. flushAdd(true) and flushDelete(true) skip
		// checkClosed because the count may already be zero after deregister.
		try {
			// flush even if the number of global references is down to zero, so
			// that we don't carry over transactional data to subsequent reference
			// instances
			// flush add // true => don't do checkClosed()
			if (m_psAddStmtWithBNode != null) {
				log.debug("closeWithoutCommit: flush adds");
				if (getAddPerformed())
					flushAdd(true);
			}

			// flush delete // true => don't do checkClosed()
			if (m_csRemoveStmt != null) {
				log.debug("closeWithoutCommit: flush deletes");
				if (getDeletePerformed())
					flushDelete(true);
			}
		} catch (Exception e) {
			log.error("closeWithoutCommit: could not close", e);
			log
					.debug("closeWithoutCommit: incrementing reference counter due to failed closed");
			// Counts are restored by hand instead of through registerReference, because that
			// method would refuse once deregister has taken the count to zero.
			m_lGlobalReferences++;
			if (graph != null)
				m_MapGraphReferences.put(graph, getReferenceCountForGraph(graph) + 1);
			throw new JenaException("closeWithoutCommit: error in flushing ", e);
		}

		try {
			// Only the last reference closes the five prepared statements and sets them to null;
			// earlier closes return here after flushing.
			if (m_lGlobalReferences > 0) {
				log.debug("closeWithoutCommit: " + m_lGlobalReferences + " global reference(s) still remaining. done.");
				return;
			}
			
			// if we reach here, we are completely closing the model base itself
			
			// close add
			if (m_psAddStmtWithBNode != null) {
				log.debug("closeWithoutCommit: flush adds");
				m_psAddStmtWithBNode.close();
				m_psAddStmtWithBNode = null;
			}

			// close delete
			if (m_csRemoveStmt != null) {
				log.debug("closeWithoutCommit: flush deletes");
				m_csRemoveStmt.close();
				m_csRemoveStmt = null;
			}

			if (m_csGetPListStmt != null) {
				log.debug("closeWithoutCommit: close plistStmt");
				m_csGetPListStmt.close();
				m_csGetPListStmt = null;
			}

			if (m_csGrantStmt != null) {
				log.debug("closeWithoutCommit: close grants");
				m_csGrantStmt.close();
				m_csGrantStmt = null;
			}

			if (m_csRefreStmt != null) {
				log.debug("closeWithoutCommit: close refreStmt");
				m_csRefreStmt.close();
				m_csRefreStmt=null;
			}
			
		} catch (Exception e) {
			log.error("closeWithoutCommit: could not close", e);
			log
					.debug("closeWithoutCommit: incrementing reference counter due to failed closed");
			registerReference(graph);
			throw new JenaException(
					"closeWithoutCommit: error in closing ", e);
		}

		log.debug("closeWithoutCommit: done");
	}

	
	String getOptionsForQuery() {
		return(getOptionsForQuery(" STRICT_DEFAULT=T "));
	}
		
	// return a string which represents the options to be used in a query.
	// the returned string is suitable for insertion into the the "options" parameter
	// to sem_match

	String getOptionsForQuery(String defaultOptions) {

		// Builds the tail of the SEM_MATCH arguments. With no attachment and the default options
		// the result is ", NULL,'  STRICT_DEFAULT=T '". INVALID takes precedence over INCOMPLETE,
		// which takes precedence over NULL, and ALLOW_DUP=T USE_CID=T is added in all three cases
		// when duplicates are allowed.
		Attachment a = getAttachment();
		StringBuilder sb = new StringBuilder (" ");
		// INF_ONLY=T is added only when inference-only querying is on and the attachment actually
		// has rulebases.
		boolean infOnly = getQueryInferenceGraphOnly() &&
			(a != null) && a.hasAnyRulebase();
		boolean allowDup = false;
		QueryOptions queryOptions = null;
		if ((a!= null) && (a.getQueryOptions() != null)) {
			queryOptions = a.getQueryOptions();
			allowDup =  queryOptions.allowDuplicate();
		}
		StringBuilder opts = new StringBuilder();
		if (queryOptions != null && queryOptions.allowQueryInvalid()) {
			sb.append (", 'INVALID'");
			if (allowDup)
				opts.append(" ALLOW_DUP=T USE_CID=T");
		}
		else if (queryOptions != null && queryOptions.allowQueryIncomplete()) {
			sb.append (", 'INCOMPLETE'");
			if (allowDup)
				opts.append(" ALLOW_DUP=T USE_CID=T");
		}
		else {
			sb.append (", NULL");
			if (allowDup)
				opts.append(" ALLOW_DUP=T USE_CID=T");
		}
		
		if (infOnly) 
			opts.append(" INF_ONLY=T ");
		
		// defaultOptions is placed inside the quoted literal as given, with no quote escaping.
		sb.append(",'").append(opts.toString()).append(" ").append(defaultOptions).append("' ");
		return (sb.toString().trim());
	}
	
	// the property determines whether querying to use inferred graph only or
	// both asserted and inferred (default).
	protected boolean queryInferenceGraphOnly = false;
	/**
	 * queryInferenceGraphOnly is read by getOptionsForQuery and addModelsAndEntailment; its setter
	 * throws on a closed base.
	 */
	@Override
	public synchronized boolean getQueryInferenceGraphOnly() {
		return queryInferenceGraphOnly;
	}
	@Override
	public void setQueryInferenceGraphOnly(boolean infOnly) {
		checkClosed();
		log.debug("setQueryInferenceGraphOnly: starts with setting ", infOnly ? "true" : "false");
		queryInferenceGraphOnly = infOnly;
	}
	// strip the blank node prefix for a single model when blank node labels are kept
	protected String handleBlankNode(String gname) {

		log.debug("handleBlankNode: starts");

		Oracle oracle = getOracle();

		// Despite its name, the argument is an SQL variable or column expression: the decode
		// wrapper from stripBNodePrefix is applied only when keeping blank node labels, with a
		// single model, on a database that is not 10gR2.
		if (getKeepBlankNodeFidel() && this.hasSingleModel() && !oracle.isVer10gR2()) {
			return stripBNodePrefix(gname);
		} else {
			return gname;
		}
	}

	protected boolean keepBlankNodeFidel = true;
	@Override
	public boolean getKeepBlankNodeFidel () {
		return keepBlankNodeFidel;
	}
	protected void setKeepBlankNodeFidel(boolean keepBN) {
		checkClosed();
		keepBlankNodeFidel = keepBN;
	}

	/**
	 * This is used to set variable bindings
	 */
	static String stripBNodePrefixNoAlias(String rdf_var) {

		// For rdf_var "S" this yields "decode(S$RDFVTYP, 'BLN',
		// ('_:'||substr(S,instr(S,'m',4)+1)), S)  ": for blank-node rows it keeps the text after
		// the first 'm' found from position 4 on, prefixed by "_:", and leaves other rows
		// unchanged.
		StringBuilder select = new StringBuilder();

		select.append("decode(")
			.append(rdf_var).append("$RDFVTYP, 'BLN', ")
			.append("(")
				.append("'_:'||substr(").append(rdf_var).append(",instr(").append(rdf_var)
				.append(",'m',4)+1)")
				.append("), ")
			.append(rdf_var)
		.append(")  ");

		return select.toString();
	}
	
	static String stripBNodePrefix(String rdf_var) {

		StringBuilder select = new StringBuilder();

		// Repeats the variable after the decode expression so that the output column keeps its
		// original name as an alias.
		select.append(stripBNodePrefixNoAlias(rdf_var))
			.append(rdf_var);

		return select.toString();
	}

  @Override
  public int getQueryFetchSize () { return queryFetchSize; }
  @Override
  public void setQueryFetchSize (int size) { checkClosed(); queryFetchSize = size; }

	/**
	 * Row fetch size for query result sets; it can be changed only while the base is open.
	 */
	protected int queryFetchSize = 1000;

	/**
	 * Default 1 makes buildDOPHint emit nothing and makes applyDOPSettings enable parallel DML and
	 * force degree 1.
	 */
	protected int m_iDop = 1;
	
	@Override
	public void setDOP(int dop)	{
		checkClosed();
		// Negative values are ignored and only logged; others are capped at the Parameters
		// maximum, so with a maximum of 8 a request for 16 stores 8.
		if (dop >= 0)
			m_iDop = Math.min(Parameters.getInstance().getMaxDOP(), dop);
		else 
			log.debug("setDOP: dop cannot be a negative value");
		if (log.isDebugEnabled())
			log.debug("setDOP: dop = ", Integer.toString(dop));
	}
	
	@Override
	public int getDOP () {
		// Capped again on read, so a lower maximum set later in Parameters takes effect without
		// calling setDOP again.
		return(Math.min(m_iDop, Parameters.getInstance().getMaxDOP()));
	}
	
	/**
	 * Default 2 adds no dynamic sampling hint in buildODSHint.
	 */
	protected int m_iODS = 2;

	public void setODS(int ods) {
		checkClosed();
		// Values 0-10 are capped at Parameters.getMaxODS(); values outside that range leave the
		// setting unchanged.
		if (ods >= 0 && ods <= 10)
			m_iODS = Math.min(Parameters.getInstance().getMaxODS(), ods);
		else 
			log.debug("setODS: ods cannot be a negative value");
		if (log.isDebugEnabled())
			log.debug("setODS: ods = ", Integer.toString(ods));
	}
	
	public int getODS () {
		return(Math.min(Parameters.getInstance().getMaxODS(), m_iODS));
	}
	
	/* 
	 * Add in the model and rulebases to a more internal query construct.
	 * Appends the select over the model/rulebases to the passed-in stringbuilder
	 * so the caller can append on, if appropriate
	 */
	void addModelsAndEntailment(StringBuilder sb) {
		addModelsAndEntailment(sb,false, true);
	}

	@Override
	public void addModelsAndEntailment(StringBuilder sb, boolean noInf, boolean useUnionAll) {
		addModelsAndEntailment(sb, noInf, useUnionAll," ");
	}

	void addModelsAndEntailment(StringBuilder sb, String selectColumns) {
		addModelsAndEntailment(sb,false, true, selectColumns);
	}
	
	public void  addModelsAndEntailment(StringBuilder sb, boolean noInf, boolean useUnionAll, String selectColumns) {

		// The four node-id columns always come first; selectColumns is appended to them, so it
		// must start with a comma when it adds columns.
		StringBuilder columns = new StringBuilder();
		columns.append("start_node_id, p_value_id, end_node_id,  canon_end_node_id");
		columns.append(selectColumns);
		
		addModelsAndEntailment(sb, columns.toString(),noInf,useUnionAll);
	}
	
	public void addModelsAndEntailment(StringBuilder sb, String selectColumns, boolean noInf, boolean useUnionAll) {
		
		Attachment attachment = getAttachment();
		boolean useEntailment = false;
		// Without noInf, the entailment view alone is used only in inference-only mode; with
		// noInf, it is used whenever the attachment has rulebases.
		if (!noInf) {
			if ((getQueryInferenceGraphOnly()) &&
				(attachment != null) && (attachment.hasAnyRulebase()) &&
				(attachment.getRulebases().length > 0)) {
				useEntailment = true;
			}
		} else if ((attachment != null) && (attachment.hasAnyRulebase()) &&
			(attachment.getRulebases().length > 0)) {
			useEntailment = true;
		}
	
	// we have to run the following query like a "rule".		
	//  select DISTINCT start_node_id, p_value_id, end_node_id, canon_end_node_id from (
	//	    select start_node_id, p_value_id, end_node_id, canon_end_node_id from mdsys.rdfm_llgjlgj
	//	    union
	//	    select start_node_id, p_value_id, end_node_id, canon_end_node_id from mdsys.rdfm_dd
	//		) ;
		if ( !useEntailment && hasVirtualModel()) {
			// The virtual-model branch appends getVMName().toUpperCase(), so when virtual models
			// are enabled without a name, the name has to be resolved first (for example by
			// useVirtualModel). SEMV_ is used with UNION ALL or a single model, SEMU_ otherwise.
			if (useUnionAll || hasSingleModel()) {
				sb.append("select ").append(selectColumns).append(" from \"MDSYS\".\"SEMV_").append(getVMName().toUpperCase()).append("\" ");
			}
			else {
				sb.append("select ").append(selectColumns).append(" from \"MDSYS\".\"SEMU_").append(getVMName().toUpperCase()).append("\" ");
			}
		}
		else {
			if (useEntailment) {
				sb.append(" select ").append(selectColumns).append(" from \"MDSYS\".\"RDFI_").append(getEntailmentName()).append("\"  ");
			}
			else {
				// Without a VM the query is spelled out. For primary M1, attached M2, entailment
				// E1 and useUnionAll false it reads "select cols from RDFM_M1 union select cols
				// FROM RDFI_E1 union select cols FROM RDFM_M2".
				sb.append("select ").append(selectColumns).append(" from \"MDSYS\".\"RDFM_").append(getModelName()).append("\" ");
				
				if ((attachment != null) && (attachment.hasAnyRulebase())) {
					String[] rbNames = attachment.getRulebases();
					boolean emptyModel = true;
					// check for models
					if (attachment.getModels() != null && attachment.getModels().length > 0)
						emptyModel = false;
					// check for rulebases
					if (rbNames.length > 0) {
						// The entailment part uses plain UNION only when duplicates are not wanted
						// and other models exist; otherwise it uses UNION ALL.
						if (!useUnionAll && !emptyModel)
							sb.append(" union  ");
						else
							sb.append(" union all ");
	
						sb.append(" select  ").append(selectColumns).append(" FROM \"MDSYS\".\"RDFI_").append(getEntailmentName()).append("\"  ");
					}
				}
	
				if (attachment != null) {
					for (String model : attachment.getModels()) {
						if (useUnionAll)
							sb.append(" union all ");
						else
							sb.append(" union  ");
						sb.append(" select ").append(selectColumns).append("   FROM \"MDSYS\".\"RDFM_").append(model.toUpperCase().trim()).append("\"  ");
					}
				}
			} // else !useEntailment
		} // else if ( !useEntailment && hasVirtualModel())
	}
	
	@Override
	public synchronized void performInference() throws SQLException {
		performInference(null);
	}
	
	@Override
	public synchronized void performInference(String infComponents) throws SQLException {
		performInference(infComponents, null);
	}
	
	/**
	 * Controls whether performInferenceInternal switches the two session settings around the
	 * entailment call and back afterwards.
	 */
	protected boolean useSessionParams = true;
	@Override
	public void setUseSessionParams(boolean useSession) {
		checkClosed();
		useSessionParams = useSession;
	}
	@Override
	public boolean getUseSessionParams() { return useSessionParams; }
	
	@Override
	public synchronized void performInference(String infComponents, String deltaModel) throws SQLException {
		
		try {
			performInferenceInternal(infComponents, deltaModel);
		} catch (SQLException e) {
			// Error code 16000 from inference is logged and swallowed; any other SQLException
			// reaches the caller.
			if (e.getErrorCode() == 16000) {
				// ignore inference problem in readonly
				log.debug("performInference: ignore inference problem in READONLY mode");
			}
			else {
				throw e;
			}
		}
	}	

	private synchronized void performInferenceInternal(String infComponents, String deltaModel) throws SQLException {

		Attachment a = getAttachment();
		Oracle oracle = getOracle();
            
		log.debug("performInference: start");
		// Pending changes are committed without re-evaluation before the entailment is built, so
		// it sees them; passing false also prevents this commit from starting inference again.
		this.commitTransaction(false);

		if ((a != null) && (a.hasAnyRulebase())) {

			// Local inference cannot be combined with a delta model; this check runs before any
			// entailment work starts.
			if (a.getUseLocalInference() && deltaModel!= null)
				throw new IllegalArgumentException("Local inference does not work with incremental inference. The deltaModel has to be NULL.");

			String RIName = this.getEntailmentNameForModelRB(a.getModels(),a.getRulebases());

			// If no entailment exists for exactly these models and rulebases, any entailment under
			// the current name is dropped first, with errors ignored. If one exists, its name
			// replaces the rule index name so that it is reused.
			if (RIName == null) {
				// if not exists, do a blocking drop call

				String stmt = "BEGIN SEM_APIS.DROP_ENTAILMENT(?); END;";

				try {
					oracle.executeCall(stmt, getEntailmentName().toUpperCase());
				}
				catch (Exception e) {
					if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
						log.debug("performInference: pre-dropping entailment didn't work:", e);
				}
			}
			else { // reuse the rule index
				setRuleIndexName(RIName);
				log.debug("performInference: entailment already exists with ", getEntailmentName());
			}

			try {
				if ((a != null) && (a.hasAnyRulebase())) {
	
					if (getUseSessionParams()) {
						oracle.executeSQL("alter session set \"_with_subquery\"=INLINE");
						oracle.executeSQL("alter session set \"_optimizer_sortmerge_join_enabled\"=false");
					}
					
					String stmt = null;
					String localInfStmt = null;
					String localInfStmt2 = null;
					// Three call shapes: with a delta model, five binds (name, components,
					// options, delta); with local inference, two statements; otherwise three binds
					// (name, components, options).
					if (deltaModel != null && deltaModel.trim().length()>0) {	
						stmt = "BEGIN SEM_APIS.CREATE_ENTAILMENT(?, SEM_MODELS("
						+ getModelNameListForQuery() + "), " + getRulebaseNameListForQuery()
						+ ", SEM_APIS.REACH_CLOSURE, INF_COMPONENTS_IN=>?, OPTIONS=>?, DELTA_IN=>SEM_MODELS(?)); END;";
					} else {
						if (a.getUseLocalInference()) {
							localInfStmt = "BEGIN SEM_APIS.CREATE_ENTAILMENT(?, SEM_MODELS("
								+ getModelNameListForQuery() + "), " + getRulebaseNameListForQuery()
								+ ", SEM_APIS.REACH_CLOSURE, INCLUDE_DEFAULT_G=>SEM_MODELS(?), INF_COMPONENTS_IN=>?, OPTIONS=>?); END;";
							localInfStmt2 = "BEGIN SEM_APIS.CREATE_ENTAILMENT(?, SEM_MODELS("
								+ getModelNameListForQuery() + "), " + getRulebaseNameListForQuery()
								+ ", SEM_APIS.REACH_CLOSURE, INF_COMPONENTS_IN=>?, OPTIONS=>?); END;";
							
						} else
							stmt = "BEGIN SEM_APIS.CREATE_ENTAILMENT(?, SEM_MODELS("
								+ getModelNameListForQuery() + "), " + getRulebaseNameListForQuery()
								+ ", SEM_APIS.REACH_CLOSURE, INF_COMPONENTS_IN=>?, OPTIONS=>?); END;";
					}
	
					// The option set on this model wins over the attachment's. Flags are then
					// appended; for example, "INC=T" with the dependency option off and no local
					// inference becomes "INC=T,USER_RULES=T,DEP_OPT=F ".
					String updatedOptionsString = " ";
					
					// if there's a set inference option in the OracleModel (GraphOracleSem/DatasetGraphOracleSem)
					// use this one instead of the options in attachment
					if (this.getInferenceOption() != null) {
						log.debug("performInference: use inference option set in OMB (GraphOracleSem or DatasetGraphOracleSem) ");
						updatedOptionsString = this.getInferenceOption();
					}else {
						if (a.getInferenceOption() != null) {
							log.debug("performInference: use inference option set in attachment");
							updatedOptionsString = a.getInferenceOption ();
						}	
					}
					
					// update user_rules flag and the dependency option
					if (Parameters.getInstance().isDepOptOn()) {
						if (!a.getUseLocalInference()) updatedOptionsString += ",USER_RULES=T ";
					}else {
						if (!a.getUseLocalInference())
							updatedOptionsString += ",USER_RULES=T,DEP_OPT=F ";
						else updatedOptionsString += ",DEP_OPT=F ";
					}

					if (log.isDebugEnabled()) log.debug("performInference: stmt ", stmt + ",  option = " + updatedOptionsString);

					if (deltaModel != null && deltaModel.trim().length()>0) {	
						
						oracle.executeCall(stmt, getEntailmentName().toUpperCase(),
								infComponents, updatedOptionsString, deltaModel);
					} else {
						if (a.getUseLocalInference()) {
							String defGraph = a.getDefGraphForLocalInference();
							// The NGGI pass runs only when the attachment names a default graph
							// for local inference. An inferred graph whose status is INVALID is
							// deleted first, and errors from that are only logged.
							if (defGraph == null || defGraph.trim().length() == 0) {
								log.debug("performInference: skip NGGI");
							} else {
								log.debug("performInference: run NGGI");	
								try {
									if ("INVALID".equalsIgnoreCase(getInferredGraphStatus())) {
										log.debug("performInference: invalid status. need to drop existing inference");
										deleteInference();										
									}
								} catch (SQLException e) {
									log.debug("performInference: delete inference before NGGI ",e);
								}
								
								oracle.executeCall(localInfStmt, getEntailmentName().toUpperCase(),a.getDefGraphForLocalInference(),infComponents,updatedOptionsString);	
							
								if (log.isDebugEnabled()) {
									log.debug("performInference: after NGGI size of inferred graph " , Long.toString(getInferredGraphSize()));
									log.debug("performInference: after NGGI status of inferred graph ",getInferredGraphStatus());	
								}
							}
							
							// we are now running NGLI, which needs to use ENTAIL_ANYWAY
							log.debug("performInference: run NGLI");
							
							// NGLI options are prefixed with LOCAL_NG_INF=T and ENTAIL_ANYWAY=T,
							// unless the options contain NO_ENTAIL_ANYWAY_FOR_NGLI, in which case
							// only LOCAL_NG_INF=T is added.
							String updatedOptionsString2 = null;
							if (updatedOptionsString == null)
								updatedOptionsString2 = "LOCAL_NG_INF=T,ENTAIL_ANYWAY=T,";
							else if (updatedOptionsString.toUpperCase().indexOf("NO_ENTAIL_ANYWAY_FOR_NGLI") >= 0)
								updatedOptionsString2 = "LOCAL_NG_INF=T," + updatedOptionsString;
							else 
								updatedOptionsString2 ="LOCAL_NG_INF=T,ENTAIL_ANYWAY=T," + updatedOptionsString;
							
							oracle.executeCall(localInfStmt2, getEntailmentName().toUpperCase(),infComponents,updatedOptionsString2);
							
							if (log.isDebugEnabled()) {
								log.debug("performInference: after NGLI size of inferred graph " , Long.toString(getInferredGraphSize()));
								log.debug("performInference: after NGGI status of inferred graph ",getInferredGraphStatus());	
							}
														
						} else {
							oracle.executeCall(stmt, getEntailmentName().toUpperCase(),
								infComponents, updatedOptionsString);
						}
					}
					if (getUseSessionParams()) {
						oracle.executeSQL("alter session set \"_with_subquery\"=OPTIMIZER");
						oracle.executeSQL("alter session set \"_optimizer_sortmerge_join_enabled\"=true");
					}
				}
				else {
					log.debug("performInference: no rulebase specified");
				}
			} catch (SQLException se) {

				log.debug("performInference: message for tracking purpose ", se.getMessage());
				log.debug("performInference: test status");

				// A failed call is tolerated when the entailment status is still VALID afterwards;
				// any other status rethrows the original error.
				if (ENT_VALID != getStatusForEntailedGraph()) {
					throw se;
				}
				log.info("performInference: has valid entailment already");
			}
			log.debug("performInference: done");
		} else
			log.debug("performInference: no rule base in attachment, exiting...");
	}
	
	/**
	 * When set, it overrides the attachment's inference option in performInferenceInternal.
	 */
	private String inferenceOption = null;
	@Override
	public String getInferenceOption() { return(inferenceOption); }
	@Override
	public void setInferenceOption (String options) { 
		checkClosed();
		inferenceOption = options ; 
	}
	
	// status ids for the entailed graph
	static final int ENT_VALID = 8988; // "valid"
	/**
	 * These ids are what getStatusForEntailedGraph returns; performInferenceInternal compares the
	 * result with ENT_VALID.
	 */
	static final int ENT_NOT_VALID = 8990; // "not valid" also catch-all for
	// all other return values
	static final int ENT_VALID_INCOMPLETE = 8989; // "valid incomplete";
	static final int ENT_NO_RULEBASE = 8992; // "no rulebase empty return";
	static final int ENT_NOT_MATCHED = 8991; // "not matched empty return";

	/**
	 * Return a status id for entailed graph.
	 * 
	 * @throws SQLException
	 */
	@Override
	public int getStatusForEntailedGraph() throws SQLException {

		OracleModelBase omb = this;
		Attachment attachment = omb.getAttachment();
		Oracle oracle = omb.getOracle();

		log.debug("getStatusForEntailedGraph: start");

		ResultSet rs = null;

		try {

			// Without rulebases the result is ENT_NO_RULEBASE without a query. Otherwise the row
			// is looked up by the upper-cased connection user as owner and the upper-cased
			// entailment name, and a missing row gives ENT_NOT_MATCHED.
			if ((attachment != null) && (attachment.hasAnyRulebase())) {

				rs = oracle
						.executeQueryWithArg(
								"SELECT STATUS FROM MDSYS.rdf_rules_index_info  WHERE OWNER=? AND INDEX_NAME=?",
								oracle.getUsername().toUpperCase(), omb.getEntailmentName().toUpperCase());

				if (rs.next()) {
					String status = rs.getString(1);

					log.debug("getStatusForEntailedGraph: status = ", status);

					// VALID and INCOMPLETE map to their own ids; INVALID and any other status text
					// map to ENT_NOT_VALID.
					if ("VALID".equalsIgnoreCase(status)) {
						return ENT_VALID;
					} else if ("INCOMPLETE".equalsIgnoreCase(status)) {
						return ENT_VALID_INCOMPLETE;
					} else if ("INVALID".equalsIgnoreCase(status)) {
						return ENT_NOT_VALID;
					} else {
						return ENT_NOT_VALID; // catch-all: can't be pickier
					}
				} else {
					return ENT_NOT_MATCHED;
				}
			} else {
				return ENT_NO_RULEBASE;
			}
		} finally {
			if (rs != null)
				rs.getStatement().close();
			log.debug("getStatusForEntailedGraph: done");
		}
	}
	
	public String getInferredGraphStatus () {
		String status = "NOT_FOUND_YET";
		ResultSet rs = null;
		try {
			// Unlike getStatusForEntailedGraph, this filters only by index name, not owner, and
			// returns the raw status text or "NOT_FOUND_YET" when there is no row. Errors come
			// back as unchecked JenaException.
			rs = getOracle().executeQueryWithArg("select status from mdsys.rdf_rules_index_info where index_name=?", getEntailmentName());
			if (rs.next()) {
				status = rs.getString(1);
			}
		} catch (SQLException se) {
			log.warn("getInferredGraphStatus: sqlexception ", se);
			throw new JenaException(se);
		} finally {
			OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
		}
		return(status);
	}
	
	@Override
	public long getInferredGraphSize() {
		long size = 0;
		ResultSet rs = null;
		try {
			// Counts the rows of the MDSYS.RDFI_<entailment> view; SQL errors are wrapped in
			// JenaException.
			rs = getOracle().executeQuery("select count(1) from mdsys.rdfi_" + getEntailmentName());
			rs.next();
			return(rs.getLong(1));
		} catch (SQLException se) {
			log.warn("getInferredGraphSize: sqlexception ", se);
			throw new JenaException(se);
		} finally {
			OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
		}
	}
	
	/**
	 * Overridden Object finalizer to check for, and cleanup, any abandoned OracleModelBase objects.
	 * <p>
	 * If more than one reference remains, the graph references are cleared, the global count is
	 * forced down to one and {@link #closeWithoutCommit()} is called.
	 */
	@Override
	public void finalize()
		throws Throwable
	{
		// Acts only when more than one reference remains. Graph counts are cleared and the total
		// is set to 1, so closeWithoutCommit takes it to zero, flushes and closes the statements.
		// A base with exactly one reference left is not closed here.
		if ( m_lGlobalReferences > 1)
		{
			log.debug("finalize: cleaning up abandoned model base that was not properly closed. " +
					m_lGlobalReferences + " reference(s) remain, forcing down to 1 to prepare for close.");
			for(Map.Entry <OracleGraphBase, Long> gmap : m_MapGraphReferences.entrySet())
				if (gmap.getValue() != null)
					log.debug("finalize: graph " + gmap.getKey().getGraphName() + " has " + gmap.getValue() + " reference(s) left");
			m_MapGraphReferences.clear();
			
			m_lGlobalReferences = 1; // sanity
			closeWithoutCommit();
		}

		super.finalize(); 
	}
	
	/*
	 * Implicit bulk loading options (append, etc.).
	 */
	private String m_szImplicitBulkLoadFlags = " ";
	/**
	 * Plain stored flags for implicit bulk loading; setting them requires an open base.
	 */
	@Override
	public String getImplicitBulkLoadFlags () {	return m_szImplicitBulkLoadFlags; }
	@Override
	public void setImplicitBulkLoadFlags (String flags) { 
		checkClosed();
		m_szImplicitBulkLoadFlags = flags;
		log.debug("setImplicitBulkLoadFlags: new options = ", m_szImplicitBulkLoadFlags);
	}
	
	/**
	 * Plain stored listener for implicit bulk loading; setting it requires an open base.
	 */
	private StatusListener m_sl = null;
	@Override
	public StatusListener getImplicitBulkLoadListener () { return m_sl; }
	@Override
	public void setImplicitBulkLoadListener (StatusListener sl) { 
		checkClosed();
		m_sl = sl; 
		log.debug("setImplicitBulkLoadFlags: StatusListener set ");
	}
	
	public long getSize (Node Name, boolean strict) {
		long size = 0;
		ResultSet rs = null;
		try {
			// Pending batches are sent before counting, so the count includes this transaction's
			// uncommitted changes.
			flushAdd();
			flushDelete();
			Oracle oracle = this.getOracle ();
			StringBuilder query = new StringBuilder();
			
			query.append("select /*+ ").append(buildParallelHint()).append(" */ count(1) from table(SEM_MATCH('");
			if (Name != null) {
				// A named graph is encoded by the translator in SELECT form and placed inside the
				// GRAPH clause of the same quoted pattern.
				query.append("{ GRAPH ").append(m_translator.encode(Name, OracleTranslator.SELECT));
				query.append(" { ?s ?p ?o } }'");
			}
			else {
				query.append("{ ?s ?p ?o }'");
			}
			query.append(", sem_models('").append(this.getModelName().replace("'", "''"));
			if (strict)
				query.append("'), null, null, null, null, 'STRICT_DEFAULT=T'))");
			else
				query.append("'), null, null, null, null, ''))");
			
			rs = oracle.executeQuery(query.toString());
			rs.next();
			return(rs.getLong(1));
		} catch (SQLException se) {
			log.warn("getSize: sqlexception ", se);
			throw new JenaException(se);
		} finally {
			OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
		}
	}
	
	public void analyzeInferredGraph() throws SQLException {
		OracleModelBase omb = this;
		Oracle oracle = omb.getOracle ();
		log.debug("analyzeInferredGraph: start");
		
		// Returns without doing anything when analysis is switched off in Parameters; otherwise it
		// analyzes the rules index named by the upper-cased entailment name, with cascade and
		// no_invalidate=>false.
		if ( Parameters.getInstance().isAnalyzeOff() ) {
			log.debug("analyze: off");
			return;
		}
		
		String stmt = "begin mdsys.sdo_rdf.analyze_rules_index(?,cascade=>true,no_invalidate=>false); end;";
		OraclePreparedStatement cs = null;
		try {
			cs = (OraclePreparedStatement) oracle.getConnection().prepareCall(stmt);
            cs.setString(1, omb.getEntailmentName().toUpperCase());
            cs.execute();
		} finally {
			if ( cs != null )
				cs.close();
		}
		
		log.debug("analyzeInferredGraph: done");
	}
	
	public void analyzeInferredGraph(float samplePercent, String samplingOptions) throws SQLException {
		analyzeInferredGraph(samplePercent, samplingOptions, 1);
	}

	public void analyzeInferredGraph(float samplePercent, String samplingOptions, int parallelDeg) throws SQLException {
		OracleModelBase omb = this;
		Oracle oracle = omb.getOracle ();
		log.debug("analyzeInferredGraph: start");
		
		if ( Parameters.getInstance().isAnalyzeOff() ) {
			log.debug("analyze: off");
			return;
		}
		
		String stmt = null;
		// The degree argument is added to the call only above 1, so the placeholder count is
		// either 3 or 4 and matches the binds below.
		if (parallelDeg > 1)
			stmt = "begin mdsys.sdo_rdf.analyze_rules_index(?,?,?,cascade=>true,no_invalidate=>false, degree=>?); end;";
		else
			stmt = "begin mdsys.sdo_rdf.analyze_rules_index(?,?,?,cascade=>true,no_invalidate=>false); end;";
		OraclePreparedStatement cs = null;
		try {
			cs = (OraclePreparedStatement) oracle.getConnection().prepareCall(stmt);
            cs.setString(1, omb.getEntailmentName().toUpperCase());
            cs.setFloat(2, samplePercent);
            cs.setString(3, samplingOptions);
            if (parallelDeg > 1)
            	cs.setInt(4, parallelDeg);
            cs.execute();
		} finally {
			if ( cs != null )
				cs.close();
		}
		
		log.debug("analyzeInferredGraph: done");
	}	
	
	/**
	 * This method will run the ANALYZE commands for the model's data and index. 
	 * If you have just bulk loaded in mass data then this call is highly recommended before running queries against it.
	 * @param samplePercent a floating point representation of a percent
	 * @param samplingOptions a String representation of an options, like 'for all columns size auto' or similar 
	 * @throws SQLException
	 */
	public void analyze(float samplePercent, String samplingOptions) throws SQLException {
		analyze(samplePercent, samplingOptions, 1);
	}

	/**
	 * This method will run the ANALYZE commands for the model's data and index. 
	 * If you have just bulk loaded in mass data then this call is highly recommended before running queries against it.
	 * @param samplePercent a floating point representation of a percent
	 * @param samplingOptions a String representation of an options, like 'for all columns size auto' or similar 
	 * @param parallelDeg degree of parallelism for the analyze
	 * @throws SQLException
	 */
	public void analyze(float samplePercent, String samplingOptions, int parallelDeg) throws SQLException {
		Oracle oracle = getOracle ();
		log.debug("analyze: start");
		
		if ( Parameters.getInstance().isAnalyzeOff() ) {
			log.debug("analyze: off");
			return;
		}

		OraclePreparedStatement cs = null;
		try {
			// Same pattern as analyzeInferredGraph, but for the model itself: the degree is bound
			// only when parallelDeg is above 1.
			if (parallelDeg > 1)
				cs = (OraclePreparedStatement) oracle.getConnection().prepareCall
	            ("begin mdsys.sdo_rdf.analyze_model(?,?,?,cascade=>true,no_invalidate=>false, degree=>?); end;");
			else
				cs = (OraclePreparedStatement) oracle.getConnection().prepareCall
	            ("begin mdsys.sdo_rdf.analyze_model(?,?,?,cascade=>true,no_invalidate=>false); end;");
	        cs.setString(1, getModelName());
	        cs.setFloat(2, samplePercent);
	        cs.setString(3, samplingOptions);
	        if (parallelDeg > 1)
	        	cs.setInt(4, parallelDeg);
	        cs.execute();
		} finally {
			if (cs != null)
				cs.close();
		}
		
		log.debug("analyze: done");
	}
	
	/**
	 * This method will run the ANALYZE commands for the model's data and index. 
	 * If you have just bulk loaded in mass data then this call is highly recommended before running queries against it.
	 * @throws SQLException
	 */
	public void analyze() throws SQLException {
		// Analyzes the model with default sampling, using cascade=>true and no_invalidate=>false;
		// skipped when analysis is off in Parameters.
		Oracle oracle = getOracle ();
		log.debug("analyze: start");
		
		if (Parameters.getInstance().isAnalyzeOff()) {
			log.debug("analyze: off");
			return;
		}
		
		OraclePreparedStatement cs = null;
		try {
    		cs = (OraclePreparedStatement) oracle.getConnection().prepareCall
            ("begin mdsys.sdo_rdf.analyze_model(?,cascade=>true,no_invalidate=>false); end;");
    		cs.setString(1, getModelName());
    		cs.execute();
		} finally {
			if (cs != null)
				cs.close();
		}
		
		log.debug("analyze: done");
	}
}
