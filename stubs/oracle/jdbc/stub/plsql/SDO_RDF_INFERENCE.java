// Stand-in for the vendor database's SDO_RDF_INFERENCE package (see oracle.jdbc.stub.Plsql and
// oracle.jdbc.stub.rdf.RdfStore): user rulebases (tables MDSYS.RDFR_<name>) and the old entailment calls.
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import oracle.jdbc.stub.Call;
import oracle.jdbc.stub.rdf.Entailments;
import oracle.jdbc.stub.rdf.RdfStore;

public final class SDO_RDF_INFERENCE {
  private SDO_RDF_INFERENCE() {}

  /** CREATE_RULEBASE(name): an empty rulebase the session user may read and write. */
  public static Object CREATE_RULEBASE(Call c) throws SQLException {
    Connection conn = c.connection();
    String rb = SDO_RDF.name(c, 1, "rulebase name").toUpperCase(Locale.ROOT);
    if (Entailments.SYSTEM_RULEBASES.contains(rb)
        || RdfStore.exists(conn, "SELECT 1 FROM MDSYS.RDF_RULEBASE_INFO WHERE RULEBASE_NAME = ?", rb))
      throw new SQLException("ORA-55325: rulebase " + rb + " already exists", "72000", 55325);
    try (Statement st = conn.createStatement()) {
      // In this stub, MDSYS.RDFR_<name> is a plain table, whereas the vendor database exposes each
      // rulebase as a view named in RULEBASE_VIEW_NAME.
      st.execute("CREATE TABLE MDSYS.\"RDFR_" + rb + "\" (RULE_NAME VARCHAR_IGNORECASE(30) PRIMARY KEY, ANTECEDENTS VARCHAR(4000), "
          + "FILTER VARCHAR(4000), CONSEQUENTS VARCHAR(4000) NOT NULL, ALIASES VARCHAR(4000))");
    }
    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO MDSYS.RDF_RULEBASE_INFO (OWNER, RULEBASE_NAME, "
        + "RULEBASE_VIEW_NAME, STATUS) VALUES (?, ?, ?, 'VALID')")) {
      ps.setString(1, RdfStore.user(conn));
      ps.setString(2, rb);
      ps.setString(3, "RDFR_" + rb);
      ps.executeUpdate();
    }
    SEM_APIS.privileges(conn, "RDFR_" + rb, true);
    return null;
  }

  public static Object DROP_RULEBASE(Call c) throws SQLException {
    Connection conn = c.connection();
    String rb = SDO_RDF.name(c, 1, "rulebase name").toUpperCase(Locale.ROOT);
    try (PreparedStatement ps = conn.prepareStatement("DELETE FROM MDSYS.RDF_RULEBASE_INFO WHERE RULEBASE_NAME = ?")) {
      ps.setString(1, rb);
      if (ps.executeUpdate() == 0) throw new SQLException("ORA-55326: rulebase " + rb + " does not exist", "72000", 55326);
    }
    try (Statement st = conn.createStatement()) {
      st.execute("DROP TABLE IF EXISTS MDSYS.\"RDFR_" + rb + "\"");
    }
    SEM_APIS.privileges(conn, "RDFR_" + rb, false);
    return null;
  }

  /** DROP_RULES_INDEX(name): the old name of SEM_APIS.DROP_ENTAILMENT. */
  public static Object DROP_RULES_INDEX(Call c) throws SQLException {
    Entailments.drop(c.connection(), c.as(c.arg(1), String.class), false);
    return null;
  }
}
