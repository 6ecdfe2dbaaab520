// Stand-in for the vendor JDBC driver's oracle.jdbc.driver.OracleCallableStatement: the older package's name for
// oracle.jdbc.OracleCallableStatement; the stand-in's objects implement both.
package oracle.jdbc.driver;

public interface OracleCallableStatement extends OraclePreparedStatement, oracle.jdbc.OracleCallableStatement {}
