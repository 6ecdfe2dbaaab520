package oracle.lite.poljdbc;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Random;

/**
 * Savepoint handle holding a name, which is given or generated. The id is never assigned and stays
 * 0.
 */
public class POLJDBCSavepoint implements Savepoint {
   public static final short OP_SET = 1;
   public static final short OP_ROLLBACK = 2;
   public static final short OP_RELEASE = 3;
   private String savepointName = null;
   private int savepointId = 0;
   public static final String SP_NAME_PREFIX = "OLSP_";
   /**
    * Public fields keep the input and result of the last name generation on this instance.
    */
   public String strBeforeMD5 = "";
   public String strAfterMD5 = "";

  /**
   * Random number generator. Used in randomUniqueSavepointName(false). 
   */
  private static Random savepointRandom;

  /**
   * Secure random number generator. Used in randomUniqueSavepointName(true). 
   */
  private static SecureRandom savepointSecureRandom = new SecureRandom();
  
  /**
   * The string value of the local host (host name and address) or 
   * 'localhost/127.0.0.1' if the address for some reason cannot be obtained.
   */
  private static String strLocalhost;
   
  /**
   * Random is seeded from SecureRandom, so separate JVMs started together do not produce the same
   * name sequence.
   */
  static 
  {
    //init
    long initSeed = savepointSecureRandom.nextLong();
    savepointRandom = new Random(initSeed);

    try
    {
      strLocalhost = InetAddress.getLocalHost().toString() ;
    }
    catch(UnknownHostException e)
    {
      // Fallback when the local host cannot be resolved, so class loading never fails on this
      // lookup.
      strLocalhost = "localhost/127.0.0.1";    
    }
  }
    /**
     * Builds "OLSP_" plus the MD5 of "host:millis:random" as 32 lowercase hex digits, giving a
     * 37-character name. Any failure is turned into SQLException code 3.
     */
    private String randomUniqueSavepointName(boolean UseSecure) throws SQLException {
        MessageDigest messageDigest = null;
        StringBuffer sbRetVal = new StringBuffer();
        long rand;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException ex) {
            POLJDBCErrMsg.throwSQLException( 3, "randomUniqueSavepointName error: "
                                   + ex) ;
        }
        
        try
        {
          long systemtime = System.currentTimeMillis();
          
          if(UseSecure)
          {
            rand = savepointSecureRandom.nextLong();
          }
          else
          {
            rand = savepointRandom.nextLong();
          }
                              
          
          // Host, time and random value together keep names from different machines, instants and
          // calls apart.
          sbRetVal.append(POLJDBCSavepoint.strLocalhost).append(":")
          .append(Long.toString(systemtime)).append(":")
          .append (Long.toString(rand));

          strBeforeMD5 = sbRetVal.toString();

          messageDigest.update(strBeforeMD5.getBytes());
          
          byte[] md5 = messageDigest.digest();
          sbRetVal = new StringBuffer();
        
          for (int x = 0; x < md5.length; ++x)
          {
            int i = md5[x]; //md5 will contain only 128 bits (128/8 = 16)
            // Masks off sign extension. Byte -5 becomes 251, which is written as "fb".
            i = (i & 0xff);
            // Pads single-digit values to two characters. 10 becomes "0a", so every byte adds
            // exactly two hex digits.
            if( i < 16) //HEX
            {
                sbRetVal.append('0');
            }
            sbRetVal.append(Integer.toHexString(i));
          }
          strAfterMD5 =  SP_NAME_PREFIX + sbRetVal.toString();
        }
        catch(Exception e)
        {
            POLJDBCErrMsg.throwSQLException( 3, "randomUniqueSavepointName error: "
                                   + e) ;
        }
        return strAfterMD5;
    }
    
    /**
   * Protected Savepoint constructor.
   * If the savepoint name is not provided, a unique name will be generated.
   */
    protected POLJDBCSavepoint(String savepointName) throws SQLException {
        if (savepointName == null) {
            // Unnamed savepoints use the seeded non-secure generator.
            this.savepointName = randomUniqueSavepointName(false);
        } else {
            this.savepointName = savepointName;
        }
    }
        
    /**
   * Get the savepoint identifier. Always 0.
   */
    public int getSavepointId() throws SQLException {
        return savepointId;
    }

  /**
   * Get the savepoint name.
   * If the savepoint was created without a name this returns the generated name.
   */
    public String getSavepointName() throws SQLException {
        return savepointName;
    }
}
