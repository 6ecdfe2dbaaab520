// Stand-in for the vendor JDBC driver's oracle.jdbc.driver.OracleStatement: the older package's name for
// oracle.jdbc.OracleStatement; the stand-in's objects implement both.
package oracle.jdbc.driver;

public interface OracleStatement extends oracle.jdbc.OracleStatement {}
