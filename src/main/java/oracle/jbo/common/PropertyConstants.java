/*
 * Shared string constants naming environment properties and the values they accept, such as the
 * fetch mode key "jbo.fetch.mode" with its values AS.NEEDED, ALL and DEFAULT. Other constants hold
 * keys for meta-object contexts, factories, shared data handles and JDBC tracing. The language and
 * country keys are set by calls to static methods rather than literals. Because of this they are
 * not compile-time constants, so classes that use them read them at runtime instead of inlining
 * the strings.
 */
package oracle.jbo.common;

public interface PropertyConstants {
    //
    // Environment property names:
    //
    public static final String ENV_DEFAULT_LANGUAGE       = defaultLanguageKey();
    public static final String ENV_DEFAULT_COUNTRY        = defaultCountryKey();
    public static final String ENV_FETCH_MODE             = "jbo.fetch.mode";
    public static final String ENV_FETCH_AS_NEEDED        = "AS.NEEDED";
    public static final String ENV_FETCH_ALL              = "ALL";
    public static final String ENV_FETCH_DEFAULT          = "DEFAULT";
    /**
     * Its values are the strings "false" and "true" given by the next two constants, not booleans.
     */
    public static final String ENV_ENTITYROWSET_MODE      = "jbo.assoc.consistent";
    public static final String ENV_ENTITYROWSET_INCONSISTENT      = "false";
    public static final String ENV_ENTITYROWSET_NEW_AND_MODIFIED  = "true";
    public static final String ENV_MAX_CURSORS            = "jbo.max.cursors";
    /**
     * Kept as a string, like every value here, so it can be used as a property value.
     */
    public static final String MAX_CURSORS_DEFAULT        = "50";
    public static final String PN_SQLBUILDERIMPL          = "jbo.SQLBuilder";
    public static final String ORACLE                     = "Oracle";
    public static final String OLITE                      = "OLite";
    public static final String PV_IMPL_CREATE_METHODNAME  = "getInterface";  
    
    public static final String XML_CONTEXT                = "XMLContext";
    
    public static final String PN_JBO_JDBC_TRACE          = "jbo.jdbc.trace";
    public static final String JDBC_MARKER                = "  // JBO-JDBC-INTERACT";

    public static final String DYNAMIC_PKG_NAME           = "JBODynamicObjectsPackage";
    public static final String MOM_CONTEXT_FACTORY        = "MetaObjectContextFactory";
    public static final String INITIAL_CONTEXT            = "MetaObjectContext";
    public static final String IS_LAZY_LOADING_TRUE       = "IsLazyLoadingTrue";

    public static final String GLOBAL_SUBSTITUTION        = "Factory-Substitution-List";  
    public static final String JBO_PROJECT                = "jbo.project";

    public static final String SHARED_DATA_HANDLE         = "ActivateSharedDataHandle";
    public static final String HANDLE_NAME                = "HandleName";
    
    public static final String MOM_DEFAULT_CONTEXT_FACTORY= "oracle.jbo.server.xml.DefaultMomContextFactory";
    
    /**
     * Used only to initialize ENV_DEFAULT_LANGUAGE, so changing the returned key changes that
     * constant for callers without recompiling them.
     */
    public static String defaultLanguageKey() {
            return "jbo.default.language";
        }
    public static String defaultCountryKey() {
            return "jbo.default.country";
        }
}
