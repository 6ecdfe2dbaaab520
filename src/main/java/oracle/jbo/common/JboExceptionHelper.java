/*
 * Holds the message, error code, parameters and nested detail exceptions of a JboMessage and
 * builds its text from them. getLocalizedMessage formats the base message with copied parameters
 * through MessageFormat, then wraps it as "product-error: text", or leaves it bare when the error
 * code is empty. Details collect in a Vector created on first use by addToDetails or setDetails,
 * and getDetailMessage joins the owner's message with the text of each detail. The owner passed at
 * construction supplies the product code and the top-level message, so those calls need it to be
 * non-null.
 */
package oracle.jbo.common;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import oracle.jbo.JboException;

/**
 * Helper object to handle all of the JboException logic.
 */
public class JboExceptionHelper implements java.io.Serializable
{
    /**
     * JboMessage object we are helping.
     */
    JboMessage mEx;
    /**
     * Vector of Exceptions within this one.
     */
    Vector mDetails;
    /**
     * Error code string. (i.e. JBO-12345)
     */
    String mErrorCode;
    /**
     * Base message.
     */
    String mMsg;
    /**
     * Parameters for the base message.
     */
    Object[] mErrorParams;
    
    /**
     * A null error code is stored as an empty string, which getErrorMsgFormat relies on when it
     * calls length() to choose between the bare and the prefixed format.
     */
    public JboExceptionHelper(JboMessage jException, String baseMessage, String errorCode, Object errorParameters[])
    {
        mEx = null;
        mMsg = null;
        mErrorCode = "";
        mErrorParams = null;
        mDetails = null;
        mEx = jException;
        mMsg = baseMessage;
        if (errorCode != null)
        {
            mErrorCode = errorCode;
        }
        mErrorParams = errorParameters;
    }
    
    public String getMessage()
    {
        return getLocalizedMessage(null);
    }
    
    public String getLocalizedMessage(Locale l)
    {
        String errorMsgFormat = getErrorMsgFormat(l);
        Object args[] = getErrorParameters();
        if (args != null)
        {
            // The loop works on the copy from getErrorParameters, so replacing entries never
            // changes the stored parameters. A null becomes the string "null", and any value that
            // is not a String, Number or Date is replaced by its toString() text; those three
            // types pass through for MessageFormat to format itself.
            for (int i = args.length - 1; i >= 0; i--)
            {
                Object p = args[i];
                if (p == null || (p instanceof String) || (p instanceof Number) || (p instanceof Date))
                {
                    if (p == null)
                    {
                        args[i] = "" + p;
                    }
                }
                else
                {
                    args[i] = p.toString();
                }
            }
        }
        
        String errorMsg = getErrorMsg(l, args);
        // Example: product code JBO, error code 27122 and base message "Bad {0}" with parameter 5
        // give "JBO-27122: Bad 5"; with an empty error code the result is just "Bad 5".
        return MessageFormat.format(errorMsgFormat, new Object[] { getProductCode(), getErrorCode(), errorMsg });
    }
    
    public String getBaseMessage()
    {
        return mMsg;
    }
    
    /**
     * Ignores the locale and returns the same unformatted base message as getBaseMessage.
     */
    public String getLocalizedBaseMessage(Locale l)
    {
        return mMsg;
    }
    
    public String getResourceName()
    {
        return null;
    }
    
    public Class getResourceClass()
    {
        return null;
    }
    
    /**
     * Parameters needed to fill out the base message.
     */
    public Object[] getErrorParameters()
    {
        try
        {
            // Returns a fresh empty array when no parameters were set, otherwise a shallow copy,
            // so callers can alter the returned array without touching the stored one.
            return (mErrorParams == null ? new Object[0] : mErrorParams.clone());
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }
    
    public void setErrorParameters(Object[] newParams)
    {
        mErrorParams = newParams;
    }
    
    /**
     * Error code string. (i.e. JBO-12345)
     */
    public String getErrorCode()
    {
        return mErrorCode;
    }
    
    public String getProductCode()
    {
        return mEx.getProductCode();
    }
    
    /**
     * The locale is not used here; the base message is formatted with the given arguments alone.
     */
    protected String getErrorMsg(Locale l, Object[] args)
    {
        return MessageFormat.format(mMsg, args);
    }
    
    /**
     * In these patterns index 0 is the product code, 1 the error code and 2 the formatted message,
     * matching the array built in getLocalizedMessage.
     */
    protected String getErrorMsgFormat(Locale l)
    {
        String msgFormat;
        if (mErrorCode.length() == 0)
        {
            msgFormat = "{2}";
        }
        else
        {
            msgFormat = "{0}-{1}: {2}";
        }
        return msgFormat;
    }
    
    /**
     * Returns a new array on each call, empty when no detail was ever added, so changing it leaves
     * the stored Vector alone.
     */
    public Object[] getDetails()
    {
        if (mDetails != null)
        {
            Object details[] = new Object[mDetails.size()];
            mDetails.copyInto(details);
            return details;
        }
        else
        {
            return new Object[0];
        }
    }
    
    /**
     * Starts from the owner's own message, then appends the text of each detail, recursing through
     * nested JboExceptions.
     */
    public String getDetailMessage()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(mEx.getMessage());
        buildAllMessage(sb);
        return sb.toString();
    }
    
    /**
     * Nested JboExceptions contribute their whole detail text with no separator, other exceptions
     * add ": " and their message, and detail objects that are not exceptions are skipped.
     */
    void buildAllMessage(StringBuffer sb)
    {
        if (mDetails != null)
        {
            Enumeration e = mDetails.elements();
            do
            {
                if (!e.hasMoreElements())
                {
                    break;
                }
                Object obj = e.nextElement();
                if (obj instanceof JboException)
                {
                    sb.append(((JboException)obj).getDetailMessage());
                }
                else if (obj instanceof Exception)
                {
                    Exception ex = (Exception)obj;
                    sb.append(": ");
                    sb.append(ex.getMessage());
                }
            }
            while (true);
        }
    }
    
    /**
     * Set details of a parent <code>JboException</code>.
     * 
     * @param details
     *                an array of <code>JboException</code>s
     * @see #getDetails
     */
    public void setDetails(Object[] details)
    {
        // Adds to any details already present instead of replacing them; only a null array clears
        // the list.
        if (details != null)
        {
            for (int i = 0; i < details.length; i++)
                addToDetails(details[i]);
        }
        else
        {
            mDetails = null;
        }
    }
    
    /**
     * Add to details of a parent<code>JboException</code>.
     * 
     * @see #getDetails
     */
    public void addToDetails(Object detail)
    {
        // Created on first use, so mDetails stays null until a detail is added and getDetails
        // reports an empty array until then.
        if (mDetails == null)
        {
            mDetails = new Vector();
        }
        mDetails.addElement(detail);
    }
    
    /**
     * Throws the given throwable unchanged; the generic cast lets checked throwables pass without
     * being declared, and the return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T)t; // rely on vacuous cast
    }
}
