package oracle.lite.poljdbc;

import java.sql.Time;
import java.util.Calendar;

/**
 * A time of day as the thin protocol carries it: hour, minute, second.
 */
class LiteJdbcTime
{
  private final int hour, minute, second;

  LiteJdbcTime(int hour, int minute, int second)
  {
    this.hour = hour;
    this.minute = minute;
    this.second = second;
  }

  Time toJdbcTime()
  {
    Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(1970, Calendar.JANUARY, 1, hour, minute, second);
    return new Time(cal.getTimeInMillis());
  }
}
