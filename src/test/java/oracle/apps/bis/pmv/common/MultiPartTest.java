/*
 * Drives the upload endpoint over HTTP with hand-built multipart bodies, sending a session cookie
 * to a server from BisExample. It checks that a plain upload lands as a file in the csv directory,
 * that an fnd=Y upload goes into FND_LOBS and is linked from BIS_SCHEDULE_PREFERENCES, that an
 * .exe name is refused, and that a replacing upload gives the earlier LOB an expiration date.
 */
package oracle.apps.bis.pmv.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import oracle.apps.fnd.common.WebAppsContext;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

public class MultiPartTest
{
  /**
   * Posts with the fixed boundary "XyZ" and returns the status code without reading the response
   * body.
   */
  private static int post(int port, String query, String cookie, String body) throws Exception
  {
    HttpURLConnection post = (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/bis/upload?" + query).openConnection();
    post.setDoOutput(true);
    post.setRequestProperty("Cookie", cookie);
    post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
    post.getOutputStream().write(body.getBytes("UTF-8"));
    return post.getResponseCode();
  }

  @Test
  public void storesUploadInDirectoryAndInFndLobs() throws Exception
  {
    Connection conn = BisDatabase.open("bis_upload");
    File dir = Files.createTempDirectory("bis-upload").toFile();
    File csvDir = new File(dir, "csv");
    Server server = bis.BisExample.uploadSite(conn, dir);
    WebAppsContext web = new WebAppsContext(bis.BisExample.siteDbc(dir));
    web.createSession("SYSADMIN");
    String cookie = web.getSessionCookieName() + "=" + web.getSessionCookieValue();
    try
    {
      int port = server.getConnectors()[0].getLocalPort();
      // Parts are delimited by "--XyZ" lines with CRLF endings; the filename carries a Windows
      // path, of which only "sales.csv" is kept.
      String body = "--XyZ\r\nContent-Disposition: form-data; name=\"pScheduleId\"\r\n\r\n7\r\n"
        + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\data\\sales.csv\"\r\n"
        + "Content-Type: text/csv\r\n\r\nREGION,AMOUNT\r\nNorth,10\r\n--XyZ--\r\n";
      assertEquals(200, post(port, "dbc=bis", cookie, body));
      assertEquals(200, post(port, "dbc=bis&fnd=Y", cookie, body));
      // The same body with an .exe name gets status 500, and the directory check below shows no
      // file was written.
      assertEquals(500, post(port, "dbc=bis", cookie, body.replace("sales.csv", "sales.exe")));
      ResultSet rs = conn.createStatement().executeQuery("SELECT FILE_ID FROM BIS_SCHEDULE_PREFERENCES");
      rs.next();
      String first = rs.getString(1);
      // Adds a pFileId part holding the first upload's id before the file part, and changes the
      // data to "South,20".
      String newer = body.replace("name=\"file\"", "name=\"pFileId\"\r\n\r\n" + first + "\r\n--XyZ\r\n"
                                  + "Content-Disposition: form-data; name=\"file\"").replace("North,10", "South,20");
      assertEquals(200, post(port, "dbc=bis&fnd=Y", cookie, newer.replace("sales.csv", "sales2.csv")));
      // Ordered by id, the first LOB now has an expiration date and the replacing sales2.csv has
      // none.
      rs = conn.createStatement().executeQuery("SELECT FILE_ID, FILE_NAME, EXPIRATION_DATE FROM FND_LOBS ORDER BY FILE_ID");
      assertEquals(true, rs.next());
      assertEquals(first, rs.getString(1));
      assertNotNull(rs.getTimestamp(3));
      assertEquals(true, rs.next());
      assertEquals("sales2.csv", rs.getString(2));
      assertNull(rs.getTimestamp(3));
    }
    finally
    {
      server.stop();
    }
    assertArrayEquals(new String[] { "sales.csv" }, csvDir.list());
    // Line endings are normalised before comparing, since the stored file may use CRLF or the
    // platform separator.
    assertEquals("REGION,AMOUNT\nNorth,10\n", new String(Files.readAllBytes(new File(csvDir, "sales.csv").toPath()), "UTF-8").replace("\r\n", "\n").replace(System.lineSeparator(), "\n"));
    // The schedule now points at the newer LOB, which holds the replacement data.
    ResultSet rs = conn.createStatement().executeQuery("SELECT L.FILE_NAME, L.FILE_DATA FROM FND_LOBS L,"
                                                       + " BIS_SCHEDULE_PREFERENCES S WHERE L.FILE_ID = S.FILE_ID");
    rs.next();
    assertEquals("sales2.csv", rs.getString(1));
    assertEquals("REGION,AMOUNT\nSouth,20\n", new String(rs.getBytes(2), "UTF-8"));
    BisDatabase.close(conn);
  }
}
