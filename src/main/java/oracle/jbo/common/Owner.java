package oracle.jbo.common;

/**
 * Scope that owns a runtime property: the meta object manager, the session or the diagnostics.
 */
public class Owner
{
    public static final Owner MOM = new Owner("MetaObjectManager", "MetaObjectManager");
    public static final Owner SESSION = new Owner("Session", "Session");
    public static final Owner DIAGNOSTIC = new Owner("Diagnostic", "Diagnostic");

    public String pName;
    public String pAbbreviation;

    private Owner(String name, String abbreviation)
    {
        pName = name;
        pAbbreviation = abbreviation;
    }

    public String toString()
    {
        return pName;
    }
}
