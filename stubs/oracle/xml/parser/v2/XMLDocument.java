/*
 * Stand-in for the vendor XML parser's document node (outside code that can't be had): the root of
 * a parsed tree, holding top-level comments and the document element.
 */
package oracle.xml.parser.v2;

public class XMLDocument extends XMLNode
{
    public XMLDocument()
    {
        super("#document", null);
    }

    public short getNodeType() { return DOCUMENT_NODE; }

    public XMLElement getDocumentElement()
    {
        for (XMLNode n : children())
        {
            if (n instanceof XMLElement) return (XMLElement) n;
        }
        return null;
    }
}
