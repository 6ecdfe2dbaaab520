package oracle.apps.bis.common;

import oracle.apps.fnd.cache.AppsCache;

/**
 * The cache the PMV pages share, such as the AK regions keyed by region code and language.
 */
public class Cache
{
  private static AppsCache s_instance;

  /**
   * The one PMV cache of this JVM, made on first use.
   */
  public static synchronized Object getInstance()
  {
    if (s_instance == null)
      s_instance = new AppsCache("BIS", "PMV_CACHE");
    return s_instance;
  }
}
