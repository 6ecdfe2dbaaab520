package oracle.dacf.dataset;

import oracle.dacf.util.errormanager.ErrorType;

/*
 * An enumerated data type that can have only these values.
 * You may define your own sub-types of ErrorTypes.
 *
 */

public class DacfType extends ErrorType
{
  /**
   * These are plain ErrorType objects built directly, not DacfType. Their labels are fixed English
   * strings, unlike DacfSeverity's resource names.
   */
  public  static final  ErrorType    USER                 = 
                         new  ErrorType ( "User"  );
  public  static final  ErrorType    CLIENT_APPLICATION   = 
                         new  ErrorType ( "Client-side Application"  );
  public  static final  ErrorType    SERVER_APPLICATION   = 
                         new  ErrorType ( "Server-side Application"  );
  public  static final  ErrorType    CLIENT_FRAMEWORK     = 
                         new  ErrorType ( "Client Framework"  );
  public  static final  ErrorType    SERVER_FRAMEWORK     = 
                         new  ErrorType ( "Server Framework"  );

  private  DacfType ( String name )
  {
    super ( name );
  }
}
