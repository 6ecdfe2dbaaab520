package oracle.jbo.server.util;

/**
 * Helpers for database object names of the form [schema.]table, possibly quoted.
 */
public class JboDTUtils
{
  /**
   * The schema part of "schema.table", or null when there is none.
   */
  public static String getSchema(String name)
  {
    int dot = name.indexOf('.');
    return (dot < 0) ? null : name.substring(0, dot);
  }

  /**
   * The table part of "schema.table" (the whole name when there is no schema).
   */
  public static String getTable(String name)
  {
    int dot = name.indexOf('.');
    return (dot < 0) ? name : name.substring(dot + 1);
  }

  /**
   * A quoted name loses its quotes and keeps its case; others are upper-cased.
   */
  public static String stripQuotesAndUpper(String name)
  {
    if (name == null)
      return null;
    if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
      return name.substring(1, name.length() - 1);
    return name.toUpperCase();
  }

  /**
   * The table name in the case the database keeps it: quoted names as given, others upper case.
   */
  public static String getCorrectCaseTableName(String name)
  {
    return stripQuotesAndUpper(name);
  }
}
