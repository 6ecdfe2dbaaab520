/*
 * Stand-in for the vendor XML parser's DOM node (outside code that can't be had). A plain tree node
 * implementing org.w3c.dom.Node; the DOM operations the runtime uses (children, siblings, parent,
 * name, value, text) work, the rest throw DOMException NOT_SUPPORTED_ERR.
 */
package oracle.xml.parser.v2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * A tree node whose parent link and ordered child list back the DOM navigation and the insert,
 * replace and remove calls, each of which first detaches the node from its old parent.
 */
public abstract class XMLNode implements Node, Serializable
{
    private String mName;
    private String mValue;
    private XMLNode mParent;
    private final ArrayList<XMLNode> mChildren = new ArrayList<XMLNode>();

    protected XMLNode(String name, String value)
    {
        mName = name;
        mValue = value;
    }

    static DOMException unsupported()
    {
        return new DOMException(DOMException.NOT_SUPPORTED_ERR, "not supported by this parser");
    }

    /** A live list over a java.util.List of nodes. */
    static NodeList listOf(final List<? extends Node> nodes)
    {
        return new NodeList()
        {
            public Node item(int index)
            {
                return (index >= 0 && index < nodes.size()) ? nodes.get(index) : null;
            }

            public int getLength()
            {
                return nodes.size();
            }
        };
    }

    public String getNodeName() { return mName; }
    public String getNodeValue() { return mValue; }
    public void setNodeValue(String value) { mValue = value; }
    public abstract short getNodeType();
    public Node getParentNode() { return mParent; }
    public NodeList getChildNodes() { return listOf(mChildren); }
    public Node getFirstChild() { return mChildren.isEmpty() ? null : mChildren.get(0); }
    public Node getLastChild() { return mChildren.isEmpty() ? null : mChildren.get(mChildren.size() - 1); }

    public Node getPreviousSibling()
    {
        if (mParent == null) return null;
        int i = mParent.mChildren.indexOf(this);
        return i > 0 ? mParent.mChildren.get(i - 1) : null;
    }

    public Node getNextSibling()
    {
        if (mParent == null) return null;
        int i = mParent.mChildren.indexOf(this);
        return (i >= 0 && i + 1 < mParent.mChildren.size()) ? mParent.mChildren.get(i + 1) : null;
    }

    /**
     * This gives null even for elements, since XMLElement does not override it, whereas DOM
     * returns an attribute map for elements.
     */
    public NamedNodeMap getAttributes() { return null; }

    public Document getOwnerDocument() { return null; }

    public Node insertBefore(Node newChild, Node refChild)
    {
        XMLNode n = detach(newChild);
        int i = (refChild == null) ? mChildren.size() : mChildren.indexOf(refChild);
        if (i < 0) throw new DOMException(DOMException.NOT_FOUND_ERR, "reference node not a child");
        mChildren.add(i, n);
        n.mParent = this;
        return n;
    }

    public Node replaceChild(Node newChild, Node oldChild)
    {
        int i = mChildren.indexOf(oldChild);
        if (i < 0) throw new DOMException(DOMException.NOT_FOUND_ERR, "node not a child");
        XMLNode n = detach(newChild);
        XMLNode old = mChildren.set(i, n);
        n.mParent = this;
        old.mParent = null;
        return old;
    }

    public Node removeChild(Node oldChild)
    {
        if (!mChildren.remove(oldChild)) throw new DOMException(DOMException.NOT_FOUND_ERR, "node not a child");
        ((XMLNode) oldChild).mParent = null;
        return oldChild;
    }

    public Node appendChild(Node newChild)
    {
        return insertBefore(newChild, null);
    }

    private static XMLNode detach(Node n)
    {
        if (!(n instanceof XMLNode)) throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "foreign node");
        XMLNode x = (XMLNode) n;
        if (x.mParent != null) x.mParent.removeChild(x);
        return x;
    }

    public boolean hasChildNodes() { return !mChildren.isEmpty(); }

    List<XMLNode> children() { return mChildren; }

    public Node cloneNode(boolean deep) { throw unsupported(); }
    public void normalize() { }
    public boolean isSupported(String feature, String version) { return false; }
    public String getNamespaceURI() { return null; }
    public String getPrefix() { return null; }
    public void setPrefix(String prefix) { throw unsupported(); }
    public String getLocalName() { return mName; }
    public boolean hasAttributes() { return false; }
    public String getBaseURI() { return null; }
    public short compareDocumentPosition(Node other) { throw unsupported(); }

    public String getTextContent()
    {
        // A childless element yields its null value here, whereas DOM gives an empty string; only
        // comments are skipped, while DOM also skips processing instructions.
        if (mChildren.isEmpty()) return mValue;
        StringBuilder sb = new StringBuilder();
        for (XMLNode c : mChildren)
        {
            if (c.getNodeType() != COMMENT_NODE && c.getTextContent() != null) sb.append(c.getTextContent());
        }
        return sb.toString();
    }

    public void setTextContent(String text) { throw unsupported(); }
    public boolean isSameNode(Node other) { return this == other; }
    public String lookupPrefix(String namespaceURI) { return null; }
    public boolean isDefaultNamespace(String namespaceURI) { return false; }
    public String lookupNamespaceURI(String prefix) { return null; }
    /**
     * This tests identity only, whereas DOM isEqualNode compares names, values, attributes and
     * children.
     */
    public boolean isEqualNode(Node arg) { return this == arg; }
    public Object getFeature(String feature, String version) { return null; }
    public Object setUserData(String key, Object data, UserDataHandler handler) { throw unsupported(); }
    public Object getUserData(String key) { return null; }
}
