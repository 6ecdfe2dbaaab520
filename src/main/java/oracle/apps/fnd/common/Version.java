package oracle.apps.fnd.common;

import oracle.jdbc.OracleDriver;

/**
 * The version of the JDBC driver in use.
 */
public class Version
{
    public static final String RCS_ID = "$Header: Version.java 115.0 $";

    /** The driver's major version. */
    public static final Integer major = new Integer(new OracleDriver().getMajorVersion());
}
