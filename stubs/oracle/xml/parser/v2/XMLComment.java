/*
 * Stand-in for the vendor XML parser's comment node (outside code that can't be had).
 */
package oracle.xml.parser.v2;

public class XMLComment extends XMLNode
{
    public XMLComment(String text)
    {
        super("#comment", text);
    }

    public short getNodeType() { return COMMENT_NODE; }
}
