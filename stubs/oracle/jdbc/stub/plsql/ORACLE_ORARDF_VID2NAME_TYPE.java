// Stand-in for the client-installed procedure ORACLE_ORARDF_VID2NAME_TYPE (see oracle.jdbc.stub.Plsql):
// (vid, OUT vname, OUT vtype, OUT ltype, OUT lang_type, OUT long_value, OUT rdf_term) for a value of
// MDSYS.RDF_VALUE$; a blank node's name loses its model prefix (_:m<model>m<label> gives _:<label>).
package oracle.jdbc.stub.plsql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import oracle.jdbc.stub.Call;
import oracle.jdbc.stub.rdf.RdfStore;

public final class ORACLE_ORARDF_VID2NAME_TYPE {
  private ORACLE_ORARDF_VID2NAME_TYPE() {}

  public static Object ORACLE_ORARDF_VID2NAME_TYPE(Call c) throws SQLException {
    try (PreparedStatement ps = c.connection().prepareStatement("SELECT VALUE_NAME, VALUE_TYPE, LITERAL_TYPE, LANGUAGE_TYPE, "
        + "LONG_VALUE FROM " + RdfStore.VALUE + " WHERE VALUE_ID = ?")) {
      ps.setObject(1, c.as(c.arg(1), java.math.BigDecimal.class));
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) throw new SQLException("ORA-01403: no data found", "02000", 1403);
        String name = rs.getString(1), type = rs.getString(2), ltype = rs.getString(3), lang = rs.getString(4);
        if (type.equals("BN")) name = "_:" + name.substring(name.indexOf('m', 3) + 1);
        c.out(2, name);
        c.out(3, type);
        c.out(4, ltype);
        c.out(5, lang);
        c.out(6, rs.getClob(5));
        c.out(7, type.startsWith("PLL") || type.equals("TLL") ? null : RdfStore.term(name, type, ltype, lang));
      }
    }
    return null;
  }
}
