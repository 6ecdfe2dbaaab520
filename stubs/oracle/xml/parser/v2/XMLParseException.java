/*
 * Stand-in for the vendor XML parser's parse error (outside code that can't be had).
 */
package oracle.xml.parser.v2;

import org.xml.sax.SAXParseException;

public class XMLParseException extends SAXParseException
{
    public XMLParseException(String message, String systemId, int line, int column)
    {
        super(message, null, systemId, line, column);
    }

    public XMLParseException(SAXParseException e)
    {
        super(e.getMessage(), e.getPublicId(), e.getSystemId(), e.getLineNumber(), e.getColumnNumber(), e);
    }
}
