package oracle.sql; public class ARRAY {}
