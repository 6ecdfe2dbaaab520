package oracle.apps.fnd.common;

/**
 * The .dbc file of this server: the one the system property JTFDBCFILE names.
 */
public class DBC
{
    public static final String RCS_ID = "$Header: DBC.java 115.0 $";

    public static String getFileName()
    {
        return System.getProperty("JTFDBCFILE");
    }
}
