/*
 * Declares a module that holds nested modules, view objects, view links and components, each
 * created and found by instance name. It also keeps named style documents, takes an exception
 * handler and warnings, and exposes its transaction and session.
 */
package oracle.jbo;

import oracle.jbo.common.ClientDocument;

public interface ApplicationModule extends ComponentObject
{

    public static final String DEFAULT_ROOT_APP_MOD_NAME =
            "Root";
    public static final String DEFAULT_DEF_FULL_NAME =
            "$DefaultAppModule";
    /**
     * These are the codes for setSyncMode and getSyncMode, 0 for lazy and 1 for immediate; the
     * interface declares no other mode.
     */
    public static final int SYNC_LAZY = 0;
    public static final int SYNC_IMMEDIATE = 1;

    public ApplicationModule createApplicationModule(String amName,
                                                     String defFullName);
    
    public ApplicationModule findApplicationModule(String name);
    
    public String[] getApplicationModuleNames();

    public void sync();

    public void setSyncMode(int syncMode);

    public int getSyncMode();

    public String[] getViewObjectNames();

    public ViewObject findViewObject(String name);

    public ComponentObject findComponentObject(String name);

    public ViewObject createViewObject(String name, String defFullName);

    public ComponentObject createComponentObject(String name,
                                                 String defFullName);

    /**
     * Builds a view object from separate select, from, where and order-by clause strings.
     * createViewObjectFromQueryStmt instead takes one whole query and no definition name.
     */
    public ViewObject createViewObjectFromQueryClauses(String name,
                                                       String defFullName,
                                                       String selectClause,
                                                       String fromClause,
                                                       String whereClause,
                                                       String orderByClause);

    public ViewObject createViewObjectFromQueryStmt(String name, String query);

    public String[] getViewLinkNames();

    public ViewLink findViewLink(String name);

    public ViewLink createViewLink(String name, String defFullName,
                                   ViewObject  srcViewObj, ViewObject dstViewObj);
                                  
    public ViewLink createViewLinkFromEntityAssocName(String name, String entityAssocName,
                                                      ViewObject srcViewObject, ViewObject dstViewObject);

    /**
     * Links the two view objects by pairing srcAttrArray with dstAttrArray, with attrConnsString
     * passed alongside. createViewLinkFromEntityAssocName instead names an entity association.
     */
    public ViewLink createViewLinkBetweenViewObjects(String name, String defFullName,
                                                     ViewObject  srcViewObj, AttributeDef[] srcAttrArray,
                                                     ViewObject dstViewObj, AttributeDef[] dstAttrArray,
                                                     String attrConnsString);

    /**
     * Chooses one iterator out of the given array for the entity definition at entityDefIndex.
     */
    public RowSetIterator findRSIForEntity(RowSetIterator[] iterators,
                                           int entityDefIndex);

    public void setExceptionHandler(JboExceptionHandler handler);

    public void addWarning(JboWarning warning);

    public void setStyles(String name, ClientDocument styles);

    public ClientDocument getStyles(String name);

    public Transaction getTransaction();

    public Session getSession();

    /**
     * Removes this module and the components it holds.
     */
    public void remove();
}
