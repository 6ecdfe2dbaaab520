/*
 * Abstract base for log output destinations. It keeps the owning EventManager, which FileHandler
 * uses to report write failures, and a type code from EventManagerUtil such as FILE.
 */
package oracle.apps.fnd.common.logging;

import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

abstract class Handler {

    public static final String RCS_ID = "$Header: Handler.java 115.1 2003/08/20 18:49:50 devuser noship $";
    private static final String _self = (Handler.ownClass != null? Handler.ownClass: (Handler.ownClass = loadClass("oracle.apps.fnd.common.logging.Handler"))).getName();
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, _self.substring(0, _self.lastIndexOf(".")));

    protected int mType; // constant as defined in EventManagerUtil.java
    protected EventManager mEventManager;

    Handler(EventManager em, int type) {
    mEventManager = em;
    mType = type;
    }

    int getType() {
    return mType;
    }

    EventManager getEventManager() {
    return mEventManager;
    }

    abstract boolean isLoggable(LogRecord lr);
    /**
     * Both publish forms return false to stop a batch. FileHandler's Vector form removes each
     * record after it is written and stops at false.
     */
    abstract boolean publish(LogRecord lr);
    abstract boolean publish(Vector v);
    abstract void flush();
    abstract void close();

    static Class ownClass;

    static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
    }
}
