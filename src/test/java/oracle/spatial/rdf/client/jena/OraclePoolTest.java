/*
 * Checks that connections from a pool made from a URL, and from a pool made from an
 * OracleDataSource, all read the same stored model P1 once one of them commits a triple.
 */
package oracle.spatial.rdf.client.jena;

import static org.junit.Assert.assertEquals;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import oracle.jdbc.pool.OracleDataSource;
import org.junit.Test;

public class OraclePoolTest {

  @Test public void poolsAndDataSourcesShareTheStore() throws Exception {
    StoreTestSupport.useStore("pooltest");
    OraclePool pool = new OraclePool("jdbc:oracle:thin:@localhost:1521:orcl", StoreTestSupport.USER, "pw");
    Oracle first = pool.getOracle(), second = pool.getOracle();
    GraphOracleSem g = new GraphOracleSem(first, "P1");
    g.add(Triple.create(Node.createURI("http://e/a"), Node.createURI("http://e/p"), Node.createURI("http://e/b")));
    g.commitTransaction();
    // The commit makes the triple visible to the second pool connection.
    assertEquals(1, new GraphOracleSem(second, "P1").size());
    OracleDataSource ds = new OracleDataSource();
    ds.setURL("jdbc:oracle:thin:@localhost:1521:orcl");
    ds.setUser(StoreTestSupport.USER);
    ds.setPassword("pw");
    Oracle third = new OraclePool(ds).getOracle();
    assertEquals(1, new GraphOracleSem(third, "P1").size());
    // The pool is closed before the connections it handed out are disposed.
    pool.close();
    first.dispose();
    second.dispose();
    third.dispose();
  }
}
