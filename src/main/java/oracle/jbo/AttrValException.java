/*
 * Validation exception that keeps an object type code in a field. The object and attribute names
 * live only at error parameter indexes 1 and 2, where the getters read them.
 */
package oracle.jbo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Attribute validation exception class to pass entity and attribute information.
 */
public class AttrValException extends ValidationException
{
    private int mObjType;

    /**
     * mObjType is set first because getObjTypeName, which is called on the next line, derives the
     * index-0 parameter from it.
     */
    private void init(int objType, String objName, String attrName)
    {
        mObjType = objType;
        setErrorParameters(new Object[] {getObjTypeName(), objName, attrName});
    }

    public AttrValException(int objType, Class clazz, String messageId, String objName, String attrName)
    {
        super(clazz, messageId, null);
        init(objType, objName, attrName);
    }

    public AttrValException(int objType, String resourceName, String messageId, String objName, String attrName)
    {
        super(resourceName, messageId, null);
        init(objType, objName, attrName);
    }

    public int getObjType()
    {
        return mObjType;
    }

    public String getObjTypeName()
    {
        return JboException.getTypeNameFromId(getObjType());
    }

    public String getObjName()
    {
        return (String)getErrorParameters()[1];
    }

    public String getAttrName()
    {
        return (String)getErrorParameters()[2];
    }
    
    // java.io.Serializable implementation
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // write out object type.
        out.writeInt(mObjType);
    }

    /**
     * Reads back the single int that writeObject writes, restoring the type code.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
        // read in object type.
        mObjType = in.readInt();
    }

}
