package oracle.spatial.rdf.client.jena;

import java.sql.SQLException;

/**
 * Thrown when the system cannot find a rule in a rulebase index.
 */
public class CannotFindRuleException extends SQLException {

    /**
     * Only a reason is kept; SQLState stays null and vendor code 0.
     */
    public CannotFindRuleException(String reason) {
        super(reason);
    }

}
