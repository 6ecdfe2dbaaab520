package oracle.spatial.rdf.client.jena;

import java.sql.SQLException;

/**
 * Thrown when the RDF service status is incomplete.
 */
public class IncompleteStatusException extends SQLException {
        
    /**
     * Only a reason is kept; SQLState stays null and vendor code 0.
     */
    public IncompleteStatusException(String reason) 
    {
        super(reason);
    }



}
