/*
 * Declares a session's environment table, locale and properties, package loading, and lookup of
 * definition names by kind: application module, view, entity, entity association and view link.
 */
package oracle.jbo;

/**
 * The client session of a root application module: environment, locale and definition catalog.
 */
public interface Session
{
    public java.util.Hashtable getEnvironment();

    public java.util.Locale getLocale();

    public void setLocale(java.util.Locale locale);

    public void setProperty(String name, String value);

    public void loadPackage(String name);

    public String getVersion();

    /**
     * Each definition kind has a lookup for one package and an All form across every package;
     * getPackageNames lists the packages.
     */
    public String[] getApplicationModuleDefNames(String packageName);

    public String[] getAllApplicationModuleDefNames();

    public String[] getViewDefNames(String packageName);

    public String[] getAllViewDefNames();

    public String[] getEntityDefNames(String packageName);

    public String[] getAllEntityDefNames();

    public String[] getEntityAssociationDefNames(String packageName);

    public String[] getAllEntityAssociationDefNames();

    public String[] getViewLinkDefNames(String packageName);

    public String[] getAllViewLinkDefNames();

    public String[] getPackageNames();

    /**
     * The get and set pair exposes the factory the session holds for transaction handlers.
     */
    public oracle.jbo.server.TransactionHandlerFactory getTransactionHandlerFactory();

    public void setTransactionHandlerFactory(oracle.jbo.server.TransactionHandlerFactory factory);

}
