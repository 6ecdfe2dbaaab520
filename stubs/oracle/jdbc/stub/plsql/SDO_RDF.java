// Stand-in for the vendor database's SDO_RDF package (see oracle.jdbc.stub.Plsql and oracle.jdbc.stub.rdf.RdfStore):
// creates and drops models and removes triples from application tables. The store's tables are made by
// SDO_RDF.sql beside this class.
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import oracle.jdbc.stub.Call;
import oracle.jdbc.stub.rdf.RdfStore;

public final class SDO_RDF {
  private static final String NAME = "[A-Za-z][A-Za-z0-9_$#]*";

  private SDO_RDF() {}

  static String name(Call c, int pos, String what) throws SQLException {
    String s = c.as(c.arg(pos), String.class);
    if (s == null || !s.trim().matches("(?i)" + NAME + "(\\." + NAME + ")?|\"[^\"]+\""))
      throw new SQLException("ORA-13199: invalid " + what + ": " + s, "72000", 13199);
    return s.trim();
  }

  /** CREATE_RDF_MODEL(model, table, column): registers the model over its application table. */
  public static Object CREATE_RDF_MODEL(Call c) throws SQLException {
    String model = name(c, 1, "model name").toUpperCase(Locale.ROOT), table = name(c, 2, "table name");
    String column = name(c, 3, "column name").toUpperCase(Locale.ROOT);
    Connection conn = c.connection();
    if (RdfStore.exists(conn, "SELECT 1 FROM " + RdfStore.MODEL + " WHERE MODEL_NAME = ?", model))
      throw new SQLException("ORA-00955: name is already used by an existing object: model " + model, "42000", 955);
    long id;
    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR MDSYS.RDF_MODEL_SEQ")) {
      rs.next();
      id = rs.getLong(1);
    }
    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO " + RdfStore.MODEL
        + " (OWNER, MODEL_ID, MODEL_NAME, TABLE_NAME, COLUMN_NAME) VALUES (?, ?, ?, ?, ?)")) {
      ps.setString(1, RdfStore.user(conn));
      ps.setLong(2, id);
      ps.setString(3, model);
      ps.setString(4, table.toUpperCase(Locale.ROOT));
      ps.setString(5, column);
      ps.executeUpdate();
    }
    RdfStore.modelView(conn, model);
    SEM_APIS.privileges(conn, "RDFM_" + model, true);
    return null;
  }

  /** DROP_RDF_MODEL(model): drops the model and its triples (the application table stays). */
  public static Object DROP_RDF_MODEL(Call c) throws SQLException {
    String model = name(c, 1, "model name").toUpperCase(Locale.ROOT);
    drop(c.connection(), model);
    return null;
  }

  static void drop(Connection conn, String model) throws SQLException {
    long id = RdfStore.modelId(conn, model);
    try (Statement st = conn.createStatement()) {
      st.execute("DROP VIEW IF EXISTS MDSYS.\"RDFM_" + model + "\"");
      st.execute("DELETE FROM " + RdfStore.LINK + " WHERE MODEL_ID = " + id);
      st.execute("DELETE FROM " + RdfStore.MODEL + " WHERE MODEL_ID = " + id);
    }
    SEM_APIS.privileges(conn, "RDFM_" + model, false);
  }

  /** Statistics gathering has no counterpart on H2. */
  public static Object ANALYZE_MODEL(Call c) { return null; }

  public static Object ANALYZE_RULES_INDEX(Call c) { return null; }

  private static final Pattern REMOVE = Pattern.compile(
      "(?is).*sdo_rdf\\s*\\.\\s*get_triple_id\\s*\\(.*\\bdelete\\b.*?\\bfrom\\s+(\\S+)\\s+app\\s+where\\s+.*?\\bapp\\s*\\.\\s*(\"?\\w+\"?)\\s*\\..*");

  /**
   * The blocks the PL/SQL evaluator hands over: the client's triple removal (binds model[:graph], subject,
   * predicate, object; OUT the number of rows deleted).
   */
  public static Object block(Call c) throws SQLException {
    Matcher m = REMOVE.matcher(c.text());
    if (!m.matches()) throw new SQLException("ORA-06550: the SDO_RDF stand-in cannot run this block: " + c.text(), "65000", 6550);
    Connection conn = c.connection();
    String model = c.as(c.arg(1), String.class);
    Long link = RdfStore.findLink(conn, model, c.as(c.arg(2), String.class), c.as(c.arg(3), String.class),
        c.as(c.arg(4), String.class));
    int n = 0;
    if (link != null) {
      try (PreparedStatement ps = conn.prepareStatement("DELETE FROM " + m.group(1) + " WHERE " + m.group(2) + " = ?")) {
        ps.setLong(1, link);
        n = ps.executeUpdate();
      }
    }
    if (c.size() >= 5) c.out(5, n);
    return null;
  }
}
