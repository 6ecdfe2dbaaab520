/*
 * Holds the string names that the other classes share, so that a key is written once and every
 * user looks up the same entry. Each value is a compile-time constant except S_CLIENT_PROCESSID,
 * which is computed at run time. Most values equal their constant's name, so a setting read from
 * the .dbc file can be stored and found under the same text. AppsContext reads the security and
 * NLS keys from its environment store and writes them back there.
 */
package oracle.apps.fnd.common;

/**
 * Names shared by the AOL/J classes: environment store keys (most are also the
 * names of the .dbc file settings), pool and connection attribute names,
 * session validation results, profile option names and system properties.
 */
public interface Const
{
    public static final String RCS_ID = "$Header: Const.java 115.0 $";

    // Database connection settings, as named in the .dbc file
    public static final String DB_ID = "DB_ID";
    public static final String DB_HOST = "DB_HOST";
    public static final String DB_PORT = "DB_PORT";
    public static final String DB_NAME = "DB_NAME";
    public static final String TWO_TASK = "TWO_TASK";
    public static final String JDBC_URL = "JDBC_URL";
    public static final String JDBC_DRIVER_TYPE = "JDBC_DRIVER_TYPE";
    public static final String APPS_JDBC_URL = "APPS_JDBC_URL";
    public static final String APPS_JDBC_DRIVER_TYPE = "APPS_JDBC_DRIVER_TYPE";
    public static final String GWYUID = "GWYUID";
    public static final String FNDNAM = "FNDNAM";
    public static final String GUEST_USER_PWD = "GUEST_USER_PWD";
    /**
     * The four-argument AppsContext constructor overwrites this entry with the server id it is
     * given, after the .dbc file has been loaded, so the caller's value wins over the file's.
     */
    public static final String APPL_SERVER_ID = "APPL_SERVER_ID";
    public static final String FND_JDBC_STMT_CACHE_SIZE = "FND_JDBC_STMT_CACHE_SIZE";
    public static final String FND_JDBC_STMT_CACHE_FREE_MEM = "FND_JDBC_STMT_CACHE_FREE_MEM";
    public static final String ENCRYPTION_CLIENT = "ENCRYPTION_CLIENT";
    public static final String ENCRYPTION_TYPES_CLIENT = "ENCRYPTION_TYPES_CLIENT";
    public static final String CRYPTO_CHECKSUM_CLIENT = "CRYPTO_CHECKSUM_CLIENT";
    public static final String CRYPTO_CHECKSUM_TYPES_CLIENT = "CRYPTO_CHECKSUM_TYPES_CLIENT";

    // NLS settings
    public static final String NLS_LANG = "NLS_LANG";
    /**
     * AppsContext.setNLSInDB reads these six keys and passes them to the database session;
     * AppsContext.setLanguageContext keeps the stored value for each null argument and always
     * takes NLS_SORT from the store.
     */
    public static final String NLS_LANGUAGE = "NLS_LANGUAGE";
    public static final String NLS_DATE_FORMAT = "NLS_DATE_FORMAT";
    public static final String NLS_DATE_LANGUAGE = "NLS_DATE_LANGUAGE";
    public static final String NLS_NUMERIC_CHARACTERS = "NLS_NUMERIC_CHARACTERS";
    public static final String NLS_SORT = "NLS_SORT";
    public static final String NLS_TERRITORY = "NLS_TERRITORY";
    public static final String NLS_CHARACTERSET = "NLS_CHARACTERSET";
    /**
     * AppsContext.getCurrLangCode returns "US" when this key is unset; setCurrLang ignores a null
     * code, so the key is never cleared that way.
     */
    public static final String LANG_CODE = "LANG_CODE";
    public static final String DISPLAY_LANGUAGE = "DISPLAY_LANGUAGE";

    // Security context of a session
    public static final String USER_ID = "USER_ID";
    /**
     * AppsContext stores these ids as decimal text and parses them back. A missing or non-numeric
     * value, such as "abc", yields -1 for the user and responsibility ids.
     */
    public static final String RESP_ID = "RESP_ID";
    public static final String RESP_APPL_ID = "RESP_APPL_ID";
    /**
     * Read with a default of 0, not -1, when the entry is missing or not a number.
     */
    public static final String SECURITY_GROUP_ID = "SECURITY_GROUP_ID";
    public static final String APPLICATION_ID = "APPLICATION_ID";
    public static final String FUNCTION_ID = "FUNCTION_ID";
    public static final String LOGIN_ID = "LOGIN_ID";
    public static final String ICX_SESSION_ID = "ICX_SESSION_ID";
    public static final String ICX_TRANSACTION_ID = "ICX_TRANSACTION_ID";
    public static final String ICX_ENC_TRANSACTION_ID = "ICX_ENC_TRANSACTION_ID";
    public static final String ICX_SESSION_COOKIE_VALUE = "ICX_SESSION_COOKIE_VALUE";
    public static final String ICX_PV_SESSION_MODE = "ICX_PV_SESSION_MODE";

    // Pool and connection attributes
    public static final String CONNECTION = "CONNECTION";
    public static final String CONNECTION_MANAGER = "CONNECTION_MANAGER";
    public static final String ENVIRONMENT_STORE = "ENVIRONMENT_STORE";
    public static final String ERROR_STACK = "ERROR_STACK";
    public static final String APPS_LOG = "APPS_LOG";
    public static final String SESSION_ID = "SESSION_ID";
    public static final String USER_PWD = "USER_PWD";
    public static final String OWNER = "OWNER";
    public static final String IS_PROTECTED = "IS_PROTECTED";
    public static final String SID = "SID";
    public static final String LOGON_TIME = "LOGON_TIME";

    // System properties weighting the pool's choice of a connection
    public static final String FND_POOL_COST_NLS = "FND_POOL_COST_NLS";
    public static final String FND_POOL_COST_SECGRP_ID = "FND_POOL_COST_SECGRP_ID";
    public static final String FND_POOL_COST_APP_ID = "FND_POOL_COST_APP_ID";
    public static final String FND_POOL_COST_RESPAPPL_ID = "FND_POOL_COST_RESPAPPL_ID";
    public static final String FND_POOL_COST_RESP_ID = "FND_POOL_COST_RESP_ID";
    public static final String FND_POOL_COST_USER_ID = "FND_POOL_COST_USER_ID";

    // Results of session and transaction validation
    public static final String VALID = "VALID";
    public static final String INVALID = "INVALID";
    public static final String EXPIRED = "EXPIRED";
    public static final String INVALID_PUBLIC = "INVALID_PUBLIC";
    public static final String EXPIRED_PUBLIC = "EXPIRED_PUBLIC";
    public static final String REDIRECT = "REDIRECT";
    public static final String TXN_VALID = "TXN_VALID";
    public static final String TXN_INVALID = "TXN_INVALID";
    public static final String TXN_EXPIRED = "TXN_EXPIRED";

    // Profile options
    public static final String NODE_TRUST_LEVEL = "NODE_TRUST_LEVEL";
    public static final String APPL_SERVER_TRUST_LEVEL = "APPL_SERVER_TRUST_LEVEL";
    public static final String SIGNON_PASSWORD_HARD_TO_GUESS = "SIGNON_PASSWORD_HARD_TO_GUESS";
    public static final String SIGNON_PASSWORD_CUSTOM = "SIGNON_PASSWORD_CUSTOM";

    // Web request parameters and attributes
    public static final String MAC_PARAMETER = "oas";
    public static final String PORTAL_REDIRECT = "PORTAL_REDIRECT";
    /**
     * The value is "PORTAL_TICKET", not the constant's name.
     */
    public static final String PORTAL_TICKET_SESSION_ATTRIBUTE = "PORTAL_TICKET";

    /** The OCI driver level used in OCI connect strings. */
    public static final String S_OCI_LEVEL = "8";
    /** The process id reported to the database as the client process. */
    public static final String S_CLIENT_PROCESSID = String.valueOf(ProcessHandle.current().pid());
}
