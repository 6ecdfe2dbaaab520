package oracle.dacf.dataset;

import java.util.Vector;

import javax.infobus.DataItem;
import javax.swing.SwingUtilities;

import oracle.dacf.util.errormanager.ErrorManager;
import oracle.dacf.util.errormanager.ErrorMessage;
import oracle.dacf.util.errormanager.ErrorMessageText;
import oracle.dacf.util.errormanager.ErrorSeverity;
import oracle.dacf.util.errormanager.ErrorType;
import oracle.jbo.JboException;

/**
 *  A class which handles all CSException (and any other exception) instances.
 *  It acts as a central routing class and can be registered with listeners
 *  which are passed events.  It uses the event object to determine whether
 *  the exception should processed further, and whether the consumer of the
 *  event must display the exception itself.
 *<p>
 *  If an exception is to be displayed
 *  to the user (for example a ConstraintException) then the DataItem must
 *  use the exception processor to receive an event which will tell them
 *  to display the thrown exception.
 */
public class ExceptionProcessor {
  protected ExceptionProcessor() {;}
  
  private static final boolean _DEBUG = false;

  /**
   * Created by the first add. It stays null until a listener has been added.
   */
  private static Vector _listeners= null;
  
  private static ErrorType DEFAULT_TYPE = DacfType.CLIENT_FRAMEWORK;
  private static ErrorSeverity DEFAULT_SEVERITY = DacfSeverity.WARNING;
  
  /**
   * This method should be called when an exception occurs.  It routes the
   * exception to all listeners. The listeners may perform further processing
   * of the exception.  DataItems should respond to this method cause of an
   * exception by showing the exception to the end-user in some fashion.
   *
   * If an exception is severe enough that it should not be reported to the
   * the end user then an EJBException or RuntimeException should be thrown
   * by the caller instead of using the ExceptionProcessor.
   *
   * @param source the source where the exception occurred.
   * @param rowNum the row number for the event, element rownum in the data
   * array.
   * @param except the exception.
   *
   * @see ExceptionProcessorEvent
   */
  public static void processException(DataItem source,
                                      int rowNum,
                                      Exception except)
  {
    // Defaults to client-framework type and warning severity.
    processException(source, rowNum, except, DEFAULT_TYPE, DEFAULT_SEVERITY);
  }

  /**
   * This method should be called when an exception occurs.  It routes the
   * exception to all listeners. The listeners may perform further processing
   * of the exception.  DataItems should respond to this method cause of an
   * exception by showing the exception to the end-user in some fashion.
   *
   * If an exception is severe enough that it should not be reported to the
   * the end user then an EJBException or RuntimeException should be thrown
   * by the caller instead of using the ExceptionProcessor.
   *
   * @param source the source where the exception occurred.
   * @param rowNum the row number for the event, element rownum in the data
   * array.
   * @param except the exception.
   *
   * @see ExceptionProcessorEvent
   */
  public static void processException(DataItem source,
                                      int rowNum,
                                      Exception except,
                                      ErrorType type,
                                      ErrorSeverity severity)
  {
    boolean doErrMgr = true;

    // Listeners are copied to an array first, so one may add or remove listeners while being
    // notified.
    ExceptionProcessorListener[] myListeners = getListeners();
    // except must not be null. Its localized message becomes the user message.
    ExceptionProcessorEvent epe = new ExceptionProcessorEvent(source,
                                                              rowNum,
                                                              except,
                                                              type,
                                                              severity,
                                                              except.getLocalizedMessage());

    if (myListeners != null)
    {
      // Listeners are called in registration order. The first veto skips the remaining listeners
      // and the error manager entry. Any other exception from a listener reaches the caller.
      for (int i=0;i<myListeners.length;i++)
      {
        try
        {
          myListeners[i].processingException(epe);
        }
        catch (ExceptionProcessorVetoException exc)
        {
          doErrMgr = false;
          break;
        }
      }
    }

    if (doErrMgr)
    {
      // The cast requires source to be a non-null DataItemImpl.
      Object info =
        ((DataItemImpl)source).getProperty(DataItemProperties.INFO_OBJECT);
      String name = null;
      // A name is used only when the "Name" property is a String; otherwise it stays null.
      if (source.getProperty("Name")!=null)
      {
        if (source.getProperty("Name") instanceof String)
          name = (String)source.getProperty("Name");
      }
      DacfErrorMessageContext context = new DacfErrorMessageContext(source,
                                                         name,
                                                         null,
                                                         rowNum,
                                                         except,
                                                         null);
      // Example: product code "X" and error code "1" give "X-1". Exceptions outside the framework
      // keep a single space.
      String errorCode = " ";
      if (except instanceof DacfRuntimeException)
      {
        DacfRuntimeException dacfre = (DacfRuntimeException)except;
        errorCode = dacfre.getProductCode() +"-" + dacfre.getErrorCode();
      }
      ErrorMessageText emt = new ErrorMessageText(errorCode,
                                                  except.getMessage());
      ErrorMessage errMsg = new ErrorMessage(info,
                                             epe.getType(),
                                             epe.getSeverity(),
                                             emt,
                                             context);
      // PANIC messages go to the error manager at once on the calling thread. All others are
      // queued on the Swing event thread, in posting order.
      if (epe.getSeverity() == DacfSeverity.PANIC)
      {
        ErrorManager.addErrorMessage(errMsg);
      }
      else
      {
        _addErrorMessageLater(errMsg);
      }
    }
  }

  private static void _addErrorMessageLater(final ErrorMessage msg)
  {
    Runnable r = new Runnable()
    {
      public void run()
      {
        ErrorManager.addErrorMessage(msg);
      }
    };
    
    SwingUtilities.invokeLater(r);
  }

  
  /**
   * This method should be called when an exception occurs.  It routes the
   * exception to all listeners. The listeners may perform further processing
   * of the exception.  DataItems should respond to this method cause of an
   * exception by showing the exception to the end-user in some fashion.
   *
   * If an exception is severe enough that it should not be reported to the
   * the end user then an EJBException or RuntimeException should be thrown
   * by the caller instead of using the ExceptionProcessor.
   *
   * @param source the source where the exception occurred.
   * @param rowNum the row number for the event, element rownum in the data
   * array.
   * @param except the exception.
   *
   * @see ExceptionProcessorEvent
   */
  public static void processCSException(DataItem source,
                                        int rowNum,
                                        JboException except)
  {
    processCSException(source, rowNum, except, DEFAULT_TYPE, DEFAULT_SEVERITY);
  }

  /**
   * This method should be called when an exception occurs.  It routes the
   * exception to all listeners. The listeners may perform further processing
   * of the exception.  DataItems should respond to this method cause of an
   * exception by showing the exception to the end-user in some fashion.
   *
   * If an exception is severe enough that it should not be reported to the
   * the end user then an EJBException or RuntimeException should be thrown
   * by the caller instead of using the ExceptionProcessor.
   *
   * @param source the source where the exception occurred.
   * @param rowNum the row number for the event, element rownum in the data
   * array.
   * @param except the exception.
   *
   * @see ExceptionProcessorEvent
   */
  public static void processCSException(DataItem source,
                                        int rowNum,
                                        JboException except,
                                        ErrorType type,
                                        ErrorSeverity severity)
  {
    // Routing is identical to processException. Listeners receive processingException, never
    // processingCSException.
    processException(source, rowNum, except, type, severity);
  }

  /**
   * This method adds an ExceptionProcessorListener.
   */
  public static void addExceptionProcessorListener(ExceptionProcessorListener dsl)
  {
    if (_listeners == null)
      _listeners = new Vector();

    // Duplicates are kept, so a listener added twice is notified twice.
    _listeners.addElement(dsl);
  }
 
  /**
   *  This method removes an ExceptionProcessorListener.
   */
  public static void removeExceptionProcessorListener(ExceptionProcessorListener dsl)
  {
    // Removes only the first matching entry.
    if (_listeners != null)
      _listeners.removeElement(dsl);
  }

  /**
   *  This method retrieves the ExceptionProcessorListeners.
   */
  protected static ExceptionProcessorListener[]getListeners()
  {
    ExceptionProcessorListener[] listenerArray = null;
    if (_listeners != null)
    {
      // The copy is made under the Vector's lock, so size and contents are consistent. The result
      // is null, not empty, while no listener has been added.
      synchronized(_listeners)
      {
        if (_listeners != null)
        {
          listenerArray = new ExceptionProcessorListener[_listeners.size()];
          _listeners.copyInto(listenerArray);
        }
      }
    }
    return listenerArray;
  }

  private static void _debug(String msg) {
  }
}
