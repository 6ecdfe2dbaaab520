package oracle.jbo.common;

import java.util.Locale;

/**
 * Message contract shared by JboException and JboWarning: a product code, an error code, a base
 * message with parameters, and nested details.
 */
public interface JboMessage
{
    public String getProductCode();

    public String getErrorCode();

    public String getMessage();

    public String getLocalizedMessage(Locale l);

    public String getBaseMessage();

    public Object[] getErrorParameters();

    public Object[] getDetails();

    public String getDetailMessage();
}
