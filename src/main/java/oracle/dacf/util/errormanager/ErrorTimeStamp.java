package oracle.dacf.util.errormanager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This object contains the time at which an error occured.
 */
public class ErrorTimeStamp implements ErrorAttribute
{
  Date _date;
  ErrorTimeStamp.ErrorDate _dataPart;
  ErrorTimeStamp.ErrorTime _timePart;

  /**
   * Constructor.
   */
  public ErrorTimeStamp()
  {

    // Date-only and time-only views of this timestamp
    _dataPart = new ErrorDate();
    _timePart = new ErrorTime();

    // The parts are created before _date is set. That is fine because they read _date only when
    // formatted.
    Calendar cal = Calendar.getInstance();
    _date = cal.getTime();
  }

  /**
   * Returns timestamp.
   * @return timestamp
   */
  public String toString()
  {
    // Uses the default locale and time zone at call time, so the text can change if those defaults
    // change.
    return DateFormat.getDateTimeInstance().format(_date);
  }

  /**
   * Returns timestamp label.
   * @return label
   */
  public String getLabel()
  {
    return Res.getString(Res.ERROR_TIMESTAMP_LABEL);
  }

  /**
   * Return errordate.
   * @return error date
   */
  public ErrorTimeStamp.ErrorDate getDate()
  {
    return _dataPart;
  }

  /**
   * Return error time.
   * @return time
   */
  public ErrorTimeStamp.ErrorTime getTime()
  {
    return _timePart;
  }


  /**
   * Helper class for date.
   */
  public class ErrorDate implements ErrorAttribute
  {
    /**
     * An inner class, so it always formats the _date of its enclosing time stamp.
     */
    public ErrorDate()
    {
      super();
    }
    /**
     * Returns error date.
     * @return date
     */
    public String toString()
    {
      return DateFormat.getDateInstance().format(_date);
    }

    /**
     * Returns date label.
     * @return label
     */
    public String getLabel()
    {
      return Res.getString(Res.ERROR_DATE_LABEL);
    }
  }

  /**
   * Helper class for time.
   */
  public class ErrorTime implements ErrorAttribute
  {
    /**
     * Like ErrorDate, it reads the enclosing _date when formatted, with the default locale.
     */
    public ErrorTime()
    {
      super();
    }
    /**
     * Returns time value.
     * @return time
     */
    public String toString()
    {
      return DateFormat.getTimeInstance().format(_date);
    }

    /**
     * Returns time label.
     * @return label
     */
    public String getLabel()
    {
      return Res.getString(Res.ERROR_TIME_LABEL);
    }
  }
}
