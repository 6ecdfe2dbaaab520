/*
 * Serves lookups from an array that a subclass returns from getContents, with the array index as
 * the key. String keys from the ResourceBundle API are parsed as integers and routed to
 * getObject(int), and the array is fetched once, on the first getObject or getKeys call.
 */
package oracle.dacf.util;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class OracleResourceBundle extends ResourceBundle {
    private Object[] contents;
    public final String getString(int key) throws MissingResourceException {
        return (String) getObject(key);
    }
    
    public final String[] getStringArray(int key)
                                          throws MissingResourceException {
        return (String[]) getObject(key);
    }
     // Must be implemented by subclasses
    protected abstract Object[] getContents();
    
    // ResourceBundle implementation
    protected Object handleGetObject(String key) {
        // A key that is not a decimal integer makes parseInt throw NumberFormatException rather
        // than MissingResourceException.
        int num_key = Integer.parseInt(key);
        return getObject(num_key);
    }

    public Object getObject(int key) {
        if (contents == null)
            contents = getContents();
        try {
            return contents[key];
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public Enumeration getKeys() {
        if (contents == null)
            contents = getContents();
        Vector v = new Vector(contents.length);
        for (int i=0; i<contents.length; i++)
            v.addElement(String.valueOf(i));

        return v.elements();
    }
}
