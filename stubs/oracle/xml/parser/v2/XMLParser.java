/*
 * Stand-in for the vendor XML parser's base class (outside code that can't be had): the parse
 * entry points and settings; DOMParser does the work on the JDK's SAX parser.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class XMLParser
{
    protected boolean mValidating;
    protected DTD mDoctype;

    public void setValidationMode(boolean validating) { mValidating = validating; }
    public boolean getValidationMode() { return mValidating; }
    public void setDoctype(DTD dtd) { mDoctype = dtd; }
    public DTD getDoctype() { return mDoctype; }

    public void parse(InputStream in) throws XMLParseException, SAXException, IOException
    {
        parse(new InputSource(in));
    }

    public void parse(Reader in) throws XMLParseException, SAXException, IOException
    {
        parse(new InputSource(in));
    }

    public void parse(URL url) throws XMLParseException, SAXException, IOException
    {
        InputSource src = new InputSource(url.openStream());
        src.setSystemId(url.toString());
        parse(src);
    }

    public void parse(String systemId) throws XMLParseException, SAXException, IOException
    {
        parse(new InputSource(systemId));
    }

    public abstract void parse(InputSource in) throws XMLParseException, SAXException, IOException;
}
