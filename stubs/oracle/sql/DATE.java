package oracle.sql; public class DATE {}
