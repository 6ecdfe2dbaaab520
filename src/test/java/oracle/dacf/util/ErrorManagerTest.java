/*
 * Exercises the static ErrorManager registry. Each test installs a logger that writes into an
 * in-memory buffer, posts error messages, then reads the buffer back through
 * InputStreamLoggerReader to check the recorded fields. Two tests capture System.err to see what
 * StdErrorLogger prints, and one registers a vetoing listener to check that a vetoed message never
 * reaches a logger. Because ErrorManager is static, setUp and tearDown must add and remove the
 * same logger and the "veto" listener, or one test's registrations would carry into the next.
 */
package oracle.dacf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;

import oracle.dacf.dataset.DacfErrorMessageContext;
import oracle.dacf.dataset.DacfSeverity;
import oracle.dacf.dataset.DacfType;
import oracle.dacf.dataset.DataSourceOperationException;
import oracle.dacf.util.errorloggers.InputStreamLoggerReader;
import oracle.dacf.util.errorloggers.OutputStreamLogger;
import oracle.dacf.util.errorloggers.StdErrorLogger;
import oracle.dacf.util.errormanager.ErrorAttribute;
import oracle.dacf.util.errormanager.ErrorManager;
import oracle.dacf.util.errormanager.ErrorManagerListener;
import oracle.dacf.util.errormanager.ErrorMessage;
import oracle.dacf.util.errormanager.ErrorMessageText;
import oracle.dacf.util.errormanager.ErrorMessageVetoException;
import oracle.dacf.util.errormanager.NameAlreadyRegisteredException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ErrorManagerTest
{
  /**
   * JUnit builds a new test object for each test method, so each test gets an empty buffer and a
   * fresh logger over it.
   */
  private ByteArrayOutputStream _out = new ByteArrayOutputStream();
  /**
   * While this logger is registered, registering a second OutputStreamLogger fails with
   * NameAlreadyRegisteredException, as the veto test shows.
   */
  private OutputStreamLogger _logger = new OutputStreamLogger(_out);

  @Before
  public void setUp() throws Exception
  {
    // no dialogs in a test
    ErrorManager.removeErrorLogger("DacfErrorPopupLogger");
    ErrorManager.addErrorLogger(_logger);
  }

  @After
  public void tearDown()
  {
    // Static registrations outlive the test object, so both are undone here. "veto" is removed
    // even after tests that never added it.
    ErrorManager.removeErrorLogger(_logger);
    ErrorManager.removeErrorManagerListener("veto");
  }

  /**
   * Every test message has a null first argument, USER type, WARNING severity and code DAC-7, so
   * only the text varies between messages.
   */
  private static ErrorMessage message(String text)
  {
    return new ErrorMessage(null, DacfType.USER, DacfSeverity.WARNING, new ErrorMessageText("DAC-7", text));
  }

  @Test
  public void loggersGetTheErrorsWithSeverityAndType() throws Exception
  {
    assertTrue(ErrorManager.addErrorMessage(message("first")));
    assertTrue(ErrorManager.addErrorMessage(message("line one\nline two")));
    // The logger's stream is closed before the buffer is read back, so the reader sees every entry
    // that was written.
    _logger.closeOutputStream();

    InputStreamLoggerReader.ErrorAttributes[] errors =
      new InputStreamLoggerReader(new ByteArrayInputStream(_out.toByteArray())).getErrors();
    // Entries come back newest first: errors[0] is the two-line message and errors[1] is "first".
    // Attribute indexes 2 to 5 hold severity, type, code and text.
    assertEquals(2, errors.length);
    ErrorAttribute[] last = errors[0].getErrorAttributes();
    assertEquals(DacfSeverity.WARNING.toString(), last[2].toString());
    assertEquals("User", last[3].toString());
    assertEquals("DAC-7", last[4].toString());
    // The embedded newline must survive the write and the read unchanged.
    assertEquals("line one\nline two", last[5].toString());
    assertEquals("first", errors[1].getErrorAttributes()[5].toString());

    PrintStream err = System.err;
    ByteArrayOutputStream stderr = new ByteArrayOutputStream();
    // Swaps in an auto-flushing buffer. The finally block restores the real stream even if
    // addError throws, so later output is not lost.
    System.setErr(new PrintStream(stderr, true));
    try
    {
      new StdErrorLogger().addError(message("to stderr"));
    }
    finally
    {
      System.setErr(err);
    }
    assertTrue(stderr.toString().contains("to stderr"));
  }

  @Test
  public void aVetoKeepsTheErrorFromTheLoggersAndNamesAreUnique() throws Exception
  {
    ErrorManager.addErrorManagerListener(new ErrorManagerListener()
    {
      public String getName() { return "veto"; }
      public void addingErrorMessage(ErrorMessage m) throws ErrorMessageVetoException
      {
        throw new ErrorMessageVetoException("no");
      }
      public void removingErrorMessage(ErrorMessage m) { }
      public void rollingBackAddingErrorMessage(ErrorMessage m) { }
      public void rollingBackRemovingErrorMessage(ErrorMessage m) { }
    });
    // addErrorMessage returns false when a listener vetoes. The buffer stays empty, which shows
    // that no logger received the message.
    assertFalse(ErrorManager.addErrorMessage(message("vetoed")));
    assertEquals(0, _out.size());
    try
    {
      // This logger has the same name as _logger, so registration must throw. fail() is reached
      // only if it is accepted.
      ErrorManager.addErrorLogger(new OutputStreamLogger(new ByteArrayOutputStream()));
      fail();
    }
    catch (NameAlreadyRegisteredException expected) { }
  }

  @Test
  public void aMessageWithWindowsLineBreaksReadsBack() throws Exception
  {
    assertTrue(ErrorManager.addErrorMessage(message("line one\r\nline two")));
    _logger.closeOutputStream();

    InputStreamLoggerReader.ErrorAttributes[] errors =
      new InputStreamLoggerReader(new ByteArrayInputStream(_out.toByteArray())).getErrors();
    assertEquals(1, errors.length);
    // The Windows "\r\n" must come back exactly as written, not turned into "\n".
    assertEquals("line one\r\nline two", errors[0].getErrorAttributes()[5].toString());
  }

  @Test
  public void stdErrorLoggerPrintsADatabaseError()
  {
    // The message carries a DacfErrorMessageContext wrapping a DataSourceOperationException with a
    // SQLException cause. The test checks that StdErrorLogger still prints the text with this
    // nested context present.
    ErrorMessage m = new ErrorMessage(null, DacfType.USER, DacfSeverity.WARNING, new ErrorMessageText("DAC-7", "fetch failed"),
                                      new DacfErrorMessageContext(null, "Emp", null, -1,
                                        new DataSourceOperationException("fetch failed", "7", "DAC", new SQLException("no table")), null));
    PrintStream err = System.err;
    ByteArrayOutputStream stderr = new ByteArrayOutputStream();
    System.setErr(new PrintStream(stderr, true));
    try
    {
      new StdErrorLogger().addError(m);
    }
    finally
    {
      System.setErr(err);
    }
    assertTrue(stderr.toString().contains("fetch failed"));
  }
}
