// Stand-in for the vendor JDBC driver's oracle.sql.DATE: a date and time to the second, as the database's
// DATE type holds it; converts to and from the java.sql date types.
package oracle.sql;

import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.sql.Timestamp;

public class DATE extends Datum implements Comparable<DATE> {
  private final long millis;

  /** Takes a java.sql.Date, Time or Timestamp (any java.util.Date); fractions of a second are dropped. */
  public DATE(java.util.Date d) { millis = Math.floorDiv(d.getTime(), 1000L) * 1000L; }

  public java.sql.Date dateValue() { return new java.sql.Date(millis); }

  public Time timeValue() { return new Time(millis); }

  public Timestamp timestampValue() { return new Timestamp(millis); }

  /** yyyy-mm-dd hh:mm:ss */
  @Override public String stringValue() { return timestampValue().toString().substring(0, 19); }

  @Override public byte[] getBytes() { return stringValue().getBytes(StandardCharsets.UTF_8); }

  @Override public Object toJdbc() { return timestampValue(); }

  @Override public int compareTo(DATE o) { return Long.compare(millis, o.millis); }

  @Override public String toString() { return stringValue(); }
}
