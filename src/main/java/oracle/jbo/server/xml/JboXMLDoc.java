/*
 * Configures a DOMParser to build JboElementImpl nodes through JboNodeFactory, to carry the jbo
 * DTD and to validate only when a system property asks for it. The DTD is loaded once from the
 * classpath and cached in a static field that all instances share, so setDTDFileName only takes
 * effect if it is called before the first successful getJboDTD. getComment collects a parsed
 * document's top-level comments.
 */
package oracle.jbo.server.xml;

import java.io.IOException;
import java.io.InputStream;

import oracle.jbo.common.Diagnostic;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.DTD;
import oracle.xml.parser.v2.XMLComment;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XMLParser;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JboXMLDoc extends DOMParser {
    
    /**
     * Built from JboXMLVersion: DTD_PACKAGE_NAME plus the last entry of XML_VERSIONS, which gives
     * "/oracle/jbo/dtd/jbo_03_01.dtd".
     */
    private static final String JBO_DTD_FILE = JboXMLVersion.getLatestDTDFullName();
    private static String mDTDFileName = JBO_DTD_FILE;
        
    /**
     * Stays null until a load succeeds, so a missing or unparsable DTD resource is tried again on
     * each call.
     */
    private static DTD mJboDTD = null;
    /**
     * Static, so when the property is absent or invalid, getXMLValidationMode returns whatever an
     * earlier instance last stored.
     */
    private static boolean mXmlValidationMode = false;  // by default disable XML validation

    private static final String JBO_XML_VALIDATION = "jbo.xml.validation";


    public JboXMLDoc() throws XMLParseException{
        super();
      
        // Set before any parse so that every element in the tree is a JboElementImpl, which the
        // readers and JboXMLUtil cast to.
        super.setNodeFactory(new JboNodeFactory());
        
        // May pass null when the DTD resource cannot be found or parsed.
        setDoctype(getJboDTD());
        setValidationMode(getXMLValidationMode());
        
    }
    /**
      return the Boolean value for XML validation mode.
      @return Boolean value for XML validation mode.
     */
    private boolean getXMLValidationMode(){

        String xmlValidationProp = null;

        try {
            // System.getProperty can throw SecurityException under a security manager; the catch
            // logs a warning and keeps the current mode.
            xmlValidationProp = System.getProperty(JBO_XML_VALIDATION);
        }
        catch (Exception sme) {
            Diagnostic.println("WARNING: exception whilst getting sysprop '" + JBO_XML_VALIDATION + "'");
        }

        if (xmlValidationProp != null) {
            xmlValidationProp = xmlValidationProp.trim();

            // After trimming, only the exact strings "true" or "false" change the mode; "TRUE" or
            // "1" leave it as it was.
            if (xmlValidationProp.compareTo("true") == 0 || xmlValidationProp.compareTo("false") == 0) {
                mXmlValidationMode = Boolean.valueOf(xmlValidationProp).booleanValue();

                if (!mXmlValidationMode && mXmlValidationMode) {
                    mXmlValidationMode = false;
                }
            }
        }
        return mXmlValidationMode;
    }


    /*
    ** Collect the comment nodes of the DOM Object
    ** into a multiline string. 
    */
    public static String getComment(XMLDocument xmlDoc) {
        // Only direct children of the document are scanned, so comments inside elements are not
        // collected.
        NodeList nl = xmlDoc.getChildNodes();
        int size = nl.getLength();
        String currentComment = "";
        StringBuffer commentStr = new StringBuffer();
        XMLNode node;

        for (int j = 0; j < size; j++) {
          node = (XMLNode)nl.item(j);
           if (node instanceof XMLComment) {
              // Every comment gets a trailing newline: two comments "a" and "b" give "a\nb\n", and
              // a document without comments gives "".
              currentComment = node.getNodeValue() + "\n";
              commentStr.append(currentComment);
           }
        }
        currentComment = commentStr.toString();
        return currentComment;
    }

    public static void setDTDFileName(String str) {
        mDTDFileName = str;
    }

    public static DTD getJboDTD() throws XMLParseException {
        if (mJboDTD == null) {
            Class mArClass = JboXMLDoc.class;

            // The name is an absolute resource path, resolved from the classpath root rather than
            // this class's package.
            InputStream is = mArClass.getResourceAsStream(mDTDFileName);
            if (is == null) {
                // Returns without caching, so a later call looks for the resource again.
                return null;
            }
            try {
                DOMParser parser = new DOMParser();
                // The DTD is parsed without validation, and "JboPackage" is given as the root
                // element name. IOException and SAXException are swallowed, leaving mJboDTD null
                // so that the load is retried next time.
                parser.setValidationMode(false);
                parser.parseDTD(is, "JboPackage");
                mJboDTD = parser.getDoctype();
            }
            catch (IOException e) {
            }
            catch (SAXException e) {
            }
            finally {
                try {
                    // Closes the stream whether or not parsing succeeded; an error on close is
                    // ignored.
                    is.close();
                }
                catch (IOException e) {
                }
            }
        }
        return mJboDTD;
    }


}
