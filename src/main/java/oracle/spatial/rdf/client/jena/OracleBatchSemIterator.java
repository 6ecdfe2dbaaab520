package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.shared.JenaException;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.jdbc.OraclePreparedStatement;
import oracle.spatial.rdf.client.cache.MidtierCache;

/**
 * Iterator that fetches result rows in batches and resolves value ids
 * through the midtier cache or a batched value lookup.
 */
public class OracleBatchSemIterator extends OracleSemIterator {

    /** The log. */
    static SimpleLog m_log = SimpleLog.getLog(OracleBatchSemIterator.class);

    /**
     * Instantiates a new batch sem iterator.
     * 
     * @param rs
     *            the result set to iterate over
     */
    public OracleBatchSemIterator(ResultSet rs) {
        super(rs);

    }

    /**
     * Holds the resolved rows of the current batch; m_cursor is the index of the next row to hand
     * out. When the cursor reaches the list size, the next batch is fetched.
     */
    List<Node[]> m_retrievedNodes = new ArrayList<Node[]>();

    int m_cursor = 0;

    /**
     * Maximum number of result-set rows read per batch. A value of 0 or less reads nothing, so
     * iteration ends at once.
     */
    int m_batchSize = 1000;

    public void setBatchSize(int batchSize) {
        m_batchSize = batchSize;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.hpl.jena.util.iterator.ClosableIterator#close()
     */
    public void close() {

        m_log.debug("close: start");

        // make sure to close the resultset
        quietlyCloseResultSetAndStmt(rs);
        // The batch value statement is prepared once and kept across batches, so it has to be
        // closed here as well as the result set.
        quietlyCloseStmt(m_batchValueStmt);
        rs = null;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.hpl.jena.util.iterator.ExtendedIterator#hasNext()
     */
    public boolean hasNextInternal() {
        if (m_log.isDebugEnabled()
                && Parameters.getInstance().isSuperVerboseOn()) {
            m_log.debug("hasNextInternal: start");
        }

        try {

            // Rows already buffered are always handed out before any timeout check or further
            // fetch.
            if (m_retrievedNodes.size() > m_cursor)
                return true;
            else {
                if (Parameters.getInstance().isSuperVerboseOn()) {
                    m_log
                            .debug("hasNextInternal: reached end of retrievedNodes");
                }

                // After a graceful timeout has been flagged, no more rows are read. The rows
                // already buffered were returned above.
                if (m_bTimedOut && m_gracefulTimeout) {
                    m_log.debug("hasNextInternal: graceful timeout kicks in ");
                    return false;
                }

                if (m_gracefulTimeout) {
                    m_bTimedOut = checkGracefulTimeout();
                } else {
                    checkQueryExecutionTimeOut();
                }

                // The cursor is reset before retrieveNodes replaces m_retrievedNodes, so the
                // cursor never indexes into a stale list.
                m_cursor = 0;

                if (m_bHitTimeoutAlready)
                    throwTimeoutSQLException();

                // rs is set to null once the result set is exhausted or an error has closed it. A
                // null rs is the end-of-data marker.
                if (rs == null) // end of result set encountered..nothing more
                {
                    if (m_log.isDebugEnabled())
                        m_log.debug("hasNextInternal: rs is null");

                    return false;
                }

                retrieveNodes();

                if (m_retrievedNodes.size() != 0) {
                    return true; // we've retreived some more elements
                } else {
                    // we must be at the end of the underlying result set
                    m_log
                            .debug("hasNextInternal: reached end of retrievedNodes and nothing was retrieved");
                    return false;
                }

            } // else

        } catch (Exception e) {

            // close the batch value statement first, then the resultset
            quietlyCloseStmt(m_batchValueStmt);

            safeCloseAndDeregisterIfNeeded(rs);
            rs = null;

            // Error code 1013 is treated as a query timeout. In graceful mode it ends iteration
            // quietly; otherwise it is wrapped and rethrown.
            if (e instanceof SQLException && 1013 == ((SQLException) e).getErrorCode()) {

                m_bHitTimeoutAlready = true;

                if (m_gracefulTimeout) {
                    m_log
                            .debug("hasNextInternal: hit 1013 in gracefulTimeout. return false for hasNext");
                    return false;
                } else {
                    throw new JenaException((SQLException) e);
                }

            } else {
                m_log.debug("hasNextInternal: exception ", e);

                throw new JenaException(e);

            }

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.hpl.jena.util.iterator.ExtendedIterator#next()
     */
    public Object next() {
        if (m_log.isDebugEnabled()
                && Parameters.getInstance().isVerboseDebugOn()) {
            m_log.debug("next: start");
        }

        Object retval = null;

        try {

            // This branch runs on the first call and whenever the batch is used up, so next()
            // works without a prior hasNext().
            if (m_retrievedNodes.size() <= m_cursor) {
                // will come here in the first time too

                if (m_gracefulTimeout) {
                    m_bTimedOut = checkGracefulTimeout();
                } else {
                    checkQueryExecutionTimeOut();
                }

                m_cursor = 0;

                if (m_bHitTimeoutAlready) {
                    throwTimeoutSQLException();
                }

                retrieveNodes();
            }

            // An empty batch after a fetch means there is no data left, so the result set is
            // released before failing.
            if (m_retrievedNodes.size() == 0) {

                safeCloseAndDeregisterIfNeeded(rs);
                rs = null;

                throw new JenaException(
                        "No element in this iterator to be consumed");
            }

            Node[] nodes = m_retrievedNodes.get(m_cursor);
            ++m_cursor;

            retval = processNodes(nodes);

        } catch (SQLException e) {

            try {
                safeCloseAndDeregisterIfNeeded(rs);
                rs = null;
            } catch (Exception e2) {
            }

            quietlyCloseStmt(m_batchValueStmt);

            if (e.getErrorCode() == 1013) {
                m_bHitTimeoutAlready = true;
                m_log.debug("next: Query timeout exception(1013)");

                if (m_gracefulTimeout) {
                    // Under a graceful timeout, next() returns null instead of throwing.
                    return retval; // no exception for graceful timeout
                }

            } else {
                m_log.debug("next: exception ", e);
            }

            throw new JenaException(e);
        }

        return retval;
    }

    private void retrieveNodes() throws SQLException, JenaException {

        int i = 0;

        // A fresh list is created on each call, which drops the previous batch. The caller has
        // already reset m_cursor.
        m_retrievedNodes = new ArrayList<Node[]>();
        List<Object[]> nodeList = new ArrayList<Object[]>();

        Object[] currNodes = null;

        Set<Long> dependentResources = new HashSet<Long>();

        try {

            for (i = 0; i < m_batchSize; i++) {

                if (nextWithTimeout() && rs.isAfterLast() == false) {

                    currNodes = getObjectsFromResultSet(dependentResources);

                    // i always equals nodeList.size() here, so this add appends.
                    nodeList.add(i, currNodes);

                } else {
                    safeCloseAndDeregisterIfNeeded(rs);

                    if (m_log.isDebugEnabled())
                        m_log.debug("retrieveNodes: exhausted RS at i:", i);

                    // set to null so we know we're at end of the result set

                    rs = null;

                    break;
                }

            }

        } catch (SQLException sqle) {

            // On a 1013 error, rows read before the failure are still resolved below and
            // m_bHitTimeoutAlready is set for the next hasNextInternal or next call. A closed
            // statement (17009, a query stopped through query management) ends the iteration
            // after those rows too. Other errors are rethrown.
            safeCloseAndDeregisterIfNeeded(rs);
            rs = null;

            m_log.debug("retrieveNodes: hit sql exception ", sqle.getErrorCode());

            int error_code = 0;

            if (1013 == sqle.getErrorCode()) {
                m_bHitTimeoutAlready = true;
            } else if (17009 != sqle.getErrorCode()) {
                throw sqle;
            }
        }

        // Current count of elements is tracked by "i"
        int cnt = i;

        // check if nodeList is empty
        if (nodeList.size() == 0) {

            // if nodelist is empty..no problems, skip
            quietlyCloseStmt(m_batchValueStmt);
            return;
        }

        Map<Long, Node> nounNodes = null;

        // if there are any dependent resources do a query to get them
        if (dependentResources.size() > 0) {
            nounNodes = getBatchValueInfo(dependentResources);
        }

        // if the result set is exhausted we can close the batch value stmt
        if (rs == null)
            quietlyCloseStmt(m_batchValueStmt);

        // update the nodeList where the nodes are value ids
        // to instead hold the node objects

        int size = 0;
        // Every row has one slot per guide entry, so the first row's length applies to all rows.
        if (cnt > 0)
            size = nodeList.get(0).length;

        Node[] tempNodes;

        for (int x = 0; x < cnt; x++) {

            tempNodes = new Node[size];

            for (int j = 0; j < size; j++) {

                Object valNode = nodeList.get(x)[j];

                // value ids (cache misses) are replaced by the looked-up nodes
                if (!(valNode instanceof Node) && valNode != null) {
                    // Any non-null value that is not a Node is a value id from a cache miss, and
                    // it was added to dependentResources. That guarantees nounNodes is non-null
                    // here. An id with no matching row yields null.
                    tempNodes[j] = nounNodes.get(valNode);
                } else {
                    tempNodes[j] = (Node) valNode;
                }

            }
            m_retrievedNodes.add(tempNodes);

        }
    }

    /**
     * This must equal the number of placeholders in GET_BATCH_VALUE_NAME_AND_TYPE.
     * getBatchValueInfo always binds exactly this many parameters per execution.
     */
    private final int in_clause_size = 900;

    /**
     * For blank nodes ('BN'), the name is returned as "_:" plus the text after the first 'm' found
     * from the fourth character on. That "_:" prefix is what createNodeFromCacheValue tests for.
     */
    private String GET_BATCH_VALUE_NAME_AND_TYPE = "  select        decode(value_type,'BN',"
            + "('_:'||substr(value_name, instr(value_name,'m',4)+1))"
            + ", value_name) value_name,"
            + "       value_type, literal_type, language_type, long_value, value_id"
            + "      from mdsys.rdf_value$" + "      where value_id in "
            + getInClauseString(in_clause_size);;

    /**
     * Builds a bind list, e.g. 3 gives "(?,?,?)". With 0 the result is just ")".
     */
    private String getInClauseString(int num_items) {
        StringBuilder decodeStr = new StringBuilder();

        for (int i = 0; i < num_items; i++) {
            if (0 == i)
                decodeStr.append("(");
            else
                decodeStr.append(",");

            decodeStr.append("?");
        }

        decodeStr.append(")");

        return decodeStr.toString();
    }

    /**
     * Prepared lazily on the first cache miss and reused for every batch. It is closed when the
     * result set is exhausted, on errors, or in close().
     */
    PreparedStatement m_batchValueStmt = null;

    private Map<Long, Node> getBatchValueInfo(Set<Long> dependentResources)
            throws SQLException, JenaException {

        int pos = 0;

        Map<Long, Node> nounNodesMap = new HashMap<Long, Node>();

        if (m_batchValueStmt == null) {

            m_log.debug("preparing batch value stmt...");

            m_batchValueStmt = (OraclePreparedStatement) getTranslator()
                    .getOracle().getConnection().prepareStatement(
                            GET_BATCH_VALUE_NAME_AND_TYPE);

            m_log.debug("preparing batch value stmt...done");
        }

        for (Iterator<Long> it = dependentResources.iterator(); it.hasNext();) {

            m_batchValueStmt.setLong(++pos, it.next());
            if (Parameters.getInstance().isSuperVerboseOn())
                m_log.debug("getBatchValueInfo: adding parameter at pos ", pos);

            // A full chunk is executed and binding restarts at position 1. For example, 2000 ids
            // give two executions of 900 and a third with 200 ids plus 700 nulls.
            if (pos == in_clause_size) {
                executeAndUpdateMap(nounNodesMap); // note we reset the pos
                pos = 0;
            }

        } // for

        if (pos > 0) { // unfilled values , add null

            while (pos < in_clause_size) // fill the rest of the array with
            // null so that no records are
            // used to perform the join
            {
                // A NULL in an IN list never matches, so padded slots add no rows.
                m_batchValueStmt.setNull(++pos, Types.NUMERIC);
            }

            executeAndUpdateMap(nounNodesMap);
        }

        return nounNodesMap;
    }

    private void executeAndUpdateMap(Map<Long, Node> nounNodesMap)
            throws SQLException {

        ResultSet batchValueResultSet = null;
        MidtierCache midtierCache = MidtierCache.getInstance();

        try {
            m_log.debug("executeAndUpdateMap: executing prepared stmt...");

            m_batchValueStmt.execute();
            batchValueResultSet = m_batchValueStmt.getResultSet();
            batchValueResultSet.setFetchSize(1000);

            m_log.debug("executeAndUpdateMap: executing prepared stmt...done");

            while (batchValueResultSet.next()) {

                String valName = batchValueResultSet.getString("VALUE_NAME");
                String valType = batchValueResultSet.getString("VALUE_TYPE");

                String litType = batchValueResultSet.getString("LITERAL_TYPE");

                String langType = batchValueResultSet
                        .getString("LANGUAGE_TYPE");

                Clob lValue = batchValueResultSet.getClob("LONG_VALUE");

                Long valueId = batchValueResultSet.getLong("VALUE_ID");

                // add this value to the midtier cache
                if (lValue != null) // do not insert in cache if this is a
                    // long literal
                    m_log
                            .debug("executeAndUpdateMap: is Clob, skipping cache insertion:");
                else {
                    // The cache string is "<name>" for URIs, the bare "_:" name for blank nodes,
                    // or "\"name\"" for literals. For literals, the integer id from the type map
                    // is appended, e.g. "\"42\"7". Language tags are stored in the type map with a
                    // leading "@". createNodeFromCacheValue parses this format back.
                    Integer litLang = null;
                    if (litType != null)
                        litLang = midtierCache.putInTypeMap(litType);
                    else if (langType != null)
                        litLang = midtierCache.putInTypeMap("@" + langType);

                    String s = null;

                    if (valType.equals("UR")) {
                        s = concat("<", valName, ">");
                    }
                    else if (valType.equals("BN")) {
                        s = valName;

                    } else {
                        s = concat("\"", valName, "\"");
                    }

                    // put this value in the cache, use value id as the key
                    midtierCache.put(valueId, s
                            + ((litLang == null) ? ""
                                    : litLang));

                    if (m_log.isDebugEnabled())
                        m_log
                                .debug(
                                        "executeAndUpdateMap: inserted in cache:",
                                        s + ((litLang == null) ? ""
                                                        : litLang));

                } // else

                Node n = createNodeFromValueInfo(valType, litType, langType,
                        lValue, valName);

                // Every returned row is mapped, including long literals that were kept out of the
                // cache.
                nounNodesMap.put(valueId, n);

                if (lValue != null && n != null) {

                    if (m_log.isDebugEnabled()
                            && Parameters.getInstance().isSuperVerboseOn())
                        m_log
                                .debug("executeAndUpdateMap: long literal based node ",
                                        n.toString());

                }

            } // while

            // Clears the bound ids so the next chunk starts from empty parameters.
            m_batchValueStmt.clearParameters();

        } finally {
            quietlyCloseResultSet(batchValueResultSet);
        }
    }

    private String concat(String first, String second, String third) {
        StringBuilder sb = new StringBuilder();
        sb.append(first).append(second).append(third);

        return sb.toString();
    }

    /**
     * Returns one slot per guide entry. Each slot holds a Node, a Long value id when the cache
     * misses (the id is also added to the set for the batch lookup), or null.
     */
    protected Object[] getObjectsFromResultSet(Set<Long> SetRegForBatchValueLookup)
            throws SQLException {
        if (m_log.isDebugEnabled()
                && Parameters.getInstance().isSuperVerboseOn()) {
            m_log.debug("getNodesFromResultSet: start");
        }

        Object[] nodes = new Object[getGuide().size()];

        String valName = null;
        String valType = null;
        String litType = null;
        String langType = null;
        Clob lValue = null;
        int col = 1;

        int next_col = 0;

        if (m_log.isDebugEnabled()
                && Parameters.getInstance().isSuperVerboseOn()) {
            m_log.debug("getNodesFromResultSet: size of nodes:" + nodes.length);
            m_log
                    .debug("getNodesFromResultSet: number of columns:"
                            + numberOfColumns);
        }

        // col advances by the number of columns each guide entry uses: 5, 2 or 1. The inner col++
        // calls plus the loop increment add up to that count.
        for (col = 1; col <= numberOfColumns; col++) {
            // Decode the type of node from the guide
            String theType = null;

            try {
                // If the guide has fewer entries than the row has columns, an empty Node[3] is
                // returned for triple iterators or when nothing was decoded yet. Otherwise the
                // exception is rethrown.
                theType = getGuide().get(next_col);
            } catch (IndexOutOfBoundsException ie) {
                if (m_log.isDebugEnabled()
                        && Parameters.getInstance().isSuperVerboseOn()) {

                    m_log
                            .debug("getNodesFromResultSet: IndexOutOfBoundsException on getGuide:"
                                    + next_col);
                }

                // if triple iterator return nothing
                if (this instanceof OracleBatchTripleIterator)
                    return new Node[3];

                if (next_col == 0) // ok to not do anything..let the caller
                    // handle the situation
                    return new Node[3];
                else
                    throw ie;

            }

            // Expected column order: name, value type, literal type, CLOB value, language type.
            if (theType.equals(OracleSemQueryPlan.CONST_FIVE_COL)) {
                valName = null;
                valType = null;
                litType = null;
                langType = null;
                lValue = null;

                valName = rs.getString(col);
                col++;
                valType = rs.getString(col);
                col++;
                litType = rs.getString(col);
                col++;
                lValue = rs.getClob(col);
                col++;
                langType = rs.getString(col);

                nodes[next_col] = createNodeFromQueryResult(valName, valType,
                        litType, lValue, langType);
                next_col++;

            } else if (theType.equals(OracleSemQueryPlan.CONST_TWO_COL)) {
                valName = null;
                valType = null;
                litType = null;
                lValue = null;

                // The two-column form carries only a name and a language type. The value type and
                // literal type stay null.
                valName = rs.getString(col);
                col++;
                langType = rs.getString(col);

                nodes[next_col] = createNodeFromQueryResult(valName, valType,
                        litType, lValue, langType);

                next_col++;
            } else if (theType.equals(OracleSemQueryPlan.CONST_ONE_COL)) {

                // in the case of ONE column..this is a Long

                // added for cache lookups of resource information
                Long valId = rs.getLong(col);

                // if there is a cache miss add it to the set
                // else create the node here

                MidtierCache midtierCache = MidtierCache.getInstance();
                String value = null;

                value = getResourceFromCache(valId, midtierCache);

                // if value is null, we have a cache miss, add the value to the
                // set to be used in the batch value lookup

                if (value == null) {

                    // The bare id stays in the row as a placeholder until retrieveNodes swaps in
                    // the looked-up node.
                    nodes[next_col++] = valId;

                    if (valId != null)
                        SetRegForBatchValueLookup.add(valId);
                } else {

                    nodes[next_col++] = createNodeFromCacheValue(
                            value, midtierCache);

                }

            }

        } // for

        return nodes;

    } // getObjectsFromResultSet

    private String getResourceFromCache(Long id,
            MidtierCache midtierCache) {

        if (id == null)
            return null;

        return midtierCache.get(id);

    }

    private Node createNodeFromCacheValue(String value,
            MidtierCache midtierCache) throws SQLException {

        String retLiteralType = null;

        // Parses the cache format written in executeAndUpdateMap. For example, "\"abc\"12" gives
        // the type id "12" and the value "abc".
        if (value.charAt(0) == '<') { // code for URI

            // Strips the enclosing angle brackets.
            return OracleUtils.createUriNode(value.substring(1, value.length() - 1), getTranslator());

        } else {

            // check if it starts with "_:", if yes, it is a bnode
            if ((value.charAt(0) == '_') && (value.length() > 1)
                    && value.charAt(1) == ':') {
                return OracleUtils.createBNode(value, getTranslator());

            } else { // code for literal case

                // fetch the type id following the closing quote
                retLiteralType = value.substring(value.lastIndexOf("\"") + 1);

                String literalType = null;
                String languageType = null;

                // non-string literal
                if (retLiteralType.length() > 0) {

                    // fetch the value from the type map
                    String val = midtierCache.getTypeLang(Integer
                            .valueOf(retLiteralType));

                    // A leading '@' marks a language tag; anything else is a datatype.
                    if (val.charAt(0) == '@')
                        languageType = val.substring(1, val.length());
                    else
                        literalType = val;

                }

                // fetch only the value part from the cache
                String s = value.substring(1, value.length() - 1
                        - retLiteralType.length());

                return OracleUtils.createLiteralNode(s,
                        literalType, languageType, null, getTranslator());

            }

        }

    }

}
