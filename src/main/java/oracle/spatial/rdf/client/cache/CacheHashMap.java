/*
 * Maps numeric IDs, given as decimal strings, to URI strings in a plain HashMap.
 */
package oracle.spatial.rdf.client.cache;

import java.util.HashMap;

public class CacheHashMap
{
    HashMap<Long, String> m_map = new HashMap<Long, String> ();

    HashMap<Long, String> getMap ()
    {
        return m_map;
    }

    public int size () {
        return m_map.size();
    }

    /**
     * @param vid
     * @param res
     */
    public void putURI (String vid, String res) {
        // The ID string is parsed as a long, so non-numeric text throws NumberFormatException.
        getMap ().put (new Long (vid), res);
    }

    /**
     * @param vid
     * @return
     */
    public String getURI (String vid) {
        return getMap ().get (new Long (vid));
    }

    public HashMap getHashMap() {
        return m_map;
    }

}
