package oracle.jbo.common;

import java.util.Dictionary;
import java.util.Enumeration;

import sun.misc.Ref;

/**
 *  This class implements a hashtable, which <b>retains a weak
 *  reference to the objects it maps</b>.
 *  It inherits from Dictionary.
 */
public class WeakHashtableImpl extends Dictionary {
    /**
     * The hash table data.
     */
    private CacheEntry table[];

    /**
     * The total number of entries in the hash table.
     */
    private int count;

    /**
     * Rehashes the table when count exceeds this threshold.
     */
    private int threshold;

    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;

    /**
     * Both arguments must be positive; threshold is truncated, e.g. 101 * 0.75 = 75.75 gives 75.
     */
    private void init(int initialCapacity, float loadFactor) {
        if (initialCapacity<=0 || loadFactor<=0.0)
            throw new IllegalArgumentException();

        this.loadFactor = loadFactor;
        table = new CacheEntry[initialCapacity];
        threshold = (int)(initialCapacity * loadFactor);
    }


    /**
     * Constructs a new Hashtable with the specified capacity and the
     * specified load factor. 
     * The new hashtable will have "initialCapacity" capacity
     * and "loadFactor" load factor.
     */
    public WeakHashtableImpl(int initialCapacity, float loadFactor) {
        init(initialCapacity, loadFactor);
    }

    /**
     * Constructs a new Hashtable with the specified capacity and a default
     * load factor, which is 0.75.
     */
    public WeakHashtableImpl(int initialCapacity) {
        init(initialCapacity, (float)0.75);
    }

    /**
     * Constructs a new Hashtable with a default capacity and load
     * factor, which is (101, 0.75).
     */
    public WeakHashtableImpl() {
        try {
            init(101, (float)0.75);
        } catch(IllegalArgumentException e) {
            // Cannot happen with these arguments
            throw new Error("panic");
        }
    }

    /**
     * Returns the number of elements contained in the hashtable.
     */
    public int size() {
        return count;
    }

    /**
     * Returns true if the hashtable contains no elements.
     */
    public boolean isEmpty() {
        return count==0;
    }

    /**
     * Returns an enumeration of the hashtable's keys.
     * @see Enumeration
     * @see java.util.Dictionary#elements
     * @see java.util.Dictionary#keys
     */
    public synchronized Enumeration keys() {
        // Passes the current table array; a later rehash installs a new array that this
        // enumeration is not given.
        return new CacheEnumerator(this, table, true);
    }

    /**
     * Returns an enumeration of the values in this hashtable.
     * Use the Enumeration methods on the returned object to 
     * fetch the elements sequentially.
     * @see Enumeration
     * @see java.util.Dictionary#keys
     */
    public synchronized Enumeration elements() {
        return new CacheEnumerator(this, table, false);
    }

    /**
     * Returns the value of the value to which the key is mapped in
     * this hashtable.
     * @see java.util.Dictionary#put
     */
    public synchronized Object get(Object key) {

        CacheEntry E;
        Object Rval = null;

        // A null key throws NullPointerException here.
        int code = key.hashCode();
        CacheEntry[] tab = table;
        // The sign bit is masked so a negative hash code still gives a non-negative index.
        for (E = tab[(code & 0x7fffffff) % tab.length]; E != null; E = E.next) {
            if ((E.hash == code) && (E.key.equals(key))) { 
                // check() returns null once the value has been collected.
                Rval = ((Ref)E).check();
                break;
            }
        }
        // Both a missing key and a collected value lead to remove; for a missing key that call
        // finds nothing and returns null.
        if (Rval == null)
            this.remove(key);
        return Rval;
    }

    /**
     * = rehash =
     *
     * "Rehashes" or enlarges the hashtable.
     * The method is called internally to rehash the table whenever the
     * capacity is exceeded.
     */
    protected void rehash() {

        int oldCapacity = table.length;
        CacheEntry oldTable[] = table;

        // Capacity grows to 2n + 1, e.g. 101 becomes 203 with threshold 152.
        int newCapacity = oldCapacity * 2 + 1;
        CacheEntry newTable[] = new CacheEntry[newCapacity];

        threshold = (int)(newCapacity * loadFactor);
        table = newTable;

        for (int i = oldCapacity ; i-- > 0 ;) {
            CacheEntry E1 = oldTable[i];
            while (E1 != null) {
                CacheEntry E2 = E1;
                E1 = E1.next;

                // Entries whose values were collected are dropped, so count can end well below
                // threshold.
                if (((Ref)E2).check() == null) {
                    count--;
                    continue;
                }

                // The bucket index depends on capacity, so it is recomputed for the new length.
                int index = (E2.hash & 0x7FFFFFFF) % newCapacity;
                E2.next = newTable[index];
                newTable[index] = E2;
            }
        }
    }

    /*
     * If the key exists in the hashtable, its old value is replaced and
     * returned. Otherwise, a reference is established between the
     * (key, new value) pair added to the hashtable, and null is returned.
     */
    public synchronized Object put(Object key, Object value) {

        CacheEntry E, N = null;
        int index;
        Object O;

        // Make sure the value is not null
        if (value == null) 
            throw new NullPointerException();

        // Makes sure the key is not already in the Hashtable.
        int code = key.hashCode();
        CacheEntry[] tab = table;
        for (E = tab[index = (code & 0x7fffffff) % tab.length];
             E != null; E = E.next) {
            if ((E.hash == code) && (E.key.equals(key))) { 
                // An existing key gets the new value even if the old one was collected; the old
                // value or null is returned.
                O = ((Ref)E).check(); 
                ((Ref)E).setThing(value);
                return O;
            }
            // remember a collected entry so it can be reused
            if (((Ref)E).check() == null)
                N = E;
        }

        // Growth happens before inserting, and the call is retried because index was computed for
        // the old table.
        if (count >= threshold) {
            rehash();
            return put(key, value);
        }

        // A collected entry in the same bucket is reused instead of adding a node, so count does
        // not grow.
        if (N == null) {
            E = new CacheEntry();
            E.next = table[index];
            table[index] = E;
            ++count;
        } else
            E = N;

        // A reused entry may have belonged to another key, so hash and key are both overwritten.
        E.hash = code;
        E.key = key;
        ((Ref)E).setThing(value);

        return null;
    }

    /**
     * = remove(key) =
     * @see java.util.Dictionary#put
     */
    public synchronized Object remove(Object key) {

        CacheEntry E, P;
        int idx;

        int code = key.hashCode();
        CacheEntry[] tab = table;
        for (E = tab[idx = (code & 0x7fffffff) % tab.length],
                     P = null; 
             E != null; P = E,
                        E = E.next) {
            if ((E.hash == code) && (E.key.equals(key))) {
                if (P != null) 
                    P.next = E.next;
                else
                    table[idx] = E.next;

                --count;
                // Returns null if the value was already collected, so null does not prove the key
                // was absent.
                return ((Ref)E).check();
            }
        }
        return null;
    }

}
