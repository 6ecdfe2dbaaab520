package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Capabilities;

public class OracleCapabilities implements Capabilities {

    /** The log. */
    static SimpleLog log = SimpleLog.getLog(OracleCapabilities.class);
    
    private OracleGraphBase graph = null;
    /**
     * Instances are created only through this factory; the constructor is private.
     */
    public static OracleCapabilities createInstance(OracleGraphBase graph){
	return new OracleCapabilities(graph);
    }

    //create a private constructor for this class
    private OracleCapabilities(OracleGraphBase graph_){
	graph = graph_;
    }
	
    /* (non-Javadoc)
     * @see com.hp.hpl.jena.graph.Capabilities#sizeAccurate()
     */
    public boolean sizeAccurate() {

	// Size is reported as accurate only when the graph has no attachment.
	if (graph.getAttachment() != null)
	    return false;
	else 
	    return true;
    }

    /* (non-Javadoc)
     * @see com.hp.hpl.jena.graph.Capabilities#addAllowed()
     */
    public boolean addAllowed() {
	return addAllowed( false );
    }

    /* (non-Javadoc)
     * @see com.hp.hpl.jena.graph.Capabilities#addAllowed(boolean)
     */
    public boolean addAllowed( boolean every )
    {
	// oracle knows how to add..always true
	return true;
    }


    /* (non-Javadoc)
     * @see com.hp.hpl.jena.graph.Capabilities#deleteAllowed()
     */
    public boolean deleteAllowed() {

	return deleteAllowed( false );
    }

    /* (non-Javadoc)
     * @see com.hp.hpl.jena.graph.Capabilities#deleteAllowed(boolean)
     */
    public boolean deleteAllowed( boolean every )
    {
	// oracle knows how to delete
	return true;
    }

    /* (non-Javadoc)
     * @see com.hp.hpl.jena.graph.Capabilities#canBeEmpty()
     */
    public boolean canBeEmpty() {
	return true;
    }

    /* (non-Javadoc)
     * @see com.hp.hpl.jena.graph.Capabilities#iteratorRemoveAllowed()
     */
    public boolean iteratorRemoveAllowed() {
	// Removing through a find iterator is not supported.
	return false;
    }

    /* (non-Javadoc)
     * @see com.hp.hpl.jena.graph.Capabilities#findContractSafe()
     */
    public boolean findContractSafe() {
	return true;
    }

    /* (non-Javadoc)
     * @see com.hp.hpl.jena.graph.Capabilities#handlesLiteralTyping()
     */
    public boolean handlesLiteralTyping() {
	return true;
    }

}
