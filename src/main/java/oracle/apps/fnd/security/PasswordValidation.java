/*
 * Contract with one boolean check of a username and password pair and two accessors that return
 * strings; loading it records its version under the package name.
 */
package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;

public interface PasswordValidation {

  public static final String RCS_ID ="$Header: PasswordValidation.java 115.3 2000/02/08 12:39:03 devtwo ship  $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

  public boolean validate(String pUsername, String pPassword);
  public String getErrorStackApplicationName();
  public String getErrorStackMessageName();

};
