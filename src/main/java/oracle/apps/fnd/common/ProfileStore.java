package oracle.apps.fnd.common;

/**
 * The profile option values of a context.
 *
 * @see NativeProfileStore
 */
public interface ProfileStore
{
    public static final String RCS_ID = "$Header: ProfileStore.java 115.0 $";

    /** The value of the profile option for the context's user, responsibility and application. */
    public String getProfile(String name);

    /**
     * The value for the given user, application and responsibility ids (null
     * for none): the user level value, else the responsibility's, else
     * the application's, else the site's.
     */
    public String getSpecificProfile(String name, String userId, String respApplId, String respId);

    /** Forgets the values read so far. */
    public void clear();
}
