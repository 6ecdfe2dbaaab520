package oracle.jdbc.driver;
public interface OraclePreparedStatement extends OracleStatement, oracle.jdbc.OraclePreparedStatement {}
