/*
 * Holds one Binder per parameter slot between prepare and execute, then hands the statement handle
 * and every binder to thinExecute in one list, together with the out binders whose values come
 * back. Streamed values follow execute: paramData asks which parameter wants data and putData
 * sends it. Each exchange holds lt_req, then lt_res, across both send and reply, so requests
 * synchronized on these locks do not interleave.
 */
package oracle.lite.poljdbc;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Prepared statement of the thin driver. The SQL is prepared on the server once; each parameter
 * value is kept in a Binder and all of them travel with the execute request. Stream parameters
 * bound with bindStreamParam are sent after execute, through paramData and setRTStreamVal.
 */
class LiteThinJDBCPrepStmt extends LiteThinJDBCStatement implements LiteJDBCPrepStmt
{
  protected String sql;
  /**
   * Starts empty and is replaced by prepare; slot k-1 holds parameter k and stays null until
   * bound.
   */
  protected Binder[] binders = new Binder[0];

  LiteThinJDBCPrepStmt(LiteThinJDBCConnection conn, String sql) throws SQLException
  {
    super(conn);
    this.sql = sql;
    Binder.setNLSEncoding(conn.getDbCharEncoding());
  }

  public int[] prepare() throws SQLException
  {
    int count = thinSqlPrepare(sql);
    // A fresh array drops every earlier binding, out registrations included; with no parameters
    // the method returns null.
    binders = new Binder[count];
    if (count <= 0)
      return null;
    // The server does not describe parameters: every type is left unknown (0).
    return new int[count];
  }

  /**
   * Clears every binder that is not OUT or INOUT, so registered out parameters survive from one
   * execution to the next.
   */
  public void reset(boolean freeBuffer) throws SQLException
  {
    if (jhstmt == 0)
      POLJDBCErrMsg.throwSQLException(17);
    for (int i = 0; i < binders.length; i++)
      if (binders[i] != null && binders[i].getDirection() != Binder.OUT && binders[i].getDirection() != Binder.INOUT)
        binders[i] = null;
    if (!freeBuffer)
      freeStmt((short) 3);
  }

  /**
   * Checks a 1-based index against the prepared count: with 3 parameters, 0 or 4 fail with code 7
   * and the index as text. A valid but unbound slot returns null.
   */
  Binder binder(int paramNum) throws SQLException
  {
    if (paramNum < 1 || paramNum > binders.length)
      POLJDBCErrMsg.throwSQLException(7, String.valueOf(paramNum));
    return binders[paramNum - 1];
  }

  private void bind(int paramNum, int bindingType, int sqlType, Object data) throws SQLException
  {
    Binder old = binder(paramNum);
    // An earlier OUT or INOUT binder makes the new one INOUT, so setting a value after
    // registerOutParameter keeps the parameter returned.
    short direction = (old != null && (old.getDirection() == Binder.OUT || old.getDirection() == Binder.INOUT))
                      ? Binder.INOUT : Binder.IN;
    Binder b = new Binder(paramNum, bindingType, sqlType, direction, data);
    b.setConnection(conn);
    binders[paramNum - 1] = b;
  }

  public void setNull(int paramNum, short sqlType) throws SQLException
  {
    // A null value is bound as a string, with the JDBC type converted to its ODBC code here, while
    // setVal passes its sqlType through unchanged.
    bind(paramNum, POLJDBCSqlmacros.BIND_STRING, POLJDBCSqlmacros.jSQLType2ODBCSQLType(sqlType), null);
  }

  public void setVal(int paramNum, int bindingType, int sqlType, int sqlLen, Object data)
    throws SQLException
  {
    bind(paramNum, bindingType, sqlType, data);
  }

  public boolean execute() throws SQLException
  {
    if (jhstmt == 0)
      POLJDBCErrMsg.throwSQLException(3, "execute: Invalid Statement Handle");
    Vector params = new Vector(binders.length + 1);
    Vector outs = new Vector();
    params.addElement(new Integer(jhstmt));
    // Every slot must be bound: with 3 parameters and slot 2 unset, execute fails with code 16 and
    // the text "2".
    for (int i = 0; i < binders.length; i++)
    {
      if (binders[i] == null)
        POLJDBCErrMsg.throwSQLException(16, String.valueOf(i + 1));
      params.addElement(binders[i]);
      // Stream binders from bindStreamParam travel in the list too; only OUT and INOUT binders are
      // collected as outs.
      if (binders[i].getDirection() == Binder.OUT || binders[i].getDirection() == Binder.INOUT)
        outs.addElement(binders[i]);
    }
    return thinExecute(params, outs.size() > 0 ? outs : null);
  }

  public int paramData(boolean[] rtStream) throws SQLException
  {
    int paramNum = 0;
    Vector params = new Vector(1);
    params.addElement(new Integer(jhstmt));
    // lt_req stays locked until the reply has been read, so no other request on it can be sent in
    // between.
    synchronized (lt_req)
    {
      try
      {
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_PARAM_DATA, params))
          POLJDBCErrMsg.throwSQLException(3, "paramData: Prepare Request Failed");
        lt_req.sendRequest();
      }
      catch (IOException ioe)
      {
        POLJDBCErrMsg.throwSQLException(3, "paramData: Request Communication Failed");
      }
      synchronized (lt_res)
      {
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          // Only status 99 sets paramNum; status 1, -1, -2 or any other leaves it at 0, which is
          // what the method then returns.
          switch (status)
          {
            case 99:
              // the parameter that waits for data, and whether it is binary
              paramNum = lt_res.getShort();
              // The flag is read from the reply only when the caller passes a non-empty array.
              if (rtStream != null && rtStream.length > 0)
                rtStream[0] = lt_res.getBoolean();
              break;
            case 1:
              appendWarning(conn.thinSQLWarning(conn.jhenv, jhdbc, jhstmt));
              break;
            case -1:
              conn.thinSQLError(conn.jhenv, jhdbc, jhstmt);
              break;
            case -2:
              POLJDBCErrMsg.throwSQLException(3, "paramData: Invalid Handle");
          }
        }
        catch (IOException ioe)
        {
          POLJDBCErrMsg.throwSQLException(3, "paramData: Result Communication Failed");
        }
      }
    }
    return paramNum;
  }

  public void bindStreamParam(int paramNum, short iodir, short type, int len) throws SQLException
  {
    // Called only for its range check; the slot's previous binder is overwritten.
    binder(paramNum);
    // type is the stream kind: 0 ASCII, 1 Unicode, 2 binary. The value is not part of the execute
    // request: the server asks for it after execute, and setRTStreamVal sends it.
    binders[paramNum - 1] = new Binder(paramNum,
                                       type == 2 ? POLJDBCSqlmacros.BIND_BYTES : POLJDBCSqlmacros.BIND_STRING,
                                       type == 2 ? java.sql.Types.LONGVARBINARY : java.sql.Types.LONGVARCHAR,
                                       Binder.STREAM, null);
  }

  public void setRTStreamVal(short type, byte[] data, int len) throws SQLException
  {
    // Only kinds 0 and 2 are accepted as bytes; kind 1 or any other fails with code 3.
    if (type != 0 && type != 2)
      POLJDBCErrMsg.throwSQLException(3);
    // Copying the first len bytes gives an array whose length is the count sent: len 4 of an
    // 8192-byte buffer sends 4 bytes, and len beyond data.length makes arraycopy throw.
    byte[] chunk = new byte[len];
    System.arraycopy(data, 0, chunk, 0, len);
    putData(chunk);
  }

  public void setRTStreamVal(String data) throws SQLException
  {
    try
    {
      // Text is encoded with the connection's database encoding; a charset Java does not know
      // fails with code 5.
      putData(data.getBytes(conn.getDbCharEncoding()));
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      POLJDBCErrMsg.throwSQLException(5, e.getMessage());
    }
  }

  private void putData(byte[] chunk) throws SQLException
  {
    Vector params = new Vector(5);
    params.addElement(new Integer(jhstmt));
    // For a 4-byte chunk the request carries the statement handle, 4, 4, 0 and then the bytes.
    params.addElement(new Integer(chunk.length));
    params.addElement(new Integer(chunk.length));
    params.addElement(new Integer(0));
    params.addElement(chunk);
    request(LiteThinFunctionIndex.SQL_PUT_DATA, params, "setRTStreamVal");
  }

  /** One request whose reply carries only a status. */
  private void request(short function, Vector params, String name) throws SQLException
  {
    // name only labels the error messages; statuses other than 1, -1 and -2 are passed over
    // without action.
    synchronized (lt_req)
    {
      try
      {
        if (!lt_req.prepareRequest(function, params))
          POLJDBCErrMsg.throwSQLException(3, name + ": Prepare Request Failed");
        lt_req.sendRequest();
      }
      catch (IOException ioe)
      {
        POLJDBCErrMsg.throwSQLException(3, name + ": Request Communication Failed");
      }
      synchronized (lt_res)
      {
        try
        {
          lt_res.readResult();
          switch (lt_res.getStatus())
          {
            case 1:
              appendWarning(conn.thinSQLWarning(conn.jhenv, jhdbc, jhstmt));
              break;
            case -1:
              conn.thinSQLError(conn.jhenv, jhdbc, jhstmt);
              break;
            case -2:
              POLJDBCErrMsg.throwSQLException(3, name + ": Invalid Handle");
          }
        }
        catch (IOException ioe)
        {
          POLJDBCErrMsg.throwSQLException(3, name + ": Result Communication Failed");
        }
      }
    }
  }
}
