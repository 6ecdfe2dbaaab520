/*
 * Maps driver error numbers to fixed message texts and builds exceptions and warnings from them.
 * Every throw helper goes through text, so a message is the number's text, with ": " and the
 * detail appended when one is given.
 */
package oracle.lite.poljdbc;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * The driver's own messages, by number. Each throw builds the exception from the number's
 * message, a given detail appended, with the number as vendor code.
 */
class POLJDBCErrMsg
{
  /**
   * The position in this array is the number callers pass, so an entry's index must not move once
   * code uses it.
   */
  private static final String[] messages =
  {
    /*  0 */ "Unknown error",
    /*  1 */ "Invalid argument",
    /*  2 */ "Invalid type",
    /*  3 */ "General error",
    /*  4 */ "I/O error",
    /*  5 */ "Data conversion error",
    /*  6 */ "Invalid column index",
    /*  7 */ "Invalid parameter index",
    /*  8 */ "LOB write failed",
    /*  9 */ "No current row",
    /* 10 */ "Unimplemented method",
    /* 11 */ "Invalid URL",
    /* 12 */ "Native library not found",
    /* 13 */ "Result set is closed",
    /* 14 */ "Invalid column name",
    /* 15 */ "Option not supported; a default was used",
    /* 16 */ "Parameter not set",
    /* 17 */ "Connection is closed",
    /* 18 */ "Statement is closed",
    /* 19 */ "Cursor name not available on a closed statement"
  };

  static String getMessage(int num)
  {
    // Any number outside the table falls back to entry 0, so 25 yields "Unknown error" rather than
    // an index exception.
    return (num >= 0 && num < messages.length) ? messages[num] : messages[0];
  }

  private static String text(int num, String detail)
  {
    String msg = getMessage(num);
    // Number 16 with detail "3" gives "Parameter not set: 3".
    return detail == null ? msg : msg + ": " + detail;
  }

  static void throwSQLException(int num) throws SQLException
  {
    // The SQLState is null and the error number becomes the vendor code, so callers can tell
    // errors apart with getErrorCode.
    throw new SQLException(text(num, null), null, num);
  }

  static void throwSQLException(int num, String detail) throws SQLException
  {
    throw new SQLException(text(num, detail), null, num);
  }

  static void throwIOException(int num) throws IOException
  {
    // An IOException has no code, so the number survives only in the text.
    throw new IOException(text(num, null));
  }

  static void throwIOException(int num, String detail) throws IOException
  {
    throw new IOException(text(num, detail));
  }

  static SQLWarning newSQLWarning(int num)
  {
    return new SQLWarning(getMessage(num), null, num);
  }
}
