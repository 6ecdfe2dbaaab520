package oracle.jbo;

/**
 * Named properties held by a runtime object.
 */
public interface Properties
{
    public Object getProperty(String propertyName);

    public java.util.Hashtable getProperties();

}
