/*
 * Adds an application module name to the inherited package information and includes it in equality
 * and in the printed form.
 */
package oracle.dacf.dataset;

/**
 * The ModuleInfo class is an AppModuleInfo that also carries the
 * name of an application module.
 *
 */
public class ModuleInfo extends AppModuleInfo
{
    private String _appModuleName;
    
    public ModuleInfo() {
        this(null, null);
    }

    public ModuleInfo(String rmPkg, String rmName) {
        super(rmPkg);
        _appModuleName = rmName;
    }

    public void setAppModuleName(String rmName) {
        _appModuleName = rmName;
    }

    public String getAppModuleName() {
        return _appModuleName;
    }

    /**
     * Once the inherited comparison passes, the other object is cast and the module names
     * compared; a null name on either side makes the two unequal, even when both are null.
     */
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        ModuleInfo info = (ModuleInfo) o;
        if (info._appModuleName == null) {
            return false;
        } else if (_appModuleName == null ||
                   !_appModuleName.equals(info._appModuleName)) {
            return false;
        }
        
        return true;
    }

    public String toString() {
        return getPackage() + ", " + getAppModuleName();
    }
}
