package oracle.jbo;

/**
 * Thrown when a method is called with a parameter that is not valid.
 */
public class InvalidParamException extends JboException
{
    public InvalidParamException(String methodName, String paramName, String reason)
    {
        super(CSMessageBundle.class, "25024", new Object[] {methodName, paramName, reason});
    }
}
