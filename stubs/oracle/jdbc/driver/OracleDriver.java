// Stand-in for the vendor JDBC driver's oracle.jdbc.driver.OracleDriver: the older package's name for
// oracle.jdbc.OracleDriver (see there); loading this class registers the driver too.
package oracle.jdbc.driver;

public class OracleDriver extends oracle.jdbc.OracleDriver {}
