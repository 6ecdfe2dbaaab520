package oracle.jdbc;
public interface OraclePreparedStatement extends OracleStatement, java.sql.PreparedStatement {}
