package oracle.apps.jtf.base.resources;

import oracle.apps.fnd.common.DBC;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * The framework's resources: applications contexts for the server's .dbc
 * file (the system property JTFDBCFILE).
 */
public class Architecture
{
    public static final String RCS_ID = "$Header: Architecture.java 115.0 $";

    /** A new context of the server's .dbc file. */
    public static Object createAppsContext() throws FrameworkException
    {
        String dbc = DBC.getFileName();
        if (dbc == null)
            throw new FrameworkException("No .dbc file: set JTFDBCFILE");
        try {
            return new WebAppsContext(dbc);
        }
        catch (RuntimeException e) {
            throw new FrameworkException(e.toString());
        }
    }
}
