/*
 * DOM element subclass that the parser creates through JboNodeFactory, adding typed readers for
 * metadata attributes. Attribute names that start with '_' are looked up in the element's
 * DesignTime child, in the layout DTAttrsHolder writes, and other names are looked up as plain XML
 * attributes. An empty string always reads as null, so the numeric and boolean readers fall back
 * to 0 or false. Whole tables and string arrays are gathered from child elements as well.
 */
package oracle.jbo.server.xml;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serializable so that JboXMLUtil can store a parsed tree as a ser file and load it again.
 */
public class JboElementImpl extends XMLElement implements Serializable {
    private int type;
    private Vector children;
    /**
     * Cache of the DesignTime Attr name/value pairs, built on the first '_' lookup and never
     * rebuilt, so later DOM edits to DesignTime are not seen through readString.
     */
    private Hashtable mDesignTime = null;


    class EmptyEnumeration implements Enumeration {
        public boolean hasMoreElements() {
            return false;
        }

        public Object nextElement() {
            return null;
        }
    }

    public JboElementImpl(String name) {
        super(name);
    }

    public String getElementName() {
        return this.getTagName();
    }
     
    /**
     * Returns the direct child elements whose tag equals tagName ignoring case, in document order;
     * the result is never null and is empty when nothing matches.
     */
    public Vector getChildren(String tagName) {
        Vector v = new Vector();
        NodeList list = getChildNodes();
        if(list == null || list.getLength() <= 0) {
            return v;
        }
        
        JboElementImpl elem = null;
        for(int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            
            if(node.getNodeType() != node.ELEMENT_NODE) {
                continue;
            }
            
            String currentName = node.getNodeName();
            
            if(currentName.equalsIgnoreCase(tagName)) {
                v.addElement(node);
            }
        }
        return v;

    }

    /**
     * Like getChildren, but matches by case-sensitive substring: "Attr" selects both "AttrArray"
     * and "ViewAttribute" children.
     */
    public Vector getSimilarChildren(String str) {
        Vector v = new Vector();
        NodeList list = getChildNodes();
        if(list == null || list.getLength() <= 0) {
            return v;
        }

        JboElementImpl elem = null;
        for(int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            
            if(node.getNodeType() != node.ELEMENT_NODE) {
                continue;
            }
            
            String currentName = node.getNodeName();
            if(currentName.indexOf(str) > -1) {
                v.addElement(node);
            }
        }
        return v;

    }

    /**
     * Returns 0 when the attribute is missing or empty; a value that is not an integer throws
     * NumberFormatException from Integer.valueOf.
     */
    public int readInt(String attrName) {
        int v = 0;

        String s = readString(attrName);
        if(s != null) {
            v = Integer.valueOf(s).intValue();
        }

        return v;
    }


    public long readLong(String attrName) {
        long l = 0;

        String s = readString(attrName);
        if(s != null) {
            l = Long.valueOf(s).longValue();
        }

        return l;
    }

    /**
     * Only "true", in any case, gives true; "yes" or "while_insert" give false.
     */
    public boolean readBoolean(String attrName) {
        boolean b = false;

        String s = readString(attrName);
        if(s != null) {
            b = Boolean.valueOf(s).booleanValue();
        }

        return b;
    }

    /**
     * attrName must not be empty, because charAt(0) would throw StringIndexOutOfBoundsException.
     */
    public String readString(String attrName) {
        String s = null;

        // Attributes starting with '_' are useful to move less popular 
        // features of metadata to special node - 'DesignTime'
        if(attrName.charAt(0) == '_') {
            s = readDesignTimeString(attrName);
        } else {
            s = getAttribute(attrName);
        }

        if(s != null && s.length() == 0) {
            s = null;
        }
        return s;
    }

    /**
     * Reads the text of the first matching child: for <Desc>abc</Desc>, readUserNodeValue("Desc")
     * gives "abc", and a child with no content gives null.
     */
    public String readUserNodeValue(String nodeName) {
        String s = null;
        Vector v = getChildren(nodeName);
        if(v.size() > 0) {
            Node child = ((Node) v.elementAt(0)).getFirstChild();
            if(child != null) {
                s = child.getNodeValue();
            }
        }

        // Same empty-to-null rule as readString, applied to the named child's value.
        if(s != null && s.length() == 0) {
            s = null;
        }
        return s;
    }

    /**
     * Builds the cache once. If there is no DesignTime child, or it holds no Attr children, the
     * early returns leave an empty non-null table, so later calls return null without searching
     * again.
     */
    private String readDesignTimeString(String attrName) {
        String s = null;
        if (mDesignTime == null) {
            mDesignTime = new Hashtable();
            // getChildrenByTagName looks at direct children only, so item(0) is this element's
            // own first DesignTime and never one of a nested element.
            NodeList hashArray = this.getChildrenByTagName("DesignTime");
            Vector children;
            JboElementImpl attr;
            String name;
            String value;
            int size;
            if (hashArray.getLength() <= 0) {
                return null;
            }
            // Only the first DesignTime child is read; any later ones are ignored.
            children = ((JboElementImpl)hashArray.item(0)).getChildren("Attr");
            if (children == null || children.size() <= 0) {
                return null;
            }
            size = children.size();                
            for (int j = 0; j < size; j++) {
                attr = (JboElementImpl)children.elementAt(j);
                // These names do not start with '_', so they come from plain XML attributes and
                // cannot recurse into this method.
                name = attr.readString("Name");
                value = attr.readString("Value");                
                if (value == null) {
                    // A missing value is stored as "", which readString then turns back to null:
                    // Name="_x" with no Value makes readString("_x") return null.
                    value = "";
                }
                if (name != null) {
                    mDesignTime.put(name, value);
                }
            }    
        }
        s = (String)mDesignTime.get(attrName);        
        return s;
    }


    /**
     * Names starting with '_' are looked for in AttrArray children of the first DesignTime
     * element, and other names in direct AttrArray children. Items of every AttrArray whose Name
     * matches ignoring case are joined into one Vector, which is empty when nothing matches.
     */
    public Vector readStringArray(String attrName) {
        Vector children;
        Vector strArray = new Vector();
        String tagName = "AttrArray";
        if(attrName.charAt(0) == '_') {

            NodeList list = getChildrenByTagName("DesignTime");

            if(list.getLength() <= 0) {
                children = strArray;
            } else {
                children = ((JboElementImpl) list.item(0)).getChildren(tagName);
            }
        } else {
            children = getChildren(tagName);
        }

        // Step 1: get a vector of all the 'AttrArray' elements
        // Step 2: get all the 'Item' elements from an array of elements
        // Step 3: get a string value out of an 'Item' element
        if(children != null && children.size() > 0) {
            Enumeration elements = children.elements();
            JboElementImpl attrArray;
            while(elements.hasMoreElements()) {
                attrArray = (JboElementImpl) elements.nextElement();
                // equalsIgnoreCase returns false for a null argument, so an AttrArray without a
                // Name is skipped.
                if(attrName.equalsIgnoreCase(attrArray.readString("Name"))){
                  Enumeration s = attrArray.getChildren("Item").elements();
                  while(s.hasMoreElements()) {
                      attrArray = (JboElementImpl) s.nextElement();
                      // An Item without a Value adds a null element, because Vector accepts nulls.
                      String valueStr = attrArray.readString("Value");
                      strArray.addElement(valueStr);
                  }
                }
            }
        }
        return strArray;
    }

    /**
     * Reads a Properties/Property block whose entries carry Name and Value attributes.
     */
    public Hashtable loadProperties() {
        return loadTable("Properties", "Property", "Name", "Value");      
    }
        
    /**
     * Only the first tbTag child is read. The result is null when that child is missing or has no
     * attrTag children, never an empty table, so callers must check for null.
     */
    public Hashtable loadTable(String tbTag, String attrTag, String nameTag, String valueTag) {    
        Hashtable h = null;
        NodeList properties = getChildrenByTagName(tbTag);
        if (properties.getLength() <= 0) { 
            return h;
        }
        JboElementImpl node = (JboElementImpl)properties.item(0);
        Vector children = node.getChildren(attrTag);
        if (children != null && children.size() > 0) {
            JboElementImpl attr;
            String name;
            String value;
            int size = children.size();
            // Sized to the number of children, which is an upper bound because skipped entries are
            // not added.
            h = new Hashtable(size);                
            for (int j = 0; j < size; j++) {
                attr = (JboElementImpl)children.elementAt(j);
                name = attr.readString(nameTag);
                value = attr.readString(valueTag);
                // Hashtable refuses null keys and values, so an entry whose name or value is
                // missing or empty is skipped.
                if (name != null && value != null) {
                    h.put(name, value);
                }
            }    
        }
        return h;    
    }    
    
    
}
