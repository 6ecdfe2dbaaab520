/*
 * Prints an error message to standard error between begin and end banners, one "label : value"
 * line per attribute, including any added attributes. When the message carries a DACF context
 * whose exception wraps an original exception, that exception's message and any exception-valued
 * details are printed to standard output.
 */
package oracle.dacf.util.errorloggers;

import oracle.dacf.dataset.DacfErrorMessageContext;
import oracle.dacf.dataset.DacfRuntimeException;
import oracle.dacf.util.errormanager.ErrorAttribute;
import oracle.dacf.util.errormanager.ErrorLoggerAdapter;
import oracle.dacf.util.errormanager.ErrorMessage;
import oracle.dacf.util.errormanager.ErrorMessageContext;
import oracle.jbo.JboException;

/** * The standard error logger */

public class StdErrorLogger extends ErrorLoggerAdapter
{

    public static String NAME = "stdErrorLogger";
    /**
     * Both banners are read from the resource bundle once, when the class initializes; subclasses
     * print them too.
     */
    protected static String BEGIN_ERROR   = Res.getString(Res.STD_ERROR_OUTPUT_HEADER);
    protected static String END_ERROR  = Res.getString(Res.STD_ERROR_OUTPUT_TRAILER);

    /**
     * @param err
     */
    public void addError(ErrorMessage err)
    {
        System.err.println(BEGIN_ERROR);
        _printErrorAttribute(err.getTimeStamp());
        _printErrorAttribute(err.getSeverity());
        _printErrorAttribute(err.getType());
        _printErrorAttribute(err.getMessageText().getId());
        _printErrorAttribute(err.getMessageText().getMessage());
        ErrorAttribute[] eas = err.getAddedErrorAttributes();
        int cnt = eas == null ? 0 : eas.length;
        for (int ii = 0; ii < cnt; ii++)
        {
            _printErrorAttribute(eas[ii]);
        }

        //
        // Expand db error details if required
        //
        ErrorMessageContext mc = err.getErrorMessageContext();
        // Expansion needs the whole chain: a DacfErrorMessageContext holding a
        // DacfRuntimeException that wraps a non-null original exception. In any other case, only
        // the attributes are printed.
        if (mc != null && mc instanceof DacfErrorMessageContext)
        {
            DacfErrorMessageContext dacfErrorMessageContext = (DacfErrorMessageContext) mc;
            if (dacfErrorMessageContext.getException() instanceof DacfRuntimeException)
            {
                Throwable jboException = ((DacfRuntimeException) ((DacfErrorMessageContext) mc).getException()).getOriginalException();
                if (jboException != null)
                {
                    // These lines go to standard output, while the banners and attributes go to
                    // standard error, so the two can appear apart when the streams are redirected
                    // separately.
                    System.out.println("\t>> " + jboException.getMessage());

                    //
                    // check for details
                    //
                    JboException jboExceptionRef = null;
                    if (jboException instanceof JboException)
                    {
                        // Details are expanded only when the original exception is a
                        // JboException; other types are skipped.
                        jboExceptionRef = (JboException) jboException;
                        Object[] errors = jboExceptionRef.getDetails();
                        if (errors != null)
                        {
                            for (int errIdx = 0; errIdx < errors.length; errIdx++)
                            {
                                // Only detail entries that are exceptions are printed, one
                                // indented line each; null entries and other objects are skipped.
                                if (errors[errIdx] instanceof Exception)
                                {
                                    System.out.println("\t   >> " + ((Exception) errors[errIdx]).getMessage());
                                }
                            }
                        }
                    }

                }
            }
        }

       System.err.println(END_ERROR);
    }


    /**
     * @return the name for the logger
     */
    public String getName()
    {
        return(NAME);
    }


    /**
     * Prints "label : value" for the attribute.
     */
    protected void _printErrorAttribute(ErrorAttribute ea)
    {
      // The value side is the attribute's toString, so its format depends on the attribute's
      // class.
      System.err.println(ea.getLabel() + " : " + ea.toString());
    }

}
