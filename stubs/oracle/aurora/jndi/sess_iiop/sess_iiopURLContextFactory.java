// Stand-in for the JNDI URL context factory of the sess_iiop: scheme, found by JNDI through the package prefix
// "oracle.aurora.jndi". A URL sess_iiop://host:port:sid names the session service (a ServiceCtx); the same URL
// followed by /etc/debugagent names the service's debug agent. Nothing is contacted: the service is a host this
// machine lacks.
package oracle.aurora.jndi.sess_iiop;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

import oracle.aurora.AuroraServices.DebugAgent;

public class sess_iiopURLContextFactory implements ObjectFactory {
  static final String SCHEME = "sess_iiop://";
  static final String DEBUG_AGENT = "/etc/debugagent";

  public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable env) {
    return new NamingCtx(env) {
      public Object lookup(String url) throws NamingException {
        if (url == null || !url.startsWith(SCHEME) || url.length() == SCHEME.length())
          throw new InvalidNameException("not a sess_iiop URL: " + url);
        String service = url.substring(SCHEME.length());
        if (service.endsWith(DEBUG_AGENT))
          return new DebugAgent(service.substring(0, service.length() - DEBUG_AGENT.length()));
        if (service.indexOf('/') >= 0)
          throw new javax.naming.NameNotFoundException(url);
        return new ServiceCtx(service, env);
      }
    };
  }
}
