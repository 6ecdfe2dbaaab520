// Stand-in for the vendor JDBC driver's oracle.jdbc.OracleResultSet: columns as oracle.sql values.
package oracle.jdbc;

import java.sql.SQLException;
import oracle.sql.BLOB;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.DATE;

public interface OracleResultSet extends java.sql.ResultSet {
  DATE getDATE(int column) throws SQLException;

  BLOB getBLOB(String column) throws SQLException;

  CustomDatum getCustomDatum(int column, CustomDatumFactory factory) throws SQLException;
}
