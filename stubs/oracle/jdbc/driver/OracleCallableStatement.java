package oracle.jdbc.driver;
public interface OracleCallableStatement extends OraclePreparedStatement, oracle.jdbc.OracleCallableStatement {}
