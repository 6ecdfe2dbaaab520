package oracle.jbo;

/**
 * A named runtime component.
 */
public interface ComponentObject
{
    public String getName();

    public String getFullName();

    public void remove();

}
