/*
 * Adds a name under the inherited package, which takes part in equality and in the printed form
 * "package, name".
 */
package oracle.dacf.dataset;

/**
 * An AppModuleInfo that also carries a name within its package.
 *
 */
public class PackageInfo extends AppModuleInfo {
    private String _name;

    public PackageInfo() {
        this(null, null);
    }

    public PackageInfo(String name, String namesUnder) {
        super(name);
        _name = namesUnder;
    }

    public void setName(String namesUnder) {
        _name = namesUnder;
    }

    public String getName() {
        return _name;
    }

    /**
     * The inherited comparison must succeed first; then both names must be non-null and equal, so
     * two objects with null names never compare equal.
     */
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        
        PackageInfo info = (PackageInfo) o;
        if (info._name == null) {
            return false;
        } else if (_name == null ||
                   !_name.equals(info._name)) {
            return false;
        }

        return true;
    }

    public String toString() {
        return getPackage() + ", " + getName();
    }
}
