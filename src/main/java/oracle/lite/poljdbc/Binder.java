package oracle.lite.poljdbc;

import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * One parameter (or bound column) of a thin statement and its value on the wire. A value is
 * carried as its binding code (POLJDBCSqlmacros.BIND_*), which fixes its encoding:
 * <pre>
 *   parameter:  short position, unsigned short binding code, short SQL type, short direction (1 in, 2 out,
 *               3 in/out, 0 stream sent after execute), byte null flag, then the value unless
 *               null, out only or stream
 *   value:      String, BigDecimal, Long: int length + bytes in the database encoding;
 *               Boolean, Byte: byte; Short: short; Integer, BLOB, CLOB: int (the LOB's locator);
 *               Float, Double: as Java writes them; byte[]: int length + bytes;
 *               Date: year, month, day shorts; Time: hour, minute, second shorts;
 *               Timestamp: year, month, day, hour, minute, second shorts + int nanos
 *   out value:  byte null flag, then the value as above
 * </pre>
 */
class Binder
{
  static final short IN = 1;
  static final short OUT = 2;
  static final short INOUT = 3;
  /** a stream parameter whose data follows execute (SQLParamData, SQLPutData) */
  static final short STREAM = 0;

  private static String encoding = "latin1";

  private final short position;
  private int bindType;
  private short sqlType;
  private short direction;
  private Object value;
  private LiteThinJDBCConnection conn;

  Binder(int position, int bindType, int sqlType, short direction, Object value)
  {
    this.position = (short) position;
    this.bindType = bindType;
    this.sqlType = (short) sqlType;
    this.direction = direction;
    this.value = value;
  }

  /** The connection LOB values read into this binder belong to. */
  void setConnection(LiteThinJDBCConnection conn)
  {
    this.conn = conn;
  }

  static void setNLSEncoding(String enc)
  {
    encoding = enc;
  }

  short getMarkerPostion(byte kind)
  {
    return position;
  }

  short getCType()
  {
    return (short) POLJDBCSqlmacros.jSQLType2ODBCCType(bindType);
  }

  int getCbValueMax()
  {
    return 2049;
  }

  Object getRgbValue(int row)
  {
    return value;
  }

  short getDirection()
  {
    return direction;
  }

  void setDirection(short direction)
  {
    this.direction = direction;
  }

  void setType(int bindType, int sqlType)
  {
    this.bindType = bindType;
    this.sqlType = (short) sqlType;
  }

  int getBindType()
  {
    return bindType;
  }

  Object getValue()
  {
    return value;
  }

  /** Describes the parameter for SQLBindParameter: position, direction, binding code, SQL type. */
  boolean prepareBindParameterRequest(DataOutputStream out) throws IOException
  {
    out.writeShort(position);
    out.writeShort(direction);
    out.writeShort(bindType);
    out.writeShort(sqlType);
    return true;
  }

  void writeDataFromBinder(DataOutputStream out) throws IOException
  {
    out.writeShort(position);
    out.writeShort(bindType);
    out.writeShort(sqlType);
    out.writeShort(direction);
    out.writeByte(value == null ? 1 : 0);
    if (value != null && direction != OUT && direction != STREAM)
      writeValue(out);
  }

  private void writeValue(DataOutputStream out) throws IOException
  {
    Calendar cal = Calendar.getInstance();
    switch (bindType)
    {
      case POLJDBCSqlmacros.BIND_STRING:
        writeBytes(out, ((String) value).getBytes(encoding));
        break;
      case POLJDBCSqlmacros.BIND_LONG:
        writeBytes(out, value.toString().getBytes(encoding));
        break;
      case POLJDBCSqlmacros.BIND_BIGDECIMAL:
        writeBytes(out, POLJDBC.bigDecimalToExp((BigDecimal) value).getBytes(encoding));
        break;
      case POLJDBCSqlmacros.BIND_BOOLEAN:
        out.writeByte(((Boolean) value).booleanValue() ? 1 : 0);
        break;
      case POLJDBCSqlmacros.BIND_BYTE:
        out.writeByte(((Byte) value).byteValue());
        break;
      case POLJDBCSqlmacros.BIND_SHORT:
        out.writeShort(((Short) value).shortValue());
        break;
      case POLJDBCSqlmacros.BIND_INT:
        out.writeInt(((Integer) value).intValue());
        break;
      case POLJDBCSqlmacros.BIND_FLOAT:
        out.writeFloat(((Float) value).floatValue());
        break;
      case POLJDBCSqlmacros.BIND_DOUBLE:
        out.writeDouble(((Double) value).doubleValue());
        break;
      case POLJDBCSqlmacros.BIND_BYTES:
        writeBytes(out, (byte[]) value);
        break;
      case POLJDBCSqlmacros.BIND_DATE:
        cal.setTime((Date) value);
        out.writeShort(cal.get(Calendar.YEAR));
        out.writeShort(cal.get(Calendar.MONTH) + 1);
        out.writeShort(cal.get(Calendar.DAY_OF_MONTH));
        break;
      case POLJDBCSqlmacros.BIND_TIME:
        cal.setTime((Time) value);
        out.writeShort(cal.get(Calendar.HOUR_OF_DAY));
        out.writeShort(cal.get(Calendar.MINUTE));
        out.writeShort(cal.get(Calendar.SECOND));
        break;
      case POLJDBCSqlmacros.BIND_TIMESTAMP:
        cal.setTime((Timestamp) value);
        out.writeShort(cal.get(Calendar.YEAR));
        out.writeShort(cal.get(Calendar.MONTH) + 1);
        out.writeShort(cal.get(Calendar.DAY_OF_MONTH));
        out.writeShort(cal.get(Calendar.HOUR_OF_DAY));
        out.writeShort(cal.get(Calendar.MINUTE));
        out.writeShort(cal.get(Calendar.SECOND));
        out.writeInt(((Timestamp) value).getNanos());
        break;
      case POLJDBCSqlmacros.BIND_BLOB:
      case POLJDBCSqlmacros.BIND_CLOB:
        try
        {
          out.writeInt(value instanceof BLOB ? ((BLOB) value).getLocator() : ((CLOB) value).getLocator());
        }
        catch (java.sql.SQLException e)
        {
          throw new IOException(e.getMessage());
        }
        break;
      default:
        throw new IOException("Invalid binding type " + bindType);
    }
  }

  private static void writeBytes(DataOutputStream out, byte[] b) throws IOException
  {
    out.writeInt(b.length);
    out.write(b);
  }

  /** Reads the value the server sent for this binder (an out parameter or a bound column). */
  void readDataIntoBinder(LiteThinResult res, short option) throws IOException
  {
    if (res.getByte() != 0)
    {
      value = null;
      return;
    }
    switch (bindType)
    {
      case POLJDBCSqlmacros.BIND_STRING:
        value = new String(readBytes(res), encoding);
        break;
      case POLJDBCSqlmacros.BIND_LONG:
        value = new Long(POLJDBC.toLongStr(new String(readBytes(res), encoding)));
        break;
      case POLJDBCSqlmacros.BIND_BIGDECIMAL:
        value = new BigDecimal(new String(readBytes(res), encoding));
        break;
      case POLJDBCSqlmacros.BIND_BOOLEAN:
        value = Boolean.valueOf(res.getByte() != 0);
        break;
      case POLJDBCSqlmacros.BIND_BYTE:
        value = new Byte(res.getByte());
        break;
      case POLJDBCSqlmacros.BIND_SHORT:
        value = new Short(res.getShort());
        break;
      case POLJDBCSqlmacros.BIND_INT:
        value = new Integer(res.getInt());
        break;
      case POLJDBCSqlmacros.BIND_FLOAT:
        value = new Float(res.getFloat());
        break;
      case POLJDBCSqlmacros.BIND_DOUBLE:
        value = new Double(res.getDouble());
        break;
      case POLJDBCSqlmacros.BIND_BYTES:
        value = readBytes(res);
        break;
      case POLJDBCSqlmacros.BIND_DATE:
        value = res.getDate();
        break;
      case POLJDBCSqlmacros.BIND_TIME:
        value = res.getTime();
        break;
      case POLJDBCSqlmacros.BIND_TIMESTAMP:
        value = res.getTimeStamp();
        break;
      case POLJDBCSqlmacros.BIND_BLOB:
      case POLJDBCSqlmacros.BIND_CLOB:
        try
        {
          value = new LiteThinJDBCLob(conn, res.getInt());
        }
        catch (java.sql.SQLException e)
        {
          throw new IOException(e.getMessage());
        }
        break;
      default:
        throw new IOException("Invalid binding type " + bindType);
    }
  }

  private static byte[] readBytes(LiteThinResult res) throws IOException
  {
    byte[] b = new byte[res.getInt()];
    res.getBytes(b);
    return b;
  }
}
