// Stand-in for the client-installed routine ORACLE_ORARDF_S2SUSRNGL (see ORACLE_ORARDF_S2SUSRNG): the same
// translation for long patterns, returned as an array of SQL pieces (here one piece).
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;
import oracle.sql.ARRAY;

public final class ORACLE_ORARDF_S2SUSRNGL {
  private ORACLE_ORARDF_S2SUSRNGL() {}

  public static Object ORACLE_ORARDF_S2SUSRNGL(Call c) throws SQLException {
    return new ARRAY(null, c.connection(), new String[] {ORACLE_ORARDF_S2SUSRNG.translate(c)});
  }
}
