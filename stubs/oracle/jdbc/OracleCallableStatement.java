// Stand-in for the vendor JDBC driver's oracle.jdbc.OracleCallableStatement: OUT parameters as oracle.sql
// values.
package oracle.jdbc;

import java.sql.SQLException;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.DATE;

public interface OracleCallableStatement extends OraclePreparedStatement, java.sql.CallableStatement {
  DATE getDATE(int index) throws SQLException;

  CustomDatum getCustomDatum(int index, CustomDatumFactory factory) throws SQLException;

  /** registerOutParameter with the maximum length of the value, which the stand-in needs not. */
  void registerOutParameter(int index, int sqlType, int scale, int maxLength) throws SQLException;
}
