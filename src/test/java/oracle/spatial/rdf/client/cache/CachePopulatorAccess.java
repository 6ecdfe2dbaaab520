/*
 * Gives the cache tests a static entry point that reaches populateInParallel by reflection from a
 * package that cannot see it.
 */
package oracle.spatial.rdf.client.cache;

import java.lang.reflect.Method;

/** Fills the cache the way OracleModelBase.populateCache does, through its package-private CachePopulator. */
final class CachePopulatorAccess {
  private CachePopulatorAccess() {}

  static void populate(MidtierCache mc, long[] ids, String[] names) {
    try {
      Method m = Class.forName("oracle.spatial.rdf.client.jena.CachePopulator").getDeclaredMethod("populateInParallel",
          MidtierCache.class, int.class, String[].class, long[].class, int.class);
      m.setAccessible(true);
      // The receiver is null because the method is static; note that names are passed before ids.
      m.invoke(null, mc, 4, names, ids, ids.length);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
