package oracle.spatial.rdf.client.jena;

/** Points the database stand-in at a fresh in-memory H2 store with the RDF store's tables, for user TESTER. */
final class StoreTestSupport {
  static final String USER = "TESTER";

  private StoreTestSupport() {}

  static Oracle connect(String db) {
    useStore(db);
    return new Oracle("jdbc:oracle:thin:@localhost:1521:orcl", USER, "pw");
  }

  /** The stand-in's H2 user is the Oracle user, whose schema the session uses. */
  static void useStore(String db) {
    System.setProperty("oracle.jdbc.stub.user", USER);
    System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:" + db + ";MODE=Oracle;DB_CLOSE_DELAY=-1;"
        + "INIT=RUNSCRIPT FROM 'classpath:oracle/jdbc/stub/plsql/SDO_RDF.sql'\\;CREATE SCHEMA IF NOT EXISTS " + USER
        + "\\;SET SCHEMA " + USER + "\\;SET SCHEMA_SEARCH_PATH " + USER + ",PUBLIC");
  }
}
