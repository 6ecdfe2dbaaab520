package oracle.apps.fnd.common;

import java.sql.SQLException;

/**
 * An SQLException met by applications code, with the error stack that
 * describes it.
 */
public class AppsSQLException extends AppsException
{
    public static final String RCS_ID = "$Header: AppsSQLException.java 115.0 $";

    public AppsSQLException(SQLException cause, ErrorStack errorStack)
    {
        super(String.valueOf(cause), errorStack);
        initCause(cause);
    }
}
