package oracle.jbo.common;

import java.io.Serializable;

/**
 * An entry of a piggyback stream. The id names the client object the entry is for: a row set
 * iterator, a component object or a removed object.
 */
public interface PiggybackEntry extends Serializable
{
    public int getId();
}
