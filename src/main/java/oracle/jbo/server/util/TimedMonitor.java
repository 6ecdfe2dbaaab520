package oracle.jbo.server.util;

/**
 * Waits for a child process to end; a thread joined with a time limit bounds the wait.
 * isRunning tells when the wait has begun.
 */
public class TimedMonitor implements Runnable
{
    private Process m_proc;
    private volatile boolean m_running = false;

    public TimedMonitor(Process p)
    {
        m_proc = p;
    }

    public boolean isRunning()
    {
        return m_running;
    }

    public void run()
    {
        m_running = true;
        try
        {
            m_proc.waitFor();
        }
        catch (InterruptedException e)
        {
        }
    }
}
