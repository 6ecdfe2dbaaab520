package oracle.jdbc;
public class OracleDriver {}
