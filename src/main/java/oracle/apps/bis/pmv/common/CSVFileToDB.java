package oracle.apps.bis.pmv.common;

import java.util.ArrayList;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * Uploads the contents of a csv file into a
 * database table. The table name and the column
 * names are specified by the passed in insert string.
 * Existing rows of the table are deleted first.
 *
 * Does the upload by a prepared statement
 * of the form
 *
 * INSERT INTO tablename VALUES ( ?,
 */
public class CSVFileToDB extends CSVFile
{
public static final String RCS_ID = "$Header: CSVFileToDB.java 115.4 2004/09/24 16:58:08 devtwo noship $";
public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

  protected String tablename;
  protected OraclePreparedStatement pstmt;
  protected Connection conn;
  protected String insertString;

  public CSVFileToDB(String filename, String insertString)
  throws FileNotFoundException, IOException, SQLException
  {
    super(filename);
    this.insertString = insertString;
    numColumns = getNumColumnsFromInsertString(insertString);
    tablename = getTableNameFromInsertString(insertString);

  }

  protected void initialiseRowHandler()
  throws SQLException
  {
    // This runs before the header is parsed, so the number of placeholders comes from the insert
    // string, not the header. Values bind by position, and header names are never matched to
    // columns.
    pstmt = prepareBatch();
  }

  protected void handleRow(ArrayList row)
  throws SQLException
  {
    // Blank lines arrive as empty rows and insert nothing.
    if (row.size()>0)
      addBatch(pstmt, row);
  }

  protected void initialiseDBConnection()
    throws SQLException
  {

    DriverManager.registerDriver ( new OracleDriver() );

    conn =
    DriverManager.getConnection
    ("jdbc:oracle:thin:USERNAME/PASSWORD@dbhost.example:1527:bis115d");

    if (conn==null) {
      throw new SQLException(" No connection");
    }
    // Auto-commit is off so the delete and the inserts take effect together. Commit is only issued
    // in completeRowHandler.
    conn.setAutoCommit(false);
  }

  protected void releaseResources()
  throws SQLException
  {
    if (pstmt != null)
      pstmt.close();
    if (conn != null) {
      conn.rollback();
      conn.close();
    }
  }

  protected void completeRowHandler()
  throws SQLException
  {
    // Flushes the rows still queued below the batch size. With 65 rows, two batches of 30 go out
    // from executeUpdate and the last 5 go out here.
    pstmt.sendBatch();
    conn.commit();
  }

  /**
   * adds this row to the batch update
   */
  protected void addBatch(OraclePreparedStatement stmt, ArrayList row)
  throws SQLException
  {
    int numCols = row.size();
    if (numCols<=0) {
      return;
    }
    else {
      for(int i=0;i<numCols;i++) {
        stmt.setString(i+1,(String)row.get(i));
      }
      for(int i=numCols;i<numColumns;i++) {
        stmt.setString(i+1,null);
      }
      stmt.executeUpdate();
    }
  }

  /**
   * Constructs the insert statement
   */
  protected StringBuffer constructInsertStatement()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(" INSERT INTO ");
    buffer.append(insertString);

    buffer.append(" VALUES ( ");
    for(int i=0;i<numColumns;i++) {
      buffer.append(" ? ");
      if (i<numColumns-1) {
        buffer.append(", ");
      }
    }
    buffer.append(" ) ");
    return buffer;
  }

  /**
   * prepare the table for the batch update
   */
  protected OraclePreparedStatement prepareBatch()
  throws SQLException
  {
    initialiseDBConnection();

    String sql =
      constructInsertStatement().toString();

    StringBuffer buffer = new StringBuffer();

    buffer.append("DELETE FROM ");
    buffer.append(tablename);

    OraclePreparedStatement pstmt =
         (OraclePreparedStatement) this.conn.prepareStatement (buffer.toString());

    // the table is overwritten with the contents of the csv file
    pstmt.execute();
    pstmt.close();

    pstmt = (OraclePreparedStatement) this.conn.prepareStatement (sql);
    // rows are sent to the database in batches of 30
    pstmt.setExecuteBatch (30);
    return pstmt;
  }

  protected static String getTableNameFromInsertString(String insertString)
  {
    // insertString must contain "(". Everything before it, spaces included, is the table name, so
    // "T (A,B)" gives "T ".
    return insertString.substring(0, insertString.indexOf("("));
  }

  /**
   * computes the number of columns required from
   * the number of commas in the string
   */
  protected static int getNumColumnsFromInsertString(String insertString)
  {
    // n commas give n+1 columns: "T(A,B,C)" gives 3, and "T()" gives 1.
    int counter = 1;
    int delimiterIndex = -1;
    while ((delimiterIndex=insertString.indexOf(","))!=-1)
    {
      counter++;
      insertString = insertString.substring(delimiterIndex+1,insertString.length());
    }
    return counter;
  }
}
