package oracle.jbo;

import java.util.Hashtable;

/**
 * A named store of parsed definitions shared by the sessions of a server VM (used when
 * ActivateSharedDataHandle is on): create makes the store of a name, access returns it.
 */
public interface SharedHandle
{
    public String create(String name);

    public Hashtable access(String name);
}
