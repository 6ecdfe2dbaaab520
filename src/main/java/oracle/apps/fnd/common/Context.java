package oracle.apps.fnd.common;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import oracle.apps.fnd.common.pool.ConnectionAttributes;
import oracle.apps.fnd.common.pool.SelectionAttributes;
import oracle.apps.fnd.metadata.DatabaseClass;
import oracle.apps.fnd.security.ConnectString;
import oracle.apps.fnd.security.ConnectionManager;
import oracle.apps.fnd.security.SessionManager;
import oracle.apps.fnd.security.UserPwd;
import oracle.apps.fnd.util.JDBC;

/**
 * A Context instance provides a connection to a particular database and a
 * handle for using the information services, like error stacks, logging, resource stores,
 * profiles, and so on.  Control of database connections is delegated to a <code>ConnectionManager</code>.
 * <p>
 * The embedded objects like <code>ErrorStack</code>, <code>EnvironmentStore</code>, <code>Log</code>,
 * etc. are created on demand through the <code>makeXxx</code> methods, which subclasses may override.
 * They can also be set manually by using the appropriate setter method.
 * <p>
 * JDBC connections obtained through this context are kept until they are released
 * or the context is freed, so free the context when it is no longer needed.
 *
 * @see AppsLog
 * @see ErrorStack
 * @see ResourceStore
 * @see EnvironmentStore
 * @see ConnectionManager
 */

public class Context
    implements Cloneable, DatabaseClass
{
	public static final String RCS_ID = "$Header: Context.java 115.47 2006/11/02 07:54:17 builder ship $";
    /**
     * Static fields initialize in textual order, so contextClass is still null here and gets
     * assigned by loadClass. The value survives only because contextClass is declared without an
     * initializer; adding "= null" there would reset it once class initialization reaches that
     * declaration.
     */
    public static final String RCS_ID_RECORDED = 
            VersionInfo.recordVersion(RCS_ID, Context.contextClass != null ? Context.contextClass : (contextClass = loadClass("oracle.apps.fnd.common.Context")));

    /**
     * <B>Stores error information</B>.
     */
    protected ErrorStack mErrorStack;

    /**
     * Manages database connectivity.
     */
    private ConnectionManager mConnMgr;

    /**
     * <B>Resource store</B>.
     * Saves loaded resources.
     */
    protected ResourceStore mResStore;

    /**
     * <B>Stores global preferences</B>.
     */
    private PreferenceStore mPrefsStore;

    /**
     * <B>Stores global profile values</B>.
     */
    private ProfileStore mProfsStore;

    /**
     * <B>Information in locale</B>.
     */
    private ILocale mLocale;

    /**
     * <B>Stores environment variables</B>.
     */
    private EnvironmentStore mEnvStore;

    /**
     * The last JDBC connection for this session obtained from
     * ConnectionManager.  This is reset when the connection
     * is released.
     */
    protected Connection mConn;

    /**
     * <B>Log output</B>.
     */
    protected Log mLog;

    /**
     * A unique id representing the application session.<P>
     * The session id is used for correlating all logging messages for
     * requests sent in over a connection to that connection.
     * @see    Log
     * @see #setSessionId
     */
    private String mSessionId;

    /**
     * Stores the session or login details information
     */
    private SessionManager mSessionManager;
   
    /**
     * Store context properties
     */
    private Properties mProperties = new Properties();

    /** Store the user name and password portion of the context.
     * May be null.
     */
    private UserPwd mUserPwd;

    /**
     * A stack saving the previous state the context is in.
     */
    private StateStack m_ContextStateStack = new StateStack();

	/**
     * Constructor for subclasses; only creates the error stack.
     */
    protected Context()
    {
        // makeErrorStack may be overridden and runs here before the subclass's field initializers,
        // so an override must not rely on subclass fields. All other stores are left to the lazy
        // getters.
        setErrorStack(makeErrorStack(null));
    }

    /**
     * Create and initialize a context <P>
     * This is the most commonly used way to create a context since
     * it initializes the context to a default database.
     */
    public Context(UserPwd userPwd, ConnectString connStr)
    {
        // Field initializers have already created the properties and state stack; initialize
        // builds everything else.
        initialize(userPwd, connStr);
    }

    /**
     * Create and initialize a context
     * It is the same as calling this(new UserPwd(compositeUserPwd), new ConnectString(connStr))
     * @param   compositeUserPwd    user/password
     * @param   connStr             database inforamtion
     */
    public Context(String compositeUserPwd, String connStr)
    {
        this(new UserPwd(compositeUserPwd), new ConnectString(connStr));
    }
    //
    //  Context creation
    //
    /**
     * Initialize a context.  Intended for use by subclass constructors.
     */
    protected final Context initialize(UserPwd userPwd, ConnectString connStr)
    {
        // May be null; borrowing and returning then omit the USER_PWD attribute.
        setUserPwd(userPwd);
        // Create a new EnvironmentStore before Log
        setEnvironmentStore();
        // Update db information in the DB_ID and JDBC_URL environment variables
        String dbId = String.valueOf(connStr);
        // DB_ID and JDBC_URL get the same text; a null connStr is stored as the string "null".
        mEnvStore.setEnv("DB_ID", dbId);
        mEnvStore.setEnv("JDBC_URL", dbId);
        // ConnectionManager might use Log, so do this before assigning ConnectionManager
        setLog();
        // No-op if an error stack already exists; otherwise makeErrorStack runs with the log
        // already available.
        setErrorStack();
        // Assign the default ConnectionManager with no extra args
        setConnectionManager();
        return this;
    }

    //
    // Context Properties
    //
    /**
     * Copies all key, value pairs of <code>properties</code> into the
     * context properties.  Keys or values that are null are skipped.
     * @param   properties  key, value pairs used to initialize the Context instance.
     * @return  the context instance.
     */
	public final Context setContextProperties(Properties properties)
    {
        if (properties != null) {
            // assumption only string property exists, no hierarchical property.
            Properties clonedProperties = (Properties) properties.clone();
            // Iterating a copy keeps the loop independent of changes to the argument, including
            // when it is this context's own properties. propertyNames includes keys from the
            // defaults chain and getProperty resolves them, so defaults are flattened in. A
            // non-String value gives null and is skipped.
            for (Enumeration e = clonedProperties.propertyNames();
                 e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                setContextProperty(key, clonedProperties.getProperty(key));
            }
        }
        return this;
    }

    /**
     * Sets a context property
     * @param   key     context key
     * @param   value   string value
     * @return  the Context object
     */
    public Context setContextProperty(String key, String value)
    {
        // Properties extends Hashtable, which rejects null keys and values, so nulls are ignored
        // here instead of throwing.
        if (key != null && value != null) {
            getContextProperties().put(key, value);
        }
        return this;
    }

    /**
     * Sets a context property
     * @param   key         context key
     * @param   boolVal     boolean value
     * @return  the Context object
     */
    public Context setContextProperty(String key, boolean boolVal)
    {
        return setContextProperty(key, String.valueOf(boolVal));
    }

    /**
     * Sets a context property
     * @param   key         context key
     * @param   longVal     long value
     * @return  the Context object
     */
    public Context setContextProperty(String key, long longVal)
    {
        // Stored as decimal text, e.g. 42L becomes "42"; booleans become "true" or "false".
        return setContextProperty(key, String.valueOf(longVal));
    }

    /**
     * Access context properties and initialize the properties
     * where it is needed.
     */
    protected Properties getContextProperties()
    {
        if (mProperties == null) {
            mProperties = new Properties();
        }
        return mProperties;
    }

    //
    // User name and password
    //
    /**
     * Obtain the user name and password.  Returns null if
     * no user name and password has been set.
     */
    public final UserPwd getUserPwd()
    {
        return mUserPwd;
    }

    /**
     * Set user name and password information
     */
    protected final UserPwd setUserPwd(UserPwd userPwd)
    {
        return mUserPwd = userPwd;
    }

    //
    // Database connection management
    //
    /**
     * Get the manager which holds this context's database connections and
     * performs other database session management services. A default
     * instance is automatically created if needed.
     */
    public ConnectionManager getConnectionManager()
    {
        // Also rebuilds the manager after setConnectionManager(null).
        if (mConnMgr == null) {
            setConnectionManager();
        }
        return mConnMgr;
    }

    /**
     * Set the connection manager for use by this context.  This is
     * useful when you want to share connections with another
     * context.
     * @param connMgr the desired connection manager.
     * @return the connection manager
     */
	protected ConnectionManager setConnectionManager(ConnectionManager connMgr)
    {
        return mConnMgr = connMgr;
    }

    /**
     * Creates a default ConnectionManager then sets it
     * to use by this context.<br>
     * Same as doing:
     * <pre>
     *      return <code>setConnectionManager((Object[]) null)</code>
     * </pre>
     */
    protected final ConnectionManager setConnectionManager()
    {
        return setConnectionManager((Object[]) null);
    }

    /**
     * Creates a default ConnectionManager then sets it
     * to use by this context.<br>
     * Same as doing:
     * <pre>
     *      return <code>setConnectionManager(makeConnectionManager(args))</code>
     * </pre>
     */
    protected final ConnectionManager setConnectionManager(Object[] args)
    {
        return setConnectionManager(makeConnectionManager(args));
    }

    /**
     * Create a default connection manager instance of class
     * <code>oracle.apps.fnd.security.ConnectionManager</code>.
     * Subclass can ignore <code>args</code> since it is advisable
     * to use <code>args</code> with <code>super.makeXxx(args)</code>
     * @see #makeConnectionManager(Class, Object[])
     */
    protected ConnectionManager makeConnectionManager(Object[] args)
    {
        // The class lookup is cached in a shared static. Concurrent first calls may both load it,
        // but Class.forName yields the same Class object for the same loader.
        return makeConnectionManager(connectionManagerClass != null ? connectionManagerClass : (connectionManagerClass = loadClass("oracle.apps.fnd.security.ConnectionManager")), args);
    }

    /**
     * Instantiates the given ConnectionManager class through its constructor
     * taking a Context.  Any failure is recorded in the error stack and
     * rethrown as an <code>InitializationException</code>.
     */
    protected final ConnectionManager makeConnectionManager(Class ConnectionManagerClass, Object[] args)
    {
        final String methodName = "makeConnectionManager";
        //BEGIN
        if (isLoggingEnabled(Log.PROCEDURE)) {
            logWrite(methodName, new Object[] { ConnectionManagerClass }, "BEGIN", Log.PROCEDURE);
        }
        try {
            // getConstructor finds only a public constructor taking exactly one Context
            // (s_paramsConnectionManager); the new manager receives this context.
            return (ConnectionManager) ConnectionManagerClass
                    .getConstructor(s_paramsConnectionManager)
                    .newInstance(this);
        }
        catch (Exception e) {
            // Reflection wraps exceptions thrown by the constructor itself; unwrapping puts the
            // real cause in the log and error stack. Missing constructors, access failures and a
            // failed cast are reported as they are.
            Throwable cause = e;
            if (e instanceof InvocationTargetException) {
                cause = ((InvocationTargetException) e).getTargetException();
            }
            if (isLoggingEnabled(Log.EXCEPTION)) {
                logWrite(methodName, cause.getMessage(), Log.EXCEPTION);
            }
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "AOLJ_JAVA_EXCEPTION");
            errorStack.addToken("MESSAGE", "Can not create " + ConnectionManagerClass.getName() + ": " + cause.toString());
            errorStack.addStackTrace(cause);
            throw new InitializationException(cause);
        }
        finally {
            // END is logged even when InitializationException is thrown.
            if (isLoggingEnabled(Log.PROCEDURE)) {
                logWrite(methodName, "END", Log.PROCEDURE);
            }
        }
    }

    //
    // Environment store methods
    //
    /**
     * Allow access to environment variables
     */
    public EnvironmentStore getEnvStore()
    {
        return getEnvironmentStore();
    }

    /**
     * Return environment store
     * If environement store is not defined, create it
     */
    public EnvironmentStore getEnvironmentStore()
    {
        if (mEnvStore == null) {
            setEnvironmentStore();
        }
        return mEnvStore;
    }

    /**
     * Set environment store.
     * Null value is allowed.
     */
    protected EnvironmentStore setEnvironmentStore(EnvironmentStore envStore)
    {
        return mEnvStore = envStore;
    }

    /**
     * Sets a default environment store for use by this context.
     * Set with the default <code>makeEnvironmentStore(null)</code>,
     * only if it has not been created yet.
     * If environment store has been set no action is taken.
     * @return environment store (whether previous or a new one)
     */
    protected final EnvironmentStore setEnvironmentStore()
    {
        return setEnvironmentStore((Object[]) null);
    }

    /**
     * Sets an environment store for use by this context.
     * Set with the default <code>makeEnvironmentStore(args)</code>,
     * only if it has not been created yet.
     * If environment store has been set no action is taken.
     * @return environment store (whether previous or a new one)
     */
    protected final EnvironmentStore setEnvironmentStore(Object[] args)
    {
        // Keeps an existing store; only the single-argument setter replaces it or sets null, after
        // which getEnvironmentStore builds a new default.
        if (mEnvStore == null) {
            return setEnvironmentStore(makeEnvironmentStore(args));
        }
        return mEnvStore;
    }

    /**
     * Create a default environment store instance.
     * Subclass can ignore <code>args</code> since it is advisable
     * to use <code>args</code> with <code>super.makeXxx(args)</code>
     * Default implementation does nothing with <code>args</code>
     * <pre>
     *     return <code>new GenericEnvironmentStore()</code>
     * </pre>
     */
    protected EnvironmentStore makeEnvironmentStore(Object[] args)
    {
        return new GenericEnvironmentStore();
    }

    //
    // Error stack methods
    //
    /**
     * Obtain the error stack associated with this context.
     * If an ErrorStack does not yet exist, one is created.
     */
    public ErrorStack getErrorStack()
    {
        if (mErrorStack == null) {
            setErrorStack();
        }
        return mErrorStack;
    }

    /**
     * Set an error stack for use by this context.
     * @param errorStack set to field's error stack
     * @return error stack
     */
    protected ErrorStack setErrorStack(ErrorStack errorStack)
    {
        return mErrorStack = errorStack;
    }

    /**
     * Sets a default error stack for use by this context.
     * Set with the default <code>makeErrorStack(null)</code>,
     * only if it has not been set yet.
     * @return error stack
     */
    protected final ErrorStack setErrorStack()
    {
        return setErrorStack((Object[]) null);
    }

    /**
     * Sets an error stack for use by this context.
     * Set with the default <code>makeErrorStack(args)</code>,
     * only if it has not been set yet.
     * If error stack has been set no action is taken.
     * @return error stack (whether previous or new)
     */
    protected final synchronized ErrorStack setErrorStack(Object[] args)
    {
        // The null check is repeated under the lock so concurrent first calls from getErrorStack
        // create only one instance. The single-argument setter always replaces.
        if (mErrorStack == null) {
            return setErrorStack(makeErrorStack(args));
        }
        return mErrorStack;
    }

    /**
     * Create a default error stack instance.
     * Subclass can ignore <code>args</code> since it is advisable
     * to use <code>args</code> with <code>super.makeXxx(args)</code>
     * Default implementation does nothing with <code>args</code>
     * <pre>
     *      return <code>new ErrorStack(this)</code>
     * </pre>
     */
    protected ErrorStack makeErrorStack(Object[] args)
    {
        return new ErrorStack(this);
    }

    //
    // Profile methods
    //
    /**
     * Return the profile store used for this context.
     * If no instance has been set, one is made through
     * <code>makeProfileStore</code>.
     */
    public ProfileStore getProfileStore()
    {
        if (mProfsStore == null)
            setProfileStore();
        return mProfsStore;
    }

    /**
     * Set a profile store for use by this context.
     * This is useful when two or more contexts share the same profile store,
     * allowing the values retrieved to be shared as well.
     * @param profileStore set to field's profile store
     * @return profile store
     */
    protected ProfileStore setProfileStore(ProfileStore profileStore)
    {
        return mProfsStore = profileStore;
    }

    /**
     * Sets a default profile store for use by this context.
     * Set with the default <code>makeProfileStore(null)</code>,
     * only if it has not been set yet.
     * @return profile store
     */
    protected final ProfileStore setProfileStore()
    {
        return setProfileStore((Object[]) null);
    }

    /**
     * Sets a profile store for use by this context.
     * Set with the default <code>makeProfileStore(args)</code>,
     * only if it has not been set yet.
     * If profile store has been set no action is taken.
     * @return profile store (whether previous or new)
     */
    protected final synchronized ProfileStore setProfileStore(Object[] args)
    {
        if (mProfsStore == null) {
            return setProfileStore(makeProfileStore(args));
        }
        return mProfsStore;
    }

    /**
     * Create a default profile store instance.
     * Subclass can ignore <code>args</code> since it is advisable
     * to use <code>args</code> with <code>super.makeXxx(args)</code>
     * Default implementation does nothing with <code>args</code>
     * <pre>
     *      return <code>null</code>
     * </pre>
     */
    protected ProfileStore makeProfileStore(Object[] args)
    {
        // With this default, getProfileStore returns null, and because its null check runs on
        // every call, creation is retried on each access until a store is set or this is
        // overridden.
        return null;
    }

    //
    // Resource store methods
    //
    /**
     * Return the resource store used for this context.
     * Subclass will need to override <code>makeResourceStore</code>
     * method in order to return a default <code>ResourceStore</code>.
     */
    public ResourceStore getResourceStore()
    {
        if (mResStore == null) {
            setResourceStore();
        }
        return mResStore;
    }

    /**
     * Set a resource store for use by this context.
     * This is useful when two or more contexts share the same resource store,
     * allowing the values retrieved to be shared as well.
     * @param resStore set to field's resource store
     * @return new resource store
     */
    public ResourceStore setResourceStore(ResourceStore resStore)
    {
        return mResStore = resStore;
    }

    /**
     * Sets a default resource store for use by this context.
     * Set with the default <code>makeResourceStore(null)</code>,
     * only if it has not been set yet.
     * @return resource store
     */
    protected final ResourceStore setResourceStore()
    {
        return setResourceStore((Object[]) null);
    }

    /**
     * Sets a resource store for use by this context.
     * Set with the default <code>makeResourceStore(args)</code>,
     * only if it has not been set yet.
     * If ResourceStore has been set no action is taken.
     * @return resource store (whether previous or new)
     */
    protected final synchronized ResourceStore setResourceStore(Object[] args)
    {
        if (mResStore == null) {
            return setResourceStore(makeResourceStore(args));
        }
        return mResStore;
    }

    /**
     * Create a default resource store instance.
     * Subclass can ignore <code>args</code> since it is advisable
     * to use <code>args</code> with <code>super.makeXxx(args)</code>
     * Default implementation does nothing with <code>args</code>
     * <pre>
     *     return <code>null</code>
     * </pre>
     */
    protected ResourceStore makeResourceStore(Object[] args)
    {
		// Same as the profile store: null by default, and getResourceStore retries on every call.
		return null;
	}

    //
    // Preference store methods
    //
    /**
     * Return the preference store used for this context.
     * If no instance has been set, one is made through
     * <code>makePreferenceStore</code>.
     */
    public PreferenceStore getPreferenceStore()
    {
        if (mPrefsStore == null)
            setPreferenceStore();
        return mPrefsStore;
    }

    /**
     * Set a preference store for use by this context.
     * This is useful when two or more contexts share the same preference
     * store, allowing the values retrieved to be shared as well.
     * @param PreferenceStore set to field's preference store
     * @return preference store
     */
    public PreferenceStore setPreferenceStore(PreferenceStore PreferenceStore)
    {
        return mPrefsStore = PreferenceStore;
    }

    /**
     * Sets a default preference store for use by this context.
     * Set with the default <code>makePreferenceStore(null)</code>,
     * only if it has not been set yet.
     * @return preference store
     */
    protected final PreferenceStore setPreferenceStore()
    {
        return setPreferenceStore((Object[]) null);
    }

    /**
     * Sets a preference store for use by this context.
     * Set with the default <code>makePreferenceStore(args)</code>,
     * only if it has not been set yet.
     * If preference store has been set no action is taken.
     * @return preference store (whether previous or new)
     */
    protected final synchronized PreferenceStore setPreferenceStore(Object[] args)
    {
        if (mPrefsStore == null) {
            return setPreferenceStore(makePreferenceStore(args));
        }
        return mPrefsStore;
    }

    /**
     * Create a default preference store instance.
     * Subclass can ignore <code>args</code> since it is advisable
     * to use <code>args</code> with <code>super.makeXxx(args)</code>
     * Default implementation does nothing with <code>args</code>
     * <pre>
     *      return <code>null</code>
     * </pre>
     */
    protected PreferenceStore makePreferenceStore(Object[] args)
    {
        // Same as the profile store: null by default, and getPreferenceStore retries on every
        // call.
        return null;
    }

    //
    // ILocale methods
    //
    /**
     * Return the locale instance of this context, creating
     * a default one if none has been set.
     */
    public ILocale getLocaleInstance()
    {
        if (mLocale == null) {
            setLocaleInstance();
        }
        return mLocale;
    }

    /**
     * Set a locale into field's variable for use by this context.
     * @param locale set to field's locale
     * @return locale
     */
    protected ILocale setLocaleInstance(ILocale locale)
    {
        return mLocale = locale;
    }

    /**
     * Sets a default locale into field's variable for use by this context.
     * Set with the default <code>makeLocaleInstance(null)</code>,
     * only if it has not been created yet.
     * If locale has been set no action is taken.
     * @return locale (whether previous or new)
     */
    protected final ILocale setLocaleInstance()
    {
        return setLocaleInstance((Object[]) null);
    }

    /**
     * Sets a default locale into field's variable for use by this context.
     * Set with the default <code>makeLocaleInstance(args)</code>,
     * only if it has not been created yet.
     * If locale has been set no action is taken.
     * @return locale (whether previous or new)
     */
    protected final synchronized ILocale setLocaleInstance(Object[] args)
    {
        if (mLocale == null) {
            return setLocaleInstance(makeLocaleInstance(args));
        }
        return mLocale;
    }

    /**
     * Create a default locale instance.
     * <pre>
     *      return <code>makeLocaleInstance(null)</code>
     * </pre>
     */
    protected ILocale makeLocaleInstance()
    {
        return makeLocaleInstance(null);
    }

    /**
     * Create a locale instance at the request of a specific args.
     * Subclass can ignore <code>args</code> since it is advisable
     * to use <code>args</code> with <code>super.makeXxx(args)</code>
     * Default implementation does nothing with <code>args</code>
     * <pre>
     *      return <code>new NLSLocaleImpl(getEnvironmentStore())</code>
     * </pre>
     */
    protected ILocale makeLocaleInstance(Object[] args)
    {
        // Built over this context's environment store, which is created first if absent.
        return new NLSLocaleImpl(getEnvironmentStore());
    }

    /**
     * Set language information to the given JDBC connection, or to the
     * context's current connection if none is given.
     *
     * @param language          language in which the database raises
     *                          messages
     * @param dateFormat        default format for dates for the current session
     * @param dateLanguage      language in which month and/or day
     *                          names will be returned
     * @param numericChars      group separator and decimal character
     *                          string
     * @param sort              sort definition used for comparing
     *                          character string data
     * @param territory         territory indicating default formats,
     *                          sorting sequence, and functionality
     * @param jdbcConnection    an instance of JDBC connection
     *                          used to connect to database
     * @return true if successful,
     *         false if not successful.
     */
    public boolean setLanguageContext(String language,
                                      String dateFormat,
                                      String dateLanguage,
                                      String numericChars,
                                      String sort,
                                      String territory,
                                      Connection jdbcConnection)
    {

        // BEGIN
        final String methodName = "setLanguageContext()";
        boolean result = false;
        if (isLoggingEnabled(Log.PROCEDURE)) {
            logWrite(methodName, "BEGIN", Log.PROCEDURE);
        }

        // A null connection means the last saved connection only; no new connection is borrowed.
        // With none saved, the method returns false without touching the database and logs the
        // failure.
        if (jdbcConnection == null) {
            jdbcConnection = getConn();
            if (jdbcConnection != null) {
                result = setLanguageContextPrivate(language,
                                                   dateFormat,
                                                   dateLanguage,
                                                   numericChars,
                                                   sort,
                                                   territory,
                                                   jdbcConnection);
            }
        }
        else {
            result = setLanguageContextPrivate(language,
                                          dateFormat,
                                          dateLanguage,
                                          numericChars,
                                          sort,
                                          territory,
                                          jdbcConnection);
        }
        if (result == false
            && isLoggingEnabled(Log.EXCEPTION)) {
            logWrite(methodName, "setLanguageContext() failed", Log.EXCEPTION);
        }
        if (isLoggingEnabled(Log.PROCEDURE)) {
            logWrite(methodName, "END", Log.PROCEDURE);
        }

        return result;

    }

    /**
     * Private method to set language information to the given JDBC connection
     * by calling <code>dbms_session.set_nls</code> for each parameter.
     * @param language          language in which the database raises
     *                          messages
     * @param dateFormat        default format for dates for the current session
     * @param dateLanguage      language in which month and/or day
     *                          names will be returned
     * @param numericChars      group separator and decimal character
     *                          string
     * @param sort              sort definition used for comparing
     *                          character string data
     * @param territory         territory indicating default formats,
     *                          sorting sequence, and functionality
     * @param jdbcConnection    an instance of JDBC connection
     *                          used to connect to database
     * @return true if successful,
     *         false if not successful.
     * @see #setLanguageContext(String,String,String,String,String,String,Connection)
     */
    private boolean setLanguageContextPrivate(String language,
                                              String dateFormat,
                                              String dateLanguage,
                                              String numericChars,
                                              String sort,
                                              String territory,
                                              Connection jdbcConnection)
    {
        PreparedStatement pstmt = null;
        boolean isSet = false;

        // Call set_nls()
        String sqlStmt =
            "begin "
            + "dbms_session.set_nls(:1,:2); "
            + "dbms_session.set_nls(:3,:4); "
            + "dbms_session.set_nls(:5,:6); "
            + "dbms_session.set_nls(:7,:8); "
            + "dbms_session.set_nls(:9,:10); "
            + "dbms_session.set_nls(:11,:12); "
            + "end;";

        // All six set_nls calls run in one anonymous block, one round trip. Settings applied
        // before a failing call are not undone here.
        try {
            pstmt = jdbcConnection.prepareCall(sqlStmt);
            pstmt.setString(1, Const.NLS_LANGUAGE);
            pstmt.setString(2, language);
            pstmt.setString(3, Const.NLS_DATE_FORMAT);
            // Only the date format and numeric characters are sent wrapped in double quotes; for
            // example DD-MON-YYYY is bound as "DD-MON-YYYY". The other four values are bound as
            // given.
            pstmt.setString(4, "\"" + dateFormat  + "\"");
            pstmt.setString(5, Const.NLS_DATE_LANGUAGE);
            pstmt.setString(6, dateLanguage);
            pstmt.setString(7, Const.NLS_NUMERIC_CHARACTERS);
            pstmt.setString(8, "\"" + numericChars  + "\"");
            pstmt.setString(9, Const.NLS_SORT);
            pstmt.setString(10, sort);
            pstmt.setString(11, Const.NLS_TERRITORY);
            pstmt.setString(12, territory);
            pstmt.execute();

            // Update the locale to keep it in step with the database session
            NLSLocaleImpl localeCtx = new NLSLocaleImpl(getEnvironmentStore());
            // The environment-backed locale is updated only after execute succeeded, so a failed
            // call leaves it unchanged.
            localeCtx.setNLSContext(language,
                                    dateFormat,
                                    dateLanguage,
                                    numericChars,
                                    sort,
                                    territory);

            isSet = true;
        }
        catch (SQLException errObj) {
            // Two messages are stacked: the SQL error with code and routine, then a listing of all
            // six requested values. The listing shows dateFormat and numericChars without the
            // added quotes.
            ErrorStack es = getErrorStack();
            es.addMessage("FND", "SQL_PLSQL_ERROR");
            es.addToken("ERRNO", errObj.getErrorCode());
            es.addToken("REASON", errObj.toString());
            es.addToken("ROUTINE", "dbms_session.set_nls()");
            es.addStackTrace(errObj);

            es.addMessage("FND", "AOLJ_JAVA_EXCEPTION");
            StringBuffer sb = new StringBuffer();
            sb.append(Const.NLS_LANGUAGE).append("=").append(language).
                append("; ").
                append(Const.NLS_DATE_FORMAT).append("=").append(dateFormat).
                    append("; ").
                    append(Const.NLS_DATE_LANGUAGE).append("=").append(
                    dateLanguage).append("; ").
                    append(Const.NLS_NUMERIC_CHARACTERS).append("=").append(
                    numericChars).append("; ").
                    append(Const.NLS_SORT).append("=").append(sort).
                    append("; ").
                    append(Const.NLS_TERRITORY).append("=").append(territory);
            es.addToken("MESSAGE", sb.toString());
            es.addStackTrace(errObj);

            isSet = false;
        }
        finally {
            // Runs on success, SQLException and any unchecked exception; unchecked exceptions
            // still propagate to the caller.
            JDBC.close(pstmt);
        }

        return isSet;
    }

    //
    //  Logging methods
    //
    /**
     * Get the Log object assigned to the Context object.
     * This method automatically calls setLog() to create
     * a Log object if it is not yet created.
     */
    public Log getLog()
    {
        if (mLog == null)
            setLog();
        return mLog;
    }

    /**
     * Assign a Log object to the Context object.
     * This method gives developers the ability to assign their own
     * Log object.
     */
    public void setLog(Log log)
    {
        mLog = log;
    }

    /**
     * Automatically create a Log object if the context
     * object does not have one already.
     */
    protected final void setLog()
    {
        setLog((Object[]) null);
    }

    /**
     * Automatically create a Log object if the context
     * object does not have one already.
     */
    protected final synchronized void setLog(Object[] args)
    {
        // An existing log is kept, so a Log passed to setLog(Log) is not replaced; clone relies on
        // this and ends up sharing the log.
        if (mLog == null)
            setLog(makeLog(args));
    }

    /**
     * Default implementation creates a new AppsLog object.
     */
    protected Log makeLog(Object[] args)
    {
        return new AppsLog();
    }

    //
    // Database accessor methods
    //
    /**
     * Obtain the object for accessing session manager services if needed.
     */
    public SessionManager getSessionManager()
    {
        if (mSessionManager == null)
            setSessionManager();
        return mSessionManager;
    }

    /**
     * Set the session manager for this context.
     * @param sessMgr the desired session manager.
     * @return the session manager
     */
	protected final SessionManager setSessionManager(SessionManager sessMgr)
    {
        return mSessionManager = sessMgr;
    }

	protected final SessionManager setSessionManager()
    {
        // Always replaces, unlike the other no-argument setters, which keep an existing value.
        return setSessionManager(makeSessionManager());
    }

    /**
     * With this default, getSessionManager returns null and retries creation on every call.
     */
    protected SessionManager makeSessionManager()
    {
        // No session manager by default; subclasses may provide one
        return null;
    }

    //
    // Session id generation methods
    //
    /**
     * Return the current session id, generating one if needed
     */
	public String getSessionId()
    {
        if (mSessionId == null) {
            // Generated once and kept; a clone copies an already-generated id, otherwise it
            // generates its own.
            return setSessionId();
        }
        return mSessionId;
    }

    protected final String setSessionId()
    {
        return mSessionId = makeSessionId();
    }

    /**
     * hashCode is not overridden here, so the id matches the hex after "@" in toString; e.g.
     * hashCode 11259375 gives "0xabcdef".
     */
    protected String makeSessionId()
    {
        // 0xabcdef90
        return "0x" + Integer.toHexString(hashCode());
    }

    /**
     * Obtain the database identifier as reported by
     * the <code>ConnectionManager.getDatabaseId()</code> method.
     */
	public String getDatabaseId()
    {
        // Creates the default connection manager if none exists yet.
        return getConnectionManager().getDatabaseId();
    }

    /**
     * Return the connection last obtained by this context.
     * @return saved connection or null if none has been set.
     */
    protected Connection getConn()
    {
        // Returns the saved object without checking whether it is still open.
        return mConn;
    }

    protected Connection setConn(Connection conn)
    {
        return mConn = conn;
    }

    //
    // JDBC connection methods
    //
    /**
     * Obtain a JDBC connection with the default parameters.
     * It's a shortcut of doing <code>getJDBCConnection(null, getSessionId())</code>
     * @return a JDBC connection
     * @see #getJDBCConnection(Object, String)
     */
    public Connection getJDBCConnection()
    {
        if (isLoggingEnabled(Log.PROCEDURE)) {
            logWrite("getJDBCConnection()", "BEGIN/END", Log.PROCEDURE);
        }
        return getJDBCConnection(null, getSessionId());
    }

    /**
     * Obtain a JDBC connection using the current sessionId representing
     * the current thread (or session).
     * @return a JDBC connection
     */
    public Connection getJDBCConnection(Object owner)
    {
        final String methodName = "getJDBCConnection";
        // BEGIN
        if (isLoggingEnabled(Log.PROCEDURE)) {
            logWrite(methodName, new Object[] { owner }, "BEGIN/END", Log.PROCEDURE);
        }
        return getJDBCConnection(owner, getSessionId());
    }

    /**
     * Obtain a JDBC connection for the given sessionId
     * for owner labeled by passing object.
     * The last connection is reused while it is open.
     * @param owner     Specifies the object which wants to use the connection
     * @param sessionId thread/session-specific identifier
     * @return a JDBC connection
     */
    public Connection getJDBCConnection(Object owner, String sessionId)
    {
        // BEGIN
        boolean isPush = setState(ContextState.JDBC);
        try {
            final String methodName = "getJDBCConnection";
            if (isLoggingEnabled(Log.PROCEDURE)) {
                logWrite(methodName, new Object[] { owner, sessionId }, "BEGIN/END", Log.PROCEDURE);
            }

            // Try first with the last connection
            Connection conn = getConn();
            // A closed or unverifiable last connection is dropped and a fresh one is borrowed.
            // isClosed treats an SQLException from the check as closed.
            if (isClosed(conn)) {
                conn = null;
            }

            // Otherwise obtain a new connection
            if (conn == null) {
                conn = getConnection(owner, sessionId, false);
            }
            return setConn(conn);
        }
        finally {
            // Popping only when setState returned true keeps the stack balanced; the pop runs on
            // normal return and on exceptions from borrowing.
            if (isPush) {
                popState();
            }
        }
    }
 
    /**
     * Obtain an "extra" JDBC connection from context with the
     * "owner" parameter being set to this context object.
     * This "extra" connection is not kept as the context's last connection,
     * so it can be used simultaneously with the connection returned by
     * <code>getJDBCConnection()</code>.
     * Release it with <code>releaseExtraJDBCConnection()</code>.
     * @see #releaseExtraJDBCConnection
     */
    public Connection getExtraJDBCConnection()
    {
        return getExtraJDBCConnection(this);
    }

    /**
     * Obtain an "extra" JDBC connection from context with passing
     * labelled object instead of using the default "owner" (which is
     * the Context itself).
     * @see #getExtraJDBCConnection()
     * @param owner     the label of object wishing to use the connection
     */
    public Connection getExtraJDBCConnection(Object owner)
    {
        return getExtraJDBCConnection(owner, getSessionId());
    }

    /**
     * Obtain an "extra" JDBC connection from context with passing
     * labelled object and sessionId.  A null sessionId is replaced
     * by the current session id.
     * @see #getExtraJDBCConnection()
     * @param owner     the label of object wishing to use the connection
     * @param sessionId Specifies the current session id as per Context state.
     */
    public Connection getExtraJDBCConnection(Object owner, String sessionId)
    {
        // BEGIN
        boolean isPush = setState(ContextState.JDBC);
        try {
            final String methodName = "getExtraJDBCConnection";
            if (isLoggingEnabled(Log.PROCEDURE)) {
                logWrite(methodName, new Object[] { owner, sessionId}, "BEGIN/END", Log.PROCEDURE);
            }
            // Only the extra-connection path replaces a null session id; getJDBCConnection(Object,
            // String) passes null through to the manager unchanged.
            if (sessionId == null) {
                sessionId = getSessionId();
            }

            // This connection is not saved as the context's last connection.
            return getConnection(owner, sessionId, false);
        }
        finally {
            if (isPush) {
                popState();
            }
        }
    }

    /**
     * Return the connection obtained from internal connection details or
     * received through <code>ConnectionManager</code>.
     * @param   owner           who is borrowing connection
     * @param   sessionId       identification for a session/thread
     * @param   isProtected     flag to indicate whether this new connection is protected
     * @see #getInternalConnection()
     * @see ConnectionManager
     * @return the internal connection or borrowed one via <code>ConnectionManager</code>
     */
    private Connection getConnection(Object owner, String sessionId, boolean isProtected)
    {
        // Try the internal connection before using connection manager
        Connection conn = getInternalConnection();
        // An internal connection wins every time, so getExtraJDBCConnection can return the very
        // object also saved as the last connection.
        if (conn != null) {
            return conn;
        }
        ConnectionContainer container = borrowConnection(owner, sessionId, isProtected);
        if (container != null) {
            return container.getConnection();
        }
        // Reached when the manager yields no container; getJDBCConnection then saves and returns
        // null.
        return null;
    }

    /**
     * Returns an internally-managed connection.
     * Default implementation always
     * returns <code>null</code>.<br>
     * Subclasses may override this method to return an internally-managed
     * connection; it is then used instead of the {@link ConnectionManager},
     * and {@link #releaseJDBCConnection(Connection, String)} does nothing.
     * @return  an internally-managed connection, or <code>null</code> if none.
     */
    protected Connection getInternalConnection()
    {
        // Assume no connection is managed internally
        return null;
    }

    /**
     * Borrow a JDBC connection instance from connection manager
     */
    protected ConnectionContainer borrowConnection(Object owner,
                                                   String sessionId,
                                                   boolean isProtected)
    {
        // BEGIN
        boolean isPush = setState(ContextState.JDBC);
        // The JDBC state is popped in the finally only if this call's push succeeded, so nested
        // pushes from getJDBCConnection and getExtraJDBCConnection keep the state stack balanced
        // even when borrowing throws.
        ConnectionContainer result = null;
        final String methodName = "borrowConnection";
        if (isLoggingEnabled(Log.PROCEDURE)) {
            logWrite(methodName,
                     new Object[] { owner, sessionId, new Boolean(isProtected) },
                     "BEGIN",
                     Log.PROCEDURE);
        }
        // A null owner is recorded as this context, so the OWNER attribute becomes this context's
        // toString text.
        if (owner == null) {
            owner = this;
        }
        Attributes atts =
            new SelectionAttributes(getConnectionManager())
                .setSessionId(sessionId)
                .set(Const.IS_PROTECTED, new Boolean(isProtected))
                .set(Const.OWNER, String.valueOf(owner));
        // USER_PWD is attached only when set; releaseJDBCConnection(Connection, String) applies
        // the same rule when returning.
        if (mUserPwd != null) {
            atts.set(Const.USER_PWD, mUserPwd.toString());
        }
        try {
            result =  getConnectionManager().borrowConnection(atts);
        }
        catch (PoolException ex) {
            Throwable throwable = ex.getWrappedException();
            // Add the exception details to the error stack
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "AOLJ_JAVA_EXCEPTION");
            if (throwable != null) {
                errorStack.addToken("MESSAGE",
                                    ex.getMessage() + " Cause:"
                                    + throwable.toString());
                errorStack.addStackTrace(throwable);
            }
            else {
                errorStack.addToken("MESSAGE", ex.getMessage());
                errorStack.addStackTrace(ex);
            }
            // The same PoolException is rethrown. This method declares no checked exceptions, so
            // it reaches callers unchecked, after its details are on the error stack.
            throw ex;
        }
        finally {
            if (isLoggingEnabled(Log.PROCEDURE)) {
                logWrite(methodName, "END", Log.PROCEDURE);
            }
            if (isPush) {
                popState();
            }
        }
        return result;
    }

    /**
     * Return the last held connection to the ConnectionManager.
     */
    public void releaseJDBCConnection()
    {
        if (isLoggingEnabled(Log.PROCEDURE)) {
            logWrite("releaseJDBCConnection()", "BEGIN/END", Log.PROCEDURE);
        }
        // With no saved connection, only logging happens.
        releaseJDBCConnection(getConn());
    }

    private void releaseJDBCConnection(Connection conn)
    {
        final String methodName = "releaseJDBCConnection";

        // BEGIN
        if (isLoggingEnabled(Log.PROCEDURE)) {
            logWrite(methodName, new Object[] { conn }, "BEGIN/END", Log.PROCEDURE);
        }
        releaseJDBCConnection(conn, getSessionId()); 
    }

    /**
     * Release a specific JDBC connection with the specific sessionId back into ConnectionManager
     */
    public void releaseJDBCConnection(Connection conn, String sessionId)
    {
        // If internal connections used, no way to return
        // to connection manager
        if (getInternalConnection() != null) {
            // While getInternalConnection returns non-null, nothing is handed back to the
            // ConnectionManager and the saved last connection is not cleared, even for a
            // connection that was borrowed from the manager.
            return;
        }

        final String methodName = "releaseJDBCConnection";

        // BEGIN
        if (isLoggingEnabled(Log.PROCEDURE)) {
            logWrite(methodName, new Object[] { conn, sessionId }, "BEGIN/END", Log.PROCEDURE);
        }
        if (conn != null) {
            Hashtable atts = new ConnectionAttributes(getConnectionManager(), conn).setSessionId(sessionId);
            if (mUserPwd != null) {
                atts.put(Const.USER_PWD, mUserPwd.toString());
            }
            getConnectionManager().returnConnection(atts);

            // last connection?
            if (conn == getConn()) {
                // Identity comparison: releasing an extra connection leaves the saved last
                // connection in place. Only releasing that same object clears it, so the next
                // getJDBCConnection borrows anew.
                setConn(null);
            }
        }
    }

    /**
     * Return the given connection to the ConnectionManager. <p>
     * This is typically used when multiple connections are used by
     * <code>getExtraJDBCConnection()</code>.
     * @see #getExtraJDBCConnection
     */
    public void releaseExtraJDBCConnection(Connection conn)
    {
        final String methodName = "releaseExtraJDBCConnection";

        // BEGIN
        if (isLoggingEnabled(Log.PROCEDURE)) {
            logWrite(methodName, new Object[] { conn }, "BEGIN/END", Log.PROCEDURE);
        }
        // Returned under the current session id, even if the connection was borrowed with a
        // different one.
        releaseJDBCConnection(conn);
    }

    protected boolean isClosed(Connection conn)
    {
        try {
            // null counts as not closed; callers check for null separately.
            if ((conn != null) && (conn.isClosed())) {
                return true;
            }
            return false;
        }
        catch (SQLException ex) {
            return true;
        }
    }

    //
    // Logging methods
    //
    /**
     * Add a message to the log, prefixed with the class and method name.
     * @param   methodName  the current method name
     * @param   text message text to add to the log
     * @param   level the log level of the <i>text</i>.
     * @return the Context
     */
    protected Context logWrite(String methodName, String text, int level)
    {
        if ((methodName == null) || (text == null)) {
            return this;
        }
        if (isLoggingEnabled(level)) {
            return logWrite(new StringBuffer().append(getClass().getName()).append(".").append(methodName).append(": ").append(text).toString(), level);
        }
        return this;
    }

    /**
     * Add a message to the log, listing the method's arguments.
     * @param   methodName  the current method name
     * @param   params      argumenst passed to the method <i>methodName</i>
     * @param   suffix      messaged suffixed after the <i>methodName</i>'s arguments
     * @param   level       the log level of the <i>text</i>.
     * @return the Context
     */
    protected Context logWrite(String methodName, Object[] params, String suffix, int level)
    {
        if ((methodName != null) && (suffix != null) && (isLoggingEnabled(level))) {
            StringBuffer buf = new StringBuffer();
            // Put in the argument list of the method name
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    if (i != 0) {
                        buf.append(",");
                    }
                    buf.append(String.valueOf(params[i]));
                }
            }
            // Builds "name(a,b): " and passes it as the method name, so the final line reads e.g.
            // "oracle.apps.fnd.common.Context.borrowConnection(x,s1,false): : BEGIN". Null
            // arguments print as "null".
            return logWrite(new StringBuffer().append(methodName).append("(").append(buf.toString()).append("): ").toString(),
                            suffix,
                            level);
        }
        return this;
    }

    /**
     * Add an exception to the application logger
     * @param   methodName  the current method name
     * @param   ex          exception object thrown from <i>methodName<i>
     * @return  the Context
     */
    protected Context logWrite(String methodName, Throwable ex)
    {
        if ((methodName != null) && (ex != null) && (isLoggingEnabled(Log.EXCEPTION))) {
            Log log = getLog();
            // Exceptions are written only to an AppsLog; other log types drop them.
            if (log instanceof AppsLog) {
                StringBuffer buf = new StringBuffer();
                buf.append(getClass().getName()).append(".").append(methodName);
                ((AppsLog)log).write(buf.toString(), ex);
            }
            return this;
        }
        return this;
    }

    /**
     * Add a message to the default log.
     * @param   text        message text to add to the log
     * @param   level       the log level of the <i>text</i>.
     */
    protected Context logWrite(String text, int level)
    {
        if (text != null) {
            if (isLoggingEnabled(level)) {
                Log log = getLog();
                if (log instanceof AppsLog) {
                    log.write(this, text, level);
                }
            }
            return this;
        }
        return this;
    }

    /**
     * Verify whether the <i>level</i> is allowed to be logged
     * @param   level       the log level of the <i>text</i>.
     * @return  true if <i>level</i> is enabled to be logged
     */
    protected boolean isLoggingEnabled(int level)
    {
        Log log = getLog();
        // Only an AppsLog can enable output; with any other Log type every logWrite here is
        // silent. Calling this creates the log if missing.
        return (log instanceof AppsLog) ? ((AppsLog)log).isEnabled(level) : false;
    }

    //
    // Cloneable methods
    //
    /**
     * Clone this context.
     * The connection is cleared, the properties and the environment, error,
     * resource, preference and profile stores are cloned, and a new log
     * (if needed) and connection manager are set on the clone.
     * @return a clone of this instance.
     */
    public Object clone()
    {
        try {
            // super.clone copies every field by reference. The fields not replaced below
            // (user/password, session id, locale, session manager and the state stack) stay shared
            // with the original. Each getXxxStore call on the original also creates that store in
            // the original if it was missing.
            Context cloned = (Context)super.clone();

            // Clear the saved connection.
            cloned.setConn(null);

            // Assign the user name and password
            setUserPwd(mUserPwd);

            // clone equivalent Properties
            cloned.mProperties = (Properties)mProperties.clone();

            // clone equivalent EnvironmentStore
            cloned.setEnvironmentStore((EnvironmentStore)AOLCloneableUtils.clone(cloned, getEnvironmentStore()));

            // clone equivalent ErrorStack
            cloned.setErrorStack((ErrorStack)AOLCloneableUtils.clone(cloned, getErrorStack()));

            // clone equivalent ResourceStore
            cloned.setResourceStore((ResourceStore)AOLCloneableUtils.clone(cloned, getResourceStore()));

            // Clone equivalent PreferenceStore
            cloned.setPreferenceStore((PreferenceStore)AOLCloneableUtils.clone(cloned, getPreferenceStore()));

            // Clone equivalent ProfileStore
            cloned.setProfileStore((ProfileStore)AOLCloneableUtils.clone(cloned, getProfileStore()));

            // Log is not cloned
            cloned.setLog();

            // ConnectionManager is not cloned, but equivalent one is created
            cloned.setConnectionManager();

            // setLog() keeps an existing log, and the log field was copied by super.clone, so the
            // clone shares the original's Log unless the original had none. setConnectionManager()
            // always builds a new manager, constructed with the clone, not the original.
            return cloned;
        }
        catch (CloneNotSupportedException ex) {
          // Context implements Cloneable, so Object.clone does not throw here.
          throw new InternalError();
        }
    }

    /**
     * Returns a string representation of this Context.
     * @return  a string representation of the context.
     */
    public String toString()
    {
        // The name comes from the cached Context class, not getClass(), so subclasses print as
        // Context. Fields are read directly, so nothing is created lazily and an ungenerated
        // session id or absent connection prints as "null".
        String className = (contextClass != null ? contextClass : (contextClass = loadClass("oracle.apps.fnd.common.Context"))).getName();
        String sessionId = String.valueOf(mSessionId);
        String conString = String.valueOf(mConn);

        // Sizing example: a 30-character class name, session id "0xabcdef" (8) and "null" (4) give
        // a capacity of 142. The 100 covers the fixed text and the hash code.
        StringBuffer buf = new StringBuffer(100 + className.length() + sessionId.length() + conString.length());
        buf.append("[").append(className);
        buf.append("@").append(Integer.toHexString(hashCode()));
        buf.append(" $Revision: 115.47 $ ");
        buf.append(" {");
        buf.append("sessionId=").append(sessionId).append(",");
        buf.append("conn=").append(conString);
        buf.append("}]");
        return buf.toString();
    }

    /**
     * <code>free</code> is called to free any reusable resources.
     * It is recommended that it be done explicitly at the end of a transaction,
     * so that no resources are left locked.
     * This method is equivalent to calling <code>releaseJDBCConnection</code>
     * @see #releaseJDBCConnection
     */
    public void free()
    {
        // Releases only the saved last connection; extra connections must be released separately,
        // and the log and stores are kept.
        releaseJDBCConnection();
    }

    //
    // Object finallization methods
    //
    /**
     * Release the held connection on garbage collection.
     * Do not call this method directly.  Developers should call free() instead.
     * @see #free
     */
    protected void finalize() throws Throwable
    {
        // Runs on the finalizer thread and may create a log, connection manager or session id
        // while releasing.
        free();
    }

    //
    // State methods
    //
    /**
     * Set the current state with a defined State.
     * For the proper use, please see class StateStack.
     * @param state the defined State
     * @return true  if successfully set the state
     *         false otherwise
     * @see StateStack
     */
    protected final boolean setState(State state)
    {
        return m_ContextStateStack.push(state);
    }

    /**
     * Get the current State.
     * @return the current State
     */
    public State getState()
    {
        return m_ContextStateStack.get();
    }

    /**
     * Clear the current state stack.
     */
    protected void clearStates()
    {
        m_ContextStateStack.clear();
    }

    /**
     * Pop out the current state from the top of the stack.
     * @return the popped State
     */
    protected State popState()
    {
        return m_ContextStateStack.pop();
    }

    //
    // static methods
    //
    /**
     * Static method that allow <code>loadClass</code> to only throw
     * a <code>NoClassDefFoundError</code> instead of
     * <code>ClassNotFoundException</code>
     * @param className name of class to find
     * @return the class object
     * @exception NoClassDefFoundError if the <code>className</code> lookup fails
     */
    static Class loadClass(String className)
    {
        try {
            // Turning the checked exception into an Error lets the static initializer and the
            // inline caches call this without a try block.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /** Classes of objects to be passed in arrays to constructor() */
    public static final Class[] s_paramsConnectionManager = {
        Context.class
    };
    // Cached classes used in Class.forName(className) lookups
    static Class contextClass;
    /**
     * Shared by all contexts; it stays null until the first default connection manager is made.
     */
    static Class connectionManagerClass;
}
