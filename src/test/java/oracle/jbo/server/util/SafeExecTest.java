/*
 * Runs real shell commands through SafeExec.runProc, which takes the command, a stream for its
 * output and a timeout in milliseconds. It checks the exit status, the capture of both output
 * streams, and the codes for a time-out and a failed start.
 */
package oracle.jbo.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SafeExecTest
{
  private final ByteArrayOutputStream mBuf = new ByteArrayOutputStream();
  private final PrintStream mOut = new PrintStream(mBuf, true);

  @Test
  public void runsCommandAndReturnsItsStatusAndAllItsOutput()
  {
    // seq prints 2000 lines to stdout and echo prints one to stderr, so 2001 lines show that both
    // streams were copied in full.
    assertEquals(3, SafeExec.runProc(new String[] {"sh", "-c", "seq 1 2000; echo hello >&2; exit 3"}, mOut, 10000));
    String printed = mBuf.toString();
    assertEquals(2001, printed.split("\n").length);
    assertTrue(printed.contains("\n2000\n") && printed.contains("hello"));
  }

  @Test
  public void timeOutAndFailedStartHaveTheirCodes()
  {
    assertEquals(SafeExec.ERROR_TIMED_OUT, SafeExec.runProc(new String[] {"sleep", "5"}, mOut, 300));
    assertTrue(mBuf.toString().contains("was terminated"));
    assertEquals(SafeExec.ERROR_COULD_NOT_EXEC, SafeExec.runProc(new String[] {"/no/such/command"}, mOut, 1000));
  }
}
