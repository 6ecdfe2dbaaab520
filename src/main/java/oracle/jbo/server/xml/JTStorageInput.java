/*
 * Reading side of persistent storage. readObject yields an object for a class name, and each typed
 * reader fetches one named attribute of the current object, converted to that type, throwing
 * JTPersistenceException on failure.
 */
package oracle.jbo.server.xml;

public interface JTStorageInput extends JTPersistentStorage {

    public Object readObject(String className) throws JTPersistenceException;

    public String readString(String attrName) throws JTPersistenceException;
    
    public int readInt(String attrName) throws JTPersistenceException;
    public short readShort(String attrName) throws JTPersistenceException;
    public long readLong(String attrName) throws JTPersistenceException;

    public float readFloat(String attrName) throws JTPersistenceException;
    public double readDouble(String attrName) throws JTPersistenceException;

    public boolean readBoolean(String attrName) throws JTPersistenceException;
    public byte readByte(String attrName) throws JTPersistenceException;
    public char readChar(String attrName) throws JTPersistenceException;

}
