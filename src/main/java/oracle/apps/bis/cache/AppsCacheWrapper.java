/*
 * Keeps one map per name in a static registry, so every wrapper built with the same name shares
 * the same entries and locks that map.
 */
package oracle.apps.bis.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache held under a name: every wrapper made with the same name shares one store.
 */
public class AppsCacheWrapper implements Cache
{
  private static final Map s_stores = new HashMap();

  private final Map m_store;

  public AppsCacheWrapper(String name)
  {
    synchronized (s_stores)
    {
      Map store = (Map)s_stores.get(name);
      // The first wrapper for a name creates its store; later ones reuse it.
      if (store == null)
      {
        store = new HashMap();
        s_stores.put(name, store);
      }
      m_store = store;
    }
  }

  public Object get(Object key)
  {
    // This locks the shared store rather than this wrapper, since other wrappers of the same name
    // use it.
    synchronized (m_store)
    {
      return m_store.get(key);
    }
  }

  public void put(Object key, Object value)
  {
    synchronized (m_store)
    {
      m_store.put(key, value);
    }
  }

  public void invalidate(Object key)
  {
    synchronized (m_store)
    {
      m_store.remove(key);
    }
  }
}
