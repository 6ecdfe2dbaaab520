package oracle.lite.poljdbc;

import java.util.GregorianCalendar;

/**
 * A date or timestamp of the thin protocol in the local time zone; the month counts from 0 as in
 * Calendar. The nanoseconds are set on the Timestamp by the caller, so only whole seconds are
 * kept here.
 */
class LiteThinCalendar extends GregorianCalendar
{
  LiteThinCalendar(int year, int month, int day)
  {
    super(year, month, day);
  }

  LiteThinCalendar(int year, int month, int day, int hour, int minute, int second, int nanos)
  {
    super(year, month, day, hour, minute, second);
  }
}
