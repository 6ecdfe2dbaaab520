/*
 * Shares one append-mode FileOutputStream per canonical file path among log handlers, with a count
 * of holders. getFileInternal opens a stream or increments its count, and releaseFile decrements
 * it, closing and removing the stream at zero. Both lock the class object so the map and the count
 * change together. Each successful get needs one matching release, as FileHandler makes in close
 * or finalize.
 */
package oracle.apps.fnd.common.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import oracle.apps.fnd.common.VersionInfo;

class FileHandleManager {

    public static final String RCS_ID = "$Header: FileHandleManager.java 115.1 2004/02/17 02:47:57 devuser noship $";
    private static final String _self = (FileHandleManager.ownClass != null? FileHandleManager.ownClass: (FileHandleManager.ownClass = loadClass("oracle.apps.fnd.common.logging.FileHandleManager"))).getName();
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, _self.substring(0, _self.lastIndexOf(".")));

    /**
     * Maps each canonical path to its LogFileHandle.
     */
    private static Hashtable mLogFileHandles;

    static {
    mLogFileHandles = new Hashtable();
    }

    /**
     * Any failure, including an unresolvable path or an unopenable file, is reported as null.
     */
    public static FileOutputStream getFile(String filename) {
    try {
        return getFileInternal(filename);
    }
    catch (Exception e) {
        return null;
    }
    }

    static FileOutputStream getFileInternal(String filename)
    throws IOException {
    FileOutputStream  newFos = null;
    if (filename == null) {
        return null;
    }
    // Lets logs/../logs/a.log and logs/a.log share one entry.
    filename = (new File(filename)).getCanonicalPath();
    synchronized (ownClass != null? ownClass: (ownClass = loadClass("oracle.apps.fnd.common.logging.FileHandleManager"))) {
        LogFileHandle fh = (LogFileHandle) mLogFileHandles.get(filename);
        if (fh == null) {
        newFos = new FileOutputStream(filename, true);
        mLogFileHandles.put(filename, new LogFileHandle(newFos));
        }
        else {
        fh.ctr++;
        newFos = fh.foh;
        }
        return newFos;
    }
    }

    public static void releaseFile(String filename) {
    if (filename == null) {
        return;
    }
    // handles are stored under the canonical path
    try {
        // If resolution fails, the path is used as given, matching only an entry stored under that
        // exact string.
        filename = (new File(filename)).getCanonicalPath();
    }
    catch (IOException ioe) {
    }
    synchronized (ownClass != null? ownClass: (ownClass = loadClass("oracle.apps.fnd.common.logging.FileHandleManager"))) {
        LogFileHandle fh = (LogFileHandle) mLogFileHandles.get(filename);
        if (fh != null) {
        fh.ctr--;
        if (fh.ctr == 0) {
            try {
            if (fh.foh != null) {
                fh.foh.close();
            }
            fh.foh = null;
            }
            catch (IOException ioe) {
            }
            // Removed even when close throws, so a later get opens a fresh stream.
            mLogFileHandles.remove(filename);
        }
        }
    }
    }

    static Class ownClass;

    static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
    }

    /**
     * The count starts at 1 for the caller that opened the stream.
     */
    private static class LogFileHandle {
    public FileOutputStream foh;
    public int              ctr;

    public LogFileHandle(FileOutputStream foh) {
        this.ctr = 1;
        this.foh = foh;
    }
    }
}
