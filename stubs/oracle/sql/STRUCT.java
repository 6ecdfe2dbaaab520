package oracle.sql; public class STRUCT {}
