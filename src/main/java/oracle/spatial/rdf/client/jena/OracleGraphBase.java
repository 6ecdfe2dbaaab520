/*
 * Adapts an Oracle semantic model (the shared `omb`) to Jena's `Graph` API for one named or
 * default graph. Writes are checked, encoded with the translator in `ADDREM` mode and handed to
 * the model. Reads flush pending changes first, build SQL text around `sdo_rdf_match`, or a direct
 * join over `mdsys.rdf_value$` on releases other than 10gR2, and return either a triple iterator
 * or a `Long` count. The constructor registers with the model and `closeWithoutCommit` releases
 * that registration. `maintainTBoxForQL` is called before each add, delete, flush, commit and
 * clear. Most remaining public methods forward straight to the model.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Capabilities;
import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.graph.impl.GraphBase;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.core.Quad;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleCallableStatement;

/**
 * Subclasses supply the graph node and name, the id used when encoding blank nodes, whether the
 * graph is cached, the TBox maintenance step and `clearRepository`. Everything else is built on
 * those plus the shared `OracleModelBase`.
 */
public abstract class OracleGraphBase extends GraphBase implements Graph, OracleSharedBase {

    static SimpleLog log = SimpleLog.getLog(OracleGraphBase.class);
    /**
     * Encoding mode passed to `translator.encode` whenever a node is written, deleted or cleared,
     * as opposed to `OracleTranslator.SELECT` used when building queries.
     */
    public static final int ADDREM = 0;
    public static final int LIMIT = 4000;
    // flag for SPO optimization
    boolean bSubOptFlag = true,
            bObjOptFlag = true,
            bSpoOptFlag = true;
    /**
     * The OracleCapabilities.
     */
    OracleCapabilities oc = null;
    /**
     * The longZeroMatch: Long value for 0.
     */
    Long longZeroMatch = 0L;
    /**
     * Model that owns the connection, buffers, prefixes and settings. Almost every method
     * delegates to it. After a full close without soft close it is replaced by a closed copy.
     */
    OracleModelBase omb;
    /**
     * Captured once from the model in the constructor and reused for all query encoding and handed
     * to each iterator.
     */
    OracleTranslator m_translator = null;
    
    /**
     * Volatile so that `finalize`, which reads it without the lock, sees the value written under
     * `synchronized` in `closeWithoutCommit`.
     */
    volatile boolean closed = false;
    
    // Constructor

    OracleGraphBase(OracleModelBase omb) throws SQLException {
        this(omb, true);
    }
    
    /**
     * Sets `omb` and the translator before `OracleCapabilities.createInstance(this)`, since the
     * capabilities object receives this graph. With `doRegister`, a cached graph registers itself
     * by reference and other graphs only bump the model's plain registration. `closeWithoutCommit`
     * undoes the same way, so the two branches must stay paired.
     */
    OracleGraphBase(OracleModelBase omb, boolean doRegister) throws SQLException {
        this.omb = omb;
        this.m_translator = this.omb.getTranslator();
        oc = OracleCapabilities.createInstance(this);
        if( doRegister ) {
            if( this.isCached() ) 
                this.omb.registerReference(this);
            else 
                this.omb.registerReference();
        }
    }
    
    /**
     * Locks on this graph so the closed check and the read of `omb` cannot interleave with
     * `closeWithoutCommit`, which swaps `omb` under the same lock.
     */
    OracleModelBase getOracleModelBase() {
        synchronized(this) {
            if( isClosed() )
                throw new JenaException("Cannot retrieve underlying model from a closed graph");
            else
                return omb;
        }
    }
    
    public abstract Node getGraphNode();
    
    public abstract String getGraphName();
    
    abstract String getGraphIDForBNode();
    
    abstract boolean isCached();
    
    /** The default graph is when the node is either null or the default graph node.
    */
    static boolean isDefaultGraph(Node g) {
        if( g == null || Quad.isDefaultGraph(g) )
            return true;
        else
            return false;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Releases this graph through `closeWithoutCommit` and then commits the model's connection.
     * Any failure in either step is logged and rethrown as a `JenaException`. A second call only
     * warns and returns, so nothing is committed twice.
     */
    public synchronized void close() {
        
        if( this.isClosed() ) {
            log.warn("close: graph already closed");
            return;
        }
        
        Oracle oracle = omb.getOracle();
        
        log.debug("close: start");
        try {
            closeWithoutCommit();
            log.debug("close: committing transaction");
            oracle.commitTransaction();
        } catch( Exception e ) {
            log.error("Could not commit Oracle connection", e);
            throw new JenaException(e);
        }
        log.debug("close: done");
    }
    
    /**
     * Lets the model release this graph's registration without committing. It only marks the graph
     * closed once no references remain.
     */
    public synchronized void closeWithoutCommit() {
        
        if( this.isClosed() ) {
            log.warn("close: graph already closed");
            return;
        }
        
        log.debug("closeWithoutCommit: start");
        if( this.isCached() )
            omb.closeWithoutCommit(this);
        else
            omb.closeWithoutCommit();
        
        // A non-cached graph always closes fully. A cached graph stays open while the model still
        // reports references for it.
        boolean fullClose = true;
        
        if( this.isCached() ) {
            
            // Read after the model has already released this graph's reference above. For example,
            // if two holders shared a cached graph, the first close leaves a count of 1 and the
            // graph stays usable.
            long referenceCount = omb.getReferenceCountForGraph(this);
            
            if( referenceCount > 0L ) {
                if( log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn() ) {
                    log.debug("close: " + referenceCount + 
                                " reference(s) for cached graph, <" + 
                                this.getGraphName() + ">, left, not fully closing");
                }
                fullClose = false;
            }
        }
        
        if( fullClose ) {
            this.closed = fullClose;
            
            // Unless soft close is configured, `omb` is swapped for
            // `OracleModelBase.createClosedCopy`, so later delegating calls go to that copy rather
            // than the live model.
            if( ! Parameters.getInstance().getSoftClose() ) 
                omb = OracleModelBase.createClosedCopy(omb);
            else 
                log.debug("close: soft close mode, skip nullify omb");
        }
        log.debug("closeWithoutCommit: done");
    }

    public OracleTransactionHandler getTransactionHandler() {
        if (log.isDebugEnabled()) {
            log.debug("getTransactionHandler: start");
        }
        // Builds a fresh handler around the model's `Oracle` connection object on every call. No
        // handler is cached here.
        return new OracleTransactionHandler(omb.getOracle());
    }
    
    public Capabilities getCapabilities() {
        return oc;
    }
    
    static PrefixMapping m_pmInternal = PrefixMapping.Factory.create();
    public static final int DEFAULT_NUM_THREADS_PC = 4;
    
    /**
     * Read-only models get the static in-memory mapping `m_pmInternal`, which is shared by every
     * instance of this class in the JVM. Writable models use the model's own prefix mapping.
     */
    public PrefixMapping getPrefixMapping() {
        log.debug("getPrefixMapping: start");
        if( omb.isReadOnly() ) {
            log.debug("getPrefixMapping: use internal in-memory prefix mapping");
            return m_pmInternal;
        } else {
            return omb.getPrefixMapping();
        }
    }

    abstract void maintainTBoxForQL();

    /**
     * Synchronized so TBox maintenance and the add run as one step per graph. The translator is
     * fetched from the model here rather than using `m_translator`.
     */
    public synchronized void performAdd( Triple triple ) {
        // make sure virtual model graph
        // and TBox is in sync before add
        maintainTBoxForQL();
        // convert to node and triple for bulk updater
        performAdd( omb, omb.getTranslator(), this.getGraphNode(), triple.getSubject(), triple.getPredicate(), triple.getObject() );
    }
    
    /**
     * Static so callers with only a model and translator can write a quad. Order matters:
     * read-only check, default-graph normalisation, subject and predicate checks, then encoding.
     * Nothing is encoded or sent for a rejected triple.
     */
    static void performAdd(OracleModelBase omb, OracleTranslator translator, Node graphName, Node sub, Node pred, Node obj) {
        
        if( omb.isReadOnly() ) {
            log.debug(" readonly is true, not allowed to add");
            throw new JenaException("Cannot perform add on a readonly model!");
        }
        
        if( log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn() ) {
            log.debug("performAdd: start with triple (modelID=" + omb.getModelID() + ")"
                    + (sub.isBlank() ? "sub BNode="+sub.getBlankNodeLabel() : "sub not BNode,")
                    + (pred.isBlank() ? "pred BNode," : "pred not BNode,")
                    + (pred.isLiteral() ? "pred Literal," : "pred not Literal,")
                    + (obj.isBlank() ? "obj BNode," : "obj not BNode,")
                    + (obj.isLiteral() ? "obj Literal," : "obj not Literal,")
            );
        }

        // A null node and Jena's default graph node both become null. Default-graph triples are
        // therefore stored with a null graph string rather than an encoded graph name.
        if( isDefaultGraph(graphName) ) 
            graphName = null;
        
        // Throws before any database work when the subject is a literal, or the predicate is a
        // literal or blank node.
        sanityCheckTriple(sub, pred);
        
        try {
            String graph = null;
            // Both branches of the conditional yield null, so a default-graph write always passes
            // a null graph to the model.
            if( graphName == null )
                graph = graphName == null ? null : null; 
            else
                graph = translator.encode(graphName, ADDREM);
            // The last argument tells the model whether the object is a literal, alongside the
            // four encoded strings.
            omb.add( graph, 
                    translator.encode(sub, ADDREM),
                    translator.encode(pred, ADDREM),
                    translator.encode(obj, ADDREM),
                    obj.isLiteral()
            );
            
        } catch (SQLException e) {
            // On a database failure the transaction is rolled back first. A rollback failure is
            // only logged, so the caller always receives the original `SQLException` wrapped in a
            // `JenaException`.
            log.fatal("Could not add triple", e);
            try {
                omb.rollbackTransaction();
            } catch (Throwable t) {
                log.fatal("Cannot rollback (in add): ", t);
            }
            throw new JenaException(e);
        }
    }
    
    public synchronized void performDelete(Triple triple) {
        // make sure virtual model graph
        // and TBox is in sync before delete
        maintainTBoxForQL();

        performDelete(omb, omb.getTranslator(), this.getGraphNode(), triple.getSubject(), triple.getPredicate(), triple.getObject());
    }
    
    /**
     * Mirrors `performAdd` step for step, ending in `omb.delete` instead of `omb.add`. The
     * read-only guard and its messages are shared text with the add path.
     */
    static void performDelete(OracleModelBase omb, OracleTranslator translator, Node graphName, Node sub, Node pred, Node obj) {
        
        if ( omb.isReadOnly() ) {
            log.debug(" readonly is true, not allowed to add");
            throw new JenaException("Cannot perform add on a readonly model!");
        }
        
        if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
            log.debug("performDelete: start with triple (modelID=" + omb.getModelID() + ")"
                    + (sub.isBlank() ? "sub BNode="+sub.getBlankNodeLabel() : "sub not BNode,")
                    + (pred.isBlank() ? "pred BNode," : "pred not BNode,")
                    + (pred.isLiteral() ? "pred Literal," : "pred not Literal,")
                    + (obj.isBlank() ? "obj BNode," : "obj not BNode,")
                    + (obj.isLiteral() ? "obj Literal," : "obj not Literal,")
            );
        }
        
        if( isDefaultGraph(graphName) ) 
            graphName = null;
        
        sanityCheckTriple(sub, pred);
        
        try {
            String graph = null;
            if( graphName == null )
                graph = graphName == null ? null : null; 
            else
                graph = translator.encode(graphName, ADDREM);
            omb.delete(
                    graph,
                    translator.encode(sub, ADDREM),
                    translator.encode(pred, ADDREM),
                    translator.encode(obj, ADDREM),
                    obj.isLiteral()
            );
        } catch (SQLException e) {
            log.error("Could not delete triple", e);
            try {
                omb.rollbackTransaction();
            } catch (Throwable t) {
                log.fatal("Cannot rollback (in delete): ", t);
            }
            throw new JenaException(e);
        }
    }
    
    /**
     * Jena entry point for pattern matching. It returns triples rather than a count and passes the
     * execution context so timeouts can be applied to the iterator.
     */
    protected ExtendedIterator graphBaseFind(TripleMatch match,
            ExecutionContext context) {
        
        return (ExtendedIterator) graphBaseFind(match, false, false, false, context);
    }

    protected ExtendedIterator graphBaseFind(TripleMatch match) {
        return graphBaseFind(match, null);
    }
    
    private Object graphBaseFind(TripleMatch match, boolean returnLong) {
        return graphBaseFind(match, returnLong, false, false);
    }
    
    private Object graphBaseFind(TripleMatch match, boolean returnLong,
            boolean returnSubjects, boolean returnObjects) {
        
        return graphBaseFind(match, returnLong, returnSubjects, returnObjects, null);
    }

    /**
     * Builds one SQL statement for the pattern and runs it through `executeFindQuery`. With
     * `returnLong` the result is a `Long` count, otherwise an iterator. `limit` stays at -1 here,
     * so the `rownum` clause below is not added. `returnSubjects` and `returnObjects` only decide
     * whether `prepareRdfMatch` runs.
     */
    protected Object graphBaseFind(TripleMatch match, boolean returnLong,
            boolean returnSubjects, boolean returnObjects,
            ExecutionContext ctxt) {

        int limit = -1;
        
        Oracle oracle = getOracle();
        
        if (log.isDebugEnabled()) {
            log.debug("graphBaseFind: for named graph ", this.getGraphName());
            log.debug("graphBaseFind: starts with match ", match.toString());
            if (match.getMatchPredicate() != null) {
                log.debug("graphBaseFind: pred "+(match.getMatchPredicate().isVariable() ? "var" : "not var"));
            }
        }

        Node subject = match.getMatchSubject();
        Node pred = match.getMatchPredicate();
        Node obj = match.getMatchObject();

        if (log.isDebugEnabled() && subject != null) {
            log.debug("graphBaseFind: subject ", subject + ", literal " + subject.isLiteral() + ", uri " + subject.isURI() + ", isBlank " + subject.isBlank());
        }

        // Patterns the store cannot hold are answered without touching the database. Examples are
        // a literal subject, a literal or blank predicate, or an empty URI or blank label. They
        // yield `longZeroMatch` for counts, or an iterator with no result set.
        if( isIllegalQueryPattern(subject, pred, obj) ) {
            if( returnLong ) {
                return longZeroMatch;
            } else {
                return new OracleTripleIterator(null, null, null, null);
            }
        }

        // if predicate is a var node make it unbound
        if (pred != null && pred.isVariable()) {
            // A variable predicate is treated exactly like an unbound one, so it becomes `?p` and
            // gets its own select columns.
            pred = null;
        }

        try {
            // Pending buffered adds and deletes are pushed to the database before querying, so the
            // result reflects writes made through this graph.
            omb.flushAdd();
            omb.flushDelete();
            
            // Records, in subject, predicate, object order, how many columns each unbound position
            // contributes. Subject and predicate contribute two columns each and the object five.
            // The iterator uses this to read each row.
            List guide = new ArrayList();            
            // construct sem match using Oracle util
            
            StringBuilder query = new StringBuilder();
            StringBuilder sdoMatch = new StringBuilder();
            
            // Subject and object are encoded with the graph's blank-node id, so blank nodes
            // resolve within this graph. The predicate is encoded without it.
            String s = subject != null ? m_translator.encode(subject, 
                    OracleTranslator.SELECT, this.getGraphIDForBNode()) : null;
            String p = pred != null ? m_translator.encode(pred, OracleTranslator.SELECT)
                                    : null;
            String o = obj != null ? m_translator.encode(obj, OracleTranslator.SELECT, 
                    this.getGraphIDForBNode()) : null;
            
            // Selected columns are appended after this prefix further down. The `FROM` part is
            // built separately in `sdoMatch` so a count can swap the select list without touching
            // it.
            query.append("SELECT /*+ ").append( omb.buildParallelHint() ).append(" */ ");
            
            sdoMatch.append(" FROM TABLE( sdo_rdf_match( ").append("' ");

            // With a graph node, the pattern is wrapped as `{ GRAPH g { s p o } }`. `graph0`
            // supplies the closing brace. Without a graph node it is plain `{ s p o }`.
            String graph0 = null;
            if( this.getGraphNode() == null ) {
                graph0 = "";
            } else {
                sdoMatch.append("{ GRAPH ").append(m_translator.encode(this.getGraphNode(), OracleTranslator.SELECT));
                graph0 = "}";
            }
            // For example, a bound subject `S` with nothing else bound gives `'{ S ?p ?o  }'`, the
            // select list `p$RDFVTYP, p, o$RDFVTYP, o$RDFLTYP, o$RDFLANG, o$RDFCLOB, <object
            // column>` and guide [two, five].
            sdoMatch.append("{ ").append(s == null ? "?s" : s)
                    .append(" ").append(p == null ? "?p" : p)
                    .append(" ").append(o == null ? "?o" : o)
                    .append(" ").append(graph0).append(" }' ");
            sdoMatch.append(", sdo_rdf_models(").append(omb.getModelNameListForQuery()).append(") ");
            boolean flag = false;
            boolean sflag = true, pflag = true, oflag = true;
            // `flag` tracks whether a column is already in the select list, so later positions
            // prefix a comma. `sflag`, `pflag` and `oflag` end up true exactly for the bound
            // positions.
            if (s == null) {
                guide.add(OracleSemQueryPlan.CONST_TWO_COL);
                query.append("s$RDFVTYP, ").append(handleBlankNode("s"));
                flag = true;
                sflag = false;
            }
            if (p == null) {
                guide.add(OracleSemQueryPlan.CONST_TWO_COL);
                query.append(flag ? "," : " ").append("p$RDFVTYP, p");
                flag = true;
                pflag = false;
            }
            if (o == null) {
                guide.add(OracleSemQueryPlan.CONST_FIVE_COL);
                query.append(flag ? "," : " ")
                        .append("o$RDFVTYP, o$RDFLTYP, o$RDFLANG, o$RDFCLOB, ")
                        .append(handleBlankNode("o"));
                flag = true;
                oflag = false;
            }
            
            // After the model list come the rulebases, two null arguments and the model's option
            // text, in the argument order `sdo_rdf_match` receives them.
            sdoMatch.append(", ").append(omb.getRulebaseNameListForQuery());
            sdoMatch.append(" , null ");
            sdoMatch.append(", null ");
            sdoMatch.append(omb.getOptionsForQuery());
            
            // The `REWRITE=F` argument is added only when at least one position is unbound, the
            // database is not 10gR2, and the rewrite-off parameter is set.
            if ( ( !sflag || !pflag || !oflag ) && 
                    !oracle.isVer10gR2() && Parameters.getInstance().isRewriteOff() ) { 
                log.debug("graphBaseFind: REWRITE=F");
                sdoMatch.append(",null,'REWRITE=F'");
            }

            sdoMatch.append("  ) )");
           
            // When all three positions are bound there are no columns to select, so the constant 1
            // makes each matching row countable as existence.
            if( sflag && pflag && oflag )
                query.append(" 1 ");
            
            // Counting discards the column list built above and keeps only `COUNT(1)` in front of
            // the same `FROM` clause. The guide is still built but unused for counts.
            if (returnLong) {
                query = new StringBuilder();
                query.append("SELECT /*+ ").append(omb.buildParallelHint()).append( " */ COUNT(1) ");
            }

            query.append(sdoMatch.toString());
            
            if (log.isInfoEnabled() && Parameters.getInstance().isVerboseDebugOn()) {
                log.info("graphBaseFind: query= ", query.toString());
            }
            
            // Listing subjects or objects skips `prepareRdfMatch`. All other finds run it first.
            if( returnSubjects || returnObjects )
                ;
            else {
                prepareRdfMatch();
            }
            
            // On 10gR2 the `sdo_rdf_match` query below is used. Otherwise this branch builds and
            // runs a direct SQL form against the model tables and returns from inside it. On
            // failure it hands the exception to `processSqlExceptionAfterQueryExecution`, which
            // always throws.
            if( oracle.isVer10gR2() ) {
                ;
            } else {
                
                // `sbv` holds the select list and the inner select, `sb` the value-table aliases,
                // `sb0` the filter and join clauses, `hintAlias` the aliases named in the hints,
                // and `sb1` the hinted `SELECT` head.
                StringBuilder allOptQuery = new StringBuilder();
                StringBuilder sb = new StringBuilder();
                StringBuilder hintAlias = new StringBuilder();
                StringBuilder sb1 = new StringBuilder();
                StringBuilder sb0 = new StringBuilder();
                StringBuilder sbv = new StringBuilder();
                
                // Each join and filter defaults to the true predicate `1=1`. The `WHERE` clauses
                // can then always be written as three `AND`-joined parts, whatever is bound.
                String joinS = "1=1";
                String joinP = "1=1";
                String joinO = "1=1";

                // Bound positions filter the inner triple rows by value id. Unbound positions
                // instead join `mdsys.rdf_value$` to turn ids back into type and name columns with
                // the same names the `sdo_rdf_match` form produces.
                String filterS = "1=1";
                String filterP = "1=1";
                String filterO = "1=1";
                
                boolean allBound = true;
                
                if (!sflag) {
                    sbv.append("  CASE WHEN v0.VALUE_TYPE = 'UR' THEN 'URI' ");
                    sbv.append("  WHEN v0.VALUE_TYPE = 'BN' THEN 'BLN' ");
                    sbv.append("  ELSE 'LIT' ");
                    sbv.append(" END S$RDFVTYP, ");
                    sbv.append("  decode(v0.VALUE_TYPE, 'BN', ('_:'||substr(v0.value_name,instr(v0.value_name,'m',4)+1)), v0.value_name) S ");
                    sb.append(" mdsys.rdf_value$ v0");
                    joinS = "inner.t0_start_node_id=v0.value_id";
                    allBound = false;
                    hintAlias.append(" v0 ");
                } else {
                    // The encoded term's first and last characters are stripped before it is
                    // passed to `oracle_orardf_res2vid` for the id lookup. The predicate filter
                    // below does the same.
                    filterS = " t0.START_NODE_ID = oracle_orardf_res2vid('" + s.substring(1, s.length() - 1) + "') ";
                }
                if (!pflag) {
                    
                    sbv.append(allBound ? "" : ", ");
                    sbv.append("  CASE WHEN v1.VALUE_TYPE = 'UR' THEN 'URI' ");
                    sbv.append("  WHEN v1.VALUE_TYPE = 'BN' THEN 'BLN' ");
                    sbv.append("  ELSE 'LIT' ");
                    sbv.append(" END P$RDFVTYP, ");
                    sbv.append("v1.VALUE_NAME P ");
                    
                    sb.append(allBound ? "" : ", ");
                    sb.append(" mdsys.rdf_value$ v1");
                    joinP = "inner.t0_p_value_id=v1.value_id";
                    hintAlias.append(" v1 ");
                    allBound = false;
                } else {
                    filterP = " t0.p_value_id = oracle_orardf_res2vid('" + p.substring(1, p.length() - 1) + "') ";
                }
                if (!oflag) {
                    
                    sbv.append(allBound ? "" : ", ");
                    sbv.append(" CASE WHEN v2.VALUE_TYPE = 'UR' THEN 'URI' ");
                    sbv.append("  WHEN v2.VALUE_TYPE = 'BN' THEN 'BLN' ");
                    sbv.append("  ELSE 'LIT' ");
                    sbv.append(" END O$RDFVTYP, ");
                    sbv.append("v2.LITERAL_TYPE O$RDFLTYP, ");
                    sbv.append("v2.LANGUAGE_TYPE O$RDFLANG,");
                    sbv.append("v2.LONG_VALUE O$RDFCLOB,  ");
                    sbv.append("     decode(v2.VALUE_TYPE, 'BN', ('_:'||substr(v2.value_name,instr(v2.value_name,'m',4)+1)), v2.value_name) O ");
                    
                    sb.append(allBound ? "" : ", ");
                    sb.append(" mdsys.rdf_value$ v2");
                    joinO = "inner.t0_CANON_END_NODE_ID=v2.value_id";
                    hintAlias.append(" v2 ");
                    allBound = false;
                } else {
                    StringBuilder filtersb = new StringBuilder();
                    filtersb.append(" t0.CANON_END_NODE_ID = ");
                    // The object filter uses `generateSQLForNodeToInteger`, which formats the node
                    // together with this graph's node, instead of stripping characters like the
                    // subject and predicate filters.
                    filterO = generateSQLForNodeToInteger(obj, filtersb).toString();
                }
                if (allBound) {
                    sbv.append(" 1 ");
                }
                
                sbv.append(" FROM (SELECT  ");
                sbv.append(" t0.START_NODE_ID t0_START_NODE_ID, ");
                sbv.append("t0.P_VALUE_ID t0_P_VALUE_ID, ");
                sbv.append("t0.CANON_END_NODE_ID t0_CANON_END_NODE_ID ");
                sbv.append(", t0.G_ID t0_G_ID ");
                // The inner query keeps only rows of this graph: matching `G_ID` for a named
                // graph, or a null `G_ID` for the default graph.
                sb0.append(" WHERE ").append(filterS).append(" AND ")
                        .append(filterP).append(" AND ").append(filterO);
                if( this.getGraphNode() != null ) {
                    String g = m_translator.encode(this.getGraphNode(), OracleTranslator.SELECT);
                    sb0.append(" AND ").append(" t0.G_ID = oracle_orardf_res2vid('").append(g.substring(1, g.length() - 1)).append("') ");
                } else {
                   sb0.append(" AND ").append(" t0.G_ID is null ");
                }
                sb0.append(" ) inner");
                
                // join the value table once for each unbound position
                if (!allBound) {
                    
                    sb0.append(", ").append(sb.toString());
                }
                // Joins each unbound position's value-table alias to the inner ids. Positions that
                // are bound keep `1=1` here.
                sb0.append(" WHERE ").append(joinS).append(" AND ").append(joinP).append(" AND ").append(joinO);
                
                // Never true with `limit` fixed at -1 above.
                if( limit > 0 ) {
                    sb0.append(" and rownum <= ").append(Integer.toString(limit));
                }
                
                // The hints keep the inner triple selection unmerged and drive it first, then
                // nested-loop into each value-table alias named in `hintAlias`.
                sb1.append(" SELECT /*allOpt*/ /*+ ")
                        .append(omb.buildParallelHint())
                        .append(" NO_MERGE(inner) ")
                        .append(" LEADING(inner ")
                        .append(hintAlias)
                        .append(") ")
                        .append(" USE_NL(")
                        .append(hintAlias)
                        .append(") */ ");
                
                allOptQuery.append(sb1).append(sbv).append("  FROM (");
                // The model supplies the source of the `t0` rows from its models and entailments,
                // with `G_ID` added to the selected columns.
                omb.addModelsAndEntailment(allOptQuery, false, true, ",G_ID");
                allOptQuery.append(") t0 ").append(sb0);
                
                if (log.isInfoEnabled() && Parameters.getInstance().isVerboseDebugOn()) {
                    log.info("graphBaseFind: allOpt ", allOptQuery.toString());
                }
                
                // For counts the full query becomes a subquery under `count(1)`. Otherwise the row
                // query runs as built.
                StringBuilder countQuery = allOptQuery;
                if( returnLong ) {
                    countQuery = new StringBuilder();
                    countQuery.append("select /*+")
                              .append(omb.buildParallelHint())
                              .append(" */ count(1) from ( ")
                              .append(allOptQuery)
                              .append(")");
                }

                try {
                    return executeFindQuery(countQuery.toString(), returnLong, subject, pred, obj, guide, ctxt);
                } catch( SQLException e ) {
                    processSqlExceptionAfterQueryExecution(this, e);
                }
            }
            
            // Reached on 10gR2, where the `sdo_rdf_match` query text assembled above is executed.
            return executeFindQuery(query.toString(), returnLong, subject, pred, obj, guide, ctxt);
        } catch (SQLException e) {
            log.warn("Could not perform query", e);
            throw new JenaException(e);
        }
    }
    
    /**
     * Narrows the exact `long` size from `getSize` to the `int` that Jena's `GraphBase` expects.
     */
    protected int graphBaseSize() {
        return (int) getSize();
    }

    /**
     * Get the accurate size of the graph.
     *
     * @return The size of the graph.
     */

    public long getSize() {
        return omb.getSize(this.getGraphNode(), true);
    }
    
    long getSizeEstimate() throws SQLException {
        return getSizeEstimate(false);
    }
    
    /**
     * Estimates the triple count in the database in one PL/SQL block. With `ignoreG` the graph
     * filter is left out and all rows in the model sources are counted. The estimate is returned
     * through the block's single bind variable.
     */
    long getSizeEstimate(boolean ignoreG) throws SQLException {
        
        log.debug("getSizeEstimate: start");
        
        Node g = this.getGraphNode();
        
        // generating the query
        StringBuilder query = new StringBuilder();
        query.append("select /*+ ")
                .append(omb.buildParallelHint())
                .append(" */ count(*) ");
        query.append("\nfrom (");
        query.append("\n  select * from (");
        // The model writes the `FROM` source with `G_ID` available, so the outer filter can
        // restrict to this graph.
        omb.addModelsAndEntailment(query, "G_ID", false, true);
        query.append(") ");
        
        // Default graph rows are those with a null `G_ID`. A named graph is matched by
        // `oracle_orardf_res2vid` over `OracleUtils.formatForRes2Vid`.
        if( ! ignoreG ) {
            query.append("\n  where ");

            if( g == null ) {
                query.append("G_ID is NULL");
            } else {
                query.append("G_ID = oracle_orardf_res2vid('")
                        .append(OracleUtils.formatForRes2Vid(omb, g))
                        .append("')");
            }
        }
        query.append(") ");
        
        // The count query is embedded as a quoted PL/SQL string for `execute immediate`, so every
        // single quote in it is doubled.
        String escapedQuery = query.toString().replace("'", "''");
        StringBuilder sb = new StringBuilder();
        sb.append("declare ");
        sb.append("\n  dynamicCount   number;");
        sb.append("\n  dynamicSample  number;");
        sb.append("\nbegin "); 
        sb.append("\n  execute immediate "); 
        // The first pass counts at most 100000 rows. Below that cap the sample stays at 100
        // percent, the loop exits at once, and the exact count is returned. For example, 42000
        // rows gives 42000.
        sb.append("\n    '").append(escapedQuery).append("\nwhere rownum <= 100000'"); 
        sb.append("\n  into dynamicCount;"); 
        sb.append("\n  if( dynamicCount < 100000 ) then "); 
        sb.append("\n    dynamicSample := 100; "); 
        sb.append("\n  else ");
        sb.append("\n    dynamicSample := 0.000001; ");
        sb.append("\n  end if;"); 
        // Otherwise block sampling starts at 0.000001 percent with a fixed seed and grows tenfold
        // until at least 10 rows are seen. For example, 3 rows at 0.000001 and then 12 at 0.00001
        // gives 12 × (100 / 0.00001) = 120000000.
        sb.append("\n  while True loop "); 
        sb.append("\n    if( dynamicSample >= 100 ) then "); 
        sb.append("\n      EXIT; "); 
        sb.append("\n    end if; "); 
        sb.append("\n    execute immediate ");
        sb.append("\n      '").append(escapedQuery);
        sb.append("\n SAMPLE BLOCK (' || to_char( dynamicSample, 'TM9' ) || ') SEED(0)'");
        sb.append("\n    into dynamicCount; "); 
        sb.append("\n    if( dynamicCount >= 10 ) then ");
        sb.append("\n      dynamicCount := dynamicCount * (100.0 / dynamicSample); "); 
        sb.append("\n      EXIT; "); 
        sb.append("\n    end if; "); 
        sb.append("\n    dynamicSample := 10 * dynamicSample; "); 
        sb.append("\n  end loop; "); 
        sb.append("\n  ? := dynamicCount; "); 
        sb.append("\nEND; ");
        
        if( log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn() ) {
            log.debug("getSizeEstimate: query = " + sb.toString());
        }
        
        long retVal = 0L;
        
        Oracle oracle = omb.getOracle();
        OracleCallableStatement ps = null;
        
        try {
            ps = (OracleCallableStatement) oracle.getConnection().prepareCall(sb.toString());
            // The block's `?` is the only parameter, registered as an output integer and read back
            // as a `long` after execution.
            ps.registerOutParameter(1, Types.INTEGER);
            ps.execute();
            
            // The statement is closed in `finally` on both success and failure. A close error is
            // only logged, so it cannot hide the result or the original exception.
            retVal = ps.getLong(1);
        } catch( SQLException e ) {
            log.warn("getSizeEstimate: sqlexception ", e);
            throw e;
        } finally {
            if( ps != null ) {
                try {
                    ps.close();
                } catch( Exception e ) {
                    log.error("getSizeEstimate: unable to close call", e);
                }
            }
        }
        
        if( log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn() ) {
            log.debug("getSizeEstimate: estimated size of " + retVal);
        }
        return retVal;
    }

    /**
     * The default graph passes a null graph name, and a named graph passes its `SELECT`-mode
     * encoding. The model fills the cache using `DEFAULT_NUM_THREADS_PC` threads.
     */
    public void populateCache() throws SQLException {
        
        String graph0 = null;
        if( this.getGraphNode() == null ) {
            graph0 = null;
        } else {
           graph0 = getTranslator().encode(this.getGraphNode(), OracleTranslator.SELECT);
        }
        
        this.omb.populateCache(graph0, DEFAULT_NUM_THREADS_PC);
    }
    
    public synchronized void rollbackTransaction() throws SQLException {
        log.debug("rollbackTransaction: invoked");
        omb.rollbackTransaction();
    }

    public void flushAdd() throws SQLException {
        // make sure virtual model graph
        // and TBox is synched before flush call
        this.maintainTBoxForQL();
        this.omb.flushAdd();
    }

    /**
     * Flush the deletes to the Oracle server.
     * There is no need to call this explicitly, as deletes are flushed
     * automatically prior to any query.
     */
    public void flushDelete() throws SQLException {
        // make sure virtual model graph
        // and TBox is synched before flush call
        maintainTBoxForQL();

        this.omb.flushDelete();
    }
    
    /**
     * The public commit always asks the model to index as well.
     */
    public synchronized void commitTransaction() throws SQLException {
        commitTransaction( true );
    }

    /**
     * Runs the counting form of `graphBaseFind`, whose result is a `Long`, either from the query's
     * first column or `longZeroMatch` for an illegal pattern.
     */
    public long getCount( TripleMatch m ) {
        if (log.isDebugEnabled()) {
            log.debug("graphBaseFind: starts with match ", m.toString());
        }
        return ( Long )graphBaseFind( m, true );
    }

    public ExtendedIterator graphBaseFindSubjectObject( Node[] spo, ExecutionContext xc) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    public boolean getKeepBlankNodeFidel() {
        return omb.getKeepBlankNodeFidel();
    }
    
    void setKeepBlankNodeFidel( boolean keepBN ) {
        omb.setKeepBlankNodeFidel( keepBN );
    }
    
    /**
     * Read-only models are refused before a handler exists. The handler is created once, lazily,
     * in the `bulkHandler` field inherited from `GraphBase`, and reused afterwards.
     */
    @Override
    public OracleBulkUpdateHandler getBulkUpdateHandler() {
        
        if ( omb.isReadOnly() ) {
            log.debug(" readonly is true, not allowed to perform bulk updates!");
            throw new JenaException("Cannot modify a readonly model!");
        }
        
        if (bulkHandler == null) 
            bulkHandler = new OracleBulkUpdateHandler( this );
        
        return (OracleBulkUpdateHandler) bulkHandler;
    }
    
    public int getBatchSize() {
        return omb.getBatchSize();
    }

    public void setUseSessionParams( boolean bUseSessionParams ) {
        this.omb.setUseSessionParams(bUseSessionParams);
    }

    public boolean getUseSessionParams() {
        return this.omb.getUseSessionParams();
    }
    
    /**
     * Looks up the status of the entailed graph and maps three specific status codes to
     * `IncompleteStatusException`, `InvalidStatusException` and `NoEntailmentException`, carrying
     * the SQL message. Any other status rethrows the original exception, so every path throws.
     */
    static void processSqlExceptionAfterQueryExecution(OracleGraphBase graph, SQLException e) 
            throws SQLException, IncompleteStatusException, InvalidStatusException, NoEntailmentException {
        
        if (log.isDebugEnabled()) {
            log.debug("processSqlExceptionAfterQueryExecution: ", e.getMessage() + " ,  error code = " + e.getErrorCode());
        }
        
        int i = graph.getStatusForEntailedGraph();
        if (i == 8989) {
            throw new IncompleteStatusException("processSqlException: " + e.getMessage());
        } else if (i == 8990) {
            throw new InvalidStatusException("processSqlException: " + e.getMessage());
        } else if (i == 8991) {
            throw new NoEntailmentException("processSqlException: " + e.getMessage());
        } else {
            throw e;
        }
    }
    
    /**
     * Read-side counterpart of `sanityCheckTriple`. Null positions are wildcards and never
     * illegal. A URI or blank label that is empty after trimming is illegal in any position where
     * it is checked.
     */
    static boolean isIllegalQueryPattern(Node s, Node p, Node o) {
        
        if( (s!=null && s.isLiteral()) || // do not support literal as subject
            (p != null && p.isLiteral()) ||
            (p != null && p.isBlank()) ||
            (s != null && s.isURI() && s.getURI().trim().length() == 0) ||
            (s != null && s.isBlank() && s.getBlankNodeLabel().trim().length()==0) ||
            (p != null && p.isURI() && p.getURI().trim().length()==0) ||
            (o != null && o.isURI() && o.getURI().trim().length()==0) ||
            (o != null && o.isBlank() && o.getBlankNodeLabel().trim().length()==0) ) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Unless smart grants are enabled, every non-10gR2 query first has the model invalidate its
     * cursor. On 10gR2 nothing is done.
     */
    void prepareRdfMatch() throws SQLException {
        if (!Parameters.getInstance().isSmartGrantForQuery()) {
            Oracle oracle = omb.getOracle();
            if (oracle.isVer10gR2()) {
                ;
            } else {
                log.debug("prepareRdfMatch: add grant ");
                omb.invalidateCursor();
            }
        }
    }
    
    /**
     * Unlike the add and delete paths, a read-only model raises an `SQLException` here. The
     * default graph passes a null graph to `clearGraph`, and TBox maintenance runs before the
     * clear.
     */
    public void removeAll() throws SQLException {
       
       if ( omb.isReadOnly() ) {
           log.debug("removeAll: readonly is true, not allowed to delete");
           throw new SQLException("Cannot clear repository on a readonly model!");
       }
       
       Node g = getGraphNode();
       OracleTranslator translator = this.getTranslator();
       String graph = g == null ? null : translator.encode(g, ADDREM); 
       
       maintainTBoxForQL();
       omb.clearGraph(graph);
       
   }
    
    public long getInferredGraphSize() {
        return this.omb.getInferredGraphSize();
    }

    
    /**
     * Both list methods match every triple and return the same iterator form as a normal find. The
     * only difference is that `prepareRdfMatch` is skipped.
     */
    Object listSubjects() {
        return graphBaseFind(Triple.ANY, false, true, false);
    }

    Object listObjects() {
        return graphBaseFind(Triple.ANY, false, false, true);
    }
    
    public void setQueryFetchSize(int size) {
        this.omb.setQueryFetchSize(size);
    }

    public int getQueryFetchSize() {
        return this.omb.getQueryFetchSize();
    }
    
    public boolean getSubjectOptFlag() {
        return bSubOptFlag;
    }

    public void setSubjectOptFlag(boolean subOptFlag) {
        this.bSubOptFlag = subOptFlag;
    }

    public boolean getObjectOptFlag() {
        return bObjOptFlag;
    }

    public void setObjectOptFlag(boolean objOptFlag) {
        this.bObjOptFlag = objOptFlag;
    }

    /**
     * The SPO optimisation counts as on only when both this graph's flag and the global parameter
     * are on.
     */
    public boolean getSpoOptFlag() {
        return bSpoOptFlag && Parameters.getInstance().isSpoOptOn();
    }

    public void setSpoOptFlag(boolean spoOptFlag) {
        this.bSpoOptFlag = spoOptFlag;
    }

    //set the query for inference graph only
    public synchronized void setQueryInferenceGraphOnly(boolean iGOnly) {
        this.omb.setQueryInferenceGraphOnly(iGOnly);
    }

    //get the query for inference graph only value
    public synchronized boolean getQueryInferenceGraphOnly() {
        return this.omb.getQueryInferenceGraphOnly();
    }
    
    public Oracle getOracle() {
        return omb.getOracle();
    }
    
    public boolean isReadOnly() {
        return omb.isReadOnly();
    }
    
    // methods forward to OracleModelBase
    public synchronized void performInference() throws SQLException {
        log.debug("performInference: forward to OracleModelBase");
        omb.performInference(null);
    }

    public synchronized void performInference(String rule_index) throws SQLException {
        log.debug("performInference: forward to OracleModelBase");
        omb.performInference(rule_index, null);
    }
    
    public synchronized void performInference(String rule_bases, String restrictPTable) throws SQLException {
        log.debug("performInference: forward to OracleModelBase");
        omb.performInference(rule_bases, restrictPTable);
    }

    public synchronized void deleteInference() throws SQLException {
        log.debug("deleteInference: forward to OracleModelBase");
        omb.deleteInference();
    }

    public void retrieveModelId() throws SQLException {
        omb.retrieveModelId();
    }

    public int getModelID() {
        return omb.getModelID();
    }
    
    /**
     * Write-side validation. It expects non-null subject and predicate, because it calls methods
     * on them directly.
     */
    static void sanityCheckTriple(Node sub, Node pred) {
        if ( sub.isLiteral() )
            throw new JenaException("Subject cannot be literal");
        if ( pred.isLiteral() || pred.isBlank())
            throw new JenaException("Predicate must be URI");
    }

    public String getModelName() {
        return omb.getModelName();
    }

    public boolean hasVirtualModel() {
        return omb.hasVirtualModel();
    }

    public String getVMName() {
        return omb.getVMName();
    }

    public Attachment getAttachment() {
        return omb.getAttachment();
    }

    public void useVirtualModel() throws SQLException {
        useVirtualModel(null);
    }

    public void useVirtualModel(String vm) throws SQLException {
        omb.useVirtualModel(vm);
    }

    public String getApplicationTableName() {
        return omb.getApplicationTableName();
    }

    /**
     * TBox maintenance runs before the model commits, so the committed state includes it.
     * `doIndex` is false when the caller rebuilds indexes itself, as in
     * `rebuildApplicationTableIndex`.
     */
    synchronized void commitTransaction(boolean doIndex) throws SQLException {
        log.debug("commitTransaction: start");
        
        this.maintainTBoxForQL();
        
        this.omb.commitTransaction(doIndex);
    }

    public void addModelsAndEntailment(StringBuilder query,
            boolean distinctSPO, boolean includeModelAndRule) {
        omb.addModelsAndEntailment(query, distinctSPO, includeModelAndRule);
    }

    /**
     * Runs the SQL text on the model's connection. For counts it returns the first column of the
     * first row as a `Long` and closes the statement. Otherwise it returns an iterator that takes
     * over the open result set together with the guide, fetch size, translator and any deadline.
     */
    Object executeFindQuery(String query, boolean returnLong, Node subject, Node pred, Node obj,
            List guide, ExecutionContext ctxt) throws SQLException {
        
        // Graceful timeout wraps the whole query in an outer select with a `first_rows(50)` hint,
        // so early rows are favoured before the deadline.
        if( ctxt != null && OracleQueryContextParameters.getGracefulTimeOut(ctxt.getContext()) ) {
            log.debug("executeFindQuery: adding first rows hint");
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT /*+ first_rows(50) */ * FROM ( ").append(query).append(" )");
            query = sb.toString();
        }
        
        ResultSet rs = omb.getOracle().executeQuery(query);
        
        if( returnLong ) {
            try {
                rs.next();
                return rs.getLong(1);
            } finally {
                if( rs != null ) {
                    rs.getStatement().close();
                }
            }
        }
        
        OracleSemIterator it;
        // A parameter chooses between the batch iterator and the plain triple iterator. Both
        // receive the original pattern nodes, with an unbound predicate already nulled.
        if( Parameters.getInstance().getUseBatchSemIterator() )
            it = new OracleBatchTripleIterator(rs, subject, pred, obj);
        else
            it = new OracleTripleIterator(rs, subject, pred, obj);
        it.setGuide(guide);
        
        if( ctxt != null ) {
            long timeout = OracleQueryContextParameters.getTimeOut(ctxt.getContext());
            long startTime = OracleQueryContextParameters.getStartTime(ctxt.getContext());
            boolean gracefulTimeOut = OracleQueryContextParameters.getGracefulTimeOut(ctxt.getContext());
            if( log.isDebugEnabled() ) {
                log.debug("executeFindQuery: ctxt is not null");
                log.debug("executeFindQuery: timeout: ", Long.valueOf(timeout));
                log.debug("executeFindQuery: query start time : ", Long.valueOf(startTime));
                log.debug("executeFindQuery: graceful timeout: ", Boolean.valueOf(gracefulTimeOut));
            }
            // timeout is given in seconds
            if( timeout > 0L ) {
                it.setQueryStartTime(startTime);
                // The timeout is in seconds and the start time in milliseconds. For example, a
                // start of 1000 and a timeout of 5 give a deadline of 6000. With no context, or a
                // timeout of 0 or less, no deadline is set.
                it.setQueryDeadline(startTime + timeout * 1000L);
                it.setGracefulTimeout(gracefulTimeOut);
            }
        }
        
        // The fetch size is read from the model at execution time, so a later `setQueryFetchSize`
        // affects only queries run after it.
        it.setQueryFetchSize(getQueryFetchSize());
        it.setTranslator(m_translator);
        return it;
    }

    public OracleTranslator getTranslator() {
        return m_translator;
    }

    String handleBlankNode(String var) {
        return omb.handleBlankNode(var);
    }

    public abstract void clearRepository() throws SQLException;

    public synchronized void dropApplicationTableIndex() throws SQLException {
        omb.dropApplicationTableIndex();
    }

    public synchronized void rebuildApplicationTableIndex() throws SQLException {
        rebuildApplicationTableIndex(1);
    }

    /**
     * Pushes buffered adds and deletes, commits without indexing, then builds the index once. A
     * degree above 1 adds a parallel clause, for example `"PARALLEL 4"` for 4. Any other value
     * uses the model's default build.
     */
    public synchronized void rebuildApplicationTableIndex(int dop) throws SQLException {
        log.debug("rebuildApplicationTableIndex: start with flushing changes");
        
        if ( omb.isReadOnly() ) {
            log.debug(" readonly is true, not allowed to add");
            throw new JenaException("Cannot modify a readonly model!");
        }
        
        // Flushing and committing first means the index is built over every change made through
        // this graph so far.
        omb.flushAdd();
        omb.flushDelete();
        commitTransaction(false);
        
        if( dop > 1 )
            omb.createApplicationTableIndex("PARALLEL " + dop);
        else
            omb.createApplicationTableIndex();
        
        log.debug("rebuildApplicationTableIndex: done");
    }

    public String getInferenceOption() {
        return omb.getInferenceOption();
    }

    public void setInferenceOption(String option) {
        omb.setInferenceOption(option);
    }

    public int getStatusForEntailedGraph() throws SQLException {
        return omb.getStatusForEntailedGraph();
    }

    /**
     * An unclosed graph releases its model registration here without committing, so uncommitted
     * work is not committed by garbage collection.
     */
    public void finalize() throws Throwable {
        if( ! closed ) {
            log.debug("finalize: cleaning up abandoned graph that was not properly closed");
            this.closeWithoutCommit();
        }
        super.finalize();
    }
    
    public String getImplicitBulkLoadFlags() {
        return omb.getImplicitBulkLoadFlags();
    }

    
    public void setImplicitBulkLoadFlags( String flags ) {
        omb.setImplicitBulkLoadFlags( flags );
        
    }

    public StatusListener getImplicitBulkLoadListener() {
        return omb.getImplicitBulkLoadListener();
    }

    
    public void setImplicitBulkLoadListener( StatusListener listener ) {
        omb.setImplicitBulkLoadListener(listener);
    }
    
    public void setDOP( int degree ) {
        omb.setDOP(degree);
    }
    
    public int getDOP() {
        return omb.getDOP();
    }
    
    public int getODS() {
        return this.omb.getODS();
    }

    public void setODS( int ods ) {
        this.omb.setODS( ods );
    }
    
    /**
     * Appends an `oracle_orardf_res2vid(...)` call for the node formatted with this graph's node.
     * `getOracleModelBase` is used, so calling this on a closed graph throws a `JenaException`.
     */
    StringBuilder generateSQLForNodeToInteger(
            Node node, StringBuilder sb) {
        log.debug("generateSQLForNodeToInteger: starts");
        sb.append(" oracle_orardf_res2vid(")
                .append(OracleUtils.formatForRes2Vid(this.getOracleModelBase(), node, this.getGraphNode()))
                .append(") ");
        return sb;
    }
}
