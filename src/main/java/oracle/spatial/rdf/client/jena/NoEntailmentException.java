package oracle.spatial.rdf.client.jena;

import java.sql.SQLException;

/**
 * No Entailment is created before.
 */
public class NoEntailmentException extends SQLException {
	
	/**
	 * Only a reason is kept; SQLState stays null and vendor code 0.
	 */
	public NoEntailmentException (String reason)  
	{
		super(reason);

	}

}
