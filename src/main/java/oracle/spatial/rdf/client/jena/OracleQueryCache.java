package oracle.spatial.rdf.client.jena;

import java.util.Collections;
import java.util.Map;

/**
 * Cache of queries
 */
public class OracleQueryCache {

  static SimpleLog m_log = SimpleLog.getLog(OracleQueryCache.class);

  private static OracleQueryCache ms_oqc = new OracleQueryCache();

  public static OracleQueryCache getGlobalInstance() {
    return ms_oqc;
  }

  // individual cache size. global cache = number of caches * individual cache size.
  static int INDIVIDUAL_CACHE_SIZE = 1024;

  Map<String, String>[] m_maps = null;

  // generally speaking it does not hurt at all to be larger than the
  // number of cores. Each cache itself is synchronized.
  static final int NUM_CACHES = 64;

  // ctor
  private OracleQueryCache() {
    INDIVIDUAL_CACHE_SIZE = oracle.spatial.rdf.client.jena.Parameters.getInstance().getQueryCacheSize();
    if (m_log.isDebugEnabled()) {
      m_log.debug("OracleQueryCache: constructor cache size " + INDIVIDUAL_CACHE_SIZE);
    }

    m_maps = new Map[NUM_CACHES];
    for (int i = 0; i < NUM_CACHES; i++) {
      m_maps[i] = Collections
          .synchronizedMap(new OracleLinkedHashMap<String, String>(
              INDIVIDUAL_CACHE_SIZE, 0.75f, true));
    }
  }

  // add a key/value pair to the cache
  // hash the key, and pick the corresponding cache based on the value.
  public void add(String sql, String sqlPrime) {
    if (sql == null) {
      return;
    }

    int key = sql.hashCode();
    if (key < 0) {
      key = -key;
    }
    key = key % NUM_CACHES;
    m_maps[key].put(sql, sqlPrime);
    if (m_log.isDebugEnabled()) {
      m_log.debug("add: use cache # ", Integer.toString(key));
      if (Parameters.getInstance().isSuperVerboseOn()) {
        m_log.debug(String.format("add: the following mapping %s => %s", sql,
            sqlPrime));
      }
    }
  }

  // Return the value from the corresponding cache.
  // First hash the key find the corresponding cache and then get from
  // that cache.
  public String get(String sql) {
    if (sql == null) {
      return null;
    }
    int key = sql.hashCode();
    if (key < 0) {
      key = -key;
    }
    key = key % NUM_CACHES;
    if (m_log.isDebugEnabled()) {
      m_log.debug("add: use cache # ", Integer.toString(key));
    }
    return m_maps[key].get(sql);
  }

}
