// Stand-in for the client-installed function ORACLE_ORARDF_VID2URI called from PL/SQL (see oracle.jdbc.stub.Plsql;
// SQL calls go to the H2 alias of the same name): value id -> its URI, or null.
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;
import oracle.jdbc.stub.rdf.RdfStore;

public final class ORACLE_ORARDF_VID2URI {
  private ORACLE_ORARDF_VID2URI() {}

  public static Object ORACLE_ORARDF_VID2URI(Call c) throws SQLException {
    return RdfStore.vid2uri(c.connection(), c.as(c.arg(1), Long.class));
  }
}
