package oracle.apps.fnd.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.metadata.DatabaseClass;

// ---------------------------------------------------------------------------
// This class defines and contains security related functions. Use of these
// API's *assume* use of the (sole) Oracle AOL Schema.
// ---------------------------------------------------------------------------
public class AolSecurity implements DatabaseClass
{
  public static final String RCS_ID = "$Header: AolSecurity.java 115.32 2007/06/19 19:17:02 dev2 ship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

   /* Variables */

   private final static String ZG_ENCRYPT_FAILED = "ZG_ENCRYPT_FAILED";
   public final static int   MD4 = 1;	    // Hashing algorithm related
   public final static int   MD5 = 2;
   public final static int   SHA = 3;       // SHA algorithm
   public final static int   SSHA = 4;      // Seeded SHA Algorithm
   public final static int   SMD5 = 5;      // Seeded MD5 Algorithm
   public final static int   UNIX_CRYPTO = 6;

   private String     m_cachedEncryptedString;

   private static final String DECRYPT_FAILED = "DECRYPT_FAILED";

   private static final int   DEFAULTLEN = 100;

   // -----------------------------------------------------------------------
   //                               METHODS
   // -----------------------------------------------------------------------


   /*===========================================================================

     ENCRYPT
     Encrypt based on the master key, using the default length.

   ===========================================================================*/
   public String encrypt(
    String clear,                     /* value to encrypt        */
    String key)                       /* key                     */
    {
        return encrypt(clear, DEFAULTLEN, key);
    }

    /**
    * Encrypt based on the master key, structure is key followed by len of key...
    * Not a general purpose encrypt method; it is used for encrypting
    * passwords for AolUser.
    *
    * @param key           key for encryption/decryption
    * @param len           number of character to be used for generating key
    * @parm  clear         string that needs to be encrypted
    */
   public String encrypt(String clear,int len,String key)
   {
        if ((clear != null) && (key != null))
        {
            if(key.equals(m_cachedEncryptedString))
                return null;

            String encryptedString = AolSecurityPrivate.encrypt(clear, len, key);

            m_cachedEncryptedString=encryptedString;
            return encryptedString;
        }
        return null;
   }

   /**
    * Encrypt based on the master key, structure is key followed by len of key...
    * Not a general purpose encrypt method; it is used for encrypting
    * passwords from flat file.
    * 
    * @param key           key for encryption/decryption
    * @param len           number of character to be used for generating key
    * @parm  clear         string that needs to be encrypted
    */
   public String encrypt(
    String clear,                     /* value to encrypt        */
    String key,                       /* key                     */
    int len)                          /* grain number            */
    {
        if ((clear != null) && (key != null))
        {
            if(key.equals(m_cachedEncryptedString))
                return null;

            String toBeReturned = null;
            String encryptedString = AolSecurityPrivate.encrypt(clear, key, len);

            if(encryptedString != null && encryptedString.startsWith(ZG_ENCRYPT_FAILED))
                toBeReturned = null;
            else
                toBeReturned = encryptedString;

            m_cachedEncryptedString=toBeReturned;
            return m_cachedEncryptedString;
        }
        return null;
    }

    // len followed by key, with cookie
    public String encrypt(
                        String s,
                        int len,
                        String key,
                        String cookie)  {
        if ((s != null) && (key != null))  {
            if(key.equals(m_cachedEncryptedString))
                return null;

            m_cachedEncryptedString = AolSecurityPrivate.encrypt(
                                                s,len,key,cookie);
            return m_cachedEncryptedString;
          }
        return null;
    }

    public String URLEncrypt(
                        String toEncrypt,String key)
                            throws Exception {
        return HTTPData.encrypt(key,toEncrypt);
      }

  /*===========================================================================

    ENCRYPT_AOL_USER
    Encrypt specifically for aolUser. (Usually aoluser@SID)

  ===========================================================================*/
  String encryptAolUser(
    String user,
    String password)
    {
        return encrypt(user,DEFAULTLEN,password);
    }


   /*===========================================================================

     DECRYPT
     Decrypt based on the master key.
     Failures are returned as null.
     K = Keystring, s = String to decrypt

   ===========================================================================*/
   public String decrypt(
    String   s,
    String K)
  {
	    String toBeReturned = null;
        String returned = decrypt(s,K,false);      /* Decrypt */

        if (returned!=null && returned.startsWith(DECRYPT_FAILED))
            toBeReturned = null;
        else
            toBeReturned = returned;

        return toBeReturned;
    }


   /*===========================================================================

     URL DECRYPT
     Decrypt a string encrypted with URLEncrypt.
     toBeDecrypted : String to decrypt
     K : keystring

   ===========================================================================  */

   public String URLDecrypt(
    String toBeDecrypted,String K) throws Exception
    {
       return HTTPData.decrypt(K,toBeDecrypted);
    }

   /*===========================================================================

     DECRYPT_AOL_USER
     Decrypt specifically for aolUser.

   ===========================================================================*/
   String decryptAolUser(

    String   user,
    String   pw)
  {
    String encryptedText;

      if ("".equals(user))
        return null;

    try
    {
      if ("XH".equals(pw.substring(0,2)))
      {
        encryptedText = decrypt(userPwdHash(user),
                   pw.replace('X','Z'),
                   false);
      }
      else if ("XG".equals(pw.substring(0,2)))
      {
        encryptedText = decrypt(userPwdHash(user.toUpperCase()),
                   pw.replace('X','Z'),
                   false);
      }
      else if ("ZH".equals(pw.substring(0,2)))
      {
        encryptedText = decrypt(user,pw,false);
      }
        else
        {
            encryptedText = decrypt(user.toUpperCase(),pw,true);
        }

        if ("".equals(encryptedText))
          encryptedText = null;
    }
    catch (Exception e)
    {
      encryptedText = null;
    }

    return encryptedText;
  }

  String decrypt(
    String   s,
    String K,
    boolean b)
  {
    String msg = null;

    if (!("INVALID".equals(K) || "EXTERNAL".equals(K)))
    {
      msg = AolSecurityPrivate.decrypt(s,K,b);
    }

    return msg;
  }


    /**
     * Create a hash of the given string.
     *
     * @param  s      string to hash
     * @return hashed string
     */
    public String hash(
     String s)
      {
         return (AolSecurityPrivate.hash(s));

    }

      /**
      * Compare the hash of a string against a hash value.
      * Returns a String as either "T" or "F" so this method may be called from
      * PL/SQL.
      *
      * @param  toBeHashed      string to hash
      * @param  hashedString    hash value to compare against
      * @return "T" if hashes match, "F" otherwise
      */
    public String compareHash(
      String toBeHashed,
      String hashedString)
    {
        String newHash = AolSecurityPrivate.hash(toBeHashed);

        if (newHash.equals(hashedString))
            return "T";
        else
            return "F";
    }

    /**
     * Takes Unencrypted Password and returns Hashed Version of it
     *
     *@param userPwd password to hash
     *@param hashingAlgorithm algorithm to use
     *@return Hashed version of password
     */
    public String userPwdHash(String userPwd,int hashingAlgorithm)
  {

         UserPwd user = new UserPwd(userPwd);
         int oracleUserPwdMaxLength = 100;
	     String finalPassword = null;
	     StringBuffer hashedPassword = new StringBuffer();

         switch (hashingAlgorithm)
        {

            case SHA:

                byte[] rawPassword;
	        try {
		     rawPassword = user.getPassword().getBytes("UTF8");
        	     MessageDigest algorithm;
	             algorithm = MessageDigest.getInstance("SHA");
        	     byte[] shaHash = algorithm.digest(rawPassword);
	             finalPassword = new String(Base64.encode(shaHash),"UTF8");
	        }
	        catch (UnsupportedEncodingException une) {
	            // should never happen
            	}
	        catch (NoSuchAlgorithmException nsae) {
            	     // should never happen
            	}

		    hashedPassword.append('{').append("SHA").append('}').append(finalPassword);

    		if(hashedPassword.length() > oracleUserPwdMaxLength) {
                   return (hashedPassword.toString()).substring(0,oracleUserPwdMaxLength);
    		}
    		else
                   return hashedPassword.toString();
	    default:

                throw new IllegalArgumentException("Illegal Hashing Algorithm Value :" + hashingAlgorithm);
	  }
  }

  /**
      * Takes Unencrypted Password and returns Hashed Version of it using SHA
      *
      *@param userPwd password to hash
      *@return Hashed version of password
      */
    public String userPwdHash(String userPwd) {

        return userPwdHash(userPwd,AolSecurity.SHA);

    }
}
