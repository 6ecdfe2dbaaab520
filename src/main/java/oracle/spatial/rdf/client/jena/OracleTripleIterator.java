package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import java.sql.ResultSet;

/**
 * Iterator over triples built from the rows of a result set.
 * Positions given as fixed nodes are taken from the constructor;
 * the others are read from the row in subject, predicate, object order.
 */
public class OracleTripleIterator extends OracleSemIterator {
	static SimpleLog log = SimpleLog.getLog(OracleTripleIterator.class);
	
	Node sub,pre,obj;
	
	public OracleTripleIterator(ResultSet src, Node sub, Node pre, Node obj) {
		super(src);
		this.sub = sub;
		this.pre = pre;
		this.obj = obj;
	}

	@Override
	protected Object processNodes(Node[] nodes) {
		if ( log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn()) {
			log.debug("processNodes: start");
		}
		// The row holds one node per position left null, in subject, predicate, object order.
		// Example: with sub fixed and pre and obj null, nodes[0] is the predicate and nodes[1] the
		// object.
		int i = 0;
		
		Node subject = sub == null ? nodes[i++] : sub;
		Node predicate = pre == null ? nodes[i++] : pre;
		Node object = obj == null ? nodes[i++] : obj;
		Triple ret = Triple.create(subject, predicate, object);
		if ( log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn() ) {
			log.debug(ret);
		} 
		return ret;
	}
}
