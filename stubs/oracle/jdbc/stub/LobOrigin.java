// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): the row and column a CLOB or
// BLOB was selected from. As through the vendor's locators, what is written into such a LOB reaches that row:
// each change updates the column on the connection it was read on, in its transaction. The row is found by the
// table's primary key, else by the other columns of the table that the query selected. A locator handed out by
// getLocator() carries the origin to the LOB that setLocator() gives it to.
package oracle.jdbc.stub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

public final class LobOrigin {
  private static final Set<Integer> LOBS = Set.of(Types.CLOB, Types.NCLOB, Types.BLOB, Types.LONGVARBINARY, Types.ARRAY);
  private static final Map<byte[], LobOrigin> LOCATORS = Collections.synchronizedMap(new WeakHashMap<>());

  private final Connection h2;
  private final String schema, table, column;
  /** The other columns of the table that the query selected, and their values in the LOB's row. */
  private final List<String> names = new ArrayList<>();
  private final List<Object> values = new ArrayList<>();

  private LobOrigin(Connection h2, String schema, String table, String column) {
    this.h2 = h2;
    this.schema = schema;
    this.table = table;
    this.column = column;
  }

  /** The origin of the value in the given column of the result set's current row, or null if it has none. */
  static LobOrigin of(ResultSet rs, int column, Connection h2) throws SQLException {
    ResultSetMetaData md = rs.getMetaData();
    String schema = md.getSchemaName(column), table = md.getTableName(column);
    if (table == null || table.isEmpty()) return null;
    LobOrigin o = new LobOrigin(h2, schema, table, md.getColumnName(column));
    for (int i = 1; i <= md.getColumnCount(); i++) {
      if (i == column || !table.equals(md.getTableName(i)) || !Objects.equals(schema, md.getSchemaName(i)) || LOBS.contains(md.getColumnType(i))) continue;
      o.names.add(md.getColumnName(i));
      o.values.add(rs.getObject(i));
    }
    return o.names.isEmpty() ? null : o;
  }

  private static String name(String identifier) { return "\"" + identifier.replace("\"", "\"\"") + "\""; }

  /** Writes the LOB's whole content (a String or byte[]) into its row. */
  public void write(Object content) throws SQLException {
    Set<String> primaryKey = new HashSet<>();
    try (ResultSet k = h2.getMetaData().getPrimaryKeys(null, schema, table)) {
      while (k.next()) primaryKey.add(k.getString("COLUMN_NAME"));
    }
    boolean byKey = !primaryKey.isEmpty() && names.containsAll(primaryKey);
    StringBuilder sql = new StringBuilder("UPDATE ").append(name(schema)).append('.').append(name(table))
        .append(" SET ").append(name(column)).append(" = ?");
    List<Object> binds = new ArrayList<>();
    for (int i = 0; i < names.size(); i++) {
      if (byKey && !primaryKey.contains(names.get(i))) continue;
      sql.append(binds.isEmpty() ? " WHERE " : " AND ").append(name(names.get(i))).append(" IS NOT DISTINCT FROM ?");
      binds.add(values.get(i));
    }
    try (PreparedStatement ps = h2.prepareStatement(sql.toString())) {
      ps.setObject(1, content);
      for (int i = 0; i < binds.size(); i++) ps.setObject(i + 2, binds.get(i));
      ps.executeUpdate();
    }
  }

  /** Registers a locator handed out by a LOB of this origin (null: none) and returns it. */
  public static byte[] locator(LobOrigin origin, byte[] locator) {
    if (origin != null) LOCATORS.put(locator, origin);
    return locator;
  }

  /** The origin of a locator that getLocator() handed out, or null. */
  public static LobOrigin of(byte[] locator) { return LOCATORS.get(locator); }
}
