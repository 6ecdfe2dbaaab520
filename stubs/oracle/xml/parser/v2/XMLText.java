/*
 * Stand-in for the vendor XML parser's text and CDATA node (outside code that can't be had).
 */
package oracle.xml.parser.v2;

public class XMLText extends XMLNode
{
    private final boolean mCData;

    public XMLText(String text, boolean cdata)
    {
        super(cdata ? "#cdata-section" : "#text", text);
        mCData = cdata;
    }

    public short getNodeType() { return mCData ? CDATA_SECTION_NODE : TEXT_NODE; }
}
