// Stand-in for the database's DBMS_SESSION package (see oracle.jdbc.stub.Plsql): the session settings it makes
// have no counterpart on H2, so its routines do nothing.
package oracle.jdbc.stub.plsql;

import oracle.jdbc.stub.Call;

public final class DBMS_SESSION {
  private DBMS_SESSION() {}

  public static Object SET_IDENTIFIER(Call c) { return null; }

  public static Object SET_NLS(Call c) { return null; }

  public static Object RESET_PACKAGE(Call c) { return null; }
}
