package oracle.sql; public class StructDescriptor {}
