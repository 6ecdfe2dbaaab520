package oracle.apps.fnd.common;

import java.util.ArrayList;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/*

  DESCRIPTION
    Buffers log records in memory, separately for each thread.

  NOTES
    Buffering for the current thread is started with startBufferingLog,
    giving the lowest severity to keep and an optional comma separated
    module filter. Records passed to bufferLogMessage are kept when their
    level is at or above that severity and their module matches the filter.

    The buffered records can be retrieved with getBufferedLogMessages or,
    formatted for a page, with getBufferedLogMessagesForJSP. Buffers of
    threads that are no longer alive are removed on start and stop.

*/



class ThreadLogManager {

  public final static String RCS_ID =
  "$Header: ThreadLogManager.java 115.9 2003/01/23 14:27:52 dev04 noship $";

  private final static String _self = ThreadLogManager.class.getName();

  public final static boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID, _self.substring(0, _self.lastIndexOf(".")));

  /**
   * Each label's index is its numeric level. "OFF" at 0 is never accepted for buffering, so valid
   * levels run from 1 to 6.
   */
  private final static String[] AOLJ_LABELS = {"OFF",
                                               "STATEMENT",
                                               "PROCEDURE",
                                               "EVENT",
                                               "EXCEPTION",
                                               "ERROR",
                                               "UNEXPECTED"
                                              };

  /**
   * Keyed by Thread object. A dead thread's buffer stays until cleanupBufferedLogs runs on the
   * next start or stop.
   */
  private static Hashtable logBuffers = new Hashtable() ;

  private static final String mJVMID = JVMInfo.getJVMID();
  private static String mNode = null;
  
  static {
    try {
      // Resolved once per class load. It stays null if the host is unknown, and the JSP header
      // then shows "null".
      mNode = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      mNode = null;
    }
  }    
    
    /**
     * Start in memory logging in current thread
     * @param (level) Severity level, as a number or a label name. This will
     *                be the level at or above which messages are buffered
     *                in the current thread.
     * @param (filter) Filter to use for this buffer based on a List
     *                 of values separated by comma; can include wildcards 
     *                 such as '%' or '*' (e.g., "APPS%,SYSTEM")
     * @ returns true if the log buffering started successfully or false otherwise    
     */
    static boolean startBufferingLog(String level, String filter) {
      
      if (level == null) {
        return(false);
      }

      // Translate the string level to the numeric level.
      int lvl = 9999;
      Thread th = Thread.currentThread() ;
      
      // A thread that is already buffering gets false, and its existing buffer and settings are
      // kept.
      if (isBufferingLogEnabled(th)) {
        // Starting second time is not allowed
        return(false);
      }      
      // Upper-casing lets "error" match "ERROR", which gives 5. "3" gives 3; "0" and "off" are
      // rejected.
      String upLevel = level.toUpperCase();
      
      
      try {
        lvl = Integer.parseInt(upLevel);
      } catch (NumberFormatException e) {
        // Look for string names
        for (int i = 0; i < AOLJ_LABELS.length; i++) {
          if (upLevel.equals(AOLJ_LABELS[i])) {
            lvl = i;
            break;
          }
        }            
      }
      if (lvl < 1 || lvl >= AOLJ_LABELS.length) {
        return(false);
      }

      // The Vector grows as needed; no limit is placed on the number of records kept.
      Vector msgs = new Vector(256);
      // Message hash by thread object key
      logBuffers.put(th, new ThreadLogBuffer(msgs, lvl, filter));

      // clean up buffer of any messages from stale threads
      cleanupBufferedLogs();

      return(true);
      
    }

    /**
     * Check if logging buffer is enabled
     * @return true if any buffering enabled, false otherwise
     */
    static boolean isBufferingLogEnabled() {
      // True when any thread is buffering, not necessarily the caller.
      if (logBuffers.isEmpty()) {
        return(false);
      } else {
        return(true);
      }      
    }

    /**
     * Check if logging buffer is enabled for the given thread
     * @param (th) Thread
     * @return true if buffering enabled, false otherwise
     */
    static boolean isBufferingLogEnabled(Thread th) {
      if (logBuffers.isEmpty()) {
        return(false);
      } else {
        return(logBuffers.containsKey(th));
      }
    }

    /**
     * Check if logging buffer is enabled for the given thread
     * @param (th) Thread
     * @param (level) AppsLog level
     * @return true if buffering enabled, false otherwise
     */
    static boolean isBufferingLogEnabled(Thread th, int level) {
      if (logBuffers.isEmpty()) {
        return(false);
      } else {
        Object obj = logBuffers.get(th);
        if (obj == null) {
          return(false);
        }
        ThreadLogBuffer threadLog = (ThreadLogBuffer)obj;
        // Higher numbers are more severe, and a level equal to the threshold is buffered.
        if (level < threadLog.getSeverity()) {
          return(false);
        }
        return(true);
      }
    }
    

    static void cleanupBufferedLogs() {
      Enumeration keys = logBuffers.keys();
      while (keys.hasMoreElements()) {
        Thread key = (Thread)keys.nextElement();
        // Only threads whose isAlive() is false are dropped. A live thread's buffer stays until
        // stopBufferingLog.
        if (!key.isAlive()) {
          logBuffers.remove(key);
        }
      }      
    }

    static Vector getBufferedLogMessages() {
      // Returns the live Vector, not a copy. The result is null when the calling thread is not
      // buffering.
      ThreadLogBuffer threadBuffer = (ThreadLogBuffer)logBuffers.get(Thread.currentThread()) ;

      Vector msgs = null;

      if (threadBuffer != null) {
        msgs = threadBuffer.getThreadLogRecords();
      }
      
      return(msgs);
    }

    static String getBufferedLogMessagesForJSP() {
      Vector msgs = getBufferedLogMessages();
      
      if (msgs == null) {
        return(null);
      }
      
      StringBuffer output = new StringBuffer(2048) ;

      StringBuffer startTimeHdr = new StringBuffer("<pre>\nHost: ");
      startTimeHdr.append(mNode).append(":");
      startTimeHdr.append(mJVMID).append(":");

      ThreadLogBuffer threadBuffer = (ThreadLogBuffer)logBuffers.get(Thread.currentThread());

      StringBuffer threadHdr = new StringBuffer(startTimeHdr.toString());
      threadHdr.append("  ").append(Thread.currentThread().toString()).append(" ");
      output.append(threadHdr.toString());

      // Shows when buffering started for this thread, with a medium date and a long time.
      StringBuffer startTimeAscii = new StringBuffer(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(new Date(threadBuffer.getStartTime())));
      startTimeAscii.append("\n");

      output.append(startTimeAscii.toString());
      
      // Get format string
      String format = getMessageFormat();

      output.append(format);
      
      int nmsgs = msgs.size();
      
      // The records already hold elapsed times, matching the "Elapsed Millisec" column of the
      // header.
      for (int i = 0; i < nmsgs; i++) {
        LogRecord msgRec = (LogRecord)msgs.elementAt(i);
        String msg = msgRec.toString();
        output.append(msg);
      }

      output.append("\n</pre>\n");
      
      return(output.toString());
    }

    static boolean stopBufferingLog() {
      // Returns true even when the thread was not buffering.
      logBuffers.remove(Thread.currentThread()) ;
      cleanupBufferedLogs();
      return(true);
    }

    /**
     * Buffer the passed message into a list for the current thread
     * @param msg LogRecord for the message; the level, module etc should
     *            be correct at this point so all we need to do is check the
     *            AOLJ level versus the filter setting and add it
     * @return true if message buffered successfully (severity >= threshold and module matches filter)
     */
    static boolean bufferLogMessage(LogRecord msg) {
      ThreadLogBuffer threadBuffer =
          (ThreadLogBuffer)logBuffers.get(Thread.currentThread());
      if (threadBuffer == null) {
        // Buffering is not started for this thread
        return(false);
      } else {
        if (isMessageBeingLogged(msg.getModule(), msg.getLevel())) {
          Vector logRecords = threadBuffer.getThreadLogRecords();
          // Times are made relative to the buffer's start before the record is kept.
          msg.setToElapsedTime(threadBuffer.getStartTime());
          logRecords.addElement(msg);
          return(true);
        } else {
          // Not being logged with the current threshold and filter
          return(false);
        }        
      }
    }

    
  static boolean isMessageBeingLogged(String module, int AOLJ_level) {
    String wildCard = "%";
    if (!isBufferingLogEnabled(Thread.currentThread())) {
      // Per thread buffering not enabled for the current thread
      return(false);
    } else {
      ThreadLogBuffer threadBuffer =
        (ThreadLogBuffer)logBuffers.get(Thread.currentThread());
      if (threadBuffer == null) {
        // Buffering is not started for this thread
        return(false);
      }
      // First check that this level is at or above the buffered level,
      // higher numbers being higher priorities
      if (AOLJ_level < threadBuffer.getSeverity()) {
        // Lower priority than log threshold
        return(false);
      } else {
        // Extract array of module filter elements
        String[] filterVals = threadBuffer.getModuleFilter();
        if (filterVals == null) {
          return(true);          
        }
        
        // A null module is tested against the filters as an empty name.
        if (module == null) {
          module = "";
        }        

        // Filters are upper-cased when set, so module names match regardless of case; "apps.fnd"
        // is tested against a filter such as "APPS%".
        String upModule = module.toUpperCase();
        int nelems = filterVals.length;

        for (int i = 0; i < nelems; i++) {
          // Matching any one filter is enough. An empty filter array matches nothing.
          if (AppsLog.wildcardFilterMatch(upModule, filterVals[i], wildCard)) {
            // Module matched a filter so we are ready to log it
            return (true);

          } else {
            continue;              
          }
        }
        return(false);
      }
    }
   }

    private static String getMessageFormat() {
      StringBuffer sb = new StringBuffer();
      sb.append("[").append("Elapsed Millisec").append("]:");
      sb.append("Severity").append(":[");
      sb.append("Module").append("]:");
      sb.append("Message").append("\n");
      return(sb.toString());
    }
  
    private static class BufferedLogMessage {
      // Minimum level of message to be buffered
      int severity;
      long startTimeMillis;
      // List of log messages
      ArrayList logMessages; 
      // Array of modules to filter on (null means all)
      String[] filter;
      
      BufferedLogMessage(ArrayList msgs, int severity, String modFilter) {
        this.logMessages = msgs;
        this.severity = severity;
        setModuleFilter(modFilter);
        startTimeMillis = System.currentTimeMillis();
      }
      
      ArrayList getLogMessageList() {
        return(logMessages);
      }
      
      int getSeverity() {
        return(severity);
      }
      
      void setSeverity(int severity) {
        this.severity = severity;
      }
      
      String[] getModuleFilter() {
        return(filter);
      }
      
      
      void setModuleFilter(String modFilter) {
        // No filter if null or equals % which means 
        // collect everything above filter
        if (modFilter == null || modFilter.equals("%")) {
          // No filter
          this.filter = null;
        } else {
          // Create array based on the module filter delimeated
          // by commas to extract the different modules to log.
          // For now just extract the modules delimeted by the filter and 
          // create array for use
          String DELIM = ",";
          String STRIP_TOKEN = null;
          String mfil = modFilter.replace('*','%');
          StringTokenizer subFilters = 
            new StringTokenizer(mfil, DELIM, false);
          int nelems = subFilters.countTokens();
          filter = new String[nelems];
          
          for (int i = 0; i < nelems; i++) {
            String modName = subFilters.nextToken().trim();
            // The module should already by uppercase; for safety we check again
            filter[i] = modName.toUpperCase();
          }
        } 
      }

      long getStartTime() {
        return(startTimeMillis);
      }

    }
  
    /**
     * Holds one thread's buffered records, its minimum severity, its module filters and its start
     * time.
     */
    private static class ThreadLogBuffer {
      int severity;
      long startTimeMillis;
      Vector threadLogRecords;
      // Array of modules to filter on (null means all)
      String[] filter;
      
      ThreadLogBuffer(Vector lRecords, int severity, String modFilter) {
        this.threadLogRecords = lRecords;
        this.severity = severity;
        setModuleFilter(modFilter);
        // The start time is the base for elapsed record times and for the JSP header.
        startTimeMillis = System.currentTimeMillis();
      }
      
      Vector getThreadLogRecords() {
        return(threadLogRecords);
      }
      
      int getSeverity() {
        return(severity);
      }
      
      void setSeverity(int severity) {
        this.severity = severity;
      }
      
      String[] getModuleFilter() {
        return(filter);
      }
      
      void setModuleFilter(String modFilter) {
        // No filter if null or equals % which means 
        // collect everything above filter
        if (modFilter == null || modFilter.equals("%")) {
          // No filter
          this.filter = null;
        } else {
          // Create array based on the module filter delimeated
          // by commas to extract the different modules to log.
          // For now just extract the modules delimeted by the filter and 
          // create array for use
          String DELIM = ",";
          String STRIP_TOKEN = null;
          // '*' is turned into '%', so both wildcards work. "apps*, SYSTEM" gives {"APPS%",
          // "SYSTEM"}.
          String mfil = modFilter.replace('*','%');
          StringTokenizer subFilters = 
            new StringTokenizer(mfil, DELIM, false);
          // StringTokenizer skips empty pieces, so "A,,B" gives two filters. A filter made only of
          // commas gives an empty array.
          int nelems = subFilters.countTokens();
          filter = new String[nelems];
          
          for (int i = 0; i < nelems; i++) {
            String modName = subFilters.nextToken().trim();
            // The module should already by uppercase; for safety we check again
            filter[i] = modName.toUpperCase();
          }
        } 
      }

      long getStartTime() {
        return(startTimeMillis);
      }
    }
    
 }
