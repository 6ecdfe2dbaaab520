// Stand-in for the client-installed routine ORACLE_ORARDF_GETPLIST (see oracle.jdbc.stub.Plsql):
// (name, OUT suc) -> the distinct predicate ids of MDSYS.RDF<name> (e.g. M_MODEL for RDFM_MODEL) in
// ascending order, comma separated ('null' when there are none); suc is 1, or 0 with a null result on error.
package oracle.jdbc.stub.plsql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import oracle.jdbc.stub.Call;

public final class ORACLE_ORARDF_GETPLIST {
  private ORACLE_ORARDF_GETPLIST() {}

  public static Object ORACLE_ORARDF_GETPLIST(Call c) throws SQLException {
    c.out(2, 0);
    String name = c.as(c.arg(1), String.class);
    if (name == null || !name.trim().matches("[A-Za-z0-9_$#]+")) return null;
    StringBuilder b = new StringBuilder();
    try (Statement st = c.connection().createStatement(); ResultSet rs = st.executeQuery("SELECT DISTINCT P_VALUE_ID FROM MDSYS.\"RDF"
        + name.trim().toUpperCase(Locale.ROOT) + "\" ORDER BY P_VALUE_ID")) {
      while (rs.next()) b.append(b.length() > 0 ? "," : "").append(rs.getLong(1));
    } catch (SQLException e) {
      return null;
    }
    c.out(2, 1);
    return b.length() == 0 ? "null" : b.toString();
  }
}
