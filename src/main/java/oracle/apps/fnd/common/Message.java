package oracle.apps.fnd.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Stack;

/**
 * This class holds the details of a message which may or may not be translated
 * and, may or may not, have substitution tokens requiring translation as well.
 *
 * <p>Logging messages containing exceptions should consist of a description
 * passed in as the name and the Throwable in the exception field.  For example,
 * <pre>
 *      Message msg = new Message("mypackage", "mydescription");
 *      msg.setException(mythrowable);
 * </pre>
 * will produce
 * <pre>
 *      String stackTrace = msg.getStackTrace();
 *      // stackTrace equates to
 *      // java.lang.IllegalArgumentException: argument value was bad
 *      //       at package.class.method(class.java:123)
 *      //       at package.class.method(class.java:456)
 * </pre>
 */
public class Message
{
  public static final String RCS_ID =
    "$Header: Message.java 115.30 2005/05/17 05:18:23 devuser2 ship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.
                                                recordClassVersion(RCS_ID,
      "oracle.apps.fnd.common");

  /**
   * The application name of the message.
   */
  String mAppName;

  /**
   * The name of the message which is looked up in the resource store
   * before substituting the tokens.
   */
  String mName;

  /**
   * The name of the package used for logging purposes.
   */
  String mModule;

  /**
   * Default package used for logging purposes.
   */
  private static final String mDefaultModule = "fnd.common.Message.auto_log";

  /**
   * The stack of MessageTokens.
   */
  Stack mToken;

  /**
   * An optional exception which will be logged.
   */
  Throwable mException;
  /**
   * Holds the text last built by getStackTrace.
   */
  String mStackTrace;

  //----------------------------------public section--------------------------

  /**
   * Default constructor used to construct an empty Message.
   */
  public Message()
  {
    mModule = mDefaultModule;
    mToken = new Stack();
  }

  /**
   * Constructor used to construct a Message having the given name belonging
   * to the given application and otherwise empty.
   */
  public Message(String module, String name)
  {
    mAppName = module;
    mName = name;
    mModule = mDefaultModule;
    mToken = new Stack();
  }

  /**
   * Removes any previous message and sets a new message. Also removes all
   * MessageTokens.
   */
  public void setName(String module, String name)
  {
    mAppName = module;
    mName = name;
    mModule = mDefaultModule;
    // The module is reset to the default, so setModule must be called after setName.
    mToken.removeAllElements();
  }

  /**
   * Sets the given substitution token to the given value. If translated is
   * true, the token value is looked up as a resource when the message text
   * is built.
   */
  public void setToken(String tokenName, String tokenValue, boolean translated)
  {
    MessageToken aToken = new MessageToken(tokenName, tokenValue, translated);
    // Tokens are popped most recent first when text is built, so the encoded text lists them
    // newest first.
    mToken.push(aToken);
  }

  /**
   * Sets the logging module value. If setModule is not called the default
   * value is used.
   *
   * @param module the logging module value or the fully qualified class name
   *               of the object which is logging
   */
  public void setModule(String module)
  {
    mModule = module;
  }

  /**
   * Sets the logging module value. If setModule is not called the default
   * value is used. The fully qualified class name of the given object
   * is used for logging
   *
   * @param module the object of the logging module
   */
  public void setModule(Object module)
  {
    if (module != null)
    {
      // A null object leaves the module unchanged.
      mModule = module.getClass().getName();
    }
  }

  /**
   * Sets the given substitution token to the value returned by the given
   * dynamic SQL.
   */
  public void setSQLToken(String tokenName, String sql)
  {
    // when using this method, a dynamic sql should be provided
    MessageToken aToken = new MessageToken(tokenName, "");
    // The value stays empty; the encoded text and the substitution use the SQL instead.
    aToken.setSQL(sql);
    mToken.push(aToken);
  }

  /**
   * Sets an underlying exception which will be logged.
   */
  public void setException(Throwable th)
  {
    mException = th;
  }

  // ------------------------Reports Methods----------------------------------

  /**
   * Returns the message's source application short name
   */
  public String getAppName()
  {
    return mAppName;
  }

  /**
   * Returns the message's name.
   */
  public String getName()
  {
    return mName;
  }

  /**
   * Returns the type of the message resource stored in the database.
   * @param resStore the message resource store. Connection to the database
   *   must be made through this object
   * @return Message type for this message.
   */
  public String getType(DBResourceStore resStore)
  {
    if (resStore == null)
      return null;

    ResObject res = resStore.getResource(mAppName, mName);
    if (res == null)
      return null;
    else
      return res.getResType();
  }

  /**
   * Returns the MessageToken stack as a reference
   */
  public Stack getTokenStack()
  {
    return mToken;
  }

  /**
   * @return the exception which needs to be logged, or null if
   *   none exists
   */
  public Throwable getException()
  {
    return mException;
  }

  /**
   * @return the exception stack trace which needs to be logged, or null if
   *   none exists
   */
  public String getStackTrace()
  {
    if (mException != null)
    {
      PrintWriter ps = null;
      StringWriter sw = null;
      sw = new StringWriter();
      ps = new PrintWriter(sw);
      // Rebuilt on every call while an exception is set.
      mException.printStackTrace(ps);
      try
      {
        ps.close();
        sw.close();
      }
      catch (Exception x)
      {}
      mStackTrace = sw.toString();
      ps.flush();
      sw.flush();
    }
    return mStackTrace;
  }

  /**
   * @return the message that needs to be stored in the log file.
   * The message is encoded.
   */
  public String getEncodedText()
  {
    String result;

    // Every field is followed by NUL: app, name, then for each token "Y" or "N", token name and
    // value or SQL. For example, app FND, name M and untranslated token X=1 give FND, M, N, X, 1.
    result = mAppName + "\0";
    result += mName + "\0";

    // A clone is popped so the message keeps its own tokens.
    Stack tempStack = (Stack )mToken.clone();
    while (!tempStack.empty())
    {
      MessageToken aToken = (MessageToken )tempStack.pop();

      String translated;
      if (aToken.mTranslated)
        translated = "Y";
      else
        translated = "N";

      String tokenData = null;
      if (aToken.isSQLToken())
        tokenData = aToken.getSQL();
      else
        tokenData = aToken.getTokenValue();

      result += translated + "\0" +
          aToken.mTokenName + "\0" +
          tokenData + "\0";
    }
    return result;
  }

  /**
   * @return String The translated message
   */
  public String getMessageText(ResourceStore resStore)
  {
    return getMessageText(resStore, null);
  }

  /**
   * @param resStore  the resource store containing the message resource
   * @param language  the display language for the message
   * @return String The translated message
   */
  public String getMessageText(ResourceStore resStore, String language)
  {
    if (resStore == null)
    {
      // Without a store, the encoded text is returned and nothing is logged or looked up.
      return getEncodedText();
    }
    else
    {
      // log the message according to its resource severity
      if (resStore instanceof DBResourceStore)
      {
        DBResourceStore dbStore = (DBResourceStore)resStore;
        ResObject res = dbStore.getResource(mAppName, mName, language);
        Log log = dbStore.getAppsContext().getLog();
        // Logging happens only for a DBResourceStore whose log is an AppsLog. A missing resource
        // is written at level 4 when that level is enabled.
        if(log instanceof AppsLog)
        {
          AppsLog alog = (AppsLog)log;
          if(res == null)
          {
            if (alog.isEnabled(Log.EXCEPTION))
              alog.write(mModule, "No Message found! " + getEncodedText(),
                         Log.EXCEPTION);
          }
          else
          {
            if(alog.isEnabled(res.getLogSeverity()))
              alog.write(mModule, this, res.getLogSeverity());
            else if(alog.isEnabled(Log.UNEXPECTED) &&
                    res.getAlertCategory() != null &&
                    res.getAlertSeverity() != null)
            {
              // root alert
              alog.write(mModule, this, Log.UNEXPECTED);
            }
          }
        }
      }
    }

    // Slot 0 is the message itself. Translated tokens fill the following slots and unused slots
    // stay null.
    Resource resources[] = new Resource[mToken.size() + 1];
    int count;
    // load up resources with message
    resources[0] = new Resource(mAppName, mName);
    count = 1;

    // Load all the resources
    Stack tempStack = (Stack )mToken.clone();
    while (!tempStack.empty())
    {
      MessageToken aToken = (MessageToken )tempStack.pop();
      if (aToken.mTranslated)
      {
        try
        {
          resources[count] = new Resource(mAppName, aToken.mTokenValue);
          count++;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
          continue;
        }
      }
    }

    DBResourceStore ress = null;
    // cache the resources
    String msg = null;
    if (resStore instanceof DBResourceStore)
    {
      ress = (DBResourceStore) resStore;
      ress.loadResources(resources, language);
      msg = ress.getResourceText(mAppName, mName, language);
    }
    else
    {
      resStore.loadResources(resources);
      msg = resStore.getResourceText(mAppName, mName);
    }

    // A null text from the store yields null, not the encoded text.
    if (msg == null)
    {
      return null;
    }
    else if (msg.equals(mName))
    {
      // No name in resStore default return text
      String notTransTokens = "";
      tempStack = (Stack )mToken.clone();
      while (!tempStack.empty())
      {
        MessageToken aToken = (MessageToken )tempStack.pop();
        notTransTokens = " (" + aToken.mTokenName + '=' + aToken.mTokenValue +
                         ')' +
                         notTransTokens;
      }
      return mName + notTransTokens;
    }

    // Get the tokens
    String notTransTokens = "";
    tempStack = (Stack )mToken.clone();
    while (!tempStack.empty())
    {
      String tokenValue = null;
      MessageToken aToken = (MessageToken )tempStack.pop();
      // Translated takes precedence over SQL, which takes precedence over a plain value.
      if (aToken.isTranslated())
      {
        if (ress != null)
          tokenValue = ress.getResourceText(mAppName, aToken.mTokenValue,
                                            language);
        else
          tokenValue = resStore.getResourceText(mAppName, aToken.mTokenValue);
      }
      else if (aToken.isSQLToken())
      {
        String sql = aToken.getSQL();
        // Stores other than DBResourceStore substitute the SQL text itself.
        if (ress != null)
          tokenValue = (String )ress.getDynamicValue(sql);
        else
          tokenValue = sql;
      }
      else // Non-translated token
      {
        tokenValue = aToken.mTokenValue;
      }

      // A translated token with no resource text is not substituted. Its placeholder stays in the
      // text and the pair is appended at the end.
      if ((aToken.mTranslated) && (tokenValue == null))
      {
        // No token value in resStore set to token name
        notTransTokens = " (" + aToken.mTokenName + '=' + aToken.mTokenValue +
                         ')' +
                         notTransTokens;
        continue;
      }
      // Replace the token in the message
      msg = replaceTokens(msg,
                          "&" + aToken.mTokenName.toUpperCase(),
                          tokenValue);
    }

    if ("".equals(notTransTokens))
      return msg;
    else
      return msg + notTransTokens;
  }

  public static String replaceTokens(String src, String token,
                                     String replVal)
  {
    // A null or empty source or token returns the source unchanged. A null replacement removes the
    // token.
    if (src == null || token == null || "".equals(src) ||
        "".equals(token))
      return src;

    //  check for null value
    if (replVal == null)
      replVal = "";

    int n = token.length();

    // Find out how many times we have token
    int total = 0;
    int pos = 0;
    int last = 0;
    // The first pass counts non-overlapping matches to presize the buffer. For example, "a&Xb&X"
    // with "&X" and "12" gives 2 matches and size 6 - 4 + 4 = 6.
    while ((pos = src.indexOf(token, pos)) >= 0)
    {
      pos += n;
      total++;
      last = pos;
    }

    int newSize = src.length() - n * total + replVal.length() * total;

    StringBuffer result = new StringBuffer(newSize);
    pos = 0;
    last = 0;
    // The second pass copies the text between matches. After the last match, the rest of the
    // source is appended.
    while (pos != -1)
    {
      pos = src.indexOf(token, last);
      if (pos == -1)
      {
        result.append(src.substring(last));
      }
      else
      {
        result.append(src.substring(last, pos)).append(replVal);
        last = pos + n;
      }
    }
    return result.toString();
  }
}
