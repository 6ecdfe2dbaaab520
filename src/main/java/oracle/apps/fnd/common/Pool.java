package oracle.apps.fnd.common;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A pool of Poolable objects. borrowObject lends the available object that is
 * cheapest to initialize for the borrower's attributes, or creates a new one
 * while the pool holds fewer than the maximum number of objects; when the pool
 * is full it harvests (asks holders to give objects back) and waits up to the
 * maximum wait time for a return. Returned objects that are still reusable
 * become available again; others are disposed of. Subclasses name the
 * Poolable class and may refine harvesting.
 */
public abstract class Pool
{
    public static final String RCS_ID = "$Header: Pool.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

    private final Vector mAvailable = new Vector();
    private final Vector mLocked = new Vector();
    private int mSelectionPolicy = 3;
    private long mMaxWaitTime;
    private int mMaxNumberObjects = Integer.MAX_VALUE;
    private int mBufferMin;
    private AppsLog mLog;
    private PoolEventCodes mEventCodes;
    private int[] mEventCounts;

    protected Pool()
    {
    }

    /** The class of the pooled objects; it has a public constructor taking a Hashtable. */
    public abstract Class getPoolableClass() throws ClassNotFoundException;

    public void setSelectionPolicy(int policy) { mSelectionPolicy = policy; }

    /** The milliseconds a borrower waits for a return when the pool is full. */
    public void setMaxWaitTime(long millis) { mMaxWaitTime = millis; }

    public void setMaxNumberObjects(int max) { mMaxNumberObjects = max; }

    public int getMaxNumberObjects() { return mMaxNumberObjects; }

    /** The number of available objects harvesting tries to keep when the pool is full. */
    public int getBufferMin() { return mBufferMin; }

    /** The most objects that may be available now. */
    public int getBufferMaxNow() { return mMaxNumberObjects - mLocked.size(); }

    /** {available, lent} */
    public synchronized int[] getPoolSize()
    {
        return new int[] { mAvailable.size(), mLocked.size() };
    }

    public synchronized Vector getAvailableObjects() { return (Vector) mAvailable.clone(); }

    public synchronized Vector getLockedObjects() { return (Vector) mLocked.clone(); }

    /** The lent objects whose borrowing thread has ended. */
    public synchronized Vector getAbandonedObjects()
    {
        Vector result = new Vector();
        for (Enumeration e = mLocked.elements(); e.hasMoreElements(); ) {
            Poolable p = (Poolable) e.nextElement();
            Thread t = p.getBorrowingThread();
            if (t != null && !t.isAlive())
                result.addElement(p);
        }
        return result;
    }

    /** Lends an object prepared for the attributes. */
    public synchronized Poolable borrowObject(Hashtable attrs) throws PoolException
    {
        long deadline = System.currentTimeMillis() + mMaxWaitTime;
        while (true) {
            Poolable best = null;
            int bestCost = Integer.MAX_VALUE;
            for (int i = 0; i < mAvailable.size(); i++) {
                Poolable p = (Poolable) mAvailable.elementAt(i);
                if (!p.isUsable()) {
                    mAvailable.removeElementAt(i--);
                    dispose(p);
                    continue;
                }
                int cost = p.initializationCost(attrs);
                if (cost >= 0 && cost < bestCost) {
                    best = p;
                    bestCost = cost;
                }
            }
            if (best != null) {
                mAvailable.removeElement(best);
                if (best.initialize(attrs))
                    return lend(best);
                dispose(best);
                continue;
            }
            if (mAvailable.size() + mLocked.size() < mMaxNumberObjects)
                return lend(create(attrs));
            if (!mAvailable.isEmpty()) {
                // none fits: make room for a new one
                dispose((Poolable) mAvailable.remove(0));
                continue;
            }
            harvestObjects();
            long left = deadline - System.currentTimeMillis();
            if (mAvailable.isEmpty() && left <= 0) {
                newEvent(PoolEventCodes.WAIT_TIMEOUT);
                throw new PoolException("No object available in " + this + " after " + mMaxWaitTime + " ms");
            }
            if (mAvailable.isEmpty()) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    throw new PoolException("Interrupted waiting for " + this, e);
                }
            }
        }
    }

    private Poolable create(Hashtable attrs) throws PoolException
    {
        try {
            Poolable p = (Poolable) getPoolableClass().getConstructor(new Class[] { Hashtable.class })
                .newInstance(new Object[] { attrs });
            newEvent(PoolEventCodes.OBJECT_CREATED);
            return p;
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof PoolException)
                throw (PoolException) t;
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new PoolException(t.toString(), t);
        } catch (Exception e) {
            throw new PoolException(e.toString(), e);
        }
    }

    private Poolable lend(Poolable p)
    {
        p.setBorrowingThread(Thread.currentThread());
        mLocked.addElement(p);
        newEvent(PoolEventCodes.OBJECT_BORROWED);
        return p;
    }

    private void dispose(Poolable p)
    {
        p.dispose();
        newEvent(PoolEventCodes.OBJECT_DISPOSED);
    }

    /**
     * Returns the lent object the attributes name: the one holding the
     * connection under Const.CONNECTION, or the one equal to "POOLABLE".
     */
    public synchronized void returnObject(Hashtable attrs)
    {
        Object conn = attrs.get(Const.CONNECTION);
        Object poolable = attrs.get("POOLABLE");
        for (Enumeration e = mLocked.elements(); e.hasMoreElements(); ) {
            Poolable p = (Poolable) e.nextElement();
            if ((conn != null && p instanceof ConnectionContainer
                 && ((ConnectionContainer) p).getConnection() == conn)
                || (poolable != null && p.equals(poolable))) {
                returnObject(p);
                return;
            }
        }
    }

    /**
     * Takes an object back. It replaces the lent object that holds the same
     * connection, or is the lent object itself.
     */
    public synchronized void returnObject(Poolable obj)
    {
        if (obj == null)
            return;
        Connection conn = obj instanceof ConnectionContainer ? ((ConnectionContainer) obj).getConnection() : null;
        for (int i = 0; i < mLocked.size(); i++) {
            Object p = mLocked.elementAt(i);
            if (p == obj || (conn != null && p instanceof ConnectionContainer
                             && ((ConnectionContainer) p).getConnection() == conn)) {
                mLocked.removeElementAt(i);
                break;
            }
        }
        newEvent(PoolEventCodes.OBJECT_RETURNED);
        if (obj.isReusable()) {
            obj.setBorrowingThread(null);
            mAvailable.addElement(obj);
        } else {
            dispose(obj);
        }
        notifyAll();
    }

    /** Asks for one lent object back; none by default. */
    protected Poolable harvestObject()
    {
        return null;
    }

    /** Asks for lent objects back when the pool is full; returns how many. */
    protected int harvestObjects()
    {
        int n = 0;
        while (harvestObject() != null)
            n++;
        return n;
    }

    /** Asks for objects back that were idle too long; -1 when there is no limit. */
    protected int harvestExpiredObjects()
    {
        return -1;
    }

    protected PoolEventCodes createEventCodes()
    {
        return new PoolEventCodes();
    }

    /** Counts an event. */
    protected synchronized void newEvent(int eventCode)
    {
        newEvent(eventCode, true);
    }

    /** Counts an event when it is active. */
    protected synchronized void newEvent(int eventCode, boolean active)
    {
        if (mEventCodes == null) {
            mEventCodes = createEventCodes();
            mEventCounts = new int[mEventCodes.getMaximum() + 1];
        }
        if (active && eventCode >= 0 && eventCode < mEventCounts.length)
            mEventCounts[eventCode]++;
    }

    public AppsLog getLog()
    {
        if (mLog == null)
            mLog = new AppsLog();
        return mLog;
    }

    protected boolean isLoggingEnabled(int level)
    {
        return getLog().isEnabled(level);
    }

    protected void log(String method, String text, int level)
    {
        if (isLoggingEnabled(level))
            getLog().write(getClass().getName() + "." + method, text, level);
    }

    protected void log(String method, Exception e)
    {
        getLog().write(getClass().getName() + "." + method, e);
    }

    public String toString()
    {
        return "[" + Pool.class.getName() + "@" + Integer.toHexString(hashCode())
            + " {available=" + mAvailable.size() + ",lent=" + mLocked.size()
            + ",max=" + mMaxNumberObjects + ",policy=" + mSelectionPolicy + "}]";
    }
}
