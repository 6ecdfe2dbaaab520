package oracle.jdbc.driver;
public interface OracleConnection extends oracle.jdbc.OracleConnection {}
