package oracle.apps.fnd.common;

/** The name of a resource (a message) and the application it belongs to. */
public class Resource
{
    public static final String RCS_ID = "$Header: Resource.java 115.0 $";

    private final String mAppName;
    private final String mName;

    public Resource(String appName, String name)
    {
        mAppName = appName;
        mName = name;
    }

    public String getAppName() { return mAppName; }

    public String getName() { return mName; }
}
