package oracle.jbo;

import javax.naming.Context;

/**
 * Naming context of the runtime and the names of its environment entries.
 */
public interface JboContext extends Context
{
    /** Environment entry naming the deployment platform (LOCAL, VB, Ejb, EjbOas, 8i). */
    public static final String DEPLOY_PLATFORM = "DeployPlatform";

    /** Environment entry holding the connection mode (an Integer). */
    public static final String CONNECTION_MODE = "ConnectionMode";

    /** The initial context factory class of the runtime. */
    public static final String JBO_CONTEXT_FACTORY = "oracle.jbo.common.JboInitialContextFactory";

    /** The VisiBroker platform name. */
    public static final String PLATFORM_VB = "VB";
}
