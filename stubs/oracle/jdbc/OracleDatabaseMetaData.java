package oracle.jdbc;
public interface OracleDatabaseMetaData extends java.sql.DatabaseMetaData {}
