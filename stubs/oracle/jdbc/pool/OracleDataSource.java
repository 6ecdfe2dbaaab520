package oracle.jdbc.pool;
public class OracleDataSource {}
