package oracle.dacf.dataset;

/**
 * Conatins static strings that are used for getting and setting
 * the values of properties on DataItems
 */
public interface DataItemProperties {
        
  /**
   * Name used for DataItem name.
   * Default: full path including parent names.
   */
  static public final String NAME= initName();
  
  
  /**
   * Name of the Data Source to which this Data Item belongs.
   */
  static public final String DATASOURCE_NAME= initDataSourceName();
  
  /**
   * Name of the producer object of a Data Item.
   */
  static public final String INFO_OBJECT= initInfoObject();
  
  //Static ProperyNames used for the Models
  static public final String VALID = "Valid";							// NOI18N
  static public final String UPDATEABLE = "Updateable";							// NOI18N
  
  static public final String DISPLAYABLE = "Displayable";						// NOI18N
  static public final String DISPLAYED = "Displayed";							// NOI18N

  static public final String ROW = "Row";								// NOI18N
  
  // Column Property Names.
  static public final String COLUMN_INDEX = "ColumnIndex";						// NOI18N
  static public final String COLUMN_NAME = "ColumnName";						// NOI18N
  
  //RowSet property names.
  static public final String PENDING_CHANGES = "PendingChanges";					// NOI18N

  // Application Module Constants
  static public final String USERNAME = "UserName";							// NOI18N
  static public final String PASSWORD = "Password";							// NOI18N
  static public final String DATABASE_URL = "DatabaseURL";						// NOI18N
  static public final String CONNECTION_NAME = "ConnectionName";					// NOI18N
  static public final String IIOP_CONNECTION_NAME = "IIOPConnectionName";				// NOI18N
  static public final String APPLICATION_MODULE_CLASS = "ApplicationModuleClass";			// NOI18N
  static public final String CONNECTION_MODE = "ConnectionMode";					// NOI18N
  static public final String DRIVER_TYPE = "DriverType";						// NOI18N
  static public final String SERVER_TIMEOUT = "ServerTimeout";						// NOI18N
  static public final String LOCKING_MODE = "LockingMode";						// NOI18N


  // Property Names
  static public final String COLUMN_LABELS = "ColumnLabels";						// NOI18N
  static public final String COLUMN_WIDTHS = "ColumnWidths";						// NOI18N
  static public final String COLUMN_ALIGNMENTS  = "ColumnAlignments";					// NOI18N
  static public final String RETURN_ITEM_NAMES  = "ReturnItemNames";					// NOI18N
  static public final String QUERYABLE_COLUMNS  = "QueryableColumns";					// NOI18N
  static public final String SORTING_ENABLED  = "SortingEnabled";					// NOI18N
  // Additional Datasource Property Names
  static public final String CONNECTION_URL = "ConnectionURL";						// NOI18N
  static public final String DRIVER_CLASS = "DriverClass";						// NOI18N
  static public final String DEPLOYMENT_PLATFORM = "DeploymentPlatform";				// NOI18N
  static public final String REMOTE_HOST = "RemoteHost";						// NOI18N
  static public final String REMOTE_HOST_PORT = "RemoteHostPort";					// NOI18N
  static public final String REMOTE_APPLICATION_PATH = "RemoteApplicationPath";				// NOI18N
  static public final String OAS_CONNECTION_STRING = "OASConnectionString";				// NOI18N
  static public final String HTTP_CONNECTION_NAME = "HttpConnectionName";				// NOI18N

/* Ordinal definitions for Property names */
static public final int UNKNOWN_PROP = -1;
/**
 * Ordinals run consecutively from 0 for USERNAME to 17 for HTTP_CONNECTION_NAME. Each is the
 * previous plus one, so inserting one shifts every later value. UNKNOWN_PROP, -1, lies outside
 * that range. The ordinal order differs from the order the names are declared in.
 */
static public final int USERNAME_PROP = 0;
static public final int PASSWORD_PROP = USERNAME_PROP + 1;
static public final int CONNECTION_URL_PROP = PASSWORD_PROP + 1; 
static public final int DRIVER_CLASS_PROP = CONNECTION_URL_PROP + 1;
static public final int DRIVER_TYPE_PROP = DRIVER_CLASS_PROP + 1;
static public final int DATABASE_URL_PROP = DRIVER_TYPE_PROP + 1;
static public final int CONNECTION_NAME_PROP = DATABASE_URL_PROP + 1;
static public final int APPLICATION_MODULE_CLASS_PROP = CONNECTION_NAME_PROP + 1;
static public final int LOCKING_MODE_PROP = APPLICATION_MODULE_CLASS_PROP + 1;
static public final int SERVER_TIMEOUT_PROP = LOCKING_MODE_PROP + 1;
static public final int DEPLOYMENT_PLATFORM_PROP = SERVER_TIMEOUT_PROP + 1;
static public final int CONNECTION_MODE_PROP = DEPLOYMENT_PLATFORM_PROP + 1;
static public final int REMOTE_HOST_PROP = CONNECTION_MODE_PROP + 1;
static public final int REMOTE_HOST_PORT_PROP = REMOTE_HOST_PROP + 1;
static public final int REMOTE_APPLICATION_PATH_PROP = REMOTE_HOST_PORT_PROP + 1;
static public final int IIOP_CONNECTION_NAME_PROP = REMOTE_APPLICATION_PATH_PROP + 1;
static public final int OAS_CONNECTION_STRING_PROP = IIOP_CONNECTION_NAME_PROP + 1;
static public final int HTTP_CONNECTION_NAME_PROP = OAS_CONNECTION_STRING_PROP + 1;
                      

  /**
   * NAME, DATASOURCE_NAME and INFO_OBJECT come from methods rather than literals. They are
   * therefore not compile-time constants, and other classes read them at run time instead of
   * inlining them.
   */
  static String initName()
  {
    // ExceptionProcessor looks this property up by the literal "Name", so the two must stay equal.
    return "Name";					// NOI18N
    }


  static String initDataSourceName()
  {
    return "DataSourceName";			// NOI18N
  }


  static String initInfoObject()
  {
    return "InfoObject";				// NOI18N
  }
}
