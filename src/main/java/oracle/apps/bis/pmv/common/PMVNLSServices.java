package oracle.apps.bis.pmv.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.SimpleTimeZone;

import oracle.apps.bis.cache.AppsCacheWrapper;
import oracle.apps.bis.cache.Cache;
import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OACommonUtils;
import oracle.apps.fnd.framework.server.OADBTransaction;
import oracle.apps.fnd.framework.webui.OADateValidater;
import oracle.apps.fnd.util.OracleTimezone;
import oracle.cabo.share.nls.LocaleContext;
import oracle.cabo.share.nls.MutableDateFormatContext;
import oracle.cabo.share.nls.MutableDecimalFormatContext;
import oracle.cabo.share.nls.MutableLocaleContext;
import oracle.cabo.ui.validate.Formatter;
import oracle.gss.util.NLSLocale;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.sql.DATE;

/**
 * Provides NLS-related functionality (date formatting, numeric separators,
 * time zones) for the PMV Framework appropriate for the application user's
 * preferences. These preferences are provided by the application context.
 *
 * This class caches references to formatters for faster performance.
 * However, make sure that the application user does not change during the
 * lifecycle of this object, otherwise the formatter might provide inaccurate
 * formatting results!
 */
public class PMVNLSServices {
    public static final String RCS_ID="$Header: PMVNLSServices.java 115.11 2004/10/14 23:20:29 asmith noship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

    /**
     * Creates the NLS services for the given application context and connection
     */
    public PMVNLSServices(AppsContext appsContext, Connection conn) {
        mAppsContext = appsContext;
        mOracleTimezone = new OracleTimezone(appsContext);
        // The locale must be set before the locale context is built, because
        // getUserLocaleContextInternal reads it through getUserLocale.
        mLocale = getUserDatabaseLocaleInternal(appsContext);
        m_Conn = conn;
        // This must run last. It reads mLocale and mAppsContext, and it may query m_Conn for the
        // numeric characters and the time zone row.
        mLocaleContext = getUserLocaleContextInternal();
    }

    /**
    * Internal method that accesses the NLS_LANG-related session variables
    * to determine the Java locale for the user's preferred formatting style.
    * @param appsContext Application context for getting session variables
    * @return Java locale representation of the database locale
    */
    private Locale getUserDatabaseLocaleInternal(AppsContext appsContext) {
        Locale userLocale = null;

        try {
            // A null context returns a null locale, not the en_US fallback. The return leaves the
            // try before the catch default can apply.
            if(appsContext == null) return null;

            String nlslang = null;
            String userLanguage = null;
            String userTerritory = null;
            String nlsLanguage = null;
            String usernlsLanguage = null;

            // NLS_LANG takes precedence over NLS_LANGUAGE and NLS_TERRITORY. NLS_DATE_LANGUAGE
            // only feeds the numeric date check below.
            nlslang =
                appsContext.getEnvStore().getEnv("NLS_LANG");
            usernlsLanguage =
                appsContext.getEnvStore().getEnv("NLS_DATE_LANGUAGE");

            if(nlslang == null) { // NLS_LANG not available
                // get the user language and territory
                userLanguage = appsContext.getEnvStore().getEnv("NLS_LANGUAGE");
                userTerritory = appsContext.getEnvStore().getEnv("NLS_TERRITORY");
            } else { // NLS_LANG available so, get the user language and territory
                // For example, "AMERICAN_AMERICA.UTF8" gives language "AMERICAN" and territory
                // "AMERICA", and "FRENCH_FRANCE" gives "FRENCH" and "FRANCE". A value with no '_'
                // makes substring throw, and the catch then falls back to en_US.
                int underScoreOffset = nlslang.indexOf('_');
                int dotOffset = nlslang.indexOf('.');
                userLanguage = nlslang.substring(0, underScoreOffset);
                // We have NLS_LANG
                if(dotOffset == -1) {
                    userTerritory = nlslang.substring(underScoreOffset + 1);
                } else {
                    userTerritory =
                        nlslang.substring(underScoreOffset + 1, dotOffset);
                }
            }

            // A missing language or territory defaults to AMERICAN or AMERICA. Values are trimmed
            // and upper-cased, so the source case does not matter in the comparisons below.
            if (userLanguage == null) {
                userLanguage = "AMERICAN";
            }
            else
            {
              userLanguage = userLanguage.trim().toUpperCase();
            }

            if (userTerritory == null) {
                userTerritory = "AMERICA";
            }
            else
            {
              userTerritory = userTerritory.trim().toUpperCase();
            }

            // determine if the date language is numeric
            if("ARABIC".equals(userLanguage) || "NUMERIC DATE LANGUAGE".equals(userLanguage) || 
                "NUMERIC DATE LANGUAGE".equals(usernlsLanguage))
            {
              // The flag is only ever set here, never cleared. It later selects the numeric form
              // in the Oracle-to-Java date pattern conversion.
              mIsNumericDateLanguage = true;
            }

            NLSLocale nl=NLSLocale.getInstance();
            // An unmapped language and territory pair, or any exception in this method, yields
            // en_US.
            userLocale = nl.getJavaLocale(userLanguage.trim(), userTerritory.trim());
            if(userLocale == null)
                userLocale = new Locale("en","US");

        } catch (Exception exception) {
                exception.printStackTrace();
                userLocale = new Locale("en","US");
        }
        return userLocale;
    } // getUserDatabaseLocaleInternal



    /**
    * Internal method to create a LocaleContext object with the user's
    * preferences
    * @return LocaleContext object containing locale-specific and user-specific
    * preferences
    */
    private LocaleContext getUserLocaleContextInternal() {
        //
        // retrieve UIX locale based on system property "oracle.apps.fnd.framework.date_translation"
        //
        Locale uixLocale = getUIXLocale(getUserLocale());

        // The base context uses the UIX variant of the user locale. The date, number and time zone
        // settings below override its defaults.
        MutableLocaleContext lc = new MutableLocaleContext(uixLocale);

        // substitute defaults with user-defined preferences
        MutableDateFormatContext dfc =
            new MutableDateFormatContext(lc.getDateFormatContext());
        // Strict parsing rejects out-of-range fields instead of rolling them over. Two-digit years
        // fall in 1950 to 2049, so "49" becomes 2049 and "50" becomes 1950.
        dfc.setLenient(false);
        dfc.setTwoDigitYearStart(1950);
        lc.setDateFormatContext(dfc);

        MutableDecimalFormatContext nfc =
            new MutableDecimalFormatContext(lc.getDecimalFormatContext());
        // A '\0' separator keeps the locale default. This happens only when the numeric characters
        // setting is empty, or for grouping, shorter than two characters.
        char decimalSeparator = getUserDecimalSeparator();
        if(decimalSeparator != '\0') nfc.setDecimalSeparator(decimalSeparator);
        char groupingSeparator = getUserGroupingSeparator();
        if(groupingSeparator != '\0') nfc.setGroupingSeparator(groupingSeparator);
        lc.setDecimalFormatContext(nfc);

        // The date chosen here decides whether the server zone is in DST. It is the database date
        // when a transaction is present, otherwise the JVM clock.
        Date currDBDate = null;
        // get database time
        if (mTrxn != null) {
            DATE oraDate = (DATE) mTrxn.getCurrentDBDate();
            java.sql.Timestamp timestamp = oraDate.timestampValue();
            currDBDate = new Date(timestamp.getTime());
        } else {
            currDBDate = new Date(System.currentTimeMillis());
        }

        // The offset is in hours, for example -5 plus 1 in DST gives -4, which is -14,400,000 ms;
        // 5.5 gives 19,800,000 ms. An unknown zone ID (-1) or a failed lookup gives 0, which is
        // GMT. The fixed-offset zone has no DST rules, so the offset stays as computed for this
        // one date.
        double gmtOffset = getTimzoneGMTDeviation(getServerTimeZoneID(), currDBDate);
        SimpleTimeZone tz = new SimpleTimeZone((int) (gmtOffset*60.0*60.0*1000.0), "");
        lc.setTimeZone(tz);

        return lc;
    } // getUserLocaleContextInternal


    /**
    * Returns the user's preferred grouping separator for numbers.
    * Example: in U.S., one thousand is denoted with 1,000
    * @return Grouping separator or (char)0 if none
    */
    public char getUserGroupingSeparator() {
        // For example, NLS_NUMERIC_CHARACTERS ".," gives ',' and ",." gives '.'.
        char groupingSeparator = '\0';
        String nlsNumericCharacters = getUserOracleNumericCharacters();

        if(nlsNumericCharacters != null) {
            nlsNumericCharacters = nlsNumericCharacters.trim();

            if(nlsNumericCharacters.length() > 1) {
                // the second character in
                // NLS_U_C: is the grouping separator
                groupingSeparator = nlsNumericCharacters.charAt(1);
            }
        }

        return groupingSeparator;
    } // getUserGroupingSeparator


    /**
    * Returns the user's preferred decimal separator for numbers.
    * Example: in U.S., 1000. Floating point is denoted with 1000.0
    * @return Decimal separator or (char)0 if none
    */
    public char getUserDecimalSeparator() {
        // For example, ".," gives '.' and ",." gives ','.
        char decimalSeparator = '\0';

        String nlsNumericCharacters = getUserOracleNumericCharacters();

        if(nlsNumericCharacters != null) {
            nlsNumericCharacters = nlsNumericCharacters.trim();

            if(nlsNumericCharacters.length() > 0) {
                // the first character in NLS_U_C: is the decimal separator
                decimalSeparator = nlsNumericCharacters.charAt(0);
            }
        }

        return decimalSeparator;
    } // getUserDecimalSeparator


    /**
    * Returns the user-defined Oracle NLS_NUMERIC_CHARACTERS (u_c).
    * This value is obtained from AppsContext first, then from the
    * ICX_NUMERIC_CHARACTERS profile, and if that fails, it
    * attempts to obtain the setting from the Oracle database directly
    * @return Oracle NLS_U_C specification or ".," if unknown
    */
    public String getUserOracleNumericCharacters() {
        // The lookup order is session env, then the ICX_NUMERIC_CHARACTERS profile, then the
        // database session. Each call repeats the lookup unless an earlier call wrote the database
        // value back to the env.
        String u_c = mAppsContext.getEnvStore().getEnv("NLS_NUMERIC_CHARACTERS");

        // if null, then attempt to get it from profile
        if (u_c == null)
            u_c = mAppsContext.getProfileStore().getProfile("ICX_NUMERIC_CHARACTERS");

        // if null, then attempt to get it from Oracle DB
        if(u_c == null) {
            final String SQL_STMT="select value from v$nls_parameters where parameter = 'NLS_NUMERIC_CHARACTERS'";

            PreparedStatement ps = null;
            ResultSet rs = null;

            try {
                // The cast needs an Oracle JDBC connection. defineColumnType tells the driver the
                // column is VARCHAR of at most 64 characters.
                ps = m_Conn.prepareStatement(SQL_STMT);
                ((OraclePreparedStatement)ps).defineColumnType(1,Types.VARCHAR,64);
                rs = ps.executeQuery();

                // The result is written back to the env store so later calls skip the query. When
                // no row comes back, null is written.
                if(rs.next()) {
                    u_c = rs.getString(1);
                }

                // cache the value for later calls
                mAppsContext.getEnvStore().setEnv("NLS_NUMERIC_CHARACTERS", u_c);

            } catch(SQLException sqlexcp) {
            } finally {
                try {
                                        ps.close();
                                        rs.close();
                       } catch (Exception close) {}
            }
        }

        // This is the final default when no source gives a value: '.' for decimals and ',' for
        // grouping. A swallowed SQLException also ends here.
        if(u_c == null) u_c = ".,";

        return u_c;
    } // getUserOracleNumericCharacters


    /**
    * Returns the Java locale derived from the user's database locale
    * settings obtained from the application context.
    * @return Java locale with the user's preferences
    */
    public Locale getUserLocale() {
        return mLocale;
    } // getUserLocale


    /**
    * Obtains the LocaleContext object which contains generic Formatter
    * objects, each of which provide locale-specific formatting of an Object
    * to a String. These are implemented with generic Formatter objects.
    * @return Generic LocaleContext object
    */
    public LocaleContext getUserLocaleContext() {
        return mLocaleContext;
    } // getUserLocaleContext


    /**
    * Query if the language is numeric, e.g. Arabic
    */
    public boolean isNumericDateLanguage() {
        return mIsNumericDateLanguage;
    } // isNumericDateLanguage


    /**
    * Converts a String to a Date using the default parser
    * @return Date object; null if an error occurs
    */
    public java.sql.Date stringToDate(String s) {
        // A null input or any parse failure returns null, and no error reaches the caller. The
        // time part of the parsed value is kept in the millisecond value.
        if(s == null) return null;

        java.sql.Date date = null;

        try {
            Date d = (Date)getUserDateParser().parseString(s, mLocaleContext);
            date = new java.sql.Date(d.getTime());
        } catch (Exception e) {
        }

        return date;
    } // stringToDate


    /**
    * Obtains a String that is a formatted version of a date based
    * on the user's preferences.
    *
    * Returns the date's default string form if any error arises.
    * @param obj Date object
    * @return Date object formatted as a String
    */
    public String dateToString(Date obj) {
        if(obj == null) return null;

        String str;

        try {
            str = getUserDateFormatter().formatObject(obj, mLocaleContext);
        } catch(Exception e) {
            // Date.toString is not in the user's format. It is only a fallback so callers always
            // get text for a non-null date.
            str = obj.toString();
        }

        return str;
    } // dateToString


    /**
        * convert date to String using the specify date format
        */
        public String dateToString(Date obj, String formatMask) {

          if(obj == null) return null;

          String str = null;

          try {
            // The mask is used for both patterns and must be in the Java pattern form that
            // getUserDateFormatter also passes to this constructor. A new formatter is built on
            // every call, not cached.
            Formatter dateFormatter = new OADateValidater(formatMask,formatMask);
          str = dateFormatter.formatObject(obj, mLocaleContext);
          } catch (Exception e) {
                str = obj.toString();
          }
          return str;
    } // dateToString


    /**
    * Returns the user's preferred Oracle NLS_DATE_FORMAT.
    * This date format is retrieved from AppsContext first; if that fails,
    * then the user's date format is retrieved from the user's profile.
    * @return Oracle NLS_DATE_FORMAT string specification
    */
    public String getUserOracleDateFormat() {
        // Returns null when neither the context nor ICX_DATE_FORMAT_MASK has a value.
        String userOracleDateFormat =
            mAppsContext.getNLSDateFormat();

        if(userOracleDateFormat == null) {
            userOracleDateFormat =
                mAppsContext.getProfileStore().getProfile("ICX_DATE_FORMAT_MASK");
        }

        return userOracleDateFormat;
    } // getUserOracleDateFormat


    /**
    * Returns the Java SimpleDateFormat-compatible equivalent of the Oracle
    * NLS date format; use the java.text.SimpleDateFormat class for parsing
    * or formatting.
    * @return Java SimpleDateFormat-compatible date pattern
    */
    public String getUserJavaDateFormat() {
        String userJavaDateFormat =
            OACommonUtils.oracleToJavaDateFormat(getUserOracleDateFormat(), isNumericDateLanguage());

        // For Arabic locales every '-' in the pattern becomes '/', for example "dd-MM-yyyy"
        // becomes "dd/MM/yyyy".
        if("ar".equals(mLocale.getLanguage()))
          userJavaDateFormat = OACommonUtils.replace(userJavaDateFormat,"-","/");

        return userJavaDateFormat;
    } // getUserJavaDateFormat


    /**
    * Returns the Java SimpleDateFormat-compatible equivalent of
    * the Oracle NLS date format with RR substituted with RRRR if applicable;
    * use the java.text.SimpleDateFormat class for parsing or formatting.
    * @return Java SimpleDateFormat-compatible date pattern
    */
    String getUserRRRRJavaDateFormat() {
        // This is the same as getUserJavaDateFormat, except two-digit RR is read as four-digit
        // RRRR. It is used as the second pattern of the date formatter.
        String userJavaRRRRDateFormat =
            OACommonUtils.oracleRRRRToJavaDateFormat(getUserOracleDateFormat(), isNumericDateLanguage());

        if("ar".equals(mLocale.getLanguage()))
          userJavaRRRRDateFormat = OACommonUtils.replace(userJavaRRRRDateFormat,"-","/");

        return userJavaRRRRDateFormat;
    } // getUserRRRRJavaDateFormat


    /**
    * Returns the user's preferred Java SimpleDateFormatter equivalent object
    * @return Java SimpleDateFormat equivalent object based on the user's
    * Oracle NLS date format.
    */
    public Formatter getUserDateFormatter() {
        // The formatter is built once per instance, so a date format change after the first call
        // is not seen.
        if(mDateFormatter == null) mDateFormatter =
                new OADateValidater(getUserJavaDateFormat(), getUserRRRRJavaDateFormat());

        return mDateFormatter;
    } // getUserDateFormatter


    /**
    * Returns the user's preferred Java SimpleDateFormatter equivalent object
    * @return Java SimpleDateFormat equivalent object based on the user's
    * Oracle NLS date format.
    */
    public Formatter getUserDateParser() {
        // Parsing and formatting share the same cached formatter and pattern.
        return getUserDateFormatter();
    } // getUserDateParser


    /**
    * Returns the server time zone ID, from the profile SERVER_TIMEZONE_ID
    */
    public int getServerTimeZoneID() {
        // -1 means the profile is missing or not an integer. getTimzoneGMTDeviation treats -1 as
        // GMT.
        String timezoneId = mAppsContext.getProfileStore().getProfile("SERVER_TIMEZONE_ID");
        int iID = -1;
        try
        {
            if(timezoneId != null)
               iID = Integer.parseInt(timezoneId);
        }
        catch(Exception e)
        {
        }
        return iID;
    }


    /**
        * Returns the user's preferred Oracle date format mask
        */
    public String getDateFormatMask() {
           return getUserOracleDateFormat();
    }

    /**
    * Returns the user's preferred time zone ID, from the profile CLIENT_TIMEZONE_ID
    */
    public int getUserTimeZoneID() {
        // -1 means the profile is missing or not an integer.
        String timezoneId = mAppsContext.getProfileStore().getProfile("CLIENT_TIMEZONE_ID");
        int iID = -1;
        try
        {
            if(timezoneId != null)
               iID = Integer.parseInt(timezoneId);
        }
        catch(Exception e)
        {
        }
        return iID;
    }

    protected double getTimzoneGMTDeviation(int timezoneID, Date date)
    {
        // Returns the zone's GMT deviation in hours, plus 1 inside DST. It returns 0 for ID -1,
        // for an unknown zone, or when any step throws. Date.getYear counts from 1900, so 2004 is
        // read as 104 and made 2004 again.
        double gmtOffset = 0.0;

        try
        {
            if(timezoneID==-1)
                return 0.0;

            // check if any DST info for server timezone ID
            // if yes, then check if date is within DST limits
            // of the server timezone
            // set variable nDSTAdjustedHour
            //
            int nDSTAdjustedHour = 0;

            TimezoneInfo info=getTimezoneInfo(timezoneID);

            if(info==null)
                return 0.0;

            //return GMT Deviation if no DST
            //

            int year=date.getYear() + 1900;

            if(info.mDSTFlag) {
               // The DST bounds are built for the same calendar year as the date, in the JVM
               // default time zone, then compared by milliseconds.
               Date beginDSTDate = getDSTBeginDate(year, info);
               Date endDSTDate   = getDSTEndDate(year, info);

               // If date is within DST limits, add 1 hour to GMT Deviation

               // beginDST is inclusive and endDST is exclusive
               if((date.getTime() >= beginDSTDate.getTime()) &&
                  (date.getTime() < endDSTDate.getTime())) {
                   nDSTAdjustedHour = 1;
               }
               gmtOffset = nDSTAdjustedHour + info.mGMTDeviationHours;

            } // End if(info.mDSTFlag)
            else
            {
                gmtOffset = info.mGMTDeviationHours;
            }

        } // End try block

        catch(Exception e)
        {
        }

        return gmtOffset;
    } // getTimezoneGMTDeviation

    /**
     * Returns null when the zone has no DST. Three rule forms apply: a fixed day when mBeginDSTDay
     * is not 0, a week of month plus day when mBeginDSTWeekOfMonth is not -1, and otherwise the
     * last week, found by trying week 6, then week 5 and then week 4.
     */
    protected Date getDSTBeginDate(int year, TimezoneInfo info)
    {
       Date beginDSTDate = null;

       if(!info.mDSTFlag)
           return beginDSTDate;

       if(info.mBeginDSTDay!=0)
           beginDSTDate = new Date(year - 1900, info.mBeginDSTMonth-1,
                             info.mBeginDSTDay, info.mBeginDSTHour, 0);
       else
       {
           if(info.mBeginDSTWeekOfMonth!=-1)
           {
            beginDSTDate = getDateFromWeekAndDay(year,info.mBeginDSTMonth,
                                                 info.mBeginDSTWeekOfMonth,info.mBeginDSTDayOfWeek);
            beginDSTDate.setHours(info.mBeginDSTHour);
           }
           else
           {
               beginDSTDate = getDateFromWeekAndDay(year,info.mBeginDSTMonth,
                                                    6, info.mBeginDSTDayOfWeek);
               if(beginDSTDate == null || beginDSTDate.getMonth() + 1 != info.mBeginDSTMonth)
                   beginDSTDate = getDateFromWeekAndDay(year,info.mBeginDSTMonth,
                                                    5, info.mBeginDSTDayOfWeek);

               // getMonth is 0-based, hence the +1. A week 5 result that spilled into the next
               // month is replaced by week 4.
               if(beginDSTDate.getMonth() + 1 == info.mBeginDSTMonth)
                  beginDSTDate.setHours(info.mBeginDSTHour);
               else
               {
                   beginDSTDate = getDateFromWeekAndDay(year, info.mBeginDSTMonth,
                                                        4, info.mBeginDSTDayOfWeek);
                   beginDSTDate.setHours(info.mBeginDSTHour);
               }
           }
       }

       return beginDSTDate;
    }

    /**
     * Mirrors getDSTBeginDate for the end of DST. An exception in the week-based branch leaves the
     * result null.
     */
    protected Date getDSTEndDate(int year, TimezoneInfo info)
    {
       Date endDSTDate = null;

       if(!info.mDSTFlag)
           return endDSTDate;

       if(info.mEndDSTDay!=0)
           endDSTDate = new Date(year - 1900, info.mEndDSTMonth-1,
                                 info.mEndDSTDay, info.mEndDSTHour, 0);
       else
       {
           try
           {
               if(info.mEndDSTWeekOfMonth!=-1)
               {
                endDSTDate = getDateFromWeekAndDay(year,info.mEndDSTMonth,
                                                   info.mEndDSTWeekOfMonth, info.mEndDSTDayOfWeek);
                endDSTDate.setHours(info.mEndDSTHour);

               }
               else
               {
                   endDSTDate = getDateFromWeekAndDay(year, info.mEndDSTMonth,
                                                      6, info.mEndDSTDayOfWeek);
                   if(endDSTDate == null || endDSTDate.getMonth() + 1 != info.mEndDSTMonth)
                       endDSTDate = getDateFromWeekAndDay(year, info.mEndDSTMonth,
                                                      5, info.mEndDSTDayOfWeek);

                   if(endDSTDate.getMonth() + 1 == info.mEndDSTMonth)
                      endDSTDate.setHours(info.mEndDSTHour);
                   else
                   {
                       endDSTDate = getDateFromWeekAndDay(year, info.mEndDSTMonth,
                                                          4, info.mEndDSTDayOfWeek);
                       endDSTDate.setHours(info.mEndDSTHour);
                   }
               }
           }
           catch(Exception e)
           {
           }
       }

       return endDSTDate;
    }

    /**
     * Finds the first day of the month whose WEEK_OF_MONTH equals week, then moves day-1 days
     * forward from the start of that week. Returns null when no day of the month is in that week. WEEK_OF_MONTH
     * follows the first day of week for mLocale, so in a Sunday-first locale week 2, day 1 of May
     * 2004 is Sunday May 2. For week 1 the day may lie before the month; for a later week it may
     * run past month end into the next month, and callers check for that.
     */
    protected Date getDateFromWeekAndDay(int year, int month, int week, int day)
    {
        Date desiredDate = null;
        GregorianCalendar gCal = new GregorianCalendar(mLocale);
        gCal.set(year,month-1,1);
        // This reads the month and year set just above.
        int monthLength = getMonthLastDay(gCal);
        int j = 0;

        for(int i=1;i<=monthLength;i++)
        {
           gCal.set(year,month-1,i);
           int weekOfMonth = gCal.get(GregorianCalendar.WEEK_OF_MONTH);

           if(weekOfMonth!=week)
                 continue;

           j = i - (gCal.get(GregorianCalendar.DAY_OF_WEEK) - gCal.getFirstDayOfWeek() + 7) % 7;
           gCal.set(year,month-1,j+day-1);
           desiredDate = gCal.getTime();
           break;
        }

        return desiredDate;
    }

    protected TimezoneInfo getTimezoneInfo(int timezoneID) {

        if(timezoneID == -1)
            return null;

        // The cache is static and keyed by the ID string, so all instances share it. A missing
        // zone is not cached, so an unknown ID queries the database on every call.
        TimezoneInfo timezoneInfo = (TimezoneInfo)mTimeZonesCache.get(String.valueOf(timezoneID));

        if(timezoneInfo == null) {
            timezoneInfo = loadTimezone(timezoneID);

            if(timezoneInfo != null){
                mTimeZonesCache.put(String.valueOf(timezoneID), timezoneInfo);
            }
        }

        return timezoneInfo;
    }


    private TimezoneInfo loadTimezone(int timezoneID) {

        StringBuffer sb = new StringBuffer(150);
        sb.append("SELECT TIMEZONE_ID, NAME, GLOBAL_TIMEZONE_NAME, GMT_DEVIATION_HOURS, ");
        sb.append(" DAYLIGHT_SAVINGS_TIME_FLAG, BEGIN_DST_MONTH, BEGIN_DST_DAY, ");
        sb.append(" BEGIN_DST_WEEK_OF_MONTH, BEGIN_DST_DAY_OF_WEEK, BEGIN_DST_HOUR, ");
        sb.append(" END_DST_MONTH, END_DST_DAY, END_DST_WEEK_OF_MONTH, END_DST_DAY_OF_WEEK, ");
        sb.append(" END_DST_HOUR FROM HZ_TIMEZONES_VL WHERE TIMEZONE_ID = :1");

        PreparedStatement ps = null;
        ResultSet rs = null;
        TimezoneInfo tz = null;

        try {
            ps= m_Conn.prepareStatement(sb.toString());
            ps.setInt(1, timezoneID);
            rs = ps.executeQuery();

            // When several rows match, the last one wins, and no row returns null. NULL numeric
            // columns read as 0 through getInt, and a null month leaves the field at 0.
            while (rs.next()) {
                tz = new TimezoneInfo();
                tz.mTimezoneId = rs.getInt(1);
                tz.mName = rs.getString(2);
                tz.mGlobalCode = rs.getString(3);
                tz.mGMTDeviationHours = rs.getDouble(4);

                String sFlag = rs.getString(5);
                // Only "Y" enables DST. Null or any other value means the zone has no DST.
                if ("Y".equals(sFlag)) {
                    tz.mDSTFlag = true;
                } else {
                    tz.mDSTFlag = false;
                }

                String sBeginDSTMonth = rs.getString(6);
                if (sBeginDSTMonth != null) {
                    tz.mBeginDSTMonth = Integer.parseInt(sBeginDSTMonth);
                }

                tz.mBeginDSTDay = rs.getInt(7);
                tz.mBeginDSTWeekOfMonth = rs.getInt(8);
                tz.mBeginDSTDayOfWeek = rs.getInt(9);
                tz.mBeginDSTHour = rs.getInt(10);

                String sEndDSTMonth = rs.getString(11);
                if (sEndDSTMonth != null) {
                    tz.mEndDSTMonth = Integer.parseInt(sEndDSTMonth);
                }
                tz.mEndDSTDay = rs.getInt(12);
                tz.mEndDSTWeekOfMonth = rs.getInt(13);
                tz.mEndDSTDayOfWeek = rs.getInt(14);
                tz.mEndDSTHour = rs.getInt(15);
            }
        } catch (SQLException sqlexcp) {
            // nothing to do, simply returns what was loaded so far
            sqlexcp.printStackTrace();
        } finally {
            try {
                if (rs != null) rs.close();
                ps.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return tz;
    }

     /**
     * table of monthDays -
     */
    private final static int[] MONTH_LENGTH =
      {31,28,31,30,31,30,31,31,30,31,30,31};

    /**
     * table of monthDays for leap year -
     */
    private final static int[] LEAP_MONTH_LENGTH =
      {31,29,31,30,31,30,31,31,30,31,30,31};



    /**
     * MONTH is 0-based and indexes the tables directly. February has 29 days in leap years.
     */
    private final int getMonthLastDay(GregorianCalendar gc) {
      if(gc.isLeapYear(gc.get( GregorianCalendar.YEAR))) {
        return LEAP_MONTH_LENGTH[gc.get( GregorianCalendar.MONTH)];
      }
      else {
        return MONTH_LENGTH[gc.get( GregorianCalendar.MONTH)];
      }
    }

    /**
    * Returns the server time zone code for report display.
    * @return String time zone code
    */
    public String getServerTimeZoneCode() {
         return mOracleTimezone.getServerTimezoneCode();
    }


    /**
    * Returns the user time zone code for report display.
    * @return String user time zone code
    */
    public String getUserTimeZoneCode() {
         return mOracleTimezone.getUserTimezoneCode();
    }


    /**
    * Convert a date that is in sourceTimezone to targetTimezone
    */
    public Date convertTimezone(Date date, String sourceTimezone, String targetTimezone) {
        Date result;
        try {
            // On any failure the input date is returned unchanged, so callers cannot tell whether
            // a conversion happened.
            result = mOracleTimezone.convertTimezone(date, sourceTimezone, targetTimezone);
        } catch (Exception e) {
            result = date;
        }
        return result;
    }


    private Locale getUIXLocale(Locale javaLocale) {

        //
        // retrieve UIX locale based on system property "oracle.apps.fnd.framework.date_translation";
        // unset or ORACLE9I selects the ORACLE9I locale variant, anything else keeps the Java locale
        //
        String uixLangType = System.getProperty("oracle.apps.fnd.framework.date_translation");
        if(uixLangType != null) {
            uixLangType = uixLangType.toUpperCase();
        }

        Locale uixLocale = null;
        if(uixLangType == null || "ORACLE9I".equals(uixLangType) ) {
            // The ORACLE9I variant keeps the language and country, so fr_FR becomes
            // fr_FR_ORACLE9I.
            uixLocale = new Locale(javaLocale.getLanguage(), javaLocale.getCountry(),"ORACLE9I");
        } else if ("JAVA".equals(uixLangType)) {
            uixLocale = javaLocale;
        } else {
            uixLocale = javaLocale;
        }


        return uixLocale;
    }



    private AppsContext mAppsContext;
    private OADBTransaction mTrxn = null;
    private Locale mLocale;
    private LocaleContext mLocaleContext;
    private boolean mIsNumericDateLanguage = false;
    private long dbjvmDateDelta = -1;

    private Formatter mDateFormatter;
    private Formatter mCanonicalDateFormatter;
    private Formatter mDateTimeFormatter;
    private Formatter mDateParser;
    private Formatter mDateTimeParser;
    private Formatter mNumberFormatter;
    private Hashtable mCurrencyFormatter;
    /**
     * This cache is shared by every instance whatever its connection or user, so cached rows are
     * assumed to be the same for all of them.
     */
    private static Cache mTimeZonesCache = new AppsCacheWrapper(
    "oracle.apps.bis.pmv.common.PMVNLSServices");
    private Connection m_Conn;
    private OracleTimezone mOracleTimezone;


    /**
     * Holds one HZ_TIMEZONES_VL row. Months are 1-based and hours are whole hours. A Day of 0
     * selects the week rule, and a WeekOfMonth of -1 selects the last-week rule.
     */
    class TimezoneInfo
    {
       int mTimezoneId;
       String mName;
       String mGlobalCode; // unused
       double mGMTDeviationHours;
       boolean mDSTFlag;
       int mBeginDSTMonth;
       int mBeginDSTDay;
       int mBeginDSTWeekOfMonth;
       int mBeginDSTDayOfWeek;
       int mBeginDSTHour;
       int mEndDSTMonth;
       int mEndDSTDay;
       int mEndDSTWeekOfMonth;
       int mEndDSTDayOfWeek;
       int mEndDSTHour;
    }


}
