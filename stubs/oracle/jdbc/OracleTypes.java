// Stand-in for the vendor JDBC driver's oracle.jdbc.OracleTypes: SQL type codes, the java.sql.Types values
// plus the driver's own (BFILE).
package oracle.jdbc;

public class OracleTypes {
  public static final int VARCHAR = java.sql.Types.VARCHAR;
  public static final int BLOB = java.sql.Types.BLOB;
  public static final int CLOB = java.sql.Types.CLOB;
  public static final int BFILE = -13;
}
