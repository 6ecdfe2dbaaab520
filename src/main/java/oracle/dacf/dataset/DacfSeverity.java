/*
 * Provides four shared ErrorSeverity instances for DAC errors, each labelled from the Res bundle.
 * The private constructor makes these the only DacfSeverity objects, and DacfErrorDialog compares
 * a message's severity against WARNING to choose its icon.
 */
package oracle.dacf.dataset;

import oracle.dacf.util.errormanager.ErrorSeverity;

/**
 * Defines various categories of Severity levels for DACF.
 *
 */

public class DacfSeverity  extends  ErrorSeverity
{
   public static final   ErrorSeverity WARNING = new DacfSeverity(
                                Res.getString(Res.WARNING_SEVERITY_LABEL));
   public static final   ErrorSeverity ERROR = new DacfSeverity( 
                                Res.getString(Res.ERROR_SEVERITY_LABEL));
   public static final   ErrorSeverity FATAL_ERROR = new DacfSeverity( 
                                Res.getString(Res.FATAL_ERROR_SEVERITY_LABEL));
   public static final   ErrorSeverity PANIC = new DacfSeverity( 
                                Res.getString(Res.PANIC_SEVERITY_LABEL));

   private  DacfSeverity (String name ) {
     super ( name );
   }
}
