/*
 * Command-line tool that registers, updates, removes, inspects or tests an application server in
 * the database and keeps a .dbc properties file in step with it. main checks the argument count
 * and calls execute. execute parses the connect string, the operation and the name=value arguments
 * into mProps, opens a JDBC connection (from the dbc file or from DB_HOST/DB_PORT/DB_NAME), works
 * out the dbc path and hands off to one operation method. mProps holds the new settings merged
 * over mOldProps, the values loaded first; mConn is shared by every database helper and runs with
 * auto-commit off, so each operation commits or rolls back its own work. Errors collect in
 * mErrorMessages and are printed once, when execute finishes with a failure.
 */
package oracle.apps.fnd.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;

import oracle.apps.ad.util.SystemCheck;
import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 *  AdminAppServer is used to provide a common method for
 *  adding/updating/deleting an application server.
 *  To run AdminAppServer, run the following:
 *  <pre>
 *  java oracle.apps.fnd.security.AdminAppServer [<un>/<pw>]
 *     ADD|UPDATE|DELETE|REFRESH|TEST|{AUTHENTICATION ON|OFF|SECURE}|STATUS
 *     [SECURE_PATH=$FND_TOP/secure] [DB_HOST=<dbhost>] [DB_PORT=<dbport>]
 *     [DB_NAME=<dbname>] [[<name>=<value>] ...]
 *
 *  Examples:
 *
 *  java oracle.apps.fnd.security.AdminAppServer <un>/<pw> ADD
 *      SECURE_PATH=$FND_TOP/secure
 *      DB_HOST=<dbhost> DB_PORT=<dbport> DB_NAME=<dbname>
 *
 *  java oracle.apps.fnd.security.AdminAppServer <un>/<pw> UPDATE
 *       DBC=$FND_TOP/secure/<dbhost_dbname>.dbc
 *       <name>=<value>
 *
 *  java oracle.apps.fnd.security.AdminAppServer <un>/<pw> REFRESH
 *       DBC=$FND_TOP/secure/<dbhost_dbname>.dbc
 *
 *  java oracle.apps.fnd.security.AdminAppServer <un>/<pw> DELETE
 *       DBC=$FND_TOP/secure/<dbhost_dbname>.dbc
 *
 *  java oracle.apps.fnd.security.AdminAppServer <un>/<pw> STATUS
 *       DBC=$FND_TOP/secure/<dbhost_dbname>.dbc
 *
 *  java oracle.apps.fnd.security.AdminAppServer <un>/<pw> TEST
 *       DBC=$FND_TOP/secure/<dbhost_dbname>.dbc
 *
 *  java oracle.apps.fnd.security.AdminAppServer <un>/<pw> AUTHENTICATION OFF
 *       DBC=$FND_TOP/secure/<dbhost_dbname>.dbc
 *  </pre>
 */
public class AdminAppServer {
    // Version info
    public static final String RCS_ID = "$Header: AdminAppServer.java 115.36 2007/01/30 14:43:37 devuser ship $";
    /**
     * Evaluated once when the class is initialised, so the version string is registered with
     * VersionInfo as a side effect of loading the class.
     */
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    /**
     * Settings that will be written to the dbc file: the user's arguments, laid over the loaded
     * file by mergeProps in makeConnection and again for UPDATE and STATUS when the dbc path is
     * derived.
     */
    private Properties mProps;
    /**
     * Settings as first loaded: the dbc file contents, or the default THIN driver set when no file
     * is read. isPropertyChanged compares against it, and updateServer falls back to its
     * GUEST_USER_PWD when the database rejects a new one.
     */
    private Properties mOldProps;
    /**
     * Connection shared by all database helpers, with auto-commit off. It stays null when
     * makeConnection fails, and execute then skips every operation.
     */
    private Connection mConn;
    /**
     * Password part of the connect string, kept for encryptGuestUsrPwd; it is set before the
     * connect string is checked, so it can be null.
     */
    private String mPwd;
    /**
     * Filled lazily by getStatus when it is still null.
     */
    private String mDatabaseId;
    /**
     * Newline-separated error text. execute prints it only when the operation fails, so helpers
     * append here instead of printing.
     */
    private StringBuffer mErrorMessages;
    /**
     * The three flags are set by bare GWYUID, FNDNAM and GUEST_USER_PWD arguments; in updateServer
     * they force the value to be re-read from the database even when the file already has one.
     */
    private boolean gwyuidFlag;
    private boolean fndnamFlag;
    private boolean guestFlag;

    /** @cvs.var  Constant value of ADD */
    private static final String ADD = "ADD";

    /** @cvs.var  Constant value of UPDATE */
    private static final String UPDATE = "UPDATE";

    /** @cvs.var  Constant value of DELETE */
    private static final String DELETE = "DELETE";

    /** @cvs.var  Constant value of STATUS */
    private static final String STATUS = "STATUS";

    /** @cvs.var  Constant value of REFRESH */
    private static final String REFRESH = "REFRESH";

    /** @cvs.var  Constant value of TEST */
    private static final String TEST = "TEST";

    /** @cvs.var  Constant value of AUTHENTICATION */
    private static final String AUTHENTICATION = "AUTHENTICATION";

    /** @cvs.var  Constant value of INSERT_MODE */
    private static final int INSERT_MODE = 0;

    /** @cvs.var  Constant value of UPDATE_MODE */
    private static final int UPDATE_MODE = 1;

    private boolean
        isPropertyChanged(
            String pName) {
        // A missing new value counts as unchanged, so arguments the user did not give never
        // trigger a database update. Example: new "GUEST/pw" with no old value gives true; the
        // same text in both gives false.
        String newVal = mProps.getProperty(pName);
        String oldVal = mOldProps.getProperty(pName);
        
        if (newVal == null) {
            return false;
        }
        
        if (newVal.equals(oldVal)) {
            return false;
        }
        
        return true;
    }

    /** @cvs.var mRel107 - Rel 10.7?  */
    private boolean mRel107 = false;

    /**
     * Constructor
     */
    public AdminAppServer() {
        // mOldProps starts empty, so until makeConnection replaces it any supplied value counts as
        // changed.
        mProps = new Properties();
        mOldProps = new Properties();
        mConn = null;
        mErrorMessages = new StringBuffer();
        gwyuidFlag = false;
        fndnamFlag = false;
        guestFlag = false;
    }

    private boolean
        execute(
            String[] args) {

        // Stays false unless an operation method reports success, so every early exit from the run
        // block ends in failure and in printing the collected errors.
        boolean status = false;
        String pName = null;
        String pValue = null;
        int doPrompt = -1;
        boolean noPromptMsg = false;
        String connectStr = null;
        String authValue = null;
        boolean newServer = false;
        String secureDir = null;
        String webHost = null;
        String webHostDescr = null;
        String dbc = null;
        String nodeName = null;
        // The local host name is looked up first; a WEBHOST argument is used only when this lookup
        // returned null.
        String webHostname = getHstName();

        // get operation to perform
        int idx = 0;
        // The first argument is the connect string only if it contains '/'. Example: "apps/pw ADD"
        // gives connectStr "apps/pw" and operation "ADD", while "ADD DB_HOST=h" leaves the connect
        // string to be read from standard input later.
        String val = args[idx];
        if (val.indexOf("/") != -1) {
            connectStr = val;
            idx++;
        } else {
            doPrompt = 1;
        }
        String operation = args[idx].toUpperCase();

        // AUTHENTICATION takes the next argument as its mode (ON, OFF or SECURE, upper-cased so
        // "off" works); the other operations only step past the operation word.
        if (operation.equals(AUTHENTICATION)) {
            idx++;
            if (idx >= args.length) {
                System.out.println("Invalid arguments - AUTHENTICATION requires ON, OFF or SECURE");
                return false;
            }
            authValue = args[idx].toUpperCase();
        }
        idx++;

        // on error skip to reporting the collected error messages
        run: {
            // Every remaining argument is either a bare keyword or name=value; processing stops at
            // the first unrecognised bare keyword.
            for (int i = idx; i < args.length; i++) {
                // Splitting at the first '=' lets values contain '='. Example: "X=a=b" gives name
                // "X" and value "a=b". An argument with no '=' leaves pName null and marks a bare
                // keyword.
                int p = args[i].indexOf("=");
                if (p < 0) {
                    val = args[i].trim();
                } else {
                    pName = args[i].substring(0, p).trim();
                    val = args[i].substring(p + 1).trim();
                }
                // get arguments

                // Check for flags given without a value
                if (pName == null) {
                    // Bare keywords are matched case-insensitively. APPL_SERVER_ID asks UPDATE for
                    // a new server id, GWYUID, FNDNAM and GUEST_USER_PWD force a reload from the
                    // database, and -NOPROMPTMSG hides the prompt text.
                    String mdsarg = val.toUpperCase();
                    if (mdsarg.equals("APPL_SERVER_ID")) {
                        newServer = true;
                    } else if (mdsarg.equals("GWYUID")) {
                        gwyuidFlag = true;
                    } else if (mdsarg.equals("FNDNAM")) {
                        fndnamFlag = true;
                    } else if (mdsarg.equals("GUEST_USER_PWD")) {
                        guestFlag = true;
                    } else if (mdsarg.equals("-NOPROMPTMSG")) {
                        noPromptMsg = true;
                    } else {
                        mErrorMessages
                            .append("Invalid arguments - '" + val + "' not recognized\n");
                        break run;
                    }
                } else if (pName.toUpperCase().equals("APPL_VERSION")) {
                    putProperty("APPL_VERSION", val);
                } else if (pName.toUpperCase().equals("GWYUID")) {
                    putProperty("GWYUID", val);
                } else if (pName.toUpperCase().equals("FNDNAM")) {
                    putProperty("FNDNAM", val);
                } else if (pName.toUpperCase().equals("SERVER_ADDRESS")) {
                    // SERVER_ADDRESS, SERVER_DESCRIPTION, SECURE_PATH, DBC, NODE_NAME and WEBHOST
                    // are kept in locals and go to the database or drive the file path. They are
                    // not written into the dbc file as typed.
                    webHost = val;
                } else if (pName.toUpperCase().equals("SERVER_DESCRIPTION")) {
                    webHostDescr = val;
                } else if (pName.toUpperCase().equals("SECURE_PATH")) {
                    secureDir = val;
                } else if (pName.toUpperCase().equals("WALLET_PWD")) {
                    // The wallet password goes into mProps only in encrypted form, and only if the
                    // encryption returns a value.
                    encryptWalletPwd(val);
                } else if (pName.toUpperCase().equals("DBC")) {
                    // ".dbc" is appended when missing. Example: "secure/h_db" becomes
                    // "secure/h_db.dbc".
                    if (val.endsWith(".dbc")) {
                        dbc = val;
                    } else {
                        dbc = val + ".dbc";
                    }
                } else if (pName.toUpperCase().equals("NODE_NAME")) {
                    nodeName = val;
                } else if (pName.toUpperCase().equals("WEBHOST")) {
                    if (webHostname == null) {
                        webHostname = val;
                    }
                } else if (pName.toUpperCase().equals("SUPPORT_CP")) {
                    putProperty("SUPPORT_CP", val);
                } else if (pName.toUpperCase().equals("SUPPORT_FORMS")) {
                    putProperty("SUPPORT_FORMS", val);
                } else if (pName.toUpperCase().equals("SUPPORT_WEB")) {
                    putProperty("SUPPORT_WEB", val);
                } else if (pName.toUpperCase().equals("SUPPORT_ADMIN")) {
                    putProperty("SUPPORT_ADMIN", val);
                } else {
                    putProperty(pName, val);
                }
                // Clearing the name is required so that a bare keyword after a name=value argument
                // is not taken as another value for the previous name.
                pName = null;
            }

            // Prompting happens only after the arguments are parsed, so -NOPROMPTMSG anywhere on
            // the line can suppress the prompt text.
            if (doPrompt == 1) {
                try {
                    InputStreamReader dataIn =
                        new InputStreamReader(System.in);
                    BufferedReader dataInStream = new BufferedReader(dataIn);
                    if (!noPromptMsg)
                        System.out.print("Enter username/password: ");
                    connectStr = dataInStream.readLine();
                    dataInStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // The 10.7 mode is chosen only when APPL_VERSION is exactly "10.7". It skips all
            // server rows in the database and works on the file alone.
            String rel = mProps.getProperty("APPL_VERSION");
            if (rel != null && rel.equals("10.7")) {
                mRel107 = true;
            }
            
            // ADD connects from DB_HOST/DB_PORT/DB_NAME or the @ alias and ignores DBC for
            // connecting; every other operation reads its connection settings from the dbc file,
            // if one was given.
            if (operation.equals(ADD)) {
                mConn = makeConnection(connectStr, null);
            } else {
                mConn = makeConnection(connectStr, dbc);
            }

            // Nothing runs without a connection; the messages from makeConnection are then printed
            // as the failure report.
            if (mConn != null) {
                // With neither DBC nor SECURE_PATH the file goes to the current directory. When
                // both are given, DBC wins.
                if (dbc == null && secureDir == null) {
                    secureDir = ".";
                } else if (dbc != null && secureDir != null) {
                    System.out
                        .println("DBC argument specified, ignoring SECURE_PATH");
                }

                // Without DBC the path is SECURE_PATH plus the database id plus ".dbc". Example:
                // SECURE_PATH=/x/secure and database id "h_db" give /x/secure/h_db.dbc. A
                // SECURE_PATH ending in "dbc" is used as the file path itself.
                if (dbc == null) { //dbc filename not specified by user

                    if (secureDir.endsWith("dbc") == false) {
                        String dbcName = null;
                        
                        if (mRel107) {
                            dbcName = formR107FileName();
                        } else {
                            dbcName = formR11FileName();
                        }
                        if (dbcName == null) {
                            break run;
                        }
                        dbc = secureDir + File.separator + dbcName;
                    } else {
                        dbc = secureDir;
                    }

                    // if operations need old dbc properties, load them and
                    // merge user input with them
                    if (operation.equals(UPDATE) || operation.equals(STATUS)) {
                        Properties props = loadProperties(dbc);
                        if (props == null && operation.equals(UPDATE)) {
                            break run; // error loading .dbc
                        }
                        if (props != null) {
                            mProps = mergeProps(props, mProps);
                        }
                    }
                }

                // The server address defaults to the local IP address, except for 10.7, STATUS and
                // AUTHENTICATION. A failed lookup has already recorded "Invalid Host", so the run
                // simply stops.
                if (!mRel107) {
                    if ((webHost == null) && !operation.equals(STATUS)
                        && !operation.equals(AUTHENTICATION)) {

                        webHost = getSvrAddr();

                        if (webHost == null) {
                            break run;
                        }
                    }
                }

                // Each branch returns true only on full success; an unknown operation word reaches
                // the last branch and is reported.
                if (operation.equals(ADD)) {
                    status =
                        addServer(
                            webHost,
                            webHostDescr,
                            dbc,
                            nodeName,
                            webHostname);
                } else if (operation.equals(UPDATE)) {
                    status =
                        updateServer(
                            newServer,
                            webHost,
                            webHostDescr,
                            dbc,
                            nodeName,
                            webHostname);
                } else if (operation.equals(DELETE)) {
                    status = deleteServer(webHost, dbc);
                } else if (operation.equals(STATUS)) {
                    status = getStatus();
                } else if (operation.equals(AUTHENTICATION)) {
                    status = setAuthentication(authValue);
                } else if (operation.equals(REFRESH)) {
                    status = refreshDBC(dbc, webHost);
                } else if (operation.equals(TEST)) {
                    status = testServer(dbc);
                } else {
                    mErrorMessages.append("Invalid operation\n");
                }
            }
        }

        // STATUS prints its own report, so it gets no success line; AUTHENTICATION is shown with
        // its mode, e.g. "AUTHENTICATION OFF executed successfully - <dbc>".
        if (status) {
            if (operation.equals(AUTHENTICATION)) {
                operation = operation + " " + authValue;
            }
            if (!operation.equals(STATUS)) {
                System.out.println(operation
                    + " executed successfully - "
                    + dbc);
            }
        } else {
            System.out.println(mErrorMessages.toString());
        }

        // The connection is closed whatever the outcome. Close errors are ignored because the
        // result has already been decided.
        try {
            if (mConn != null) {
                mConn.close();
            }
        } catch (SQLException e) {
            // ignore failures while closing the connection
        }

        return status;
    }

    private Connection makeConnection(String connectStr, String dbcFile) {
        // The connect string has the form user/password[@db]. Example: "apps/pw@host_sid:1521"
        // gives user "apps", password "pw" and db "host_sid:1521".
        String user = null;
        String pw = null;
        String db = null;
        Properties loadProps = new Properties();

        // By default use thin JDBC driver connections
        loadProps.put("APPS_JDBC_DRIVER_TYPE", "THIN");

        int i = connectStr.indexOf("/");
        int j = connectStr.indexOf("@");

        if (i != -1) {
            user = connectStr.substring(0, i);
            if (j == -1) {
                pw = connectStr.substring(i + 1);
            } else {
                pw = connectStr.substring(i + 1, j);
                db = connectStr.substring(j + 1);
            }
        }
        mPwd = pw; // password is needed for encryption

        // A string without '/' leaves both parts null and is rejected before any driver work.
        if (user == null || pw == null) {
            mErrorMessages.append("Invalid connect string\t");
            mErrorMessages.append(connectStr + "\n");
            return null;
        }

        // A dbc file overrides any @ alias, so UPDATE, DELETE and the others always connect with
        // the settings stored in the file.
        if (dbcFile != null) {
            if (db != null) {
                System.out.println("ignoring @" + db
                    + " specification, using DBC file");
                db = null;
            }

            // load DBC file here
            loadProps = loadProperties(dbcFile);
            if (loadProps == null) {
                return null;
            }
        } else if (db != null) {
            // An alias that is not in host_sid:port form is kept as TWO_TASK. Example: "@prod"
            // gives TWO_TASK=prod, which the thin URL then uses as the SID when DB_NAME is absent.
            if (!parseDBInfo(db)) {

                putProperty("TWO_TASK", db);
            }
        }

        // mOldProps keeps the values as loaded, before the user's arguments, while mProps lays the
        // arguments over them; isPropertyChanged depends on this split.
        mOldProps = loadProps;
        mProps = mergeProps(loadProps, mProps);
        String driverType =
            mProps.getProperty("APPS_JDBC_DRIVER_TYPE");
        String jdbcURL =
            mProps.getProperty("APPS_JDBC_URL");

        Connection conn;
        try {
            DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());

            // Form JDBC URL
            if (jdbcURL == null) {
                if (driverType.equalsIgnoreCase("THIN")) {
                    String theHost = mProps.getProperty("DB_HOST");
                    String port = mProps.getProperty("DB_PORT");
                    String sid = mProps.getProperty("DB_NAME");

                    if (sid == null) {
                        sid = mProps.getProperty("TWO_TASK");
                    }

                    jdbcURL = "jdbc:oracle:thin:@" + theHost + ":" + port + ":" + sid;
                    if (theHost == null || port == null || sid == null) {
                        mErrorMessages.append("DB_HOST, DB_PORT, and "
                            + "DB_NAME required when connect using thin "
                            + "JDBC drivers\n");
                        mErrorMessages.append("jdbcURL " + jdbcURL);
                        return null;
                    }
                } else {
                    // Any non-THIN driver type uses OCI with the alias given after '@' in the
                    // connect string, or with TWO_TASK when connecting through a dbc file.
                    jdbcURL = "jdbc:oracle:oci8:@"
                        + (db != null ? db : mProps.getProperty("TWO_TASK"));
                }
            }
            conn = DriverManager.getConnection(jdbcURL, user, pw);
            // With auto-commit off, database changes persist only through dbCommit or an explicit
            // commit. This lets the operations roll back when writing the dbc file fails.
            conn.setAutoCommit(false);
        } catch (Throwable e) {
            mErrorMessages.append(e.toString() + "\n");
            mErrorMessages.append("Database connection to " + jdbcURL
                + " failed");
            conn = null;
        }
        return conn;
    }

    //
    // PARSES DATABASE SHORTHAND SUCH AS HOST_SID:PORT
    //
    //
    private boolean
        parseDBInfo(
            String shortname) {
        // Host is the text before the first '_', the SID runs from there to the first ':', and the
        // port is the rest. Example: "dbhost_orcl:1521" gives DB_HOST dbhost, DB_NAME orcl,
        // DB_PORT 1521. Without ':' it returns false silently; with ':' but no '_' it prints a
        // message. Either false makes the caller store the text as TWO_TASK.
        String host = null;
        String sid = null;
        String port = null;

        int idxPort = shortname.indexOf(":");
        if (idxPort != -1) {
            int idxHost = shortname.indexOf("_");
            if (idxHost != -1) {
                host = shortname.substring(0, idxHost);
                sid = shortname.substring(idxHost + 1, idxPort);
                port = shortname.substring(idxPort + 1);

                putProperty("DB_HOST", host);
                putProperty("DB_NAME", sid);
                putProperty("DB_PORT", port);
                return true;
            } else {
                System.out
                    .println("Invalid database shorthand specified - "
                        + shortname);
                return false;
            }
        }
        return false;
    }

    /**
     * addServer
     * @param webHost
     * @param webHostDescr
     * @param dbc
     * @param nodeName
     * @param webHostname
     * @return true if the server was registered and dbc was written, false otherwise.
    */
    private boolean
        addServer(
            String webHost,
            String webHostDescr,
            String dbc,
            String nodeName,
            String webHostname) {
        boolean ok;

        // For 10.7 nothing is registered in the database: the guest credentials are encrypted into
        // GUEST_USER_INFO and the file is written.
        if (mRel107) {
            ok = encryptGuestUsrPwd();
            if (!ok) {
                mErrorMessages.append("Guest user/pwd encryption failed\n");
                ok = false;
            }

            ok = writeDBCFile(dbc);
            return ok;
        }

        try {
            // do validation of guest user/pwd
            if (isPropertyChanged("GUEST_USER_PWD")) {
                String guestUserPwd = mProps.getProperty("GUEST_USER_PWD");
                if (!setGuestUserPwdInDB(guestUserPwd)) {
                    putProperty("GUEST_USER_PWD",
                        getGuestUserPwd());
                }
            }

            // Missing values are filled from the database. The getters return null on error, and
            // putProperty ignores null, so such keys stay absent from the file.
            if (mProps.getProperty("GWYUID") == null) {
                putProperty("GWYUID", getGwyuid());
            }

            if (mProps.getProperty("FNDNAM") == null) {
                putProperty("FNDNAM", getFndnam());
            }

            if (mProps.getProperty("GUEST_USER_PWD") == null) {
                putProperty("GUEST_USER_PWD",
                    getGuestUserPwd());
            }

            // An address that already has a server id is reused rather than inserted, except on
            // the UNIX Alpha platform, where a new id is always created. Only the file write and a
            // commit follow.
            String svrID = getServerId(webHost);
            
            if (svrID != null && ( getPlatform() != "UNIX Alpha" )) {
                System.out
                    .println("Application server ID already exists for "
                        + "this host - loading..");
                putProperty("APPL_SERVER_ID", svrID);
                if (writeDBCFile(dbc)) {
                    ok = dbCommit();
                } else {
                    dbRollback();
                    ok = false;
                }
                return ok;
            }

            // The commit happens only after the file is written, so a failed file write rolls back
            // the new fnd_nodes row.
            svrID = createServerId();

            if (addSvrToDB(svrID, webHost, webHostDescr, nodeName, webHostname)) {
                putProperty("APPL_SERVER_ID", svrID);

                if (writeDBCFile(dbc)) {
                    ok = dbCommit();
                } else {
                    dbRollback();
                    ok = false;
                }
            } else {
                dbRollback();
                ok = false;
            }
        } catch (SQLException e) {
            // createServerId and getServerId throw SQLException, so any query failure during ADD
            // ends here with a message and false.
            mErrorMessages
                .append(e + "- Database error performing ADD\n");
            return false;
        }

        return ok;
    }

    /**
     * updateServer
     * @param newServer
     * @param webHost
     * @param webHostDescr
     * @param dbc
     * @param nodeName
     * @param webhostname
     * @return true if dbc was updated, false otherwise.
     */
    private boolean
        updateServer(
            boolean newServer,
            String webHost,
            String webHostDescr,
            String dbc,
            String nodeName,
            String webhostname) {
        boolean ok = false;

        // For 10.7 the file is updated in place and no server row is touched.
        if (mRel107) {
            return updateDBCFile107(dbc);
        }

        // Insert/update server in fnd_nodes and update dbc file
        try {
            // A bare APPL_SERVER_ID argument always creates a new id; it replaces the id of an
            // existing row for this address, or a row is inserted when none exists.
            if (newServer) {
                String svrId = createServerId();
                if (getServerId(webHost) != null) {
                    ok = updSvrInDB(svrId, webHost,
                        webHostDescr, nodeName, webhostname);
                } else {
                    ok = addSvrToDB(svrId, webHost,
                        webHostDescr, nodeName, webhostname);
                }
                putProperty("APPL_SERVER_ID", svrId);
            } else {
                // Without it, the existing id is kept and the row is rewritten only when a
                // description or web host name is available. If the address has no row, ok stays
                // false and UPDATE fails before the file is touched.
                String svrId = getServerId(webHost);
                if (svrId != null) {
                    putProperty("APPL_SERVER_ID", svrId);
                    if (webHostDescr != null) {
                        if (webhostname != null) {
                            ok = updSvrInDB(svrId, webHost,
                                webHostDescr, nodeName, webhostname);
                        } else {
                            ok =
                                updSvrInDB(
                                    svrId,
                                    webHost,
                                    webHostDescr,
                                    nodeName,
                                    null);
                        }
                    } else if (webhostname != null) {
                        ok = updSvrInDB(svrId, webHost,
                            null, nodeName, webhostname);
                    } else {
                        ok = true;
                    }
                }
            }

            // A failed server change returns before the guest password or the file is touched.
            if (!ok) {
                return false;
            }

            // A rejected new guest password is replaced by the value loaded from the file, so the
            // file keeps the old credentials.
            if (isPropertyChanged("GUEST_USER_PWD")) {
                String guestUserPwd = mProps.getProperty("GUEST_USER_PWD");
                if (!setGuestUserPwdInDB(guestUserPwd)) {
                    putProperty("GUEST_USER_PWD", mOldProps
                        .getProperty("GUEST_USER_PWD"));
                } else {
                    System.out.println("Changed GUEST_USER_PWD to "
                        + guestUserPwd);
                }
            }

            // The flags force a fresh database value; otherwise only missing values are filled.
            if (gwyuidFlag || mProps.getProperty("GWYUID") == null) {
                putProperty("GWYUID", getGwyuid());
            }

            if (fndnamFlag || mProps.getProperty("FNDNAM") == null) {
                putProperty("FNDNAM", getFndnam());
            }

            if (guestFlag || mProps.getProperty("GUEST_USER_PWD") == null) {
                putProperty("GUEST_USER_PWD",
                    getGuestUserPwd());
            }

            // Same order as ADD: write the file, then commit, or roll back if the write failed.
            if (writeDBCFile(dbc)) {
                ok = dbCommit();
            } else {
                dbRollback();
                ok = false;
            }
        } catch (SQLException e) {
            mErrorMessages.append(e
                + "- Database error performing UPDATE\n");
            return false;
        }

        return ok;
    }

    private boolean
        deleteServer(
            String svrName,
            String dbc) {
        // svrName is the server address, which is the key for delete_server. The file is deleted
        // before the commit, and the result reflects only the database work. For 10.7 only the
        // file is removed.
        boolean status;
        File dbcFh = new File(dbc);

        if (mRel107) {
            dbcFh.delete();
            status = true;
        } else if (delSvrFromDB(svrName)) {
            dbcFh.delete();
            status = dbCommit();
        } else {
            status = false;
        }

        return status;
    }

    private boolean
        setAuthentication(
            String modeVal) {
        boolean ok = false;
        CallableStatement cs = null;
        try {
            // The detected platform is passed with the mode; this call commits on its own because
            // no dbc file is written afterwards.
            String host = getPlatform(); // get platform
            // Values other than ON, OFF or SECURE are refused before any database call.
            if (modeVal.equals("ON")
                || modeVal.equals("OFF")
                || modeVal.equals("SECURE")) {
                cs =
                    mConn.prepareCall(
                        "BEGIN fnd_app_server_pkg."
                            + "authenticate(:1,:2); "
                            + "END;");
                cs.setString(1, modeVal);
                cs.setString(2, host);
                cs.execute();
                mConn.commit();
                ok = true;
            } else {
                mErrorMessages.append("Invalid authentication value '"
                    + modeVal + "'\n");
                ok = false;
            }
        } catch (SQLException e) {
            mErrorMessages.append(e
                + "- Database error performing AUTHENTICATION\n");
            ok = false;
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }

        return ok;
    }

    private boolean getStatus() {
        CallableStatement cs = null;
        ResultSet rs = null;
        boolean status;
        String auth;
        String applStatus;
        String applServerId = mProps.getProperty("APPL_SERVER_ID");
        if (mDatabaseId == null) {
            mDatabaseId = getDatabaseID();
        }
        try {
            // The AUTHENTICATION line shows the server_id stored for the fnd_nodes row whose
            // server_address is "*", or empty when no such row exists.
            auth = getServerId("*");
            if (auth == null) {
                auth = "";
            }
            // The status is VALID when the APPL_SERVER_ID from the dbc file matches an fnd_nodes
            // row. A missing id binds null, matches nothing and reads INVALID.
            cs =
                mConn.prepareCall("SELECT server_address from "
                    + "fnd_nodes where server_id=:1");
            cs.setString(1, applServerId);
            cs.execute();
            rs = cs.getResultSet();
            if (rs.next()) {
                applStatus = "VALID";
            } else {
                applStatus = "INVALID";
            }
            status = true;
        } catch (SQLException e) {
            mErrorMessages.append(e
                + "- Database error getting server status\n");
            status = false;
            // A query failure skips the report and returns false, so execute prints the collected
            // message.
            return status;
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }

        // print status
        System.out.println("\nDatabase Server");
        System.out.println("---------------");
        System.out.println("DATABASE_ID: " + mDatabaseId);
        System.out.println("AUTHENTICATION: " + auth);
        System.out.println("\nApplication Server");
        System.out.println("------------------");
        System.out.println("APPL_SERVER_STATUS: " + applStatus);
        System.out.println("APPL_SERVER_ID: " + applServerId);
        System.out.println();

        return true;
    }

    private boolean
        refreshDBC(
            String dbc,
            String svrAddr) {
        boolean ok;

        // Refresh APPL_SERVER_ID, GWYUID, FNDNAM and GUEST_USER_PWD in the dbc file.
        try {
            // The address argument wins; otherwise the local IP address is used, matching the
            // default used when registering.
            if (svrAddr == null) {
                svrAddr = getSvrAddr();
            }
            // A missing row removes APPL_SERVER_ID from the file, because putProperty cannot clear
            // a key.
            String svrID = getServerId(svrAddr);
            if (svrID != null) {
                putProperty("APPL_SERVER_ID", svrID);
            } else {
                mProps.remove("APPL_SERVER_ID");
            }

            // The three credentials always come from the database, replacing user input. A null
            // from a getter leaves the previous value in place.
            putProperty("GWYUID", getGwyuid());
            putProperty("FNDNAM", getFndnam());
            putProperty("GUEST_USER_PWD",
                getGuestUserPwd());

            if (writeDBCFile(dbc)) {
                ok = dbCommit();
            } else {
                dbRollback();
                ok = false;
            }
        } catch (SQLException e) {
            mErrorMessages.append(e
                + "- Database error performing REFRESH\n");
            return false;
        }

        return ok;
    }

    private boolean testServer(String dbcFile) {
        // GUEST_USER_PWD must look like user/password; it is split at the first '/'. Example:
        // "GUEST/pw" gives user "GUEST", password "pw".
        String guestPass = mProps.getProperty("GUEST_USER_PWD");
        if (guestPass != null) {
            int slash = guestPass.indexOf('/');
            if (slash != -1) {
                // The context is built from the dbc file on disk, not from mProps, so the file
                // must already hold the settings being tested.
                Context ctx = new WebAppsContext(dbcFile);
                String username = guestPass.substring(0, slash);
                String password = guestPass.substring(slash + 1);
                boolean result =
                    ctx.getSessionManager().validateLogin(
                        username,
                        password);

                if (result == false) {
                    mErrorMessages.append("Test of " + dbcFile
                        + " failed.  Verify that "
                        + "the GUEST_USER_PWD, FNDNAM, and GWYUID "
                        + "are valid\n");
                }
                return result;
            } else {
                mErrorMessages.append("GUEST_USER_PWD " + guestPass
                    + " not in proper format\n");
                return false;
            }
        } else {
            mErrorMessages.append("GUEST_USER_PWD not set\n");
            return false;
        }
    }

    private boolean
        addSvrToDB(
            String serverId,
            String svrAddr,
            String descr,
            String dbHostname,
            String hostName) {

        // A null id fails at once. The node name falls back to the web host name, then to the
        // local host name, and the insert is refused when all three are null.
        if (serverId == null) {
            return false;
        }

        if (dbHostname == null) {
            if (hostName != null) {

                dbHostname = hostName;
            } else {
                dbHostname = getHstName();
            }
            if (dbHostname == null) {
                return false;
            }
        }

        return changeServerInDB(
            serverId,
            svrAddr,
            descr,
            dbHostname,
            hostName,
            INSERT_MODE);
    }

    private boolean
        updSvrInDB(
            String serverId,
            String svrAddr,
            String descr,
            String dbHostname,
            String hostName) {
        return changeServerInDB(
            serverId,
            svrAddr,
            descr,
            dbHostname,
            hostName,
            UPDATE_MODE);
    }

    private boolean
        changeServerInDB(
            String svrID,
            String addr,
            String descr,
            String host,
            String nodeName,
            int mode) {

        CallableStatement cs = null;
        boolean status;

        try {
            StringBuffer sql = null;
            // The host parameter receives the caller's node name and nodeName receives the web
            // host name, as passed by addSvrToDB and updSvrInDB.
            String server = host;
            String platform = getPlatform();
            // On UNIX Alpha an unqualified name gets the local domain. Example: "node1" with a
            // local host name of "app.corp.local" becomes "node1.corp.local". A name that already
            // contains a dot is left as is.
            if ("UNIX Alpha".equals(platform)) { 
                if (server != null && server.indexOf('.') == -1)  {
                    host = server + "." + getDomainName();
                }
            }

            // Insert binds six values: id, address, host, description, node name and platform.
            // Update binds five and has no host. Nulls are bound as typed VARCHAR nulls.
            if (mode == INSERT_MODE) {
                sql =
                    new StringBuffer(
                        "BEGIN fnd_app_server_pkg.insert_server(:1,:2,:3,:4,:5,:6); END;");
                cs = mConn.prepareCall(sql.toString());
                if (svrID != null) {
                    cs.setString(1, svrID);
                } else {
                    cs.setNull(1, Types.VARCHAR);
                }
                cs.setString(2, addr);
                cs.setString(3, host);
                if (descr != null) {
                    cs.setString(4, descr);
                } else {
                    cs.setNull(4, Types.VARCHAR);
                }
                if (nodeName != null) {
                    cs.setString(5, nodeName);
                } else {
                    cs.setNull(5, Types.VARCHAR);
                }
                cs.setString(6, platform);
                cs.execute();
            } else if (mode == UPDATE_MODE) {
                sql =
                    new StringBuffer(
                        "BEGIN fnd_app_server_pkg.update_server(:1,:2,:3,:4,:5); END;");
                cs = mConn.prepareCall(sql.toString());
                if (svrID != null) {
                    cs.setString(1, svrID);
                } else {
                    cs.setNull(1, Types.VARCHAR);
                }
                cs.setString(2, addr);
                if (descr != null) {
                    cs.setString(3, descr);
                } else {
                    cs.setNull(3, Types.VARCHAR);
                }
                if (nodeName != null) {
                    cs.setString(4, nodeName);
                } else {
                    cs.setNull(4, Types.VARCHAR);
                }
                cs.setString(5, platform);
                cs.execute();
            }
            // No commit here; the caller commits or rolls back after writing the dbc file.
            status = true;
        } catch (SQLException e) {
            mErrorMessages.append(e
                + "- Database error modifying the server\n");
            status = false;
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }

        return status;
    }

    private boolean
        delSvrFromDB(
            String svrAddr) {
        CallableStatement cs = null;
        boolean status;
        try {
            StringBuffer sql =
                new StringBuffer(
                    "BEGIN fnd_app_server_pkg.delete_server(:1); END;");
            // The row is selected by server address. The caller commits.
            cs = mConn.prepareCall(sql.toString());
            cs.setString(1, svrAddr);
            cs.execute();
            status = true;
        } catch (SQLException e) {
            mErrorMessages.append(e
                + "- Database error while deleting server\n");
            status = false;
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }
        return status;
    }

    private String createServerId() throws SQLException {
        String status = null;
        OracleCallableStatement cs = null;
        try {
            // The id comes from the package function; the out parameter is registered as VARCHAR
            // of up to 64 characters.
            String sql =
                "DECLARE "
                    + " l_svrid fnd_application_servers.server_id%type;"
                    + " BEGIN"
                    + "  l_svrid:=fnd_app_server_pkg.create_server_id;"
                    + "  :1:=l_svrid; END;";
            cs = (OracleCallableStatement) mConn.prepareCall(sql);
            cs.registerOutParameter(1, java.sql.Types.VARCHAR, 0, 64);
            cs.execute();
            status = cs.getString(1);
            // A null id is turned into an exception so callers never insert or write a server
            // without an id.
            if (status == null) {
                throw new SQLException("Error creating server_id\n");
            }
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }
        return status;
    }

    private String
        getServerId(
            String webAddr)
                throws SQLException {
        // Returns the server_id of the first row for the address, or null when none; unlike the
        // other getters it lets SQLException reach the caller.
        String status = null;
        CallableStatement cs = null;
        try {
            String sql =
                "SELECT server_id from " + "fnd_nodes where server_address=:1";
            cs = mConn.prepareCall(sql);
            cs.setString(1, webAddr);
            cs.execute();
            ResultSet rs = cs.getResultSet();
            if (rs.next()) {
                status = rs.getString(1);
            }
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }
        return status;
    }

    private String
        getNodeName(
            String webAddr)
                throws SQLException {
        // Same lookup as getServerId but returns node_name, or null when no row matches.
        String status = null;
        CallableStatement cs = null;
        try {
            String sql =
                "SELECT node_name from " + "fnd_nodes where server_address=:1";
            cs = mConn.prepareCall(sql);
            cs.setString(1, webAddr);
            cs.execute();
            ResultSet rs = cs.getResultSet();
            if (rs.next()) {
                status = rs.getString(1);
            }
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }
        return status;
    }

    private String getGwyuid() {
        String status = null;
        Statement stmt = null;
        try {
            // Reads the row flagged 'C' and returns "username/encrypted password" exactly as
            // stored. With several such rows the first one the database returns is used.
            String sql =
                "SELECT oracle_username, encrypted_oracle_password "
                    + "from fnd_oracle_userid where read_only_flag='C'";
            stmt = mConn.createStatement();
            stmt.executeQuery(sql);

            ResultSet rs = stmt.getResultSet();
            if (rs.next()) {
                AolSecurity aolSec = new AolSecurity();
                String name = rs.getString(1);
                String pass = rs.getString(2);
                status = name + '/' + pass;
            }
        } catch (SQLException e) {
            // Errors are printed and null is returned, which callers treat as "keep the current
            // value".
            System.out.println(e + " raised getting GWYUID - ignoring");
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
            }
        }
        return status;
    }

    private String getFndnam() {
        String status = null;
        Statement stmt = null;
        try {
            // Returns the username of the row with oracle_id 900, or null on no row or on error.
            String sql =
                "SELECT oracle_username from "
                    + "fnd_oracle_userid where oracle_id = 900";
            stmt = mConn.createStatement();
            stmt.executeQuery(sql);
            ResultSet rs = stmt.getResultSet();
            if (rs.next()) {
                status = rs.getString(1);
            }
        } catch (SQLException e) {
            System.out.println(e + " raised getting FNDNAM - ignoring");
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
            }
        }
        return status;
    }

    private String getGuestUserPwd() {
        String status = null;
        OracleCallableStatement cs = null;
        try {
            // The value is read from the vault under FND/GUEST_USER_PWD into a buffer of up to 240
            // characters.
            String sql =
                "DECLARE "
                    + " val  varchar2(240);"
                    + " BEGIN"
                    + "    val := fnd_vault.get('FND', :1);"
                    + "    :2 := val; END;";
            cs = (OracleCallableStatement) mConn.prepareCall(sql);
            cs.setString(1, "GUEST_USER_PWD");
            cs.registerOutParameter(2, java.sql.Types.VARCHAR, 0, 240);
            cs.execute();
            status = cs.getString(2);

            // A value not of the form GUEST/<password> only triggers a warning; it is still
            // returned.
            String guest = getVerifiedGuestPassword(status);
            if (guest == null) {
                System.err.println("value of GUEST_USER_PWD profile is \""
                    + status + "\" - username should be GUEST");
            }
        } catch (SQLException e) {
            System.out.println(e
                + " raised getting GUEST_USER_PWD - ignoring");
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }
        return status;
    }

    private boolean setGuestUserPwdInDB(String val) {
        // For "GUEST/<pw>" the password is changed only if the credentials do not already
        // validate. Any other user must validate as a login or the value is refused. In every
        // accepted case the profile and vault are saved.
        String guest = getVerifiedGuestPassword(val);
        if (guest == null) {
            System.err.println("value of GUEST_USER_PWD is \"" +
                                val + "\" - username should be GUEST");
            if (!validateGuestUserPwd(val)) {
                System.err.println("Unable to validate GUEST_USER_PWD " + val);
                return false;
            }
        } else {
            if (validateGuestUserPwd(val)) {
                guest = null;
            }
        }
                           
        // The PL/SQL changes the password only when :1 is not null, saves profile and vault only
        // after a 'Y', and returns 'Y' or the pending message text in :4.
        String sql =
            "DECLARE  status  boolean := FALSE;"
            + "  user    varchar2(100);"
            + "  passwd  varchar2(2000);"
            + "  retval  varchar2(2000) := 'Y';"
            + " BEGIN"
            + "  passwd := :1;"
            + " if ( passwd is not null ) then"
            + "    retval := fnd_web_sec.change_guest_password(passwd);"
            + "  end if;"
            + "  if ( retval = 'Y' ) then"
            + "    status := fnd_profile.save('GUEST_USER_PWD',:2, 'SITE');"
            + "    fnd_vault.put('FND', 'GUEST_USER_PWD', :3);"
            + "  end if;"
            + "  if ( status ) then"
            + "    retval := 'Y';"
            + "  else"
            + "    retval := fnd_message.get;"
            + "  end if;"
            + "  :4 := retval;"
            + " END;";

        OracleCallableStatement cs = null;
        String result = "N";

        try {
            cs = (OracleCallableStatement) mConn.prepareCall(sql);

            // A null first bind skips the password change, so already-valid credentials are only
            // saved, not changed.
            if (guest != null) {
                cs.setString(1, guest);
            } else {
                cs.setNull(1, Types.VARCHAR);
            }

            cs.setString(2, val);
            cs.setString(3, val);
            cs.registerOutParameter(4, java.sql.Types.VARCHAR, 0, 2000);
            cs.execute();
            result = cs.getString(4);
        } catch (SQLException e) {
            // The exception text becomes the result, so it is printed in the failure line below.
            result = e.toString();
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }

        // Only an exact "Y" counts as success; anything else, including a database message or
        // exception text, is reported and gives false.
        if (!"Y".equals(result)) {
            System.err.println("Unable to update GUEST_USER_PWD in database to " +
                val + " - " + result);
            return false;
        }

        return true;
    }


    private String getVerifiedGuestPassword(String val) {
        // The prefix check ignores case and returns the rest. Example: "guest/abc" gives "abc",
        // while "GUEST/" and "SYSADMIN/x" give null.
        if (val != null &&
            val.toUpperCase().startsWith("GUEST/")) {
            String retval = val.substring(6);
            if (retval.length() > 0) {
                return retval;
            }
        }
        return null;
    }

    private boolean validateGuestUserPwd(String pwd) {

        // The value is split at the first '/'. A value without '/' is never valid, and only an
        // exact "Y" from validate_login gives true.
        int pos = pwd.indexOf("/");
        if (pos != -1) {
            String user = pwd.substring(0, pos);
            String passwd = pwd.substring(pos+1);

            String sql =
                "DECLARE  status  boolean := TRUE;"
                + "  user    varchar2(100);"
                + "  passwd  varchar2(2000);"
                + "  retval  varchar2(1);"
                + " BEGIN"
                + "  retval := fnd_web_sec.validate_login(:1, :2);"
                + " :3 := retval;"
                + " END;";
            OracleCallableStatement cs = null;

            try {
                cs = (OracleCallableStatement) mConn.prepareCall(sql);

                cs.setString(1, user);
                cs.setString(2, passwd);
                cs.registerOutParameter(3, java.sql.Types.VARCHAR, 0, 100);
                cs.execute();

                String retval = cs.getString(3);
                if (retval.equals("Y")) {
                    return true;
                }
            } catch (SQLException e) {
                System.out.println(e
                                   + " raised validating GUEST_USER_PWD");
                e.printStackTrace();
            } finally {
                try {
                    if (cs != null)
                        cs.close();
                } catch (SQLException e) {
                }
            }
        }
        return false;
    }

    /**
     * getDatabaseID
     * @return dbID
     */
    private String getDatabaseID() {
        String databaseId = null;
        OracleCallableStatement cs = null;
        try {
            // An error is recorded and null returned, which makes formR11FileName return null and
            // execute stop.
            String sql =
                "BEGIN :1:=fnd_web_config.database_id; END;";
            cs = (OracleCallableStatement) mConn.prepareCall(sql);
            cs.registerOutParameter(1, java.sql.Types.VARCHAR, 0, 255);
            cs.execute();
            databaseId = cs.getString(1);
        } catch (SQLException e) {
            mErrorMessages.append(e + "- Error getting database ID\n");
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }
        return databaseId;
    }

    /**
     * Failures are printed, not collected, and reported as false; the callers use dbCommit's
     * result as the operation's result.
     */
    private boolean dbRollback() {
        try {
            mConn.rollback();
            return true;
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    private boolean dbCommit() {
        try {
            mConn.commit();
            return true;
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    private boolean
        writeDBCFile(
            String dbcFile) {
        FileOutputStream outStream = null;
        boolean ok;
        
        try {
            // The whole file is rewritten from mProps, created if missing, so keys not in mProps
            // are dropped.
            outStream = new FileOutputStream(dbcFile); // rewrite dbc file
            mProps.save(outStream, "DB Settings");
            ok = true;
        } catch (IOException e) {
            mErrorMessages.append(e.toString() + "\n");
            mErrorMessages.append("File I/O error while creating "
                + dbcFile + "\n");
            ok = false;
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException e1) {
            }
        }
        return ok;
    }

    /**
     * merge two properties objects so that properties in newProps
     * override properties in baseProps
     * @param  baseProps - old properties
     * @param  newProps - new properties
     */
    private Properties
        mergeProps(
            Properties baseProps,
            Properties newProps) {
        // copy baseProps
        Properties p = (Properties) (baseProps.clone());
        // merge newProps into p
        for (Enumeration e = newProps.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            // The later value wins. Example: base {A=1,B=2} and new {B=3} give {A=1,B=3}. The base
            // is cloned, so neither argument is changed.
            p.put(name, newProps.getProperty(name));
        }
        return p;
    }

    private Properties
        loadProperties(
            String dbcFile) {
        FileInputStream inStream = null;
        Properties p = new Properties();

        try {
            // Returns null for a missing or unreadable file. The message goes to standard output,
            // not mErrorMessages.
            inStream = new FileInputStream(dbcFile);
            p.load(inStream);
        } catch (FileNotFoundException e) {
            System.out.println("Unable to locate " + dbcFile);
            p = null;
        } catch (IOException e) {
            System.out.println(e + " - exception raised loading file "
                + dbcFile);
            p = null;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
        }
        return p;
    }

    private void
        putProperty(
            String name,
            String val) {
        // Null values are skipped, so a failed lookup keeps the existing value; removing a key
        // needs mProps.remove.
        if (val != null) {
            mProps.put(name, val);
        }
    }

    private String getSvrAddr() {
        String host = null;
        try {
            // The textual IP address of the local host is the default server address used as the
            // fnd_nodes key.
            host = java.net.InetAddress.getLocalHost().getHostAddress();
        } catch (java.net.UnknownHostException e) {
            mErrorMessages.append("Invalid Host\n");
        }
        return host;
    }

    private String getHstName() {
        String host = null;
        try {
            host = java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e) {
            mErrorMessages.append("Invalid Host\n");
        }
        return host;
    }

    /**
     * getDomainName
     *
     * @return The domain
     */
    private String getDomainName() {
        // Everything after the first dot, in lower case. Example: "App.Corp.Local" gives
        // "corp.local"; a name without a dot is returned whole.
        String host = getHstName();
        int idx = host.indexOf('.');
        if (idx != -1) {
            host = getHstName().substring(idx + 1);
        }
        return host.toLowerCase();
    }

    private String getPlatform() {
        // Maps the detected platform names to the names passed to the server package; an unlisted
        // platform gives null.
        String currentOS = SystemCheck.DetectPlatform();

        // Translate platform into web server config platform
        String platform = null;

        if (currentOS.equals("Solaris")) {
            platform = currentOS;
        } else if (currentOS.equals("HP_UX")) {
            platform = "HP-UX";
        } else if (currentOS.equals("UNIX_Alpha")) {
            platform = "UNIX Alpha";
        } else if (currentOS.equals("IBM_AIX")) {
            platform = "IBM AIX";
        } else if (currentOS.equals("Intel_Solaris")) {
            platform = currentOS;
        } else if (currentOS.equals("Linux")) {
            platform = currentOS;
        } else if (currentOS.equals("NT")) {
            platform = "Windows NT";
        }
        return platform;
    }

    private boolean encryptGuestUsrPwd() {
        // GUEST_USER_PWD must be set. It is upper-cased and passed with the connect-string
        // password to AolSecurity, and the result is stored as GUEST_USER_INFO.
        AolSecurity aolSec = new AolSecurity();
        String encGuest =
            aolSec.encrypt(
                mProps.getProperty("GUEST_USER_PWD").toUpperCase(),
                mPwd);

        boolean ok = false;
        if (encGuest != null) {
            putProperty("GUEST_USER_INFO", encGuest);
            ok = true;
        }
        return ok;
    }

    /**
     * method to update 10.7 dbcfile
     */
    private boolean
        updateDBCFile107(
            String dbc) {

        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        Properties newProps;
        boolean ok = true;

        try {

            // Unlike writeDBCFile, the file is read and then overlaid with mProps, so keys present
            // only in the file survive.
            inStream = new FileInputStream(dbc);
            newProps = new Properties();
            newProps.load(inStream);

            if (mProps.getProperty("GUEST_USER_PWD") != null) {
                if (mRel107) {
                    ok = encryptGuestUsrPwd();
                }
            }

            for (Enumeration e = mProps.keys(); e.hasMoreElements();) {
                String name = (String) (e.nextElement());
                newProps.put(name, mProps.getProperty(name));
            }
            outStream = new FileOutputStream(dbc);
            newProps.save(outStream, "DB Settings");
            return true;
        } catch (FileNotFoundException e) {
            mErrorMessages.append("Unable to locate " + dbc);
            return false;
        } catch (IOException e) {
            mErrorMessages.append(e.toString() + "\n");
            mErrorMessages.append("File I/O failure updating file "
                + dbc + "\n");
            return false;
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
            } catch (IOException e1) {
            }

            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException e1) {
            }
        }
    }

    private void
        encryptWalletPwd(
            String password) {
        AolSecurity aolSec = new AolSecurity();
        String host = "localhost";

        try {
	  		// InetAddress.toString gives "hostname/address", and this whole string is what gets
	  		// passed to the encryption with the password.
	  		host = java.net.InetAddress.getLocalHost().toString();
        } catch (java.io.IOException ex) {
           System.out.println(ex);
           return;
        }

        // host now holds the local host name/IP address
        
        String encPwd = aolSec.encrypt(host, password);
        // Nothing is stored when encryption returns null or the host lookup failed.
        if (encPwd != null) {
            putProperty("WALLET_PWD", encPwd);
        }
    }

    private String formR107FileName() {
        System.out.println("Creating 10.7 dbc file");
        String dbcName = null;
        OracleCallableStatement cs = null;
        try {
            // Same database id query as getDatabaseID; the file name is the id plus ".dbc", or
            // null on error, which makes execute stop.
            String sql =
                "BEGIN :1:=fnd_web_config.database_id; END;";
            cs = (OracleCallableStatement) mConn.prepareCall(sql);
            cs.registerOutParameter(1, java.sql.Types.VARCHAR, 0, 255);
            cs.execute();
            dbcName = cs.getString(1);
            if (dbcName != null) {
                dbcName = dbcName + ".dbc";
            }
            cs.close();
        } catch (SQLException e) {
            mErrorMessages
                .append(
                    "Error creating .dbc file\n"
                        + e.getMessage()
                        + "\n");
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException e) {
            }
        }
        return dbcName;
    }

    private String formR11FileName() {
        // Example: database id "h_db" gives "h_db.dbc"; a null id gives null.
        String databaseId = getDatabaseID();
        String dbcName = null;
        if (databaseId != null) {
            dbcName = databaseId + ".dbc";
        }
        return dbcName;
    }

    public static void
        main(
            String[] args) {

        AdminAppServer app = new AdminAppServer();
        // With fewer than two arguments only the usage text is shown, plus examples for -h or
        // -help, and the process exits normally.
        if (args.length < 2) {
            System.out.println("Usage: java "
                + "oracle.apps.fnd.security.AdminAppServer [<un>/<pw>] \\\n"
                + "       ADD|UPDATE|DELETE|REFRESH|TEST|"
                + "{AUTHENTICATION ON|OFF|SECURE}|STATUS [name=value]*");

            if (args.length == 1) {
                if (args[0].equals("-h") || args[0].equals("-help")) {
                    System.out.println("\nExamples:");
                    System.out.println(" java "
                        + "oracle.apps.fnd.security.AdminAppServer "
                        + "<un>/<pw> ADD \\\n      "
                        + "SECURE_PATH=$FND_TOP/secure \\\n      "
                        + "DB_HOST=<dbhost> DB_PORT=<dbport> "
                        + "DB_NAME=<dbname>");
                    System.out.println();
                    System.out.println(" java "
                        + "oracle.apps.fnd.security.AdminAppServer "
                        + "<un>/<pw> UPDATE \\\n      "
                        + "DBC=$FND_TOP/secure/<dbhost_dbname>.dbc\\\n      "
                        + "<name>=<value>");
                    System.out.println();
                    System.out.println(" java "
                        + "oracle.apps.fnd.security.AdminAppServer "
                        + "<un>/<pw> DELETE \\\n      "
                        + "DBC=$FND_TOP/secure/<dbhost_dbname>.dbc");
                    System.out.println();
                    System.out.println(" java "
                        + "oracle.apps.fnd.security.AdminAppServer "
                        + "<un>/<pw> REFRESH \\\n      "
                        + "DBC=$FND_TOP/secure/<dbhost_dbname>.dbc");
                    System.out.println();
                    System.out.println(" java "
                        + "oracle.apps.fnd.security.AdminAppServer "
                        + "<un>/<pw> STATUS \\\n      "
                        + "DBC=$FND_TOP/secure/<dbhost_dbname>.dbc");
                    System.out.println();
                    System.out.println(" java "
                        + "oracle.apps.fnd.security.AdminAppServer "
                        + "<un>/<pw> TEST \\\n      "
                        + "DBC=$FND_TOP/secure/<dbhost_dbname>.dbc");
                    System.out.println();
                    System.out.println(" java "
                        + "oracle.apps.fnd.security.AdminAppServer "
                        + "<un>/<pw> "
                        + "AUTHENTICATION OFF \\\n      "
                        + "DBC=$FND_TOP/secure/<dbhost_dbname>.dbc");
                    System.out.println();
                }
            }
        } else {
            // The exit code is 0 on success and 1 on failure, for use by calling scripts.
            if (app.execute(args)) {
                System.exit(0);
            } else {
                System.exit(1);
            }
        }
    }
}
