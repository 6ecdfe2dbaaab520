package oracle.sql; public class Datum {}
