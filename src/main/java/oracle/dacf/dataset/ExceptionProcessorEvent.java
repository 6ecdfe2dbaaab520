package oracle.dacf.dataset;

import java.util.EventObject;

import oracle.dacf.util.errormanager.ErrorSeverity;
import oracle.dacf.util.errormanager.ErrorType;

/**
 *  A simple event object that is passed to an ExceptionProcessorListener
 *  when an exception occurs in the ExceptionProcessor.
 */
public class ExceptionProcessorEvent extends EventObject {

  private int _rowNum;
  private Exception _except;
  /**
   * Both constructors overwrite these defaults, even with null.
   */
  private ErrorSeverity _severity = ErrorSeverity.UNDEFINED;
  private ErrorType _type = ErrorType.UNDEFINED;
  private String _usermsg;

  /**
   *  The constructor for ExceptionProcessorEvent.
   */
  public ExceptionProcessorEvent(Object source, 
                                 int rowNum, 
                                 Exception except,
                                 ErrorType type,
                                 ErrorSeverity severity) {
    super(source);
    _rowNum = rowNum;
    _except = except;
    _type = type;
    _severity = severity;
    // except must not be null. The user message is its localized message.
    _usermsg = except.getLocalizedMessage();
  }

  /**
    *  Create a new event using the specified usermsg.
    */
  protected ExceptionProcessorEvent(Object source, 
                                 int rowNum, 
                                 Exception except,
                                 ErrorType type,
                                 ErrorSeverity severity, 
                                 String usermsg) {
    // Lets the caller supply a user message that may differ from the exception's own.
    super(source);
            _rowNum = rowNum;
            _except = except;
            _type = type;
            _severity = severity;
    this._usermsg = usermsg;
  }

  /**
   *  Gets the Exception associated with this event.
   */
  public Exception getException() {
    return _except;
  }

  /**
   *  Gets the row number to which this event applies.
   */
  public int getRownum() {
    // May be -1 when no row applies, as in the DataSetUtils checks.
    return _rowNum;
  }
  
  /**
   * Return the ErrorSeverity
   */
   
  public ErrorSeverity getSeverity() {
    return _severity;
  
  }
   /** 
    * Return the ErrorType
    */
   
   public ErrorType getType() {
   
    return _type;
   }
   
   public String getUserMessage() {
    return _usermsg;
   }
  
}
