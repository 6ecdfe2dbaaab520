package oracle.apps.fnd.common;

import java.util.Hashtable;

/**
 * An object a Pool lends. The pool creates it through a public constructor
 * taking the borrower's attributes (a Hashtable), picks among the available
 * objects the one with the lowest initialization cost for the attributes,
 * initializes it for the borrower and disposes of it when it is no longer
 * usable or reusable.
 */
public interface Poolable
{
    public static final String RCS_ID = "$Header: Poolable.java 115.0 $";

    /** Prepares the object for a borrower; false if it cannot be. */
    public boolean initialize(Hashtable attributes);

    /** The cost of preparing the object for the attributes; negative if it cannot be. */
    public int initializationCost(Hashtable attributes);

    /** False if the object can no longer be lent. */
    public boolean isUsable();

    /** False if the object is to be disposed of when it is returned. */
    public boolean isReusable();

    public Object primaryKey();

    public Object primaryKey(Hashtable attributes);

    public void setBorrowingThread(Thread borrower);

    public Thread getBorrowingThread();

    /** Frees what the object holds. */
    public void dispose();
}
