/*
 * Stand-in for the vendor XML parser's element node (outside code that can't be had): an element
 * with ordered attributes; the element operations the runtime uses work, namespace and Attr-node
 * operations throw DOMException NOT_SUPPORTED_ERR.
 */
package oracle.xml.parser.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class XMLElement extends XMLNode implements Element
{
    private final LinkedHashMap<String, String> mAttrs = new LinkedHashMap<String, String>();

    public XMLElement(String tag)
    {
        super(tag, null);
    }

    public short getNodeType() { return ELEMENT_NODE; }
    public String getTagName() { return getNodeName(); }

    /** DOM rule: an absent attribute reads as "". */
    public String getAttribute(String name)
    {
        String v = mAttrs.get(name);
        return v == null ? "" : v;
    }

    public void setAttribute(String name, String value) { mAttrs.put(name, value); }
    public void removeAttribute(String name) { mAttrs.remove(name); }
    public boolean hasAttribute(String name) { return mAttrs.containsKey(name); }
    public boolean hasAttributes() { return !mAttrs.isEmpty(); }

    /** The attribute names in document order. */
    public String[] getAttributeNames() { return mAttrs.keySet().toArray(new String[0]); }

    /** All descendant elements with the tag ("*" for all), in document order. */
    public NodeList getElementsByTagName(String name)
    {
        List<XMLNode> found = new ArrayList<XMLNode>();
        collect(this, name, found);
        return listOf(found);
    }

    /** The direct child elements with the tag, in document order. */
    public NodeList getChildrenByTagName(String name)
    {
        List<XMLNode> found = new ArrayList<XMLNode>();
        for (XMLNode c : children())
        {
            if (c instanceof XMLElement && name.equals(c.getNodeName())) found.add(c);
        }
        return listOf(found);
    }

    private static void collect(XMLNode n, String name, List<XMLNode> found)
    {
        for (XMLNode c : n.children())
        {
            if (c instanceof XMLElement)
            {
                if ("*".equals(name) || name.equals(c.getNodeName())) found.add(c);
                collect(c, name, found);
            }
        }
    }

    public Attr getAttributeNode(String name) { throw unsupported(); }
    public Attr setAttributeNode(Attr newAttr) { throw unsupported(); }
    public Attr removeAttributeNode(Attr oldAttr) { throw unsupported(); }
    public String getAttributeNS(String ns, String localName) { return getAttribute(localName); }
    public void setAttributeNS(String ns, String qualifiedName, String value) { setAttribute(qualifiedName, value); }
    public void removeAttributeNS(String ns, String localName) { removeAttribute(localName); }
    public Attr getAttributeNodeNS(String ns, String localName) { throw unsupported(); }
    public Attr setAttributeNodeNS(Attr newAttr) { throw unsupported(); }
    public NodeList getElementsByTagNameNS(String ns, String localName) { return getElementsByTagName(localName); }
    public boolean hasAttributeNS(String ns, String localName) { return hasAttribute(localName); }
    public TypeInfo getSchemaTypeInfo() { return null; }
    public void setIdAttribute(String name, boolean isId) { throw unsupported(); }
    public void setIdAttributeNS(String ns, String localName, boolean isId) { throw unsupported(); }
    public void setIdAttributeNode(Attr idAttr, boolean isId) { throw unsupported(); }
}
