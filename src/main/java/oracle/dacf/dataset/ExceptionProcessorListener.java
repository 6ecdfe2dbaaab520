package oracle.dacf.dataset;

import java.util.EventListener;

/**
 * A listener interface for processing exceptions.  This is the interface
 * which is used by the nteractive components when they are asked to
 * process an exception.  It allows the interactive components
 * to veto the ExceptionProcessor displaying an exception to the user.
 */
public interface ExceptionProcessorListener extends EventListener {

  /**
   *  This method is called to perform exception processing.
   */ 
  public void processingException(ExceptionProcessorEvent ee) throws ExceptionProcessorVetoException;

  /**
   *  This method is called to perform exception processing on a JBOException.
   */ 
  public void processingCSException(ExceptionProcessorEvent ee) throws ExceptionProcessorVetoException;

}
