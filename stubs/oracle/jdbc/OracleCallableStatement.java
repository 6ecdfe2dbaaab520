package oracle.jdbc;
public interface OracleCallableStatement extends OraclePreparedStatement, java.sql.CallableStatement {}
