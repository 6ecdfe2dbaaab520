/*
 * Reads rows and column values from a native statement through JNI. The constructor copies the
 * statement's connection and statement handles and keeps its connection; later cursor, value,
 * metadata and close calls fetch the connection handle again and report error 17 when it is zero,
 * while the statement handle stays the one captured at construction. fetch and extendedFetch move
 * through rows, getVal turns one column into a Java object chosen by a type code, getColAttribute
 * returns column metadata, and close can free the owning statement. Warnings pile up in an
 * SQLWarning chain held by this object.
 */
package oracle.lite.poljdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

class LiteEmbResultSet implements LiteJDBCResultSet
{
    // class member variable and native function
    
    private SQLWarning warning;
    /**
     * Cached copy of the connection handle, overwritten from conn at the start of most methods
     * rather than relied on from construction.
     */
    private int jhdbc;
    /**
     * Statement handle set once in the constructor and never refreshed here.
     */
    private int jhstmt;
    private LiteEmbStatement stmt;
    private LiteEmbJDBCConnection conn;

    // getters
    public int getConnectionHdl()
    {
        // Refreshes the cached handle as a side effect of reading it.
        jhdbc = conn.getConnectionHdl();
        return jhdbc;
    } 
    public int getStatementHdl()
    {
        return jhstmt;
    }
    /**
     * The connection handle is checked before the statement handle and connection are read, so a
     * zero handle reports error 17 while jhstmt and conn are still unassigned.
     */
    LiteEmbResultSet(LiteEmbStatement stmt)
        throws SQLException
    {
        this.stmt = stmt;
        this.jhdbc = stmt.getConnectionHdl();
        if (jhdbc == 0)
            POLJDBCErrMsg.throwSQLException(17);
        this.jhstmt = stmt.getStatementHdl();

        // keep the connection to refresh the handle on each call
        this.conn = stmt.getConnection();
    }

    // fetch
    public boolean fetch()
        throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }
        
        return jniFetch(jhdbc, 
            jhstmt);
    }

    // extended fetch
    public boolean extendedFetch(int orientation, 
        int offset)
        throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }
        
        // Orientation and offset go to the native call without any check here.
        return jniExtendedFetch(jhdbc, 
            jhstmt, 
            orientation, 
            offset);
    }

    // get number of columns in the result set
    public int getColumnCount()
        throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }
        
        return jniNumResultCols(jhdbc, 
            jhstmt);
    }

    // get value
    public Object getVal(int col, 
        int fetch_type)
        throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }
        
        // Both java.sql.Types codes and POLJDBCSqlmacros binding codes are accepted, each pair
        // reaching the same native getter, so a caller can pass either the column's SQL type or a
        // binding code. Primitive results are boxed; dates, times, timestamps, byte arrays and
        // strings come back as the native layer returns them.
        switch (fetch_type)
        {
            case Types.DATE:
            case POLJDBCSqlmacros.BIND_DATE:
                 return jniGetDataDate(jhdbc,
                           jhstmt,
                           col);
            case Types.TIMESTAMP:
            case POLJDBCSqlmacros.BIND_TIMESTAMP:
                 return jniGetDataTimestamp(jhdbc,
                           jhstmt,
                           col);
            case Types.TIME:
            case POLJDBCSqlmacros.BIND_TIME:
                 return jniGetDataTime(jhdbc,
                           jhstmt,
                           col);
            case Types.TINYINT:
            case POLJDBCSqlmacros.BIND_BYTE:
                 return new Byte(jniGetDataByte(jhdbc,
                           jhstmt,
                           col));
            case Types.SMALLINT:
            case POLJDBCSqlmacros.BIND_SHORT:
                 return new Short(jniGetDataShort(jhdbc,
                           jhstmt,
                           col));
            case Types.INTEGER:
            case POLJDBCSqlmacros.BIND_INT:
                 return new Integer(jniGetDataInt(jhdbc,
                           jhstmt,
                           col));
            case Types.BIGINT:
            case POLJDBCSqlmacros.BIND_LONG:

                    try
                    {
                        // The native layer returns the 64-bit value as text, which passes through
                        // POLJDBC.toLongStr before Long.parseLong; text outside the long range,
                        // such as "9223372036854775808", fails to parse and becomes error 5
                        // carrying the parser's message.
                        return new Long(Long.parseLong(POLJDBC.toLongStr(jniGetDataLong(jhdbc,
                           jhstmt,
                           col))));
                    }
                    catch(NumberFormatException ne)
                    {
                        POLJDBCErrMsg.throwSQLException(5,ne.getMessage());
                        // Reached only if throwSQLException returns, in which case the caller gets
                        // null.
                        return null;
                    }
            case Types.FLOAT:
            case POLJDBCSqlmacros.BIND_FLOAT:
                 return new Float(jniGetDataFloat(jhdbc,
                           jhstmt,
                           col));
           // REAL is read as a Double here, the same as DOUBLE.
           case Types.REAL:
           case Types.DOUBLE:
           case POLJDBCSqlmacros.BIND_DOUBLE:
                   return new Double(jniGetDataDouble(jhdbc,
                           jhstmt,
                           col));
           case Types.DECIMAL:
           case Types.NUMERIC:
           case POLJDBCSqlmacros.BIND_BIGDECIMAL:
                   // Stays null when parsing fails and throwSQLException returns, and that null is
                   // what the method then gives back.
                   BigDecimal bdval = null;
                   String strval = jniGetDataNumeric(jhdbc,
                       jhstmt,
                       col);
                   try
                   {
                       // Text with an exponent is parsed directly, keeping its exact value. For
                       // example, "1E-1" becomes 0.1, and "1E+3" becomes 1000 (scale 0).
                       if(strval.indexOf('E') >= 0 || 
                           strval.indexOf('e') >= 0)
                       {
                           bdval = new BigDecimal(strval);
                           if (bdval.scale() < 0)
                               bdval = bdval.setScale(0);
                       }
                       else
                       {
                           try
                           {
                               bdval = new BigDecimal(strval);
                           }
                           catch(NumberFormatException ne)
                           {
                               // Retry with the last comma taken as the decimal point.
                               String newstr = strval;
                               // Only the last comma is swapped, so "12,5" retries as "12.5" and
                               // parses, while "1,234,5" becomes "1,234.5", fails again and lands
                               // in the outer catch as error 5.
                               int index = newstr.lastIndexOf(',');

                               if(index >= 0)
                               {
                               newstr = newstr.substring(0, index) + 
                                   "." + newstr.substring(index + 1);
                               }
                               bdval = new BigDecimal(newstr);
                           }
                       }
                   }
                   catch (NumberFormatException ne)
                   {
                       // Both a failed exponent parse and a failed comma retry end here, reporting
                       // error 5 with the parser's message.
                       POLJDBCErrMsg.throwSQLException(5,ne.getMessage());
                   }
                   return bdval;
            case Types.BIT:
            case POLJDBCSqlmacros.BIND_BOOLEAN:
                 return new Boolean(jniGetDataBool(jhdbc,
                           jhstmt,
                           col));
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case POLJDBCSqlmacros.BIND_BYTES:
                 return jniGetDataBinary(jhdbc,
                           jhstmt,
                           col);
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case POLJDBCSqlmacros.BIND_STRING:
                 return jniGetDataString(jhdbc,
                           jhstmt,
                           col);
            case Types.BLOB:
            case POLJDBCSqlmacros.BIND_BLOB:
                 int hlob = jniGetDataBlob(jhdbc, 
                           jhstmt,
                           col);
                 // BLOB and CLOB columns both yield a LiteEmbLob built from the connection and the
                 // int locator read from the column; the constructor gets no argument telling the
                 // two apart.
                 return new LiteEmbLob(conn, hlob);
            case Types.CLOB:
            case POLJDBCSqlmacros.BIND_CLOB:
                 int hclob = jniGetDataClob(jhdbc, 
                           jhstmt,
                           col);
                 return new LiteEmbLob(conn, hclob);
            default:
                    POLJDBCErrMsg.throwSQLException(3);
        }
        // Reached only after the default case, if throwSQLException returns.
        return null;
    }    

    // get column attribute
    public Object getColAttribute(short fieldid, int colNum)
           throws SQLException  
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }
        
        /*
         * Attribute 14 needs an open statement
         */
        if((fieldid == 14) && (stmt.isClosed() == true))
            POLJDBCErrMsg.throwSQLException(19);

        // Field ids 1 and 14 to 18 give a String, ids 2, 4 to 7 and 13 give an Integer, and ids 8
        // to 12 give a Boolean; any id outside these groups, 3 included, reports error 3.
        switch(fieldid)
        {
           case 1:
           case 14:
           case 15:
           case 16:
           case 17:
           case 18:
                {
                    return jniColAttributesStr(jhdbc,
                           jhstmt,
                           fieldid,
                           colNum);
                }
           case 2:
           case 4:
           case 5:
           case 6:
           case 7:
           case 13:
                {
                    return new Integer(jniColAttributesInt(jhdbc,
                           jhstmt,
                           fieldid,
                           colNum));
                }
           case 8:
           case 9:
           case 10:
           case 11:
           case 12:
                {
                    // Only a native value of exactly 1 maps to TRUE; 0, 2 and -1 all map to FALSE.
                    if (jniColAttributesInt(jhdbc,
                           jhstmt,
                           fieldid,
                           colNum) == 1)
                        return Boolean.TRUE;
                    else
                        return Boolean.FALSE;
                }
           default:
                POLJDBCErrMsg.throwSQLException(3); 
        }
        return null;
    }

    // close the result set
    public void close()
    throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }
    
        // The statement is freed with option 0 only while the statement handle is nonzero and the
        // statement reports itself open; otherwise close does nothing past the handle check. The
        // warning chain is not touched.
        if ((jhstmt != 0) && (stmt.isClosed() == false))
            stmt.freeStmt((short) 0);
    }
    // get warning

    public SQLWarning getWarnings() throws SQLException {
        return warning;
    }
    /**
     * An empty chain takes w as its head; otherwise the loop walks to the last warning and links w
     * there, so each append takes time in proportion to the chain's length.
     */
    public void appendWarning(SQLWarning w) throws SQLException 
    {
        if (warning == null) {
            warning = w;
            return;
        }
        SQLWarning current = warning;
        while (current.getNextWarning() != null) {
            current = current.getNextWarning();
        }
        current.setNextWarning(w);
    }
    public void clearWarnings() throws SQLException {
        // Drops the whole chain at once; the next append starts a new one.
        warning = null;
    }

    private native boolean jniGetDataBool(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    private native byte jniGetDataByte(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    private native short jniGetDataShort(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    private native int jniGetDataInt(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    /**
     * Returns the 64-bit column value as text, which getVal parses into a Long.
     */
    private native String jniGetDataLong(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    private native float jniGetDataFloat(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    private native double jniGetDataDouble(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    /**
     * Returns text that getVal parses into a BigDecimal, accepting either exponent notation or a
     * comma in place of the decimal point.
     */
    private native String jniGetDataNumeric(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    private native byte[] jniGetDataBinary(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    private native String jniGetDataString(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    private native Date jniGetDataDate(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    private native Time jniGetDataTime(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

    private native Timestamp jniGetDataTimestamp(int jhdbc,
         int jhstmt, 
         int fieldNum)
         throws SQLException; 

     private native boolean jniFetch(int jhdbc,
         int jhstmt)
         throws SQLException;

    private native boolean jniExtendedFetch(int jhdbc,
         int jhstmt, 
         int orientation,
         int offset)
         throws SQLException;

    private native int jniColAttributesInt(int jhdbc, 
        int jhstmt,
        short fieldid, 
        int col)
        throws SQLException;

    private native String jniColAttributesStr(int jhdbc, 
        int jhstmt,
        short fieldid, 
        int col)
        throws SQLException;

    private native int jniNumResultCols(int jhdbc,
                  int jhstmt)
                  throws SQLException;

    /**
     * These stream readers have package access rather than private access, so other classes in the
     * package can call them with a connection and statement handle pair.
     */
    native int jniGetStreamLength(int jhdbc, 
             int jhstmt, 
             int col,
             boolean isString)
             throws SQLException;

    native String jniGetPartialUnicode(int jhdbc, 
           int jhstmt, 
           int position,
           int length)
           throws SQLException;

    native byte[] jniGetPartialAscii(int jhdbc, 
           int jhstmt, 
           int position,
           int length)
           throws SQLException;

    native byte[] jniGetPartialBinary(int jhdbc, 
           int jhstmt, 
           int position,
           int length)
           throws SQLException;

    /**
     * Returns an int locator rather than the LOB contents; getVal wraps it in a LiteEmbLob.
     */
    private native int jniGetDataBlob(int jhdbc,
          int jhstmt, 
          int fieldNum)
          throws SQLException;

    private native int jniGetDataClob(int jhdbc,
          int jhstmt, 
          int fieldNum)
          throws SQLException;

    private native int jniGetStmtOptionInt(int jhdbc, 
          int jhstmt,
          short fieldid)
          throws SQLException;
}
