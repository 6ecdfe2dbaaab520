package oracle.jbo.common;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

/**
 * Diagnostic channel that sends its lines over a TCP connection to the host named by
 * DiagnosticFactory.PN_PIPE_TARGET (default a loopback address), port PIPE_PORT. Without a
 * listener the output goes to System.out.
 */
public class PipeDiagnosticImpl implements IDiagnostic
{
    public static final int PIPE_PORT = 4711;

    private PrintStream mOut;
    private String mTarget;

    public PipeDiagnosticImpl()
    {
        mTarget = DiagnosticFactory.getProperty(DiagnosticFactory.PN_PIPE_TARGET);
        try
        {
            OutputStream os = new Socket(mTarget, PIPE_PORT).getOutputStream();
            mOut = new PrintStream(os, true);
        }
        catch (Exception e)
        {
            System.out.println("PipeDiagnostic: no listener at " + mTarget + ":" + PIPE_PORT + ", using the console");
            mOut = System.out;
        }
    }

    public void print(String message)
    {
        mOut.print(message);
    }

    public void println(String str)
    {
        mOut.println(str);
    }

    public String toString()
    {
        return "Pipe Diagnostic (" + mTarget + ")";
    }
}
