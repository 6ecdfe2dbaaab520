/*
 * Models a tree node with a type name, string attributes and ordered children, and prints itself
 * and its subtree as indented XML. Attributes are stored twice, in a table for lookup and in a
 * name list that keeps their first-insertion order for output; addAttribute keeps the two in step.
 * ClientDocument builds these trees while parsing and calls writeXML on the root to save them.
 */
package oracle.jbo.common;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An element of a ClientDocument: a type name, string attributes and child elements. Client
 * style definitions are kept in these trees and passed between tiers by serialization.
 */
public class ClientElement implements Serializable
{
    private String mType;
    /**
     * Maps each attribute name to its value; values are never null because addAttribute removes
     * instead.
     */
    private Hashtable mAttributes = new Hashtable();
    /**
     * Keeps attribute names in first-insertion order, so writeXML prints them in that order.
     */
    private Vector mAttrNames = new Vector();
    private Vector mChildren = new Vector();

    public ClientElement(String type)
    {
        mType = type;
    }

    public String getType()
    {
        return mType;
    }

    /**
     * Adds or replaces an attribute; a null value removes it.
     */
    public void addAttribute(String name, String value)
    {
        // A null value removes the name from both structures, so writeXML never escapes a null.
        if (value == null)
        {
            mAttributes.remove(name);
            mAttrNames.removeElement(name);
            return;
        }
        // A replaced attribute keeps its original position; only a new name is appended.
        if (!mAttributes.containsKey(name))
        {
            mAttrNames.addElement(name);
        }
        mAttributes.put(name, value);
    }

    /**
     * The attribute's value, or null when it is not set.
     */
    public String getAttribute(String name)
    {
        return (String) mAttributes.get(name);
    }

    public void addChild(ClientElement child)
    {
        mChildren.addElement(child);
    }

    public void removeChild(ClientElement child)
    {
        mChildren.removeElement(child);
    }

    public ClientElement[] getChildren()
    {
        // Returns a new array each call, so changing the array does not change the children,
        // though the elements are the same objects.
        ClientElement[] ret = new ClientElement[mChildren.size()];
        mChildren.copyInto(ret);
        return ret;
    }

    /**
     * The direct children of the given type, in order.
     */
    public ClientElement[] getElementsOfType(String type)
    {
        Vector v = new Vector();
        for (Enumeration e = mChildren.elements(); e.hasMoreElements();)
        {
            ClientElement c = (ClientElement) e.nextElement();
            // Only direct children are checked; grandchildren of that type are not returned.
            if (c.mType.equals(type))
            {
                v.addElement(c);
            }
        }
        ClientElement[] ret = new ClientElement[v.size()];
        v.copyInto(ret);
        return ret;
    }

    /**
     * Prints the start tag with escaped attribute values, then either closes it at once or prints
     * each child two spaces deeper followed by the end tag.
     */
    void writeXML(PrintWriter out, String indent)
    {
        out.print(indent + "<" + mType);
        for (Enumeration e = mAttrNames.elements(); e.hasMoreElements();)
        {
            String n = (String) e.nextElement();
            out.print(" " + n + "=\"" + escape((String) mAttributes.get(n)) + "\"");
        }
        // An element with no children is written self-closing, for example <style/>.
        if (mChildren.isEmpty())
        {
            out.println("/>");
            return;
        }
        out.println(">");
        for (Enumeration e = mChildren.elements(); e.hasMoreElements();)
        {
            ((ClientElement) e.nextElement()).writeXML(out, indent + "  ");
        }
        out.println(indent + "</" + mType + ">");
    }

    /**
     * Replaces the four characters that would break a double-quoted XML attribute; for example
     * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
     */
    private static String escape(String s)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // Every other character, apostrophes included, is copied as is.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
