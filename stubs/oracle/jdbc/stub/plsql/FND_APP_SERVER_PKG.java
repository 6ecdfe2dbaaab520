// Stand-in for the database's FND_APP_SERVER_PKG package (see oracle.jdbc.stub.Plsql): registers application
// servers in FND_NODES and keeps the server authentication mode.
package oracle.jdbc.stub.plsql;

import java.security.SecureRandom;
import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_APP_SERVER_PKG {
  private FND_APP_SERVER_PKG() {}

  private static final SecureRandom RANDOM = new SecureRandom();

  /** A new server id: 64 random hexadecimal characters. */
  public static Object CREATE_SERVER_ID(Call c) {
    StringBuilder b = new StringBuilder(64);
    for (int i = 0; i < 64; i++) b.append(Character.toUpperCase(Character.forDigit(RANDOM.nextInt(16), 16)));
    return b.toString();
  }

  /** (server_id, address, node/host name, description, node_name, platform) */
  public static Object INSERT_SERVER(Call c) throws SQLException {
    String node = c.as(c.arg(5), String.class);
    if (node == null) node = c.as(c.arg(3), String.class);
    FndDb.update(c.connection(), "INSERT INTO FND_NODES (NODE_ID, NODE_NAME, SERVER_ID, SERVER_ADDRESS, DESCRIPTION,"
        + " WEBHOST, PLATFORM_CODE) VALUES (FND_NODES_S.NEXTVAL, ?, ?, ?, ?, ?, ?)", node == null ? null : node.toUpperCase(),
        c.as(c.arg(1), String.class), c.as(c.arg(2), String.class), c.as(c.arg(4), String.class),
        c.as(c.arg(3), String.class), c.as(c.arg(6), String.class));
    return null;
  }

  /** (server_id, address, description, node_name, platform); null values keep the old ones. */
  public static Object UPDATE_SERVER(Call c) throws SQLException {
    String node = c.as(c.arg(4), String.class);
    FndDb.update(c.connection(), "UPDATE FND_NODES SET SERVER_ID = NVL(?, SERVER_ID), DESCRIPTION = NVL(?, DESCRIPTION),"
        + " NODE_NAME = NVL(?, NODE_NAME), PLATFORM_CODE = NVL(?, PLATFORM_CODE) WHERE SERVER_ADDRESS = ?",
        c.as(c.arg(1), String.class), c.as(c.arg(3), String.class), node == null ? null : node.toUpperCase(),
        c.as(c.arg(5), String.class), c.as(c.arg(2), String.class));
    return null;
  }

  /** (address) */
  public static Object DELETE_SERVER(Call c) throws SQLException {
    FndDb.update(c.connection(), "DELETE FROM FND_NODES WHERE SERVER_ADDRESS = ?", c.as(c.arg(1), String.class));
    return null;
  }

  /** (mode ON|OFF|SECURE, platform): the mode is the server id of the FND_NODES row whose address is '*'. */
  public static Object AUTHENTICATE(Call c) throws SQLException {
    FndDb.update(c.connection(), "DELETE FROM FND_NODES WHERE SERVER_ADDRESS = '*'");
    FndDb.update(c.connection(), "INSERT INTO FND_NODES (NODE_ID, NODE_NAME, SERVER_ID, SERVER_ADDRESS, PLATFORM_CODE)"
        + " VALUES (FND_NODES_S.NEXTVAL, 'AUTHENTICATION', ?, '*', ?)", c.as(c.arg(1), String.class),
        c.as(c.arg(2), String.class));
    return null;
  }

  /** (node_name, server_id, ip address, description) registers a desktop node. */
  public static Object INSERT_DESKTOP_SERVER(Call c) throws SQLException {
    FndDb.update(c.connection(), "INSERT INTO FND_NODES (NODE_ID, NODE_NAME, SERVER_ID, SERVER_ADDRESS, DESCRIPTION,"
        + " SERVER_TYPE) VALUES (FND_NODES_S.NEXTVAL, ?, ?, ?, ?, 'DESKTOP')", c.as(c.arg(1), String.class),
        c.as(c.arg(2), String.class), c.as(c.arg(3), String.class), c.as(c.arg(4), String.class));
    return null;
  }

  /** (node_name, server_id, ip address, description); null values keep the old ones. */
  public static Object UPDATE_DESKTOP_SERVER(Call c) throws SQLException {
    FndDb.update(c.connection(), "UPDATE FND_NODES SET SERVER_ID = NVL(?, SERVER_ID), SERVER_ADDRESS = NVL(?, SERVER_ADDRESS),"
        + " DESCRIPTION = NVL(?, DESCRIPTION) WHERE NODE_NAME = ? AND SERVER_TYPE = 'DESKTOP'",
        c.as(c.arg(2), String.class), c.as(c.arg(3), String.class), c.as(c.arg(4), String.class),
        c.as(c.arg(1), String.class));
    return null;
  }

  /** (node_name) */
  public static Object DELETE_DESKTOP_SERVER(Call c) throws SQLException {
    FndDb.update(c.connection(), "DELETE FROM FND_NODES WHERE NODE_NAME = ? AND SERVER_TYPE = 'DESKTOP'",
        c.as(c.arg(1), String.class));
    return null;
  }

  /** The blocks handed over: a new server id into bind 1. */
  public static Object block(Call c) throws SQLException {
    if (c.text().toLowerCase().contains("fnd_app_server_pkg.create_server_id")) {
      c.out(1, CREATE_SERVER_ID(c));
      return null;
    }
    throw new SQLException("ORA-06550: the FND_APP_SERVER_PKG stand-in cannot run this block: " + c.text(), "65000", 6550);
  }
}
