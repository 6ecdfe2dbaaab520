package oracle.sql; public class ROWID {}
