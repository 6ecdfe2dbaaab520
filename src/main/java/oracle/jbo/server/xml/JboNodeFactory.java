package oracle.jbo.server.xml;

import oracle.xml.parser.v2.NodeFactory;
import oracle.xml.parser.v2.XMLElement;

/**
 * JboNodeFactory makes the parser create JBO specific elements (JboElementImpl).
 */
public class JboNodeFactory extends NodeFactory {
    public JboNodeFactory() {
    }

    /**
     * Every element the parser builds is a JboElementImpl, which the casts in JboElementImpl and
     * JboXMLUtil depend on.
     */
    public XMLElement createElement(String tag) {
        return (XMLElement)(new JboElementImpl(tag));
    }
}
