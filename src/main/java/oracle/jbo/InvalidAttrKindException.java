package oracle.jbo;

/**
 * Thrown when an attribute is not of the kind an operation needs.
 */
public class InvalidAttrKindException extends JboException
{
    public InvalidAttrKindException(String attrName)
    {
        super(CSMessageBundle.class, "25044", new Object[] {attrName});
    }
}
