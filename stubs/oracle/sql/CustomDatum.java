package oracle.sql; public interface CustomDatum {}
