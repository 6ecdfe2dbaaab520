package oracle.apps.bis.cache;

/**
 * A named cache of values kept for the life of the JVM.
 */
public interface Cache
{
  public Object get(Object key);

  public void put(Object key, Object value);

  public void invalidate(Object key);
}
