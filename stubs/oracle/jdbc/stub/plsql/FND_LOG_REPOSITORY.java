// Stand-in for the database's FND_LOG_REPOSITORY package (see oracle.jdbc.stub.Plsql): writes log entries
// into FND_LOG_MESSAGES.
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_LOG_REPOSITORY {
  private FND_LOG_REPOSITORY() {}

  /** (module, level, message, session_id, user_id, encoded, thread_id, node, jvm_id) */
  public static Object INSERT_PVT(Call c) throws SQLException {
    FndDb.update(c.connection(), "INSERT INTO FND_LOG_MESSAGES (LOG_SEQUENCE, MODULE, LOG_LEVEL, MESSAGE_TEXT,"
        + " SESSION_ID, USER_ID, TIMESTAMP, ENCODED, THREAD_ID, NODE, JVM_ID)"
        + " VALUES (FND_LOG_MESSAGES_S.NEXTVAL, ?, ?, ?, ?, ?, SYSDATE, ?, ?, ?, ?)",
        c.as(c.arg(1), String.class), c.as(c.arg(2), Integer.class), c.as(c.arg(3), String.class),
        c.as(c.arg(4), Integer.class), c.as(c.arg(5), Integer.class), c.as(c.arg(6), String.class),
        c.as(c.arg(7), String.class), c.as(c.arg(8), String.class), c.as(c.arg(9), String.class));
    return null;
  }
}
