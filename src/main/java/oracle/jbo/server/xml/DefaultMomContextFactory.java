/*
 * A JNDI InitialContextFactory that builds the Context by reflection. It takes the class name
 * stored in the environment under the XMLContext.INITIAL_CONTEXT key, and if there is none it uses
 * that key string itself as the class name. The class needs a public constructor that takes a
 * Hashtable, and it receives the same environment.
 */
package oracle.jbo.server.xml;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class DefaultMomContextFactory implements InitialContextFactory {
    public DefaultMomContextFactory() {
    }
    
    public Context getInitialContext(Hashtable environment) throws NamingException {
        String className = (String) environment.get(XMLContext.INITIAL_CONTEXT);
        if(className == null) {
            className = XMLContext.INITIAL_CONTEXT;
        }
        try {
            Class c = Class.forName(className);
            Constructor constructor = 
                c.getConstructor(new Class[] { Class.forName("java.util.Hashtable") });
            return (Context) constructor.newInstance(new Object[] { environment });
        } 
        catch (Exception e) {
            // Any reflection failure, such as a missing class, a missing constructor or a
            // constructor that throws, is reported as a NamingException that carries the original
            // message.
            throw new NamingException(e.getMessage());
        }
    }
    
}
