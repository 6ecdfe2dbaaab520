/*
 * Checked exception that the storage read and write methods throw on failure.
 */
package oracle.jbo.server.xml;

public class JTPersistenceException extends Exception {
    public JTPersistenceException(String message) {
        super(message);
    }
    
    public JTPersistenceException() {
    }
}
