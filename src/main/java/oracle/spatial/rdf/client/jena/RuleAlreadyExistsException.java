package oracle.spatial.rdf.client.jena;

import java.sql.SQLException;

/**
 * Signals that a rule already exists.
 */
public class RuleAlreadyExistsException extends SQLException
{
    /**
     * As a SQLException, it reaches code that already handles SQL errors.
     */
    public RuleAlreadyExistsException(String message)
    {
        super(message);
    }
}
