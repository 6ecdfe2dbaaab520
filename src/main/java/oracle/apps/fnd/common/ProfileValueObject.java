package oracle.apps.fnd.common;

/**
 * A value of a profile option at one level (10001 site, 10002 application,
 * 10003 responsibility, 10004 user, 10005 server) for one level value.
 */
public class ProfileValueObject
{
    public static final String RCS_ID = "$Header: ProfileValueObject.java 115.0 $";

    private final String mValue;

    public ProfileValueObject(String value)
    {
        mValue = value;
    }

    public String getValue() { return mValue; }
}
