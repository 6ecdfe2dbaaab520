package oracle.lite.poljdbc;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * The thin protocol's reader: numbers in network byte order, as DataInputStream reads them.
 */
class LiteJdbcDataInputStream extends DataInputStream
{
  LiteJdbcDataInputStream(InputStream in)
  {
    super(in);
  }
}
