/*
 * Checks PMVNLSServices against a test database. Each service is built from an AppsContext, and
 * the context's NLS settings and the HZ_TIMEZONES_VL rows decide its locale, its separators, its
 * date text and its time-zone arithmetic. Each test opens its own named database, runs
 * fnd.FndSetup.setup on it, inserts the rows it needs and closes the connection at the end. The
 * two-digit-year test also swaps the JVM default locale and restores it in a finally block.
 */
package oracle.apps.bis.pmv.common;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Date;
import java.util.Locale;

import oracle.apps.fnd.common.AppsContext;

import org.junit.Test;

public class PMVNLSServicesTest
{
  @Test
  public void formatsForTheUserAndConvertsTimeZones() throws Exception
  {
    Connection conn = BisDatabase.open("bis_nls");
    fnd.FndSetup.setup(conn);
    // The assertions below show that zone 5 has a standard deviation of -5 hours and gains one
    // hour in July but not in January.
    BisDatabase.insert(conn, "INSERT INTO HZ_TIMEZONES_VL VALUES (5, 'Eastern Time', 'America/New_York', -5, 'Y',"
                       + " '3', 0, 2, 1, 2, '11', 0, 1, 1, 2)", new Object[0]);
    AppsContext context = new AppsContext(conn);
    context.getEnvStore().setEnv("NLS_LANG", "AMERICAN_AMERICA.UTF8");
    context.getEnvStore().setEnv("NLS_DATE_FORMAT", "DD-MON-RRRR");
    // ",." makes ',' the decimal separator and '.' the grouping separator, as the next assertions
    // check.
    context.getEnvStore().setEnv("NLS_NUMERIC_CHARACTERS", ",.");

    PMVNLSServices nls = new PMVNLSServices(context, conn);
    // NLS_LANG AMERICAN_AMERICA maps to the Java locale en_US.
    assertEquals(new Locale("en", "US"), nls.getUserLocale());
    assertEquals(',', nls.getUserDecimalSeparator());
    assertEquals('.', nls.getUserLocaleContext().getDecimalFormatContext().getGroupingSeparator());

    Date day = java.sql.Date.valueOf("2004-08-17");
    assertEquals("17/08/2004", nls.dateToString(day, "dd/MM/yyyy"));
    // With no pattern, the date goes through the context's NLS_DATE_FORMAT, DD-MON-RRRR, and must
    // parse back to the same day.
    assertEquals(day, nls.stringToDate(nls.dateToString(day)));

    assertEquals(-4.0, nls.getTimzoneGMTDeviation(5, java.sql.Date.valueOf("2004-07-01")), 0.0);
    assertEquals(-5.0, nls.getTimzoneGMTDeviation(5, java.sql.Date.valueOf("2004-01-15")), 0.0);
    // An id with no HZ_TIMEZONES_VL row yields a deviation of 0 rather than an error.
    assertEquals(0.0, nls.getTimzoneGMTDeviation(99, day), 0.0);

    // java.sql.Date.valueOf gives local midnight, so adding 12 hours and taking away the default
    // zone's offset yields 12:00 UTC on 17 August in whatever zone the JVM runs.
    Date noonUtc = new Date(day.getTime() + 12 * 3600 * 1000L - java.util.TimeZone.getDefault().getOffset(day.getTime()));
    // In August New York keeps daylight time, UTC-4, so 12:00 GMT becomes 08:00 there. The two
    // instants differ by 4 × 3600 × 1000 = 14,400,000 ms.
    assertEquals(4 * 3600 * 1000L, noonUtc.getTime() - nls.convertTimezone(noonUtc, "GMT", "America/New_York").getTime());
    BisDatabase.close(conn);
  }

  @Test
  public void appliesDaylightSavingOfFixedDaysAndOfTheLastWeek() throws Exception
  {
    Connection conn = BisDatabase.open("bis_nls_dst");
    fnd.FndSetup.setup(conn);
    // Zone 6 reads 0 hours outside summer and 1 in July. Zone 7 reads 1 before its switch and 2
    // after it. The rows' descriptions name fixed days and last Sundays as their switching rules.
    BisDatabase.insert(conn, "INSERT INTO HZ_TIMEZONES_VL VALUES (6, 'Fixed days', 'Europe/Lisbon', 0, 'Y',"
                       + " '3', 25, 0, 0, 2, '10', 28, 0, 0, 2)", new Object[0]);
    BisDatabase.insert(conn, "INSERT INTO HZ_TIMEZONES_VL VALUES (7, 'Last Sundays', 'Europe/Berlin', 1, 'Y',"
                       + " '3', 0, -1, 1, 2, '10', 0, -1, 1, 3)", new Object[0]);
    PMVNLSServices nls = new PMVNLSServices(user(conn, "AMERICAN_AMERICA"), conn);

    assertEquals(1.0, nls.getTimzoneGMTDeviation(6, java.sql.Date.valueOf("2004-07-01")), 0.0);
    assertEquals(0.0, nls.getTimzoneGMTDeviation(6, java.sql.Date.valueOf("2004-11-15")), 0.0);
    // March 2013 has six weeks; its last Sunday is the 31st
    assertEquals(1.0, nls.getTimzoneGMTDeviation(7, java.sql.Date.valueOf("2013-03-27")), 0.0);
    // 2 April falls after the switch on Sunday 31 March, so the summer deviation of 2 hours
    // applies.
    assertEquals(2.0, nls.getTimzoneGMTDeviation(7, java.sql.Date.valueOf("2013-04-02")), 0.0);
    BisDatabase.close(conn);
  }

  @Test
  public void readsTwoDigitYearsInTheUsersLocale() throws Exception
  {
    Connection conn = BisDatabase.open("bis_nls_rr");
    fnd.FndSetup.setup(conn);
    Locale jvmLocale = Locale.getDefault();
    // The JVM default is set to Germany so that the American parses below show month names come
    // from the user's NLS_LANG, not from the default locale.
    Locale.setDefault(Locale.GERMANY);
    try
    {
      PMVNLSServices american = new PMVNLSServices(user(conn, "AMERICAN_AMERICA"), conn);
      assertEquals(java.sql.Date.valueOf("2021-03-05"), american.stringToDate("05-MAR-21"));
      // Under RR a two-digit year is read into the window 1950 to 2049: 50 gives 1950 and 49 gives
      // 2049.
      assertEquals(java.sql.Date.valueOf("1950-01-01"), american.stringToDate("01-JAN-50"));
      assertEquals(java.sql.Date.valueOf("2049-12-31"), american.stringToDate("31-DEC-49"));
      // A four-digit year is accepted under the RR mask too.
      assertEquals(java.sql.Date.valueOf("2021-03-05"), american.stringToDate("05-MAR-2021"));
      // An impossible day yields null rather than an exception.
      assertEquals(null, american.stringToDate("32-JAN-21"));
      assertEquals("10-FEB-21", american.dateToString(java.sql.Date.valueOf("2021-02-10")));

      // The default is flipped to US so that the German results cannot come from the JVM locale.
      Locale.setDefault(Locale.US);
      PMVNLSServices german = new PMVNLSServices(user(conn, "GERMAN_GERMANY"), conn);
      assertEquals(java.sql.Date.valueOf("2021-03-05"), german.stringToDate("05-M\u00c4RZ-21"));
      // The German user still parses the English abbreviation MAR.
      assertEquals(java.sql.Date.valueOf("2021-03-05"), german.stringToDate("05-MAR-21"));
      assertEquals("10-FEB-21", german.dateToString(java.sql.Date.valueOf("2021-02-10")));
      // Output uses the German abbreviation MÄR. February's FEB is the same in both languages.
      assertEquals("10-M\u00c4R-21", german.dateToString(java.sql.Date.valueOf("2021-03-10")));
    }
    finally
    {
      Locale.setDefault(jvmLocale);
      BisDatabase.close(conn);
    }
  }

  /**
   * Builds a context for a user of the given NLS_LANG with the two-digit-year mask DD-MON-RR and
   * no numeric-character setting.
   */
  private static AppsContext user(Connection conn, String nlsLang)
  {
    AppsContext context = new AppsContext(conn);
    context.getEnvStore().setEnv("NLS_LANG", nlsLang);
    context.getEnvStore().setEnv("NLS_DATE_FORMAT", "DD-MON-RR");
    return context;
  }
}
