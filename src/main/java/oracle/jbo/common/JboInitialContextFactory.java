/*
 * Creates the JNDI initial context for the deployment platform named in the environment. The
 * platform name read by JboEnvUtil is matched against a fixed table of platform names and context
 * class names. The matching class is then loaded by name and built through its public constructor
 * taking a Hashtable, which receives the same environment.
 */
package oracle.jbo.common;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import oracle.jbo.JboContext;

/**
 * Context Factory interface.
 * 
 */
public class JboInitialContextFactory implements InitialContextFactory
{
    public javax.naming.Context getInitialContext(Hashtable env)
            throws NamingException
    {
        Context retCtx = null;
        String jboCtxPlatform = JboEnvUtil.getDeployPlatform(env);
        
        Diagnostic
                .println("BC4JDeployPlatform: " + jboCtxPlatform);
        
        try
        {
            // An unknown or null platform raises NamingException from the lookup, which the first
            // catch passes on unchanged; failures to load the class, find the constructor or
            // create the instance are rewrapped as NamingException carrying only the original
            // message.
            String contextImplClassName = getContextImplClassName(jboCtxPlatform);
            Class jboCtxCls = Class.forName(contextImplClassName);
            
            Constructor ctor = jboCtxCls.getConstructor(new Class[] { Class
                    .forName("java.util.Hashtable") });
            
            retCtx = (Context) ctor.newInstance(new Object[] { env });
        }
        catch (NamingException nex)
        {
            throw nex;
        }
        catch (Exception ex)
        {
            throw new NamingException(ex.getMessage());
        }
        return retCtx;
    }
    
    /**
     * Pairs a platform name with the fully qualified name of the context class loaded for it.
     */
    static class ContextInfo
    {
        public String name;
        public String path;
        
        public ContextInfo(String nname, String npath)
        {
            this.name = nname;
            this.path = npath;
        }
    }
    
    private static ContextInfo vbInfo = new ContextInfo(
            JboContext.PLATFORM_VB,
            "oracle.jbo.client.remote.corba.vb.VBrokerInitialContext");
    private static ContextInfo ejbOasInfo = new ContextInfo(
            "EjbOas",
            "oracle.jbo.client.remote.ejb.oas.OASEJBInitialContext");
    private static ContextInfo localInfo = new ContextInfo("LOCAL",
            "oracle.jbo.server.InitialContextImpl");
    private static ContextInfo auroraInfo = new ContextInfo("8i",
            "oracle.jbo.client.remote.corba.aurora.AuroraInitialContext");
    private static ContextInfo ejbInfo = new ContextInfo("Ejb",
            "oracle.jbo.client.remote.ejb.aurora.AuroraEJBInitialContext");
    
    /**
     * Searched in this order; the first entry whose name matches wins.
     */
    private static ContextInfo[] ejbServers = new ContextInfo[] { vbInfo,
            ejbOasInfo, auroraInfo, ejbInfo, localInfo };
    
    private static String getContextImplClassName(String serverName)
            throws NamingException
    {
        if (serverName != null)
        {
            for (int i = 0; i < ejbServers.length; i++)
            {
                // Matching is exact and case-sensitive, since compareTo returns 0 only for
                // identical strings.
                if (serverName.compareTo(ejbServers[i].name) == 0)
                {
                    return ejbServers[i].path;
                }
            }
        }
        throw new NamingException("Invalid platform ");
    }
}
