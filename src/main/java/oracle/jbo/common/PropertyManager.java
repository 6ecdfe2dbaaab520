package oracle.jbo.common;

import java.applet.Applet;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 *  <p> BC4J PropertyManager class
 *
 * <p>     Loads all known BC4J properties and hands each one to its owner
 *         (MOM, session or diagnostic).
 *
 * <p>     The order in which properties are resolved and conflicts are
 *         settled are as follows:
 *
 *   <OL>
 *   <li> Client environment
 *   <li> Applet PARAM tag
 *   <li> System properties (not for applets)
 *   <li> BC4J.properties file
 *   <li> BC4J.properties resource
 *   <li> jboserver.properties resource
 *   <li> Diagnostic properties resource
 *   <li> System default
 *   </OL>
 *
 */
public class PropertyManager {
    
    //--------------- Member variables

    public final static String JBOSERVER_PROPERTIES_RESOURCE = "/oracle/jbo/server/jboserver.properties";
    public final static String DIAGNOSTIC_PROPERTIES_RESOURCE = DiagnosticFactory.DIAGNOSTIC_DOT_PROPERTIES;
    public final static String BC4J_PROPERTIES_FILE = "BC4J.properties";
    public final static String BC4J_PROPERTIES_RESOURCE = "/oracle/jbo/BC4J.properties";
//--------------- Constructors

    public PropertyManager() {}

//--------------- Public methods

    /**
     * prints the current property configuration
     */
    public static void main(String args[]) {        
        System.out.println("---------------------------------------------------------------");
        System.out.println(" Business Components for Java - System Properties ");
        System.out.println("---------------------------------------------------------------");
        System.out.println("  Properties loaded from following sources, in order: ");
        System.out.println("  1. Client environment ");
        System.out.println("  2. Applet tags ");
        System.out.println("  3. -D flags (appear in System.properties) ");
        System.out.println("  4. bc4j.properties file (in current directory) ");
        System.out.println("  5. /oracle/jbo/BC4J.properties resource ");
        System.out.println("  6. /oracle/jbo/commom.jboserver.properties resource ");
        System.out.println("  7. /oracle/jbo/common.Diagnostic.properties resource ");
        System.out.println("  8. System defined default ");
        System.out.println("---------------------------------------------------------------");

        PropertyMetadata.listProperties(System.out);
        
        System.out.println("---------------------------------------------------------------");
    }

    //
    // Name : setProperty
    // Desc : Runtime properties cannot be changed; this always throws.
    //
    public static void setProperty(Object classInstance, PropertyMetadata propType, Object theProperty) {              
      throw new RuntimeException("BC4J runtime properties cannot be set dynamically");      
    }
        
    /**
     * Merges the properties.
     * @param clientProps properties configured by host environment
     * @return a Hashtable with the merged properties.
     */
    public static Hashtable loadProperties(Hashtable clientProps) {
      try {
        Hashtable sessionProps = new Hashtable(20);

        // Client property comparison table was passed:
        Properties sysProps = null;
        // clientProps must not be null. An "Applet" entry turns off the system-properties source,
        // and like any other leftover it is copied to the session unless a known property has that
        // name.
        Applet applet = (Applet) clientProps.get("Applet");
        if (applet == null) {
          // System.getProperties can throw a SecurityException. Any failure leaves sysProps null,
          // and that source is skipped.
          try {
            sysProps = System.getProperties();
          } catch (Throwable t) {
            System.out.println("Attempt to call System.getProperties failed");
          }
        }

        // Get the bc4j.properties file:
        Properties bc4jFileProps = new Properties();
        // The file is looked up relative to the working directory and is never read inside the
        // JServer. A missing file counts as an IOException and leaves the table empty.
        if (!JboEnvUtil.inJServer()) {
          try {
            InputStream resource = new FileInputStream(BC4J_PROPERTIES_FILE);
            if (resource != null) {
              try {
                bc4jFileProps.load(resource);
              } finally {
                resource.close();
              }
            }
          } catch (IOException e) {
            // do nothing
          } catch (Exception f) {
            // do nothing
          }
        }
        // Empty tables become null, so loadProperty skips them and reportUnusedProperties ignores
        // them.
        if (bc4jFileProps.isEmpty()) {
          bc4jFileProps = null;
        }
        
        // Get the BC4J.properties resource:
        Properties bc4jProps = new Properties();
        // The resource path starts with "/", so it is resolved from the classpath root, not this
        // package.
        InputStream resource = Class.forName("oracle.jbo.common.PropertyManager").getResourceAsStream(BC4J_PROPERTIES_RESOURCE);
        if (resource != null) {
          try {
            try {
              bc4jProps.load(resource);
            } finally {
              resource.close();
            }
          } catch (IOException e) {
            // do nothing
          }
        }
        if (bc4jProps.isEmpty()) {
          bc4jProps = null;
        }
      
        // Get the jboserver.properties resource file:
        Properties jboserverProps = new Properties();
        resource = Class.forName("oracle.jbo.common.PropertyManager").getResourceAsStream(JBOSERVER_PROPERTIES_RESOURCE);
        if (resource != null) {
          try {
            try {
              jboserverProps.load(resource);
            } finally {
              resource.close();
            }
          } catch (IOException e) {
            // do nothing
          }
        }
        if (jboserverProps.isEmpty()) {
          jboserverProps = null;
        }        

        // Get the Diagnostics.properties resource file:
        Properties diagProps = new Properties();
        resource = Class.forName("oracle.jbo.common.PropertyManager").getResourceAsStream(DIAGNOSTIC_PROPERTIES_RESOURCE);
        if (resource != null) {
          try {
            try {
              diagProps.load(resource);
            } finally {
              resource.close();
            }
          } catch (IOException e) {
            // do nothing
          }
        }
        if (diagProps.isEmpty()) {
          diagProps = null;
        }
        
        Diagnostic.println("{{ begin Loading BC4J properties ");
        Diagnostic.println("-----------------------------------------------------------");
        // This loop must run before the leftover copy below. loadProperty removes every known name
        // from clientProps and from the four tables, so only unknown names remain afterwards.
        for (Enumeration e = PropertyMetadata.elements(); e.hasMoreElements(); ) {
            PropertyMetadata aProperty = (PropertyMetadata)e.nextElement();
            loadProperty(aProperty, sessionProps, clientProps, applet, sysProps, 
                         bc4jFileProps, bc4jProps, jboserverProps, diagProps);
        }
        
        // This runs only after every diagnostic-owned property has been handed to
        // DiagnosticFactory.
        Diagnostic.init();
        
        // Anything left over in the client table is unknown;
        // it is copied to the session as is.
        for (Enumeration unknownProps = clientProps.keys(); unknownProps.hasMoreElements();) {
            // Client keys must be Strings, or this cast throws ClassCastException. Note that the
            // caller's table has already lost its known keys.
            String unknownKey = (String)unknownProps.nextElement();
            Object unknownValue = clientProps.get(unknownKey);
            Diagnostic.println("Copying unknown Client property ("+unknownKey+"='"+unknownValue+"') to session");
            sessionProps.put(unknownKey, unknownValue);
        }
        reportUnusedProperties(bc4jFileProps,BC4J_PROPERTIES_FILE + " file");
        reportUnusedProperties(bc4jProps,BC4J_PROPERTIES_RESOURCE + " resource");
        reportUnusedProperties(jboserverProps,JBOSERVER_PROPERTIES_RESOURCE + " resource");
        reportUnusedProperties(diagProps,DIAGNOSTIC_PROPERTIES_RESOURCE + " resource");
        
        Diagnostic.println("{{ finished loading BC4J properties ");
        Diagnostic.println("-----------------------------------------------------------");
        return sessionProps;
      } catch (ClassNotFoundException e) {
        // A missing class is rethrown as is, without wrapping and without declaring it.
        throw PropertyManager.<RuntimeException>rethrowUnchecked(e);
      }
    }

    //
    // Name     : loadProperty
    // Desc     : Resolves one property from the sources in order and hands it to its owner.
    //            Known properties are removed from the client table and the property files
    //            so that leftovers can be reported later.
    //
    public static void loadProperty(PropertyMetadata aProperty, Hashtable sessionProps,
                                    Hashtable clientProps, Applet applet, Properties sysProps,
                                    Properties bc4jFileProps, Properties bc4jProps, Properties jboserverProps, Properties diagProps) {      
      
      String loadedProperty=null;
      String resourceName=null;
    
      //
      // Locate the property value
      //
      if (loadedProperty == null && clientProps != null) {
        // A non-null client value of any type is converted with toString().
        Object special = clientProps.get(aProperty.pName);
        if (special != null) {
          resourceName = "Client Environment";
          loadedProperty = special.toString();
        }
        // The name is removed even when unused, so it is never copied to the session as an unknown
        // property.
        if (clientProps != null)
          clientProps.remove(aProperty.pName); // remove it whether or not we used it
      }
      if (loadedProperty == null && applet != null) {
          try {
              loadedProperty = applet.getParameter(aProperty.pName);
          } catch (Exception e) {
              // Applet failures are logged and the other sources are tried.
              Diagnostic.println("WARNING: Applet threw exception '"+e.getMessage()+"' whilst getting parameter - ignoring");
          }
          if (loadedProperty != null) {
            resourceName = "Applet PARAM Tag";
          }
      }
      // System properties are consulted only when there is no applet.
      if (loadedProperty == null && sysProps != null && applet == null) {
        loadedProperty = sysProps.getProperty(aProperty.pName);
        if (loadedProperty != null) {
          resourceName = "System Property";
        }
      }
      if (loadedProperty == null && bc4jFileProps != null) {
        loadedProperty = bc4jFileProps.getProperty(aProperty.pName);
        if (loadedProperty != null) {
          resourceName = BC4J_PROPERTIES_FILE + " file";
        }
      }
      // The name is removed here even when a higher source already won, so later reports flag only
      // names that no metadata knows.
      if (bc4jFileProps != null) {
        bc4jFileProps.remove(aProperty.pName); // done w/ it (if there)
      }
      if (loadedProperty == null && bc4jProps != null) {
        loadedProperty = bc4jProps.getProperty(aProperty.pName);
        if (loadedProperty != null) {
          resourceName = BC4J_PROPERTIES_RESOURCE + " resource";
        }
      }
      if (bc4jProps != null) {
        bc4jProps.remove(aProperty.pName); // done w/ it (if there)
      }
      if (loadedProperty == null && jboserverProps != null) {
        loadedProperty = jboserverProps.getProperty(aProperty.pName);
        if (loadedProperty != null) {
          resourceName = JBOSERVER_PROPERTIES_RESOURCE + " resource";
        }
      }
      if (jboserverProps != null) {
        jboserverProps.remove(aProperty.pName); // done w/ it (if there)
      }
      if (loadedProperty == null && diagProps != null) {
        loadedProperty = diagProps.getProperty(aProperty.pName);
        if (loadedProperty != null) {
          resourceName = DIAGNOSTIC_PROPERTIES_RESOURCE + " resource";
        }
      }
      if (diagProps != null) {
        diagProps.remove(aProperty.pName); // done w/ it (if there)
      }

      if (loadedProperty == null) { // fall back to the metadata default
        loadedProperty = aProperty.pDefault;
        if (loadedProperty != null) {
          resourceName = "System Default";
        }
      }
      // For example, a name missing from every source and with no default ends up here as "".
      if (loadedProperty == null) {
          Diagnostic.println("WARNING: Property "+aProperty.pName+"set to null");
          loadedProperty = ""; // disallow null
      }
      
      // walk thru some checks
      if (JboEnvUtil.isEmptyString(loadedProperty)) {
          Diagnostic.println("Skipping empty Property "+aProperty.pName+" from "+resourceName);
          return;
      }
      
      // Hand the value to the property's owner
      if (aProperty.pOwner.equals( Owner.MOM)) {      
          MOMProperties.setProperty(aProperty.pName, loadedProperty);
      } else if (aProperty.pOwner.equals( Owner.SESSION)) {
          sessionProps.put(aProperty.pName, loadedProperty);
      } else if (aProperty.pOwner.equals( Owner.DIAGNOSTIC)) {
          DiagnosticFactory.setProperty(aProperty.pName,loadedProperty);
      } else {
        throw new RuntimeException("Error: bad property metadata: Property '"+aProperty+"' has owner="+aProperty.pOwner);
      }

        Diagnostic.println("BC4J Property "+aProperty+"='"+loadedProperty+"' -->("+aProperty.pOwner+") from "+resourceName);

    }

    //
    // Report any properties that were not "used up" and thus may be misspelled, and thus will be ignored
    //
    private static void reportUnusedProperties(Properties properties, String propsSource) {
      // A source that was absent, or fully used up, prints nothing.
      if (properties == null || properties.isEmpty()) {
        return;
      }
      for (Enumeration unknownProps = properties.keys(); unknownProps.hasMoreElements();) {
        String unknownKey = unknownProps.nextElement().toString();
        String unknownValue = properties.getProperty(unknownKey);
        Diagnostic.println("WARNING: Unused property: "+unknownKey+"='"+unknownValue+"' found in "+propsSource);
      }
    }
    
    /**
     * Caches applet PARAM tags that match known properties into the client properties.
     */
    public static void loadFromAppletTags(Hashtable clientProps, Applet applet) {
        // Null arguments make this a no-op.
        if (clientProps == null || applet==null) return;
        
        for (Enumeration props = PropertyMetadata.elements(); props.hasMoreElements(); ) {
            PropertyMetadata aProperty = (PropertyMetadata)props.nextElement();
            String aKey = aProperty.pName;
            String aVal = applet.getParameter(aKey);
            // Empty tags are not cached. Cached ones come first in loadProperty, because the
            // client table is checked before the applet.
            if (!JboEnvUtil.isEmptyString(aVal)) {
                clientProps.put(aKey, aVal);
                Diagnostic.println("Cacheing applet tag: '"+aKey+"'="+aVal+"'");
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
