// Stand-in for the vendor JDBC driver's oracle.jdbc.driver.OracleConnection: the older package's name for
// oracle.jdbc.OracleConnection; the stand-in's objects implement both. It also carries the connection's client
// data: values an application keeps on the connection under its own keys.
package oracle.jdbc.driver;

public interface OracleConnection extends oracle.jdbc.OracleConnection {
  /** Keeps the value under the key (a null value removes it); returns the value the key had. */
  Object setClientData(Object key, Object value);

  Object getClientData(Object key);
}
