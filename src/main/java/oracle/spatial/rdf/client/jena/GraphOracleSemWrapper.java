/*
 * Adapts a GraphOracleSem to Jena's GraphBase so that each find carries the ExecutionContext
 * stored on the wrapper. Capabilities, prefix mapping, counts, size and close forward to the
 * wrapped graph. Call setExecutionContext before queries; until then finds pass a null context.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Capabilities;
import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.graph.impl.GraphBase;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

/**
 * Wraps a GraphOracleSem and passes the current ExecutionContext
 * to its find operations.
 */
class GraphOracleSemWrapper extends GraphBase implements Graph {

    GraphOracleSem m_graph;
    static SimpleLog m_log = SimpleLog.getLog(GraphOracleSemWrapper.class);

    /**
     * Read at each find, so a context set later applies to later finds only.
     */
    ExecutionContext m_ctxt;
    
    GraphOracleSemWrapper(GraphOracleSem g) {
        m_graph = g;
    }
    
    public ExecutionContext getExecutionContext() {
    	m_log.debug("getExecutionContext: starts");
        return m_ctxt;
    }
    
    public void setExecutionContext(ExecutionContext ecxt) {
 	   m_log.debug("setExecutionContext: starts");
        m_ctxt = ecxt;
    } 
    
    @Override
    public Capabilities getCapabilities() {
    	return m_graph.getCapabilities();
    }

    @Override
    public void close() {

	m_graph.close();
    }
    
    /**
     * Delegates to the wrapped graph using the current execution context.
     */
    protected ExtendedIterator graphBaseFind(TripleMatch m) {
        // GraphBase's find methods route here, passing the context current at call time.
        return m_graph.graphBaseFind(m, m_ctxt);
    
    }

    
       /**
	 * @see com.hp.hpl.jena.graph.Graph#getPrefixMapping()
	 */
	@Override
	public PrefixMapping getPrefixMapping() {
		return m_graph.getPrefixMapping();
	}


	public long getCount(TripleMatch tp) { return m_graph.getCount(tp); }
		

	public long getSize() {
		return m_graph.getSize();
	}
	
	/** Returns the wrapped GraphOracleSem */
	public GraphOracleSem getGraphOracleSem() {
	    return m_graph;
	}

    }
