package oracle.dacf.dataset;

/**
 * This abstract class provides the base class for all of the
 * PackageName-ApplicationModuleName tuple classes.
 */
public abstract class AppModuleInfo
{
    /**
     * May be null; equals treats a null package on either side as unequal, so two infos with no
     * package never match.
     */
    protected String _package; // the package name of the application module

    /**
     * Constructs a <code>AppModuleInfo</code> object based on a given package.
     */
    public AppModuleInfo(String packageName)
    {
        _package = packageName;
    }

    /**
     * Sets the package for this  <code>AppModuleInfo</code>.
     */
    public void setPackage(String packageName)
    {
        _package = packageName;
    }

    /**
     * Returns the package for this <code>AppModuleInfo</code> or
     * <code>null</code> if one has not been set.
     */
    public String getPackage()
    {
        return _package;
    }

    /**
     * Performs a comparison to determine if the current
     * AppModuleInfo is equal to the given one. This compares the
     * packaging info.
     */
    public boolean equals(Object obj)
    {
        // return false if comparee is null
        if (null == obj)
        {
            return false;
        }
        // return false if comparee is not an AppModuleInfo object
        if (!(obj instanceof AppModuleInfo))
        {
            return false;
        }
        // Any subclass passes the instanceof test, and only the package is compared, so infos of
        // different subclasses with the same package are equal.
        AppModuleInfo appModuleInfo = (AppModuleInfo)obj;
        if (appModuleInfo._package == null)
        {
            return false;
        }
        // compare packages
        if (_package != null)
        {
            // compare packages
            if (_package.equals(appModuleInfo._package))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a hash code consistent with equals, based on the package.
     */
    public int hashCode()
    {
        return (_package == null) ? 0 : _package.hashCode();
    }

    /**
     * Return a String representation of this AppModuleInfo.
     */
    public abstract String toString();
}
