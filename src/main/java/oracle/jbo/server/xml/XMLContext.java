/*
 * JNDI Context extension whose constants hold the factory and implementation classes' compiled
 * names, adding getMetaDataStream to open an XML metadata object as a stream.
 */
package oracle.jbo.server.xml;

import java.io.InputStream;

import javax.naming.Context;

public interface XMLContext extends Context {

  // Class Name for the Context Factory
  public static final String XML_CONTEXT_FACTORY =
    oracle.jbo.server.xml.DefaultMomContextFactory.class.getName();

  public static final String INITIAL_CONTEXT = 
    oracle.jbo.server.xml.XMLContextImpl.class.getName();
      
  public static final String DEFAULT_XML_CONTEXT=
    oracle.jbo.server.xml.XMLContextImpl.class.getName();

  
  public InputStream getMetaDataStream(String xmlObject);
}
