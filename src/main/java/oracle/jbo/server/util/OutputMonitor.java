package oracle.jbo.server.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Copies the lines of a child process's output stream to a PrintStream, each with a prefix, until
 * the stream ends.
 */
public class OutputMonitor implements Runnable
{
    public volatile boolean m_oktorun = true;

    private BufferedReader m_in;
    private PrintStream m_out;
    private String m_prefix;

    public OutputMonitor(InputStream in, PrintStream out, String prefix)
    {
        m_in = new BufferedReader(new InputStreamReader(in));
        m_out = out;
        m_prefix = prefix;
    }

    public void run()
    {
        try
        {
            String line;
            while ((line = m_in.readLine()) != null)
            {
                m_out.println(m_prefix + line);
            }
        }
        catch (IOException e)
        {
            // the stream was closed with the process
        }
    }
}
