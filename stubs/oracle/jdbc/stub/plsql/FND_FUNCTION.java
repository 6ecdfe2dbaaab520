// Stand-in for the database's FND_FUNCTION package (see oracle.jdbc.stub.Plsql). The stand-in keeps no grants
// of functions to the guest user, so no function is open to guests.
package oracle.jdbc.stub.plsql;

import oracle.jdbc.stub.Call;

public final class FND_FUNCTION {
  private FND_FUNCTION() {}

  /** (function_name) 'Y' if the guest user may run the function. */
  public static Object TEST_GUEST(Call c) { return "N"; }
}
