/*
 * Writing side of persistent storage. It offers commit and rollback, a writeObject for top-level
 * persistables, and typed writers that take an attribute name, a value and an int flags argument
 * and report the outcome as a boolean. The table writers take tag names that line up with the
 * tbTag, attrTag, nameTag and valueTag parameters of JboElementImpl.loadTable.
 */
package oracle.jbo.server.xml;

import java.util.Enumeration;
import java.util.Hashtable;

public interface JTStorageOutput extends JTPersistentStorage {

    public void commit() throws JTPersistenceException;
    public void rollback() throws JTPersistenceException;

    // Use only for 'top-level' metadata objects - Entity/ViewObject/AppModule/etc.
    public void writeObject(JTPersistable object) throws JTPersistenceException;

    // Write an attribute entry for 'this' object
    public void writeUserObject(String attrName, String value) throws JTPersistenceException;

    /**
     * Unlike the top-level writeObject, this form names an attribute and reports through its
     * boolean result instead of throwing.
     */
    public boolean writeObject(String attrName, Object value, int flags);
    public boolean writeTable(JTPersistable o, String tbTag, Hashtable tb, int flags);
    
    /**
     * Names every tag explicitly; the shorter overload takes only the table tag.
     */
    public boolean writeTable(JTPersistable o, String tbTag, 
                              String attrTag, String nameTag, String valueTag, Hashtable tb,
                              int flags);
    
    public boolean writeString(String attrName, String value, int flags);
    public boolean writeUserString(String attrName, String value, int flags);

    /**
     * Takes the strings as an Enumeration, the same form that DTAttrsHolder accepts for its
     * AttrArray values.
     */
    public boolean writeStringArray(String attrName, Enumeration e, int flags);

    public boolean writeInt(String attrName, int value, int flags);
    public boolean writeShort(String attrName, short value, int flags);
    public boolean writeLong(String attrName, long value, int flags);

    public boolean writeFloat(String attrName, float value, int flags);
    public boolean writeDouble(String attrName, double value, int flags);

    public boolean writeBoolean(String attrName, boolean value, int flags);
    public boolean writeByte(String attrName, byte value, int flags);
    public boolean writeChar(String attrName, char value, int flags);

}
