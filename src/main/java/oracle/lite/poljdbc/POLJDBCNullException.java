package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * Thrown by the implementations when a column or parameter value is SQL NULL; the result set
 * turns it into the JDBC null value and wasNull.
 */
class POLJDBCNullException extends SQLException
{
  POLJDBCNullException()
  {
    super("Null Data");
  }

  POLJDBCNullException(String reason)
  {
    super(reason);
  }
}
