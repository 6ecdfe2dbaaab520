// Stand-in for the database's DBMS_ASSERT package (see oracle.jdbc.stub.Plsql): checks that a string is an SQL
// name and returns it unchanged.
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class DBMS_ASSERT {
  private static final String NAME = "\\s*([A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")\\s*";

  private DBMS_ASSERT() {}

  /** A name, or names joined by dots, with an optional @database link. */
  public static Object QUALIFIED_SQL_NAME(Call c) throws SQLException {
    return check(c, NAME + "(\\." + NAME + ")*(@" + NAME + "(\\." + NAME + ")*)?", "ORA-44004: invalid qualified SQL name");
  }

  public static Object SIMPLE_SQL_NAME(Call c) throws SQLException { return check(c, NAME, "ORA-44003: invalid SQL name"); }

  private static String check(Call c, String pattern, String error) throws SQLException {
    String s = c.as(c.arg(1), String.class);
    if (s == null || !s.matches(pattern)) throw new SQLException(error + ": " + s, "44000", Integer.parseInt(error.substring(4, 9)));
    return s;
  }
}
