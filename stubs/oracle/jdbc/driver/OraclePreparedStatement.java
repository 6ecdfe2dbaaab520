// Stand-in for the vendor JDBC driver's oracle.jdbc.driver.OraclePreparedStatement: the older package's name for
// oracle.jdbc.OraclePreparedStatement; the stand-in's objects implement both.
package oracle.jdbc.driver;

public interface OraclePreparedStatement extends OracleStatement, oracle.jdbc.OraclePreparedStatement {}
