package oracle.sql; public class BFILE {}
