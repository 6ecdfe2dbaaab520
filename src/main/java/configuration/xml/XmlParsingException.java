/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package configuration.xml;

public class XmlParsingException extends RuntimeException {

    public XmlParsingException(String message) {
        super(message);
    }

}
