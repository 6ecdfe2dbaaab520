package oracle.jdbc;
public interface OracleResultSet extends java.sql.ResultSet {}
