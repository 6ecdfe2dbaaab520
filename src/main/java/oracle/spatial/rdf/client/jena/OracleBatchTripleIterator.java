package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import java.sql.ResultSet;

/**
 * Batch iterator that produces triples.
 */

public class OracleBatchTripleIterator extends OracleBatchSemIterator
{

    /** The log. */
    static SimpleLog log = SimpleLog.getLog( OracleBatchTripleIterator.class );

    /** The subject. */
    Node subject;

    /** The predicate. */
    Node predicate;

    /** The object. */
    Node object;

    /**
     * Instantiates a new batch triple iterator.
     * 
     * @param rs
     *            the result set
     * @param sub_
     *            the fixed subject, or null
     * @param pred_
     *            the fixed predicate, or null
     * @param obj_
     *            the fixed object, or null
     */

    public OracleBatchTripleIterator( ResultSet rs, Node sub_, Node pred_, Node obj_ )
    {
        super( rs );


        this.subject = sub_;
        this.predicate = pred_;
        this.object = obj_;

    }

    /**
     * Called by next() for each buffered row to build the returned object.
     */
    protected Object processNodes( Node[] nodes )
    {
        if ( log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn() )
            log.debug( "processNodes: start" );

        Triple retval = null;
        int i = 0;

        // A row holds columns only for positions that were not fixed at construction, always in
        // subject, predicate, object order. For example, with a fixed subject, nodes[0] is the
        // predicate and nodes[1] is the object.
        retval = Triple.create( ( subject == null ) ? nodes[ i++ ] : subject,
                ( predicate == null ) ? nodes[ i++ ] : predicate,
                ( object == null ) ? nodes[ i++ ] : object );

        if ( log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn() )
            log.debug( retval );

        return retval;
    }

}
