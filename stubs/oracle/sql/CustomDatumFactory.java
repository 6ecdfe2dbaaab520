// Stand-in for the vendor JDBC driver's oracle.sql.CustomDatumFactory: builds a CustomDatum from a fetched
// datum (see OracleResultSet.getCustomDatum).
package oracle.sql;

import java.sql.SQLException;

public interface CustomDatumFactory {
  CustomDatum create(Datum datum, int sqlType) throws SQLException;
}
