package oracle.apps.fnd.common;

/**
 * Base of the classes that keep their values in an environment store, such as
 * NLSLocaleImpl.
 */
public class EnvironmentStoreWrapper
{
    public static final String RCS_ID = "$Header: EnvironmentStoreWrapper.java 115.0 $";

    private final EnvironmentStore mStore;

    public EnvironmentStoreWrapper(EnvironmentStore store)
    {
        mStore = store;
    }

    /** The value stored under the name. */
    protected String get(String name)
    {
        return mStore.getEnv(name);
    }

    /** Stores the value and returns the one it replaces. */
    protected String set(String name, String value)
    {
        String old = mStore.getEnv(name);
        mStore.setEnv(name, value);
        return old;
    }

    /** Removes the name and returns its value. */
    protected String remove(String name)
    {
        String old = mStore.getEnv(name);
        mStore.reset(name);
        return old;
    }

    public boolean equals(Object obj)
    {
        return obj instanceof EnvironmentStoreWrapper
            && ((EnvironmentStoreWrapper) obj).mStore == mStore;
    }

    public int hashCode()
    {
        return System.identityHashCode(mStore);
    }
}
