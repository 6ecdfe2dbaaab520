// Stand-in for the database's FND_MESSAGE package (see oracle.jdbc.stub.Plsql): the stand-in's routines put no
// message on the database session's message stack, so it is always empty.
package oracle.jdbc.stub.plsql;

import oracle.jdbc.stub.Call;

public final class FND_MESSAGE {
  private FND_MESSAGE() {}

  public static Object GET(Call c) { return null; }
}
