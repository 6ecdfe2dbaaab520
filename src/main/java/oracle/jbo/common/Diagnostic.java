package oracle.jbo.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.DriverManager;

/*************************************************
* The Diagnostic is a static class which programmatically 
* directs diagnostic output to various modules.
* Users of this class in Business Objects Components use
* it instead of using the <code> System.out </code> or
* <code> System.out.println() </code> methods directly, 
* because they need a unified abstraction which can
* redirect output to different modules.
* Since it is a static class, this becomes an application
* global singleton, and the activation of the different
* output streams is done via "debug variables" which
* are set, accessed and used in a very uniform way.
*
*/
public final class Diagnostic {

  // Below all static variables
  //
  private static final int BASEOFFSET = 5;
  // Diagnostic Interface
  private static IDiagnostic s_diag = null;
  /**
   * Stack depth handed to CallAnalyzer.whoCalledMe when building the preamble. Each public wrapper
   * raises it by one before delegating and lowers it afterwards, so the reported caller stays the
   * code outside this class however many overloads were crossed.
   */
  static int s_depthOffset = BASEOFFSET;
  /**
   * True when the next print starts a new output line, so the preamble is written once per line
   * and continuation prints are appended raw.
   */
  static boolean s_firstPrintOnLine = true;
	
  private static boolean  s_stopOnAssert  = false; 
  private static boolean  s_quiet = false;

  private static boolean s_showTiming = false;
  private static boolean s_showFunction = false;
  private static boolean s_showLinecount = false;
  private static boolean s_showLevel = false;
  private static int     s_traceThreshold = 0;

  private static long s_linecount = 0;
  private static long s_thisCallTime;
  private static long s_lastCallTime = System.currentTimeMillis();

  static {
    // Runs once at class load. Property changes made later through DiagnosticFactory.setProperty
    // are not seen unless init() is called again.
    Diagnostic.init();
  }

  public static void init()  {
    s_diag = DiagnosticFactory.createDiagnostic();
    System.out.println("Diagnostics: " + s_diag.toString());

    s_showTiming = s_showFunction = s_showLevel = s_showLinecount = false;
    // Show Tracing Time since last line?
    if ( DiagnosticFactory.getProperty( DiagnosticFactory.PN_SHOW_TIMING ).equalsIgnoreCase( DiagnosticFactory.PV_TRUE )
       ) {
       s_showTiming = true;
    }

    // Show Function ?
    if ( DiagnosticFactory.getProperty( DiagnosticFactory.PN_SHOW_FUNCTION ).equalsIgnoreCase( DiagnosticFactory.PV_TRUE )
       ) {
       s_showFunction = true;
    }

    // Show Level ?
    if ( DiagnosticFactory.getProperty( DiagnosticFactory.PN_SHOW_LEVEL ).equalsIgnoreCase( DiagnosticFactory.PV_TRUE )
       ) {
       s_showLevel = true;
    }

    // Show linecount ?
    String s_linecountString = DiagnosticFactory.getProperty( DiagnosticFactory.PN_SHOW_LINECOUNT );
    // This key and the ones above always get a hardcoded default from DiagnosticFactory, so
    // getProperty does not return null for them.
    if ( s_linecountString.equalsIgnoreCase( DiagnosticFactory.PV_TRUE ) ) {
       s_showLinecount = true;
    }


    // trace threshold
    try {
      // A non-numeric value falls back to 3, the same as PV_TRACE_THRESHOLD.
      s_traceThreshold = Integer.parseInt( DiagnosticFactory.getProperty( DiagnosticFactory.PN_TRACE_THRESHOLD ) );
    }
    catch ( NumberFormatException e ) {
       System.out.println( "Warning: couldn't parse " +  DiagnosticFactory.PN_TRACE_THRESHOLD + "=" +  DiagnosticFactory.getProperty( DiagnosticFactory.PN_TRACE_THRESHOLD ));
       s_traceThreshold = 3;
    }

    // Goes through the normal level filter at the default level 3, so this line is hidden when the
    // threshold is below 3.
    println( "Diagnostic Properties: Timing:" + s_showTiming +
        " Functions:" + s_showFunction +
        " Linecount:" + s_showLinecount +
        " Threshold:" + s_traceThreshold );

    String jdbcVerbosity = DiagnosticFactory.getProperty( DiagnosticFactory.PN_JDBC_DRIVER_VERBOSE );
    // This key has no hardcoded default, so the null check is required. Any other value clears the
    // driver log stream, which also turns off JDBC logging set up elsewhere.
    if ( jdbcVerbosity != null && jdbcVerbosity.equalsIgnoreCase("true")) {
      DriverManager.setLogStream( new DiagnosticStream() ); 
    } else DriverManager.setLogStream( null ); 
  }

  /**
   * Print a string to the diagnostic channel
   */
  public static void print (String str, int level) {
    if (Diagnostic.s_quiet) return;
    // Lower levels are more important. With threshold 3, levels up to 3 print and level 4 and
    // above are dropped.
    if (level > s_traceThreshold) return;

    if ( s_firstPrintOnLine ) {
      s_diag.print( getPreamble(s_depthOffset, level) + str );
      s_firstPrintOnLine = false;
    } else s_diag.print(str);
  } // print ()


  public static void print (String str) {
    // fix the indentlevel (do not trust calls coming in via 
    // println.
    //
    s_depthOffset++;
    Diagnostic.print( str, DiagnosticFactory.PD_DIAGNOSTIC_DEFAULT_LEVEL );
    s_depthOffset--;
  } // print

  
  /** 
   * Emit a newline
   */
  private static void nl (int level) {
    if (Diagnostic.s_quiet) return;
    if (level > s_traceThreshold) return;

    // add one, or intermediate messages get
    // offset wrongly (one call short)
    //
    s_depthOffset++;
    // Raised around the sink call so output produced between lines is offset by the same depth as
    // ordinary prints.
    s_diag.println("");
    s_depthOffset--;

    // and if we output the newline
    // the next print needs to emit the preamble
    s_firstPrintOnLine = true;

    // Counts emitted newlines only. A print without println does not advance it.
    s_linecount++;
    
  } // nl()


  /**
   * Print a string to the diagnostic channel and terminate the line
   */
  public static void println (String str, int level) {
    // add one, since we are going to call print()
    // increase the method-depth level before and
    // decrease it again afterwards
    //
    s_depthOffset++;

    Diagnostic.print (str, level); 

    // Restored before nl(), because nl applies its own one-frame adjustment.
    s_depthOffset--;
    Diagnostic.nl(level);
  } // println ()

  public static void println (String str) {
    // add one, since we are going to call println()
    // increase the method-depth level before and
    // decrease it again afterwards
    //
    s_depthOffset++;

    Diagnostic.println (str, DiagnosticFactory.PD_DIAGNOSTIC_DEFAULT_LEVEL);

    s_depthOffset--;
  } // println ()


  /**
   * Never throws unless setStopOnAssert(true) was called. Otherwise a failed predicate only prints
   * the JboAssert stack trace. tokens may be null.
   */
  public static void ASSERT( boolean pred,
                             String message,
                             Object[] tokens) {
    // If the assertion is false, then
    // report a JboAssert containing the supplied message
    // and throw it only if stopping on assertions is enabled.
    //
    if (!pred)
    {
      JboAssert jboassert = new JboAssert("(Assertion Failed) " + message, tokens);
      Diagnostic.printStackTrace( jboassert );
      if (s_stopOnAssert) {
        Diagnostic.println("Throwing JboAssert");
        throw jboassert;
      }
    }
  }
  

  public static void ASSERT( boolean pred, String message ) {
    // overload the ASSERT method
    ASSERT( pred, message, null );
  }
  

  public static void ASSERT( boolean pred ) {
    // overload the ASSERT method
    ASSERT( pred, "", null );
  }
  

  public static void setQuiet (boolean choice) {
    s_quiet = choice;
  }
  
  public static void setStopOnAssert (boolean choice) {
    s_stopOnAssert = choice;
  }
  
  
  public static void printStackTrace() {
    // Created only to capture the current call stack. It is never thrown.
    Exception e = new Exception("Diagnostic Stack Trace");
    printStackTrace(e);
  }
 

  public static void printStackTrace(Throwable jbo) {
    StringWriter swriter = new StringWriter();
    jbo.printStackTrace(new PrintWriter(swriter));
    // The whole trace goes out as one println at level 3, so it gets a single preamble and is
    // hidden when the threshold is below 3.
    Diagnostic.println(swriter.toString());
  } // printStackTrace()
 
 
  ////////////////////////////////private routines //////////////////////

  /**
   * Build the line prefix from the enabled level, linecount,
   * timing and caller settings.
   */
  private static String getPreamble(int depth, int level) {
    StringBuffer preamble = new StringBuffer();

    // Leading Level
    if ( s_showLevel ) {
      preamble.append( '<' ).append(level).append('>');
    }

    // Leading [linecount]
    if (s_showLinecount) {
      preamble.append( '[' );
      // Zero-pads only single digits: 7 gives [07], 123 gives [123].
      if ( s_linecount < 10 ) preamble.append( '0' );
      preamble.append( s_linecount ).append(']'); 
    }

    // Leading (delta ms)
    if ( s_showTiming ) {
      // Milliseconds since the previous timed preamble. For the first line this counts from class
      // load, because s_lastCallTime starts then.
      s_thisCallTime = System.currentTimeMillis();
      preamble.append( " (" ).append( s_thisCallTime - s_lastCallTime ).append( ")");
      s_lastCallTime = s_thisCallTime;
    }

    // Leading caller
    if (s_showFunction) {
      String traceLevel = CallAnalyzer.whoCalledMe( depth );

      preamble.append( ' ' ).append( traceLevel );
    } 

    // Line-Preamble
    preamble.append( ' ' );

    return preamble.toString();
  }


  /**
   * All members are static, so no instance is needed.
   */
  private Diagnostic () {
    // I cannot be instantiated
  }
  
} // Diagnostic ()
