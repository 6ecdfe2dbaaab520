/*
 * Keeps a Jena prefix mapping in memory and mirrors changes made through setNsPrefix and
 * removeNsPrefix into a database table with one prefix column and one namespace column. The
 * constructor loads the table's rows into memory through ensureInitialized, so the read methods
 * answer from memory only. A write goes to the table first through setNamespacePrefix and then to
 * the superclass map. A database failure on a write is only logged, so memory can change even when
 * the table does not. createTable and dropTable treat "already exists" and "does not exist" as
 * success.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.shared.impl.PrefixMappingImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Module to support Prefix Mapping
 */
public class OraclePrefixMapping extends PrefixMappingImpl {

  static SimpleLog log = SimpleLog.getLog(OraclePrefixMapping.class);

  /**
   * Vendor error code for a name already in use; createTable treats it as the table already being
   * there.
   */
  private static final int ORA_NAME_IN_USE_BY_EXISTING_OBJECT = 955;
  /**
   * Vendor error code for a missing table or view; dropTable treats it as nothing left to drop.
   */
  private static final int TABLE_OR_VIEW_DOES_NOT_EXIST = 942;

  private Oracle oracle;
  private String tableName;

  OraclePrefixMapping(Oracle oracle, String tableName) {
    this.oracle = oracle;
    this.tableName = tableName;
    // If the table does not exist yet, the query fails inside ensureInitialized, the error is
    // logged, and the mapping starts empty.
    ensureInitialized();
  }

  /**
   * Used only during model creation
   */
  void createTable() {
    try {
      // The prefix column holds at most 50 characters and the namespace column 4000, so longer
      // values make the INSERT in setNamespacePrefix fail, which callers only log.
      oracle.executeUpdate("CREATE TABLE " + tableName
          + "( prefix VARCHAR2(50), namespace VARCHAR2(4000))");
    } catch (SQLException sqle) {
      if (sqle.getErrorCode() == ORA_NAME_IN_USE_BY_EXISTING_OBJECT) {
        log.debug("Namespace table already exists: " + tableName, sqle);
        // ignore if it exists
        return;
      }
      // Any other error is rethrown unchecked, which stops model creation.
      throw new RuntimeException("Could not create namespace table " + tableName, sqle);
    }
  }

  /**
   * Used only during model deletion
   */
  void dropTable() {
    try {
      oracle.executeUpdate("DROP TABLE " + tableName);
    } catch (SQLException sqle) {
      if (sqle.getErrorCode() == TABLE_OR_VIEW_DOES_NOT_EXIST) {
        // ignore if it does not exist
        return;
      }
      throw new RuntimeException("Could not drop namespace table " + tableName, sqle);
    }
  }

  void ensureInitialized() {
    log.debug("ensureInitialized: start");
    ResultSet rs = null;
    try {
      rs = oracle.executeQuery("SELECT * from " + tableName);
      while (rs.next()) {
        String key = rs.getString(1);
        // A stored null prefix is loaded as the empty string, the prefix Jena uses for the default
        // namespace.
        if (key == null) {
          key = "";
        }
        String value = rs.getString(2);
        // in-memory only, the mapping is already in the database
        set(key, value);
        if (log.isDebugEnabled()) {
          log.debug("ensureInitialized: set prefix=" + key + " => " + value);
        }
      }
    }
    catch (SQLException connectPe) {
      log.debug("Could not initialize namespace prefixes from database table (probably does not exist)",
          tableName);
    }
    finally {
      if (rs != null) {
        try {
          // Per JDBC, closing the statement also closes the result set it produced.
          rs.getStatement().close();
        } catch (SQLException closeEx) {
          log.debug("Could not close statement for table " + tableName, closeEx);
        }
      }
    }
    log.debug("ensureInitialized: done");
  }

  /**
   * Direct access to super.getNsPrefixMap.
   */
  @Override
  public Map getNsPrefixMap() {
    return super.getNsPrefixMap();
  }

  @Override
  public String getNsPrefixURI(String prefix) {
    return super.getNsPrefixURI(prefix);
  }

  @Override
  public String getNsURIPrefix(String uri) {
    return super.getNsURIPrefix(uri);
  }

  @Override
  public com.hp.hpl.jena.shared.PrefixMapping removeNsPrefix(String prefix) {
    try {
      // A null namespace makes setNamespacePrefix delete the row and insert nothing.
      setNamespacePrefix(prefix, null);
    } catch (SQLException sqle) {
      log.warn("Could not remove namespace prefix " + prefix, sqle);
    }
    // The in-memory entry is removed even when the database delete failed.
    super.removeNsPrefix(prefix);
    return this;
  }

  private synchronized void setNamespacePrefix(String prefix, String namespace)
      throws SQLException {
    // Each statement runs as an autonomous transaction with its own commit, so the change persists
    // apart from any transaction open on the caller's session. nvl maps a null column and a null
    // bind value to the same placeholder, so a null prefix still matches its row, which plain
    // equality would not.
    oracle.executeSQL("declare pragma autonomous_transaction; begin DELETE from "
            + tableName
            + " where nvl(prefix,' 1: ')=nvl(?, ' 1: '); commit; end;",
        prefix);
    // Delete then insert leaves at most one row per prefix; synchronized keeps two callers on this
    // object from interleaving those steps.
    if (namespace != null) {
      // Add to database
      oracle.executeSQL("declare pragma autonomous_transaction; begin INSERT INTO "
          + tableName + " VALUES(?,?); commit; end; ", prefix, namespace);
    }
  }

  @Override
  public com.hp.hpl.jena.shared.PrefixMapping setNsPrefix(String prefix, String namespace) {
    try {
      setNamespacePrefix(prefix, namespace);
    } catch (SQLException sqle) {
      log.warn("Could not set namespace prefix " + prefix, sqle);
    }
    // Memory is updated whether or not the database write succeeded.
    super.setNsPrefix(prefix, namespace);
    return this;
  }

}
