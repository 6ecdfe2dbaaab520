package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.impl.ModelCom;
import com.hp.hpl.jena.rdf.model.impl.NodeIteratorImpl;
import com.hp.hpl.jena.rdf.model.impl.ResIteratorImpl;
import com.hp.hpl.jena.util.iterator.Map1;
import com.hp.hpl.jena.util.iterator.Map1Iterator;

import java.sql.SQLException;
import java.util.Iterator;

/**
 * A ModelOracleSem is a Model with a container that is stored in Oracle
 */
public class ModelOracleSem extends ModelCom {

    static SimpleLog log = SimpleLog.getLog(ModelOracleSem.class);

    /**
     * Construct a model on top of the specified graph.
     * 
     * @param g
     *            The GraphOracleSem to use
     */
    public ModelOracleSem(GraphOracleSem g) {
        super(g);
    }


        //////////////////
        // createOracleSemModel
        //////////////////
        public static ModelOracleSem createOracleSemModel(Oracle oracle, String modelName)
                throws SQLException  {
            // Each call builds a new GraphOracleSem, which becomes the model's base graph.
            GraphOracleSem graph = new GraphOracleSem(oracle, modelName);

            return new ModelOracleSem(graph);
        }
	public static ModelOracleSem createInstance(Oracle oracle,
			String defaultModelName) throws SQLException {

		// Same as createOracleSemModel.
		return createOracleSemModel(oracle, defaultModelName);

	}

	/**
	 * Answer the size of this model.
	 * 
	 * @return A count of the number of Triples in this Model
	 */
	public long size() {
		// The size comes from the graph's getSize rather than from ModelCom.
		return getGraph().getSize();
	}

	/**
	 * Answer the base graph for this model
	 * 
	 * @return the model's base Graph
	 */
	public GraphOracleSem getGraph() {
		// The cast holds because the only constructor takes a GraphOracleSem.
		return (GraphOracleSem) super.getGraph();
	}

	private ResIterator convertToResIterator(Iterator iterator,
			final ModelCom model) {
		if (log.isDebugEnabled())
			log.debug("convertToResIterator: start iterator => ResIterator");
		// Maps each triple from the graph to its subject as an RDF node of this model. This
		// mapping does no de-duplication.
		return new ResIteratorImpl(new Map1Iterator(new Map1() {
			public Object map1(Object o) {
				Node node = ((Triple) o).getSubject();

				return model.asRDFNode(node);
			}
		}, iterator), null);
	}

	private NodeIterator convertToNodeIterator(Iterator iterator,
			final ModelCom model) {
		if (log.isDebugEnabled())
			log.debug("convertToNodeIterator: start iterator => ResIterator");
		// Maps each triple to its object instead of its subject; otherwise the same as
		// convertToResIterator.
		return new NodeIteratorImpl(new Map1Iterator(new Map1() {
			public Object map1(Object o) {
				Node node = ((Triple) o).getObject();

				return model.asRDFNode(node);
			}
		}, iterator), null);
	}

	/**
	 * Answer an iterator over the subjects of triples in this model
	 * 
	 * @return An iterator over the subjects in this model
	 */
	public ResIterator listSubjects() {
		if (log.isDebugEnabled())
			log.debug("listSubjects: start");
		GraphOracleSem graph = getGraph();

		// When isVer10gR2 is true, the ModelCom listing is used. Otherwise the graph's own subject
		// listing is mapped to resources.
		if (graph.getOracle().isVer10gR2()) {
			return super.listSubjects();
		} else {
			return convertToResIterator((Iterator) graph.listSubjects(), this);
		}
	}

	/**
	 * Lists all the objects of triples in the model
	 * 
	 * @return an iterator
	 */
	public NodeIterator listObjects() {
		if (log.isDebugEnabled())
			log.debug("listObjects: start");

		GraphOracleSem graph = getGraph();

		// When isVer10gR2 is true, the ModelCom listing is used. Otherwise the graph's own object
		// listing is mapped to nodes.
		if (graph.getOracle().isVer10gR2()) {
			return super.listObjects();
		} else {
			return convertToNodeIterator((Iterator) graph.listObjects(), this);
		}
	}
}
