/*
 * Shared logging constants and helpers: numeric levels and their names, manager modes, handler and
 * log record type codes, and the host name, IP address and JVM id resolved at class load. intValue
 * and stringValue convert levels between text and numbers. mapClassToModule strips the APPS_MODULE
 * prefix. parseModule applies it to a comma-separated filter list and upper-cases the result, and
 * wildcardFilterMatch checks an upper-cased module name against one such filter.
 */
package oracle.apps.fnd.common.logging;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.StringTokenizer;

import oracle.apps.fnd.common.JVMInfo;
import oracle.apps.fnd.common.VersionInfo;

public class EventManagerUtil {

    public static final String RCS_ID = "$Header: EventManagerUtil.java 115.3 2004/06/25 21:36:52 devuser noship $";
    /**
     * ownClass still holds its default null here, so loadClass runs once and caches the Class.
     */
    private static final String _self = (EventManagerUtil.ownClass != null? EventManagerUtil.ownClass: (EventManagerUtil.ownClass = loadClass("oracle.apps.fnd.common.logging.EventManagerUtil"))).getName();
    /**
     * The second argument is the package name, which is everything before the last dot.
     */
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, _self.substring(0, _self.lastIndexOf(".")));

    /**
     * Stays null, as does NODE_IP_ADDRESS, if the local host cannot be resolved.
     */
    public static String NODE = null;
    public static String NODE_IP_ADDRESS = null;
    static {
    try {
        InetAddress inetAddress = InetAddress.getLocalHost();
        NODE = inetAddress.getHostName();
        NODE_IP_ADDRESS = inetAddress.getHostAddress();
    } catch (UnknownHostException e) {
    }
    }

    public static final String JVM_ID    = JVMInfo.getJVMID();

    // constant used for EventManager Mode
    static final int ASYNCHRONOUS       = 0;
    static final int SYNCHRONOUS        = 1;

    // default size of queue and flush interval for EventManager
    static final int MAX_QUEUE_SIZE     = 300;
    static final long DEFAULT_FLUSH_INTERVAL = 10;

    // standard module name used for mapping
    public static final String MODULE_UNKNOWN = "MODULE_UNKNOWN";
    public static final String APPS_MODULE = "oracle.apps.";

    // constants used to index log handlers
    static final int JDBC       = 10;
    static final int FILE       = 11;
    static final int CONSOLE    = 12;

    static final int INITIAL_BUFFER_SIZE = 200;  // Initial size of string buffer
    static final String FILTER_WILD_CARD = "%";

    static final DateFormat DATE_FORMAT =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);

    public static final int DEBUG_LOGRECORD = 21; // LogType for DebugLogRecord
    public static final int PAGEFLOW_LOGRECORD = 22; // LogType for PageFlowLogRecord
    public static final int PERF_LOGRECORD = 23; // LogType for PerfLogRecord

    // constants used with the various Levels
    static final int UNEXPECTED = 6;
    static final int ERROR      = 5;
    static final int EXCEPTION  = 4;
    static final int EVENT      = 3;
    static final int PROCEDURE  = 2;
    static final int STATEMENT  = 1;
    static final int OFF        = 0;

    static final int DEBUG_LEVELS = 7;

    /**
     * False unless the property equals TRUE in any letter case.
     */
    public static final boolean LogInternalMsgs = "TRUE".equalsIgnoreCase(System.getProperty("AFLOG_INTERNAL_MESSAGES")) ? true : false ;

    // returns string representation of level
    public static String stringValue(int level) {
    // Values outside 0 to 6 give UNKNOWN.
    switch (level) {
    case UNEXPECTED: return "UNEXPECTED";
    case ERROR:      return "ERROR";
    case EXCEPTION:  return "EXCEPTION";
    case EVENT:      return "EVENT";
    case PROCEDURE:  return "PROCEDURE";
    case STATEMENT:  return "STATEMENT";
    case OFF:        return "OFF";
    }
    return "UNKNOWN";
    }

    /**
     * Returns the integer value of a given string representation of the
     * log level
     * @param The string level to be converted
     * @return The integer value of the level
     */
    public static int intValue(String strLevel) {
    // Text that is neither a level name nor an integer, such as "abc", yields this STATEMENT
    // default.
    int level = STATEMENT;
    if (strLevel == null) {
        return OFF;
    }
    strLevel = strLevel.toUpperCase();
    if (strLevel.equalsIgnoreCase("UNEXPECTED")) {
        level = UNEXPECTED;
    }
    else if (strLevel.equalsIgnoreCase("ERROR")) {
        level = ERROR;
    }
    else if (strLevel.equalsIgnoreCase("EXCEPTION")) {
        level = EXCEPTION;
    }
    else if (strLevel.equalsIgnoreCase("EVENT")) {
        level = EVENT;
    }
    else if (strLevel.equalsIgnoreCase("PROCEDURE")) {
        level = PROCEDURE;
    }
    else if (strLevel.equalsIgnoreCase("STATEMENT")) {
        level = STATEMENT;
    }
    else if (strLevel.equalsIgnoreCase("OFF")) {
        level = OFF;
    }
    else {
        try {
        // There is no range check, so "9" returns 9.
        level = Integer.parseInt(strLevel);
        }
        catch (Exception e) {
        }
    }
    return level;
    }

    /**
     * Determines if a name matches a wildcard filter.
     * The name is upper-cased before it is compared with the filter.
     *
     * @param   An input name, not null.
     * @param   An input filter string, not null.
     * @param An input wildcard string, not null.  */

    static boolean wildcardFilterMatch(String name, String filter, String wildCard)
    throws NullPointerException
    {
    if ((name == null)||(filter == null)||(wildCard == null)) {
        throw new NullPointerException();
    }

    // The filter is not upper-cased, so lower-case letters in it never match.
    name = name.toUpperCase();

    // If no wildcard string exists in filter
    // then require that it equal the upper-cased name.

    if (filter.indexOf(wildCard) < 0) {
        return(name.equals(filter));
    }


    // Runs of wildcards collapse, so a filter of only wildcards yields no tokens and matches any
    // name.
    StringTokenizer st = new StringTokenizer(filter, wildCard, false);
    // Without a leading or trailing wildcard, the first token must start the name and the last
    // token must end it.
    boolean reqFirst = !(filter.startsWith(wildCard));
    boolean reqLast = !(filter.endsWith(wildCard));
    boolean firstIteration = true;
    String token = null;

    while(st.hasMoreTokens())
    {
        token = st.nextToken();
        if(firstIteration && reqFirst)
        {
        if(!name.startsWith(token)){
            return false;
        }
        firstIteration = false;
        }

        if (st.countTokens() == 0 && reqLast && !name.endsWith(token))
        {
        return false;
        }
        int index = name.indexOf(token);
        if(index < 0)
        {
        return false;
        }
        else
        {
        // Consuming through each match keeps the tokens in order. Example: FND.%.LOGGING on
        // fnd.common.logging: FND. matches at 0, leaving COMMON.LOGGING, whose suffix is the last
        // token .LOGGING, so the result is true.
        name = name.substring(index + token.length());
        }
    }
    return true;
    }

    /**
     * Null gives MODULE_UNKNOWN, a Class gives its name, a String gives itself, and any other
     * object gives its runtime class name.
     */
    public static String mapClassToModule(Object object) {
    String module = null;
    if (object != null) {
        if (object instanceof Class) {
        module = ((Class)object).getName();
        }
        else if (object instanceof String) {
        module = (String)object;
        }
        else {
        module = object.getClass().getName();
        }
    }
    return mapClassToModule(module);
    }

    public static String mapClassToModule(String className) {
    String moduleName = className;
    if (moduleName == null) {
        moduleName = MODULE_UNKNOWN;
    }
    else if (moduleName.startsWith(APPS_MODULE)) {
        int begin_index = APPS_MODULE.length();
        try {
        moduleName = moduleName.substring(begin_index);
        }
        catch (IndexOutOfBoundsException ioobe) {
        }
    }
    return moduleName;
    }

    static String[] parseModule(String moduleNames) {
    if (moduleNames == null) {
        return null;
    }
    StringTokenizer tokens = null;
    // Lets '*' serve as a wildcard alongside '%'.
    moduleNames = moduleNames.replace('*', '%');
    tokens = new StringTokenizer(moduleNames, ",", false);
    // Empty tokens are skipped, so "a,,b" gives two entries and "" gives a zero-length array.
    int count = tokens.countTokens();
    String[] modules = new String[count];
    for (int i = 0; i < count; i++) {
        // Each entry is trimmed, prefix-stripped and upper-cased to suit wildcardFilterMatch, e.g.
        // "fnd.*, ak" gives {"FND.%", "AK"}.
        modules[i] = mapClassToModule(tokens.nextToken().trim()).toUpperCase();
    }
    return modules;
    }

    static Class ownClass;

    /**
     * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError so it can run in static
     * initializers.
     */
    static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
    }
}
