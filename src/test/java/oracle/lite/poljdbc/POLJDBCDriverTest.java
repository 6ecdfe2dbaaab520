/*
 * Runs JUnit checks of POLJDBCDriver against a LiteThinServer that is started once for the whole
 * class and stopped after the last test. Each test opens its own connection through connect, which
 * puts the server's port and a short name such as T1 into a jdbc:polite4 URL. The tests then
 * assert what the driver visibly does: statements and transactions, error mapping, scrolling,
 * metadata, sequences, LOB streams, numeric precision, URL parsing, errors on closed objects and
 * the data source. The static server and port are shared state, so startServer has to run before
 * any test uses connect.
 */
package oracle.lite.poljdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;

import oracle.lite.stub.LiteThinServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class POLJDBCDriverTest
{
  /**
   * Shared by every test and set once in startServer; port is whatever start returned, not a fixed
   * number.
   */
  private static LiteThinServer server;
  private static int port;

  @BeforeClass
  public static void startServer() throws Exception
  {
    server = new LiteThinServer();
    // The value start returns is kept as the port that connect later puts into every URL.
    port = server.start(0);
    // Loading the class by name runs its static initializer, which is the usual way a JDBC driver
    // registers with DriverManager before getConnection can find it by URL.
    Class.forName("oracle.lite.poljdbc.POLJDBCDriver");
  }

  @AfterClass
  public static void stopServer() throws Exception
  {
    server.stop();
  }

  private static Connection connect(String dsn) throws SQLException
  {
    return DriverManager.getConnection("jdbc:polite4@127.0.0.1:" + port + ":" + dsn, "system", "manager");
  }

  @Test
  public void thinDriverRunsStatementsAndTransactions() throws Exception
  {
    // Inserts two rows and commits them, then checks that both a rollback to a savepoint and a
    // full rollback undo their deletes, so both rows are still there at the end.
    try (Connection c = connect("T1"))
    {
      Statement st = c.createStatement();
      st.executeUpdate("CREATE TABLE T (ID INTEGER, NAME VARCHAR(20), AMOUNT NUMBER(6,2))");
      // Turned off only after the table exists, so the inserts and deletes that follow wait for
      // commit or rollback.
      c.setAutoCommit(false);
      PreparedStatement ps = c.prepareStatement("INSERT INTO T VALUES (?, ?, ?)");
      ps.setInt(1, 1);
      ps.setString(2, "ONE");
      ps.setBigDecimal(3, new BigDecimal("1.50"));
      assertEquals(1, ps.executeUpdate());
      ps.setInt(1, 2);
      // Row 2 gets a SQL NULL name, which the query below reads back as null, with wasNull
      // returning true.
      ps.setNull(2, Types.VARCHAR);
      ps.setBigDecimal(3, new BigDecimal("2.25"));
      ps.executeUpdate();
      // After this commit, the rollbacks that follow can only undo the deletes, never the inserts.
      c.commit();

      // Deleting row 1 after the savepoint and rolling back to it brings row 1 back while the
      // transaction stays open; the delete of row 2 is then undone by the full rollback.
      Savepoint sp = c.setSavepoint("SP");
      st.executeUpdate("DELETE FROM T WHERE ID = 1");
      c.rollback(sp);
      st.executeUpdate("DELETE FROM T WHERE ID = 2");
      c.rollback();

      // ORDER BY ID fixes the order, so row 1 is read before row 2.
      ResultSet rs = st.executeQuery("SELECT ID, NAME, AMOUNT FROM T ORDER BY ID");
      assertEquals(3, rs.getMetaData().getColumnCount());
      assertTrue(rs.next());
      assertEquals(1, rs.getInt(1));
      assertEquals("ONE", rs.getString("NAME"));
      assertTrue(rs.next());
      assertNull(rs.getString(2));
      assertTrue(rs.wasNull());
      // BigDecimal.equals also compares scale, so the value must come back as 2.25 with the scale
      // 2 of NUMBER(6,2), not as 2.250.
      assertEquals(new BigDecimal("2.25"), rs.getBigDecimal(3));
      assertFalse(rs.next());

      // JDBC escape syntax for a function call: parameter 1 is the return value, registered as an
      // OUT INTEGER, and parameter 2 is the input, so ABS(-7) must give 7.
      CallableStatement call = c.prepareCall("{? = call ABS(?)}");
      call.registerOutParameter(1, Types.INTEGER);
      call.setInt(2, -7);
      call.execute();
      assertEquals(7, call.getInt(1));
    }
  }

  @Test
  public void serverErrorsBecomeSQLExceptions() throws Exception
  {
    // The query on an unknown table must raise SQLException; if control reaches fail, the driver
    // returned without an error.
    try (Connection c = connect("T2"))
    {
      c.createStatement().executeQuery("SELECT * FROM NO_SUCH_TABLE");
      fail("no error");
    }
    catch (SQLException e)
    {
      // The message also serves as the assertion text, so a failure shows what the server actually
      // said.
      assertTrue(e.getMessage(), e.getMessage().contains("NO_SUCH_TABLE"));
    }
  }

  @Test
  public void executeTellsUpdatesFromQueries() throws Exception
  {
    try (Connection c = connect("T15"))
    {
      Statement st = c.createStatement();
      st.executeUpdate("CREATE TABLE PEAR (ID INTEGER)");
      // execute returns false for an update, and getUpdateCount then reports the single inserted
      // row.
      assertFalse(st.execute("INSERT INTO PEAR VALUES (1)"));
      assertEquals(1, st.getUpdateCount());
      assertTrue(st.execute("SELECT ID FROM PEAR"));
      assertTrue(st.getResultSet().next());
      // After a query, getUpdateCount is -1, the JDBC value for a result that is a result set.
      assertEquals(-1, st.getUpdateCount());
    }
  }

  @Test
  public void scrollingGivesRowNumbers() throws Exception
  {
    try (Connection c = connect("T8"))
    {
      Statement st = c.createStatement();
      st.executeUpdate("CREATE TABLE FRUIT (ID INTEGER, NAME VARCHAR(20))");
      // Six rows named F1 to F6, so each row number, name and ID line up.
      for (int i = 1; i <= 6; i++)
        st.executeUpdate("INSERT INTO FRUIT VALUES (" + i + ", 'F" + i + "')");
      // A scroll-insensitive statement is needed for last, relative, absolute and previous.
      ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
          .executeQuery("SELECT NAME FROM FRUIT ORDER BY ID");
      assertTrue(rs.last());
      assertEquals(6, rs.getRow());
      assertTrue(rs.isLast());
      assertTrue(rs.relative(-1));
      assertEquals(5, rs.getRow());
      assertFalse(rs.isLast());
      assertEquals("F5", rs.getString(1));
      // absolute(-3) counts from the end: with 6 rows it lands on row 6 - 3 + 1 = 4.
      assertTrue(rs.absolute(-3));
      assertEquals(4, rs.getRow());
      // absolute(9) points past the 6 rows, so it returns false and leaves the cursor after the
      // last row, from where previous steps back to row 6.
      assertFalse(rs.absolute(9));
      assertTrue(rs.isAfterLast());
      assertTrue(rs.previous());
      assertEquals(6, rs.getRow());
    }
  }

  @Test
  public void metadataAnswersFromTheConnectionsInfo() throws Exception
  {
    try (Connection c = connect("T9"))
    {
      // Pins exact capability answers: CHAR to INTEGER converts but DATE to INTEGER does not,
      // nulls sort low, and cursors stay open across commit but not across rollback.
      DatabaseMetaData md = c.getMetaData();
      assertTrue(md.supportsUnion() && md.supportsUnionAll() && md.supportsGroupBy());
      assertTrue(md.nullsAreSortedLow());
      assertFalse(md.nullsAreSortedHigh());
      assertTrue(md.supportsConvert(Types.CHAR, Types.INTEGER));
      assertFalse(md.supportsConvert(Types.DATE, Types.INTEGER));
      assertTrue(md.supportsSchemasInTableDefinitions());
      assertFalse(md.supportsSchemasInProcedureCalls());
      assertTrue(md.supportsOpenCursorsAcrossCommit());
      assertFalse(md.supportsOpenCursorsAcrossRollback());
      // Compared as a whole string, so the order of the names and the separators both matter.
      assertEquals("USER,DATABASE,IFNULL", md.getSystemFunctions());
      assertTrue(md.getTimeDateFunctions().contains("CURDATE"));
    }
  }

  @Test
  public void sequenceValuesAreReadByName() throws Exception
  {
    try (Connection c = connect("T7"))
    {
      Statement st = c.createStatement();
      // START WITH 500, so the first NEXTVAL is 500, and CURRVAL in the same session repeats it.
      st.executeUpdate("CREATE SEQUENCE ORDER_SEQ START WITH 500");
      ResultSet rs = st.executeQuery("SELECT ORDER_SEQ.NEXTVAL FROM DUAL");
      assertTrue(rs.next());
      // The column is looked up by the label NEXTVAL alone, without the sequence name in front.
      assertEquals(500, rs.getLong("NEXTVAL"));
      // Lower-case SQL checks that the sequence and pseudo-column names match regardless of case,
      // while the label read back is still the upper-case CURRVAL.
      rs = st.executeQuery("select order_seq.currval from dual");
      assertTrue(rs.next());
      assertEquals(500, rs.getLong("CURRVAL"));
    }
  }

  @Test
  public void lobsWrittenThroughStreamsAreReadBack() throws Exception
  {
    try (Connection c = connect("T3"))
    {
      c.createStatement().executeUpdate("CREATE TABLE L (ID INTEGER, DOC CLOB, IMG BLOB)");
      // The casts give the driver's own LOB types; POLClobWriter below takes the CLOB type.
      BLOB blob = (BLOB) c.createBlob();
      // JDBC LOB positions start at 1, so this stream writes from the first byte.
      java.io.OutputStream out = blob.setBinaryStream(1);
      out.write(new byte[] { 1, 2, 3 });
      out.close();
      CLOB clob = (CLOB) c.createClob();
      // The text goes through POLClobWriter with a second argument of 4; the read below checks
      // that all 12 characters arrive in order.
      POLClobWriter w = new POLClobWriter(clob, 4);
      w.write("chunked text");
      // Closed before the CLOB is bound, just as the BLOB stream was closed above.
      w.close();
      PreparedStatement ps = c.prepareStatement("INSERT INTO L VALUES (1, ?, ?)");
      ps.setClob(1, clob);
      ps.setBlob(2, blob);
      ps.executeUpdate();
      // Cast to OracleResultSet for getCLOB and getBLOB, which return the driver's LOB types.
      OracleResultSet rs = (OracleResultSet) c.createStatement().executeQuery("SELECT DOC, IMG FROM L");
      assertTrue(rs.next());
      // Asking for 100 characters of a 12-character CLOB must return just those 12.
      assertEquals("chunked text", rs.getCLOB(1).getSubString(1, 100));
      java.io.InputStream in = rs.getBLOB(2).getBinaryStream();
      assertEquals(1, in.read());
      assertEquals(2, in.read());
      assertEquals(3, in.read());
      // -1 after the third byte marks the end of the stream.
      assertEquals(-1, in.read());
    }
  }

  @Test
  public void columnStreamsEndWithMinusOne() throws Exception
  {
    try (Connection c = connect("T10"))
    {
      Statement st = c.createStatement();
      st.executeUpdate("CREATE TABLE S (TXT VARCHAR(10))");
      st.executeUpdate("INSERT INTO S VALUES ('AB')");
      ResultSet rs = st.executeQuery("SELECT TXT FROM S");
      assertTrue(rs.next());
      // getUnicodeStream gives two bytes per character, high byte first, so 'AB' becomes 0, 65, 0,
      // 66; 4 bytes are read and the next read gives -1.
      java.io.InputStream in = rs.getUnicodeStream(1);
      byte[] b = new byte[10];
      assertEquals(4, in.read(b, 0, 10));
      assertEquals("[0, 65, 0, 66]", java.util.Arrays.toString(java.util.Arrays.copyOf(b, 4)));
      assertEquals(-1, in.read(b, 0, 10));
      // The query runs again, so the ASCII stream reads a fresh row rather than following the
      // drained Unicode stream of the same column.
      rs = st.executeQuery("SELECT TXT FROM S");
      assertTrue(rs.next());
      in = rs.getAsciiStream(1);
      // The ASCII stream gives one byte per character, 65 then 66, then -1.
      assertEquals('A', in.read());
      assertEquals('B', in.read());
      assertEquals(-1, in.read());
    }
  }

  @Test
  public void floatOutParametersKeepDoublePrecision() throws Exception
  {
    try (Connection c = connect("T11"))
    {
      CallableStatement call = c.prepareCall("{? = call ABS(?)}");
      // Registered as FLOAT, yet a delta of 0.0 demands the exact double 0.1, so the value must
      // not pass through a 32-bit float on its way back.
      call.registerOutParameter(1, Types.FLOAT);
      call.setDouble(2, -0.1);
      call.execute();
      assertEquals(0.1, call.getDouble(1), 0.0);
    }
  }

  @Test
  public void blobBytesAskedPastTheEndGiveTheWholeBlob() throws Exception
  {
    try (Connection c = connect("T12"))
    {
      c.createStatement().executeUpdate("CREATE TABLE B (IMG BLOB)");
      BLOB blob = (BLOB) c.createBlob();
      java.io.OutputStream out = blob.setBinaryStream(1);
      // 32767 zero bytes.
      out.write(new byte[32767]);
      out.close();
      PreparedStatement ps = c.prepareStatement("INSERT INTO B VALUES (?)");
      ps.setBlob(1, blob);
      ps.executeUpdate();
      ResultSet rs = c.createStatement().executeQuery("SELECT IMG FROM B");
      assertTrue(rs.next());
      // Asking for 40000 bytes from position 1 must return just the 32767 stored, with no error
      // and no padding.
      assertEquals(32767, rs.getBlob(1).getBytes(1, 40000).length);
    }
  }

  @Test
  public void numbersInExponentFormAreReadExactly() throws Exception
  {
    try (Connection c = connect("T13"))
    {
      Statement st = c.createStatement();
      st.executeUpdate("CREATE TABLE E (SMALL NUMBER, BIG NUMBER)");
      // The SMALL value 0.00000015 must be read back equal to the literal, with scale 8.
      st.executeUpdate("INSERT INTO E VALUES (0.00000015, 1000)");
      ResultSet rs = st.executeQuery("SELECT SMALL, BIG FROM E");
      assertTrue(rs.next());
      assertEquals(new BigDecimal("0.00000015"), rs.getBigDecimal(1));
      // toString must give 1000 and not 1E+3, which a BigDecimal with a negative scale would
      // print.
      assertEquals("1000", rs.getBigDecimal(2).toString());
    }
  }

  @Test
  public void nativeUrlsReportTheMissingLibrary() throws Exception
  {
    try
    {
      // A jdbc:polite URL without the 4; the test expects this connect to fail with error code 12
      // rather than succeed.
      DriverManager.getConnection("jdbc:polite:POLITE");
      fail("connected without the native library");
    }
    catch (SQLException e)
    {
      assertEquals(12, e.getErrorCode());
    }
  }

  @Test
  public void urlFormsAreTold() throws Exception
  {
    POLJDBCDriver d = new POLJDBCDriver();
    // Thin form: jdbc:polite4, then an optional user/password before @, then host:port:database.
    assertTrue(d.acceptsURL("jdbc:polite4@h:1160:DB"));
    assertTrue(d.acceptsURL("jdbc:polite4:u/p@h:1160:DB"));
    assertTrue(d.acceptsURL("jdbc:polite:DB"));
    // In the native form a user has to come with a password: u/p:DB is accepted but u:DB is not.
    assertTrue(d.acceptsURL("jdbc:polite:u/p:DB"));
    assertFalse(d.acceptsURL("jdbc:polite:u:DB"));
    assertFalse(d.acceptsURL("jdbc:oracle:thin:@h:1521:DB"));
    // For a URL it does not accept, connect returns null instead of throwing, as JDBC requires, so
    // DriverManager can try other drivers.
    assertNull(d.connect("jdbc:oracle:thin:@h:1521:DB", null));
  }

  @Test
  public void closedStatementsAndConnectionsRefuseWork() throws Exception
  {
    // Not in try-with-resources, because the test closes the statement and the connection itself.
    Connection c = connect("T4");
    Statement st = c.createStatement();
    st.close();
    try
    {
      st.executeQuery("SELECT 1");
      fail("closed statement ran");
    }
    catch (SQLException e)
    {
      // Using a closed statement must fail with error code 18.
      assertEquals(18, e.getErrorCode());
    }
    c.close();
    assertTrue(c.isClosed());
    try
    {
      c.createStatement();
      fail("closed connection made a statement");
    }
    catch (SQLException e)
    {
      // Using a closed connection must fail with error code 17.
      assertEquals(17, e.getErrorCode());
    }
  }

  @Test
  public void dataSourceGivesConnections() throws Exception
  {
    POLJDBCDataSource ds = new POLJDBCDataSource();
    // Only the URL is set here; user and password come with getConnection.
    ds.setUrl("jdbc:polite4@127.0.0.1:" + port + ":T5");
    try (Connection c = ds.getConnection("system", "manager"))
    {
      // Metadata must give back the exact URL and the user name passed in.
      assertEquals("jdbc:polite4@127.0.0.1:" + port + ":T5", c.getMetaData().getURL());
      assertEquals("system", c.getMetaData().getUserName());
    }
  }

  @Test
  public void binaryStreamsWriteZeroBytes() throws Exception
  {
    try (Connection c = connect("T10"))
    {
      BLOB blob = (BLOB) c.createBlob();
      java.io.OutputStream out = blob.setBinaryStream(1);
      // write(int) keeps only the low 8 bits, so -1 is stored as 0xFF and the 0 must be written as
      // a real zero byte.
      out.write(0);
      out.write(-1);
      out.close();
      assertArrayEquals(new byte[] { 0, -1 }, blob.getBytes(1, 2));
    }
  }

  @Test
  public void largeReadsEndWithMinusOne() throws Exception
  {
    try (Connection c = connect("T11"))
    {
      BLOB blob = (BLOB) c.createBlob();
      java.io.OutputStream out = blob.setBinaryStream(1);
      out.write(new byte[] { 1, 2, 3 });
      out.close();
      java.io.InputStream in = blob.getBinaryStream();
      // The buffer is far larger than the 3-byte BLOB: the first read returns 3 and the second -1,
      // not 0.
      byte[] buf = new byte[40000];
      assertEquals(3, in.read(buf));
      assertEquals(-1, in.read(buf));
    }
  }

  @Test
  public void clobOutParametersComeBackAsClobs() throws Exception
  {
    try (Connection c = connect("T12"))
    {
      // Casts to CLOB with the OUT parameter registered as Types.CLOB, so getObject must return a
      // java.sql.Clob rather than a String.
      CallableStatement call = c.prepareCall("{? = call CAST(? AS CLOB)}");
      call.registerOutParameter(1, Types.CLOB);
      call.setString(2, "note");
      call.execute();
      assertTrue(call.getObject(1) instanceof java.sql.Clob);
    }
  }

  @Test
  public void urlsWithoutAPortAreRefused() throws Exception
  {
    // The thin form needs host:port:database; h:DB has no port, so it is refused.
    assertFalse(new POLJDBCDriver().acceptsURL("jdbc:polite4:u/p@h:DB"));
  }

  @Test
  public void dataSourceWithoutPasswordConnects() throws Exception
  {
    POLJDBCDataSource ds = new POLJDBCDataSource();
    ds.setUrl("jdbc:polite4@127.0.0.1:" + port + ":T14");
    // Only the user is set, with no password, and getConnection() with no arguments must still
    // connect.
    ds.setUser("system");
    try (Connection c = ds.getConnection())
    {
      assertEquals("system", c.getMetaData().getUserName());
    }
  }
}
