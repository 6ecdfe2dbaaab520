package oracle.sql; public class CLOB {}
