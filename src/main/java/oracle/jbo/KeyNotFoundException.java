package oracle.jbo;

/**
 * Thrown when a definition has no key.
 */
public class KeyNotFoundException extends JboException
{
    public KeyNotFoundException(String name)
    {
        super(CSMessageBundle.class, "25019", new Object[] {name});
    }
}
