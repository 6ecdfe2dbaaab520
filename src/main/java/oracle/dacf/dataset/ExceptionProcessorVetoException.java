package oracle.dacf.dataset;

/**
 * Exception thrown in response to veto attempt by ExceptionProcessorListener
 */ 
public class ExceptionProcessorVetoException extends Exception {

  /**
   * Thrown from a listener, this stops later listeners and keeps the message out of the error
   * manager.
   */
  public ExceptionProcessorVetoException(String message) {
    super(message);
  }
}
