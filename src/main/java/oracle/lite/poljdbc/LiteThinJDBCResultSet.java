/*
 * Reads query results over a thin client protocol. Each operation packs the statement handle and
 * its arguments into a Vector, sends them through the connection's request object, reads the reply
 * from the connection's result object, and turns the status code into a return value, a chained
 * warning or an SQLException. The constructor takes those two objects from the connection, so
 * every result set on that connection shares them. Each round trip therefore locks the request
 * object and then, nested inside, the result object. Fetches also feed each reply row into the
 * statement's bound-column binders before the status is examined.
 */
package oracle.lite.poljdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.Vector;

/**
 * Works as a client-side proxy: it keeps no row data of its own, and every value or attribute
 * costs one request and reply, or two for long binary values.
 */
class LiteThinJDBCResultSet implements LiteJDBCResultSet
{
  /**
   * Shared with the connection and used as the outer lock, so a request and the reading of its
   * reply are never interleaved with another thread's exchange.
   */
  private LiteThinRequest lt_req;
  /**
   * Shared with the connection and locked inside lt_req; replies are read from it in the order the
   * wire format lays them out.
   */
  private LiteThinResult lt_res;
  private LiteThinJDBCStatement stmt;
  LiteThinJDBCConnection conn;
  /**
   * Connection handle passed back to the connection's error and warning lookups alongside jhstmt.
   */
  private int jhdbc;
  /**
   * Statement handle sent as the first argument of every request this class builds.
   */
  private int jhstmt;
  /**
   * Head of a linked SQLWarning chain; null means no warning has been recorded since the last
   * clearWarnings.
   */
  private SQLWarning warning;
  /**
   * Buffer length sent with string column-attribute requests; numeric and boolean attributes send
   * 0.
   */
  private final static int STR_COL_ATTR_LEN = 128;

  /**
   * Decode categories used by thinColAttributes and thinGetData to choose how a reply payload is
   * read; they are not java.sql.Types values.
   */
  private final static int INT_VAL = 0;    private final static int STR_VAL = 1;
  private final static int BOOL_VAL = 2;   private final static int BYTE_VAL = 3;
  private final static int FLT_VAL = 4;    private final static int DBL_VAL = 5;
  private final static int SHORT_VAL = 6;  private final static int LONG_VAL = 7;
  private final static int BIGD_VAL = 8;   private final static int BIN_VAL = 9;
  private final static int DATE_VAL = 10;  private final static int TIME_VAL = 11;
  private final static int TIMESTAMP_VAL = 12; private final static int BLOB_VAL = 13;
  private final static int CLOB_VAL = 14; 

  /**
   * Copies both handles and the connection's request and result objects from the statement, so
   * this object must be built after the statement has its handles.
   */
  LiteThinJDBCResultSet (LiteThinJDBCStatement stmt)
  {
    this.stmt = stmt;
    jhdbc = stmt.getConnectionHdl ();
    jhstmt = stmt.getStatementHdl ();
    conn = stmt.getConnection ();
    lt_req = conn.getRequestObject ();
    lt_res = conn.getResultObject ();
  }

  /**
   * Moves forward one row; true when a row was returned, false when the server reports no data
   * (status 100).
   */
  public boolean fetch () throws SQLException
  {
    short fetOp = 0;
    return (thinSqlFetch ());
  }

  /**
   * Scrollable fetch. The orientation is sent narrowed to a short and the offset as an int, both
   * passed unchanged to the server.
   */
  public boolean extendedFetch (int orientation, int offset) throws SQLException
  {
    short fetOp = 0; 
    return (thinSqlExtendedFetch (orientation, offset));
  }

  /**
   * Requests the value of one column for the current row, converted according to sqlType. A SQL
   * NULL surfaces as a POLJDBCNullException, not as a null return.
   */
  public Object getVal (int columnIndex, int sqlType) throws SQLException
  {
    return (thinGetData (columnIndex, sqlType));
  }

  /**
   * Requests one descriptor attribute of a column. The result is a String, Integer or Boolean
   * depending on descType.
   */
  public Object getColAttribute (short descType, int columnIndex) throws SQLException
  {
    return (thinColAttributes (descType, columnIndex));
  }

  /**
   * Releases the server statement through the owning statement with option 0; this object keeps
   * its references afterwards.
   */
  public void close () throws SQLException
  {
    stmt.freeStmt ((short) 0);
  }

  /**
   * Delegates to the statement, which performs its own round trip.
   */
  public int getColumnCount () throws SQLException
  {
    return (stmt.thinNumResultCols ());
  }

   /**
   * Add a SQLWarning to the end of the chain of SQLWarnings.
   *
   * @param warning SQLWarning to be added
   */
  public synchronized void appendWarning (SQLWarning warning)
  {
    // Walks the chain to its last link before appending, so a call costs time in proportion to the
    // number of warnings already held.
    if (this.warning == null)
      this.warning = warning;
    else
    {
      SQLWarning last = this.warning;
      while (last.getNextWarning () != null)
        last = last.getNextWarning ();
      last.setNextWarning (warning);
    }
  }

  /**
   * Get warnings reported on this result set.
   *
   * @return SQLWarning  or <code>null</code> if no warning has occured
   */
  public SQLWarning getWarnings ()
  {
    return this.warning;
  }

  /**
   * Clear all warnings reported on this result set.
   */
  public void clearWarnings ()
  {
    this.warning = null;
  }

  public int getConnectionHdl ()
  {
    return jhdbc;
  }

  public int getStatementHdl ()
  {
    return jhstmt;
  }

  LiteThinRequest getRequestObject ()
  {
    return lt_req;
  }

  LiteThinResult getResultObject ()
  {
    return lt_res;
  }

  /**
   * Sends a one-argument SQL_FETCH request and interprets the reply status.
   */
  private boolean thinSqlFetch () throws SQLException
  {
    short msgId = 0;
    short fetOp = 0;
    int iHStmt = -1;
    Vector args = new Vector (1);
    args.addElement (new Integer (jhstmt));

    // Both locks are held from sending the request until the reply has been fully read, including
    // the bound-column data.
    synchronized (lt_req) 
    {
      try 
      {
        // A false return from prepareRequest becomes SQLException code 3, and nothing is sent.
        if (lt_req.prepareRequest (LiteThinFunctionIndex.SQL_FETCH, args) == false)
          POLJDBCErrMsg.throwSQLException (3, 
              "thinSqlFetch: Prepare Request Failed");
        lt_req.sendRequest ();
      }
      catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException (3, 
            "thinSqlFetch: Request Communication Failed");
      }
      synchronized (lt_res)
      {
        try 
        {
          lt_res.readResult ();
          // Status codes follow the comments below: 0 success, 1 success with info, 2 still
          // executing, 100 no data, -1 error, -2 invalid handle.
          short retCode = lt_res.getStatus ();

          // 0 = success, 1 = success with info
          if (retCode == 0 || retCode == 1)
            readBoundColumnValues (stmt.getBindColList ());

          // Bound columns have already been read from this reply for statuses 0 and 1, so callers
          // see the binder values as soon as true is returned.
          switch (retCode)
          {
            case -2  : // invalid handle
              POLJDBCErrMsg.throwSQLException (3, 
                  "thinSqlFetch: Invalid Handle");
              conn.thinSQLError (conn.jhenv, jhdbc, jhstmt);
              break;
            // Falls through into case 0 on purpose: the warning is attached and the fetch still
            // counts as successful.
            case 1   : // success with info
              appendWarning (conn.thinSQLWarning (conn.jhenv, jhdbc, jhstmt));
            case 0   : // success
              return true;
            case 2   : // still executing
              throw new SQLException ("thinSqlFetch: Still Executing");
            // End of the result set; no bound-column data was read for this status.
            case 100 : // no data found
              return false;
            case -1  : // error
              conn.thinSQLError (conn.jhenv, jhdbc, jhstmt);
          }
        }
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException (3, 
              "thinSqlFetch: Result Communication Failed");
        }
      } 
    }
    // Reached only when no case returned or threw, for example an unlisted status code or an error
    // call that returns normally; the fetch is then reported as successful.
    return true;
  }

  /**
   * Same exchange as thinSqlFetch, but uses SQL_EXTENDED_FETCH with three arguments in a fixed
   * order: handle, orientation, offset.
   */
  private boolean thinSqlExtendedFetch (int orientation, int offset) throws SQLException
  {
    short msgId = 0;
    short fetOp = 0;
    int iHStmt = -1;
    Vector args = new Vector (3);
    args.addElement (new Integer (jhstmt));
    // The cast keeps only the low 16 bits, so an orientation outside the short range reaches the
    // server changed.
    args.addElement (new Short ((short)orientation));
    args.addElement (new Integer (offset));

    synchronized (lt_req) 
    {
      try 
      {
        if (lt_req.prepareRequest (LiteThinFunctionIndex.SQL_EXTENDED_FETCH, args) == false)
          POLJDBCErrMsg.throwSQLException (3, 
              "thinSqlExtendedFetch: Prepare Request Failed");
        lt_req.sendRequest ();
      }
      catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException (3, 
              "thinSqlExtendedFetch: Request Communication Failed");
      }
      synchronized (lt_res)
      {
        try 
        {
          lt_res.readResult ();
          short retCode = lt_res.getStatus ();
          // 0 = success, 1 = success with info
          if (retCode == 0 || retCode == 1)
          readBoundColumnValues (stmt.getBindColList ());

          // Status handling matches thinSqlFetch: 1 attaches a warning and returns true, 100
          // returns false, 2 throws.
          switch (retCode)
          {
            case -2  : // invalid handle
              POLJDBCErrMsg.throwSQLException (3, 
                  "thinSqlExtendedFetch: Invalid Handle");
              conn.thinSQLError (conn.jhenv, jhdbc, jhstmt);
              break;
            case 1   : // success with info
              appendWarning (conn.thinSQLWarning (conn.jhenv, jhdbc, jhstmt));
            case 0   : // success
              return true;
            case 2   : // still executing
              throw new SQLException ("thinSqlExtendedFetch: Still Executing");
            case 100 : // no data found
              return false;
            case -1  : // error
              conn.thinSQLError (conn.jhenv, jhdbc, jhstmt);
          }
        }
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException (3, 
                  "thinExtendedSqlFetch: Result Communication Failed");
        }
        // Fallback result for statuses that neither return nor throw in the switch above.
        return true;
      }
    }
  }

  /**
   * Each binder reads its own portion of the current reply in list order. The list order must
   * therefore match the order of the columns in the reply, or later binders read the wrong bytes.
   * A null list means nothing is bound.
   */
  private void readBoundColumnValues (Vector bindQueue) throws SQLException
  {
    if (bindQueue != null)
    {
      int size = bindQueue.size ();
      Binder curBinder = null;
      Object bindClientData = null;
      for (int i = 0; i < size; i++) 
      {
        curBinder = (Binder)bindQueue.elementAt (i);
        try 
        {
          // Only an IOException is converted here, to SQLException code 3; it stops the loop,
          // leaving later binders unread.
          curBinder.readDataIntoBinder (lt_res, (short) 1);
        }
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException (3, 
            "readBoundColumnValue: Unable to read output parameter value");
        } 
      }
    }
  }

  /**
   * Builds a four-argument SQL_COL_ATTRIBUTES request: handle, column index as a short, descriptor
   * type, and a buffer length chosen from the descriptor type.
   */
  private Object thinColAttributes (short descType, int columnIndex) throws SQLException
  {
    short msgId = 0;
    short fetOp = 0;
    int iHStmt = -1;
    int bufLen = 0;
    int type = 0;
    Object attr = null;
    Vector args = new Vector (4);
    args.addElement (new Integer (jhstmt));
    args.addElement (new Short ((short)columnIndex));
    args.addElement (new Short (descType));
    // Descriptor types 1 and 14–18 are strings with a 128-byte buffer, 2, 4–7 and 13 are ints, and
    // 8–12 are booleans. Any other type, such as 3, is rejected before anything is sent.
    switch (descType)
    {
      case 1  : 
      case 14 : 
      case 15 : 
      case 16 : 
      case 17 : 
      case 18 : 
        bufLen = STR_COL_ATTR_LEN;
        type = STR_VAL;
        break;
      case 2  : 
      case 4  : 
      case 5  : 
      case 6  : 
      case 7  : 
      case 13 :
        bufLen = 0;
        type = INT_VAL;
        break;
      case 8  :
      case 9  :
      case 10 :
      case 11 :
      case 12 :
        bufLen = 0;
        type = BOOL_VAL;
        break;
      default 
        : POLJDBCErrMsg.throwSQLException (3, 
            "thinColAttributes: Invalid Descriptor Type");
    }  
    // The buffer length goes last, so the argument order is handle, column, type, length.
    args.addElement (new Short((short)bufLen));

    synchronized (lt_req) 
    {
      try 
      {
        if (lt_req.prepareRequest (LiteThinFunctionIndex.SQL_COL_ATTRIBUTES, args) == false)
          POLJDBCErrMsg.throwSQLException (3, 
              "thinColAttributes: Prepare Request Failed");
        lt_req.sendRequest ();
      }
      catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException (3, 
            "thinColAttributes: Request Communication Failed");
      }
      synchronized (lt_res)
      {
        try 
        {
          lt_res.readResult ();
          short retCode = lt_res.getStatus ();
          // 0 = success, 1 = success with info
          if (retCode == 0 || retCode == 1)
          {
            // The payload is decoded only for statuses 0 and 1; otherwise attr stays null.
            switch (type)
            { 
              case INT_VAL                    : 
                int val = lt_res.getInt ();
                attr = new Integer (val);
                break;
              // A string reply is an int length, the characters, and then a trailing short. The
              // short is read only so the whole reply is consumed; its value is not used.
              case STR_VAL                     : 
                int name = 0;
                int length = 0;
                length = lt_res.getInt ();
                attr = lt_res.getString ((short)length);
                length = lt_res.getShort ();
                break;
              case BOOL_VAL                   : 
                int booleanVal;
                booleanVal = lt_res.getInt ();
                // Any nonzero int counts as true.
                if (booleanVal == 0)
                  attr = Boolean.FALSE;
                else 
                  attr = Boolean.TRUE;
                break;
              default                         : 
                POLJDBCErrMsg.throwSQLException (3, 
                    "thinColAttributes: Invalid Catagory");
            }
          }

          // Case 1 falls through to the break, so a string or number is still returned with the
          // warning attached.
          switch (retCode)
          {
            case -2 : // invalid handle
              POLJDBCErrMsg.throwSQLException (3, 
                  "thinColAttributes: Invalid Handle");
              throw new SQLException ("thinColAttributes: Still Executing");
            case 1  : // success with info
              appendWarning (conn.thinSQLWarning (conn.jhenv, jhdbc, jhstmt));
            case 0  : // success
                break;
            case 2  : // still executing
              throw new SQLException ("thinColAttributes: Still Executing");
            case -1 : // error
              conn.thinSQLError (conn.jhenv, jhdbc, jhstmt);
          }
        }
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException (3, 
              "thinColAttributes: Result Communication Failed");
        } 
        // Returns null when the status was neither 0 nor 1 and the switch did not throw.
        return attr;
      }
    }
  }

  /**
   * Maps sqlType to a request buffer length and a decode category, then sends SQL_GET_DATA with
   * handle, column, ODBC C type and length. Long binary values take a second request.
   */
  private Object thinGetData (int columnIndex, int sqlType) throws SQLException
  {
    short msgId = 0;
    short fetOp = 0;
    int iHStmt = -1;
    Object data = null;
    byte[] addData = null;
    Object decimalData = null;
    int length = 0;
    int convType = 0;
    Object ret = null;
    Vector args = new Vector (4);   
    args.addElement (new Integer (jhstmt));
    args.addElement (new Short ((short)columnIndex));
    // 368xx values are the driver's extended type codes
    switch (sqlType)
    {
      // Each JDBC type shares a branch with the driver's matching bind code. For example,
      // Types.INTEGER sends length 4 and decodes with getInt.
      case Types.BIT                         :
      case POLJDBCSqlmacros.BIND_BOOLEAN     :
        length = 1;
        convType = BOOL_VAL;
        break;
      case Types.TINYINT                   :
      case POLJDBCSqlmacros.BIND_BYTE      :
        length = 1;
        convType = BYTE_VAL;
        break;
      case Types.SMALLINT                    :
      case POLJDBCSqlmacros.BIND_SHORT       :
        length = 2;
        convType = SHORT_VAL;
        break;
      case Types.INTEGER                   :
      case POLJDBCSqlmacros.BIND_INT       :
        length = 4;
        convType = INT_VAL;
        break;
      case Types.BIGINT                      :
      case POLJDBCSqlmacros.BIND_LONG        :
        // BIGINT is transferred as text in a 2049-byte buffer and parsed into a Long after the
        // reply arrives.
        length = 2049;
        convType = LONG_VAL;
        break;
      case Types.FLOAT                        :
      case POLJDBCSqlmacros.BIND_FLOAT        :
        length = 4;
        convType = FLT_VAL;
        break;
      case Types.REAL                           :
      case Types.DOUBLE                         :
      case POLJDBCSqlmacros.BIND_DOUBLE         :
        length = 8;
        convType = DBL_VAL;
        break;
      case Types.NUMERIC                          :
      case Types.DECIMAL                          :
      case POLJDBCSqlmacros.BIND_BIGDECIMAL       :
        // Decimals also arrive as text and are parsed into a BigDecimal below.
        length = 2049;
        convType = BIGD_VAL;
        break;
      case Types.BINARY                           :
      case Types.VARBINARY                        :
      case Types.LONGVARBINARY                    :
      case POLJDBCSqlmacros.BIND_BYTES            :
        length = 2049;
        convType = BIN_VAL;
        break;
      case Types.CHAR                             :
      case Types.VARCHAR                          :
      case Types.LONGVARCHAR                      :
      case POLJDBCSqlmacros.BIND_STRING           :
        length = 2049;
        convType = STR_VAL;
        break;
      case Types.DATE                             :
      case POLJDBCSqlmacros.BIND_DATE             :
        length = 6;
        convType = DATE_VAL;
        break;
      case Types.TIME                             :
      case POLJDBCSqlmacros.BIND_TIME             :
        length = 6;
        convType = TIME_VAL;
        break;
      case Types.TIMESTAMP                        :
      case POLJDBCSqlmacros.BIND_TIMESTAMP        :
        length = 16;
        convType = TIMESTAMP_VAL;
        break;
      case Types.BLOB                             :
      case POLJDBCSqlmacros.BIND_BLOB             :
        // LOB columns return only a 4-byte handle; the content is not transferred here.
        length = 4;
        convType = BLOB_VAL;
        break;
      case Types.CLOB                             :
      case POLJDBCSqlmacros.BIND_CLOB             :
        length = 4;
        convType = CLOB_VAL;
        break;
      // An unsupported sqlType throws before any request is built or sent.
      default 
        : POLJDBCErrMsg.throwSQLException (3) ;
    }  
    // The server receives the ODBC C type derived from sqlType, not the JDBC code itself.
    args.addElement (new Short ((short)POLJDBCSqlmacros.jSQLType2ODBCCType (sqlType)));
    args.addElement (new Integer (length));

    synchronized (lt_req) 
    {
      try 
      {
        if (lt_req.prepareRequest (LiteThinFunctionIndex.SQL_GET_DATA, args) == false)
          POLJDBCErrMsg.throwSQLException (3, 
              "thinGetData: Prepare Request Failed");
        lt_req.sendRequest ();
      }
      catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException (3, 
            "thinGetData: Request Communication Failed");
      }
     synchronized (lt_res)
     {
      try 
      {
        lt_res.readResult ();
        short retCode = lt_res.getStatus ();

        // 0 = success, 1 = success with info
        if (retCode == 0 || retCode == 1)
        {
          // total data length, -1 for SQL NULL
          int dataLen = lt_res.getInt ();
          // A total length of -1 means SQL NULL. It is reported by throwing, so callers must catch
          // POLJDBCNullException to tell NULL apart from a value.
          if (dataLen == -1)
          throw new POLJDBCNullException ("Null Data");

          // Saves the requested buffer size, because length is reused for the number of bytes in
          // this reply.
          int bufLen = length;
          length = lt_res.getInt ();
          if (length < 0)
            throw new SQLException ("thinGetData: Invalid Data Length");

          switch (convType)
          { 
            case INT_VAL                    :
              data = new Integer (lt_res.getInt ());
              break;
            case STR_VAL                    :
              // The byte count is narrowed to a short for the string read.
              data = lt_res.getString ((short)length);
              break;
            case BOOL_VAL                   :
              byte booleanVal;
              booleanVal = lt_res.getByte ();
              if (booleanVal == 0)
                data = Boolean.FALSE;
              else
                data = Boolean.TRUE;
                break;
              case BYTE_VAL                   :
                data = new Byte (lt_res.getByte ());
                break;
              case FLT_VAL                    :
                data = new Float (lt_res.getFloat ());
                break;
              case DBL_VAL                    :
                data = new Double (lt_res.getDouble ());
                break;
              case SHORT_VAL                  :
                data = new Short (lt_res.getShort ());
                break;
              case LONG_VAL                   :
                String longString = lt_res.getString ((short) length); 
                try
                {
                  // The text is normalised by POLJDBC.toLongStr and then parsed. A parse failure
                  // becomes SQLException code 5 carrying the parser's message.
                  data = new Long (Long.parseLong (POLJDBC.toLongStr (longString)));
                }
                catch (NumberFormatException e)
                {
                  POLJDBCErrMsg.throwSQLException (5, 
                      e.getMessage ());
                  return null;
                }
                 break;
              case BIGD_VAL                   :
                String s = lt_res.getString ((short) length);
                data = null;
                BigDecimal dn = null;
                try 
                {
                  // Exponent forms are parsed exactly too, with a negative scale raised to 0. For
                  // example, "1.1E0" becomes 1.1 and "1E+3" becomes 1000.
                  dn = new BigDecimal (s);
                  if (dn.scale () < 0)
                    dn = dn.setScale (0);
                }
                catch (NumberFormatException e) 
                {
                  POLJDBCErrMsg.throwSQLException (5, 
                      e.getMessage ());
                  return null;
                }
                data = dn;
                break;
              case BIN_VAL                    :
                // A chunk longer than the requested 2049-byte buffer is rejected before the array
                // is allocated.
                if (length > bufLen)
                  throw new SQLException ("thinGetData: Invalid Data Length");
                byte[] arr = new byte [length];
                lt_res.getBytes (arr);
                // data beyond the first 2048-byte chunk is fetched with a second request
                if (dataLen > 2048)
                {
                  // Remaining length after the first chunk. For example, a dataLen of 5000 gives
                  // curLen 2952, which replaces the length argument at index 3 of the same args.
                  int curLen = dataLen - 2048;
                  args.setElementAt (new Integer (curLen), 3);
                  try 
                  {
                    // The second request is sent while both locks are still held, so the follow-up
                    // reply cannot be taken by another thread.
                    if (lt_req.prepareRequest (LiteThinFunctionIndex.SQL_GET_DATA, args) == false)
                      POLJDBCErrMsg.throwSQLException (3, 
                          "thinGetData: Prepare Request Failed");
                    lt_req.sendRequest ();
                  }
                  catch (IOException e)
                  {
                    POLJDBCErrMsg.throwSQLException (3, 
                        "thinGetData: Request Communication Failed");
                  }

                  try 
                  {
                    lt_res.readResult ();
                    // The second reply's status replaces retCode, so the status switch below
                    // reports the follow-up exchange, not the first one.
                    retCode = lt_res.getStatus ();

                    if (retCode == 0 || retCode == 1)
                     {
                   length = lt_res.getInt ();
                             // As in the first reply, the first int is the total length, with -1
                             // meaning NULL, and the second int is the chunk size. The chunk size
                             // must lie between 0 and curLen.
                             if (length == -1)
                             throw new POLJDBCNullException ("Null Data");

                            length = lt_res.getInt ();
                            if (length < 0 || length > curLen)
                              throw new SQLException ("thinGetData: Invalid Data Length");
                            addData = new byte [length];
                            lt_res.getBytes (addData);
                     }
                  }
                  catch (IOException e)
                  {
                    POLJDBCErrMsg.throwSQLException (3, 
                        "thinGetData: Result Communication Failed");
                  }
                }

                // Joins the two chunks in arrival order, for example 2048 + 2952 bytes into one
                // 5000-byte array. If the second status was neither 0 nor 1, only the first chunk
                // is returned.
                if (addData != null)
                {
                  byte[] totalData = new byte[arr.length + addData.length];
                  System.arraycopy (arr, 0, totalData, 0, arr.length);
                  System.arraycopy (addData, 0, totalData, arr.length, addData.length);
                  data = totalData;
                }
                else
                  data = arr;
                break;
              case DATE_VAL                   :
                data  = lt_res.getDate ();
                break;
              case TIME_VAL                   :
                data  = lt_res.getTime ();
                break;
              case TIMESTAMP_VAL              :
                data  = lt_res.getTimeStamp ();
                break;
              case BLOB_VAL                   :
              case CLOB_VAL                   :
                // The LOB object is built from the connection and the server-side handle, and it
                // reads the content later.
                int lobHdl = lt_res.getInt ();

                data = new LiteThinJDBCLob (conn, lobHdl);
                break;
              default                         :
               POLJDBCErrMsg.throwSQLException (3) ;
            }
          }

          // Status 100 throws POLJDBCNullException, just as a NULL value does. Case 1 falls
          // through so the value is returned with the warning attached.
          switch (retCode)
          {
            case -2  : // invalid handle
                POLJDBCErrMsg.throwSQLException (3, 
                  "thinGetData: Invalid Handle");
                throw new POLJDBCNullException ("No data found");
            case 1   : // success with info
                appendWarning (conn.thinSQLWarning (conn.jhenv, jhdbc, jhstmt));
            case 0   : // success
               return data;
            case 2   : // still executing
               throw new SQLException ("thinGetData: Still Executing");
            case 100 : // no data found
                throw new POLJDBCNullException ("No data found");
            case -1  : // error
                conn.thinSQLError (conn.jhenv, jhdbc, jhstmt);
            }
          }
          catch (IOException e)
          {
            POLJDBCErrMsg.throwSQLException (3, 
              "thinGetData: Result Communication Failed");
          } 
        }
    // Fallback for statuses that neither return nor throw in the switch.
    return data;
    }
  }

	/**
	 * Only drops references and zeroes the handles. Server resources are released through close,
	 * not here.
	 */
	protected void finalize () throws SQLException
	{
		lt_req = null;
		lt_res = null;
		stmt = null;
		conn = null;
		warning = null;
		jhdbc = 0;
		jhstmt = 0;
	}
}
