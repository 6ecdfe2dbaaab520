package oracle.spatial.rdf.client.jena;

import java.sql.SQLException;

/**
 * Thrown when the RDF service status is invalid.
 */
public class InvalidStatusException extends SQLException {
	
	/**
	 * Only a reason is kept; SQLState stays null and vendor code 0.
	 */
	public InvalidStatusException (String reason)  
	{
		super(reason);

	}

}
