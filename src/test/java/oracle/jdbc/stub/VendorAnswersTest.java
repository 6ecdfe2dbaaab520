/*
 * Connects through the thin driver URL to a database named answers and checks driver-specific
 * results. These are column type names, NUMBER values read as text, the upper-cased user name, a
 * PL/SQL block run by executeQuery, and LOB writes through locators selected FOR UPDATE. Each test
 * creates its own table and closes its connection and statement by try-with-resources.
 */
package oracle.jdbc.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Arrays;
import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import org.junit.Test;

/** The answers of the database stand-in that the project's code reads as the vendor's driver gives them. */
public class VendorAnswersTest {
  private static Connection connect(String user) throws Exception {
    // Loading the driver class registers it with DriverManager before getConnection looks up the
    // URL.
    Class.forName("oracle.jdbc.OracleDriver");
    return DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:answers", user, "pw");
  }

  @Test public void typeNamesPlainNumbersAndTheConnectingUser() throws Exception {
    try (Connection c = connect("scott"); Statement s = c.createStatement()) {
      s.execute("CREATE TABLE T1 (ID NUMBER, NAME VARCHAR2(20), CODE CHAR(2), BORN DATE, AT TIMESTAMP, NOTE CLOB, PIC BLOB, R RAW(4))");
      s.execute("INSERT INTO T1 VALUES (1000, 'x', 'ab', DATE '2021-03-05', NULL, 'n', X'00', X'01')");
      ResultSet rs = s.executeQuery("SELECT T1.*, ID / 4 QUARTER FROM T1");
      ResultSetMetaData md = rs.getMetaData();
      String[] names = new String[md.getColumnCount()];
      for (int i = 0; i < names.length; i++) names[i] = md.getColumnTypeName(i + 1);
      // Each declared type is reported by its vendor name, and the computed ID / 4 column reports
      // NUMBER as well.
      assertEquals(Arrays.asList("NUMBER", "VARCHAR2", "CHAR", "DATE", "TIMESTAMP", "CLOB", "BLOB", "RAW", "NUMBER"), Arrays.asList(names));
      rs.next();
      // The integer 1000 reads as "1000" with no decimal part, and column 9, 1000 / 4, reads as
      // "250".
      assertEquals("1000", rs.getString("ID"));
      assertEquals("1000", rs.getBigDecimal(1).toString());
      assertEquals("250", rs.getString(9));
      // The connection was made as lower-case scott, and the metadata reports the name
      // upper-cased.
      assertEquals("SCOTT", c.getMetaData().getUserName());
    }
  }

  @Test public void aBlockRunsThroughExecuteQuery() throws Exception {
    try (Connection c = connect("scott"); Statement s = c.createStatement()) {
      s.execute("CREATE TABLE T2 (N NUMBER)");
      PreparedStatement block = c.prepareStatement("BEGIN INSERT INTO T2 VALUES (:1); END;");
      block.setInt(1, 7);
      // The block returns no rows, yet its insert runs, as the select of 7 below shows.
      assertFalse(block.executeQuery().next());
      ResultSet rs = s.executeQuery("SELECT N FROM T2");
      rs.next();
      assertEquals(7, rs.getInt(1));
    }
  }

  @Test public void writesThroughASelectedLocatorReachTheRow() throws Exception {
    try (Connection c = connect("scott"); Statement s = c.createStatement()) {
      s.execute("CREATE TABLE T3 (ID NUMBER PRIMARY KEY, NOTE CLOB, PIC BLOB)");
      s.execute("INSERT INTO T3 VALUES (1, 'x', X'00')");
      s.execute("INSERT INTO T3 VALUES (2, 'y', X'00')");
      OracleResultSet rs = (OracleResultSet) s.executeQuery("SELECT ID, NOTE, PIC FROM T3 WHERE ID = 2 FOR UPDATE");
      rs.next();
      CLOB selected = (CLOB) rs.getObject("NOTE");
      // LOB offsets start at 1, so this overwrites from the first character and the stored 'y'
      // becomes "hello".
      selected.putChars(1, "hello".toCharArray());
      // A second CLOB on the same connection is given the selected locator and writes at offset 6,
      // right after the five characters. Both handles reach the same stored value, "hello world".
      CLOB held = new CLOB(c);
      held.setLocator(selected.getLocator());
      held.setString(6, " world");
      rs.getBLOB("PIC").putBytes(1, new byte[] {1, 2, 3});
      ResultSet back = s.executeQuery("SELECT ID, NOTE, PIC FROM T3 ORDER BY ID");
      back.next();
      // Row 1 keeps its original text, so the writes reached only the row selected FOR UPDATE.
      assertEquals("x", back.getString(2));
      back.next();
      assertEquals("hello world", back.getString(2));
      assertEquals("[1, 2, 3]", Arrays.toString(back.getBytes(3)));
    }
  }
}
