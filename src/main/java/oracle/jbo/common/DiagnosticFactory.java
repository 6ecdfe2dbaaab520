package oracle.jbo.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A factory for Diagnostic classes.
 * You change the output character stream of the diagnostic information
 * simply by changing the property "jbo.debugoutput".
 * Every externally visible Module should get the IDiagnostic out of here
 * and be able to print its "heartbeat" messages by outputting it to the
 * IDiagnostic.
 *
 */ 
public class DiagnosticFactory {

  // No instances available for this at all
  //
  private DiagnosticFactory() {
  }
  
  /**
   * Try to construct the appropriate "Diagnostic" implementation based on the 
   * property value <code>DiagnosticFactory.PN_DEBUG_TYPE</code>.
   */
  public static IDiagnostic createDiagnostic(){
    IDiagnostic diagnostic = null;
    // The hardcoded default makes this "console" when nothing else sets it.
    String diagClass = getProperty( PN_DEBUG_TYPE );
    if ( diagClass == null ) {
      System.out.println( "Warning: could not find value for '" +  PN_DEBUG_TYPE + "' defaulting" );
      diagnostic = new SilentDiagnosticImpl();
    } else 
    if ( diagClass.equalsIgnoreCase(PV_DEBUG_TYPE_OUT)
    ||   diagClass.equalsIgnoreCase(PV_DEBUG_TYPE_CONSOLE) ) {
      diagnostic = new ConsoleDiagnosticImpl();
    } else 
    if ( diagClass.equalsIgnoreCase(PV_DEBUG_TYPE_SILENT) ) {
      diagnostic = new SilentDiagnosticImpl();
    } else
    if ( diagClass.equalsIgnoreCase(PV_DEBUG_TYPE_PIPE) ) {
      diagnostic = new PipeDiagnosticImpl();
    } else                                              
    // otherwise treat the value as a class name
    try {
      // Any other value is taken as a class name. The class needs an accessible no-arg constructor
      // and must implement IDiagnostic.
      Class actualClass = Class.forName( diagClass );

      diagnostic = (IDiagnostic) actualClass.newInstance();
    } catch (Exception e) {
      // hardcoded fall-back position
      System.out.println( "Failed to build Diagnostic class: '" + e.getMessage() + "'" ); 
      // Any failure, including a class that is not an IDiagnostic, falls back to console output.
      diagnostic = (IDiagnostic) new ConsoleDiagnosticImpl();
    }
    
    return diagnostic;
  }

  /*
   * Get the specified property from the available properties
   * Order of search is:
   * <li> anything set hardcoded set via DiagnosticFactory.setProperty(...)
   * <li> anything set via the system properties
   * <li> anything set via the file Diagnostic.properties as delivered
   * <li> the hardcoded defaults
   */
  public static String getProperty( String name ) {
    // On the exception set the property to null!
    // The access to the System properties 
    // may throw an exception in a restricted
    // environment such as an applet.
    //
    String prop = null;
    // Values from setProperty win over every other source.
    prop = (String) s_Properties.get( name );
    // If it is not set, then try to see which value the system
    // properties have. 
    //
    if ( null == prop ) {
      try {
        // System property access may throw in a restricted environment such as an applet. That is
        // treated as "not set".
        prop = System.getProperty( name );
      } catch (Exception e) {
        System.out.println( "Failed to query environment: '" + e.getMessage() + "'" );
        prop = null;
      }
    }

    // If it is not set, then try to see which value was set
    // in the DIAGNOSTIC_DOT_PROPERTIES file internally
    //
    if ( null == prop ) {
      // The file is read at most once and cached.
      prop = ( getStoredProperties() ).getProperty( name );
    }
    
    // If it is not set, then try to see which default value
    // we can give it in the absence of anything else
    //
    if ( null == prop )
    {
      // Keys without a hardcoded default, such as PN_JDBC_DRIVER_VERBOSE, can still come back null
      // here.
      prop = (getDefaultProperties()).getProperty( name );
    }
    
    return prop;
  } // getProperty( String name )

  /**
   * Reads Property-Values in from DIAGNOSTIC_DOT_PROPERTIES
   * for reuse
   */
  private static Properties getStoredProperties () {
    // A failed load leaves an empty, cached Properties object, so loading is never retried.
    if ( null == m_storedProps ) {
      InputStream is = null;
      try {
        m_storedProps = new Properties();
        Class snark = Class.forName( "oracle.jbo.common.DiagnosticFactory" );
        // The path starts with '/', so it is resolved from the classpath root rather than from
        // this package. A missing resource makes load throw, which the catch below handles.
        is = snark.getResourceAsStream( DIAGNOSTIC_DOT_PROPERTIES );
        m_storedProps.load( is );
      } catch (Exception e) {
        System.out.println( "Failed to load properties file: '" + DIAGNOSTIC_DOT_PROPERTIES + "'" );
        // Discards any entries read before a failure partway through the file.
        m_storedProps.clear();
      } finally {
        if ( is != null ) {
          try {
            is.close();
          } catch (IOException e) {
            // nothing more to do
          }
        }
      }
    }

    return m_storedProps;
  } // getStoredProperties ()


  /**
   * Fetch the hardcoded defaults
   */
  private static Properties getDefaultProperties() {
    if ( null == m_defaultProps ) {
      // Create it
      m_defaultProps = new Properties();

      // Set defaults if not overwritten by setProperty() call before
      m_defaultProps.put(PN_DEBUG_PREFIX, PV_DEBUG_PREFIX);
      m_defaultProps.put(PN_DEBUG_TYPE, PV_DEBUG_TYPE_CONSOLE);
      m_defaultProps.put(PN_PIPE_TARGET, PV_PIPE_TARGET_LOOPBACK);
      
      m_defaultProps.put(PN_SHOW_TIMING, PV_FALSE );
      m_defaultProps.put(PN_SHOW_FUNCTION, PV_FALSE );
      // Linecount is on by default, while timing, function and level are off.
      m_defaultProps.put(PN_SHOW_LINECOUNT, PV_TRUE );
      m_defaultProps.put(PN_TRACE_THRESHOLD, PV_TRACE_THRESHOLD );

      m_defaultProps.put(PN_SHOW_LEVEL, PV_FALSE);
    }
     
    return m_defaultProps;
  } // getDefaultProperties ()


  /**
   * Make a hardcoded property setting
   * which can be overwritten later
   */
  public static void setProperty( String name, String value ) {
    // Takes precedence over system properties and the file. Diagnostic reads its settings only in
    // init(), though.
    s_Properties.put( name, value );
  } // setProperty ()


  //////////////////////////// private stuff /////////////////////////////
  
  // static collection
  private static Properties s_Properties = new Properties();


  // private storage
  //
  private static Properties m_storedProps = null;
  private static Properties m_defaultProps = null;


  ///////////////////////////// Publics ///////////////////////////////
  //
  
  /**
   * This points to the properties which will be
   * read by <code> DiagnosticFactory.getProperty() </code>
   * as fallback defaults.
   */
  public static final String DIAGNOSTIC_DOT_PROPERTIES = "/oracle/jbo/common/Diagnostic.properties";
  
  /**
   * The normal PropertyName used to switch the character output stream
   * for the Diagnostic (pick one out of all available <code> PV_DEBUG_TYPE_* </code>
   * values or a class name).
   * <code> DEFAULT is " console "</code>
   */
  public static final String PN_DEBUG_TYPE = "jbo.debugoutput";
  
  /**
   * The normal PropertyName used to set the special hardcoded
   * PropertyName which gets printed in front of all diagnostic lines
   * <code> DEFAULT is " * "</code>
   */
  public static final String PN_DEBUG_PREFIX = "jbo.debug.prefix";
                                                                                     
  /**
   * The normal PropertyName used to set the target IP-address for
   * the pipe.
   * <code> DEFAULT is " 127.127.0.1 </code>
   */
  public static final String PN_PIPE_TARGET = "jbo.pipe.target";
  
  /**
   * The normal PropertyName used to have timing info printed
   * in front of the diagnostic output
   * <code> DEFAULT is " false "</code>
   */
  public static final String PN_SHOW_TIMING = "jbo.logging.show.timing";

  /**
   * The normal PropertyName used to have function info printed
   * in front of the diagnostic output
   * <code> DEFAULT is " false "</code>
   */
  public static final String PN_SHOW_FUNCTION = "jbo.logging.show.function";
  
  /**
   * The normal PropertyName used to have linecount printed
   * in front of the diagnostic output
   * <code> DEFAULT is " true "</code>
   */
  public static final String PN_SHOW_LINECOUNT= "jbo.logging.show.linecount";
  
  /**
   * The normal PropertyName used to have the trace level of each message printed
   * in front of the diagnostic output.
   * <code> DEFAULT is " false "</code>
   */
  public static final String PN_SHOW_LEVEL = "jbo.logging.show.level";
 
  /**
   * The normal PropertyName used to set the highest trace level
   * of messages that get printed.
   * <code> DEFAULT is " 3 "</code>
   */
  public static final String PN_TRACE_THRESHOLD= "jbo.logging.trace.threshold";
 
  /**
   * The normal PropertyName used to enable JDBC-Driver logging output
   * to the DiagnosticStream. If set to "true", the JDBC driver writes its information
   * to the Diagnostic.
   * <code> DEFAULT is "false"</code>
   */
  public static final String PN_JDBC_DRIVER_VERBOSE = "jbo.jdbc.driver.verbose";

  /** 
   * Print to the normal System.out
   */
  public static final String PV_DEBUG_TYPE_OUT =  "out";

  /**
   * Produce a silent version of the Diagnostic
   */
  public static final String PV_DEBUG_TYPE_SILENT = "silent";

  /**
   * This value as a PN_DEBUG_TYPE sends the diagnostic output
   * through a pipe to the PN_PIPE_TARGET address.
   * <code> DEFAULT is "pipe" </code>
   */
  public static final String PV_DEBUG_TYPE_PIPE =     "pipe";

  /**
   * This value as a PN_DEBUG_TYPE prints the diagnostic output
   * to the console.
   * <code> DEFAULT is "console" </code>
   */
  public static final String PV_DEBUG_TYPE_CONSOLE =  "console";

  /**
   * Has the DiagnosticFactory prefix the diagnostic output with this 
   * prefix.
   * <code> DEFAULT is "*" </code>
   */                 
  public static final String PV_DEBUG_PREFIX = "*";
  
  /**
   * This is the recipient of the pipe output when the
   * <code> DEBUG_TYPE </code> is set to <code> pipe </code>.
   * <code> DEFAULT is 127.127.0.1 </code>
   */
  public static final String PV_PIPE_TARGET_LOOPBACK = "127.127.0.1";
  
  
  /**
   * Show messages up to that trace-level
   */
  public static final String PV_TRACE_THRESHOLD = "3";
    
  /** property (string) value true */
  public static final String PV_TRUE = "true";


  /** property (string) value false */
  public static final String PV_FALSE = "false";


  /**
   * Per default, we show all messages with a trace level up to
   * <code> PD_DIAGNOSTIC_DEFAULT_LEVEL </code>
   * <code> DEFAULT is 3</code>
   */
  public static final int PD_DIAGNOSTIC_DEFAULT_LEVEL = 3;

  /**
   * Level 6 is above the default threshold of 3, so messages at this level appear only once
   * jbo.logging.trace.threshold is 6 or more.
   */
  public static final int PD_DEBUGDIAGNOSTIC_DEFAULT_LEVEL = 6;
  
} // DiagnosticFactory
