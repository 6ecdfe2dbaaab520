/*
 * Pairs an int index with a value for the piggyback stream, and getId returns the index.
 * Serialization writes the index and then the value, and readObject reads them back in that order.
 */
package oracle.jbo.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PiggybackValueEntry implements PiggybackEntry
{
    private static final long serialVersionUID = 2147161727361462456L;
    
    private int index;

    private Object value;
    
    public PiggybackValueEntry()
    {
    }

    public PiggybackValueEntry(int aIndex, Object value)
    {
        this.index = aIndex;
        this.value = value;
    }

    public int getIndex()
    {
        return index;
    }

    public Object getValue()
    {
        return value;
    }
    
    // the id is obtained from the index
    public int getId()
    {
        return index;
    }

    // custom serialization of the entry fields
    private void writeObject(ObjectOutputStream ois) throws IOException
    {
        ois.writeInt(index);
        // The value may be null, but otherwise it must be serializable, or ObjectOutputStream
        // throws NotSerializableException.
        ois.writeObject(value);
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        index = ois.readInt();
        value = ois.readObject();
    }
}
