/*
 * Application exception that carries a message and optionally an ErrorStack, both passed to
 * AppsException; getLookupCode returns the message itself, so the message text doubles as the
 * lookup code. Loading the class records its version string against its class object. That object
 * is resolved through loadClass and cached in the static field, and a missing class surfaces as
 * NoClassDefFoundError.
 */
package oracle.apps.fnd.security;

import oracle.apps.fnd.common.AppsException;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;

public class InvalidExternalSchemaException extends AppsException {

  public static final String  RCS_ID ="$Header: InvalidExternalSchemaException.java 115.1 2003/10/10 17:36:25 devone noship $";
  public static final String  RCS_ID_RECORDED = VersionInfo.recordVersion(RCS_ID, (InvalidExternalSchemaException.invalidExternalSchemaExceptionClass != null) ? InvalidExternalSchemaException.invalidExternalSchemaExceptionClass : (InvalidExternalSchemaException.invalidExternalSchemaExceptionClass = loadClass("oracle.apps.fnd.security.InvalidExternalSchemaException")));

  public InvalidExternalSchemaException(String message) {
    super(message);
  }
  
  public InvalidExternalSchemaException(String message, ErrorStack stack) {
    super(message, stack);
  }

  public String getLookupCode() {
    return getMessage();
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  static Class invalidExternalSchemaExceptionClass;

};
