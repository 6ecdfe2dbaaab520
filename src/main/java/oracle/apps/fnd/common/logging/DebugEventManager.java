package oracle.apps.fnd.common.logging;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Vector;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.VersionInfo;

/**
 * The event manager of an AppsLog: turns each entry into a DebugLogRecord and
 * hands it, with the module named without its oracle.apps. prefix, to one handler: a FileHandler when a log file is named, a
 * JDBCHandler (FND_LOG_MESSAGES through FND_LOG_REPOSITORY) when there is a
 * context, a ConsoleHandler otherwise. Records are written synchronously.
 */
public class DebugEventManager extends EventManager
{
    public static final String RCS_ID = "$Header: DebugEventManager.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common.logging");

    private static final String SQL_INSERT =
        "begin fnd_log_repository.insert_pvt(:1, :2, :3, :4, :5, :6, :7, :8, :9); end;";

    /** Threads now writing through the JDBC handler; its own writes are not logged again. */
    private final ThreadLocal mWriting = new ThreadLocal();

    public DebugEventManager(AppsContext ctx, String fileName)
    {
        super(ctx);
        mMode = JDBCHandler.SYNCH;
        if (fileName != null)
            mDestHandler = new FileHandler(this, fileName);
        else if (ctx != null)
            mDestHandler = new JDBCHandler(this);
        else
            mDestHandler = new ConsoleHandler(this);
        mConfigured = true;
    }

    /** Writes one entry of the calling thread. */
    public void log(String module, String message, int level, boolean encoded)
    {
        if (Boolean.TRUE.equals(mWriting.get()))
            return;
        DebugLogRecord rec = new DebugLogRecord();
        rec.setMillis(System.currentTimeMillis());
        // modules are kept without the common "oracle.apps." prefix
        if (module == null || module.length() == 0)
            module = EventManagerUtil.MODULE_UNKNOWN;
        else if (module.startsWith(EventManagerUtil.APPS_MODULE))
            module = module.substring(EventManagerUtil.APPS_MODULE.length());
        rec.setModule(module);
        rec.setMessage(message);
        rec.setLevel(level);
        rec.setEncoded(encoded);
        rec.setThreadId(Thread.currentThread().getName());
        rec.setSessionId(contextId("SESSION_ID"));
        rec.setUserId(contextId("USER_ID"));
        log(rec);
    }

    private int contextId(String name)
    {
        if (mAppsContext == null)
            return -1;
        try {
            String v = mAppsContext.getEnvStore().getEnv(name);
            return v == null ? -1 : Integer.parseInt(v);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Writes what the handler holds. */
    public void flushAll()
    {
        flush();
    }

    /**
     * Sets the flag that the calling thread writes to the database; true if it was
     * not set before (then the caller writes), false when clearing it or when it is
     * already set.
     */
    boolean ifNotWritingSet(boolean writing)
    {
        if (!writing) {
            mWriting.set(Boolean.FALSE);
            return false;
        }
        if (Boolean.TRUE.equals(mWriting.get()))
            return false;
        mWriting.set(Boolean.TRUE);
        return true;
    }

    CallableStatement setJDBCWriteParams(CallableStatement stmt, LogRecord rec) throws SQLException
    {
        stmt.setString(1, rec.getModule());
        stmt.setInt(2, rec.getLevel());
        stmt.setString(3, rec.getMessage());
        stmt.setInt(4, rec.getSessionId());
        stmt.setInt(5, rec.getUserId());
        stmt.setString(6, rec.getEncoded() ? "Y" : "N");
        stmt.setString(7, rec.getThreadId());
        stmt.setString(8, EventManagerUtil.NODE);
        stmt.setString(9, EventManagerUtil.JVM_ID);
        return stmt;
    }

    boolean isLoggingEnabled()
    {
        return mConfigured;
    }

    boolean isLoggable(int level)
    {
        return mConfigured && level > 0;
    }

    void log(LogRecord rec)
    {
        if (mDestHandler != null && mDestHandler.isLoggable(rec))
            mDestHandler.publish(rec);
    }

    void flush()
    {
        if (mDestHandler != null)
            mDestHandler.flush();
    }

    void reInitialize(AppsContext ctx)
    {
        mAppsContext = ctx;
    }

    String getSQLString()
    {
        return SQL_INSERT;
    }

    /** Reports records that could not be written, with the reason, on standard error. */
    void handlerException(Vector queue, Exception ex)
    {
        System.err.println("fnd.common.logging: " + (ex == null ? "" : ex.toString()));
        if (queue != null) {
            for (int i = 0; i < queue.size(); i++)
                System.err.println(queue.elementAt(i));
        }
    }
}
