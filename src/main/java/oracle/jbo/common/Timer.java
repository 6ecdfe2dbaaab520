package oracle.jbo.common;

/**
 * Measures elapsed time from its creation or the last start().
 */
public class Timer
{
    private long mStart = System.currentTimeMillis();

    public void start()
    {
        mStart = System.currentTimeMillis();
    }

    public long getElapsedTime()
    {
        return System.currentTimeMillis() - mStart;
    }
}
