/*
 * Wraps an SLF4J logger and, when the system property inConsole is "true", writes messages itself
 * to a file writer that all such instances share, keeping only those whose level is within a
 * numeric console level. getLog picks the mode for each new instance. The first console-mode call
 * opens the shared file, reads the level and records the start time that stamps every line. If the
 * threadedConsoleFile property was true at class load, each thread's console output goes to its
 * own file, cached in a synchronized map. Outside console mode every call goes to the SLF4J method
 * of the same level, with fatal sent to error.
 */
package oracle.spatial.rdf.client.jena;

import java.io.FileWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLog {
  /**
   * A message is written when the console level is at least its own value. Level 3, the default,
   * therefore shows fatal, error and info but not warn or debug, because WARN ranks above INFO
   * here.
   */
  private static final int LEVEL_FATAL = 1;
  private static final int LEVEL_ERROR = 2;
  private static final int LEVEL_INFO = 3;
  private static final int LEVEL_WARN = 4;
  private static final int LEVEL_DEBUG = 5;  

  /**
   * Stays null if the FileWriter cannot be opened, and later console-mode getLog calls then try
   * again. While it is null, consoleOutput writes nothing in either console model.
   */
  private static Writer ms_writerGlobalConsole = null;  
  /**
   * The properties are read on every call, so instances made before and after a property change
   * can end up in different modes.
   */
  public static SimpleLog getLog(Class cls) {
    Logger logger = LoggerFactory.getLogger(cls);
    SimpleLog simpleLog = new SimpleLog(logger);

    // check for -Doracle.spatial.rdf.client.jena.inConsole=true
    //           -Doracle.spatial.rdf.client.jena.consoleFile=/tmp/consoleOutputFile
    //           -Doracle.spatial.rdf.client.jena.consoleLogLevel=3
        
    if ("true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.inConsole"))) {
      simpleLog.setInConsoleMode(true);
      // The path is static and reassigned on each console-mode call. A missing or blank value
      // falls back to the default path.
      ms_szConsoleFile = System.getProperty("oracle.spatial.rdf.client.jena.consoleFile");
      if (ms_szConsoleFile == null || ms_szConsoleFile.trim().length() <= 0) {
        ms_szConsoleFile = "/tmp/semconsole.output";
      }

      // The class name is only set in console mode, where it tags each console line.
      simpleLog.setClassName( cls.getName() );
            
      // open a global console file for all
      if (ms_writerGlobalConsole == null) {
        // Set together with the shared writer, so the elapsed milliseconds on every line count
        // from the first console-mode getLog.
        ms_lOpStartTime = System.currentTimeMillis();
        try {
          // default to INFO in case of exceptions...
          try {
            // A missing or non-numeric property makes parseInt throw, and ms_iLevel then keeps its
            // previous value, INFO unless set before. The level is read only while no shared
            // writer exists.
            ms_iLevel = Integer.parseInt(System.getProperty("oracle.spatial.rdf.client.jena.consoleLogLevel"));
          }
          catch (Throwable ignore) {
          }
          // FileWriter(String) replaces any existing file content. An open failure is swallowed
          // and leaves the writer null.
          ms_writerGlobalConsole = new FileWriter(ms_szConsoleFile);
        }
        catch (Throwable ignore) {
        }
      }
      // Every console-mode instance gets the same writer object and the same static level.
      simpleLog.setConsoleWriter( ms_writerGlobalConsole );

      simpleLog.setConsoleLogLevel( ms_iLevel );
    }
    else {
      // In this mode all output and isXxxEnabled answers come from the SLF4J logger.
      simpleLog.setInConsoleMode( false );
    }
    return simpleLog;
  }
  
  private Logger m_log = null;
  private SimpleLog(Logger log) {
    m_log = log;
  }
    
  private static long ms_lOpStartTime = 0;
  private static int ms_iLevel = LEVEL_INFO; // default not to show WARN/DEBUG;
  private static String ms_szConsoleFile = null;

  /**
   * Decided once at class initialisation. The map exists only in threaded mode, which is the only
   * mode in which getFW uses it.
   */
  private static boolean ms_bThreadedConsoleModel = false;
  static Map<String, FileWriter> ms_consoleFiles = null;
  
  static {
    String szThreadedConsole = System.getProperty("oracle.spatial.rdf.client.jena.threadedConsoleFile");
    try {
      // equalsIgnoreCase(null) returns false, so an unset property simply leaves threaded mode
      // off.
      ms_bThreadedConsoleModel = "true".equalsIgnoreCase( szThreadedConsole ); 
    }
    catch (Throwable ignore ) {
    }    
    if (ms_bThreadedConsoleModel) {
      // a thread safe map
      ms_consoleFiles = Collections.synchronizedMap( new HashMap<String, FileWriter>() );
    }
  }
  
  /**
   * Plain concatenation, so a null argument appears as "null". The result then follows the
   * single-argument info path.
   */
  public void info( Object obj, Object obj2 ) {
    info(""+obj+obj2);
  }
  
  /**
   * In console mode, messages pass only when the console level is INFO (3) or higher. obj must be
   * non-null, because its toString is called on either path.
   */
  public void info( Object obj ) {    
    if (m_bInConsoleMode) {
      if (m_iConsoleLogLevel>=LEVEL_INFO) {
        // means user set higher level
        consoleOutput( obj.toString() );
      }
    }
    else {
      m_log.info( obj.toString() );
    }
  }
  /**
   * The console receives only err.toString(), with no stack trace, while SLF4J gets the Throwable
   * itself.
   */
  public void info( Object obj, Throwable err ) {
    if (m_bInConsoleMode) {
      if (m_iConsoleLogLevel>=LEVEL_INFO) {
        // means user set higher level
        consoleOutput( obj.toString(), err.toString() );
      }
    }
    else {
      m_log.info( obj.toString(), err );
    }    
  }
  public boolean isInfoEnabled() {
    if (m_bInConsoleMode) {
      return (m_iConsoleLogLevel >= LEVEL_INFO);
    }
    else {
      return m_log.isInfoEnabled();
    }
  }
  
  public void warn( Object obj, Object obj2 ) {
    warn(""+obj+obj2);
  }
  /**
   * WARN is 4, so at the default console level of 3 warnings are dropped from the console.
   */
  public void warn( Object obj ) {
    if (m_bInConsoleMode) {
      if (m_iConsoleLogLevel>=LEVEL_WARN) {
        // means user set higher level
        consoleOutput( obj.toString() );
      }
    }
    else {
      m_log.warn( obj.toString() );
    }
  }
  public void warn( Object obj, Throwable err ) {
    if (m_bInConsoleMode) {
      if (m_iConsoleLogLevel>=LEVEL_WARN) {
        // means user set higher level
        consoleOutput( obj.toString(), err.toString() );
      }
    }
    else {
      m_log.warn( obj.toString(), err );
    }    
  }

  public boolean isWarnEnabled() {
    if (m_bInConsoleMode) {
      return (m_iConsoleLogLevel >= LEVEL_WARN);
    }
    else {
      return m_log.isWarnEnabled();
    }
  }

  public void debug( Object obj, Object obj2 ) {
    debug(""+obj+obj2);
  }
 
  public void debug( Object obj ) {
    if (m_bInConsoleMode) {
      if (m_iConsoleLogLevel>=LEVEL_DEBUG) {
        // means user set higher level
        consoleOutput( obj.toString() );
      }
    }
    else {
      m_log.debug( obj.toString() );
    }
  }
  public void debug( Object obj, Throwable err ) {
    if (m_bInConsoleMode) {
      if (m_iConsoleLogLevel>=LEVEL_DEBUG) {
        // means user set higher level
        consoleOutput( obj.toString(), err.toString() );
      }
    }
    else {
      m_log.debug( obj.toString(), err );
    }    
  }
  
  public boolean isDebugEnabled() {
    if (m_bInConsoleMode) {
      return (m_iConsoleLogLevel >= LEVEL_DEBUG);
    }
    else {
      return m_log.isDebugEnabled();
    }
  }
  
  /**
   * FATAL is 1, so any console level of 1 or more shows these messages. SLF4J has no fatal level,
   * so error is used.
   */
  public void fatal( Object obj ) {    
    if (m_bInConsoleMode) {
      if (m_iConsoleLogLevel>=LEVEL_FATAL) {
        // means user set higher level
        consoleOutput( obj.toString() );
      }
    }
    else {
      m_log.error( obj.toString() );
    }
  }
  
  public void fatal( Object obj, Throwable err ) {
    if (m_bInConsoleMode) {
      if (m_iConsoleLogLevel>=LEVEL_FATAL) {
        // means user set higher level
        consoleOutput( obj.toString(), err.toString() );
      }
    }
    else {
      m_log.error( obj.toString(), err );
    }    
  }
  public boolean isFatalEnabled() {
    if (m_bInConsoleMode) {
      return (m_iConsoleLogLevel >= LEVEL_FATAL);
    }
    else {
      return m_log.isErrorEnabled();
    }
  }
  
  /**
   * ERROR is 2, so console levels 2 and up show these messages.
   */
  public void error( Object obj ) {    
    if (m_bInConsoleMode) {
      if (m_iConsoleLogLevel>=LEVEL_ERROR) {
        // means user set higher level
        consoleOutput( obj.toString() );
      }
    }
    else {
      m_log.error( obj.toString() );
    }
  }
  
  public void error( Object obj, Throwable err ) {
    if (m_bInConsoleMode) {
      if (m_iConsoleLogLevel>=LEVEL_ERROR) {
        // means user set higher level
        consoleOutput( obj.toString(), err.toString() );
      }
    }
    else {
      m_log.error( obj.toString(), err );
    }    
  }
  public boolean isErrorEnabled() {
    if (m_bInConsoleMode) {
      return (m_iConsoleLogLevel >= LEVEL_ERROR);
    }
    return m_log.isErrorEnabled();
  }

  // for console control
  private boolean m_bInConsoleMode = false;
  /**
   * Per-instance default. getLog overwrites it with the shared static level in console mode.
   */
  private int m_iConsoleLogLevel = LEVEL_INFO;
  
  void setConsoleLogLevel(int iLogLevel) {
    m_iConsoleLogLevel = iLogLevel;
  }
  
  void setInConsoleMode( boolean yes ) {
    m_bInConsoleMode = yes;
  }
  
  void setConsoleWriter( Writer consoleWriter ) {
    m_writerConsole = consoleWriter;
  }
  
  /**
   * Returns the cached writer for the thread key, or opens "<consoleFile>_<key>" and caches it. An
   * open failure propagates to consoleOutput, which swallows it.
   */
  private FileWriter getFW(String szThreadName) throws Exception {
    FileWriter fw = ms_consoleFiles.get(szThreadName);
    if (fw != null) return fw;
    
    fw = new FileWriter(ms_szConsoleFile+"_"+szThreadName);
    
    ms_consoleFiles.put(szThreadName, fw);
    return fw;
  }
  
  // Writes to a per-thread file in threaded console mode, otherwise to m_writerConsole.
  private void consoleOutput( String sz) {
    // The shared writer must exist even in threaded mode, where it is not written to but still
    // gates all output.
    if (m_writerConsole != null) {
      if (ms_bThreadedConsoleModel) {
        // this is in threaded console mode
        String szThreadName = Thread.currentThread().toString();
        if (szThreadName == null) {
          szThreadName = "_empty_thread_";
        }
        
        try {
          FileWriter fw = getFW( szThreadName );
          
          // Each record starts with a newline rather than ending with one. For example, class C
          // logging "x" 1234 ms after start gives "\nconsole> [C 1234ms ] x".
          fw.write("\nconsole> [");
          fw.write(m_szClsName);
          fw.write(" ");
          fw.write(Long.toString(System.currentTimeMillis() - ms_lOpStartTime));
          fw.write("ms ] ");
          
          fw.write(sz);
          // Flushing after each message makes the output visible in the file at once.
          fw.flush();
        }
        catch( Throwable ignore ) {
        }  
      }
      else {      
        // Same record format as the threaded branch, written to the single shared file.
        try {
          m_writerConsole.write("\nconsole> [");
          m_writerConsole.write(m_szClsName);
          m_writerConsole.write(" ");
          m_writerConsole.write(Long.toString(System.currentTimeMillis() - ms_lOpStartTime));
          m_writerConsole.write("ms ] ");
          m_writerConsole.write(sz);
          m_writerConsole.flush();
        }
        catch( Throwable ignore ) {
        }
      }
    }
  }
  
  private String m_szClsName = null;
  private void setClassName( String sz ) {
    // Keeps the text after the last dot, so "a.b.C" gives "C". With no dot, lastIndexOf returns -1
    // and the full name is kept.
    m_szClsName = sz.substring( sz.lastIndexOf(".")+1 );
  }
  
  private Writer m_writerConsole = null;
  
  // for messages that come with a Throwable
  private void consoleOutput( String sz, String szErr ) {
    if (m_writerConsole != null) { // should be open as global level FW
      if (ms_bThreadedConsoleModel) {
        // The error text is appended to the message and routed through the single-argument path,
        // so it lands in the per-thread file.
        consoleOutput( sz + szErr );
        return;
      }
      try {
        m_writerConsole.write("\nconsole> [");
        m_writerConsole.write(m_szClsName);
        m_writerConsole.write(" ");
        m_writerConsole.write(Long.toString(System.currentTimeMillis() - ms_lOpStartTime));
        m_writerConsole.write("ms ] ");
        m_writerConsole.write(sz);
        // The error text follows the message directly, with no separator.
        m_writerConsole.write(szErr);
        m_writerConsole.flush();
      }
      catch( Throwable ignore ) {
      }
    }
  }  
}
