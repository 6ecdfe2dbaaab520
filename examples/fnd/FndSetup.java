// Example of oracle.apps.fnd: makes the applications foundation tables on the database stand-in (the H2 database
// that -Doracle.jdbc.stub.url names) and puts in the data a fresh installation has: the SYSADMIN and GUEST users,
// the gateway and applications schemas, the guest password in the vault, languages, a few profile options and
// messages. It then writes a .dbc file that points the programs at the stand-in.
//   java ... FndSetup <dbc file>
package fnd;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import oracle.apps.fnd.security.AolSecurity;
import oracle.jdbc.stub.plsql.FndSecurityPagesTables;
import oracle.jdbc.stub.plsql.FndTables;

/**
 * main fills the tables through setup, then writes a .dbc file whose values repeat ones that setup
 * inserts, so a change on one side must be made on the other.
 */
public class FndSetup {
  /** The password of the applications schema on the stand-in (which checks no database passwords). */
  static final String APPS_PASSWORD = "APPS";

  /**
   * try-with-resources closes the connection before the .dbc file is written. An SQLException from
   * setup stops main before any file is written.
   */
  public static void main(String[] args) throws Exception {
    if (args.length != 1) {
      System.out.println("Usage: FndSetup <dbc file>");
      return;
    }
    // Creating an instance loads the driver class, so DriverManager can serve the jdbc:oracle: URL
    // on the next line.
    new oracle.jdbc.OracleDriver();
    // writeDbc writes the same URL as APPS_JDBC_URL.
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:fnd", "APPS", APPS_PASSWORD)) {
      setup(c);
    }
    writeDbc(args[0]);
    System.out.println("Tables and data made; wrote " + args[0]);
  }

  /**
   * Creates the tables, then empties each table before filling it (FND_LOOKUPS loses only its
   * YES_NO rows). Running setup again therefore leaves one copy of each row, not duplicates. Rows
   * refer to each other by id, as traced below.
   */
  public static void setup(Connection c) throws SQLException {
    FndTables.create(c);
    FndSecurityPagesTables.create(c);
    exec(c, "DELETE FROM FND_USER");
    // User 0 is SYSADMIN and user 6 is GUEST. FND_USER_RESP_GROUPS below gives user 0
    // responsibility 20420 and user 6 responsibility 20421. GUEST/ORACLE appears again in the
    // vault, the site profile and the .dbc file.
    user(c, 0, "SYSADMIN", "SYSADMIN");
    user(c, 6, "GUEST", "ORACLE");
    // a user whose password the directory holds (examples/fnd/users.ldif)
    exec(c, "INSERT INTO FND_USER (USER_ID, USER_NAME, ENCRYPTED_USER_PASSWORD, START_DATE) VALUES (7, 'JSMITH',"
        + " 'EXTERNAL', SYSDATE - 1)");
    exec(c, "DELETE FROM FND_APPLICATION");
    exec(c, "INSERT INTO FND_APPLICATION (APPLICATION_ID, APPLICATION_NAME, BASEPATH, APPLICATION_SHORT_NAME) VALUES (0, 'Application Object Library', 'FND_TOP', 'FND')");
    exec(c, "INSERT INTO FND_APPLICATION (APPLICATION_ID, APPLICATION_NAME, BASEPATH, APPLICATION_SHORT_NAME) VALUES (1, 'System Administration', 'FND_TOP', 'SYSADMIN')");
    exec(c, "DELETE FROM FND_ORACLE_USERID");
    // Oracle user 0 is the schema that writeDbc names as GWYUID=APPLSYSPUB/PUB.
    exec(c, "INSERT INTO FND_ORACLE_USERID VALUES (0, 'APPLSYSPUB', 'PUB', 'C')");
    try (PreparedStatement ps = c.prepareStatement("INSERT INTO FND_ORACLE_USERID VALUES (900, 'APPS', ?, 'U')")) {
      // schema passwords are held under the database name (DB_NAME, V$DATABASE)
      ps.setString(1, new AolSecurity().encrypt(APPS_PASSWORD, "FND"));
      ps.executeUpdate();
    }
    exec(c, "DELETE FROM V$DATABASE");
    // 'FND' is the same text passed to encrypt for the APPS schema above.
    exec(c, "INSERT INTO V$DATABASE VALUES ('FND')");
    exec(c, "DELETE FROM FND_PRODUCT_INSTALLATIONS");
    exec(c, "INSERT INTO FND_PRODUCT_INSTALLATIONS VALUES (0, '11.5.0')");
    exec(c, "DELETE FROM FND_DATA_GROUP_UNITS");
    // Data group 0 maps applications 0 and 1 to Oracle user 900 (APPS). Both responsibilities name
    // data group 0 of application 0.
    exec(c, "INSERT INTO FND_DATA_GROUP_UNITS VALUES (0, 0, 900)");
    exec(c, "INSERT INTO FND_DATA_GROUP_UNITS VALUES (0, 1, 900)");
    exec(c, "DELETE FROM FND_SECURITY_GROUPS");
    exec(c, "INSERT INTO FND_SECURITY_GROUPS VALUES (0, 'STANDARD', 'Standard')");
    exec(c, "DELETE FROM FND_RESPONSIBILITY");
    // Responsibility 20420 of application 1 uses menu 500, whose only entry is function 900
    // (FND_FNDSCAUS). FndPages assigns this context with appid=1, respid=20420 and secgpid=0,
    // which match these rows and security group 0.
    exec(c, "INSERT INTO FND_RESPONSIBILITY (RESPONSIBILITY_ID, APPLICATION_ID, RESPONSIBILITY_KEY, RESPONSIBILITY_NAME,"
        + " MENU_ID, VERSION, DATA_GROUP_ID, DATA_GROUP_APPLICATION_ID, START_DATE) VALUES (20420, 1,"
        + " 'SYSTEM_ADMINISTRATOR', 'System Administrator', 500, 'W', 0, 0, SYSDATE - 1)");
    // the guest user's responsibility, whose menu opens a public page to users without a session
    exec(c, "INSERT INTO FND_RESPONSIBILITY (RESPONSIBILITY_ID, APPLICATION_ID, RESPONSIBILITY_KEY, RESPONSIBILITY_NAME,"
        + " MENU_ID, VERSION, DATA_GROUP_ID, DATA_GROUP_APPLICATION_ID, START_DATE) VALUES (20421, 0,"
        + " 'GUEST_PAGES', 'Guest Pages', 501, 'W', 0, 0, SYSDATE - 1)");
    exec(c, "DELETE FROM FND_MENU_ENTRIES");
    exec(c, "INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID, PROMPT, GRANT_FLAG)"
        + " VALUES (500, 1, 900, 'Users', 'Y')");
    exec(c, "INSERT INTO FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID, PROMPT, GRANT_FLAG)"
        + " VALUES (501, 1, 902, 'Public page', 'Y')");
    exec(c, "DELETE FROM FND_FORM_FUNCTIONS");
    exec(c, "INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, TYPE) VALUES (900, 'FND_FNDSCAUS', 'JSP')");
    // Function 902 is the one on menu 501. No function 901 is inserted, and FndPages asks about
    // 901 with testfunc.
    exec(c, "INSERT INTO FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, TYPE) VALUES (902, 'FND_PUBLIC_PAGE', 'JSP')");
    exec(c, "DELETE FROM FND_USER_RESP_GROUPS");
    exec(c, "INSERT INTO FND_USER_RESP_GROUPS VALUES (0, 20420, 1, 0, SYSDATE - 1, NULL)");
    exec(c, "INSERT INTO FND_USER_RESP_GROUPS VALUES (6, 20421, 0, 0, SYSDATE - 1, NULL)");
    exec(c, "DELETE FROM FND_VAULT_ITEMS");
    exec(c, "INSERT INTO FND_VAULT_ITEMS VALUES ('FND', 'GUEST_USER_PWD', 'GUEST/ORACLE')");
    exec(c, "DELETE FROM FND_LANGUAGES");
    exec(c, "INSERT INTO FND_LANGUAGES VALUES ('US', 'AMERICAN', 'AMERICA', 'UTF8', 'B', 'en', 'American English')");
    exec(c, "INSERT INTO FND_LANGUAGES VALUES ('D', 'GERMAN', 'GERMANY', 'UTF8', 'I', 'de', 'German')");
    exec(c, "DELETE FROM FND_PROFILE_OPTIONS");
    exec(c, "DELETE FROM FND_PROFILE_OPTION_VALUES");
    String[] options = {"GUEST_USER_PWD", "APPS_SSO", "APPS_FRAMEWORK_AGENT", "APPS_SERVLET_AGENT", "APPS_WEB_AGENT", "ORG_ID",
        "RTSE_DUMMY", "AFLOG_ENABLED", "AFLOG_LEVEL", "AFLOG_MODULE", "ICX_LANGUAGE", "ICX_TERRITORY",
        "ICX_DATE_FORMAT_MASK", "ICX_NUMERIC_CHARACTERS", "SIGNON_PASSWORD_CASE", "ICX_SESSION_TIMEOUT",
        "SERVER_TIMEZONE_ID", "CLIENT_TIMEZONE_ID", "APPS_MAINTENANCE_MODE", "ICX_FORMS_LAUNCHER",
        "ICX_CLIENT_IANA_ENCODING", "AFLOG_FILENAME", "LDAP_URL", "LDAP_USER_DN"};
    // Profile option ids run from 1 to 24 in array order: GUEST_USER_PWD gets 1 and LDAP_USER_DN
    // gets 24. Some options, such as APPS_WEB_AGENT and ORG_ID, get no value below.
    for (int i = 0; i < options.length; i++) {
      try (PreparedStatement ps = c.prepareStatement("INSERT INTO FND_PROFILE_OPTIONS VALUES (?, ?, 'Y', 'Y', 'Y', 'Y', 'Y')")) {
        ps.setInt(1, i + 1);
        ps.setString(2, options[i]);
        ps.executeUpdate();
      }
    }
    // The site calls must come after the loop. site finds an option's id by its name, and a name
    // not yet inserted yields no row and no error.
    site(c, "GUEST_USER_PWD", "GUEST/ORACLE");
    site(c, "APPS_SSO", "SSWA");
    site(c, "APPS_FRAMEWORK_AGENT", "http://127.0.0.1:8098");
    site(c, "APPS_SERVLET_AGENT", "http://127.0.0.1:8098/oa_servlets");
    site(c, "ICX_LANGUAGE", "AMERICAN");
    site(c, "ICX_TERRITORY", "AMERICA");
    site(c, "ICX_FORMS_LAUNCHER", "http://127.0.0.1:8098/forms/frmservlet");
    site(c, "ICX_CLIENT_IANA_ENCODING", "UTF-8");
    // passwords keep their case (1 would upper-case new passwords)
    site(c, "SIGNON_PASSWORD_CASE", "2");
    // the directory of external users and their entries
    site(c, "LDAP_URL", "ldap://127.0.0.1:1389");
    site(c, "LDAP_USER_DN", "uid={0},ou=people,dc=example,dc=com");
    // logging at site level: on, UNEXPECTED (6) only, every module, into FND_LOG_MESSAGES (no file name)
    site(c, "AFLOG_ENABLED", "Y");
    site(c, "AFLOG_LEVEL", "6");
    site(c, "AFLOG_MODULE", "%");
    exec(c, "DELETE FROM FND_LOOKUPS WHERE LOOKUP_TYPE = 'YES_NO'");
    exec(c, "INSERT INTO FND_LOOKUPS VALUES ('YES_NO', 'Y', 'Yes', NULL, 'Y', NULL, NULL)");
    exec(c, "INSERT INTO FND_LOOKUPS VALUES ('YES_NO', 'N', 'No', NULL, 'Y', NULL, NULL)");
    exec(c, "DELETE FROM ICX_PARAMETERS");
    // One ICX_PARAMETERS row, holding a login page URL on the same host and port as the agent
    // profiles above.
    exec(c, "INSERT INTO ICX_PARAMETERS VALUES ('FND', NULL, 'http://127.0.0.1:8098/OA_HTML/AppsLocalLogin.jsp')");
    exec(c, "DELETE FROM FND_NEW_MESSAGES");
    // The message texts carry &NAME tokens, such as &USER_NAME in FND_USER_EXISTS, which are left
    // as they are here.
    exec(c, "INSERT INTO FND_NEW_MESSAGES VALUES (0, 'SECURITY_APPL_LOGIN_FAILED', 'US',"
        + " 'Login failed. Please verify your login information or contact the system administrator.', 'ERROR', 5, NULL, NULL)");
    exec(c, "INSERT INTO FND_NEW_MESSAGES VALUES (0, 'FND_USER_EXISTS', 'US',"
        + " 'User &USER_NAME already exists.', 'ERROR', 5, NULL, NULL)");
    exec(c, "INSERT INTO FND_NEW_MESSAGES VALUES (0, 'SQL_PLSQL_ERROR', 'US',"
        + " 'Routine &ROUTINE: SQL error &ERRNO: &REASON', 'ERROR', 5, NULL, NULL)");
  }

  /**
   * The start date is one day before the current time, so it has already passed when setup ends.
   */
  private static void user(Connection c, int id, String name, String password) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement("INSERT INTO FND_USER (USER_ID, USER_NAME, ENCRYPTED_USER_PASSWORD,"
        + " START_DATE) VALUES (?, ?, ?, SYSDATE - 1)")) {
      ps.setInt(1, id);
      ps.setString(2, name);
      // encrypt gets APPS_PASSWORD and the user's NAME/password text, for example
      // "SYSADMIN/SYSADMIN". JSMITH, inserted directly in setup, gets the literal EXTERNAL
      // instead.
      ps.setString(3, new AolSecurity().encrypt(APPS_PASSWORD, name + "/" + password));
      ps.executeUpdate();
    }
  }

  /**
   * Inserts one row for the named option, with 10001 and two nulls as they stand. The value fills
   * the first placeholder, in the select list, and the option name the second, in the where
   * clause, which is why the indexes are set out of order.
   */
  private static void site(Connection c, String option, String value) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement("INSERT INTO FND_PROFILE_OPTION_VALUES SELECT PROFILE_OPTION_ID,"
        + " 10001, NULL, NULL, ? FROM FND_PROFILE_OPTIONS WHERE PROFILE_OPTION_NAME = ?")) {
      ps.setString(2, option);
      ps.setString(1, value);
      ps.executeUpdate();
    }
  }

  /**
   * Runs DELETE and INSERT text that has no parameters; each call prepares and closes its own
   * statement.
   */
  private static void exec(Connection c, String sql) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      ps.executeUpdate();
    }
  }

  /**
   * FileWriter replaces any existing file. Each value matches one of setup's rows: the URL is the
   * one main connects to, GWYUID names Oracle user 0, FNDNAM names Oracle user 900, and
   * GUEST_USER_PWD matches the vault and profile value.
   */
  public static void writeDbc(String file) throws IOException {
    try (FileWriter w = new FileWriter(file)) {
      w.write("APPS_JDBC_DRIVER_TYPE=THIN\n");
      w.write("APPS_JDBC_URL=jdbc:oracle:thin:@localhost:1521:fnd\n");
      w.write("DB_HOST=localhost\nDB_PORT=1521\nDB_NAME=fnd\n");
      w.write("GWYUID=APPLSYSPUB/PUB\nFNDNAM=APPS\nGUEST_USER_PWD=GUEST/ORACLE\n");
    }
  }
}
