/*
 * Exercises the CSV readers and the table loader against one temporary file and an in-memory
 * database that setUp creates and tearDown removes around each test. The sample has a header, a
 * quoted value holding a comma, a blank line and an empty middle value. assertRows pins how these
 * come out, for both the file reader and the FND_LOBS reader. The loader tests check inserting
 * into a real table and how an empty last value is stored.
 */
package oracle.apps.bis.pmv.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CSVFileTest
{
  /**
   * Three header columns and two data rows; the blank line must be skipped, giving two rows, not
   * three.
   */
  private static final String CSV = "NAME,AMOUNT,NOTE\n"
    + "north,10,\"a, b\"\n"
    + "\n"
    + "south,,plain\n";

  private Connection conn;
  private File file;

  /**
   * Each test gets a fresh file holding CSV; tests needing other content overwrite it.
   */
  @Before
  public void setUp() throws Exception
  {
    conn = BisDatabase.open("bis_csv");
    file = File.createTempFile("bis", ".csv");
    FileWriter out = new FileWriter(file);
    out.write(CSV);
    out.close();
  }

  @After
  public void tearDown() throws Exception
  {
    BisDatabase.close(conn);
    file.delete();
  }

  private static void assertRows(Vector rows)
  {
    // The quotes around a value stay in the row while the comma inside them does not split it; an
    // empty field becomes the empty string.
    assertEquals(2, rows.size());
    Hashtable first = (Hashtable)rows.get(0);
    assertEquals("north", first.get("NAME"));
    assertEquals("\"a, b\"", first.get("NOTE"));
    Hashtable second = (Hashtable)rows.get(1);
    assertEquals("", second.get("AMOUNT"));
    assertEquals("plain", second.get("NOTE"));
  }

  @Test
  public void readsFileIntoRows() throws Exception
  {
    CSVFileVector csv = new CSVFileVector(file.getPath());
    csv.parseFile();
    assertEquals(3, csv.getNumColumns());
    assertRows(csv.getRows());
  }

  @Test
  public void readsFileStoredInFndLobs() throws Exception
  {
    // The same bytes are stored under id 4711, which the reader is given as the string "4711".
    BisDatabase.insert(conn, "INSERT INTO FND_LOBS (FILE_ID, FILE_NAME, FILE_DATA) VALUES (?, ?, ?)",
                       new Object[] { new Integer(4711), "upload.csv", CSV.getBytes("UTF-8") });

    CSVFileFndVector csv = new CSVFileFndVector("4711", conn);
    csv.parseFile();
    assertRows(csv.getRows());
  }

  @Test
  public void loadsFileIntoTableInBatches() throws Exception
  {
    Statement st = conn.createStatement();
    st.execute("CREATE TABLE CSV_LOAD (NAME VARCHAR2(30), AMOUNT VARCHAR2(30), NOTE VARCHAR2(30))");
    st.execute("INSERT INTO CSV_LOAD VALUES ('old', '1', 'gone')");
    StringBuffer csv = new StringBuffer("NAME,AMOUNT,NOTE\n");
    // Writes 65 data rows r0 to r64 with amounts 0 to 64.
    for (int i = 0; i < 65; i++)
      csv.append("r").append(i).append(',').append(i).append(",x\n");
    FileWriter out = new FileWriter(file);
    out.write(csv.toString());
    out.close();

    // The second argument is the target table with its column list.
    new CSVFileToDB(file.getPath(), "CSV_LOAD (NAME, AMOUNT, NOTE)").parseFile();

    // AMOUNT + 0 makes the strings compare as numbers, so the maximum is 64 rather than the
    // string-wise "9".
    ResultSet rs = st.executeQuery("SELECT COUNT(*), MAX(AMOUNT + 0) FROM CSV_LOAD WHERE NAME <> 'old'");
    rs.next();
    assertEquals(65, rs.getInt(1));
    assertEquals(64, rs.getInt(2));
    // The total is also 65 although "old" was excluded above, so the loader emptied the table
    // before loading.
    rs = st.executeQuery("SELECT COUNT(*) FROM CSV_LOAD");
    rs.next();
    assertEquals(65, rs.getInt(1));
    st.execute("DROP TABLE CSV_LOAD");
    st.close();
  }

  @Test
  public void takesAMissingLastValueAsEmpty() throws Exception
  {
    Statement st = conn.createStatement();
    st.execute("CREATE TABLE CSV_SHORT (NAME VARCHAR2(30), AMOUNT VARCHAR2(30), NOTE VARCHAR2(30))");
    FileWriter out = new FileWriter(file);
    // The last line ends in a comma, so NOTE is missing at line end.
    out.write("NAME,AMOUNT,NOTE\nnorth,10,late\nsouth,20,\n");
    out.close();

    CSVFileVector rows = new CSVFileVector(file.getPath());
    rows.parseFile();
    assertEquals("", ((Hashtable)rows.getRows().get(1)).get("NOTE"));

    new CSVFileToDB(file.getPath(), "CSV_SHORT (NAME, AMOUNT, NOTE)").parseFile();
    ResultSet rs = st.executeQuery("SELECT NOTE FROM CSV_SHORT WHERE NAME = 'south'");
    rs.next();
    // The row reader gives "" for that NOTE, but the loader stores SQL NULL.
    assertEquals(null, rs.getString(1));
    st.execute("DROP TABLE CSV_SHORT");
    st.close();
  }
}
