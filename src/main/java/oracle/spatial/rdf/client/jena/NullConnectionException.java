/*
 * An SQLException for a null JDBC connection. The two-argument constructor appends " [exception ]"
 * and the cause's text to the message, without chaining the cause.
 */
package oracle.spatial.rdf.client.jena;

import java.sql.SQLException;

/**
 * Thrown when the JDBC connection is null.
 */
public class NullConnectionException extends SQLException {

    public NullConnectionException(String reason) {
        super(reason);
    }

	public NullConnectionException(String reason, Exception e) {
		super(new StringBuilder(reason).append(" [exception ]").append(e.toString()).toString());
	}

}
