package oracle.jbo;

/**
 * Links a master view object to a detail view object.
 */
public interface ViewLink extends ComponentObject
{
    public String getDefName();

    public String getDefFullName();

    public ViewObject getSource();

    public ViewObject getDestination();

}
