// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): conversions between the
// oracle.sql values, plain JDBC values and H2's LOBs and arrays.
package oracle.jdbc.stub;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Set;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.CustomDatum;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.ROWID;
import oracle.sql.STRUCT;

public final class Values {
  private Values() {}

  /** A value the driver keeps in a plain Java object (NUMBER, VARCHAR2 ...) seen as a datum. */
  static final class Scalar extends Datum {
    final Object value;

    Scalar(Object value) { this.value = value; }

    @Override public byte[] getBytes() {
      return value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override public String stringValue() { return value instanceof byte[] ? super.stringValue() : value.toString(); }

    @Override public Object toJdbc() { return value; }
  }

  /** The value to bind on H2 or to hand out as a plain JDBC value. */
  public static Object toJdbc(Object v, Connection c) throws SQLException {
    if (v instanceof CustomDatum) v = ((CustomDatum) v).toDatum((oracle.jdbc.driver.OracleConnection) c);
    if (v instanceof CLOB || v instanceof ROWID) return ((Datum) v).stringValue();
    if (v instanceof BLOB) return ((BLOB) v).getLocator();
    if (v instanceof DATE) return ((DATE) v).timestampValue();
    if (v instanceof STRUCT) return ((STRUCT) v).getAttributes();
    return v instanceof Datum ? ((Datum) v).toJdbc() : v;
  }

  /** The value as a datum (null stays null). */
  public static Datum toDatum(Object v, Connection c) throws SQLException {
    v = fromJdbc(v, c);
    if (v == null || v instanceof Datum) return (Datum) v;
    if (v instanceof CustomDatum) return ((CustomDatum) v).toDatum((oracle.jdbc.driver.OracleConnection) c);
    if (v instanceof Object[]) return new ARRAY(null, c, v);
    java.util.Date d = v instanceof String ? null : date(v);
    return d != null ? new DATE(d) : new Scalar(v);
  }

  /** H2's own CLOB, BLOB and ARRAY values as the oracle.sql ones; anything else as is. */
  public static Object fromJdbc(Object v, Connection c) throws SQLException {
    if (v instanceof Datum) return v;
    if (v instanceof Clob) {
      CLOB x = new CLOB(c);
      x.setString(1, ((Clob) v).getSubString(1, (int) ((Clob) v).length()));
      return x;
    }
    if (v instanceof Blob) {
      BLOB x = new BLOB(c);
      x.putBytes(1, ((Blob) v).getBytes(1, (int) ((Blob) v).length()));
      return x;
    }
    if (v instanceof java.sql.Array) {
      java.sql.Array a = (java.sql.Array) v;
      return new ARRAY(ArrayDescriptor.createDescriptor(a.getBaseTypeName(), c), c, a.getArray());
    }
    return v;
  }

  /** The Java class in which a value registered as the given java.sql.Types code is handed out. */
  static Class<?> javaType(int sqlType) {
    switch (sqlType) {
      case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR: return String.class;
      case Types.NUMERIC: case Types.DECIMAL: case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT:
      case Types.TINYINT: case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return BigDecimal.class;
      case Types.DATE: case Types.TIMESTAMP: return Timestamp.class;
      case Types.CLOB: return CLOB.class;
      case Types.BLOB: return BLOB.class;
      case Types.ARRAY: return ARRAY.class;
      default: return Object.class;
    }
  }

  /** Converts a value to the type a getter returns (a null gives a primitive's zero). */
  @SuppressWarnings("unchecked")
  public static <T> T convert(Object v, Class<T> type, Connection c) throws SQLException {
    v = fromJdbc(v, c);
    Class<?> t = type;
    if (t.isPrimitive()) {
      t = java.lang.invoke.MethodType.methodType(t).wrap().returnType();
      if (v == null) return (T) (t == Boolean.class ? (Object) false : convert(0, t, c));
    }
    if (v == null || t.isInstance(v)) return (T) v;
    return (T) to(v, t, c);
  }

  private static Object to(Object v, Class<?> t, Connection c) throws SQLException {
    if (t == String.class) return text(v);
    if (Number.class.isAssignableFrom(t)) {
      BigDecimal d = v instanceof Boolean ? BigDecimal.valueOf((Boolean) v ? 1 : 0)
          : v instanceof Number ? new BigDecimal(v.toString()) : number(text(v));
      if (t == Integer.class) return d.intValue();
      if (t == Long.class) return d.longValue();
      if (t == Double.class) return d.doubleValue();
      if (t == Float.class) return d.floatValue();
      if (t == Short.class) return d.shortValue();
      if (t == Byte.class) return d.byteValue();
      if (t == BigInteger.class) return d.toBigInteger();
      if (t.isAssignableFrom(BigDecimal.class)) return d;
    }
    if (t == Boolean.class) {
      return v instanceof Number ? ((Number) v).doubleValue() != 0 : Set.of("TRUE", "Y", "YES", "1").contains(text(v).trim().toUpperCase());
    }
    java.util.Date d = Set.of(DATE.class, java.sql.Date.class, Time.class, Timestamp.class, java.util.Date.class).contains(t) ? date(v) : null;
    if (d != null && t == DATE.class) return new DATE(d);
    if (d != null && t == java.sql.Date.class) return new java.sql.Date(d.getTime());
    if (d != null && t == Time.class) return new Time(d.getTime());
    if (d != null) return new Timestamp(d.getTime());
    if (t == CLOB.class || t == Clob.class) {
      CLOB x = new CLOB(c);
      x.setString(1, text(v));
      return x;
    }
    if (t == byte[].class || t == BLOB.class || t == Blob.class) {
      byte[] b = v instanceof byte[] ? (byte[]) v : v instanceof Datum ? ((Datum) v).getBytes() : text(v).getBytes(StandardCharsets.UTF_8);
      if (t == byte[].class) return b;
      BLOB x = new BLOB(c);
      x.putBytes(1, b);
      return x;
    }
    if ((t == ARRAY.class || t == java.sql.Array.class) && v.getClass().isArray()) return new ARRAY(null, c, v);
    if (Datum.class.isAssignableFrom(t) && t.isInstance(toDatum(v, c))) return toDatum(v, c);
    throw new SQLException("ORA-06502: cannot convert a " + v.getClass().getName() + " to " + t.getName());
  }

  private static String text(Object v) {
    return v instanceof Datum ? ((Datum) v).stringValue() : v instanceof BigDecimal ? plain((BigDecimal) v).toPlainString() : v.toString();
  }

  /** A number as the vendor's NUMBER gives it: no trailing zeros, no negative scale (1000, not 1E+3). */
  public static BigDecimal plain(BigDecimal d) {
    if (d.signum() == 0) return BigDecimal.ZERO;
    d = d.stripTrailingZeros();
    return d.scale() < 0 ? d.setScale(0) : d;
  }

  private static BigDecimal number(String s) throws SQLException {
    try {
      return new BigDecimal(s.trim());
    } catch (NumberFormatException e) {
      throw new SQLException("ORA-01722: invalid number: " + s);
    }
  }

  /** The value as a date, or null if it is none (a string must be in JDBC timestamp or date escape form). */
  private static java.util.Date date(Object v) throws SQLException {
    if (v instanceof DATE) return ((DATE) v).timestampValue();
    if (v instanceof java.util.Date) return (java.util.Date) v;
    if (v instanceof LocalDateTime) return Timestamp.valueOf((LocalDateTime) v);
    if (v instanceof LocalDate) return java.sql.Date.valueOf((LocalDate) v);
    if (!(v instanceof String)) return null;
    String s = ((String) v).trim();
    try {
      return s.length() == 10 ? java.sql.Date.valueOf(s) : Timestamp.valueOf(s);
    } catch (IllegalArgumentException e) {
      throw new SQLException("ORA-01861: not a date: " + s);
    }
  }
}
