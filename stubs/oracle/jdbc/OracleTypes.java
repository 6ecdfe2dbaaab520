package oracle.jdbc;
public class OracleTypes {}
