// Stand-in for the vendor JDBC driver's oracle.jdbc.driver.OracleConnection: the older package's name for
// oracle.jdbc.OracleConnection; the stand-in's objects implement both.
package oracle.jdbc.driver;

public interface OracleConnection extends oracle.jdbc.OracleConnection {}
