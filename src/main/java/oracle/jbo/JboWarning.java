/*
 * Carries a warning's text by wrapping a JboException built from the same arguments and forwarding
 * each message, code, parameter and detail call to it, so warnings share the exception's bundle
 * lookup, quoting and detail list without being thrown.
 */
package oracle.jbo;

import java.io.Serializable;
import java.util.Locale;

import oracle.jbo.common.JboExceptionHelper;
import oracle.jbo.common.JboMessage;

/**
 * A message that is reported to the client without stopping the operation (see
 * ApplicationModule.addWarning and JboExceptionHandler.handleWarning).
 */
public class JboWarning implements JboMessage, Serializable
{
    /**
     * Created once per warning and never replaced.
     */
    private JboException mEx;

    public JboWarning(Class resBundleClass, String errorCode, Object[] params)
    {
        mEx = new JboException(resBundleClass, errorCode, params);
    }

    public JboWarning(String message)
    {
        // The message passes through JboException's quoting, so braces and apostrophes show
        // literally.
        mEx = new JboException(message);
    }

    public String getProductCode()
    {
        return mEx.getProductCode();
    }

    public String getErrorCode()
    {
        return mEx.getErrorCode();
    }

    public String getMessage()
    {
        return mEx.getMessage();
    }

    public String getLocalizedMessage(Locale l)
    {
        return mEx.getLocalizedMessage(l);
    }

    public String getBaseMessage()
    {
        return mEx.getBaseMessage();
    }

    public Object[] getErrorParameters()
    {
        return mEx.getErrorParameters();
    }

    public Object[] getDetails()
    {
        return mEx.getDetails();
    }

    public void addToDetails(Object detail)
    {
        mEx.addToDetails(detail);
    }

    public String getDetailMessage()
    {
        return mEx.getDetailMessage();
    }

    /**
     * Gives the full message, not a class name plus message.
     */
    public String toString()
    {
        return getMessage();
    }
}
