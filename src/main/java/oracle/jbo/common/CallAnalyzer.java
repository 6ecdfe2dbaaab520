package oracle.jbo.common;

/**
 * Names the method that called into the diagnostics, from the current stack.
 */
public class CallAnalyzer
{
    /**
     * "Class.method" of the frame depth levels above the caller of this method.
     */
    public static String whoCalledMe(int depth)
    {
        StackTraceElement[] st = new Throwable().getStackTrace();
        int i = Math.min(depth + 1, st.length - 1);
        if (i < 0)
        {
            return "";
        }
        return st[i].getClassName() + "." + st[i].getMethodName();
    }
}
