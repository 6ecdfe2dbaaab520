package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.metadata.DatabaseClass;

/**
 * Class containing utility methods exposed into the database for use by the
 * Oracle Applications Security Model. The following methods are implemented
 * in this class:
 *
 * <dl compact><dt>encrypt</dt>
 * <dd>
 * Method to encrypt data, storing and using FND keys.  This method is
 * only appropriate for use when encrypting or decrypting FND data that
 * uses FND2.
 * </dd>
 *
 * <dt>encrypt</dt>
 * <dd>
 * Method to encrypt data, storing and using FND keys, that also passes a
 * key iteration.
 * </dd>
 *
 * <dt>decrypt</dt>
 * <dd>
 * Method to decrypt data, storing and using FND keys.  This method is
 * only appropriate for use when encrypting or decrypting FND data that
 * uses FND2.
 * </dd>
 *
 * <dt>URLEncrypt</dt>
 * <dd>
 * This method encrypts cleartext data and returns
 * base64(encrypt(userid)+','+encrypt(password)+','+encrypt(servername)+','+
 * gmtmilliseconds).
 * </dd>
 *
 * <dt>URLDecrypt</dt>
 * <dd>
 * This method decrypts the data encrypted by URLEncrypt, and
 * returns zVersion+encrypt(username)+'&'+encrypt(password)+'&'+
 * encrypt(servername).  Call encrypt if the servername does not have to
 * match the server.
 * </dd>
 *
 * <dt>validatePassword</dt>
 * <dd>
 * This method validates the password by enforcing a minimum length and,
 * optionally, the FND password rules and a custom validation class.
 * </dd>
 *
 * <dt>userPwdHash</dt>
 * <dd>
 * Method to compute a hash of a user password.
 * </dd>
 * </dl>
 */

public class WebSessionManagerProc implements DatabaseClass
{
  public static final String RCS_ID =
  "$Header: WebSessionManagerProc.java 115.46 2007/06/18 19:12:09 mroe ship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

  public WebSessionManagerProc()
  {
  }

  /**
   * Method to encrypt data, storing and using FND keys.  This method is
   * only appropriate for use when encrypting or decrypting FND data that
   * uses FND2.
   * @param cleartext Cleartext data to encrypt.
   * @param keyName Key name used to identify keys used to encrypt and decrypt.
   * @return Returns encrypted data if successful or an error message if
   * unsuccessful.
   */
  public static String encrypt(String cleartext,
                               String keyName)
  {
    AolSecurity security = new AolSecurity();
    return security.encrypt(cleartext, 100, keyName);
  }

  /**
   * Method to encrypt data, storing and using FND keys.  This
   * method is only appropriate for use when encrypting or decrypting FND data
   * that uses FND2.
   * @param cleartext Cleartext data to encrypt.
   * @param keyName Key name used to identify keys used to encrypt and decrypt.
   * @param keyIteration Key iteration.
   * @return Returns encrypted data if successful or an error message if
   * unsuccessful.
   */
  public static String encrypt(String cleartext,
                               String keyName,
                               String keyIteration)
  {
     AolSecurity security = new AolSecurity();
     return security.encrypt(cleartext, 100, keyName, keyIteration);
  }

  /**
   * Computes a hash of the given user password.
   * @param userPwd the user password to hash
   * @return Returns the hash computed by AolSecurity.
   */
  public static String userPwdHash(String userPwd)
  {
     AolSecurity security = new AolSecurity();
     return security.userPwdHash(userPwd);
  }

  /**
   * Method to decrypt data, storing and using FND keys.  This method is
   * only appropriate for use when encrypting or decrypting FND data that
   * uses FND2.
   * @param ciphertext Encrypted data to decrypt.
   * @param keyName Key name used to identify keys used to encrypt and decrypt.
   * @return Returns decrypted data if successful or an error message if
   * unsuccessful.
   */

public static String decrypt(String ciphertext,
                                      String keyName)
  {
    AolSecurity security = new AolSecurity();
    return security.decrypt(ciphertext, keyName, false);
  }

  /**
   * This method encrypts cleartext data and returns
   * base64(encrypt(userid)+','+encrypt(password)+','+encrypt(servername)+','+
   * gmtmilliseconds).
   * @param cleartext Cleartext data to encrypt. Pass a string formatted like
   * username,password,servername.  The server name must match the server
   * for which the parameters are being encrypted.
   * @param keyName Key name used to identify keys used to encrypt and decrypt.
   * @return Returns encrypted data.
   */

  public static String URLEncrypt(String cleartext,
                                   String keyName) throws Exception
  {
    AolSecurity security = new AolSecurity();
    return security.URLEncrypt(cleartext, keyName);
  }

  /**
   * This method decrypts the data encrypted by URLEncrypt, and
   * returns zVersion+encrypt(username)+'&'+encrypt(password)+'&'+
   * encrypt(servername).  Call encrypt if the servername does not have to
   * match the server.
   * @param cleartext Data produced by URLEncrypt.
   * @param keyName Key name used to identify keys used to encrypt and decrypt.
   * @return Returns decrypted data.
   */

  public static String URLDecrypt(String cleartext,
                                   String keyName) throws Exception
  {
    AolSecurity security = new AolSecurity();
    return security.URLDecrypt(cleartext, keyName);
  }

  /**
   * Validates the password by enforcing a minimum length (default 5),
   * optionally the FND password rules, and optionally a custom
   * PasswordValidation class.
   * @return an encoded message if the password is rejected, otherwise null
   */
  public static String validatePassword(String user, String password,
                                        String expDays, String useFndUsers,
                                        String CustomClass)
  {
    if (user != null && password != null)
    {
      int minLength = 5;
      if (expDays != null)
      {
        try
        {
          minLength = Integer.parseInt(expDays);
        } catch (Exception e) {}
      }

      // Does not support Alpha Numeric Password restriction

      if (password.length()< minLength) {
        return buildMessage(new String[]{"FND", "PASSWORD-LONGER",
                                         "LENGTH", String.valueOf(minLength)});
      }
      if ("Y".equalsIgnoreCase(useFndUsers))
      {
        AppsPasswordValidation rules = new AppsPasswordValidation();
        if (!rules.validate(user, password))
        {
          return buildMessage(new String[]
          {
            rules.getErrorStackApplicationName(),
            rules.getErrorStackMessageName()});
        }
      }

      if (CustomClass != null)
      {
        PasswordValidation rule = null;
        try
        {
          rule =
          (PasswordValidation)(Class.forName(CustomClass)).newInstance();
          if (!rule.validate(user, password))
          {
            return buildMessage(new String[]
            {
              rule.getErrorStackApplicationName(),
              rule.getErrorStackMessageName()});

          }
        }
        catch (Exception _ex)
        {
          return buildMessage(new String[]
          {
            "FND", "PASSWORD-INVALID-CUSTOM",
            "CLASS", CustomClass,
            "OPTION", "SIGNON_PASSWORD_CUSTOM",
            "INTERFACE",
            "oracle.apps.fnd.security.PasswordValidation"});
        }
      }
    }
    return null;
  }

  /**
   * Builds message to return to calling client.
   * <p>The first two parameters
   * are expected to be the message's application short name and message
   * name. These are followed by name value pairs that correspond to the tokens
   * and values substituted into the message. All parts are separated by a
   * NUL character, and each token pair is preceded by "N".
   * @param messageTokens message tokens
   * @return String containing the application short name, message name and
   * tokens, or an empty string if fewer than two entries are given
   */
  private static String buildMessage(String[] messageTokens)
  {
    if (messageTokens.length < 2) return "";
    String delim = "" + (char)0;
    String appShortName = messageTokens[0];
    String messageName = messageTokens[1];
    StringBuffer results = new StringBuffer();
    results.append(appShortName);
    results.append(delim);
    results.append(messageName);
    results.append(delim);
    for (int i = 2; i < (messageTokens.length-1); i+=2)
    {
      String tokenName = messageTokens[i];
      String tokenValue = messageTokens[i+1];
      results.append("N");
      results.append(delim);
      results.append(tokenName);
      results.append(delim);
      results.append(tokenValue);
      results.append(delim);
    }
    return results.toString();
  } // end of buildMessage
}
