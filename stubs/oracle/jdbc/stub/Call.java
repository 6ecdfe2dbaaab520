// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): what a PL/SQL routine
// written in Java (see Plsql) gets: the connection, the arguments by position and by name, and a way to set
// OUT parameters. For a package's block(Call) routine the arguments are the block's binds.
package oracle.jdbc.stub;

import java.sql.SQLException;
import oracle.jdbc.OracleConnection;

public final class Call {
  private final OracleConnection connection;
  private final String name, text;
  private final Object[] values, binds;
  private final String[] names;
  private final int[] bindOf;

  Call(OracleConnection connection, String name, String text, Object[] values, String[] names, int[] bindOf, Object[] binds) {
    this.connection = connection;
    this.name = name;
    this.text = text;
    this.values = values;
    this.names = names;
    this.bindOf = bindOf;
    this.binds = binds;
  }

  /** The connection the call runs on. */
  public OracleConnection connection() { return connection; }

  /** The routine's name as called (PACKAGE.ROUTINE, upper case); for block(Call), the package's name. */
  public String name() { return name; }

  /** The PL/SQL text of the whole block. */
  public String text() { return text; }

  /** The number of arguments (for block(Call), of binds). */
  public int size() { return values.length; }

  /** The argument at pos (from 1) as written, whether passed by name or not; null if there are fewer. */
  public Object arg(int pos) { return pos >= 1 && pos <= values.length ? values[pos - 1] : null; }

  /** The argument passed by name (name=>value; for block(Call), the bind :name); null if there is none. */
  public Object arg(String name) {
    int i = byName(name);
    return i < 0 ? null : values[i];
  }

  /** The argument of a parameter: passed by its name, or else positionally at pos (from 1); null if neither. */
  public Object arg(int pos, String name) {
    int i = index(pos, name);
    return i < 0 ? null : values[i];
  }

  /** Sets the OUT parameter at pos (from 1); the argument there must be a bind. */
  public void out(int pos, Object value) throws SQLException { set(pos >= 1 && pos <= values.length ? pos - 1 : -1, value, "#" + pos); }

  /** Sets the OUT parameter passed by name; the argument must be a bind. */
  public void out(String name, Object value) throws SQLException { set(byName(name), value, name); }

  /** Sets the OUT parameter passed by name, or else positionally at pos (from 1). */
  public void out(int pos, String name, Object value) throws SQLException { set(index(pos, name), value, name); }

  /** Converts an argument to a Java type (String, Integer, BigDecimal, Timestamp, CLOB, ...). */
  public <T> T as(Object value, Class<T> type) throws SQLException { return Values.convert(value, type, connection); }

  private int byName(String name) {
    for (int i = 0; i < names.length; i++) if (name.equalsIgnoreCase(names[i])) return i;
    return -1;
  }

  private int index(int pos, String name) {
    int i = byName(name);
    if (i >= 0) return i;
    // In a call, positional arguments come first: pos is positional only if no argument up to it was named.
    for (int j = 0; j < pos && j < values.length; j++) if (names[j] != null && binds != values) return -1;
    return pos >= 1 && pos <= values.length ? pos - 1 : -1;
  }

  private void set(int i, Object value, String what) throws SQLException {
    if (i < 0 || bindOf[i] < 0) throw new SQLException("ORA-06550: " + name + ": OUT argument " + what + " is not a bind variable");
    values[i] = value;
    binds[bindOf[i]] = value;
  }
}
