package oracle.sql; public interface CustomDatumFactory {}
