package oracle.apps.fnd.common;

/**
 * An unchecked exception that carries another exception as its cause.
 */
public class WrappedException extends RuntimeException
{
    public static final String RCS_ID = "$Header: WrappedException.java 115.0 $";

    public WrappedException(Throwable wrapped)
    {
        super(wrapped == null ? null : wrapped.toString(), wrapped);
    }
}
