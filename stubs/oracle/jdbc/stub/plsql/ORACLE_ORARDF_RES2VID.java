// Stand-in for the client-installed function ORACLE_ORARDF_RES2VID called from PL/SQL (see oracle.jdbc.stub.Plsql;
// SQL calls go to the H2 alias of the same name): (resource [, literal type [, language]]) -> value id or null.
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;
import oracle.jdbc.stub.rdf.RdfStore;

public final class ORACLE_ORARDF_RES2VID {
  private ORACLE_ORARDF_RES2VID() {}

  public static Object ORACLE_ORARDF_RES2VID(Call c) throws SQLException {
    return RdfStore.res2vid(c.connection(), c.as(c.arg(1), String.class), c.as(c.arg(2), String.class), c.as(c.arg(3), String.class));
  }
}
