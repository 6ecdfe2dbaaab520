package oracle.jdbc.driver;
public interface OracleResultSet extends oracle.jdbc.OracleResultSet {}
