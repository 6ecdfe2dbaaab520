/*
 * Pairs a locale with a bundle name for use as a hash-map key, so equal pairs land in the same
 * cache slot.
 */
package oracle.jbo.common;

import java.util.Locale;

/**
 * Class which is used as key (locale/bundle name)for Class Translation Cache.
 */

class MsgBundleKey
{
    private Locale loc;
    private String bundleName;
    /**
     * -1 marks the hash as not yet computed; a pair whose XOR happens to be -1 is simply
     * recomputed on each call.
     */
    private int hashcode = -1;

    MsgBundleKey(Locale loc, String bundleName)
    {
        this.loc = loc;
        this.bundleName = bundleName;
    }

    public int hashCode()
    {
        if (hashcode ==  -1)
        {
            // Both fields must be non-null, here and in equals.
            hashcode = loc.hashCode() ^ bundleName.hashCode();
        }
        return hashcode;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof MsgBundleKey))
        {
            return false;
        }
        MsgBundleKey other = (MsgBundleKey)o;
        return ( (loc.equals(other.getLocale())) &&
                 (bundleName.equals(other.getBundleName())));
    }

    public Locale getLocale()
    {
        return loc;
    }

    public String getBundleName()
    {
        return bundleName;
    }
}
