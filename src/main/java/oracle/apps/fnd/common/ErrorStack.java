package oracle.apps.fnd.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.EmptyStackException;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;

public class ErrorStack
  implements AOLCloneable
{

/**
* RCS_ID
*/
  public static final String RCS_ID = "$Header: ErrorStack.java 115.26 2003/11/26 18:55:41 amiller ship $";

/**
* RCS_ID_RECORDED
*/
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion( "$Header: ErrorStack.java 115.26 2003/11/26 18:55:41 amiller ship $", "oracle.apps.fnd.common" );

  private Context mCtx;
  private Stack mMessages;
  private boolean m_nextMessageFlag = false;
  static Class messageClass;
  static Class stringClass;

  private ErrorStack()
  {
  }

/**
* Constructs an ErrorStack object and associates it with the given
* <code>Context</code>. 
* @param ctx the context to which this error stack belongs.
*/
  public ErrorStack(Context ctx)
  {
    mCtx = ctx;
    mMessages = new Stack();
  }

  protected ErrorStack(Context ctx, ErrorStack obj)
  {
    mCtx = ctx;
    mMessages = (Stack)obj.mMessages.clone();
  }

  public int getMessageCount()
  {
    if(mMessages == null)
    {
      return 0;
    }
    return mMessages.size();
  }

/**
* Adds a token to the topmost message in the stack.  If the stack
* is empty, then the token is not added.
* @param tokenName the token name to be added.
* @param tokenValue the token value.
* @param checkXlate whether the token value needs to be translated or not.
*/
  public void addToken(String tokenName, String tokenValue, boolean checkXlate)
  {
    if(m_nextMessageFlag) return;
    try
    {
      Message msg = (Message)mMessages.peek();
      msg.setToken(tokenName, tokenValue, checkXlate);
    }
    catch(EmptyStackException e)
    {
    }
  }

/**
* Adds a token to the topmost message in the stack.  If the stack
* is empty, then the token is not added.
* @param tokenName the token name to be added.
* @param tokenValue the token value.
*/
  public void addToken(String tokenName, String tokenValue)
  {
    addToken(tokenName, tokenValue, false);
  }

/**
* Adds a token to the topmost message in the stack.  If the stack
* is empty, then the token is not added.
* @param tokenName the token name to be added.
* @param tokenValue the token value.
* @param checkXlate whether the token value needs to be translated or not.
*/
  public void addToken(String tokenName, int tokenValue, boolean checkXlate) {
    addToken(tokenName, String.valueOf(tokenValue), checkXlate);
  }

/**
* Adds a token to the topmost message in the stack.  If the stack
* is empty, then the token is not added.
* @param tokenName the token name to be added.
* @param tokenValue the token value.
*/
  public void addToken(String tokenName,int tokenValue) {
    addToken(tokenName, String.valueOf(tokenValue), false);
  }

/**
* Adds a message to the stack.  The message is not added while the text
* of a message is being retrieved.
* @param msgName the name of the message
* @param appShortName the application short name.
*/
  public void addMessage(String msgName,String appShortName)
  {
    if(m_nextMessageFlag) return;
    Message msg = new Message(msgName,appShortName);
    addMessage(msg);
  }

/**
* Adds a message object to the error stack.  The message is not added while
* the text of a message is being retrieved.
* @param msg the message object to be added.
*/
  public void addMessage(Message msg)
  {
    if(m_nextMessageFlag) return;
    mMessages.push(msg);
    if ( getLog() != null )
      getLog().write( this, msg.getName(), Log.ERROR );

  }

/**
* Returns the Log object.
*/
  private Log getLog()
  {
    return mCtx.getLog();
  }

/**
* Returns the text of the message at the top of the stack.
*/
  public String peekNextMessage()
  {
    String text = null;
    try
    {
      Message topMsg = (Message)mMessages.peek();
      m_nextMessageFlag = true;
      text = topMsg.getMessageText(mCtx.getResourceStore());
      m_nextMessageFlag = false;
    }
    catch(EmptyStackException e)
    {
    }
    return text;
  }

/**
* Returns next message on the error stack.
* @return the next message on the stack or empty string if the stack is empty.
*/
  public String nextMessage()
  {
    try
    {
    	Message msg = (Message)mMessages.pop();
    	m_nextMessageFlag = true;
      String s = msg.getMessageText(mCtx.getResourceStore());
      m_nextMessageFlag = false;
      return s;
    }
    catch(EmptyStackException e)
    {
      return "";
    }
  }

/**
* Returns the next message object on the error stack.
* @return the next message object on the stack or null if the stack is empty.
*/
  public Message nextMessageObject()
  {
    try
    {
    	return (Message)mMessages.pop();
    }
    catch(EmptyStackException e)
    {
      return null;
    }
  }

/**
* Returns the bottom message object of the error stack.
* @return the bottom message or null if the stack is empty.
*/
  public Message peekRootMessageObject() {
    try {
      return (Message)mMessages.firstElement();
    }
    catch(NoSuchElementException e) {
      return null;
    }
  }

/**
* Returns the next encoded message on the error stack.
* @return the encoded text of the next message on the stack or null
* if the stack is empty.
*/
  public String nextEncodedMessage()
  {
    Message msg=null;
    try
    {
     msg=(Message)mMessages.pop();
    }catch(EmptyStackException e){}
    if(msg==null) return null;
    return msg.getEncodedText();
  }

/**
* Clears the error stack.
*/
  public void clear()
  {
    if(!mMessages.empty())
    {
       mMessages = new Stack();
    }
  }

/**
* Attaches an exception to the current message in the stack.  The current message
* is the top-most element in the stack.  If the stack is empty, this method has
* no effect.
* @param ex the exception to be attached to the message.
* @see #addMessage
*/
  public void addStackTrace(Throwable ex)
  {
    Throwable exception=null;
    if(m_nextMessageFlag) return;
    Message msg = null;
    try
    {
      msg = (Message)mMessages.peek();
    }
    catch(EmptyStackException e)
    {
      return;
    }
    msg.setException(ex);
    if ( getLog() != null )
      getLog().write( this, msg.getStackTrace(), Log.ERROR );

  }

  private Object[] getAllMessages(Class returnType)
  {
    int x = getMessageCount();
    Object allMsgs[];
    if(returnType == (messageClass == null ? messageClass = loadClass("oracle.apps.fnd.common.Message") : messageClass))
      allMsgs = new Message[x];
    else
      allMsgs = new String[x];
    for(int i = 0; i < x; i++)
      if(returnType == (messageClass == null ? messageClass = loadClass("oracle.apps.fnd.common.Message") : messageClass))
        allMsgs[i] = nextMessageObject();
      else
        allMsgs[i] = nextMessage();

    return allMsgs;
  }


/**
* Returns all of the <code>Message</code> objects and clears the stack.
*/
  public Message[] getAllMessageObjects()
  {
    return (Message[])getAllMessages(messageClass == null ? (messageClass = loadClass("oracle.apps.fnd.common.Message")) : messageClass);
  }


/**
* Returns all of the translated messages as a string array and clears
* the stack.
*/
  public String[] getAllMessageStrings()
  {
    return (String[])getAllMessages(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
  }

  public String getAllMessages()
  {
    String t = "";
    for(int x = getMessageCount(); x > 0; x--)
      t = (new StringBuffer()).append(t).append(nextMessage()).append("\n").toString();

    return t;
  }

/**
* Retrieves the messages generated by PL/SQL calls using the local JDBC
* connection of the context.
* @return see {@link #retrievePLSQLError(Connection)}
*/
  public String retrievePLSQLError()
  {
    Connection dbConn = ((AppsContext)mCtx).getLocalJDBCConnection();
    return retrievePLSQLError(dbConn);

  }

/**
* Retrieves the messages generated as a result of PL/SQL calls made with the
* specified <code>Connection</code> object and adds them to this stack.
* Following calls are made sequentially:
* FND_MSG_PUB.RESET(FND_MSG_PUB.G_FIRST), FND_MSG_PUB.GET() until it returns
* no more messages, and FND_MESSAGE.GET_ENCODED().
* The string returned is retrieved from the database and not necessarily translated.
* @param conn JDBC connection object to use in calling the Oracle server and retrieving messages.
* @return the encoded message from FND_MESSAGE if any, otherwise the first encoded
* message from FND_MSG_PUB, an empty string if none, or possibly null if a database
* error occurred.
* @see #addMessage
* @see #peekNextMessage
*/
  public String retrievePLSQLError(Connection conn)
  {
    CallableStatement 	stmt 			= null;
    String	 		retResult 		= "";   // returned results

    if ( conn != null )
    {
       // Reset the database message stack to its first message.  Do this regardless.
      String cmd = "BEGIN FND_MSG_PUB.RESET(FND_MSG_PUB.G_FIRST); END;";
      try {
        stmt = conn.prepareCall(cmd);
        stmt.execute();
      }
      catch (SQLException e) {
      }
      finally {
        try {
          if (stmt != null) stmt.close();
        }
        catch (SQLException ignore) {}
      }

      cmd = "BEGIN :1:=FND_MSG_PUB.GET; END;";
      try {
        boolean donePopping = false;
        Stack msgStack = new Stack();
        while(!donePopping)
        {
          String errText = null;
          try
          {
            stmt = conn.prepareCall( cmd );
            stmt.registerOutParameter( 1, Types.VARCHAR );
            stmt.execute();
            errText = stmt.getString( 1 );
          }
          finally
          {
            try
            {
              if ( stmt != null ) stmt.close();
            }
            catch ( SQLException ignore ){}
          }
          if( errText != null )
          {
            Message msg = parseEncodedMessage(errText);
            msgStack.push(msg);
            if("".equals(retResult)) retResult = errText;
          }
          else
          {
            donePopping = true;
          }
        }
        // Now transfer from temporary stack to mMessages stack
        while(!msgStack.empty())
          addMessage((Message)msgStack.pop());
      }
      catch (SQLException e) {
        retResult = null;
      }

      cmd = "BEGIN :1:=FND_MESSAGE.GET_ENCODED; END;";
      try {
        stmt = conn.prepareCall(cmd);
        stmt.registerOutParameter(1, Types.VARCHAR);
        stmt.execute();
        String encodedText = stmt.getString(1);
        if(encodedText != null)
        {
          addMessage(parseEncodedMessage(encodedText));
          retResult = encodedText;
        }
      }
      catch (SQLException e) {
        retResult = null;
      }
       finally {
        try {
          if (stmt != null) stmt.close();
        }
        catch (SQLException ignore) {}
      }
    }

    return retResult;
  }

/**
* Parses an encoded message, whose fields are separated by null characters,
* into a <code>Message</code> object with its tokens.
*/
  public static Message parseEncodedMessage(String errText) {
    char nullChar=0;
    String del = new String(new char[]{nullChar});
    StringTokenizer stok = new StringTokenizer(errText,del,true);
    String msgName, appName, msgText, tokName, tokValue, dispIndFlag;
    msgName = appName = msgText = tokName = tokValue = dispIndFlag = "";
    msgName = stok.nextToken();
    stok.nextToken();
    msgText = stok.nextToken();
    stok.nextToken();
    Message msg=new Message(msgName,msgText);

    while (stok.hasMoreTokens())
    {
      boolean checkXlate=false;
      dispIndFlag = stok.nextToken();
      stok.nextToken();
      if("Y".equals(dispIndFlag))
      {
        checkXlate=true;
      }
      tokName = stok.nextToken();
      stok.nextToken();
      tokValue = stok.nextToken();
      // an empty token value shows up as the delimiter itself
      if (del.equals(tokValue))
      {
        tokValue = "";
      }
      else
      {
        stok.nextToken();
      }
      msg.setToken(tokName, tokValue, checkXlate);
    } /* end-while */
    return msg;
  }

/**
* Sets whether new messages and tokens are ignored.
*/
  void setNextMessageFlag(boolean value)
  {
    m_nextMessageFlag = value;
  }

  public Object clone(Context ctx)
  {
    if(ctx != null && ctx != mCtx)
      return new ErrorStack(ctx, this);

    return null;
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
