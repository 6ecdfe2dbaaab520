// Stand-in for the vendor JDBC driver's oracle.jdbc.driver.OracleTypes: the older package's name for
// oracle.jdbc.OracleTypes.
package oracle.jdbc.driver;

public class OracleTypes extends oracle.jdbc.OracleTypes {}
