package oracle.jbo.common;

/**
 * Diagnostic channel that drops all output.
 */
public class SilentDiagnosticImpl implements IDiagnostic
{
    public void print(String message)
    {
    }

    public void println(String str)
    {
    }

    public String toString()
    {
        return "Silent Diagnostic";
    }
}
