package oracle.jbo.common;

import java.util.Hashtable;

import oracle.jbo.Properties;

//
//abstract Helper class to factor out properties management
//
public abstract class PropertiesHelper extends BaseObject implements Properties {
    
    public PropertiesHelper() {}

    protected Hashtable    mProperties;
    protected Timer timer = new Timer();
    
    // Returns a property value, loading the table from getProperties() on first use.
    // Values are returned as stored.
    public Object getProperty(String propertyName) {
        // While getProperties() keeps returning null, it is called again on every lookup.
        if (mProperties == null) {
            mProperties = getProperties();
            if (mProperties == null) {
                return null;
            }
        }
        return mProperties.get(propertyName);
    }

    
    // Stores a property, creating the table if there is none yet.
    public void setProperty(String propertyName, Object property) {
        // Once a table is created here, getProperty never calls getProperties().
        if (mProperties == null) {
            mProperties = new Hashtable();
        }
        mProperties.put(propertyName, property);
    }  

  public abstract Hashtable getProperties();
}
