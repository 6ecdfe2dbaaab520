// Stand-in for the vendor JDBC driver's oracle.sql.CustomDatum: a Java object that turns itself into a datum
// for binding.
package oracle.sql;

import java.sql.SQLException;

public interface CustomDatum {
  Datum toDatum(oracle.jdbc.driver.OracleConnection connection) throws SQLException;
}
