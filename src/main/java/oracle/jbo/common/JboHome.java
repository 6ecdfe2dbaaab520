package oracle.jbo.common;

import java.util.Hashtable;

import javax.naming.NamingException;

import oracle.jbo.JboContext;

/**
 * Base of the homes a JboContext hands out: keeps the context whose environment they use.
 */
public abstract class JboHome
{
    private JboContext mContext;

    public JboHome(JboContext ctx)
    {
        mContext = ctx;
    }

    public JboContext getContext()
    {
        return mContext;
    }

    public Hashtable getEnvironment()
    {
        try
        {
            return mContext.getEnvironment();
        }
        catch (NamingException e)
        {
            return new Hashtable();
        }
    }
}
