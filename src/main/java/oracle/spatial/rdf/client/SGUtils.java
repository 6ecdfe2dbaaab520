/*
 * Static helpers for a servlet that browses RDF data: they parse XML response text into a DOM with
 * external entities and DTD loading turned off, build browse links that carry a SPARQL query,
 * check SPARQL and XSLT syntax, and format IRIs and literal metadata for display. Display
 * formatting works to a fixed 40-column width, and HTML encoding looks characters up in a table
 * built once by the static initializer. Apart from the logger and that lookup table, the class
 * keeps no state, so each method can be called on its own.
 */
package oracle.spatial.rdf.client;

import com.hp.hpl.jena.query.QueryException;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.Syntax;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import oracle.spatial.rdf.client.jena.SimpleLog;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SGUtils 
{
    /**
     * Shared by every static method here, and tested for null before use in getConn.
     */
    static SimpleLog m_log = SimpleLog.getLog (SGUtils.class);

    /**
     * @Description parse string into a document.
     */
    public static Document parseDocument(String response) throws ParserConfigurationException, SAXException, IOException
    {
       DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance ();
       // do not resolve external entities or DTDs
       dbfactory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
       dbfactory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
       dbfactory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
       DocumentBuilder docBuilder = dbfactory.newDocumentBuilder ();
       return docBuilder.parse (new InputSource (new StringReader (response)));
    } 


    /**
     * @Description generate URL for RDF Data Browser
     * @param req
     * @param uri resource to browse, also passed as the g parameter
     * @param endpoint
     * @param sgName
     * @param endpointTimeout
     * @param useIVTable
     * @param limit result limit appended to the query if positive
     * @param format
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String generateBrowseURL (
                                            HttpServletRequest req, 
                                            String  uri, 
                                            String  endpoint,
                                            String  sgName,
                                            int     endpointTimeout,
                                            boolean useIVTable,
                                            int     limit,
                                            String  format)
        throws UnsupportedEncodingException
    {
        // getRequestURI gives the path without the query string, so the link points back at the
        // same servlet with fresh parameters.
        StringBuilder sb = new StringBuilder (req.getRequestURI ());
        m_log.debug ("generateBrowseURL: sb ", sb.toString ());
        // The IRI is wrapped in angle brackets so it can be pasted into the query as a SPARQL IRI
        // term.
        String resource = new StringBuilder ("<").append (uri).append (">").toString ();
        // The query unions three patterns so it returns every triple where the resource is the
        // subject, the predicate or the object.
        sb.append ("?ee=").append (URLEncoder.encode (endpoint, "UTF-8")).append ("&eq=")
          .append (URLEncoder.encode ("select ?subject ?predicate ?object \nwhere \n{\n {" + resource
                + " ?predicate ?object . } \n union \n {?subject " + resource
                + " ?object .} \n union \n {?subject ?predicate " + resource + " } \n}\n", "UTF-8"));
        // The limit text goes after the encoded query and is already percent-encoded, so with
        // limit 10 the eq value decodes to the query followed by "limit 10". Zero or a negative
        // limit adds nothing.
        if (limit > 0)
            sb.append ("limit%20").append (Integer.toString (limit));
        if (format != null) {
            sb.append ("&f=").append (URLEncoder.encode (format, "UTF-8"));
        }
        // The raw IRI is sent again on its own, encoded, without the angle brackets.
        sb.append ("&g=").append (URLEncoder.encode (uri, "UTF-8"));
        m_log.debug ("generateBrowseURL: sb ", sb.toString ());
        return sb.toString ();
    }

    public static String replaceWithPrefix (String s, String matchingNS, String shortName)
    {
        if (s == null) 
            return s;

        if (s.startsWith (matchingNS))
           return new StringBuilder (shortName).append(":").append(s.substring(matchingNS.length ())).toString (); 
        else 
           return s;
    }

    public static void syntaxCheckSPARQL (String query) 
        throws QueryException 
    {
        // The parsed query is thrown away. The call exists only to raise QueryException, under
        // ARQ's extended syntax, when the text does not parse.
        QueryFactory.create (query, Syntax.syntaxARQ);
    }

    public static void syntaxCheckXSLT (String stylesheet)
        throws TransformerConfigurationException
    {
        TransformerFactory tf = TransformerFactory.newInstance ();
        // Compiling the stylesheet into Templates raises TransformerConfigurationException on bad
        // XSLT. The compiled result is discarded.
        tf.newTemplates (new StreamSource (
                                  new StringReader (stylesheet)));
    }
    public static String shortenForReadability (String s) 
    {
        return shortenForReadability (s, true);
    }

    private static int getColWidth ()
    {
        return 40;
    }
    /**
     * Trims the string and swaps known namespaces for short prefixes. If the result is still
     * longer than 40 characters and shorten is true, it keeps only the part after the last '#' or,
     * failing that, the last '/'. Any tail over 40 is cut to "..." plus its last 37 characters, so
     * the output is at most 40 characters long.
     */
    public static String shortenForReadability (String s, boolean shorten) 
    {
        if (s == null) 
            return s;

        s = s.trim ();
        s = replaceWithPrefix (s, "http://www.w3.org/2000/01/rdf-schema#", "rdfs");
        s = replaceWithPrefix (s, "http://www.w3.org/2004/02/skos/core#", "skos");
        s = replaceWithPrefix (s, "http://www.w3.org/2002/07/owl#", "owl");
        s = replaceWithPrefix (s, "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf");
        s = replaceWithPrefix (s, "http://purl.org/goodrelations/v1#", "gr");
        s = replaceWithPrefix (s, "http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#", "lubm");

        // Once one namespace has matched, the string starts with a short prefix, so none of the
        // later replacements can match it as well.
        s = replaceWithPrefix (s, "http://dbpedia.org/resource/", "dbpedia_res");
        s = replaceWithPrefix (s, "http://dbpedia.org/ontology/", "dbpedia_ont");
        s = replaceWithPrefix (s, "http://dbpedia.org/property/", "dbpedia_prop");
        s = replaceWithPrefix (s, "http://purl.org/dc/elements/1.1/",    "dc");
        s = replaceWithPrefix (s, "http://sw.opencyc.org/2008/06/10/concept/en/", "opencyc_en");


        int colWidth = getColWidth();

        if (s.length () <= colWidth)
            return s;

        if (shorten)
        {
            // A '#' is checked before any '/', so for an IRI that contains '#' the fragment is
            // used even when a '/' comes after it.
            int index = s.lastIndexOf ("#");
            if (index>= 0)
            {
                String temp = s.substring (index + 1);
                // When the IRI ends in '#', the fragment is empty, so the last 37 characters of
                // the whole string are shown after "..." instead.
                if (temp == null || temp.length () == 0)
                    return "..." + s.substring (s.length () - (colWidth - 3));
                else if (temp.length() > colWidth)
                {
                   temp = "..." + temp.substring (temp.length() - (colWidth - 3));
                }
                return temp;
            }
            else 
            {
                // Prefixed names such as "dbpedia_res:..." contain no '#' and land here, where the
                // text after the last '/' is used.
                index = s.lastIndexOf ("/");
                if (index >= 0)
                {
                    String temp = s.substring (index + 1);
                    if (temp == null || temp.length () == 0)
                        return "..." + s.substring (s.length () - (colWidth - 3));
                    else if (temp.length() > colWidth)
                    {
                        temp = "..." + temp.substring (temp.length() - (colWidth - 3));
                    }
                    return temp;
                }
                else
                    return "..." + s.substring (s.length () - (colWidth - 3));
            }
        }
        else 
            return s;
    }

    /**
     * Returns a single space rather than an empty string for null.
     */
    public static String nullAsEmptyString (String s)
    {
        if (s == null) 
            return " "; 
        else 
            return s;
    }
    
    /**
     * Splits text into 40-character pieces joined by '\n'. A 90-character string becomes lines of
     * 40, 40 and 10. Strings of 40 characters or fewer, and null, are returned as they are.
     */
    public static String breakIntoMultiLinesIfNeeded (String s)
    {
        if (s == null) 
            return s;
        int colWidth = getColWidth ();
        int origLen = s.length ();
        StringBuilder sb = new StringBuilder ();
        int beginIndex = 0;

        if (origLen <= colWidth) 
            return s;
        else 
        {
            while (beginIndex < origLen)
            {
                if (beginIndex > 0)
                    sb.append ("\n");
                // Math.min keeps the last piece from running past the end when the length is not a
                // multiple of 40.
                int endIndex = Math.min(origLen, beginIndex + colWidth);
                sb.append (s.substring (beginIndex, endIndex));
                beginIndex += colWidth;
            }
            return sb.toString ();
        }
    }

    public static String replaceNull (String s)
    {
        return replaceNull (s, " ");
    }

    public static String replaceNull (String s, String replace)
    {
        if (s == null) 
            return replace;
        else 
            return s;
    }

    /**
     * Throws SQLException naming dsName when no DataSource is given. Connections come back with
     * auto-commit off, so the caller must commit or roll back.
     */
    public static Connection getConn (DataSource ds, String dsName)
        throws SQLException
    {
        Connection conn = null;
        if (ds!= null)
        {
            long start = System.currentTimeMillis ();
            conn = ds.getConnection();
            long end = System.currentTimeMillis ();
            if (m_log != null) 
            {
               m_log.debug ("getConn: time spent in ms ", 
                                Long.toString (end - start));
            }
            conn.setAutoCommit (false);
        }
        else
        {
            throw new SQLException ("Data source " + dsName + " not setup");
        }
        return conn;
    }

    /**
     * Flat pairs of a character and its entity: even indexes hold the character, and the index
     * after each holds its replacement.
     */
    private final static String[] ms_saTags =
            {">", "&gt;",
             "<", "&lt;",
             "&", "&amp;",
            "\"", "&quot;",
            "'", "&#039;",
            "\\", "&#092;",
            "\u00A9", "&copy;",
            "\u00AE", "&reg;"
            };


    private static Hashtable ms_htEncode = null;

    static {
        // Each key is a one-character String, which matches the String.valueOf(c) lookup done
        // during encoding.
        ms_htEncode = new Hashtable(ms_saTags.length);

        int i;
        for (i = 0; i < ms_saTags.length; i+=2) {
            ms_htEncode.put(ms_saTags[i], ms_saTags[i+1]);
        }
    }


    /**
     * Null gives "". Space, '?', '@', A-Z and a-z pass through. Newline is kept. Table characters
     * get named entities. Everything else, including digits, gets a decimal entity, so '0' becomes
     * "&#48;".
     */
    public final static String htmlEncodeString(final String p_str)
    {
        final String EOL_STRING = "\n";

        if ( p_str == null ) {
            return ("");
        }

        // Ten spare slots allow for some growth, since every encoded character expands into
        // several output characters.
        StringBuilder sbStr = new StringBuilder (p_str.length () + 10);

        for (int i=0; i<p_str.length(); i++) {
            char c = p_str.charAt(i);

            // append ? @ A to Z or a to z or " " without encoding
            if ( (c>='?' && c <= 'Z') || (c>='a' && c <= 'z') || (c==' ')) {
                sbStr.append(c);
                continue;
            }
            else if (c=='\n') {
                // A newline is written out unchanged, not as an entity.
                sbStr.append(EOL_STRING);
                continue;
            }

            // Otherwise look for a special character like <, >, &
            String strEnc = htmlEncodeSpecialChar(String.valueOf(c));

            // A character not in the table falls through to a decimal reference built from its
            // UTF-16 code unit, so '(' becomes "&#40;".
            if (strEnc != null) {
                sbStr.append(strEnc);
            } else {
                // assemble next character as entity &#nnn;
                Integer ic = (int) c;
                String numstr = ic.toString();
                sbStr.append("&#");
                sbStr.append(numstr);
                sbStr.append(';');
            }

        }

        return sbStr.toString();

    }


    /**
     * Returns null when the character has no named entity in the table, which tells the caller to
     * fall back to a numeric reference.
     */
    private static String htmlEncodeSpecialChar( String str)
    {
        String valEncodedObj = (String) ms_htEncode.get(str);
        if (valEncodedObj == null) {
            return null;
        } else {
            return valEncodedObj;
        }
    }

    /**
     * Logs each byte of the string so that encoding problems can be seen. Nothing is computed
     * unless debug logging is on.
     */
    public static void debugString (String in, String desc)
    {
        if (m_log.isDebugEnabled ())
        {
            if (in == null)
                m_log.debug ("debugString: [EMPTY_STRING]");
            else
            {
                StringBuilder sb = new StringBuilder (desc);
                sb.append (" [");
                // getBytes uses the platform default charset, and the bytes are printed signed.
                // Under UTF-8, "é" shows as "-61 -87".
                byte [] bytes = in.getBytes ();
                int ilen = bytes.length;
                for (int i = 0; i < ilen; i ++)
                {
                    sb.append (Integer.toString (bytes [i])).append (" "); 
                }
                sb.append ("]");
                m_log.debug ("debugString: str in numeric format ", sb.toString ());
            }
        }
    }

    /**
     * Reads only the first attribute of a SPARQL-result literal node. If it is named datatype,
     * case ignored, the XML Schema namespace is shortened, giving for example "datatype:
     * xsd:integer". Any other first attribute is reported as a language, as in "lang: en". For
     * null, for no attributes, or on any exception, "" is returned.
     */
    public static String getLiteralNodeMetadata (Node node)
    {
        String s = "";
        if (node == null) 
            return s;
        try {
             NamedNodeMap   map = node.getAttributes ();
             if (map != null)
             {
                 if (map.getLength () > 0)
                 {
                     Node nd = map.item (0); // take the first attribute
                     if (nd != null)
                     {
                         if ("datatype".equalsIgnoreCase (nd.getNodeName ()))
                         {
                             String dtype = nd.getNodeValue ();
                             dtype = replaceWithPrefix (dtype, "http://www.w3.org/2001/XMLSchema#", "xsd"); 
                             s = "datatype: " + dtype;
                         }
                         else
                         {
                             String lang = nd.getNodeValue ();
                             s = "lang: " + lang;
                         }
                     }
                 } 
             } 
        }
        catch (Exception ex)
        {
            m_log.debug ("getLiteralNodeMetadata: exception ", ex);
        }
        return s;
    }

}
