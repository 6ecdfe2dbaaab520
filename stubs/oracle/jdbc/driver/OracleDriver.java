package oracle.jdbc.driver;
public class OracleDriver extends oracle.jdbc.OracleDriver {}
