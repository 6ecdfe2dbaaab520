package oracle.jdeveloper.cm;

import java.util.EventObject;

/**
 * An event of the connection manager: 0 added, 1 modified, 2 opened,
 * 3 closed, 4 removed. The source is the descriptor or wrapper concerned;
 * a modified event also carries the new descriptor.
 */
public class ConnectionEvent extends EventObject
{
    private int _type;
    private Object _newObject;

    public ConnectionEvent(int type, Object o, Object o2)
    {
        super(o);
        _type = type;
        _newObject = o2;
    }

    public int getType()
    {
        return _type;
    }

    public Object getNewObject()
    {
        return _newObject;
    }
}
