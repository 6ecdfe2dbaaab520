/*
 * Shows a modal error dialog for an ErrorMessage whose context is a DacfErrorMessageContext,
 * building its text from the DAC message and from the original exception wrapped in a
 * DacfRuntimeException. showErrorDialog picks the title and icon from the message severity and
 * uses the original exception's message as the main text. The details area of DacfErrorDialogImpl
 * gets the DAC text plus the original exception's message and any detail exceptions. Each helper
 * returns an empty string as soon as the context, the exception or the original exception is
 * missing or of another type.
 */
package oracle.dacf.dataset;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

import oracle.dacf.util.errormanager.ErrorMessage;
import oracle.dacf.util.errormanager.ErrorMessageContext;
import oracle.dacf.util.errormanager.ErrorSeverity;
import oracle.jbo.JboException;

/** 
 *
 * DacfErrorDialog is a helper class that displays an error dialog to user.
 * 
 * DacfErrorDialog directly constructs a Swing dialog and shows it. 
 *
 */
public class DacfErrorDialog { 
 
  /**
   * Only the static entry point is used; the protected constructor keeps callers outside the
   * package and subclasses from creating instances.
   */
  protected DacfErrorDialog() {}

  public static void showErrorDialog(Component parent, ErrorMessage message) {
    // A message with any other context type, or with none, produces no dialog at all.
    if((message.getErrorMessageContext() instanceof DacfErrorMessageContext) == false)
      return;

    ErrorSeverity severity = message.getSeverity();
    String title = severity.toString();
    int type;
    // Only WARNING gets the warning icon; ERROR, FATAL_ERROR, PANIC and any other severity get the
    // error icon.
    if (severity.equals(DacfSeverity.WARNING))
      type = JOptionPane.WARNING_MESSAGE;
    else
      type = JOptionPane.ERROR_MESSAGE;
    String details =  _getDacErrorMessage(message) + "\n" +_getJboErrorMessageStack(message);
    String dialogMessage = _getJboErrorMessage(message);

    // Falls back when the original exception has no message or only whitespace, or when no
    // DacfRuntimeException with an original exception is reachable, so the main area shows the DAC
    // text instead.
    if(dialogMessage == null || dialogMessage.trim().equals("")) {
      dialogMessage = _getDacErrorMessage(message);
    }

    DacfErrorDialogImpl dialog = new DacfErrorDialogImpl( title, 
                                                          dialogMessage,
                                                          type, 
                                                          details);
    dialog.setSize(500,125);

    // Centres the 500 by 125 dialog on the screen; on a 1024 by 768 screen it lands at (262, 321).
    // Clamping the size first keeps the offsets from going negative on a screen smaller than the
    // dialog.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = dialog.getSize();
    if (frameSize.height > screenSize.height) 
      frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width) 
      frameSize.width = screenSize.width;
    dialog.setLocation((screenSize.width - frameSize.width) / 2, 
                       (screenSize.height - frameSize.height) / 2);

    // The dialog is modal, so this call returns only after the user closes it.
    dialog.show();
  }

  private static String _getDacErrorMessage(ErrorMessage message) {
    return message.getMessageText().toString();
  }

  /**
   * Starts with the original exception's message and, when it is a JboException, adds one more
   * line for each detail entry that is an exception; entries of other types are skipped.
   */
  private static String _getJboErrorMessageStack(ErrorMessage message) {
    StringBuffer stringbuffer = new StringBuffer();
    ErrorMessageContext errorMessageContext = message.getErrorMessageContext();

    if(errorMessageContext == null)
      return "";

    if((errorMessageContext instanceof DacfErrorMessageContext) == false)
      return "";

    Exception exception = ((DacfErrorMessageContext)errorMessageContext).getException();

    if(exception == null)
      return "";

    if((exception instanceof DacfRuntimeException) == false)
      return "";

    Throwable rootException = ((DacfRuntimeException)exception).getOriginalException();

    if(rootException != null) {

      stringbuffer.append(rootException.getMessage());

      Object[] details = null;
      if(rootException instanceof JboException) {
        details = ((JboException)rootException).getDetails();
      }

      // A root exception that is not a JboException, or has no details, contributes just its own
      // message.
      if(details == null || details.length <= 0)
        return stringbuffer.toString();

      for(int i = 0; i < details.length; i++) {
        if(details[i] instanceof JboException) {
          stringbuffer.append("\n");
          stringbuffer.append(((JboException)(details[i])).getMessage());
        } else if(details[i] instanceof Exception) {
          stringbuffer.append("\n");
          stringbuffer.append(((Exception)(details[i])).getMessage());
        }
      }
    }

    return stringbuffer.toString();
       
  }

  /**
   * Runs the same checks as _getJboErrorMessageStack but returns only the root message, which may
   * be null; showErrorDialog replaces a null or blank result with the DAC text.
   */
  private static String _getJboErrorMessage(ErrorMessage message) {
    ErrorMessageContext errorMessageContext = message.getErrorMessageContext();

    if(errorMessageContext == null)
      return "";

    if((errorMessageContext instanceof DacfErrorMessageContext) == false)
      return "";

    Exception exception = ((DacfErrorMessageContext)errorMessageContext).getException();

    if(exception == null)
      return "";

    if((exception instanceof DacfRuntimeException) == false)
      return "";

    Throwable rootException = ((DacfRuntimeException)exception).getOriginalException();

    if(rootException != null)
      return rootException.getMessage();

    return "";
  }


}
