package oracle.jbo.server.util;

import java.util.Enumeration;
import java.util.Hashtable;

// extend the Hashtable
// add getMatching Method


class MatchedHashtable extends Hashtable {

    public MatchedHashtable (int size) {
        super(size);
    }

    /**
     * Returns the value for a key that prefixes text, followed by the rest of text, or null if
     * none does. Hashtable enumeration order is unspecified, so overlapping prefixes have no
     * defined winner.
     */
    public String getMatching(String text) {
        String result = null;


        Enumeration keys = keys();
        // use the first key that is a prefix of the text
        while (keys.hasMoreElements()) {
            String key = keys.nextElement().toString();

            if (text.startsWith(key)) { 
                String extra = text.substring(key.length(),text.length());
                result = get(key) + extra;
                break;
            }
        }
        return result;
    }
}
