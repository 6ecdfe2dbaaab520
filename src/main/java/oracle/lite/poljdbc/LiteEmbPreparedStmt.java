/*
 * Wraps a native prepared statement and turns Java values into calls on its JNI methods. prepare
 * sends the SQL text, allocates a native parameter buffer sized to the parameter count, and reads
 * one type code for each parameter. setVal, setNull and bindStreamParam then bind into that buffer
 * by 1-based parameter number, and execute runs the statement. paramData and the two
 * setRTStreamVal overloads pass stream data through the same handles. Every public method first
 * reads the connection handle and hands error 17 to POLJDBCErrMsg.throwSQLException when it is
 * zero; reset either clears the buffer for reuse or frees it.
 */
package oracle.lite.poljdbc;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Calendar;

// Prepared Statement
class LiteEmbPreparedStmt extends LiteEmbStatement implements LiteJDBCPrepStmt
{
    // prepare
    private native int jniPrepare(int jhdbc, 
        int jhstmt, 
        String sql)
        throws SQLException;
    // reset/free/set null  
    private native static int jniAllocParamBuffer(int numParams)
        throws SQLException;
    private native static void jniFreeParamBuffer(int hbuffer)
        throws SQLException;
    private native static void jniResetParamBuffer(int hbuffer)
        throws SQLException;
    private native void jniBindNull(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,
        short sql_type) 
        throws SQLException;
    // bind
    private native void jniBindDataBool(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        boolean data, 
        int sql_type, 
        int sql_len)
        throws SQLException;
    private native void jniBindDataByte(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        byte data, 
        int sql_type, 
        int sql_len)
        throws SQLException;
    private native void jniBindDataShort(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        short data, 
        int sql_type, 
        int sql_len)
        throws SQLException;
    private native void jniBindDataInt(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        int data, 
        int sql_type, 
        int sql_len)
        throws SQLException;
    /**
     * Takes the 64-bit value as text rather than as a Java long; setVal supplies Long.toString
     * output, so 9223372036854775807L arrives as the 19-character string "9223372036854775807".
     */
    private native void jniBindDataLong(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        String data, 
        int sql_type, 
        int sql_len)
        throws SQLException;
    private native void jniBindDataFloat(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        float data, 
        int sql_type, 
        int sql_len)
        throws SQLException;
    private native void jniBindDataDouble(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        double data, 
        int sql_type, 
        int sql_len)
        throws SQLException;
    private native void jniBindDataNumeric(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        String data, 
        int sql_type, 
        int sql_len)
        throws SQLException;
    private native void jniBindDataStr(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        String data, 
        int sql_type, 
        int sql_len)
        throws SQLException;
    private native void jniBindDataBinary(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        byte[] data, 
        int sql_type, 
        int sql_len)
        throws SQLException;
    /**
     * Carries date, time and timestamp values as separate calendar fields plus a datatype tag;
     * setVal passes tag 0 for dates, 1 for times and 2 for timestamps, and sets the fields it does
     * not use to 0.
     */
    private native void jniBindDataTimestamp(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,
        int datatype,
        int fraction,  
        int second,
        int minute, 
        int hour,
        int day,
        int month,
        int year,
        int sql_type)
        throws SQLException;
    // stream processing
    private native void jniPutPartialBinary(int jhdbc,
        int jhstmt, 
        byte[] data, 
        int len)
        throws SQLException;
    private native void jniPutPartialUnicode(int jhdbc,
        int jhstmt, 
        String data)
        throws SQLException;
    private native void jniPutPartialAscii(int jhdbc,
        int jhstmt, 
        byte[] data, 
        int len)
        throws SQLException;
    // others
    private native int jniParamData(int jhdbc, 
        int jhstmt, 
        boolean[] rt_stream)
        throws SQLException;
    /**
     * prepare calls this with field 1 for each parameter number from 1 up to the count, and
     * collects the int results as the type array it returns.
     */
    private native int jniDescribeParam(int jhdbc,
        int jhstmt, 
        int paramnum, 
        int field)
        throws SQLException;
    /**
     * The only binder here that takes a direction argument; bindStreamParam supplies iodir, type
     * and len from its caller and fills the remaining slots itself.
     */
    private native void jniBindp(int jhdbc,
        int jhstmt,              /* statement handle */
        int hbuffer,
        int paramNum,            /* Parameter number (1-based) */
        short iodir,             /* IN or OUT */
        short type,              /* Type of parameter variable */
        int len,                 /* length of parameter variable */
        int sql_type,
        int toss,
        int dec_places,
        long reserved)
        throws SQLException;
    /**
     * Returns the flag that execute uses to decide whether to mark the statement open.
     */
    private native boolean jniExecute(int jhdbc,
        int jhstmt)
        throws SQLException;
    // blob  
    private native void jniBindDataBlob(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        int data, 
        short sql_type)
        throws SQLException;
    // clob
    private native void jniBindDataClob(int jhdbc, 
        int jhstmt, 
        int hbuffer, 
        int paramNum,  
        int data, 
        short sql_type)
        throws SQLException;
    // member variables
    protected int paramBuffer;
    /**
     * SQL text fixed at construction and sent to the native layer each time prepare runs.
     */
    String sql;
    // constructor
    LiteEmbPreparedStmt(LiteEmbJDBCConnection conn, String sql)
        throws SQLException
    {
        // The superclass receives the connection; conn, jhdbc, jhstmt, closed and freeStmt, used
        // below without being declared here, are inherited from it.
        super(conn);
        this.sql = sql;
    }
    /**
     * Returns the per-parameter type codes, or null rather than an empty array when the statement
     * has no parameters; in that case no buffer is allocated and paramBuffer keeps its previous
     * value.
     */
    public int[] prepare() 
        throws SQLException
    {
        int param_cnt, i;
        int[] param_types = null;
       
        // The handle is checked before jniPrepare, so a zero connection handle yields error 17
        // instead of a native call made with handle 0.
        if (conn.getConnectionHdl() == 0)
            POLJDBCErrMsg.throwSQLException(17);
        param_cnt = jniPrepare(conn.getConnectionHdl(), 
            getStatementHdl(), 
            sql);

        // A count of 0 or below skips allocation, so on a fresh statement paramBuffer stays 0 and
        // any later bind call passes that 0 handle.
        if (param_cnt > 0)
        {
            param_types = new int[param_cnt];
            paramBuffer = jniAllocParamBuffer(param_cnt);
            for (i = 0; i < param_cnt; i++)
            {
                // Parameter numbers on the native side are 1-based, hence i + 1; for three
                // parameters the calls use 1, 2 and 3 and fill param_types[0] through
                // param_types[2].
                param_types[i] = jniDescribeParam(conn.getConnectionHdl(), 
                    getStatementHdl(), 
                    i + 1,
                    1);
            }
        }

        return param_types;
    }
    /**
     * With free_buffer true the native buffer is released; with false the statement is freed with
     * option 3 and the buffer is cleared but kept for rebinding. When no buffer was ever
     * allocated, only the handle check runs.
     */
    public void reset(boolean free_buffer)
        throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }
        if(paramBuffer != 0)
        {
            if(free_buffer) 
            {
                jniFreeParamBuffer(paramBuffer);
                // Zeroing the handle makes a later reset skip the free instead of releasing the
                // same buffer twice.
                paramBuffer = 0;
            } 
            else 
            {
                // freeStmt runs before the buffer contents are reset; paramBuffer keeps its
                // handle, so later setVal calls bind into the same allocation.
                freeStmt((short) 3);
                jniResetParamBuffer(paramBuffer);
            }
        }
    }
    public void setNull(int paramNum,
        short odbcsql_type)
        throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }
        // The type argument is mapped through POLJDBCSqlmacros.jSQLType2ODBCSQLType and narrowed
        // to short before the native bind.
        jniBindNull(jhdbc, 
            jhstmt, 
            paramBuffer, 
            paramNum,
             ((short) (POLJDBCSqlmacros.jSQLType2ODBCSQLType(odbcsql_type))));
    }
    /**
     * Dispatches on binding_type to one native binder, casting data to the matching wrapper or
     * array class; an object of the wrong class makes the cast throw ClassCastException before any
     * native call. sql_type is passed through as an int, except in the BLOB and CLOB cases, which
     * narrow it to short.
     */
    public void setVal(int paramNum,
            int binding_type,
            int sql_type,
            int sqlLen,
            Object data)
           throws SQLException
    {
        Calendar cal;
        int second;
        int minute;
        int hour;
        int day;
        int month;
        int year;
        int fraction;
        
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }

        // A null value of any binding type becomes an SQL NULL, with sql_type narrowed to short
        // and then mapped by setNull; binding_type is not consulted.
        if (data == null)
        {
            setNull(paramNum, (short) sql_type);
            return;
        }
        
        switch (binding_type)
        {
            case POLJDBCSqlmacros.BIND_STRING:
                 jniBindDataStr(jhdbc,
                           jhstmt,
                           paramBuffer,
                           paramNum,
                           (String) data,
                           sql_type,
                           0);
                 break;
            case POLJDBCSqlmacros.BIND_BOOLEAN:
                 jniBindDataBool(jhdbc,
                           jhstmt,
                           paramBuffer,
                           paramNum,
                           ((Boolean) data).booleanValue(),
                           sql_type,
                           0);
                 break;
            case POLJDBCSqlmacros.BIND_BYTE:
                 jniBindDataByte(jhdbc,
                           jhstmt,
                           paramBuffer,
                           paramNum,
                           ((Byte) data).byteValue(),
                           sql_type,
                           0);
                 break;
            case POLJDBCSqlmacros.BIND_SHORT:
                 jniBindDataShort(jhdbc,
                           jhstmt,
                           paramBuffer,
                           paramNum,
                           ((Short) data).shortValue(),
                           sql_type,
                           0);
                 break;
            case POLJDBCSqlmacros.BIND_INT:
                 jniBindDataInt(jhdbc,
                           jhstmt,
                           paramBuffer,
                           paramNum,
                           ((Integer) data).intValue(),
                           sql_type,
                           0);
                 break;
            case POLJDBCSqlmacros.BIND_LONG:
                 // Long.toString hands the native side the exact decimal digits, so -42L binds as
                 // "-42".
                 jniBindDataLong(jhdbc,
                           jhstmt,
                           paramBuffer,
                           paramNum,
                           Long.toString(((Long) data).longValue()),
                           sql_type,
                           0);
                 break;
            case POLJDBCSqlmacros.BIND_FLOAT:
                 jniBindDataFloat(jhdbc,
                           jhstmt,
                           paramBuffer,
                           paramNum,
                           ((Float) data).floatValue(),
                           sql_type,
                           0);
                 break;
            case POLJDBCSqlmacros.BIND_DOUBLE:
                 jniBindDataDouble(jhdbc,
                           jhstmt,
                           paramBuffer,
                           paramNum,
                           ((Double) data).doubleValue(),
                           sql_type,
                           0);
                 break;
            case POLJDBCSqlmacros.BIND_BYTES:
                 jniBindDataBinary(jhdbc,
                           jhstmt,
                           paramBuffer,
                           paramNum,
                           (byte[]) data,
                           sql_type,
                           0);
                 break; 
            case POLJDBCSqlmacros.BIND_BIGDECIMAL:
                 // The BigDecimal is converted to a String by POLJDBC.bigDecimalToExp before it
                 // reaches the native numeric binder.
                 jniBindDataNumeric(jhdbc,
                           jhstmt,
                           paramBuffer,
                           paramNum,
                           POLJDBC.bigDecimalToExp((BigDecimal) data),
                           sql_type,
                           0);
                 break; 
            case POLJDBCSqlmacros.BIND_DATE:
                 // fractional seconds
                 fraction = 0;
                 // Calendar.getInstance uses the JVM default time zone, so the day, month and year
                 // bound here are those of the Date as seen in that zone.
                 cal = Calendar.getInstance();
                 cal.setTime((java.sql.Date) data);
                 day = cal.get(Calendar.DAY_OF_MONTH);
                 // Calendar.MONTH is zero-based, so 0 for January binds as 1 and 11 binds as 12.
                 month  = cal.get(Calendar.MONTH) + 1;
                 year   = cal.get(Calendar.YEAR);
                 
                 // Dates go with tag 0 and zero for fraction, second, minute and hour, so any time
                 // of day carried inside the java.sql.Date is dropped.
                 jniBindDataTimestamp(jhdbc, 
                     jhstmt, 
                     paramBuffer,
                     paramNum,  
                     0, 
                     fraction,
                     0,
                     0,
                     0,
                     day,
                     month,
                     year,
                     sql_type);
                 break; 
            case POLJDBCSqlmacros.BIND_TIME:
                 fraction = 0;
                 cal = Calendar.getInstance();
                 cal.setTime((java.sql.Time) data);
                 second = cal.get(Calendar.SECOND);
                 minute = cal.get(Calendar.MINUTE);
                 // HOUR_OF_DAY reads the 24-hour clock, so 3 PM binds as 15 rather than 3.
                 hour   = cal.get(Calendar.HOUR_OF_DAY);

                 // Times go with tag 1, zero for day, month and year, and fraction 0, since only
                 // the whole seconds are read from the Calendar.
                 jniBindDataTimestamp(jhdbc, 
                     jhstmt, 
                     paramBuffer,
                     paramNum,  
                     1, 
                     fraction,
                     second,
                     minute,
                     hour,
                     0,
                     0,
                     0,
                     sql_type);
                 break; 
            case POLJDBCSqlmacros.BIND_TIMESTAMP:
                 cal = Calendar.getInstance();
                 cal.setTime((java.sql.Timestamp) data);
                 // getNanos gives the whole fractional second in nanoseconds, from 0 to
                 // 999,999,999; a timestamp at half past a second passes 500000000, while the
                 // whole seconds come from the Calendar.
                 fraction = ((java.sql.Timestamp) data).getNanos();
                 second = cal.get(Calendar.SECOND);
                 minute = cal.get(Calendar.MINUTE);
                 hour   = cal.get(Calendar.HOUR_OF_DAY);
                 day = cal.get(Calendar.DAY_OF_MONTH);
                 month = cal.get(Calendar.MONTH) + 1;
                 year = cal.get(Calendar.YEAR);

                 // Timestamps go with tag 2 and pass every field; this is the only case whose
                 // fraction can be nonzero.
                 jniBindDataTimestamp(jhdbc, 
                     jhstmt, 
                     paramBuffer,
                     paramNum,
                     2, 
                     fraction,
                     second,
                     minute,
                     hour,
                     day,
                     month,
                     year,
                     sql_type);
                 break; 
            case POLJDBCSqlmacros.BIND_BLOB:
                 // Only the int locator read from the BLOB is bound, not its contents; the CLOB
                 // case below does the same with its own locator.
                 int hlob = ((BLOB) data).getLocator();
                 jniBindDataBlob(jhdbc, 
                           jhstmt, 
                           paramBuffer, 
                           paramNum,  
                           hlob,
                           ((short) sql_type));
                 break; 
            case POLJDBCSqlmacros.BIND_CLOB:
                 int hclob = ((CLOB) data).getLocator();
                 jniBindDataClob(jhdbc, 
                           jhstmt, 
                           paramBuffer, 
                           paramNum,  
                           hclob,
                           ((short) sql_type));
                 break;
            default:
                 // An unknown binding_type reports error 3 and binds nothing.
                 POLJDBCErrMsg.throwSQLException(3);
        }
    }
    /**
     * Marks the statement open only when jniExecute returns true; when it returns false, the
     * closed flag is left as it was.
     */
    public boolean execute()
        throws SQLException
    {
        int jcat_hdl = 0;
        boolean rows;
      
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }

        rows = jniExecute(jhdbc,
                jhstmt);

        if (rows)
            closed = false;
        return rows;
    }
    /**
     * Passes the caller's boolean array straight to jniParamData and returns its int result
     * unchanged.
     */
    public int paramData(boolean[] rt_stream)
           throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }
        return jniParamData(jhdbc, 
            jhstmt, 
            rt_stream);
    }
    /**
     * Binds a stream parameter into paramBuffer by its 1-based number. sql_type and dec_places go
     * as 0 and reserved as 0L, and toss gets the zero-based index, so paramNum 3 passes 2.
     */
    public void bindStreamParam(int paramNum,
                 short iodir,
                 short type,
                 int len)
                 throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }

        jniBindp(jhdbc, 
                jhstmt, 
                paramBuffer, 
                paramNum, 
                iodir, 
                type, 
                len, 
                0, 
                (paramNum - 1), 
                0, 
                (long) 0);
    }
    /**
     * Sends one block of bytes: type 2 goes to jniPutPartialBinary, type 0 to jniPutPartialAscii,
     * and any other type reports error 3 without sending anything. len is passed along with the
     * array unchanged.
     */
    public void setRTStreamVal(short type,
               byte[] data,
               int len)
               throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }

        switch(type)
        {
            case 2: 
                 jniPutPartialBinary(jhdbc, jhstmt, data, len);
                 break;
            case 0: 
                 jniPutPartialAscii(jhdbc, jhstmt, data, len);
                 break;
            default:
                 POLJDBCErrMsg.throwSQLException(3);
        }
    }
    /**
     * String data takes its own path through jniPutPartialUnicode, with no type code and no length
     * argument.
     */
    public void setRTStreamVal(String data)
                 throws SQLException
    {
        jhdbc = conn.getConnectionHdl();
        if (jhdbc == 0)
        {
            POLJDBCErrMsg.throwSQLException(17);
        }

        jniPutPartialUnicode(jhdbc, jhstmt, data);
    }    
}
