package oracle.jdbc;
public interface OracleStatement extends java.sql.Statement {}
