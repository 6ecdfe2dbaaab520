package oracle.spatial.rdf.client.jena;

/** Points the database stand-in at a fresh in-memory H2 store with the RDF store's tables, for user TESTER. */
final class StoreTestSupport {
  static final String USER = "TESTER";

  private StoreTestSupport() {}

  static Oracle connect(String db) {
    useStore(db);
    return new Oracle("jdbc:oracle:thin:@localhost:1521:orcl", USER, "pw");
  }

  /** The connecting user's schema holds the session's tables, as in the vendor's database. */
  static void useStore(String db) {
    System.setProperty("oracle.jdbc.stub.userschema", "true");
    System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:" + db + ";MODE=Oracle;DB_CLOSE_DELAY=-1;"
        + "INIT=RUNSCRIPT FROM 'classpath:oracle/jdbc/stub/plsql/SDO_RDF.sql'");
  }
}
