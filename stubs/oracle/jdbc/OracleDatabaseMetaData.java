// Stand-in for the vendor JDBC driver's oracle.jdbc.OracleDatabaseMetaData: the driver's metadata type (H2's
// metadata, wrapped).
package oracle.jdbc;

public interface OracleDatabaseMetaData extends java.sql.DatabaseMetaData {}
