/*
 * An AppsException subtype marked as a DatabaseClass; its three constructors pass straight to the
 * parent, and getWrappedException hands back whatever getCause returns.
 */
package oracle.apps.fnd.common;

import oracle.apps.fnd.metadata.DatabaseClass;

public class PoolException extends AppsException implements DatabaseClass
{
    public static final String RCS_ID =
    "$Header: PoolException.java 115.4 2006/05/17 16:59:30 asmith ship $";
    public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(
    "$Header: PoolException.java 115.4 2006/05/17 16:59:30 asmith ship $",
    "oracle.apps.fnd.common");

    public PoolException()
    {
        super();
    }

    public PoolException(String msg)
    {
        super(msg);
    }

    public PoolException(String msg, Throwable excep)
    {
        super(msg, excep);
    }

    /**
     * Returns the wrapped exception, same as getCause().
     */
    public Throwable getWrappedException() {

        return getCause();
    }

}
