/*
 * Checked exception declared by the setLocale methods, with an optional message.
 */
package oracle.dacf.formatter;

public class UnknownLocaleException extends Exception
{
    public UnknownLocaleException()
    {
        super();
    }

    public UnknownLocaleException(String s)
    {
        super(s);
    }
}
