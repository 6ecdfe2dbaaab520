// Stand-in for the database's FND_MESSAGE package (see oracle.jdbc.stub.Plsql): the message of a database session
// (one per connection), set by name with its tokens, read back encoded or as its text from FND_NEW_MESSAGES in the
// session's language with the tokens put in.
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import oracle.jdbc.stub.Call;

public final class FND_MESSAGE {
  private FND_MESSAGE() {}

  /** Per connection: application short name, message name, then token name and value pairs. */
  private static final Map<Connection, List<String>> MESSAGE = new WeakHashMap<>();

  /** Sets the session's message, with token name and value pairs; for the other routines of the stand-in. */
  static void set(Connection c, String app, String name, String... tokens) {
    List<String> m = new ArrayList<>();
    m.add(app);
    m.add(name);
    for (String t : tokens) m.add(t);
    synchronized (MESSAGE) { MESSAGE.put(c, m); }
  }

  private static List<String> take(Connection c) {
    synchronized (MESSAGE) { return MESSAGE.remove(c); }
  }

  /** (application, name) */
  public static Object SET_NAME(Call c) throws SQLException {
    set(c.connection(), c.as(c.arg(1), String.class), c.as(c.arg(2), String.class));
    return null;
  }

  /** (token, value) */
  public static Object SET_TOKEN(Call c) throws SQLException {
    synchronized (MESSAGE) {
      List<String> m = MESSAGE.get(c.connection());
      if (m != null) {
        m.add(c.as(c.arg(1), String.class));
        m.add(c.as(c.arg(2), String.class));
      }
    }
    return null;
  }

  public static Object CLEAR(Call c) {
    take(c.connection());
    return null;
  }

  /** The message encoded (application, name, then N, token, value; each ended by NUL) and cleared, or null. */
  public static Object GET_ENCODED(Call c) {
    List<String> m = take(c.connection());
    if (m == null) return null;
    StringBuilder b = new StringBuilder().append(m.get(0)).append('\0').append(m.get(1)).append('\0');
    for (int i = 2; i + 1 < m.size(); i += 2)
      b.append("N\0").append(m.get(i)).append('\0').append(m.get(i + 1)).append('\0');
    return b.toString();
  }

  /** The message's text in the session's language with its tokens (&TOKEN) put in, and cleared; or null. */
  public static Object GET(Call c) throws SQLException {
    List<String> m = take(c.connection());
    if (m == null) return null;
    String text = FndDb.value(c.connection(), "SELECT M.MESSAGE_TEXT FROM FND_NEW_MESSAGES M, FND_APPLICATION A,"
        + " FND_LANGUAGES L WHERE M.APPLICATION_ID = A.APPLICATION_ID AND A.APPLICATION_SHORT_NAME = ?"
        + " AND M.MESSAGE_NAME = ? AND M.LANGUAGE_CODE = L.LANGUAGE_CODE AND L.NLS_LANGUAGE = ?",
        m.get(0), m.get(1), FND_GLOBAL.NLS_LANGUAGE(c));
    if (text == null) return m.get(1);
    for (int i = 2; i + 1 < m.size(); i += 2)
      text = text.replace("&" + m.get(i), m.get(i + 1) == null ? "" : m.get(i + 1));
    return text;
  }
}
