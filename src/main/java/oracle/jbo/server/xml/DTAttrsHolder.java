/*
 * Collects name/value pairs in insertion order and writes them into an XMLOutputStream buffer as
 * one DesignTime block. A String value becomes an Attr element, and an Enumeration value becomes
 * an AttrArray element with one Item per element; values of any other type are not written.
 * Nothing is written until insert has been called at least once. This is the block that
 * JboElementImpl reads back for attribute names starting with '_'.
 */
package oracle.jbo.server.xml;

import java.util.Enumeration;
import java.util.Vector;

public class DTAttrsHolder {

    class NameValuePair {
        Object mName;
        Object mValue;
        
        public NameValuePair(Object name, Object value) {
            mName = name;
            mValue = value;                    
        }
    }

    /**
     * Stays null until the first insert, so a holder that never received a pair writes no empty
     * DesignTime element.
     */
    private Vector mObjects = null;

    public DTAttrsHolder() {
        super();
    }    
    
    public void insert(Object name, Object value) {
        if (mObjects == null) {
            mObjects = new Vector(8);
        }    
        // Duplicate names are kept as separate pairs and are all written, in the order they were
        // inserted.
        mObjects.addElement(new NameValuePair(name, value));
    }
    
    public void writeToXML(XMLOutputStream xmos) {
        
        if(mObjects == null) {
            return;
        }
        xmos.mBuffer.append(xmos.mIndentStr).append("<DesignTime>").append(xmos.NEW_LINE);
        // Deepens the indent for the nested elements; the resetIndentation near the end of this
        // method undoes it, so the two calls must stay paired.
        xmos.setIndentation();
        
        Enumeration e = mObjects.elements();
        NameValuePair p;
        Enumeration values;
        String name;
        String value;
        while (e.hasMoreElements()) {
            p = (NameValuePair)e.nextElement();
            name = p.mName.toString();
            if (p.mValue instanceof String) {
                value = p.mValue.toString();
                xmos.mBuffer.append(xmos.mIndentStr).append("<Attr Name=\"" + name + 
                                                            "\" Value=\"" + value + 
                                                            "\" />").
                                append(xmos.NEW_LINE);
            }
            else if (p.mValue instanceof Enumeration) {
                // Reading the enumeration consumes it, so a second writeToXML call would write
                // this AttrArray with no items.
                values = (Enumeration)p.mValue;
                xmos.mBuffer.append(xmos.mIndentStr).append("<AttrArray Name=\"" + name + "\">").
                             append(xmos.NEW_LINE);
                // Paired with the resetIndentation after the loop, so that Item lines sit one
                // level deeper than their AttrArray.
                xmos.setIndentation(); 
                while (values.hasMoreElements()) {                               
                    Object o = values.nextElement();
                    if (o instanceof JTPersistable) {
                        // Persistable items are written by their full name rather than by
                        // toString.
                        value = ((JTPersistable)o).getFullName();
                    } else {
                        value = o.toString();
                    }
                    // Each item passes through XMLOutputStream.createEscapes before it is placed
                    // inside the quoted Value attribute.
                    value = XMLOutputStream.createEscapes(String.valueOf(value), true);
                    xmos.mBuffer.append(xmos.mIndentStr).append("<Item Value=\"" + value + 
                                                                "\" />").
                                 append(xmos.NEW_LINE);
                }    
                xmos.resetIndentation();
                xmos.mBuffer.append(xmos.mIndentStr).append("</AttrArray>").append(xmos.NEW_LINE);
            }               
        }
        xmos.resetIndentation();
        xmos.mBuffer.append(xmos.mIndentStr).append("</DesignTime>").append(xmos.NEW_LINE);
        
    }
        
}
