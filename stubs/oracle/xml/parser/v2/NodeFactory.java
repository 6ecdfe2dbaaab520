/*
 * Stand-in for the vendor XML parser's node factory (outside code that can't be had): the parser
 * asks it for each element node, so a subclass can supply its own element class.
 */
package oracle.xml.parser.v2;

public class NodeFactory
{
    public NodeFactory()
    {
    }

    public XMLElement createElement(String tag)
    {
        return new XMLElement(tag);
    }
}
