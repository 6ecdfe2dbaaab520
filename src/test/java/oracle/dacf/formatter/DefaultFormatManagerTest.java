/*
 * Checks the formatters that DefaultFormatManager hands out by key for numbers, currency,
 * percentages, dates and messages, under the US and German locales. Each formatter takes a pattern
 * string with the value to format or the text to parse. The last test checks that an unknown key
 * and an unusable value are refused with their own exceptions.
 */
package oracle.dacf.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class DefaultFormatManagerTest
{
  private static Formatter formatter(Object key) throws Exception
  {
    // Fetched from the US-locale manager, so the grouping, decimal and currency symbols are fixed
    // for the expected strings.
    return DefaultFormatManager.getInstance(Locale.US).getFormatter(key);
  }

  @Test
  public void formatsAndParsesByKey() throws Exception
  {
    assertEquals("1,234.50", formatter(DefaultFormatManager.NUMERIC_VALUE).format("#,##0.00", 1234.5));
    assertEquals(1234.5, ((Number)formatter(DefaultFormatManager.NUMERIC_VALUE).parse("#,##0.00", "1,234.50")).doubleValue(), 0);
    assertEquals("$12.50", formatter(DefaultFormatManager.CURRENCY_VALUE).format("", 12.5));
    // 0.256 shows as 26% after rounding to a whole percent, while "25%" parses back to 0.25.
    assertEquals("26%", formatter(DefaultFormatManager.PERCENTAGE_VALUE).format("", 0.256));
    assertEquals(0.25, ((Number)formatter(DefaultFormatManager.PERCENTAGE_VALUE).parse("", "25%")).doubleValue(), 0);

    Calendar c = Calendar.getInstance();
    // clear() zeroes the time fields, so the calendar's time equals the midnight value that
    // parsing returns.
    c.clear();
    c.set(2001, Calendar.MARCH, 4);
    Formatter dates = formatter(DefaultFormatManager.DATE_VALUE);
    assertEquals("2001-03-04", dates.format("yyyy-MM-dd", c.getTime()));
    // Besides a Date, the date formatter accepts a timestamp's string form.
    assertEquals("04-Mar-2001", dates.format("dd-MMM-yyyy", java.sql.Timestamp.valueOf("2001-03-04 00:00:00").toString()));
    assertEquals(c.getTime(), dates.parse("dd/MM/yyyy", "04/03/2001"));

    Formatter messages = formatter(DefaultFormatManager.MESSAGE_FORMATTER);
    assertEquals("row 3 of 7", messages.format("row {0} of {1}", new Object[] { 3, 7 }));
    // Parsing a message returns an Object array of the matched parts as strings, so element 1 is
    // "7" and not a number.
    assertEquals("7", ((Object[])messages.parse("row {0} of {1}", "row 3 of 7"))[1]);
  }

  @Test
  public void localeChangesTheFormattersOfTheManager() throws Exception
  {
    DefaultFormatManager manager = DefaultFormatManager.getInstance(Locale.GERMANY);
    // The German locale groups with "." and uses "," as the decimal mark.
    assertEquals("1.234,50", manager.getFormatter(DefaultFormatManager.NUMERIC_VALUE).format("#,##0.00", 1234.5));
    // The Date constructor counts years from 1900 and months from 0, so this is the same day as
    // the calendar in the first test.
    assertEquals("04. M\u00e4rz 2001", manager.getFormatter(DefaultFormatManager.DATE_VALUE)
                   .format("dd. MMMM yyyy", new Date(101, 2, 4)));
  }

  @Test
  public void unknownKeysAndBadValuesAreRejected() throws Exception
  {
    try
    {
      formatter("NoSuchFormatter");
      fail();
    }
    catch (UnknownFormatterException expected) { }
    try
    {
      formatter(DefaultFormatManager.DATE_VALUE).format("yyyy", "not a date");
      fail();
    }
    catch (FormatErrorException expected) { }
  }
}
