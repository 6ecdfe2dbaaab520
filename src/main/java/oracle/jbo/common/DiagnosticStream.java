package oracle.jbo.common;

import java.io.PrintStream;

/**
 * A PrintStream whose lines go to the Diagnostic channel (used as the JDBC driver's log stream).
 */
public class DiagnosticStream extends PrintStream
{
    public DiagnosticStream()
    {
        super(System.out);
    }

    public void println(String s)
    {
        Diagnostic.println(s);
    }

    public void println(Object o)
    {
        Diagnostic.println(String.valueOf(o));
    }

    public void print(String s)
    {
        Diagnostic.print(s);
    }
}
