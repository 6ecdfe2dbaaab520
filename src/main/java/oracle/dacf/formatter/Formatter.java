package oracle.dacf.formatter;

import java.text.Format;
import java.text.ParseException;
import java.util.Locale;

/**
 * This extends java.text.Format without implementing Format's abstract format(Object,
 * StringBuffer, FieldPosition) and parseObject(String, ParsePosition). A concrete subclass must
 * therefore supply those two as well as the four pattern and locale methods declared here.
 */
public abstract class Formatter extends Format
{
    /**
     * Formats column data per specified pattern.
     *
     * @param pattern The formatting information being requested.
     * @param value The value being formatted.
     * @return The formatted string.
     */
    public abstract String
    format(String pattern, Object value)
        throws FormatErrorException;


    /**
     * must reverse the format process. This means that given a value,
     * the Formatter returns the inverse value that would produce
     * that input value. This function does not have to be implemented.
     * 
     * @param value The data to be parsed.
     * @return The initialized <code>Object</code> which is to be returned.
     */
    public abstract Object
    parse(String value, String pattern) 
        throws ParseException;


    /**
     * Establish the locale which the <code>Formatter</code> 
     * will use when formatting data.
     * 
     * @param locale The <code>Locale</code> to use when formatting data.
     */
    public abstract void
    setLocale(Locale locale) 
        throws UnknownLocaleException;


    /**
     * Return the locale for which the <code>Formatter</code> will
     * format dates.
     * 
     * @return The <code>Locale</code> established as default by this
     * <code>Formatter</code>.
     */
    public abstract Locale 
    getLocale();
 
}
