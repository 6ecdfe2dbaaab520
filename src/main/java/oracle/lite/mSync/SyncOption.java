package oracle.lite.mSync;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class specifies options and various configuration parameters that control synchronization.
 * <br> Synchronization options profile contains a set of various configuration 
 * parameters that control user authentication, synchronization function 
 * behaviour and a mechanism to establish connectivity to the server (gateway)
 * depending on the communication channel used.
 */ 

public class SyncOption {
    /**
     * Direction codes. DIR_BOTH (0) is both the default and the value reset restores.
     */
    private final int DIR_SEND_ONLY = 1;
    private final int DIR_RCV_ONLY = 2;
    private final int DIR_BOTH = 0;

    /**
     * Security codes are 0, 1, 2 and 4; the value 3 is not used.
     */
    private final int SEC_NONE = 0;
    private final int SEC_CAST5 = 1;
    private final int SEC_SSL = 2;
    private final int SEC_AES = 4;
    
    /**
     * Only TR_HTTP lets setTransportParam take effect.
     */
    private final int TR_HTTP = 0;
    private final int TR_USER = 1;
    
    static public final String DEVTAG_PREF = "DEVTAG=";
    static public final String AUTHID_PREF = "AUTHID=";
    static public final String DEVTAG_PROP = "DEVTAG";
    static public final String AUTHID_PROP = "AUTHID";
    static public final String HTTP_USER_PROP = "HTTPUSER";
    static public final String HTTP_PASS_PROP = "HTTPPASS";
    static public final String DM_RUN_UPDATE_PROP = "DM_UPDATE";
    static public final String URL_PROP = "URL";
    static public final String USER_NAME_PROP = "USERNAME";
    static public final String USER_PASS_PROP = "USERPASS";
    static public final String SEND_FILE_PROP = "SENDFILE";
    static public final String RECEIVE_FILE_PROP = "RECEIVEFILE";
    static public final String CREATE_DB_USER_PROP = "CREATEDBUSER";
    static public final String CHANGE_DB_PASS_PROP = "CHANGEDBPASS";
    static public final String MAC_PROP = "MAC";
    
    private String user;
    /**
     * param holds the last string given to setSyncParam, even when it changed nothing. opt holds
     * the last string passed to the native option calls; the getters overwrite it too.
     */
    String param;
    String opt;
   
    private int    tr = TR_HTTP;
    private String trType = "HTTP";
    private String trParam;
    private String url;
    private String proxy;
    private String cookie;
    /**
     * Also the value resetTrParam restores.
     */
    private int    proxyPort = 80;
    
    private boolean syncNewPub = true;
    private boolean pushOnly;
    private boolean syncApps = true;
    private boolean fullRefresh;
    private int dir = DIR_BOTH;
    /**
     * 1 is the normal priority; highPriority sets 0.
     */
    private int prio = 1;
    private int sec = SEC_NONE;

    /**
     * Listeners are only ever added. The same listener added twice is notified twice.
     */
    private Vector pl = new Vector();
    private SyncOpenTransport ot;
    
    /**
     * mu is null for the default Mobile path. env is zero when no environment is open. nt is
     * chosen once, on the first load.
     */
    String mu;
    int env;
    SyncNatives nt;
    
    /**
     * Walks the list backwards, so the listener added last hears each report first.
     */
    private void doProgress(int stage, int percent) {
        int size = pl.size();
        for (int i = size - 1; i >= 0; --i) {
            ((SyncProgressListener)pl.elementAt(i)).progress(stage, percent);
        }
    }

    /**
     * Restores the same defaults as the field initializers; the two must be kept matching.
     */
    private void resetSyncParam() {
        sec = SEC_NONE;
        pushOnly = false;
        prio = 1;
        syncApps = true;
        fullRefresh = false;
        syncNewPub = true;
        dir = DIR_BOTH;
    }

    /**
     * Leaves trParam and the transport type untouched.
     */
    private void resetTrParam() {
        url = null;
        proxy = null;
        proxyPort = 80;
        cookie = null;
    }
    /**
     * Constructs the synchronization options for a given Mobile path and loads
     * the previously saved options.
     * @param mu Mobile path
     * @exception oracle.lite.mSync.SyncException thrown when Mobile Application cannot be 
     * initialized.
     */
    public SyncOption(String mu) throws SyncException {
        // mu must be set before load, because load picks the native library from it.
        this.mu = mu;
        load();
   }

    /**
     * Creates a default mobile application instance
     * @exception oracle.lite.mSync.SyncException thrown when Mobile Application cannot be initialized.
     */
    public SyncOption() throws SyncException {
        this(null);
    }

    /**
     * Closes Mobile SDK
     */
    public void close() {
        if (env != 0) {
            nt.finalEnv(env);
            env = 0;
        }
    }

    public void finalize() {
        close();
    }

    /**
     * Loads options from Mobile SDK.
     * <br>Loads options and other synchronization parameters previously set and 
     * saved during last synchronization.
     * @exception oracle.lite.mSync.SyncException thrown 
     */
    public void load() throws SyncException {
        // Closes any open environment first, so calling load again does not leave the old one
        // open.
        close();
        if (nt == null) {
            nt = SyncNatives.getNatives(mu == null);
        }
        nt.initEnv(this);
        // Rebuilt after initEnv from url and proxy. For url "srv", proxy "px" and port 8080 this
        // gives "server=srv;proxy=px;proxyPort=8080". A null url gives "server=null", and the
        // cookie is never included.
        trParam = "server=" + url;
        if (proxy != null) {
            trParam += ";proxy=" + proxy + ";"
                    +  "proxyPort=" + proxyPort;
        }
    }
    
    /**
     * Constructs synchronization options for a given Mobile path.
     * @param user User
     * @param password User password
     * @param syncParam Synchronization parameters
     * @param transportType Transport type
     * @param transportParam Transport driver creation parameters
     * @param mu Mobile path
     * @exception oracle.lite.mSync.SyncException thrown when options parameters cannot be initialized.
     */
    public SyncOption(String user, String password, String syncParam, String transportType, String transportParam, String mu) throws SyncException {
        this.mu = mu;
        // Order matters. load must come first to set nt and env. The type must be set before the
        // transport parameters, because those are ignored unless the type is HTTP.
        load();
        setUser(user, password);
        setSyncParam(syncParam);
        setTransportType(transportType);
        setTransportParam(transportParam);
    }
    
    /**
     * Constructs synchronization options for the default Mobile path.
     * @param user User
     * @param password User password
     * @param syncParam Synchronization parameters
     * @param transportType Transport type
     * @param transportParam Transport driver creation parameters
     * @exception oracle.lite.mSync.SyncException thrown when options parameters cannot be initialized
     */
    public SyncOption(String user, String password, String syncParam, String transportType, String transportParam) throws SyncException {
        this(user, password, syncParam, transportType, transportParam, null);
    }
    
    /**
     * Sets user name and password. Used to authenticate the synchronization agent 
     * to the server.
     * <br>The user name and password are required and must not be null or empty.  
     * @param user User name
     * @param password User password
     * @exception oracle.lite.mSync.SyncException thrown when user or password null or empty
     * @see oracle.lite.mSync.SyncOption#setPassword
     */
    public void setUser(String user, String password) throws SyncException {
        // Both checks run before anything is stored. A failure leaves the user field and the
        // native side unchanged, and both failures use code -1.
        if (user == null || user.length() == 0) {
            throw new SyncException(-1, "Invalid user name");
        }
        if ( password == null || password.length() == 0) {
            throw new SyncException(-1, "Invalid password");
        }
        this.user = user;
        nt.doSetUser(env, user, password);
    }
    /**
     * Sets only the user name without a password. 
     * Call this method only in the transient synchronization profile where password
     * is not required.
     * @param user User name
     * @see oracle.lite.mSync.SyncOption#setPassword
     */
    public void setUser(String user) {
        // Stores the name locally only; nothing reaches the native side until setUser(user,
        // password) or setPassword.
        this.user = user;
    }
    /**
     * Returns user name.
     * @return String user name
     */
    public String getUser() {
        return user;
    }
    /**
     * Sets a user password.
     * The function sets a user password, which cannot be retrieved and should be handled
     * with care.
     * <br>Note: <br>One must save user authentication information by method Sync.saveUserInfo, 
     * in order for this setting to take effect.
     * @see oracle.lite.mSync.SyncOption#setUser
     * @see oracle.lite.mSync.Sync#saveUserInfo
     * @param password User password
     * @exception oracle.lite.mSync.SyncException thrown when a user name was not set, or
     * the password is null or empty
     */
    public void setPassword(String password) throws SyncException {
        // Reuses the stored name. If no name was set, this throws "Invalid user name" rather than
        // a password error.
        setUser(user, password);
    }
    /**
     * The password cannot be retrieved.
     * @return always null
     */
    public String getPassword() {
        // The password is passed only to the native side, never kept here.
        return null;
    }
    
    /**
     * Sets a synchronization flag.
     * @param publicationName Publication name or master table name for which to set a flag.
     * @param snapshotName Snapshot name for which to set a flag.
     * @param event Event code notifying whether synchronization has been successful.
     * @exception oracle.lite.mSync.SyncException thrown when event or name parameter cannot be recognized.
     */
    public void setSyncFlag(String publicationName, String snapshotName, short event) throws SyncException {
        nt.doSetSyncFlag(env, publicationName, snapshotName, event);
        // The native call runs first, so if it throws, syncNewPub keeps its value. An event of 0
        // also turns off syncNewPub locally.
        if (event == 0) {
            syncNewPub = false;
        }
    }
    /**
     * Sets a synchronization property string,
     * e.g. "USERNAME=user1;USERPASS=pass1".
     * @param options Synchronization properties string
     * @exception oracle.lite.mSync.SyncException thrown when <code>options</code> parameter cannot be recognized.
     */
    public void setSyncOptions(String options) throws SyncException {
        // Null is sent as an empty string and kept in opt.
        opt = (options == null) ?  "" : options;
        nt.doSetSyncOpt(env, opt);
    }
    /**
     * Gets a synchronization property string.
     * @param options properties to query
     * @return options Synchronization properties string
     * @exception oracle.lite.mSync.SyncException thrown when <code>options</code> parameter cannot be recognized.
     */
    public String getSyncOptions(String options) throws SyncException {
        // Querying also overwrites opt with the query string.
        opt = (options == null) ?  "" : options;
        return nt.doGetSyncOpt(env, opt);
    }
    
    /**
     * Adjusts synchronization parameters.
     * Used to specify a set of parameters for synchronization to the server.
     * <br> String formatted as name=value pairs, separated by a space character (' '), 
     * tab ('\t'), semicolon (';'), line feed ('\n'), carriage return ('\r'), 
     * or form feed ('\f'). A null or empty string changes nothing.
     * </p> The following parameters are supported:<br>
     *<TABLE BORDER=NOSHADE>
     *<TR><TD ><B>Parameter</B></TD><TD><B>Values</B></TD><TD><B>Description
     *</B></TD></TR><TR><TD>security</TD><TD>CAST5 or SSL or AES</TD><TD>Data
     * encryption in transit. Default is none.
     *</TD></TR><TR><TD>pushonly</TD><TD> </TD><TD>Push only operation.
     *</TD></TR><TR><TD>highPriority</TD><TD> </TD><TD>High synchronization
     * priority.
     *</TD></TR><TR><TD>noapps</TD><TD> </TD><TD>Do not synchronize applications.
     *</TD></TR><TR><TD>syncDirection</TD><TD>SendOnly or ReceiveOnly
     * </TD><TD>Direction of data synchronization. Default is both directions.
     *</TD></TR><TR><TD>noNewPubs</TD><TD> </TD><TD>Do not automatically
     * subscribe to a new publication.
     *</TD></TR><TR><TD>fullrefresh </TD><TD> </TD><TD>Do a full refresh.
     *</TD></TR><TR><TD>reset </TD><TD>
     *</TD><TD>Clears all previously specified parameters.
     *</TD></TR></TABLE>
     * @param param Synchronization parameters
     */
    public void setSyncParam(String param) {
        // Stored before the empty check, so getSyncParam returns null or "" even though no setting
        // changed.
        this.param = param;
        if (param == null  || param.length() == 0) {
            return;
        }
        // "security=SSL;pushonly" splits into the two tokens "security=SSL" and "pushonly".
        StringTokenizer tokenizer = new StringTokenizer(param, " \t\n\r\f;");
        Vector v = new Vector();
        while (tokenizer.hasMoreTokens()) {
            v.add(tokenizer.nextToken());
        }

        int size = v.size();
        // Only the first "reset" is applied, and it is applied before all other tokens wherever it
        // appears. "pushonly reset" ends with pushOnly true. Any later "reset" token stays in the
        // list and matches no name, so it is ignored.
        for (int i = 0; i < size; i++) {
            if (((String)v.elementAt(i)).equalsIgnoreCase("reset")) {
                resetSyncParam();
                v.removeElementAt(i);
                size--;
                break;
            }
   	}

        for (int i = 0; i < size; i++) {
            String token = (String)v.elementAt(i);
            String str = token;
            String value = "";
            // Splits at the first '='. A token without '=' gets an empty value. Names and values
            // are case-insensitive, and unknown names are ignored without error.
            int eq = token.indexOf('=');
            if (eq != -1) {
                str = token.substring(0, eq);
                value = token.substring(eq+1);
            }
            // An unrecognised security value leaves sec as it was; the same holds for
            // syncDirection.
            if (str.equalsIgnoreCase("security")) {
                if (value.equalsIgnoreCase("CAST5")) {
                    sec = SEC_CAST5;
                } else if (value.equalsIgnoreCase("SSL")) {
                    sec = SEC_SSL;
                } else if (value.equalsIgnoreCase("AES")) {
                    sec = SEC_AES;
                }
            } else if (str.equalsIgnoreCase("pushonly")) {
                // These flags are only ever switched on here. Turning them off needs reset or
                // clearSyncParam.
                pushOnly = true;
            } else if (str.equalsIgnoreCase("highPriority")) {
                prio = 0;
            } else if (str.equalsIgnoreCase("noapps")) {
                syncApps = false;
            } else if (str.equalsIgnoreCase("syncDirection")) {
                if (value.equalsIgnoreCase("SendOnly")) {
                    dir = DIR_SEND_ONLY;
                } else if (value.equalsIgnoreCase("ReceiveOnly")) {
                    dir = DIR_RCV_ONLY;
                }
            } else if (str.equalsIgnoreCase("noNewPubs")) {	
                syncNewPub = false;
            } else if (str.equalsIgnoreCase("fullrefresh")) {	
                fullRefresh = true;
            }
        }
        // Reached only for a non-empty string, so an empty string never pushes the defaults to the
        // native side.
        nt.doSetSyncParam(this);
    }
    /**
     * Clears previously set synchronization parameters. 
     * @see oracle.lite.mSync.SyncOption#setSyncParam
     */
    public void clearSyncParam() {
        resetSyncParam();
        nt.doSetSyncParam(this);
    }
    /**
     * Returns synchronization parameters.
     * @return String synchronization parameters
     */
    public String getSyncParam() {
        return param;
    }
    /**
     * Sets transport type to HTTP or custom one. 
     * <br>For more information, refer to setTransport().
     * @param type Transport type
     */
    public void setTransportType(String type) {
        trType = type;
        // Any name other than HTTP, in any case, selects the custom transport. trType keeps the
        // caller's spelling. A null type throws NullPointerException here.
        tr = type.equalsIgnoreCase("HTTP") ? TR_HTTP : TR_USER;
    }
    /**
     * Returns transport type.
     * @return String transport type
     */
    public String getTransportType() {
        return trType;
    }
    /**
     * Same as {@link #setTransportType setTransportType(String)}.
     * @see oracle.lite.mSync.SyncOption#setTransportType
     * @param trType 
     */
    public void setTransportDriver(String trType) {
        setTransportType(trType);
    }
    /** 
     * Same as {@link #getTransportType getTransportType()}.
     * @see oracle.lite.mSync.SyncOption#getTransportType
     * @return String transport type
     */
    public String getTransportDriver() {
        return trType;
    }
    /** 
     * Adjusts the transport parameters.
     * Used to specify a set of parameters for connecting to the server.
     * Ignored unless the transport type is HTTP.
     * <br>String formatted as name=value pairs, separated by a space character (' '), 
     * tab ('\t'), semicolon (';'), line feed ('\n'), carriage return ('\r'), 
     * or form feed ('\f'). A null or empty string changes nothing.
     * <p> The following parameters are supported:<br>
     *<TABLE BORDER=NOSHADE><TR><TD><B>Parameter</B></TD><TD><B>Values</B>
     *</TD><TD><B>Description</B></TD></TR><TR><TD>server</TD><TD> URL</TD>
     *<TD>URL of the HTTP server. Required parameter.</TD></TR><TR><TD>
     *cookie</TD><TD>HTTP cookie line</TD><TD>HTTP cookie data.</TD></TR><TR><TD>proxy</TD><TD>HOST</TD><TD>HTTP  
     * connection proxy address.</TD></TR><TR><TD>proxyPort</TD><TD>PORT</TD>
     *<TD>HTTP connection proxy port. Default is 80.</TD></TR><TR><TD>
     *reset</TD><TD> </TD><TD>Clears all previously specified parameters.
     *</TD></TR></TABLE>
     * @exception oracle.lite.mSync.SyncException thrown when no server URL is set.
     */
    public void setTransportParam(String trParam) throws SyncException {
        // Returns before storing, so for a custom transport getTransportParam keeps its previous
        // string.
        if (tr != TR_HTTP) {
            return;
        }
        // Stored before parsing. If the checks below throw, trParam and any fields already parsed
        // keep their new values, but the native side is not updated.
        this.trParam = trParam;
        if (trParam == null || trParam.length() == 0) {
            return;
	}
        StringTokenizer tokenizer;
        tokenizer = new StringTokenizer(trParam, " \t\n\r\f;");
        Vector v = new Vector();
        while (tokenizer.hasMoreTokens()) {
            v.add(tokenizer.nextToken());
        }
        
        int size = v.size();
        for (int i = 0; i < size; i++) {
            if (((String)v.elementAt(i)).equalsIgnoreCase("reset")) {
                resetTrParam();
                v.removeElementAt(i);
                size--;
                break;
            }
   	}

        for (int i = 0; i < size; i++) {
            String token = (String)v.elementAt(i);
            String str = token;
            String value = "";
            int eq = token.indexOf('=');
            if (eq != -1) {
                str = token.substring(0, eq);
                value = token.substring(eq+1);
            }
            if (str.equalsIgnoreCase("server")) {
                url = value;
            } else if (str.equalsIgnoreCase("proxy")) {
                proxy = value;
            } else if (str.equalsIgnoreCase("proxyPort")) {
                // A value that is not a number, including an empty value, throws SyncException.
                try {
                    proxyPort = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    throw new SyncException(-1, "Invalid proxy port");
                }
            } else if (str.equalsIgnoreCase("cookie")) {
                cookie = value;
            }
        }
        // Checked after all tokens, so server may appear anywhere. url carries over from earlier
        // calls: a later call without server still passes, but one containing "reset" without
        // server throws.
        if (url == null || url.length() == 0) {
            throw new SyncException(-1, "Invalid url");
        }
        nt.doSetTrParam(this);
    }
    /**
     * Clears the transport parameters previously set using setTransportParam().
     * @see oracle.lite.mSync.SyncOption#setTransportParam
     */
    public void clearTransportParam() {
        // Unlike setTransportParam, this ignores the transport type and does not require a url.
        resetTrParam();
        nt.doSetTrParam(this);
    }
    /** 
     * Returns transport driver parameters.
     * @return String transport parameters
     */
    String getTransportParam() {
        return trParam;
    }

    /**
     * Saves synchronization information.
     * <br>Saves user authentication information to a persistent store. The store 
     * is used by Mobile SDK on the next run.
     * @see oracle.lite.mSync.Sync#saveUserInfo
     * @see oracle.lite.mSync.SyncOption#setPassword
     * @exception oracle.lite.mSync.SyncException thrown when the information cannot be saved.
     */
    public void save() throws SyncException {
        nt.doSaveUserInfo(env);
    }

   /**
    * Retrieves publication information from the Mobile SDK. 
    * The publications must be previously downloaded to the synchronization device 
    * from its server during a data synchronization cycle.     
    * @param publication publication name
    * @exception oracle.lite.mSync.SyncException thrown when publication not found.
    * @return publication information
    */
    public String getPublication(String publication) throws SyncException {
        return nt.doGetPub(env, publication);
    }

    /**
     * Adds a SyncProgressListener object for tracking the progress of
     * synchronization. 
     * @see oracle.lite.mSync.SyncProgressListener
     * @param listener
     */

    public void addProgressListener(SyncProgressListener listener) {
        // No null or duplicate check.
        pl.addElement(listener);
    }

    /**
     * Sets transport. 
     * <br>Used to register a custom SyncOpenTransport interface for 
     * data exchange with the synchronization server. Switches the profile 
     * to the custom transport type.
     * @see oracle.lite.mSync.SyncOpenTransport
     * @see oracle.lite.mSync.Sync#doSync
     * @param transport
     */
    public void setTransport(SyncOpenTransport transport) {
        ot = transport;
        // Switches to the custom transport without changing trType, so getTransportType may still
        // return "HTTP". setTransportParam calls are ignored until setTransportType("HTTP") is
        // called again.
        tr = TR_USER;
        nt.doSetTransport(env, transport);
    }
    
    /**
     * Sets a synchronization property
     * @param property - data to save in the engine store
     * @param value
     * @exception oracle.lite.mSync.SyncException thrown when <code>property</code> or <code>value </code> 
     *            parameters cannot be saved in a synchronization engine.
     */
    public void setSyncProperty(String property, String value) throws SyncException {
        // Builds "property=value;", so ("URL", "srv") gives "URL=srv;". A null value appears as
        // "null", and the result overwrites opt.
        opt = "";
        opt += property;
        opt += "=";
        opt += value;
        opt += ";";
        nt.doSetSyncOpt(env, opt);
    }
    
    /**
     * Get the synchronization property
     * @param property
     * @return property 
     * @exception oracle.lite.mSync.SyncException thrown when the property cannot be read.
     */
    public String getSyncProperty(String property) throws SyncException {
        // Unlike getSyncOptions, this leaves opt unchanged.
        return nt.doGetSyncOpt(env, property);
    }
}
