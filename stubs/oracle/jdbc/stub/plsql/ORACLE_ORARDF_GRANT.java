// Stand-in for the client-installed routine ORACLE_ORARDF_GRANT (see oracle.jdbc.stub.Plsql): it grants SYS
// select on a model's view; H2 has no such user, so there is nothing to grant.
package oracle.jdbc.stub.plsql;

import oracle.jdbc.stub.Call;

public final class ORACLE_ORARDF_GRANT {
  private ORACLE_ORARDF_GRANT() {}

  public static Object ORACLE_ORARDF_GRANT(Call c) { return null; }
}
