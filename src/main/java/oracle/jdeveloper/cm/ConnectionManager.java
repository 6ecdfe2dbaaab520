package oracle.jdeveloper.cm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import oracle.jdeveloper.common.InSenHashtable;

/**
 * Provides an API to create and close database connections. Also allows clients
 * to register to receive <code>ConnectionEvent</code>s. Clients that don't
 * register will not receive events. A client will receive an event when a
 * connection is created, closed, added, modified, or removed.
 */
public class ConnectionManager
{

    public static final String DEFAULT_FILE = "connections.properties"; //$NON-NLS-1$

    private static final Object __LOCK__ = new Object();
    
	static final String TRACE_CATEGORY = "CM"; //$NON-NLS-1$

    /**
     * This instance manages the connections. It is accessible by calling
     * <code>getInstance()</code>.
     */
    private static ConnectionManager _singleton;

    /**
     * Hashtable containing keys = String connection names and values = instances
     * of ConnectionWrapper.
     */
    private InSenHashtable _connections = new InSenHashtable();

    /**
     * Hashtable containing keys = String connection names and values = instances
     * of ConnectionDescriptor.
     */
    private InSenHashtable _connectionDescriptors = new InSenHashtable();

    /**
     * Hashtable containing keys = String connection type names and values =
     * instances of ConnectionFactory.
     */
    private Hashtable _connectionFactories = new Hashtable();

    private boolean _loadedConnectionDescriptors = false;
    private Properties _masterProperties = null;
    private Vector _connectionListeners = new Vector();
    private ConnectInfoPrompter prompter;
	private boolean prompterSet = false;

    // Constructors
    private ConnectionManager()
    {
        // Factories are loaded by class name, so a type whose class is unavailable is left out
        // instead of failing construction.
        registerFactory(ConnectionDescriptor.TYPE_JDBC, "oracle.jdeveloper.cm.JdbcConnectionFactory"); //$NON-NLS-1$
        registerFactory(ConnectionDescriptor.TYPE_IIOP, "oracle.jdeveloper.cm.IiopConnectionFactory"); //$NON-NLS-1$
        registerFactory(ConnectionDescriptor.TYPE_HTTP, "oracle.jdeveloper.cm.HttpConnectionFactory"); //$NON-NLS-1$
    }

    /**
     * Create and return a singleton reference.
     *
     * @return Standard version of this class.
     */
    public static ConnectionManager getInstance()
    {
        // Locking on a private object ensures concurrent first calls create only one singleton.
        synchronized (__LOCK__)
        {
            if (null != _singleton) 
                return _singleton;
            else
                return _singleton = new ConnectionManager();
        }
    }

    /**
     * Return an instance of the Connection Manager.
     */
    public static ConnectionManager getPrivateInstance()
    {
        // This is not the singleton: each call gets its own descriptors, cache, factories and
        // listeners, and loads the properties on its own.
        return new ConnectionManager();
    }

    public ConnectionWrapper getConnection(String connectionName) throws CMException, java.io.IOException
    {
        return getConnection(connectionName, false, getDefaultPrompter());
    }

    public ConnectionWrapper getConnection(String connectionName, ConnectInfoPrompter prompter) throws CMException, java.io.IOException
    {
        return getConnection(connectionName, false, prompter);
    }

    public ConnectionWrapper getConnection(String connectionName, boolean isPrivate) throws CMException, java.io.IOException
    {
        return getConnection(connectionName, isPrivate, getDefaultPrompter());
    }

    /**
     * Return a wrapper to a given connection.
     *
     * @param connectionName The name of the connection to return. The instance 
     * will exist as long as anyone still has a reference to the instance.
     * @param isPrivate If <code>true</code> a new connection instance is returned
     * that will not be shared. If <code>false</code> a reference to any shared 
     * connection instance is returned. If there isn't yet an instance then one
     * will be created, stored, and returned.
     * @return A wrapper to the connection.
     */
    public synchronized ConnectionWrapper getConnection(String connectionName, boolean isPrivate, ConnectInfoPrompter prompter) throws CMException,
                                                                                                                                   java.io.IOException
    {
        // A private request always builds a new wrapper that is never cached. A shared request
        // reuses the cached wrapper and adds one reference, so each shared result must be balanced
        // by one decrementRefCount. An unknown name yields null and nothing is cached.
        boolean dataInCache = _connections.containsKey(connectionName);

        if (isPrivate || !dataInCache)
        {
            ConnectionWrapper connWrapper = createNewConnection(connectionName, isPrivate, prompter);

            // If not a private instance and one doesn't already exist, add the new connection to the available connections
            if (!isPrivate && null != connWrapper)
                _connections.put(connectionName, connWrapper);
            return connWrapper;
        }
        else
        {
            ConnectionWrapper connWrapper = (ConnectionWrapper)_connections.get(connectionName);
            connWrapper.incrementRefCount();
            return connWrapper;
        }
    }

    public ConnectionWrapper getConnection(String connectionName, Properties parameters) throws java.io.IOException, CMException
    {
        return getConnection(connectionName, parameters, getDefaultPrompter());
    }

    /**
     * Returns a wrapper to a non shared connection that matches the properties.
     * The connection is private and must be closed by explicitly calling close().
     * 
     * @param connectionName The name of the connection to return. The instance 
     * will exist as long as anyone still has a reference to the instance.
     * @param parameters The parameters of the connection. If there is a parameter
     * in the parameters properties that is different from that found in the stored
     * connection descriptor with the given name, that parameter is overridden using 
     * the value in the parameters properties.
     * @param prompter The prompter that will be used, if necessary, to get additional
     * information to complete the connection.
     */
    public ConnectionWrapper getConnection(String connectionName, Properties parameters, ConnectInfoPrompter prompter) throws java.io.IOException,
                                                                                                                              CMException
    {
        // Get the master descriptor and replace the parameters that have 
        // values specified in parameters
        ConnectionDescriptor descriptor = getConnectionDescriptor(connectionName);
        // connectionName must name a stored descriptor. The overrides go into the copy returned by
        // getConnectionDescriptor, never into the stored one.
        for (Enumeration e = parameters.propertyNames(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            descriptor.put(key, parameters.get(key));
        }

        // A new connection is always returned regardless of what's in
        // the connections hash table.
        return createNewConnectionImpl(descriptor, true, prompter);
    }

    public ConnectionWrapper getConnection(ConnectionDescriptor cd) throws CMException
    {
        return getConnection(cd, getDefaultPrompter());
    }

    /**
     * Returns a wrapper to a non shared connection that matches the descriptor.
     * The connection is private and must be closed by explicitly calling close().
     * 
     * @param cd The descriptor of the connection to open.
     * @param prompter The prompter that will be used, if necessary, to get additional
     * information to complete the connection.
     */
    public ConnectionWrapper getConnection(ConnectionDescriptor cd, ConnectInfoPrompter prompter) throws CMException
    {
        return createNewConnectionImpl(cd, true, prompter);
    }

    /**
     * This stores an empty descriptor holding only its new name, which fires an added event
     * through putConnectionDescriptor, and returns a copy of it. It is synchronized so two callers
     * on this manager cannot pick the same suffix.
     */
    public synchronized ConnectionDescriptor getUniqueConnectionDescriptor(String baseName) throws java.io.IOException
    {
        if (null == baseName)
            baseName = "Connection"; //$NON-NLS-1$

        // Note: We need to find the first index as opposed to counting 
        // connections and using that number because connections can be removed
        // or added in between other created names.
        String suffixedName = null;
        // For example, with Connection1 and Connection3 stored, the loop stops at Connection2. A
        // null baseName yields "Connection1" when no descriptor has that name yet.
        for (int i = 1; null != getConnectionDescriptorImpl(suffixedName = baseName + i); i++)
        {

        }

        ConnectionDescriptor cd = new ConnectionDescriptor();
        cd.put(ConnectionDescriptor.CONNECTION_NAME, suffixedName);
        putConnectionDescriptor(suffixedName, cd);

        return getConnectionDescriptor(suffixedName);
    }

    public ConnectionDescriptor getConnectionDescriptor(String s) throws java.io.IOException
    {
        ConnectionDescriptor impl = getConnectionDescriptorImpl(s);
        // A copy is handed out so callers can edit it freely; changes reach the manager only
        // through putConnectionDescriptor. The result is null when no descriptor has that name.
        return (null != impl) ? (ConnectionDescriptor)impl.clone() : null;
    }

    public synchronized String[] getConnectionNames() throws java.io.IOException
    {
        if (!_loadedConnectionDescriptors)
            loadConnectionDescriptors();

        // The array is sized for every descriptor. A nameless descriptor does not advance i, so
        // the next name overwrites its slot and the unused slots gather at the end. For example,
        // three descriptors with one nameless fill two slots and leave one null.
        String[] names = new String[_connectionDescriptors.size()];

        Enumeration e = _connectionDescriptors.elements();
        int nullCtr = 0;
        for (int i = 0; e.hasMoreElements(); )
        {
            names[i] = ((ConnectionDescriptor)e.nextElement()).getProperty(ConnectionDescriptor.CONNECTION_NAME);
            if (names[i] == null)
                nullCtr++;
            else
                i++;
        }

        // Drop the trailing slots left by descriptors without a name
        if (nullCtr > 0)
        {
            String[] newArray = new String[names.length - nullCtr];
            try
            {
                System.arraycopy(names, 0, newArray, 0, newArray.length);
                names = newArray;
            }
            catch (Exception ex)
            {
                throw new IOException();
            }
        }

        return names;
    }

    /**
     * Returns the names of all connections of the given type.
     */
    public String[] getConnectionNames(String connectionType) throws java.io.IOException
    {
        return getConnectionNames(connectionType, false);
    }
    
    public String[] getConnectionNames(String connectionType, boolean homeDriver) throws java.io.IOException
    {
        if (null == connectionType)
            return getConnectionNames();

        Properties props = new Properties();
        props.put(ConnectionDescriptor.CONNECTION_TYPE, connectionType);
        // With homeDriver, JDBC names are further limited to descriptors whose driver is
        // oracle.jdbc.driver.OracleDriver.
        if(homeDriver && connectionType.equals(ConnectionDescriptor.TYPE_JDBC))
            props.put(ConnectionDescriptor.JDBC_DRIVER, "oracle.jdbc.driver.OracleDriver"); //$NON-NLS-1$
        
        return getConnectionNames(props);
    }

    /**
     * Return a list of all connections that have matching properties.
     */
    public String[] getConnectionNames(Properties props) throws java.io.IOException
    {
        if (!_loadedConnectionDescriptors)
            loadConnectionDescriptors();

        Vector v = new Vector();
        Enumeration cdElements = _connectionDescriptors.elements();
        while (cdElements.hasMoreElements())
        {
            ConnectionDescriptor cd = (ConnectionDescriptor)cdElements.nextElement();
            boolean match = true;

            for (Enumeration e = props.keys(); match && e.hasMoreElements();)
            {
                Object o = e.nextElement();
                String value1 = (String)props.get(o);
                String value2 = (String)cd.get(o);

                // A descriptor matches only if it holds an equal string for every key set directly
                // in props. Keys not in props are not checked, and defaults of props are ignored.
                if ((null == value2 && null != value1) || (null == value1 && null != value2) ||
                    (null != value1 && !value1.equals(value2)))
                    match = false;
            }

            if (match)
                v.addElement(cd.getConnectionName());
        }
        String[] names = new String[v.size()];
        v.copyInto(names);

        return names;
    }

    public Properties getMasterProperties()
    {
        return _masterProperties;
    }

    public ConnectInfoPrompter getDefaultPrompter()
    {
        // prompterSet tells an explicit setDefaultPrompter(null), which means never prompt, apart
        // from "not yet chosen". If the dialog class cannot be loaded, null is returned and the
        // load is tried again on the next call.
        if(null == prompter && !prompterSet)
        {
            // loaded lazily by name; the dialog class is optional
            String defaultPrompterClass = "oracle.jdeveloper.cm.ConnectInformationDialog"; //$NON-NLS-1$
            try{
            prompter = (ConnectInfoPrompter)Class.forName(defaultPrompterClass).newInstance();
            } catch(Exception e){
                return null;
            }
        }
        return prompter;
    }

    public synchronized ConnectionDescriptor removeConnectionDescriptor(String s) throws java.io.IOException
    {
        ConnectionDescriptor rc = getConnectionDescriptorImpl(s);

        _connectionDescriptors.remove(s);

        removeWrapperFromCache(s);
        // The cached wrapper is dropped without being shut down, so its current holders keep using
        // it. The removed event fires only if a descriptor existed.
        if (null != rc)
            fireConnectionEvent(4, rc);

        return rc;
    }

    public void setMasterProperties(Properties props)
    {
        _masterProperties = props;
    }

    public void appendToMasterProperties(Properties props)
    {
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
        {
            String key = (String)e.nextElement();
            // _masterProperties must already be set or loaded. Entries with the same key are
            // overwritten.
            _masterProperties.put(key, props.get(key));
        }
    }

    /**
     * Same as <code>setDefaultPrompter</code>.
     */
    public void setPrompter(ConnectInfoPrompter prompter)
    {
        this.setDefaultPrompter(prompter);
    }

    public void setDefaultPrompter(ConnectInfoPrompter prompter)
    {
    	this.prompterSet = true;
        this.prompter = prompter;
    }

    public void writeConnectionDescriptors() throws java.io.IOException
    {
        writeConnectionDescriptors(null, _masterProperties, false);
    }

    public void writeConnectionDescriptors(Properties props) throws java.io.IOException
    {
        writeConnectionDescriptors(null, props, false);
    }
    
    public void writeConnectionDescriptors(Properties props, boolean stripPassword) throws java.io.IOException
    {
        writeConnectionDescriptors(null, props, stripPassword);
    }

    public void writeConnectionDescriptors(Object[] names) throws java.io.IOException
    {
    	writeConnectionDescriptors(names, _masterProperties, false);
    }

    public void writeConnectionDescriptors(Object[] names, Properties props, boolean stripPassword) throws java.io.IOException
    {
        if (!_loadedConnectionDescriptors)
            loadConnectionDescriptors();

        // With null names, every stored descriptor is written in table order. Otherwise exactly
        // the given names are written in array order, and each must name a stored descriptor.
        // Entries are numbered from 1: CM_Connection1, CM_Connection2 and so on.
        Enumeration e =  null==names ? _connectionDescriptors.keys() : new NameEnumeration(names);

        int i = 1;
        for (; e.hasMoreElements(); i++)
        {
            // getConnectionDescriptor returns a copy, so removing the password here leaves the
            // stored descriptor intact.
            ConnectionDescriptor cd = getConnectionDescriptor(e.nextElement().toString());
            // Remove password if not marked for deployment
            if (stripPassword && !cd.isDeployPassword())
                cd.remove(ConnectionDescriptor.PASSWORD);
            String value = flattenConnectionDescriptor(cd);
            props.put("CM_Connection" + i, value); //$NON-NLS-1$ 
        }

        // If there are still connections in the masterProperties, remove them -
        // the shared connections list is the absolute list.
        String numPropertyString = (String)props.get("CM_NumConnections"); //$NON-NLS-1$ 
        int numProperties = 0;
        try
        {
            numProperties = (numPropertyString != null) ? Integer.valueOf(numPropertyString).intValue() : 0;
        }
        catch (Exception except)
        {
        }
        // This drops entries left over from a longer earlier list. For example, if props held
        // CM_NumConnections=5 and 3 were written now, CM_Connection4 and CM_Connection5 are
        // removed. An unparsable old count counts as 0.
        if (numProperties > i - 1)
        {
            for (int x = i; x <= numProperties; x++)
                props.remove("CM_Connection" + x); //$NON-NLS-1$
        }

        // Reset the number of connections
        props.put("CM_NumConnections", new Integer(i - 1).toString()); //$NON-NLS-1$
    }

    /**
     * This enumerates the caller's array in order without copying it; nextElement past the end
     * throws ArrayIndexOutOfBoundsException.
     */
    class NameEnumeration implements Enumeration
    {
        int idx;
        final Object[] names;

        public boolean hasMoreElements()
        {
            return idx < names.length;
        }

        public Object nextElement()
        {
            return names[idx++];
        }

        NameEnumeration(Object[] names)
        {
            this.names = names;
            this.idx = 0;
        }
    }

    /**
     * Adds a given connection listener.
     */
    public void addConnectionListener(ConnectionListener cl)
    {
        _connectionListeners.addElement(cl);
    }

    /**
     * Removes the connection listener from listening for <code>ConnectionEvents</code>.
     */
    public void removeConnectionListener(ConnectionListener cl)
    {
        _connectionListeners.removeElement(cl);
    }

    void fireConnectionEvent(int type, Object o)
    {
        fireConnectionEvent(type, o, null);
    }

    /**
     * Signals each listener of a connection event of the given type:
     * 0 added, 1 modified, 2 opened, 3 closed, 4 removed.
     */
    void fireConnectionEvent(int type, Object o, Object o2)
    {
        // Dispatch runs over a copy, so a listener may add or remove listeners inside its callback
        // without disturbing this pass.
        Vector listeners = (Vector)_connectionListeners.clone();

        // No event is built when nobody listens. A type outside 0 to 4 reaches no handler.
        if (listeners.size() == 0)
            return;

        // Create the event and send it to each listener in the list
        ConnectionEvent ce = new ConnectionEvent(type, o, o2);
        Enumeration e = listeners.elements();

        switch (type)
        {
            case 0:
                fireConnectionAdded(e, ce);
                break;

            case 4:
                fireConnectionRemoved(e, ce);
                break;

            case 2:
                fireConnectionOpened(e, ce);
                break;

            case 3:
                fireConnectionClosed(e, ce);
                break;

            case 1:
                fireConnectionModified(e, ce);
                break;
        }
    }

    protected void fireConnectionModified(Enumeration e, ConnectionEvent ce)
    {
        while (e.hasMoreElements())
            ((ConnectionListener)e.nextElement()).connectionModified(ce);
    }

    protected void fireConnectionAdded(Enumeration e, ConnectionEvent ce)
    {
        while (e.hasMoreElements())
            ((ConnectionListener)e.nextElement()).connectionAdded(ce);
    }

    protected void fireConnectionRemoved(Enumeration e, ConnectionEvent ce)
    {
        while (e.hasMoreElements())
            ((ConnectionListener)e.nextElement()).connectionRemoved(ce);
    }

    protected void fireConnectionOpened(Enumeration e, ConnectionEvent ce)
    {
        while (e.hasMoreElements())
            ((ConnectionListener)e.nextElement()).connectionOpened(ce);
    }

    protected void fireConnectionClosed(Enumeration e, ConnectionEvent ce)
    {
        while (e.hasMoreElements())
            ((ConnectionListener)e.nextElement()).connectionClosed(ce);
    }

    protected ConnectionDescriptor getConnectionDescriptorImpl(String s) throws java.io.IOException
    {
        if (!_loadedConnectionDescriptors)
            loadConnectionDescriptors();

        return (ConnectionDescriptor)_connectionDescriptors.get(s);
    }

    /**
     * Loads all connection descriptors from the default file into the
     * _connectionDescriptors hashtable.
     */
    protected void loadConnectionDescriptors() throws java.io.IOException
    {
        // Use the default properties file if the client hasn't specified one
        if (null == _masterProperties)
        {
            // Load file into _masterProperties
            InputStream in = getClass().getResourceAsStream("/" + DEFAULT_FILE); //$NON-NLS-1$

            // The file is looked up at the classpath root as /connections.properties. Once
            // setMasterProperties has supplied properties, it is never read.
            if (null == in)
                throw new FileNotFoundException("Unable to find " + DEFAULT_FILE); //$NON-NLS-1$

            _masterProperties = new Properties();
            try
            {
                _masterProperties.load(in);
            }
            finally
            {
                in.close();
            }
        }

        // Load into memory
        loadConnectionDescriptorsFromProperties(_masterProperties);
    }

    /**
     * Writes all connection descriptors to the given file.
     */
    public void deployToFile(String fileName) throws java.io.IOException
    {
        deployToFile(fileName, false);
    }
    
    /**
     * Writes all connection descriptors to the given file, optionally leaving
     * out passwords that are not marked for deployment.
     */
    public void deployToFile(String fileName, boolean stripPasswords) throws java.io.IOException
    {
        FileOutputStream fos = new FileOutputStream(fileName, false);
        Properties props = new Properties();

        try
        {
            writeConnectionDescriptors(props, stripPasswords);
            props.save(fos, null);

            fos.flush();
        }
        finally
        {
            fos.close();
        }
    }

    /**
     * Closes the connection with the given name.
     *
     * @param connectionName Name of the connection to close.
     */
    public void forceConnectionClosed(String connectionName)
    {
        ConnectionWrapper cw = (ConnectionWrapper)_connections.get(connectionName);
        if (null != cw)
        {
            // This shuts down the shared wrapper regardless of its reference count, so every
            // holder loses the connection. Private wrappers are never cached and are not affected.
            cw.shutdownConnection();
            removeWrapperFromCache(connectionName);

            fireConnectionEvent(3, cw);
        }
    }

    /**
     * Figures out what type a connection is and returns an initialized instance
     * of a class implementing ConnectionWrapper.
     */
    private ConnectionWrapper createNewConnection(String connectionName, 
    		boolean isPrivate, 
    		ConnectInfoPrompter prompter) 
    throws CMException, IOException
    {
        ConnectionDescriptor cd = getConnectionDescriptorImpl(connectionName);
        if (null == cd)
            return null;

        // Updating cd doesn't cause a connection event to be fired since you
        // must put() it into _connectionDescriptors to get fired. The
        // same descriptor is used for the life of the connection and modifications
        // don't affect the descriptor stored in the manager.
        return createNewConnectionImpl(cd, isPrivate, prompter);

    }

    private ConnectionWrapper createNewConnectionImpl(ConnectionDescriptor cd, 
    		boolean isPrivate, 
    		ConnectInfoPrompter prompter) throws CMException
    {
        // A type whose factory class failed to load in the constructor is absent here and ends in
        // CMException.
        ConnectionFactory connectionFactory = (ConnectionFactory)_connectionFactories.get(cd.getConnectionType());

        if (null == connectionFactory)
            throw new CMException("Unable to instantiate connection factory (" + cd.getConnectionType() + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        ConnectionWrapper wrapper = connectionFactory.createConnection(cd, isPrivate, prompter, this);
        // The opened event fires only after the factory succeeds; a CMException from the factory
        // propagates with no event.
        fireConnectionEvent(2, wrapper);

        return wrapper;
    }

    private String flattenConnectionDescriptor(Object o)
    {
        ConnectionDescriptor cd = (ConnectionDescriptor)o;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        cd.save(byteOut, null);
        String props = byteOut.toString();
        // Properties.save writes a timestamp comment line before the entries. Cutting at the first
        // newline drops that line, and the remaining lines are joined with commas so one
        // descriptor fits in a single CM_ConnectionN value. For example, "A=1\nB=2" becomes
        // "A=1,B=2". A comma within a key or value is written as the escape \u002C, which
        // Properties.load reads back as a comma.
        props = props.substring(props.indexOf('\n')).trim();
        props = props.replace(",", "\\u002C").replace('\n', ',');

        return props;
    }

    private void loadConnectionDescriptorsFromProperties(Properties props) throws java.io.IOException
    {
        String numConnections = props.getProperty("CM_NumConnections"); //$NON-NLS-1$
        if (null != numConnections)
        {
            // Load properties into hashtable
            int n = Integer.parseInt(numConnections);

            for (int i = 1; i <= n; i++)
            {
                String connection = props.getProperty("CM_Connection" + i); //$NON-NLS-1$
                // This reverses flattenConnectionDescriptor: commas become line breaks again, so
                // Properties.load reads one entry per line. Every index from 1 to
                // CM_NumConnections must be present, or connection is null here.
                ByteArrayInputStream bis = new ByteArrayInputStream(connection.replace(',', '\n').getBytes());

                ConnectionDescriptor cd = new ConnectionDescriptor();
                cd.load(bis);
                // An AlwaysPrompt entry becomes DEPLOY_PASSWORD with the opposite sense:
                // AlwaysPrompt=true gives "false" and any other value gives "true". The
                // AlwaysPrompt key itself is then dropped.
                if(cd.containsKey("AlwaysPrompt")) //$NON-NLS-1$
                {
                    String value = "true"; //$NON-NLS-1$
                    if("true".equals(cd.get("AlwaysPrompt"))) //$NON-NLS-1$ //$NON-NLS-2$
                        value = "false"; //$NON-NLS-1$
                        
                    cd.put(ConnectionDescriptor.DEPLOY_PASSWORD, value);
                    cd.remove("AlwaysPrompt"); //$NON-NLS-1$
                }
                _connectionDescriptors.put(cd.getProperty(ConnectionDescriptor.CONNECTION_NAME), cd);
            }
            // This is set only when CM_NumConnections exists, so without that key every later
            // lookup loads the properties again.
            _loadedConnectionDescriptors = true;
        }
    }

    synchronized void registerFactory(String connectionType, String connectionFactoryClassName)
    {
        // A factory class that cannot be loaded or instantiated is skipped without an error,
        // leaving its type unregistered.
        try
        {
            // Lists the connection factory
            _connectionFactories.put(connectionType, Class.forName(connectionFactoryClassName).newInstance());
        }
        // Don't put connection type into the table
        catch (Exception e)
        {
        }
    }

    /**
     * Removes the given wrapper from the hashtable.
     */
    void removeWrapperFromCache(ConnectionWrapper wrapper)
    {
        for (Enumeration e = _connections.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            // The wrapper is matched by identity, and only the first key mapping to it is removed.
            if (_connections.get(key) == wrapper)
            {
                _connections.remove(key);
                return;
            }
        }
    }

    /**
     * Removes the wrapper with the given connection name from the hashtable.
     */
    void removeWrapperFromCache(String connectionName)
    {
        _connections.remove(connectionName);
    }

    /**
     * Stores a copy of the given descriptor under the given name and fires an
     * added or modified event.
     */
    public synchronized void putConnectionDescriptor(String name, ConnectionDescriptor cd) throws IOException
    {
        ConnectionDescriptor oldCd = getConnectionDescriptorImpl(name);
        // A copy is stored so later edits to cd by the caller have no effect. A descriptor equal
        // to the stored one is neither stored nor announced.
        ConnectionDescriptor clone = (ConnectionDescriptor)cd.clone();
        //this must be set since the name could have changed.
        clone.put("ConnectionName", name); //$NON-NLS-1$
            
        // Only overwrite if something has changed
        if (null!= oldCd && oldCd.equals(clone))
            return;

        // Physically changing the descriptor does not cause an event to fire.
        // In other words, while it may have physically changed, any old 
        // connections still might be using the old descriptor given out by a 
        // getConnectionDescriptor call.
        _connectionDescriptors.put(name, clone);

        // Replace cached connection with new descriptor for all clients that come
        // get it in the future if the descriptor was previously there.
        // If the descriptor is new then fire an added else a changed event.
        if (null == oldCd)
        {
            fireConnectionEvent(0, clone);
        }
        else
        {
            // Wrappers already handed out keep the old descriptor and are not shut down. The
            // modified event carries the old descriptor first, then the new one.
            removeWrapperFromCache(name);
            fireConnectionEvent(1, oldCd, clone);
        }
    }
}
