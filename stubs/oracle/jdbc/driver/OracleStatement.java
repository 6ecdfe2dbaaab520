package oracle.jdbc.driver;
public interface OracleStatement extends oracle.jdbc.OracleStatement {}
