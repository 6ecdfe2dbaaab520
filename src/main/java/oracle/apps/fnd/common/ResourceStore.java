package oracle.apps.fnd.common;

/**
 * Translated texts (messages) by application and name.
 *
 * @see DBResourceStore
 */
public interface ResourceStore
{
    public static final String RCS_ID = "$Header: ResourceStore.java 115.0 $";

    /** Reads the resources ahead of use. */
    public void loadResources(Resource[] resources);

    /** The text of the resource, or its name when there is none. */
    public String getResourceText(String appName, String name);
}
