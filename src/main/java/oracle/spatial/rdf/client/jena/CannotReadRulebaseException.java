package oracle.spatial.rdf.client.jena;

import java.sql.SQLException;

/**
 * Thrown when the system cannot read from rulebase.
 */
public class CannotReadRulebaseException extends SQLException {

    /**
     * Only a reason is kept; SQLState stays null and vendor code 0.
     */
    public CannotReadRulebaseException(String reason) {
        super(reason);
    }

}
