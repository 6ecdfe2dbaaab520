package oracle.apps.fnd.common;

import java.io.Serializable;

/**
  * This class holds a pair of string values representing a token (key) to
  * be replaces with its paired value (substituted) in an encoded Message.
  *
  * The token is used as a key into the substitution within the specified
  * Message text.
  */
public class MessageToken implements Serializable
{
  public static final String RCS_ID = "$Header: MessageToken.java 115.10 2003/02/25 22:07:50 devuser3 ship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  String mTokenName;
  /**
   * For translated tokens this is a resource name, looked up in the owning message's application.
   */
  String mTokenValue;
  String mSQL;

  // true if token value is translated
  boolean mTranslated;
  /**
   * Set only by setSQL. The constructors always start with a non-SQL token.
   */
  boolean mSQLToken;


  //----------------------------------public section--------------------------

  /**
   * Constructor used to create a Token having key and value.
   *
   * @param tokenKey key of token
   * @param value value of the token
   * @param translated boolean - false if token value should not be translated
     (only used when token is substituted in the owner Message).
   */
  public MessageToken(String tokenKey, String value, boolean translated)
  {
    mTokenName = tokenKey;
    mTokenValue = value;
    mTranslated = translated;
    mSQLToken = false;
  }

  /**
   * Constructor used to create a Token whose value is not translated.
   */
  public MessageToken(String tokenKey, String value)
  {
    this(tokenKey, value, false);
  }

  /**
   * @return Token's value to be substituted in Message.
   */
  public String getTokenValue()
  {
    return mTokenValue;
  }

  /**
   * @return Message text's key to be substituted with Token's value.
   */
  public String getTokenName()
  {
    return mTokenName;
  }

  /**
   * @return Dynamic SQL statement which returns the token's value
   */
  public String getSQL() {
    return mSQL;
  }

  /**
   * Sets the SQL which returns the token's value
  */
  public void setSQL(String sql) {
    mSQL = sql;
    // Marks the token as SQL without touching mTranslated. Message checks translated before SQL
    // when substituting.
    mSQLToken = true;
  }

  /**
   * @return true if this token value should be translated. Not valid
     within the context of the Message
   */
  public boolean isTranslated()
  {
    return mTranslated;
  }

  /**
   * @return true if this token value is a dynamic SQL
   */
  public boolean isSQLToken() {
    return mSQLToken;
  }
}
