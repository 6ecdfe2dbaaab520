package oracle.apps.fnd.common;

/**
 * The URLs of a context's web server, from its profiles.
 */
public class URLUtils
{
    public static final String RCS_ID = "$Header: URLUtils.java 115.0 $";

    private final AppsContext mCtx;

    public URLUtils(AppsContext ctx)
    {
        mCtx = ctx;
    }

    /**
     * The base of the JSP pages, ending in '/': the framework agent
     * (APPS_FRAMEWORK_AGENT, else APPS_SERVLET_AGENT) followed by /OA_HTML/.
     */
    public String jspAgent()
    {
        ProfileStore ps = mCtx.getProfileStore();
        String agent = ps == null ? null : ps.getProfile("APPS_FRAMEWORK_AGENT");
        if (agent == null && ps != null)
            agent = ps.getProfile("APPS_SERVLET_AGENT");
        if (agent == null)
            agent = "";
        while (agent.endsWith("/"))
            agent = agent.substring(0, agent.length() - 1);
        if (!agent.endsWith("/OA_HTML"))
            agent = agent + "/OA_HTML";
        return agent + "/";
    }
}
