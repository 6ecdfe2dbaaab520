/*
 * Tests the MidtierCache singleton: filling it in bulk through CachePopulatorAccess, lookups by
 * long and by string id, put, the type and language map and the statistics report, and two
 * partition classes used directly.
 */
package oracle.spatial.rdf.client.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.Test;

public class MidtierCacheTest {

  static String value(long id) {
    // Cycles by id mod 3 through URI, literal and blank-node forms: id 6 gives a URI, 7 a literal
    // and 8 a blank node.
    return id % 3 == 0 ? "<http://example.org/resource/item" + id + ">" : id % 3 == 1 ? "\"literal " + id + "\"7" : "_:b" + id;
  }

  @Test public void mapsIdsToNamesAndTypesAndReportsStatistics() {
    MidtierCache mc = MidtierCache.getInstance();
    assertSame(mc, MidtierCache.getInstance());
    // ids that share low bits (same partition and bin) and far apart ones
    long[] ids = new long[3000];
    // Even slots get 1000 + i; odd slots get 2^40 + i × 65536, whose low 16 bits are all zero, so
    // many ids share their low bits.
    for (int i = 0; i < ids.length; i++) ids[i] = i % 2 == 0 ? 1000 + i : (1L << 40) + i * 65536L;
    String[] names = new String[ids.length];
    for (int i = 0; i < ids.length; i++) names[i] = value(ids[i]);
    CachePopulatorAccess.populate(mc, ids, names);
    for (int i = 0; i < ids.length; i++) assertEquals(names[i], mc.get(ids[i]));
    assertEquals(names[7], mc.get(Long.toString(ids[7])));
    // 5 is not among the ids, so the lookup is null until put adds it by its string form, after
    // which a Long lookup finds it.
    assertNull(mc.get(5L));
    mc.put("5", "<http://example.org/five>");
    assertEquals("<http://example.org/five>", mc.get(Long.valueOf(5)));

    Integer t = mc.putInTypeMap("http://www.w3.org/2001/XMLSchema#int");
    Integer l = mc.putInTypeMap("@en");
    assertEquals(t, mc.putInTypeMap("http://www.w3.org/2001/XMLSchema#int"));
    assertEquals("@en", mc.getTypeLang(l));
    assertNull(mc.getTypeLang(99999));

    StringWriter sw = new StringWriter();
    mc.printStats(new PrintWriter(sw));
    // The int sum runs first: 3000 filled values plus the one put gives "3001 values".
    assertTrue(sw.toString().contains(ids.length + 1 + " values"));
    assertTrue(sw.toString().contains("total mem size of long VID array: "));
  }

  @Test public void moreBinBitsKeepIdsApart() {
    // Ids 1 and 1 + 4096 differ only in bit 12, and this partition must keep them apart.
    CachePartition p = new CachePartitionImpl(4, 14, 3);
    p.putURI(1, "http://example.org/a");
    p.putURI(1 + (1 << 12), "http://example.org/b");
    assertEquals("http://example.org/a", p.getURI(1));
    assertEquals("http://example.org/b", p.getURI(1 + (1 << 12)));
  }

  @Test public void zipPartitionKeepsSuffixes() {
    // Both kinds get 500 URIs with a non-ASCII character at ids spaced 4099 apart, and the zip one
    // must return exactly what the plain one does.
    CachePartition plain = new CachePartitionImpl(4, 12, 3), zip = new ZipCachePartitionImpl(4, 12, 3);
    for (long id = 0; id < 500; id++) {
      String uri = "http://example.org/" + (id % 5) + "/name-\u00e9" + id * 7919;
      plain.putURI(id * 4099, uri);
      zip.putURI(id * 4099, uri);
    }
    for (long id = 0; id < 500; id++) {
      assertEquals(plain.getURI(id * 4099), zip.getURI(id * 4099));
      assertEquals("http://example.org/" + (id % 5) + "/name-\u00e9" + id * 7919, zip.getURI(id * 4099));
    }
    // Id 1 is not a multiple of 4099, so nothing is stored there; size counts the 500 entries.
    assertNull(zip.getURI(1));
    assertEquals(500, zip.size());
  }
}
