// Stand-in for the vendor JDBC driver's oracle.jdbc.driver.OracleResultSet: the older package's name for
// oracle.jdbc.OracleResultSet; the stand-in's objects implement both.
package oracle.jdbc.driver;

public interface OracleResultSet extends oracle.jdbc.OracleResultSet {}
