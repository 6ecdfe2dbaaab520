package oracle.spatial.rdf.client.jena;

import java.sql.SQLException;

/**
 * Thrown when the system cannot write to rulebase.
 */
public class CannotWriteRulebaseException extends SQLException {

    /**
     * Only a reason is kept; SQLState stays null and vendor code 0.
     */
    public CannotWriteRulebaseException(String reason) {
        super(reason);
    }

}
