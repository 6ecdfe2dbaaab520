/*
 * Stand-in for the page framework's exception (the framework can't be had): an error, warning,
 * information or confirmation message named by application short name and message name, with
 * tokens; its text comes from the message table through the application module's transaction
 * once a module is set, else it is the message name.
 */
package oracle.apps.fnd.framework;

import oracle.apps.fnd.common.MessageToken;
import oracle.jbo.ApplicationModule;

public class OAException extends RuntimeException
{
  public static final byte ERROR = 0;
  public static final byte WARNING = 1;
  public static final byte INFORMATION = 2;
  public static final byte CONFIRMATION = 3;
  public static final byte SEVERE = 4;

  private String mAppShortName;
  private String mMessageName;
  private MessageToken[] mTokens;
  private byte mMessageType = ERROR;
  private Exception[] mDetails;
  private transient ApplicationModule mApplicationModule;

  public OAException(String message)
  {
    super(message);
  }

  public OAException(String message, byte messageType)
  {
    super(message);
    mMessageType = messageType;
  }

  public OAException(String appShortName, String messageName)
  {
    this(appShortName, messageName, null, ERROR, null);
  }

  public OAException(String appShortName, String messageName, MessageToken[] tokens)
  {
    this(appShortName, messageName, tokens, ERROR, null);
  }

  public OAException(String appShortName, String messageName, MessageToken[] tokens,
                     byte messageType, Exception[] details)
  {
    super(messageName);
    mAppShortName = appShortName;
    mMessageName = messageName;
    mTokens = tokens;
    mMessageType = messageType;
    mDetails = details;
  }

  /** The exception itself if it is one of these, else an error that carries it as its detail. */
  public static OAException wrapperException(Exception e)
  {
    if (e instanceof OAException) return (OAException)e;
    OAException wrapper = new OAException(null, String.valueOf(e.getMessage()), null, ERROR, new Exception[] { e });
    wrapper.initCause(e);
    return wrapper;
  }

  public String getApplicationShortName() { return mAppShortName; }
  public String getMessageName() { return mMessageName; }
  public MessageToken[] getTokens() { return mTokens; }
  public byte getMessageType() { return mMessageType; }
  public Exception[] getDetails() { return mDetails; }

  /** The module whose transaction reads the message text. */
  public void setApplicationModule(ApplicationModule am)
  {
    mApplicationModule = am;
  }

  public String getMessage()
  {
    if (mMessageName != null && mApplicationModule instanceof OAApplicationModule)
      return ((OAApplicationModule)mApplicationModule).getOADBTransaction()
               .getMessage(mAppShortName, mMessageName, mTokens);
    return super.getMessage();
  }
}
