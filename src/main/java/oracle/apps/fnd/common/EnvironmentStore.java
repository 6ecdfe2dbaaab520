package oracle.apps.fnd.common;

import java.util.Enumeration;

/**
 * Named string settings of a context: the .dbc file settings, the NLS
 * settings and the session's security context.
 *
 * @see GenericEnvironmentStore
 * @see AppsEnvironmentStore
 */
public interface EnvironmentStore
{
    public static final String RCS_ID = "$Header: EnvironmentStore.java 115.0 $";

    /** Sets a value. */
    public void setEnv(String pVar, String pValue);

    /** The value of the name, or null. */
    public String getEnv(String pVar);

    /** The names that have a value. */
    public Enumeration getEnvNames();

    /** Removes all values. */
    public void clear();

    /** Removes the NLS values. */
    public void clearNLSSetting();

    /** Removes the value of the name. */
    public void reset(String pEnvVar);
}
