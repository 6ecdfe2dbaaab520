package oracle.apps.fnd.common;

/**
 * The profile option values read from FND_PROFILE_OPTION_VALUES, keyed by
 * option id, level id, level value and level value application.
 */
public class ProfileValueCache extends Cache
{
    public static final String RCS_ID = "$Header: ProfileValueCache.java 115.0 $";

    static String key(int optionId, int levelId, String levelValue, String levelAppId)
    {
        return optionId + "/" + levelId + "/" + levelValue + "/" + levelAppId;
    }
}
