package oracle.sql; public class ArrayDescriptor {}
