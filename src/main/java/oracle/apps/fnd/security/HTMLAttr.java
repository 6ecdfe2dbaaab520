package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;

/*
  Class Attribute.
    This class holds values for attributes.
    These values include information about attribute name, value, special delim
*/
class HTMLAttr {
  public static final String RCS_ID = "$Header: HTMLAttr.java 115.1 2004/01/13 21:17:31 devtwo noship $";

  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion (RCS_ID, "oracle.apps.fnd.security");
  private String name;
  private String val;
  private String delim;

  // Constructor for attributes without name
  HTMLAttr (String val, String delim) {
    this.val = val;
    this.delim = delim;
  }

  // Constructor for attributes with name
  HTMLAttr (String attrName, String val, String delim) {
    // The name is lowercased in the default locale, and a null attrName throws
    // NullPointerException. The two-argument constructor leaves the name null.
    this.name = attrName.toLowerCase ();
    this.val = val;
    this.delim = delim;
  }
  
  // returns the name for this attribute 
  public String getName () {
    return name;
  }
   
  // returns the value for this attribute 
  public String getValue () {
    return val;
  }
  
  // returns the delimiter for this attribute
  public String getDelim () {
    return delim;
  }
}
