/*
 * Stand-in for the vendor XML parser's DOM parser (outside code that can't be had), on the JDK's
 * SAX parser. It builds a tree of XMLNode objects, asking the node factory for each element. With
 * validation on and a doctype set (setDoctype), the document is validated against that DTD, also
 * when the document names none (it replaces any doctype the document names); otherwise external DTDs are
 * not read. parseDTD reads a DTD on its
 * own.
 */
package oracle.xml.parser.v2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

public class DOMParser extends XMLParser
{
    private static final Pattern DOCTYPE = Pattern.compile("<!DOCTYPE");
    private static final Pattern ROOT = Pattern.compile("<([A-Za-z_][^\\s/>]*)");
    private static final Pattern ENCODING = Pattern.compile("^<\\?xml[^>]*encoding=[\"']([^\"']+)[\"']");

    /** System id of the doctype put in front of a document that is validated against setDoctype's DTD. */
    private static final String DOCTYPE_ID = "urn:oracle-xml-parser-v2:doctype";

    private NodeFactory mFactory = new NodeFactory();
    private XMLDocument mDocument;

    public void setNodeFactory(NodeFactory factory)
    {
        mFactory = (factory != null) ? factory : new NodeFactory();
    }

    public XMLDocument getDocument()
    {
        return mDocument;
    }

    public void parse(InputSource in) throws XMLParseException, SAXException, IOException
    {
        boolean validate = mValidating && mDoctype != null;
        if (validate)
        {
            in = withDoctype(in);
        }
        final XMLDocument doc = new XMLDocument();
        DefaultHandler2 h = new DefaultHandler2()
        {
            XMLNode cur = doc;
            boolean cdata;

            public void startElement(String uri, String local, String qName, Attributes atts)
            {
                XMLElement e = mFactory.createElement(qName);
                for (int i = 0; i < atts.getLength(); i++)
                {
                    e.setAttribute(atts.getQName(i), atts.getValue(i));
                }
                cur.appendChild(e);
                cur = e;
            }

            public void endElement(String uri, String local, String qName)
            {
                cur = (XMLNode) cur.getParentNode();
            }

            public void characters(char[] ch, int start, int len)
            {
                if (cur == doc) return;
                String s = new String(ch, start, len);
                XMLNode last = (XMLNode) cur.getLastChild();
                if (last instanceof XMLText && (last.getNodeType() == XMLNode.CDATA_SECTION_NODE) == cdata)
                {
                    last.setNodeValue(last.getNodeValue() + s);
                }
                else
                {
                    cur.appendChild(new XMLText(s, cdata));
                }
            }

            public void ignorableWhitespace(char[] ch, int start, int len)
            {
            }

            public void startCDATA() { cdata = true; cur.appendChild(new XMLText("", true)); }
            public void endCDATA() { cdata = false; }

            public void comment(char[] ch, int start, int len)
            {
                cur.appendChild(new XMLComment(new String(ch, start, len)));
            }

            public void error(SAXParseException e) throws SAXException
            {
                throw new XMLParseException(e);
            }

            public void fatalError(SAXParseException e) throws SAXException
            {
                throw new XMLParseException(e);
            }

            public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId)
            {
                // external DTDs and entities are not fetched; the doctype of a validating parse is
                // the DTD given to setDoctype
                if (DOCTYPE_ID.equals(systemId) && mDoctype != null)
                    return new InputSource(new StringReader(mDoctype.getText()));
                return new InputSource(new StringReader(""));
            }
        };
        try
        {
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setValidating(validate);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser p = f.newSAXParser();
            p.setProperty("http://xml.org/sax/properties/lexical-handler", h);
            p.parse(in, h);
        }
        catch (javax.xml.parsers.ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
        mDocument = doc;
    }

    /**
     * Reads the input as text and names the doctype (the DTD set by setDoctype) in place of any DOCTYPE it has.
     */
    private InputSource withDoctype(InputSource in) throws IOException
    {
        String text = readAll(in);
        String prolog = "";
        if (text.startsWith("<?xml"))
        {
            int end = text.indexOf("?>") + 2;
            prolog = text.substring(0, end);
            text = text.substring(end);
        }
        Matcher dt = DOCTYPE.matcher(text);
        if (dt.find())
        {
            int end = text.indexOf('>', dt.start());
            int bracket = text.indexOf('[', dt.start());
            if (bracket >= 0 && bracket < end)
            {
                end = text.indexOf("]>", bracket) + 1;
            }
            text = text.substring(0, dt.start()) + text.substring(end + 1);
        }
        String body = text.replaceAll("(?s)<!--.*?-->|<\\?.*?\\?>", "");
        Matcher root = ROOT.matcher(body);
        String rootName = root.find() ? root.group(1) : mDoctype.getName();
        String doc = prolog.replaceFirst("encoding=[\"'][^\"']+[\"']", "")
                     + "<!DOCTYPE " + rootName + " SYSTEM \"" + DOCTYPE_ID + "\">" + text;
        InputSource src = new InputSource(new StringReader(doc));
        src.setSystemId(in.getSystemId());
        return src;
    }

    private static String readAll(InputSource in) throws IOException
    {
        Reader r = in.getCharacterStream();
        if (r != null)
        {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
            return sb.toString();
        }
        InputStream is = in.getByteStream();
        if (is == null)
        {
            is = new java.net.URL(in.getSystemId()).openStream();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) bos.write(buf, 0, n);
        byte[] bytes = bos.toByteArray();
        String head = new String(bytes, 0, Math.min(bytes.length, 200), StandardCharsets.ISO_8859_1);
        Matcher enc = ENCODING.matcher(head);
        return new String(bytes, enc.find() ? enc.group(1) : "UTF-8");
    }

    /**
     * Reads a DTD; getDoctype then returns it, with rootName as its root element name.
     */
    public void parseDTD(InputStream in, String rootName) throws XMLParseException, SAXException, IOException
    {
        mDoctype = new DTD(readAll(new InputSource(in)), rootName);
    }
}
