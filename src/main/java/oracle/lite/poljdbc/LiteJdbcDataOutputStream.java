package oracle.lite.poljdbc;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * The thin protocol's writer: numbers in network byte order, as DataOutputStream writes them.
 */
class LiteJdbcDataOutputStream extends DataOutputStream
{
  LiteJdbcDataOutputStream(OutputStream out)
  {
    super(out);
  }
}
