/*
 * Forwards each print and println call straight to System.out, with no buffering or filtering of
 * its own.
 */
package oracle.jbo.common;

/**
 * Diagnostic channel that writes to System.out.
 */
public class ConsoleDiagnosticImpl implements IDiagnostic
{
    public void print(String message)
    {
        System.out.print(message);
    }

    public void println(String str)
    {
        System.out.println(str);
    }

    public String toString()
    {
        return "Console Diagnostic";
    }
}
