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
  public void runsCommandAndReturnsItsStatusAndOutput() throws InterruptedException
  {
    assertEquals(3, SafeExec.runProc(new String[] {"sh", "-c", "echo hello; exit 3"}, mOut, 10000));
    // the output is copied by threads of its own, which may finish after the exit status is known
    for (int i = 0; i < 100 && !mBuf.toString().contains("hello"); i++)
      Thread.sleep(20);
    assertTrue(mBuf.toString().contains("hello"));
  }

  @Test
  public void timeOutAndFailedStartHaveTheirCodes()
  {
    assertEquals(SafeExec.ERROR_TIMED_OUT, SafeExec.runProc(new String[] {"sleep", "5"}, mOut, 300));
    assertTrue(mBuf.toString().contains("was terminated"));
    assertEquals(SafeExec.ERROR_COULD_NOT_EXEC, SafeExec.runProc(new String[] {"/no/such/command"}, mOut, 1000));
  }
}
