package oracle.sql; public class BLOB {}
