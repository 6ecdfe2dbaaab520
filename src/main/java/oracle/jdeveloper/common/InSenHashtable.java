/*
 * Maps string keys to values while ignoring case, by wrapping each key in a private InSenString
 * before passing it to the inherited Hashtable. The wrapper hashes the upper-cased text and
 * compares with equalsIgnoreCase, so put("Foo", x) followed by get("FOO") finds the same bucket,
 * matches, and returns x.
 */
package oracle.jdeveloper.common;

import java.util.Hashtable;

/**
 * A case-insensitive string hashtable. Only use strings as keys.
 */
public class InSenHashtable extends Hashtable
{
    public InSenHashtable()
    {
        super();
    }

    public InSenHashtable(int initialCapacity, float loadFactor)
    {
        super(initialCapacity, loadFactor);
    }

    public InSenHashtable(int initialCapacity)
    {
        super(initialCapacity);
    }

    public synchronized boolean containsKey(String key)
    {
        return super.containsKey(new InSenString(key));
    }

    public synchronized Object get(String key)
    {
        return super.get(new InSenString(key));
    }

    /**
     * Replaces the value stored under any key that differs only in case and returns the old value.
     * Hashtable keeps the existing key object, so the first spelling stays stored.
     */
    public synchronized Object put(String key, Object obj)
    {
       return super.put(new InSenString(key), obj);
    }

    public synchronized Object remove(String key)
    {
        return super.remove(new InSenString(key));
    }

    private class InSenString
    {
        private String _string = null;

        protected InSenString(String string)
        {
            _string = string;
        }

        public String getString()
        {
            return _string;
        }

        public String toString()
        {
            return _string.toUpperCase();
        }

        public int hashCode()
        {
            // Strings that are equal ignoring case get the same hash this way, e.g. "abc" and
            // "ABC" both hash as "ABC". A null key throws NullPointerException here.
            return _string.toUpperCase().hashCode();
        }

        public boolean equals(Object obj)
        {
            if (obj instanceof InSenString)
            {
                return _string.equalsIgnoreCase(((InSenString)obj).getString());
            }
            // Any argument that is not a wrapper falls back to an identity comparison, so a plain
            // String never matches a stored key.
            return super.equals(obj);
        }
    }


}
