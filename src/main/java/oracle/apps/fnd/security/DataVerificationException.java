/*
 * An AppsException subtype that carries a message and, optionally, a cause. Loading the class
 * records its version header with VersionInfo.
 */
package oracle.apps.fnd.security;

import oracle.apps.fnd.common.AppsException;
import oracle.apps.fnd.common.VersionInfo;

public class DataVerificationException extends AppsException {
  /**
   * The Class object is looked up by name once and cached in dataVerificationExceptionClass.
   */
  public static final String RCS_ID = VersionInfo.recordVersion ("$Header: DataVerificationException.java 115.0 2003/12/24 13:01:10 devone noship $", (DataVerificationException.dataVerificationExceptionClass != null) ? DataVerificationException.dataVerificationExceptionClass :
		(DataVerificationException.dataVerificationExceptionClass = classForName ("oracle.apps.fnd.security.DataVerificationException")));

 public DataVerificationException(String message) {
    super(message);
 } 

  public DataVerificationException(String message, Throwable e) {
    super(message, e);
 }

 static Class dataVerificationExceptionClass;
 /**
  * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the static field
  * initializer can call this method without a throws clause.
  */
 static Class classForName(String name) {
    try {
        return Class.forName(name);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
