/*
 * Base event; subclasses pass their own name to toString(String), giving text like "[DeleteEvent
 * source=...]".
 */
package oracle.jbo;

import java.util.EventObject;

/**
 * Base of the row set events.
 */
public class JboEvent extends EventObject
{
    public JboEvent(Object source)
    {
        super(source);
    }

    /**
     * Subclasses append their own fields after this text.
     */
    protected String toString(String name)
    {
        return name + " source=" + getSource();
    }

    public String toString()
    {
        return "[" + toString("JboEvent") + "]";
    }
}
