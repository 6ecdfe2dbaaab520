/*
 * Checked exception declared by FormatManager.getFormatter lookups, with an optional message.
 */
package oracle.dacf.formatter;

public class UnknownFormatterException extends Exception
{
    public UnknownFormatterException()
    {
        super();
    }

    public UnknownFormatterException(String s)
    {
        super(s);
    }
}
