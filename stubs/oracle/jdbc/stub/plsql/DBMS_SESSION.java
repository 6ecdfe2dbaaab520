// Stand-in for the database's DBMS_SESSION package (see oracle.jdbc.stub.Plsql): the session settings it makes
// have no counterpart on H2; the NLS settings are kept for the session (FND_GLOBAL reads them), the rest do nothing.
package oracle.jdbc.stub.plsql;

import oracle.jdbc.stub.Call;

public final class DBMS_SESSION {
  private DBMS_SESSION() {}

  public static Object SET_IDENTIFIER(Call c) { return null; }

  /** (parameter, value) */
  public static Object SET_NLS(Call c) throws java.sql.SQLException {
    FND_GLOBAL.setNls(c.connection(), c.as(c.arg(1), String.class), c.as(c.arg(2), String.class));
    return null;
  }

  public static Object RESET_PACKAGE(Call c) { return null; }
}
