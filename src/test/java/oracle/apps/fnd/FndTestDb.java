package oracle.apps.fnd;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * The database of the fnd tests: an in-memory H2 database behind the driver stand-in, with the tables and
 * data of a fresh installation (examples/fnd FndSetup), and a .dbc file that points at it.
 */
public final class FndTestDb {
  private static final String URL_PROPERTY = "oracle.jdbc.stub.url";
  private static String saved;

  private FndTestDb() {}

  /**
   * Points the driver at the test database, puts the installation's data in afresh and returns a .dbc file
   * of it. All tests share one database, as the connection pool of the JVM is shared too.
   */
  public static File open(File dir) throws Exception {
    saved = System.getProperty(URL_PROPERTY);
    System.setProperty(URL_PROPERTY, "jdbc:h2:mem:fndtest;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
    new oracle.jdbc.OracleDriver();
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:fnd", "APPS", "APPS")) {
      fnd.FndSetup.setup(c);
    }
    File dbc = new File(dir, "fnd.dbc");
    fnd.FndSetup.writeDbc(dbc.getPath());
    return dbc;
  }

  /** A connection to the test database. */
  public static Connection connect() throws Exception {
    return DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:fnd", "APPS", "APPS");
  }

  /** Points the driver back where it was. */
  public static void close() {
    if (saved == null) System.clearProperty(URL_PROPERTY);
    else System.setProperty(URL_PROPERTY, saved);
  }
}
