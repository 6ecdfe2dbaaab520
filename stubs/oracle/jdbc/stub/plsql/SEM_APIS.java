// Stand-in for the vendor database's SEM_APIS package (see oracle.jdbc.stub.Plsql and oracle.jdbc.stub.rdf.RdfStore):
// entailments, virtual models, bulk load and model administration on the RDF store stand-in.
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import oracle.jdbc.stub.Call;
import oracle.jdbc.stub.rdf.Entailments;
import oracle.jdbc.stub.rdf.RdfStore;

public final class SEM_APIS {
  private SEM_APIS() {}

  /** Query results are computed when a query runs, so there is no cached state to refresh. */
  public static Object REFRESH_QUERY_STATE(Call c) { return null; }

  /** The package constant for "infer until nothing new is found". */
  public static Object REACH_CLOSURE(Call c) { return -1; }

  /** CREATE_ENTAILMENT(name, SEM_MODELS(...), SEM_RULEBASES(...), passes, ...): computes the entailment. */
  public static Object CREATE_ENTAILMENT(Call c) throws SQLException {
    // Only the name, models and rulebases are read; the passes argument and any later ones are
    // ignored, so inference is not limited to a number of rounds, unlike Oracle's
    // CREATE_ENTAILMENT, which can stop after the given passes.
    Entailments.create(c.connection(), c.as(c.arg(1), String.class), c.as(c.arg(2), String.class), c.as(c.arg(3), String.class));
    return null;
  }

  public static Object DROP_ENTAILMENT(Call c) throws SQLException {
    Entailments.drop(c.connection(), c.as(c.arg(1), String.class), false);
    return null;
  }

  /**
   * CREATE_VIRTUAL_MODEL(name, SEM_MODELS(...), SEM_RULEBASES(...)): the views MDSYS.SEMV_<name> (all triples of
   * the models and of their valid entailment) and SEMU_<name> (the same without duplicates).
   */
  public static Object CREATE_VIRTUAL_MODEL(Call c) throws SQLException {
    Connection conn = c.connection();
    String vm = SDO_RDF.name(c, 1, "virtual model name").toUpperCase(Locale.ROOT);
    String models = c.as(c.arg(2), String.class), rulebases = c.as(c.arg(3), String.class);
    if (RdfStore.exists(conn, "SELECT 1 FROM MDSYS.\"RDF_VMODEL$\" WHERE VIRTUAL_MODEL_NAME = ?", vm)
        || RdfStore.exists(conn, "SELECT 1 FROM " + RdfStore.MODEL + " WHERE MODEL_NAME = ?", vm))
      throw new SQLException("ORA-55321: virtual model " + vm + " already exists", "72000", 55321);
    List<String> parts = new ArrayList<>();
    for (String view : RdfStore.sources(conn, models, rulebases)) parts.add("SELECT * FROM MDSYS.\"" + view + "\"");
    String union = String.join(" UNION ALL ", parts);
    try (Statement st = conn.createStatement()) {
      st.execute("CREATE OR REPLACE VIEW MDSYS.\"SEMV_" + vm + "\" AS " + union);
      st.execute("CREATE OR REPLACE VIEW MDSYS.\"SEMU_" + vm + "\" AS SELECT MIN(LINK_ID) LINK_ID, P_VALUE_ID, START_NODE_ID, "
          + "CANON_END_NODE_ID, MIN(END_NODE_ID) END_NODE_ID, MIN(LINK_TYPE) LINK_TYPE, MIN(COST) COST, MIN(CTXT1) CTXT1, "
          + "MIN(CTXT2) CTXT2, MIN(DIST) DIST, MIN(MODEL_ID) MODEL_ID, G_ID FROM (" + union + ") "
          + "GROUP BY START_NODE_ID, P_VALUE_ID, CANON_END_NODE_ID, G_ID");
    }
    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO MDSYS.\"RDF_VMODEL$\" (OWNER, VIRTUAL_MODEL_NAME, MODELS, "
        + "RULEBASES, STATUS) VALUES (?, ?, ?, ?, 'VALID')")) {
      ps.setString(1, RdfStore.user(conn));
      ps.setString(2, vm);
      ps.setString(3, String.join(",", RdfStore.split(models)));
      ps.setString(4, String.join(",", RdfStore.split(rulebases)));
      ps.executeUpdate();
    }
    privileges(conn, "SEMV_" + vm, true);
    privileges(conn, "SEMU_" + vm, true);
    Entailments.datasets(conn, "MDSYS.SEM_VMODEL_DATASETS", vm, RdfStore.split(models), RdfStore.split(rulebases));
    return null;
  }

  public static Object DROP_VIRTUAL_MODEL(Call c) throws SQLException {
    Connection conn = c.connection();
    String vm = SDO_RDF.name(c, 1, "virtual model name").toUpperCase(Locale.ROOT);
    try (Statement st = conn.createStatement()) {
      st.execute("DROP VIEW IF EXISTS MDSYS.\"SEMV_" + vm + "\"");
      st.execute("DROP VIEW IF EXISTS MDSYS.\"SEMU_" + vm + "\"");
    }
    try (PreparedStatement ps = conn.prepareStatement("DELETE FROM MDSYS.\"RDF_VMODEL$\" WHERE VIRTUAL_MODEL_NAME = ?")) {
      ps.setString(1, vm);
      if (ps.executeUpdate() == 0) throw new SQLException("ORA-55322: virtual model " + vm + " does not exist", "72000", 55322);
    }
    privileges(conn, "SEMV_" + vm, false);
    privileges(conn, "SEMU_" + vm, false);
    Entailments.datasets(conn, "MDSYS.SEM_VMODEL_DATASETS", vm, null, null);
    return null;
  }

  /** The session user's rights on an MDSYS view or table, as ALL_TAB_PRIVS shows them. */
  static void privileges(Connection conn, String table, boolean grant) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement("DELETE FROM ALL_TAB_PRIVS WHERE TABLE_SCHEMA = 'MDSYS' AND TABLE_NAME = ?")) {
      ps.setString(1, table);
      ps.executeUpdate();
    }
    if (!grant) return;
    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO ALL_TAB_PRIVS (GRANTOR, GRANTEE, TABLE_SCHEMA, TABLE_NAME, "
        + "PRIVILEGE) VALUES ('MDSYS', ?, 'MDSYS', ?, ?)")) {
      for (String p : new String[] {"SELECT", "INSERT", "DELETE", "UPDATE"}) {
        ps.setString(1, RdfStore.user(conn));
        ps.setString(2, table);
        ps.setString(3, p);
        ps.executeUpdate();
      }
    }
  }

  /** The application table and triple column of a model. */
  static String[] table(Connection conn, String model) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement("SELECT TABLE_NAME, COLUMN_NAME, OWNER FROM " + RdfStore.MODEL + " WHERE MODEL_NAME = ?")) {
      ps.setString(1, model.trim().toUpperCase(Locale.ROOT));
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) throw new SQLException("ORA-13199: model " + model + " does not exist", "72000", 13199);
        return new String[] {rs.getString(1).contains(".") ? rs.getString(1) : rs.getString(3) + "." + rs.getString(1), rs.getString(2)};
      }
    }
  }

  /**
   * MERGE_MODELS(source, destination, rebuild_apptab_index, drop_source_model, options): adds the source's
   * triples to the destination model (and its application table).
   */
  public static Object MERGE_MODELS(Call c) throws SQLException {
    Connection conn = c.connection();
    String src = SDO_RDF.name(c, 1, "model name").toUpperCase(Locale.ROOT), dst = SDO_RDF.name(c, 2, "model name").toUpperCase(Locale.ROOT);
    String[] dt = table(conn, dst);
    table(conn, src);
    long dstId = RdfStore.modelId(conn, dst);
    List<long[]> links = new ArrayList<>();
    List<Long> graphs = new ArrayList<>();
    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(
        "SELECT START_NODE_ID, P_VALUE_ID, CANON_END_NODE_ID, G_ID FROM MDSYS.\"RDFM_" + src + "\"")) {
      while (rs.next()) {
        links.add(new long[] {rs.getLong(1), rs.getLong(2), rs.getLong(3)});
        long g = rs.getLong(4);
        graphs.add(rs.wasNull() ? null : g);
      }
    }
    // The rebuild_apptab_index argument and the options are never read, so no application table
    // index is rebuilt here, unlike Oracle's MERGE_MODELS.
    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO " + dt[0] + " (" + dt[1] + ") VALUES (?)")) {
      for (int i = 0; i < links.size(); i++) {
        long[] l = links.get(i);
        ps.setLong(1, RdfStore.link(conn, dstId, graphs.get(i), l[0], l[1], l[2]));
        ps.executeUpdate();
      }
    }
    if (Boolean.TRUE.equals(c.as(c.arg(4, "DROP_SOURCE_MODEL"), Boolean.class))) {
      SDO_RDF.drop(conn, src);
    }
    return null;
  }

  /**
   * BULK_LOAD_FROM_STAGING_TABLE(model_name, table_owner, table_name, flags): stores each staging row
   * (RDF$STC_SUB, RDF$STC_PRED, RDF$STC_OBJ and, for a named graph, RDF$STC_GRAPH, terms as the client
   * encodes them) as a triple of the model and adds it to the application table unless the model holds it.
   */
  public static Object BULK_LOAD_FROM_STAGING_TABLE(Call c) throws SQLException {
    Connection conn = c.connection();
    String model = SDO_RDF.name(c, 1, "model name").toUpperCase(Locale.ROOT);
    String staging = SDO_RDF.name(c, 3, "table name");
    if (c.arg(2) != null) staging = SDO_RDF.name(c, 2, "table owner") + "." + staging;
    String[] t = table(conn, model);
    boolean graphs = false;
    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + staging + " WHERE 1 = 0")) {
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
        graphs |= rs.getMetaData().getColumnName(i).equalsIgnoreCase("RDF$STC_GRAPH");
    }
    List<String[]> rows = new ArrayList<>();
    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT RDF$STC_SUB, RDF$STC_PRED, RDF$STC_OBJ"
        + (graphs ? ", RDF$STC_GRAPH" : "") + " FROM " + staging)) {
      while (rs.next()) rows.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3), graphs ? rs.getString(4) : null});
    }
    // The flags argument is ignored, whereas Oracle takes load options from it; here each staging
    // row is instead looked up and inserted one at a time.
    try (PreparedStatement has = conn.prepareStatement("SELECT 1 FROM " + t[0] + " WHERE " + t[1] + " = ?");
        PreparedStatement ins = conn.prepareStatement("INSERT INTO " + t[0] + " (" + t[1] + ") VALUES (?)")) {
      for (String[] r : rows) {
        String target = r[3] == null || r[3].trim().length() == 0 ? model : model + ":" + r[3];
        long link = RdfStore.tripleS(conn, target, r[0], r[1], r[2]);
        has.setLong(1, link);
        try (ResultSet rs = has.executeQuery()) {
          if (rs.next()) continue;
        }
        ins.setLong(1, link);
        ins.executeUpdate();
      }
    }
    return null;
  }

  /** RENAME_MODEL(old, new). */
  public static Object RENAME_MODEL(Call c) throws SQLException {
    Connection conn = c.connection();
    String from = SDO_RDF.name(c, 1, "model name").toUpperCase(Locale.ROOT), to = SDO_RDF.name(c, 2, "model name").toUpperCase(Locale.ROOT);
    if (RdfStore.exists(conn, "SELECT 1 FROM " + RdfStore.MODEL + " WHERE MODEL_NAME = ?", to))
      throw new SQLException("ORA-00955: name is already used by an existing object: model " + to, "42000", 955);
    RdfStore.modelId(conn, from);
    rename(conn, from, to);
    return null;
  }

  private static void rename(Connection conn, String from, String to) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement("UPDATE " + RdfStore.MODEL + " SET MODEL_NAME = ? WHERE MODEL_NAME = ?")) {
      ps.setString(1, to);
      ps.setString(2, from);
      ps.executeUpdate();
    }
    try (Statement st = conn.createStatement()) {
      st.execute("ALTER VIEW MDSYS.\"RDFM_" + from + "\" RENAME TO \"RDFM_" + to + "\"");
    } catch (SQLException e) {
      // H2 renames views through ALTER TABLE
      try (Statement st = conn.createStatement()) {
        st.execute("ALTER TABLE MDSYS.\"RDFM_" + from + "\" RENAME TO \"RDFM_" + to + "\"");
      }
    }
    privileges(conn, "RDFM_" + from, false);
    privileges(conn, "RDFM_" + to, true);
  }

  /** SWAP_NAMES(a, b): the two models exchange names. */
  public static Object SWAP_NAMES(Call c) throws SQLException {
    Connection conn = c.connection();
    String a = SDO_RDF.name(c, 1, "model name").toUpperCase(Locale.ROOT), b = SDO_RDF.name(c, 2, "model name").toUpperCase(Locale.ROOT);
    RdfStore.modelId(conn, a);
    RdfStore.modelId(conn, b);
    String tmp = "SWAP$" + Long.toHexString(System.nanoTime()).toUpperCase(Locale.ROOT);
    rename(conn, a, tmp);
    rename(conn, b, a);
    rename(conn, tmp, b);
    return null;
  }

  /** REMOVE_DUPLICATES(model_name, rebuild_apptab_index): keeps one application table row per triple. */
  public static Object REMOVE_DUPLICATES(Call c) throws SQLException {
    Connection conn = c.connection();
    String model = c.as(c.arg(1, "MODEL_NAME"), String.class);
    String[] t = table(conn, model);
    try (Statement st = conn.createStatement()) {
      // The rebuild_apptab_index argument is ignored, so unlike Oracle no index of the application
      // table is rebuilt after the rows are deleted.
      st.executeUpdate("DELETE FROM " + t[0] + " a WHERE a._ROWID_ > (SELECT MIN(b._ROWID_) FROM " + t[0] + " b WHERE b."
          + t[1] + " = a." + t[1] + ")");
    }
    return null;
  }
}
