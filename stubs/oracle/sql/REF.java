package oracle.sql; public class REF {}
