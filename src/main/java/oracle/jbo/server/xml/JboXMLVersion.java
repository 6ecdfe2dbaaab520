package oracle.jbo.server.xml;

/**
This class defines the DTD names for different versions of the XML definition,
and which one is current.
<p>
*/

public class JboXMLVersion {

  /** All the currently defined jbo XML versions, oldest first.
   */
  public static final String [] XML_VERSIONS = 
  { "jbo.dtd",
    "jbo_01_01.dtd",
    "jbo_02_01.dtd",
    "jbo_03_01.dtd"
  }; 
  
  /** The DTD package name for the jbo dtd files, with trailing '/'.
   */
  public static final String DTD_PACKAGE_NAME = "/oracle/jbo/dtd/";

  /** @return the jbo XML version string for the latest XML version representated by this jbo core
   *  The array in which the jbo versions are defined will have the most recent version as the
   *  last element, and hence this code fragment would return that element.
   */
  public static String getLatestXMLVersion()
  {
    // Relies on XML_VERSIONS being ordered oldest first, so a newly appended DTD name becomes the
    // latest. Here that is "jbo_03_01.dtd".
    return XML_VERSIONS[XML_VERSIONS.length - 1];  // return latest XML version.
  }

  public static String [] getAllXMLVersions()
  {
    // Returns a copy, so changes to the returned array do not affect XML_VERSIONS.
    String [] ret = new String[XML_VERSIONS.length];
    System.arraycopy(XML_VERSIONS, 0, ret, 0, XML_VERSIONS.length);
    return ret;
  }
  
  public static String getLatestDTDFullName()
  {
    // Gives, for example, "/oracle/jbo/dtd/jbo_03_01.dtd". The leading '/' lets
    // getResourceAsStream resolve it from the classpath root.
    return DTD_PACKAGE_NAME + getLatestXMLVersion(); 
  }
  
}
