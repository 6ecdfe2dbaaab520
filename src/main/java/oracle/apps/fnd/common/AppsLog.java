package oracle.apps.fnd.common;

import oracle.apps.fnd.common.logging.DebugEventManager;
import oracle.apps.fnd.common.logging.EventManagerUtil;

/**
 * The log of an applications context. Entries have a module name and a level
 * (1 STATEMENT to 6 UNEXPECTED); an entry is written when logging is enabled,
 * its level is at or above the set level and its module matches the module
 * filter (a comma-separated list of patterns, % as wildcard). The settings
 * AFLOG_ENABLED, AFLOG_LEVEL, AFLOG_MODULE and AFLOG_FILENAME come from the
 * system properties or else from the context's profiles. With a file name the
 * entries go to that file; otherwise, with a context, into FND_LOG_MESSAGES;
 * otherwise to standard error.
 */
public class AppsLog implements Log
{
    public static final String RCS_ID = "$Header: AppsLog.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

    private static AppsLog s_anonymousLog;

    private final AppsContext mCtx;
    private boolean mEnabled;
    private int mLevel;
    private String mModule;
    private String mFilename;
    private DebugEventManager mEventManager;

    /** A log with no context; its settings come from the system properties. */
    public AppsLog()
    {
        this(null);
    }

    /** A log of the context; its settings are read again from the profiles by reInitialize. */
    public AppsLog(AppsContext ctx)
    {
        mCtx = ctx;
        configure(false);
    }

    /** A shared log with no context. */
    public static synchronized AppsLog getAnonymousLog()
    {
        if (s_anonymousLog == null)
            s_anonymousLog = new AppsLog();
        return s_anonymousLog;
    }

    /** Reads the settings again, now also from the context's profiles, and opens the handler (the log file). */
    public void reInitialize()
    {
        configure(true);
        if (mEnabled)
            eventManager();
    }

    private void configure(boolean useProfiles)
    {
        String enabled = setting("AFLOG_ENABLED", useProfiles);
        String level = setting("AFLOG_LEVEL", useProfiles);
        mModule = setting("AFLOG_MODULE", useProfiles);
        mFilename = setting("AFLOG_FILENAME", useProfiles);
        mEnabled = "Y".equalsIgnoreCase(enabled) || "TRUE".equalsIgnoreCase(enabled);
        mLevel = level == null ? UNEXPECTED : EventManagerUtil.intValue(level);
        if (mModule == null || mModule.length() == 0)
            mModule = "%";
        if (mEventManager != null)
            mEventManager.flushAll();
        mEventManager = null;
    }

    /** The event manager of the present settings, made on first use (the context's log is this one by then). */
    private synchronized DebugEventManager eventManager()
    {
        if (mEventManager == null)
            mEventManager = new DebugEventManager(mCtx, mFilename);
        return mEventManager;
    }

    private String setting(String name, boolean useProfiles)
    {
        String value = System.getProperty(name);
        if (value == null && useProfiles && mCtx != null) {
            ProfileStore ps = mCtx.getProfileStore();
            if (ps != null)
                value = ps.getProfile(name);
        }
        return value;
    }

    public int getLevel() { return mLevel; }

    public String getModule() { return mModule; }

    /** The log file; without one, the default file aferror.log of the current directory. */
    public String getFilename() { return mFilename != null ? mFilename : "aferror.log"; }

    /** True if entries of the level are written. */
    public boolean isEnabled(int level)
    {
        return mEnabled && level >= mLevel && mLevel > 0;
    }

    private boolean isEnabled(String module, int level)
    {
        return isEnabled(level) && moduleMatches(module);
    }

    public boolean test(Object pObj, int pLevel)
    {
        return isEnabled(moduleOf(pObj), pLevel);
    }

    /**
     * Tests the module, in upper case, against one filter value, in which the
     * wild card stands for any text.
     */
    public static boolean wildcardFilterMatch(String module, String filter, String wildCard)
    {
        if (module == null || filter == null)
            return false;
        String f = filter.trim().toUpperCase();
        StringBuffer re = new StringBuffer();
        int i = 0;
        while (i < f.length()) {
            if (f.startsWith(wildCard, i)) {
                re.append(".*");
                i += wildCard.length();
            } else {
                re.append(java.util.regex.Pattern.quote(String.valueOf(f.charAt(i))));
                i++;
            }
        }
        return module.toUpperCase().matches(re.toString());
    }

    private boolean moduleMatches(String module)
    {
        // filters name modules as they are kept: without the common "oracle.apps." prefix
        if (module != null && module.startsWith(EventManagerUtil.APPS_MODULE))
            module = module.substring(EventManagerUtil.APPS_MODULE.length());
        String[] filters = mModule.split(",");
        for (int i = 0; i < filters.length; i++) {
            if (wildcardFilterMatch(module == null ? "" : module, filters[i], "%"))
                return true;
        }
        return false;
    }

    private static String moduleOf(Object source)
    {
        if (source == null)
            return "";
        if (source instanceof String)
            return (String) source;
        if (source instanceof Class)
            return ((Class) source).getName();
        return source.getClass().getName();
    }

    public void write(Object pObject, String pStr, int pLevel)
    {
        String module = moduleOf(pObject);
        if (pStr == null || !isEnabled(module, pLevel))
            return;
        eventManager().log(module, pStr, pLevel, false);
    }

    public void write(String pString, int pLevel)
    {
        write((Object) null, pString, pLevel);
    }

    public void write(Object pObj, Message pMsg, int pLevel)
    {
        if (pMsg == null || !isEnabled(moduleOf(pObj), pLevel))
            return;
        eventManager().log(moduleOf(pObj), pMsg.getEncodedText(), pLevel, true);
    }

    public void writeEncoded(Object pObj, String str, int pLevel)
    {
        if (str == null || !isEnabled(moduleOf(pObj), pLevel))
            return;
        eventManager().log(moduleOf(pObj), str, pLevel, true);
    }

    /** Writes the exception and its stack trace at level EXCEPTION. */
    public void write(String module, Throwable ex)
    {
        if (ex == null || !isEnabled(module, EXCEPTION))
            return;
        java.io.StringWriter sw = new java.io.StringWriter();
        ex.printStackTrace(new java.io.PrintWriter(sw));
        eventManager().log(module, sw.toString(), EXCEPTION, false);
    }

    public void setLevel(String pLevelName)
    {
        mLevel = EventManagerUtil.intValue(pLevelName);
    }

    public void setLevel(int pLevel)
    {
        mLevel = pLevel;
    }

    public void setModule(String pModule)
    {
        mModule = pModule == null ? "%" : pModule;
    }
}
