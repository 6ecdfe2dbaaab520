package oracle.apps.fnd.common;

/**
 * The states a Context passes through besides those of State.
 */
public class ContextState extends State
{
    public static final String RCS_ID = "$Header: ContextState.java 115.0 $";

    /** Getting a JDBC connection. */
    public static final State JDBC = new ContextState();
}
