/*
 * Builds each runtime error from a bundle, code and parameters, then hands message, parameter and
 * detail queries to a JboExceptionHelper made in the constructor. The constructors differ in how
 * they get the base message text: a bundle class, a bundle name that may really be plain text, a
 * raw message, or a wrapped throwable. Raw text is quoted first so that the helper's pattern
 * formatting leaves it unchanged. When a lookup fails, the error code itself stands in as the
 * message.
 */
package oracle.jbo;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.jbo.common.JboExceptionHelper;
import oracle.jbo.common.JboMessage;

/**
 * Base of the runtime's unchecked exceptions. The message text is looked up by error code in a
 * message bundle (a ListResourceBundle class) and formatted with the error parameters; the
 * message reads "JBO-code: text". Exceptions that caused this one are kept as details.
 */
public class JboException extends RuntimeException implements JboMessage
{
    private static final String PRODUCT_CODE = "JBO";

    private JboExceptionHelper mHelper;
    private Class mResourceClass;
    private String mResourceName;

    public JboException(Class resBundleClass, String errorCode, Object[] params)
    {
        mResourceClass = resBundleClass;
        // A null class leaves both the class and the name null, so lookupMessage returns the bare
        // error code.
        mResourceName = (resBundleClass != null) ? resBundleClass.getName() : null;
        mHelper = new JboExceptionHelper(this, lookupMessage(mResourceName, errorCode), errorCode, params);
    }

    /**
     * resBundleName names a message bundle class; when it names none (or errorCode is null) it is
     * the message text itself.
     */
    public JboException(String resBundleName, String errorCode, Object[] params)
    {
        // Starts as the given text; only a loadable bundle with a non-null code replaces it with
        // the looked-up message, and only then is mResourceName set. mResourceClass stays null in
        // this constructor.
        String msg = resBundleName;
        if (errorCode != null && resBundleName != null)
        {
            try
            {
                // Called only to test that the bundle exists; the result is dropped and
                // lookupMessage loads it again.
                ResourceBundle.getBundle(resBundleName);
                mResourceName = resBundleName;
                msg = lookupMessage(resBundleName, errorCode);
            }
            catch (MissingResourceException e)
            {
                // not a bundle: the string is the message
            }
        }
        mHelper = new JboExceptionHelper(this, msg, errorCode, params);
    }

    public JboException(String message)
    {
        // A null code sends the quoted text down the string constructor's plain-message path
        // without any bundle lookup.
        this(message != null ? quote(message) : null, null, null);
    }

    public JboException(Throwable ex)
    {
        super(ex);
        // Uses the cause's message, or its toString() when that message is null, and records the
        // cause as a detail as well.
        mHelper = new JboExceptionHelper(this, quote(String.valueOf(ex.getMessage() != null ? ex.getMessage() : ex.toString())), null, null);
        addToDetails(ex);
    }

    /**
     * Example: "it's {x}" becomes "it''s '{'x}", which formats back to the original text.
     */
    private static String quote(String s)
    {
        // the helper formats the base message as a MessageFormat pattern
        return s.replace("'", "''").replace("{", "'{'");
    }

    private static String lookupMessage(String bundleName, String errorCode)
    {
        if (bundleName == null || errorCode == null)
        {
            // Without a bundle or a code, the code (possibly null) is the message.
            return errorCode;
        }
        try
        {
            // getBundle picks the variant for the default locale.
            return ResourceBundle.getBundle(bundleName).getString(errorCode);
        }
        catch (MissingResourceException e)
        {
            // A missing key also yields the code, e.g. "25005" as the text.
            return errorCode;
        }
    }

    /**
     * Readable name of a MetaObjectBase type id (TYP_VIEW_OBJECT gives "View Object").
     */
    public static String getTypeNameFromId(int id)
    {
        switch (id)
        {
            case 1: return "Application Module Definition";
            case 11: return "View Definition";
            case 12: return "View Link Definition";
            case 21: return "Entity Definition";
            case 22: return "Association Definition";
            case 31: return "Attribute Definition";
            case 41: return "Domain Definition";
            case 51: return "Package Definition";
            case 61: return "Component Definition";
            case 101: return "Application Module";
            case 111: return "View Object";
            case 112: return "View Row Set";
            case 113: return "View Row Set Iterator";
            case 114: return "View Row";
            case 115: return "View Link";
            case 121: return "Entity Object";
            case 122: return "Entity Row Set";
            case 123: return "Entity Row Set Iterator";
            case 124: return "Entity Row";
            case 125: return "Association";
            case 131: return "Attribute";
            case 141: return "Domain";
            case 151: return "Package";
            case 161: return "Validator Type";
            case 171: return "Component Object";
        }
        // Ids with no case, such as 0 or 13, fall back to "Object".
        return "Object";
    }

    public String getProductCode()
    {
        return PRODUCT_CODE;
    }

    public String getErrorCode()
    {
        return mHelper.getErrorCode();
    }

    public String getMessage()
    {
        return mHelper.getMessage();
    }

    public String getLocalizedMessage()
    {
        // Uses the JVM default locale at call time.
        return mHelper.getLocalizedMessage(Locale.getDefault());
    }

    public String getLocalizedMessage(Locale l)
    {
        return mHelper.getLocalizedMessage(l);
    }

    public String getBaseMessage()
    {
        return mHelper.getBaseMessage();
    }

    public String getResourceName()
    {
        return mResourceName;
    }

    public Class getResourceClass()
    {
        return mResourceClass;
    }

    public Object[] getErrorParameters()
    {
        return mHelper.getErrorParameters();
    }

    public void setErrorParameters(Object[] params)
    {
        mHelper.setErrorParameters(params);
    }

    public Object[] getDetails()
    {
        return mHelper.getDetails();
    }

    public void setDetails(Object[] details)
    {
        mHelper.setDetails(details);
    }

    public void addToDetails(Object detail)
    {
        mHelper.addToDetails(detail);
    }

    public String getDetailMessage()
    {
        return mHelper.getDetailMessage();
    }
}
