package oracle.jbo.common.remote;

import java.io.Serializable;
import java.util.Hashtable;

import oracle.jbo.common.TypeMarshaller;

/**
 * SessionInfo
 *
 */
public final class SessionInfo implements java.io.Serializable {
    
    /**
     * Array of Bytes.
     *
     * Serialized Hashtable context environment.
     *
     */
    public byte[] mCtxEnv;
    
    /**
     * The default holds a one-byte array rather than null.
     */
    public SessionInfo()
    {
        this.mCtxEnv = new byte[]{0};
        return;
    }
    
    /**
     * mCtxEnv stays null when the table passed is null.
     */
    public SessionInfo(Hashtable mCtxEnv)
    {
        setContextEnvironment(mCtxEnv);
    }
    
    /**
     * Set Context environment.
     *
     * @param ctxEnv hash table
     */
    public void setContextEnvironment(Hashtable ctxEnv)
    {
        // A null table leaves the stored bytes unchanged. Marshalling failures, checked ones
        // included, are rethrown unwrapped.
        try {
            if (ctxEnv != null) {
                this.mCtxEnv = TypeMarshaller.createStream(Class.forName("java.util.Hashtable"), ctxEnv);
                return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Obtain Context environment, or null if none is stored.
     */
    public Hashtable getContextEnvironment()
    {
        try {
            // Null or zero-length bytes mean no environment and yield null.
            if (this.mCtxEnv != null && (this.mCtxEnv).length > 0) {
                return (Hashtable)TypeMarshaller.readObject(Class.forName("java.util.Hashtable"), this.mCtxEnv);
            }
            return null;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Rethrows a throwable without declaring it.
     *
     */
    static private <T extends Throwable>RuntimeException rethrow(Throwable t) throws T
    {
        throw (T)t;
    }
}
