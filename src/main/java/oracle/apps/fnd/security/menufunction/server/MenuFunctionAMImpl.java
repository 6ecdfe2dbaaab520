/*
 * Serves menu and function maintenance screens by querying, creating, copying, reordering and
 * deleting rows in view objects it looks up by instance name. Screens call the init methods to run
 * filtered queries. createFunction and createMenu build new rows, optionally prefilled from an
 * existing function or menu, and createMenu also copies the source menu's entries from
 * MenuBuildVO2 into MenuBuildVO. A single-row MenuFunctionPVO1 holds Render* flags that
 * handleFunctionTypeChangeEvent sets for each function type, so initMenuFunctionPVO must run
 * before it. Edits stay pending in the module's transaction until commit or rollback.
 */
package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OARow;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.server.OADBTransaction;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.poplist.server.FndLookupsVOImpl;
import oracle.apps.fnd.schema.server.MenuEntriesVVOImpl;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;
import oracle.jbo.server.ViewObjectImpl;

public class MenuFunctionAMImpl extends OAApplicationModuleImpl 
{

  public static final String RCS_ID="$Header: MenuFunctionAMImpl.java 115.15 2005/06/08 03:22:00 devusr1 noship $";
  /**
   * Evaluating this static field registers RCS_ID under the package name as soon as the class
   * loads.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");


  /**This is the default constructor (do not remove)
   */
  public MenuFunctionAMImpl()
  {
  }


  /**Initializes the lookup VO for function context dependence
   */
  public void initFndLookupContextDepsVO()
  {
   getFndLookupContextDepsVO().initQuery("FND_FUNC_CONTEXT_DEPENDENCE");
  }

  /**Initializes the lookup VO for maintenance mode support
   */
  public void initFndLookupMaintModesVO()
  {
   getFndLookupMaintModesVO().initQuery("APPS_MAINTENANCE_MODE_SUPPORT");
  }


  /**
   * Initializes MenuFunctionPVO1 with a single row if it has no rows yet
   */
  public void initMenuFunctionPVO()
  {
    OAViewObjectImpl menuFuncPVO = getMenuFunctionPVO1();
    
    // Only an empty VO with no fetched rows is seeded, so a second call keeps the existing row and
    // any flags already set on it.
    if ( (menuFuncPVO != null) && (((RowIterator)menuFuncPVO).getFetchedRowCount()==0) )
    {        
      // A max fetch size of 0 lets executeQuery open the row set without reading any database
      // rows, so the inserted row is the only one.
      menuFuncPVO.setMaxFetchSize(0);
      ((RowSet)menuFuncPVO).executeQuery();
      ((RowIterator)menuFuncPVO).insertRow(((RowIterator)menuFuncPVO).createRow());
      OARow row = (OARow)((RowIterator)menuFuncPVO).first();
  
      // RowKey 1 gives the lone row a fixed key, and STATUS_INITIALIZED on the next line keeps it
      // from counting as a pending insert in the transaction.
      row.setAttribute("RowKey", new oracle.jbo.domain.Number(1));
      ((Row)row).setNewRowState(Row.STATUS_INITIALIZED);    
    }  
  }  



   /**
    * Traced results: FORM keeps Form and Param shown; SUBFUNCTION hides all five; WEBPORTLET hides
    * only Form; PROCESS keeps only Param; any other code, except UNKNOWN, hides Form and Jrad and
    * keeps the rest.
    */
   public void handleFunctionTypeChangeEvent(String  functionType)
   {
       // Depends on initMenuFunctionPVO having inserted the row; otherwise first() has no row to
       // return.
       OARow row = (OARow)((RowIterator)getMenuFunctionPVO1()).first();
   
       // All five flags are reset to true first, so each call works from a clean state rather than
       // from the previous type's flags.
       row.setAttribute("RenderForm",       Boolean.TRUE);
       row.setAttribute("RenderWeb",        Boolean.TRUE);
       row.setAttribute("RenderRegion",     Boolean.TRUE);
       row.setAttribute("RenderJrad",       Boolean.TRUE);
       row.setAttribute("RenderParam",      Boolean.TRUE);

       // functionType must be non-null, because equals is called on it here. UNKNOWN returns with
       // every region still shown.
       if (functionType.equals(_FUNC_TYPE_UNKNOWN))
                  return;

       if (!_FUNC_TYPE_FORM.equals(functionType))
       {
               row.setAttribute("RenderForm", Boolean.FALSE);
       }

       if (!_FUNC_TYPE_WEBPORTLET.equals(functionType))
       {
               row.setAttribute("RenderJrad", Boolean.FALSE);
       }

       // Hiding the web and region parts applies to three types, and only the SUBFUNCTION case
       // below also hides parameters.
       if ((_FUNC_TYPE_FORM.equals(functionType)) ||
          (_FUNC_TYPE_PROCESS.equals(functionType)) ||
          (_FUNC_TYPE_PERM.equals(functionType)))
       {
          row.setAttribute("RenderWeb", Boolean.FALSE);
          row.setAttribute("RenderRegion", Boolean.FALSE);
       }

       if (_FUNC_TYPE_PERM.equals(functionType))
       {
               row.setAttribute("RenderParam", Boolean.FALSE);
       }
         
   }
   
   public void reorderMenuEntries(String[] entryKeys)
   {
    MenuBuildVOImpl vo = this.getMenuBuildVO();
    
    // The keys go unchanged to MenuBuildVOImpl.reorderRows, which acts on MenuBuildVO, the same
    // instance that createMenu fills with copied entries.
    vo.reorderRows(entryKeys);
   }

   /**
    * Delete the selected rows in the View Object viewObjectName
    */  
    public void deleteSelectedRecords(String viewObjectName)
    {
      OAViewObject voMenuEntries =
            (OAViewObject)findViewObject(viewObjectName);

      // Only rows whose SelectFlag equals "Y" are returned; rows with any other value or null are
      // kept.
      Row[] selectedRows = voMenuEntries.getFilteredRows("SelectFlag", "Y");

      // The matches are gathered into an array before any removal, so removing rows does not
      // disturb the loop.
      for (int i=0; i < selectedRows.length; i++)
      {
        Row currentRow = selectedRows[i];
        // Each removal stays pending in the transaction until commit or rollback.
        currentRow.remove();
      }
    }
    
  /*
  ** Creates a function. 
  */
  public void createFunction(String queryFunctionId)
  {
      FunctionEditVOImpl functionEditVO = this.getFunctionEditVO();
      FunctionEditVORowImpl functionEditVORow = 
                      (FunctionEditVORowImpl)functionEditVO.createRow();

      // A null id and an empty id both give a blank new row; a string of spaces counts as an id.
      if ( (queryFunctionId != null) && (!(("".equals(queryFunctionId))) ))
      {      
          functionEditVORow.getFunctionId().toString();
          // The source function is queried into the same VO the new row will join, and range index
          // 0 makes its first row current.
          functionEditVO.initQuery(queryFunctionId);
          functionEditVO.setCurrentRowAtRangeIndex(0);
          FunctionEditVORowImpl queryFunctionEditVORow = 
             (FunctionEditVORowImpl)functionEditVO.getCurrentRow();

          // Every shown attribute except FunctionId is copied, so the copy keeps its own
          // FunctionId.
          functionEditVORow.setCode(queryFunctionEditVORow.getCode());
          functionEditVORow.setUserFunctionName(queryFunctionEditVORow.getUserFunctionName());
          functionEditVORow.setApplicationId(queryFunctionEditVORow.getApplicationId());
          functionEditVORow.setApplicationName(queryFunctionEditVORow.getApplicationName());
          functionEditVORow.setContextDependence(queryFunctionEditVORow.getContextDependence());
          functionEditVORow.setDescription(queryFunctionEditVORow.getDescription());
          functionEditVORow.setFormId(queryFunctionEditVORow.getFormId());
          functionEditVORow.setFormName(queryFunctionEditVORow.getFormName());
          functionEditVORow.setJradRefPath(queryFunctionEditVORow.getJradRefPath());
          functionEditVORow.setMaintenanceModeSupport(queryFunctionEditVORow.getMaintenanceModeSupport());
          functionEditVORow.setObjectName(queryFunctionEditVORow.getObjectName());
          functionEditVORow.setObjectId(queryFunctionEditVORow.getObjectId());
          functionEditVORow.setParameters(queryFunctionEditVORow.getParameters());
          functionEditVORow.setRegionApplicationId(queryFunctionEditVORow.getRegionApplicationId());
          functionEditVORow.setRegionApplication(queryFunctionEditVORow.getRegionApplication());
          functionEditVORow.setRegionCode(queryFunctionEditVORow.getRegionCode());
          functionEditVORow.setType(queryFunctionEditVORow.getType());
          functionEditVORow.setWebAgentName(queryFunctionEditVORow.getWebAgentName());
          functionEditVORow.setWebEncryptParameters(queryFunctionEditVORow.getWebEncryptParameters());
          functionEditVORow.setWebHostName(queryFunctionEditVORow.getWebHostName());
          functionEditVORow.setWebHtmlCall(queryFunctionEditVORow.getWebHtmlCall());
          functionEditVORow.setWebIcon(queryFunctionEditVORow.getWebIcon());
          functionEditVORow.setWebSecured(queryFunctionEditVORow.getWebSecured());

       }   
       // The new row is inserted after the optional copy in both cases.
       functionEditVO.insertRow(functionEditVORow);
  }

    /*
    ** Creates a menu, copying the entries of the queried menu if given. 
    */
   public void createMenu(String queryMenuId)
   {
       // currentMenuId stays null when no source id is given, and the whole entry-copy block is
       // then skipped.
       String currentMenuId = null;

       MenuEditVOImpl menuEditVO = this.getMenuEditVO();

       MenuEditVORowImpl menuEditVORow = 
                       (MenuEditVORowImpl)menuEditVO.createRow();

       if (queryMenuId != null && !(("".equals(queryMenuId))) )
       {
         // The new row's MenuId is read before the source query; the copied entries are queried
         // and tagged with this id, not the source's.
         oracle.jbo.domain.Number menuId = menuEditVORow.getMenuId();
         currentMenuId = menuId.toString();
         
         menuEditVO.initQuery(queryMenuId);
         menuEditVO.setCurrentRowAtRangeIndex(0);
         MenuEditVORowImpl queryMenuEditVORow =
            (MenuEditVORowImpl)menuEditVO.getCurrentRow();

         // Only code, user name, description and menu type are copied; MenuId stays the new row's
         // own.
         menuEditVORow.setCode(queryMenuEditVORow.getCode());
         menuEditVORow.setUserMenuName(queryMenuEditVORow.getUserMenuName());
         menuEditVORow.setDescription(queryMenuEditVORow.getDescription());
         menuEditVORow.setMenuType(queryMenuEditVORow.getMenuType());
         
         OADBTransaction tx = this.getOADBTransaction();         
         // The source id is taken from the queried row, not from the queryMenuId string, before
         // its entries are loaded.
         oracle.jbo.domain.Number queryMenuId2 = queryMenuEditVORow.getMenuId();
         
         MenuBuildVOImpl menuBuildVO21 = this.getMenuBuildVO2();
         MenuBuildVOImpl menuBuildVO2 = this.getMenuBuildVO();

         // Source entries are read through MenuBuildVO2, so MenuBuildVO stays free to hold the new
         // menu's entries.
         menuBuildVO21.initQuery(queryMenuId2.toString());

         // If the source menu has no entries, only the header fields are copied.
         int totalRows = ((ViewObjectImpl)menuBuildVO21).getRowCount();
         if (totalRows > 0)
         {
           ((ViewObjectImpl)menuBuildVO21).setRangeStart(0);
           ((ViewObjectImpl)menuBuildVO21).setRangeSize(-1);
           
           // Range start 0 and range size -1 put every row in the range, so the array matches
           // totalRows; for example, three entries give rows[0] to rows[2].
           Row[] rows = menuBuildVO21.getAllRowsInRange();
           // MenuBuildVO is queried for the new menu's id before the copies are inserted into its
           // range.
           menuBuildVO2.initQuery(currentMenuId);

           ((ViewObjectImpl)menuBuildVO2).setRangeStart(0);             
           ((ViewObjectImpl)menuBuildVO2).setRangeSize(-1);

           for (int i=0; i < totalRows; i++)
           {
                MenuBuildVORowImpl menuBuildVORow1 = (MenuBuildVORowImpl)rows[i];

                // The new menu's id is put on the shared transaction under MENU_ID_FOR_BUILD_MENU
                // before each createRow, with the same value every time.
                tx.putTransientValue("MENU_ID_FOR_BUILD_MENU", menuId);                
                MenuBuildVORowImpl menuBuildRow2 = (MenuBuildVORowImpl) menuBuildVO2.createRow();
                 
                menuBuildRow2.setPrompt(menuBuildVORow1.getPrompt());
                // Both the sub-menu and the function ids and names are copied, so an entry
                // pointing to either target keeps it.
                menuBuildRow2.setSubMenuId(menuBuildVORow1.getSubMenuId());
                menuBuildRow2.setSubMenuName(menuBuildVORow1.getSubMenuName());
                menuBuildRow2.setSubMenuType(menuBuildVORow1.getSubMenuType());
                menuBuildRow2.setFunctionId(menuBuildVORow1.getFunctionId());
                menuBuildRow2.setFunctionName(menuBuildVORow1.getFunctionName());
                menuBuildRow2.setFunctionType(menuBuildVORow1.getFunctionType());
                menuBuildRow2.setDescription(menuBuildVORow1.getDescription());
                menuBuildRow2.setChildDisplay(menuBuildVORow1.getChildDisplay());
                menuBuildRow2.setGrantFlag(menuBuildVORow1.getGrantFlag());
                // Inserting at range index i keeps the source order; for example, entries A, B and
                // C land at 0, 1 and 2.
                menuBuildVO2.insertRowAtRangeIndex(i, menuBuildRow2);
           }         
         }       
       }  
       // The menu header is inserted last, after its entries have been created.
       menuEditVO.insertRow(menuEditVORow);
   }
   



   /**
    * These init methods pass the criteria straight to each VO's initQuery; for MenusHGridVO, a
    * null or blank value leaves its query unchanged.
    */
   public void initMenusHGridVO(String menuCriteria)
   {
       getMenusHGridVO().initQuery(menuCriteria);
   }
   

   public void initMenuEditVO(String menuCriteria)
   {
       getMenuEditVO().initQuery(menuCriteria);
   }   
     
  
   public void initFunctionEditVO(String functionCriteria)
   {
       getFunctionEditVO().initQuery(functionCriteria);
   }   
  
   /**
    * FunctionEditVO1 is a separate instance of FunctionEditVOImpl, so querying it does not move
    * FunctionEditVO's rows or current row.
    */
   public void initFunctionEditVO1(String functionCriteria)
   {
       getFunctionEditVO1().initQuery(functionCriteria);
   }   
  

   public void initMenuBuildVO(String menuCriteria)
   {
       getMenuBuildVO().initQuery(menuCriteria);
   } 
      
  
   /**
    * Both parent lookups run on the same MenuDirectParentsVO, so which result it holds depends on
    * the last call.
    */
   public void getParentsByMenuId(String menuId)
   {
     getMenuDirectParentsVO().getParentsByMenuId(menuId);       
   }

   public void getParentsByFunctionId(String functionId)
   {
     getMenuDirectParentsVO().getParentsByFunctionId(functionId);       
   }

   public void getGrantsByMenuId(String menuId)
   {
     getGrantsMapVO().getGrantsByMenuId(menuId);       
   }

   public void commit()
   {
     // Commits the module's single transaction, including removals from deleteSelectedRecords and
     // rows made by createFunction and createMenu.
     this.getTransaction().commit();
   }

   public void rollback()
   {
     // Discards every pending change in the transaction, including copied menu entries and seeded
     // rows.
     this.getTransaction().rollback();
   }
  
    /**
     * 
     * Sample main for debug
     */
    public static void main(String[] args)
    {
        // Runs this module in the framework's tester using the configuration named
        // MenuFunctionAMLocal.
        launchTester("oracle.apps.fnd.security.menufunction.server", /* package name */
                     "MenuFunctionAMLocal");    }

    private static final String _RENDER_FORM          =  "RenderForm";
    private static final String _RENDER_WEB           =  "RenderWeb";
    private static final String _RENDER_REGION        =  "RenderRegion";
    private static final String _RENDER_JRAD          =  "RenderJrad";
    private static final String _RENDER_PARAM         =  "RenderParam";


    /**
     * These function type codes are compared with case-sensitive equals in
     * handleFunctionTypeChangeEvent.
     */
    private static final String _FUNC_TYPE_FORM = "FORM";
    private static final String _FUNC_TYPE_WEBPORTLET = "WEBPORTLET";
    private static final String _FUNC_TYPE_PERM = "SUBFUNCTION";
    private static final String _FUNC_TYPE_PROCESS = "PROCESS";
    private static final String _FUNC_TYPE_UNKNOWN = "UNKNOWN";


    /**
     * Container's getter for MenusVO
     */
    public OAViewObjectImpl getMenusVO()
    {
        // Each getter finds a VO instance by the name in the module's definition and casts it; a
        // renamed instance must be changed here as well.
        return (OAViewObjectImpl)findViewObject("MenusVO");
    }

    /**
     * Container's getter for MenuDirectParentsVO
     */
    public MenuDirectParentsVOImpl getMenuDirectParentsVO()
    {
        return (MenuDirectParentsVOImpl)findViewObject("MenuDirectParentsVO");
    }




    /**
     * Container's getter for MenusHGridVO
     */
    public MenusHGridVOImpl getMenusHGridVO()
    {

        return (MenusHGridVOImpl)findViewObject("MenusHGridVO");
    }

    /**
     * Container's getter for MenuEntriesVVO
     */
    public MenuEntriesVVOImpl getMenuEntriesVVO()
    {
        return (MenuEntriesVVOImpl)findViewObject("MenuEntriesVVO");
    }

    /**
     * Container's getter for MenuEntriesEditVO
     */
    public OAViewObjectImpl getMenuEntriesEditVO()
    {
        return (OAViewObjectImpl)findViewObject("MenuEntriesEditVO");
    }

    /**
     * Container's getter for MenuBuildVO
     */
    public MenuBuildVOImpl getMenuBuildVO()
    {
        return (MenuBuildVOImpl)findViewObject("MenuBuildVO");
    }

    /**
     * Container's getter for MenuEditVO
     */
    public MenuEditVOImpl getMenuEditVO()
    {
        return (MenuEditVOImpl)findViewObject("MenuEditVO");
    }

    /**
     * Container's getter for FunctionsVO
     */
    public OAViewObjectImpl getFunctionsVO()
    {
        return (OAViewObjectImpl)findViewObject("FunctionsVO");
    }

    /**
     * Container's getter for FunctionEditVO
     */
    public FunctionEditVOImpl getFunctionEditVO()
    {
        return (FunctionEditVOImpl)findViewObject("FunctionEditVO");
    }

    /**
     * This second MenuBuildVOImpl instance serves as the copy source in createMenu.
     */
    public MenuBuildVOImpl getMenuBuildVO2()
    {
        return (MenuBuildVOImpl)findViewObject("MenuBuildVO2");
    }

    public OAViewObjectImpl getMenuEntriesVO1()
    {
        return (OAViewObjectImpl)findViewObject("MenuEntriesVO1");
    }

    public GrantsMapVOImpl getGrantsMapVO()
    {
        return (GrantsMapVOImpl)findViewObject("GrantsMapVO");
    }

    public OAViewObjectImpl getMenuFunctionPVO1()
    {
        return (OAViewObjectImpl)findViewObject("MenuFunctionPVO1");
    }

    public FunctionEditVOImpl getFunctionEditVO1()
    {
        return (FunctionEditVOImpl)findViewObject("FunctionEditVO1");
    }

    /**
     * Both lookup VOs share FndLookupsVOImpl and differ only in the lookup type passed by their
     * init methods.
     */
    public FndLookupsVOImpl getFndLookupContextDepsVO()
    {
        return (FndLookupsVOImpl)findViewObject("FndLookupContextDepsVO");
    }

    public FndLookupsVOImpl getFndLookupMaintModesVO()
    {
        return (FndLookupsVOImpl)findViewObject("FndLookupMaintModesVO");
    }

}
