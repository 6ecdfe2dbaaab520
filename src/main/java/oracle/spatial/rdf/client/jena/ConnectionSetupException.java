package oracle.spatial.rdf.client.jena;

import java.sql.SQLException;

/**
 * Thrown when the system cannot set connection up.
 * 
 **/
public class ConnectionSetupException extends SQLException {

	public ConnectionSetupException(String reason) {
		super(reason);
	}

	public ConnectionSetupException(String reason, Exception e) {
		// The cause's text follows the reason with no separator. The exception is not chained as
		// cause.
		super(new StringBuilder(reason).append(e.toString()).toString());
	}

}
