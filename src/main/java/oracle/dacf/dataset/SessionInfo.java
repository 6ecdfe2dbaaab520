/*
 * Manages one application-module session: it holds the connection and module settings, builds a
 * platform-specific Connection on first use, and on open creates an ApplicationModule through a
 * JNDI InitialContext and connects its transaction. The session is published on the InfoBus
 * through an IBItemProducer and a root DbAccessImpl data item; cloned data items share the
 * session's application module, and setApplicationModule, openDataItems and closeDataItems keep
 * them in step. openProducerObject connects, openChildren opens the child ResultSetInfo objects
 * and runs their queries, and the close methods disconnect the transaction and shut the data items
 * down. Each rename or bus change re-registers the session with the ValidationManager. Deferred
 * server errors and warnings come back through the JboExceptionHandler callbacks.
 */
package oracle.dacf.dataset;

import java.applet.Applet;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;

import javax.infobus.DataItem;
import javax.infobus.DbAccess;
import javax.infobus.InfoBusDataProducer;
import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.dacf.dataset.connections.Connection;
import oracle.dacf.dataset.connections.CorbaConnection;
import oracle.dacf.dataset.connections.EjbConnection;
import oracle.dacf.dataset.connections.LocalConnection;
import oracle.dacf.dataset.connections.NamedConnection;
import oracle.dacf.dataset.connections.OASConnection;
import oracle.dacf.dataset.connections.Oracle8iConnection;
import oracle.dacf.dataset.connections.VBBindingConnection;
import oracle.dacf.dataset.connections.VBColocateConnection;
import oracle.dacf.dataset.connections.VBConnection;
import oracle.dacf.dataset.connections.VBNamingConnection;
import oracle.dacf.util.DesignTime;
import oracle.dacf.util.UrlUtils;
import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleHome;
import oracle.jbo.ConnectionModeConstants;
import oracle.jbo.JboContext;
import oracle.jbo.JboException;
import oracle.jbo.JboExceptionHandler;
import oracle.jbo.JboWarning;

/**
 * Implements JboExceptionHandler so that connect can install this session as the exception handler
 * of the application module it creates.
 */
public class SessionInfo extends InfoObject  implements DriverTypeConstants, ConnectionModeConstants, LockingModeConstants, JboExceptionHandler {

public static final int UNKNOWN = -1;
public static final int OCI7 = 0;

public static final int OCI8 = 1;

public static final int THIN = 2;

public final static String OCI7_STRING = UrlUtils.OCI7_STRING;
public final static String OCI8_STRING = UrlUtils.OCI8_STRING;
public final static String THIN_STRING = UrlUtils.THIN_STRING;

public final static String VISIBROKER_PLATFORM = JboContext.PLATFORM_VB;
public final static String OAS_PLATFORM = "OAS";
public final static String LOCAL_PLATFORM = "LOCAL";
public final static String EJB_PLATFORM = "Ejb";
public final static String O8I_PLATFORM = "8i";
public final static String VISIBROKER_STRING ="Inprise VisiBroker";
public final static String OAS_STRING = "Oracle Application Server";
public final static String LOCAL_STRING = "Local";
public final static String EJB_STRING = "EJB";
public final static String O8I_STRING = "Oracle 8i Server";

public final static String LOCK_NONE = "LOCK_NONE";
public final static String LOCK_PESSIMISTIC = "LOCK_PESSIMISTIC";
public final static String LOCK_OPTIMISTIC = "LOCK_OPTIMISTIC";


/**
 * These codes drive the switch in getConnectionInfo for the VisiBroker platform; REMOTE, the
 * default, has no case there, so it builds no connection.
 */
public final static int COLOCATE = 1;   // colocated
public final static String COLOCATE_STRING = "COLOCATE";

public final static int REMOTE   = 2;   // remote
public final static String REMOTE_STRING = "REMOTE";

public final static int USE_IOR  = 3;   // remote-IOR
public final static String IOR_STRING = "IOR";

public final static int USE_BIND = 4;   // remote-bind
public final static String BIND_STRING = "BIND";

/**
 * PACKAGE makes _createAppModule look up the default module and load a package into it; MODULE
 * looks up the module class by name.
 */
public final static int PACKAGE = 0;
public final static int MODULE = 1;
public final static String PACKAGE_STRING = "PACKAGE";
public final static String MODULE_STRING = "MODULE";
/**
 * Placeholder that setApplicationModuleClass stores when the class name has no package part;
 * _getModuleName skips it.
 */
public static final String DEFAULT_MODULENAME = "<<DEFAULT_MODULE>>";

public static final int DEFAULT_TIMEOUT = -1;


/**
 * Serialises the body of connect so that two threads cannot both create an application module.
 */
protected transient Object _connectLock = new Object();

private String _infobusName = "oracle";
private String _appModuleName;
private String _appModulePackage;
private int    _moduleType = PACKAGE;
private Connection _connection; // this field is only refreshed when getConnectionInfo is called
private String     _connectionName;
private String     _iiopConnectionName;
private int     _connectionMode = REMOTE;
/**
 * Filled by cacheSingleValue; findDataItem falls back to it when a path is not found among the
 * child data items.
 */
private Hashtable _singleValueCache = new Hashtable();

private int _serverTimeout = DEFAULT_TIMEOUT;


private ApplicationModule      _jboAppModule;

/**
 * Codes 0, 1 and 2 stand for LOCK_NONE, LOCK_PESSIMISTIC and LOCK_OPTIMISTIC; connect passes the
 * code straight to the transaction. Starts at 1, pessimistic.
 */
private int _lockingMode = 1;
/**
 * Stored so that getConnectionInfo can pass it to a VBBindingConnection when it builds one later.
 */
private String _remoteHost = "";
private String _connectionPort = "1521";

/**
 * Stored for the naming, CORBA and EJB connections that getConnectionInfo builds on first use.
 */
private String _applicationPath = "";
private Applet _appletInstance = null;

// The IBItemProducer
private IBItemProducer _producer = new IBItemProducer(this, _infobusName);

private CustomConnect _customConnect = null;

private boolean _pendingChanges=false;

// Private constants
private final static String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);


private String _deploymentPlatform = LOCAL_PLATFORM; // this is default setting

private static boolean _DEBUG = false;

/**
 * Set only after connect succeeds outside design time, and cleared by closeProducerObject, so the
 * next connect builds a new module.
 */
private boolean _connected = false;

/**
 * JNDI environment filled by _createAppModule and returned by getEnvironment. Entries put there on
 * an earlier connect stay unless overwritten.
 */
Hashtable _env = new Hashtable(10);

public SessionInfo() {
  this(null, null);
}

protected SessionInfo(final String name) {
  this(name, null);
}

/**
 * Sets the name before the module, and the ValidationManager registration is made last, under the
 * final name.
 */
protected SessionInfo(final String name, final ApplicationModule app) {
  super();
  setName(name);
  setApplicationModule(app);
  ValidationManager.getValidationManager().addProducer(this);
  }

/**
 * Values stored here become reachable by name through findDataItem; a second put under the same
 * name replaces the first.
 */
public void cacheSingleValue(final String name, final Object value) {
  _singleValueCache.put(name, value);
  }

public void setLocale(final Locale locale) {
  super.setLocale(locale);
  }

/**
 * When no locale has been set, the JVM default is stored, so later calls return the same Locale
 * even if the default changes.
 */
public Locale getLocale() {
  Locale result = super.getLocale();
  if (result == null) {
    result = Locale.getDefault();
    super.setLocale(result);
    }
  return result;
  }

public void setDeploymentPlatform(String deploymentPlatform) {
    this._deploymentPlatform = deploymentPlatform;
  }

public String getDeploymentPlatform() {
  return _deploymentPlatform;
  }

public InfoBusDataProducer getInfoBusDataProducer() {
  return _producer;
  }

public String getInfoBusName() {
  return _infobusName;
  }

/**
 * Registration is removed and re-added around the change so the ValidationManager sees the
 * producer under the new bus name.
 */
public void setInfoBusName(final String infoBusName) {
  this._infobusName = infoBusName;
  ValidationManager.getValidationManager().removeProducer(this);
  if (_producer != null) {
    _producer.setInfoBusName(_infobusName);
    }
  ValidationManager.getValidationManager().addProducer(this);
  }

/**
 * Swaps the module on the root data item and on each clone that still used the previous module.
 */
protected void setApplicationModule(final ApplicationModule app) {
  DataItemImpl i = getDataItemImpl();
  DataItemImpl[] cloned = getClonedDataItems();
  ApplicationModule old = this._jboAppModule;

  _jboAppModule = app;

  if (i != null) {
    ((DbAccessImpl)i).setApplicationModule(_jboAppModule);
    }

  // A clone whose module differs from the old one was given its own module and is left untouched.
  for (int index = 0; index < cloned.length; ++index) {
    if (((DbAccessImpl)cloned[index]).getApplicationModule() == old)
      ((DbAccessImpl)cloned[index]).setApplicationModule(app);
    }
  }

public ApplicationModule getApplicationModule() {
  return _jboAppModule;
  }

public void setApplicationModuleName(final String value) {
  ValidationManager.getValidationManager().removeProducer(this);
  setName(value);
  ValidationManager.getValidationManager().addProducer(this);
  }

/**
 * The producer is unregistered before the rename and registered again after it, so the
 * ValidationManager never holds it under a stale name.
 */
public void setName(final String value) {
  ValidationManager.getValidationManager().removeProducer(this);
  super.setName(value);
  ValidationManager.getValidationManager().addProducer(this);
  }

public String getName() {
  return super.getName();
  }

public String getApplicationModuleName() {
  return getName();
  }

/**
 * The value is kept for later VBBindingConnection creation; an existing 8i or OAS connection also
 * gets it as its JNDI path.
 */
public void setRemoteHost(final String remoteHost) {
  this._remoteHost = remoteHost;

  if (_connection != null) {
    if (_connection instanceof Oracle8iConnection) {
      ((Oracle8iConnection)_connection).setJNDIpath(remoteHost);
      }
    else if (_connection instanceof OASConnection) {
      ((OASConnection)_connection).setJNDIpath(remoteHost);
      }
    }
  }

/**
 * Reads the JNDI path of the live connection rather than _remoteHost, so it returns "" until an 8i
 * or OAS connection exists.
 */
public String getRemoteHost() {
  if (_connection instanceof Oracle8iConnection) {
    return ((Oracle8iConnection)_connection).getJNDIpath();
    }
  else if (_connection instanceof OASConnection) {
    return ((OASConnection)_connection).getJNDIpath();
    }
  return "";
  }

/**
 * Rewrites only the port part of the login URL of an existing 8i or OAS connection; for other
 * connections only _connectionPort changes.
 */
public void setRemoteHostPort(final int value) {
  this._connectionPort = String.valueOf(value);

  if (_connection != null) {
    String url = null;
    if (_connection instanceof Oracle8iConnection) {
      url = UrlUtils.updateConnectionPort(((Oracle8iConnection)_connection).getLoginConnection().getConnectionURL(), _connectionPort);
      ((Oracle8iConnection)_connection).getLoginConnection().setConnectionURL(url);
      }
    else if (_connection instanceof OASConnection) {
      url = UrlUtils.updateConnectionPort(((OASConnection)_connection).getLoginConnection().getConnectionURL(), _connectionPort);
      ((OASConnection)_connection).getLoginConnection().setConnectionURL(url);
      }
    }
  }

/**
 * Returns -1 when there is no 8i or OAS connection.
 */
public int getRemoteHostPort() {
  if (_connection != null) {
    if (_connection instanceof Oracle8iConnection) {
      // Integer.parseInt throws NumberFormatException if the port text taken from the URL is not a
      // number.
      return Integer.parseInt(UrlUtils.getConnectionPort(((Oracle8iConnection)_connection).getLoginConnection().getConnectionURL()));
      }
    else if (_connection instanceof OASConnection) {
      return Integer.parseInt(UrlUtils.getConnectionPort(((OASConnection)_connection).getLoginConnection().getConnectionURL()));
      }
    }
  return -1;
  }

/**
 * The path is pushed to an existing naming, 8i or OAS connection and kept for connections built
 * later by getConnectionInfo.
 */
public void setRemoteApplicationPath(final String remoteApplicationPath) {

  if (_connection != null) {
    if (_connection instanceof VBNamingConnection) {
      ((VBNamingConnection)_connection).setJNDIpath(remoteApplicationPath);
      }
    else if (_connection instanceof Oracle8iConnection) {
      ((Oracle8iConnection)_connection).setJNDIpath(remoteApplicationPath);
      }
    else if (_connection instanceof OASConnection) {
      ((OASConnection)_connection).setJNDIpath(remoteApplicationPath);
      }
    }
  _applicationPath = remoteApplicationPath;

  }

public String getRemoteApplicationPath() {

  if (_connection != null) {
    if (_connection instanceof VBNamingConnection) {
      return ((VBNamingConnection)_connection).getJNDIpath();
      }
    else if (_connection instanceof Oracle8iConnection) {
      return ((Oracle8iConnection)_connection).getJNDIpath();
      }
    else if (_connection instanceof OASConnection) {
      return ((OASConnection)_connection).getJNDIpath();
      }
    }

  return "";
  }

/**
 * Splits at the last dot, for example "pkg.sub.MyModule" gives package "pkg.sub" and name
 * "MyModule"; null clears both.
 */
public void setApplicationModuleClass(final String className) {
  if (className == null) {
    _appModulePackage = null;
    _appModuleName = null;
    }
  else if (className.lastIndexOf(".") == -1) {
    _appModulePackage = className;
    _appModuleName = DEFAULT_MODULENAME;
    }
  else {
    int lastDotIndex = className.lastIndexOf(".");
    _appModulePackage = className.substring(0, lastDotIndex);
    _appModuleName = className.substring(lastDotIndex + 1);
    }
  }

/**
 * The name part comes from _getModuleName. For package "MyModule" with the placeholder name and no
 * connection name this gives "MyModule.MyModule".
 */
public String getApplicationModuleClass() {
  return _appModulePackage + "." + _getModuleName();
  }

public String getModulePackage() {
  return _appModulePackage;
  }

/**
 * Changes only the module name; package and module type are kept.
 */
public void setJBOSessionClass(final String value) {
  _appModuleName = value;
  }

public String getJBOSessionClass() {
  return _appModuleName;
  }

// ==========================================
// Connection properties
// ==========================================

public void setConnectionMode(final int connectionType) {
  this._connectionMode = connectionType;
  }

public int getConnectionMode() {
  return _connectionMode;
  }

public void setUserName(final String userId) {
  getConnectionInfo().getLoginConnection().setUserName(userId);
  }

public String getUserName() {
  return getConnectionInfo().getLoginConnection().getUserName();
  }

public void setPassword(final String passwd) {
  getConnectionInfo().getLoginConnection().setPassWord(passwd);
  }

public String getPassword() {
  return getConnectionInfo().getLoginConnection().getPassWord();
  }


/**
 * Does nothing until a connection exists. The argument is the part after the prefix, and the
 * prefix is rebuilt from the connection type.
 */
public void setDatabaseURL(final String url) {
  if (_connection != null) {
    Connection connection = getConnectionInfo();
    // For JDBC connections the current driver type is kept: it is read from the old URL and
    // written back in front of ":@" and the new address.
    if (connection instanceof LocalConnection  || connection instanceof VBConnection) {
        // This is an JDBC URL
      connection.getLoginConnection().setConnectionURL(UrlUtils.JDBC_PREFIX + UrlUtils.TypeToString(UrlUtils.getDriverType(getConnectionInfo().getLoginConnection().getConnectionURL())) + ":@" + url);
      }
    else if (connection instanceof Oracle8iConnection) {
        // This is an IIOP URL
      connection.getLoginConnection().setConnectionURL(UrlUtils.IIOP_PREFIX + "//"+ url);
      }
    else {
      connection.getLoginConnection().setConnectionURL(url);
      }
    }
  }

/**
 * Reverses setDatabaseURL, returning only the address part of the stored URL.
 */
public String getDatabaseURL() {
  String dbUrl = getConnectionInfo().getLoginConnection().getConnectionURL();

  // For a JDBC URL everything after the first "@" is returned, or "" if there is none.
  if (dbUrl != null &&  dbUrl.startsWith(UrlUtils.JDBC_PREFIX)) {
    int index = dbUrl.indexOf("@");
    if (index == -1)
      return "";
    else
      return dbUrl.substring(index+1);
      }
  else if (dbUrl != null && dbUrl.startsWith(UrlUtils.IIOP_PREFIX)) {
     // Skips the IIOP prefix and the two "//" characters, for example prefix + "//host:2481:sid"
     // gives "host:2481:sid".
     return dbUrl.substring(UrlUtils.IIOP_PREFIX.length()+2);
  }
  else {
    return dbUrl;
    }
  }

/**
 * Any other string leaves the mode unchanged; a null value throws NullPointerException.
 */
public void setLockingMode(final String value) {
  if (value.equals(LOCK_NONE))
    _lockingMode = 0;
  else if (value.equals(LOCK_PESSIMISTIC))
    _lockingMode = 1;
  else if (value.equals(LOCK_OPTIMISTIC))
    _lockingMode = 2;
  }

/**
 * Since _lockingMode only ever holds 0, 1 or 2, the result is one of the three constants.
 */
public String getLockingMode() {
  String result = null;

  switch (_lockingMode) {
    case 0:
      result = LOCK_NONE;
      break;
    case 1:
      result = LOCK_PESSIMISTIC;
      break;
    case 2:
      result = LOCK_OPTIMISTIC;
      break;
    }
  return result;
  }

/**
 * UrlUtils rewrites the driver-type segment of the login URL, and the result replaces the URL on
 * the same connection.
 */
public void setDriverType(final int typeI) {
  String url = UrlUtils.updateDriverType(getConnectionInfo().getLoginConnection().getConnectionURL(), typeI);
  getConnectionInfo().getLoginConnection().setConnectionURL(url);
  }

public int getDriverType() {
  return UrlUtils.getDriverType(getConnectionInfo().getLoginConnection().getConnectionURL());
  }

public void setDriverClass(final String value) {
  // no-op
  }

public String getDriverClass() {
  return "<NONE>";
  }

public void setConnectionURL(final String connectString) {
   getConnectionInfo().getLoginConnection().setConnectionURL(connectString);
  }

public String getConnectionURL() {
  return getConnectionInfo().getLoginConnection().getConnectionURL();
  }


public void setServerTimeout(final int i) {
  _serverTimeout = i;
  }

public int getServerTimeout() {
  return _serverTimeout;
  }


public void publishSession() {
  publishSession(true);
  }

/**
 * Opens the session, activates it only if connect is true, and makes the producer follow any bus
 * name changed since the producer last joined, before the data item is published.
 */
public void publishSession(boolean connect) {
  String oldInfoBusName = _producer.getInfoBusName();

  open(true);
  setActive(connect, true);

  // The producer is told the name only when it differs, so an unchanged producer stays on its bus.
  if (oldInfoBusName ==null || !oldInfoBusName.equals(_infobusName)) {
    _producer.setInfoBusName(_infobusName);
    }

  publishDataItem(true);
  }

public void revokeSession() {
  revokeSession(false);
  }

/**
 * With rollback true the dirty flag is cleared first, and PendingChanges listeners are told,
 * before the session is deactivated and closed.
 */
public void revokeSession(boolean rollback) {
  boolean wasOpen;

  // Read before close, because afterwards the session always reports closed.
  wasOpen = isOpen();
  if (rollback) {
    clearDirty();
    }

  setActive(false, true);

  revokeDataItem();

  close();

  // Setting the bus name to null and back makes the producer leave and rejoin the InfoBus after a
  // session that was open.
  if (wasOpen) {
    // disconnect and reconnect to InfoBus
    _producer.setInfoBusName(null);
    _producer.setInfoBusName(_infobusName);
    }

  }

public void addRowSet(final ResultSetInfo rsInfo) {
  addRowSetInternal(rsInfo);
  }

/**
 * The row set becomes a child of the session, and its data item becomes a child of the session's
 * root data item.
 */
void addRowSetInternal(final ResultSetInfo rsInfo) {
  DacObject val;

  this.addChild(rsInfo);
  val = (DataItemImpl)getDataItem();
  if (val != null) {
    val.addChild(rsInfo.getDataItemImpl());
    }
  }

// ==========================================
// Descriptor
// ==========================================

public void setConnection(final SessInfoDescriptor descriptor) {
  // A null password in the descriptor is stored as an empty string.
  setUserName(descriptor.userName);
  setPassword(descriptor.passWord == null ? "" : descriptor.passWord);
  setConnectionURL(descriptor.connectionURL);
  }

public SessInfoDescriptor getConnection() {
  return null;
  }

// =====================================================
// Connection configuration
// =====================================================

public void setConnectionInfo(Connection connection) {
    _connection = connection;
}

/**
 * Builds the connection on first use from the platform, connection mode and stored names. REMOTE
 * mode under VisiBroker and the OAS platform have no branch, so they leave the result null.
 */
public Connection getConnectionInfo() {
  try {
    if (_connection == null) {
      if (_deploymentPlatform.equals(SessionInfo.LOCAL_PLATFORM)) {
        setConnectionInfo(new LocalConnection(_connectionName, _appletInstance));
        }
      else if (_deploymentPlatform.equals(JboContext.PLATFORM_VB)) {
        // Only COLOCATE, USE_IOR and USE_BIND build a VisiBroker connection.
        switch (_connectionMode) {
          case COLOCATE :  setConnectionInfo(new VBColocateConnection(_connectionName, _appletInstance));
                     break;
          case USE_IOR   : setConnectionInfo(new VBNamingConnection(_applicationPath, _iiopConnectionName, _appletInstance));
                     break;
          case USE_BIND  : setConnectionInfo(new VBBindingConnection(_connectionName, _remoteHost, _appletInstance));
                     break;
          }
        }
      else if (_deploymentPlatform.equals(SessionInfo.O8I_PLATFORM)) {
        setConnectionInfo(new CorbaConnection(_iiopConnectionName, _applicationPath, _appletInstance));
        }
      else if (_deploymentPlatform.equals(SessionInfo.EJB_PLATFORM)) {
        setConnectionInfo(new EjbConnection(_iiopConnectionName, _applicationPath, _appletInstance));
        }
      }
    }
  catch (Exception e) {
    // A failing constructor leaves no connection, so the method returns null and a later call
    // tries again.
    _connection = null;
    }
  return _connection;
  }

/**
 * An existing local or VisiBroker connection gets the name as its JDBC connection; the stored name
 * also feeds later connection creation and _getModuleName.
 */
public void setConnectionName(final String value) {
  if(_connection != null) {
    if (_connection instanceof LocalConnection) {
      ((LocalConnection)_connection).setJdbcConnection(value);
      }
    else if (_connection instanceof VBConnection) {
      ((VBConnection)_connection).setJdbcConnection(value);
      }
    }
  _connectionName = value;
  }

public String getConnectionName() {
  if (_connection != null) {
    if (_connection instanceof LocalConnection) {
      return ((LocalConnection)_connection).getJdbcConnection().getName();
      }
    else if (_connection instanceof VBConnection) {
      return ((VBConnection)_connection).getJdbcConnection().getName();
      }
    }
  return "";
  }

/**
 * Only an existing 8i connection gets the name at once; the stored value is used for CORBA, EJB
 * and naming connections built later.
 */
public void setIIOPConnectionName(final String value) {
  if(_connection != null && _connection instanceof Oracle8iConnection) {
    ((Oracle8iConnection)_connection).setIIOPConnection(value);
    }
  _iiopConnectionName = value;
  }

public String getIIOPConnectionName() {
  if (_connection != null && _connection instanceof Oracle8iConnection) {
    return ((Oracle8iConnection)_connection).getIIOPConnection().getName();
    }
  return "";
  }

// ==========================================
// Module configuration
// ==========================================

public void setModuleInfo(final ModuleDescriptor descriptor) {
  AppModuleInfo info;

  // Any module type other than PACKAGE is treated as a module.
  if (descriptor.moduleType == PACKAGE)
    info = new PackageInfo(descriptor.appModulePackage, descriptor.appModuleName);
  else
    info = new ModuleInfo(descriptor.appModulePackage, descriptor.appModuleName);
  setAppModuleInfo(info);
  }

public void setBoLocationInfo(final AppModuleInfo info) {
  setAppModuleInfo(info);
  }

/**
 * The package always comes from info; any info that is not a PackageInfo is cast to ModuleInfo, so
 * another subtype throws ClassCastException.
 */
public void setAppModuleInfo(final AppModuleInfo info) {
  _appModulePackage = info.getPackage();
  if (info instanceof PackageInfo) {
    _moduleType = PACKAGE;
    _appModuleName = ((PackageInfo)info).getName();
    }
  else {
    // The module type set here decides the lookup path taken by _createAppModule.
    _moduleType = MODULE;
    _appModuleName = ((ModuleInfo)info).getAppModuleName();
    }
  }

/**
 * Returns null unless both package and name are set; each call builds a new info object.
 */
public AppModuleInfo getAppModuleInfo() {
  if (_appModulePackage != null && _appModuleName != null) {
    if (_moduleType == PACKAGE)
      return new PackageInfo(_appModulePackage, _appModuleName);
    return new ModuleInfo(_appModulePackage, _appModuleName);
    }
  return null;
  }

public void setCustomConnect(final CustomConnect customConnect) {
  _customConnect = customConnect;
  }

public CustomConnect getCustomConnect() {
  return _customConnect;
  }

/**
 * Stored for connections built later and pushed to the current one; getAppletInstance reads only
 * the connection, so it returns null while none exists.
 */
public void setAppletInstance(Applet appletInstance) {
  _appletInstance = appletInstance;
  if (_connection != null) {
    _connection.setAppletInstance(appletInstance);
    }
  }

public Applet getAppletInstance() {
  if (_connection != null) {
    return _connection.getAppletInstance();
    }
  return null;
  }


// ==========================================
// Protected infrastructure
// ==========================================
protected String getPrefix() {
  // The bus name is appended to the producer's URI scheme, for example scheme + "oracle" with the
  // default bus name.
  return IBItemProducer.getURIScheme() + _infobusName;
  }


/**
 * Requires _connection to be set. Checks the login connection and module name, then, outside
 * design time, creates the module and sets its locking mode, handler and sync mode.
 */
protected void connect() {
  if (!_connected) {
    synchronized (_connectLock) {
      // Both missing settings are collected into one message, so a single exception reports every
      // problem found.
      NamedConnection loginConn = _connection.getLoginConnection();
      String conInfo = null;
      if (loginConn == null) {
        conInfo = Res.getString(Res.ERR_SESS_UNNAMED_UNSUPPORTED_MSG);
        }
      if (_appModuleName == null) {
        conInfo = (conInfo == null ? "" : conInfo) + Res.getString(Res.ERR_SESS_APP_MOD_CLASSNAME_NULL_MSG);
        }
      // The error is handed to the ExceptionProcessor before being thrown, so listeners see it
      // even if the caller catches it.
      if (conInfo != null) {
        Object[] arguments = {conInfo};
        String errorCode = Res.getString(Res.ERR_SESS_BAD_CONNECT_PROP);
        String message = MessageFormat.format(Res.getString(Res.ERR_SESS_BAD_CONNECT_PROP_MSG), arguments);
        DataSourceInstantiationException ex = new DataSourceInstantiationException(message, errorCode, ERR_PROD_CODE ,null);
        ExceptionProcessor.processException(getDataItem(), -1, ex);
        throw ex;
        }
      // In design time no module is created and _connected stays false, so each later call checks
      // the settings again.
      if (!DesignTime.inDesignTime()) {
        _jboAppModule = _createAppModule();
        if (_jboAppModule == null) {
          Object[] arguments = {getName()};
          String message = MessageFormat.format(Res.getString(Res.ERR_SESS_CONNECT_FAILED_MSG), arguments);
          String errorCode = Res.getString(Res.ERR_SESS_CONNECT_FAILED);
          DataSourceOperationException ex = new DataSourceOperationException(message, errorCode, ERR_PROD_CODE, null);
          ExceptionProcessor.processException(getDataItem(), -1, ex, DacfType.CLIENT_FRAMEWORK, DacfSeverity.ERROR);
          throw ex;
          }
        // SYNC_IMMEDIATE means handleException and handleWarning report nothing, since they act
        // only in SYNC_LAZY mode.
        _jboAppModule.getTransaction().setLockingMode(_lockingMode);
        _jboAppModule.setExceptionHandler(this);
        _jboAppModule.setSyncMode(ApplicationModule.SYNC_IMMEDIATE);
        _connected = true;
        }
      }
    }
  }


/**
 * The root data item is fetched before connect, and after connect it is given the module connect
 * created.
 */
protected void openProducerObject() {
  DbAccessImpl dbAccessImpl;

  dbAccessImpl = (DbAccessImpl)getDataItem();
  connect();
  if (dbAccessImpl != null)
    dbAccessImpl.setApplicationModule(_jboAppModule);
  }

/**
 * Opens every closed child first, then in a second pass runs the query of each open child and
 * moves it to its first row. The second pass casts each open InfoObject child to ResultSetInfo.
 */
protected void openChildren() {
  try {
    DacObject[] children = getChildren();
    for (int i = 0; i < children.length; ++i) {
      if (children[i] instanceof InfoObject && !((InfoObject)children[i]).isOpen()) {
        ((InfoObject)children[i]).open(true);
        }
      }
    for (int i = 0; i < children.length; ++i) {
      if (children[i] instanceof InfoObject && ((InfoObject)children[i]).isOpen()) {
        ((ResultSetInfo)children[i]).executeQuery();
        ((ResultSetInfo)children[i]).getViewObject().first();
        }
      }
    }
  catch (DataSourceInstantiationException ex) {
    // Data-source exceptions already went through the ExceptionProcessor, so they pass through
    // unchanged; any other failure is wrapped below.
    throw ex;
    }
  catch (DataSourceOperationException ex) {
    throw ex;
    }
  catch (Exception e) {
      // The wrapped error is reported with PANIC severity and keeps the original exception as its
      // cause.
      Object[] arguments = {getName()};
      String message = MessageFormat.format(Res.getString(Res.ERR_SESS_OPEN_FAILED_MSG), arguments);
      String errorCode = Res.getString(Res.ERR_SESS_OPEN_FAILED);
      DataSourceOperationException ex = new DataSourceOperationException(message, errorCode, ERR_PROD_CODE, e);
      ExceptionProcessor.processException(getDataItem(), -1, ex, DacfType.CLIENT_FRAMEWORK, DacfSeverity.PANIC);
      throw ex;
    }
  }

protected void openDataItems() {
  DbAccessImpl dbAccessImpl = (DbAccessImpl)getDataItem();

  if (dbAccessImpl != null) {
    // set the application module for all the clones too
    DataItemImpl[] cloned = getClonedDataItems();
    // Only clones with no module get the root's module; clones already bound to a module keep it.
    ApplicationModule app = dbAccessImpl.getApplicationModule();
    for (int index = 0; index < cloned.length; ++index) {
      if (((DbAccessImpl)cloned[index]).getApplicationModule() == null) {
        ((DbAccessImpl)cloned[index]).setApplicationModule(app);
        }
      }
    }
  }


/**
 * Refuses to close while there are pending changes: the error is reported, then thrown.
 */
protected void closeCheck() {
  if (this.isDirty()) {
      Object[] arguments = {getName()};
      String pattern = Res.getString(Res.ERR_SESS_CLOSE_FAILED_MSG);
      String errorCode = Res.getString(Res.ERR_SESS_CLOSE_FAILED);
      String message = MessageFormat.format(pattern, arguments);
      DataSourceOperationException ex = new DataSourceOperationException(message, errorCode, ERR_PROD_CODE, null);
      ExceptionProcessor.processException(getDataItem(), -1, ex);
      throw ex;
  }
}

/**
 * Disconnects the transaction to free the database connection and detaches this handler before the
 * module reference is dropped.
 */
protected void closeProducerObject() {
  // disconnect to release the database connection
  _jboAppModule.getTransaction().disconnect();
  _jboAppModule.setExceptionHandler(null);
  _jboAppModule = null;
  // Clearing the flag lets the next connect create a new application module.
  _connected = false;
  setOpen(false);
  }

protected void closeChildren() {
  DacObject[] children = getChildren();
  for (int i = 0; i < children.length; ++i) {
    if (children[i] instanceof InfoObject && ((InfoObject)children[i]).isOpen()) {
      ((InfoObject)children[i]).close();
      }
    }
  }


/**
 * The root item is revoked from the bus first, then every clone and finally the root lose their
 * module and are shut down.
 */
protected void closeDataItems() {
  DataItemImpl[] cloned = getClonedDataItems();
  DbAccessImpl cloneItem;
  revokeDataItem();
  for (int index = 0; index < cloned.length; ++index) {
    cloneItem = (DbAccessImpl)cloned[index];
    cloneItem.setApplicationModule(null);
    ((DataItemImpl)cloneItem).shutdown();
    }
  // The clone list is cleared so later opens start without stale clones.
  setClonedDataItems(null);

  DbAccessImpl rootItem = (DbAccessImpl)getDataItemImpl();
  if (rootItem != null) {
    // shut down the root data item as well
    rootItem.setApplicationModule(null);
    ((DataItemImpl)rootItem).shutdown();
    setDataItem(null);
    }

}

public DbAccess getDbAccess() {
  return (DbAccess)getDataItem();
  }

public Hashtable getEnvironment() {
  return _env;
  }

// Basic exception & warning handling for JBO session activity
public void handleException(Exception ex, boolean handled) {
    // Only in SYNC_LAZY mode is the exception wrapped and reported with ERROR severity; otherwise
    // it is ignored here.
    if (_jboAppModule.getSyncMode() == ApplicationModule.SYNC_LAZY) {
        String message = Res.getString(Res.ERR_SESS_DEFERRED_EXCEPTION_MSG);
        String errorCode = Res.getString(Res.ERR_SESS_DEFERRED_EXCEPTION);
        DataSourceOperationException ex2 = new DataSourceOperationException(message, errorCode, ERR_PROD_CODE, ex);
        ExceptionProcessor.processException(getDataItem(), -1, ex2, DacfType.SERVER_FRAMEWORK, DacfSeverity.ERROR);
        }
    }

public void handleWarning(JboWarning warning) {
    // The warning text, localised with getLocale, becomes the cause of a WARNING-severity report,
    // again only in SYNC_LAZY mode.
    if (_jboAppModule.getSyncMode() == ApplicationModule.SYNC_LAZY) {
        Exception ex = new Exception(warning.getLocalizedMessage(getLocale()));
        String message = Res.getString(Res.ERR_SESS_DEFERRED_WARNING_MSG);
        String errorCode = Res.getString(Res.ERR_SESS_DEFERRED_WARNING);
        DataSourceOperationException ex2 = new DataSourceOperationException(message, errorCode, ERR_PROD_CODE, ex);
        ExceptionProcessor.processException(getDataItem(), -1, ex2, DacfType.SERVER_FRAMEWORK, DacfSeverity.WARNING);
        }
    }

/**
 * Each exception is cast to JboException, and only the last one in the array is thrown; an empty
 * or null array does nothing.
 */
public void finishedProcessingPiggyback(Exception[] exceptions) {
    if (exceptions != null && exceptions.length > 0) {
        // only the last Exception returned is thrown
        throw (JboException)exceptions[exceptions.length - 1];
        }
    }

/**
 * A null path gives the root data item. Otherwise the inherited lookup runs first and the
 * single-value cache is the fallback.
 */
protected DataItem findDataItem(final String path) {
  DataItem result = null;
  if (path == null) {
    result = getDataItem();
    }
  else {
    result = super.findDataItem(path);
    if (result == null)
      result = (DataItem)_singleValueCache.get(path);
    }
  return result;
  }


/**
 * Builds the root DbAccessImpl on first use, so this method does not return null.
 */
protected DataItem getDataItem() {
    DataItem dataItem = super.getDataItem();
    if (dataItem == null) {
      dataItem = new DbAccessImpl(getName(), getDataProducer(), this);
      setDataItem(dataItem);
    }
    return dataItem;
}

/**
 * PendingChanges is fired only when the flag really changes, for example false to true fires once
 * and true to true fires nothing.
 */
protected void setDirty(boolean newV) {
  boolean oldV;
  DbAccessImpl val = (DbAccessImpl)getDataItem();
  oldV = isDirty();
  super.setDirty(newV);
  if (oldV != newV && val != null)
    val._notifyPropertyChange("PendingChanges", newV ? Boolean.TRUE : Boolean.FALSE);
  }

/**
 * Listeners hear FALSE only if the session was dirty before.
 */
protected void clearDirty() {
  boolean oldV;
  DbAccessImpl val = (DbAccessImpl)getDataItem();
  oldV = isDirty();
  super.clearDirty();
  if (oldV && val != null)
    val._notifyPropertyChange("PendingChanges", Boolean.FALSE);
  }

/**
 * Order of choice: a real module name, then the connection name, then the package. The placeholder
 * is matched by identity, so only the constant stored by setApplicationModuleClass is skipped.
 */
private String _getModuleName() {
  String newV;

  if (_appModuleName != null && _appModuleName != DEFAULT_MODULENAME)
    newV = _appModuleName;
  else if (_connectionName != null)
    newV = _connectionName;
  else
    newV = _appModulePackage;
  return newV;
}

/**
 * Fills _env from the connection type, gets an ApplicationModuleHome from an InitialContext and
 * creates the module, then connects its transaction, either directly or through the CustomConnect
 * hook.
 */
protected ApplicationModule _createAppModule() {
  ApplicationModule result = null;

  // These three entries are set on every call; the entries after them depend on the connection
  // type.
  _env.put(Context.INITIAL_CONTEXT_FACTORY, JboContext.JBO_CONTEXT_FACTORY);
  _env.put(JboContext.DEPLOY_PLATFORM, _connection.getDeploymentPlatform());
  _env.put(JboContext.CONNECTION_MODE, new Integer(_connection.getConnectionModeConstant()));
  if (_connection.getAppletInstance() != null) {
    _env.put("Applet", _connection.getAppletInstance());
    }

  // 8i and OAS connections also pass user name and password as the JNDI principal and credentials,
  // and host and port are taken from their IIOP or HTTP URL.
  if (_connection instanceof VBBindingConnection) {
    String hostName = ((VBBindingConnection)_connection).getHostName();
    if (hostName != null && !hostName.equals(""))
      _env.put("HostName", hostName);
    }
  else if (_connection instanceof VBNamingConnection) {
    _env.put("ApplicationPath", ((VBNamingConnection)_connection).getJNDIpath());
    }
  else if (_connection instanceof Oracle8iConnection) {
    Oracle8iConnection o8iConn = (Oracle8iConnection)_connection;
    String iiopURL = o8iConn.getIIOPConnection().getConnectionURL();
    _env.put(Context.SECURITY_PRINCIPAL, _connection.getLoginConnection().getUserName());
    _env.put(Context.SECURITY_CREDENTIALS, _connection.getLoginConnection().getPassWord());
    _env.put("ApplicationPath", o8iConn.getJNDIpath());
    _env.put("Sid", UrlUtils.getSID(iiopURL));
    _env.put("ConnectionPort", UrlUtils.getConnectionPort(iiopURL));
    _env.put("HostName", UrlUtils.getHostName(iiopURL));
    }
  else if (_connection instanceof OASConnection) {
    OASConnection oasConn = (OASConnection)_connection;
    String httpURL = oasConn.getHttpConnection().getConnectionURL();
    _env.put(Context.SECURITY_PRINCIPAL, _connection.getLoginConnection().getUserName());
    _env.put(Context.SECURITY_CREDENTIALS, _connection.getLoginConnection().getPassWord());
    _env.put("ApplicationPath", oasConn.getJNDIpath());
    _env.put("ConnectionPort", UrlUtils.getConnectionPort(httpURL));
    _env.put("HostName", UrlUtils.getHostName(httpURL));
    }


  // Every failure in lookup, creation or connect ends in the catch below, which reports with PANIC
  // severity and throws.
  try {
    Context ctx;
    ctx = new InitialContext(_env);

    // A package module is created from the default home, and the package is loaded into its
    // session afterwards.
    if (_moduleType == PACKAGE) {
      ApplicationModuleHome amh = (ApplicationModuleHome) ctx.lookup("$DefaultAppModule");

      result = amh.create();  // create the application module

      // load package via ApplicationModule call
      try {
        // If loading by the short module name fails, the full class name from
        // getApplicationModuleClass is tried; if that also fails the outer catch handles it.
        result.getSession().loadPackage(_getModuleName());
        }
      catch (Exception ex) {
        // fall back to the full application module class name
        result.getSession().loadPackage(getApplicationModuleClass());
        }
      }
    else {
      ApplicationModuleHome amh = (ApplicationModuleHome) ctx.lookup(getApplicationModuleClass());

      result = amh.create();  // create the application module
      }

      // The login URL is the default; 8i uses its JDBC connection URL and OAS its own connection
      // string.
      String connectionURL = _connection.getLoginConnection().getConnectionURL();
      if (_connection instanceof Oracle8iConnection) {
         connectionURL = ((Oracle8iConnection)_connection).getJdbcConnection().getConnectionURL();
      }
      else if (_connection instanceof OASConnection) {
         connectionURL = ((OASConnection)_connection).getOASConnection();
      }

      // With no CustomConnect the transaction connects directly; when one is set and its connect
      // returns false, the same direct connect runs as a fallback.
      if (_customConnect == null) {
        result.getTransaction().connect(connectionURL, _connection.getLoginConnection().getUserName(),
          _connection.getLoginConnection().getPassWord());
        }
      else if (!_customConnect.connect(result, this)) {
        result.getTransaction().connect(connectionURL,
          _connection.getLoginConnection().getUserName(),
          _connection.getLoginConnection().getPassWord());
        }
    }
catch (Exception e) {
  // Details go to standard error before the error is reported, so the stack trace is kept even if
  // a listener swallows the report.
  _dumpErrorDetails(e);

    Object[] arguments = {_appModuleName};
    String message = MessageFormat.format(Res.getString(Res.ERR_SESS_APP_MODE_CREATE_FAILED_MSG), arguments);
    String errorCode = Res.getString(Res.ERR_SESS_APP_MODE_CREATE_FAILED);
    DataSourceOperationException ex = new DataSourceOperationException(message, errorCode, ERR_PROD_CODE, e);
    ExceptionProcessor.processException(getDataItem(), -1, ex, DacfType.SERVER_FRAMEWORK, DacfSeverity.PANIC);
    throw ex;
  }
  return result;
  }

  /**
   * For a JboException the detail message is printed as well as the message and stack trace.
   */
  private void _dumpErrorDetails(Exception e) {
    System.err.println(e.getMessage());
    e.printStackTrace();
    if (e instanceof JboException)
      System.err.println(((JboException)e).getDetailMessage());
  }

  /**
   * Prints only when the static _DEBUG flag is true, which it never is unless changed in code.
   */
  private void _debug(String message) {
    if (_DEBUG) {
      System.out.println("SessionInfo: " + message);
      }
  }
}
