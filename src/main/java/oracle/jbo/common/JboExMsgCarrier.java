/*
 * An exception that carries a class name alongside the detail message, so the class name can be
 * read back later through getClassName.
 */
package oracle.jbo.common;

import oracle.jbo.JboException;

/**
 * JboExMsgCarrier - Exception message carrier.
 */
public class JboExMsgCarrier extends JboException {
  public JboExMsgCarrier (String detailsMsg, String className) {
    super (detailsMsg);
    // Stored as given; null is allowed and simply returned by getClassName.
    this.mClassName = className;
  }
  
  public String getClassName () {
    return mClassName;
  }
 
  ///////////////////////// private stuff ////////////////////////////
  String          mClassName = null;
}
