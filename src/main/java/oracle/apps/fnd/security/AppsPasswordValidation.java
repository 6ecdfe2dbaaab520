package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;

/**
 * AppsPasswordValidation
 *
 *
 */
public class AppsPasswordValidation implements PasswordValidation
{

  //
  // Recorded version string for the class
  //
  public static final String RCS_ID="$Header: AppsPasswordValidation.java 115.8 2000/04/13 10:25:09 devtwo ship  $";

  //
  // Record the version info
  //
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

  private String m_errorStackMessageName;

  public AppsPasswordValidation()
  {
  }

  /**
   * Returns the name of the application that owns the message in
   * AppsPasswordValidation.validate()
   */
  public String getErrorStackApplicationName()
  {
    return "FND";
  }

  /**
   * Returns the message name in AppsPasswordValidation.validate()
   * Before this is called, validate should be called.
   */
  public String getErrorStackMessageName()
  {
    return m_errorStackMessageName;
  }

  /**
   * Validate the given password based on the provided username
   */
  public boolean validate(String userName, String password)
  {
     // If the password or username is empty then return "PASSWORD-INVALID" message
    if ((password == null) || (password.length() == 0)
         || (userName == null) || (userName.length() == 0))
    {
      m_errorStackMessageName = "PASSWORD-INVALID";
      return false;
    }

    if (validateLettersAndDigits(password) == false)
    {
      m_errorStackMessageName = "PASSWORD-INVALID-LETTER-NUMBER";
      return false;
    }

    if (validateNoUsername(userName, password) == false)
    {
      m_errorStackMessageName = "PASSWORD-INVALID-USERNAME";
      return false;
    }
    if (validateNoRepeats(password) == false)
    {
      m_errorStackMessageName = "PASSWORD-INVALID-REPEATS";
      return false;
    }
    return true;
  }

  private boolean validateLettersAndDigits(String password)
  {
    boolean hasAlpha = false;
    boolean hasDigit = false;

    for (int i = 0; i<password.length(); i++)
    {
      if (Character.isLetter(password.charAt(i)))
      {
        hasAlpha = true;
      }
      if (Character.isDigit(password.charAt(i)))
      {
        hasDigit = true;
      }

    }

    if (hasAlpha == true && hasDigit == true)
      return true;
    else
      return false;
  }

  private boolean validateNoUsername(String userName, String password)
  {

    String upperPassword = password.toUpperCase();
    String upperUserName = userName.toUpperCase();
    if (upperPassword.indexOf(upperUserName) != -1)
    {
      return false;
    }
    return true;
  }

  private boolean validateNoRepeats(String password)
  {
    for (int i=1; i<password.length(); i++)
    {
      if (password.charAt(i) == password.charAt(i-1))
      {
        return false;
      }
    }
    return true;
  }
}
