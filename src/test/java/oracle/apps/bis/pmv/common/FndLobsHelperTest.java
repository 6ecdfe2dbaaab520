/*
 * Checks that a byte array is written into FILE_DATA of an existing FND_LOBS row, and that a write
 * to a missing row fails.
 */
package oracle.apps.bis.pmv.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class FndLobsHelperTest
{
  @Test
  public void savesBytesInChunks() throws Exception
  {
    Connection conn = BisDatabase.open("bis_lobs");
    BisDatabase.insert(conn, "INSERT INTO FND_LOBS (FILE_ID, FILE_NAME) VALUES (?, ?)",
                       new Object[] { new Integer(77), "graph.png" });
    // 70000 bytes, more than 65536, in a repeating pattern, so the comparison covers data past the
    // first 64 KiB.
    byte[] image = new byte[70000];
    for (int i = 0; i < image.length; i++)
      image[i] = (byte)(i * 7);

    FndLobsHelper.SaveBytesToDB(image, conn, "77");

    ResultSet rs = conn.createStatement().executeQuery("SELECT FILE_DATA FROM FND_LOBS WHERE FILE_ID = 77");
    rs.next();
    assertArrayEquals(image, rs.getBytes(1));
    BisDatabase.close(conn);
  }

  @Test
  public void reportsAWriteThatFails() throws Exception
  {
    Connection conn = BisDatabase.open("bis_lobs_missing");
    try
    {
      // No row 78 exists, so the save must fail with an unchecked exception wrapping the
      // SQLException.
      FndLobsHelper.SaveBytesToDB(new byte[100], conn, "78");
      fail("FND_LOBS has no file 78, yet the bytes were taken as saved");
    }
    catch (RuntimeException e)
    {
      assertTrue(e.getCause() instanceof SQLException);
    }
    finally
    {
      BisDatabase.close(conn);
    }
  }
}
