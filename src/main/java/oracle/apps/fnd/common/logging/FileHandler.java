package oracle.apps.fnd.common.logging;

import java.io.FileOutputStream;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Writes records to a log file whose stream is shared through FileHandleManager.
 */
class FileHandler extends Handler {

    public static final String RCS_ID = "$Header: FileHandler.java 115.6 2004/08/11 01:11:53 devuser noship $";
    private static final String _self = (FileHandler.ownClass != null? FileHandler.ownClass: (FileHandler.ownClass = Handler.loadClass("oracle.apps.fnd.common.logging.FileHandler"))).getName();
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, _self.substring(0, _self.lastIndexOf(".")));

    private String            mFormatPattern; // used to format the log line
    private String            mFileName;
    private FileOutputStream  mFileOutputStream;
    private Exception         mErrorMessage; //holds exception in case File can't be written to

    static Class ownClass;

    FileHandler(EventManager manager, String fileName) {
    this(manager, fileName, null);
    }

    FileHandler(EventManager manager, String fileName, String pattern) {
    super(manager, EventManagerUtil.FILE);
    mFormatPattern = pattern;
    // A null fileName throws NullPointerException here.
    mFileName = fileName.intern();

    // An open failure is stored rather than thrown. The handler is still built, and publish
    // reports the failure.
    try {
        mFileOutputStream = FileHandleManager.getFileInternal(mFileName);
    }
    catch (Throwable e) {
        mErrorMessage = new Exception(e.getMessage());
    }
    }

    boolean isLoggable(LogRecord lr) {
    return true;
    }

    /**
     * Handy method to write to the output stream represented by the handler
     * @param lr DebugLogRecord which needs to be logged
     * @return Flag indicating status of the operation
     */
    boolean publish(LogRecord lr) {
    // Without a stream the given record is not written. A substitute UNEXPECTED record and the
    // stored error go to the manager, and true is returned so callers keep going.
    if (mFileOutputStream == null) {
        // report that the log file is not available
            LogRecord logRecord = new DebugLogRecord();
        logRecord.setLevel(EventManagerUtil.UNEXPECTED);
        logRecord.setModule("fnd.common.logging.FileHandler.publish");
        logRecord.setMessage("Please check File Permission/Disk Space for: " + mFileName + ", defaulting Logging to STDERR");

        logRecord.setThreadId(Thread.currentThread().toString());
        logRecord.setMillis(System.currentTimeMillis());
        logRecord.setSessionId(-1);
        logRecord.setUserId(-1);
        logRecord.setEncoded(false);
        Vector vector = new Vector();
        vector.addElement(logRecord);
        mEventManager.handlerException(vector, mErrorMessage);
        return true;
    }
    try {
        // Ensure through synchronization that I/O to this stream
        // is only one thread at a time.
        synchronized (mFileOutputStream) {
        byte[] data = format(lr).getBytes("UTF8");
        mFileOutputStream.write(data);    
        }
    }
    catch (Throwable e) {
        mErrorMessage = new Exception(e.getMessage());
        Vector vector = new Vector();
        vector.addElement(lr);
        mEventManager.handlerException(vector, mErrorMessage);
    }
    return true;
    }

    /**
     * Handy method to write to the output stream represented by the handler
     * @param records Vector of log records which needs to be logged
     * @return Flag indicating status of the operation
     */
    boolean publish(Vector records) {
    // Records are consumed from the front and each is removed after publishing, so normal
    // completion leaves the vector empty. A null element stops the loop and stays in place.
    boolean stillOk = true;
    if (records == null || records.size() <= 0) {
        return stillOk;
    }
    LogRecord record = null;
    while(true) {
        record = (LogRecord) records.firstElement();
        if (record == null) {
        break;
        }
        stillOk = publish(record);
        if (!stillOk) {
        break;
        }
        // The removal and the emptiness check are made under the vector's lock, so they stay
        // consistent with other threads using it.
        synchronized(records) {
        if (records.size() != 0) {
            records.removeElementAt(0);
        }
        if (records.size() == 0) {
            break;
        }
        }
    }
    return stillOk;
    }

    void flush() {
    }

    void close() {
    if (mFileName != null) {
        FileHandleManager.releaseFile(mFileName);
        mFileName = null;
        mFileOutputStream = null;
    }
    }

    private String format(LogRecord lr) {
    String logLine = lr.toString();
    if (mFormatPattern == null) {
        logLine = lr.toString();
    }
    return logLine;
    }

    protected void finalize() {
    // Releases the reference taken in the constructor, unless close already did.
    if (mFileName != null) {
        FileHandleManager.releaseFile(mFileName);
    }
    }
}
