package oracle.spatial.rdf.client.jena;

/**
 * Thrown when the query pattern to be translated is not supported.
 */
public class IllegalQueryPatternException extends Exception {

    /**
     * A checked Exception, not an SQLException, so SQLException handlers do not catch it.
     */
    public IllegalQueryPatternException(String reason) {
        super(reason);
    }

}
