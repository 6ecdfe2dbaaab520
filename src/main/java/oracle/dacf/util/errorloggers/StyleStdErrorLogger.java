package oracle.dacf.util.errorloggers;

import oracle.dacf.style.StyleType;
import oracle.dacf.util.errormanager.ErrorMessage;

/** * prints out style errors. */
public class StyleStdErrorLogger extends StdErrorLogger
{

    /**
     * the logger name
     */
    public static String NAME = "styleStdErrorLogger";

    /**
     * Prints the error only if it is of the style type.
     */
    public void addError(ErrorMessage err)
    {
        // Errors of any other type are dropped. The parent's addError is not called, so the type,
        // id and database details are never printed.
        if (err.getType().equals(StyleType.STYLE))
        {

          System.err.println(BEGIN_ERROR);
            _printErrorAttribute(err.getTimeStamp());
            _printErrorAttribute(err.getSeverity());
            _printErrorAttribute(err.getMessageText().getMessage());
            System.err.println(END_ERROR);
        }
    }


    /**
     * @return the name for the logger
     */
    public String getName()
    {
        // This static NAME hides StdErrorLogger.NAME, so the two loggers register under different
        // names.
        return(NAME);
    }
}
