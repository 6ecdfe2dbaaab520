/*
 * Stand-in for the page framework's database transaction (the framework can't be had): a business
 * components transaction that also keeps transient values, reads message texts from the message
 * table (FND_NEW_MESSAGES of FND_APPLICATION), sequence values and the database date, and hands out
 * the applications context of its connection.
 */
package oracle.apps.fnd.framework.server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.framework.OAException;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.server.DBTransactionImpl;

/**
 * Extends the business components transaction with a map of transient values, a lazily made
 * applications context on its JDBC connection, message text found by application short name and
 * message name with each &TOKEN replaced, null values by empty text, the message name when no text
 * is found, and one-value queries for a sequence's next value and SYSDATE; SQL failures become
 * OAException.
 */
public class OADBTransactionImpl extends DBTransactionImpl implements OADBTransaction
{
  private final HashMap mTransientValues = new HashMap();
  private AppsContext mAppsContext;

  public OADBTransactionImpl(Connection conn)
  {
    super(conn);
  }

  public OADBTransactionImpl(String url)
  {
    super(url);
  }

  public OADBTransactionImpl(String url, Properties info)
  {
    super(url, info);
  }

  public OADBTransactionImpl(String url, String user, String password)
  {
    super(url, user, password);
  }

  public OADBTransactionImpl(String url, String user, String password, Properties info)
  {
    super(url, user, password, info);
  }

  public void putTransientValue(String name, Object value)
  {
    mTransientValues.put(name, value);
  }

  public Object getTransientValue(String name)
  {
    return mTransientValues.get(name);
  }

  public void removeTransientValue(String name)
  {
    mTransientValues.remove(name);
  }

  /** The applications context on this transaction's connection. */
  public AppsContext getAppsContext()
  {
    if (mAppsContext == null)
      mAppsContext = new WebAppsContext(getJdbcConnection());
    return mAppsContext;
  }

  public String getMessage(String appShortName, String messageName, MessageToken[] tokens)
  {
    String text = null;
    try
    {
      PreparedStatement st = getJdbcConnection().prepareStatement(
        "SELECT m.MESSAGE_TEXT FROM FND_NEW_MESSAGES m, FND_APPLICATION a" +
        " WHERE m.APPLICATION_ID = a.APPLICATION_ID AND a.APPLICATION_SHORT_NAME = ?" +
        " AND m.MESSAGE_NAME = ?");
      try
      {
        st.setString(1, appShortName);
        st.setString(2, messageName);
        ResultSet rs = st.executeQuery();
        if (rs.next())
          text = rs.getString(1);
      }
      finally
      {
        st.close();
      }
    }
    catch (SQLException e)
    {
      throw new OAException(e.toString());
    }
    if (text == null)
      return messageName;
    if (tokens != null)
    {
      for (int i = 0; i < tokens.length; i++)
      {
        String value = tokens[i].getTokenValue();
        text = text.replace("&" + tokens[i].getTokenName(), value == null ? "" : value);
      }
    }
    return text;
  }

  public Number getSequenceValue(String sequenceName)
  {
    return new Number(((java.math.BigDecimal)queryOne("SELECT " + sequenceName + ".NEXTVAL FROM DUAL")));
  }

  public Date getCurrentDBDate()
  {
    return new Date((java.sql.Timestamp)queryOne("SELECT SYSDATE FROM DUAL"));
  }

  private Object queryOne(String sql)
  {
    try
    {
      PreparedStatement st = getJdbcConnection().prepareStatement(sql);
      try
      {
        ResultSet rs = st.executeQuery();
        rs.next();
        Object value = rs.getObject(1);
        if (value instanceof java.sql.Timestamp || value instanceof java.math.BigDecimal)
          return value;
        if (value instanceof java.util.Date)
          return new java.sql.Timestamp(((java.util.Date)value).getTime());
        return new java.math.BigDecimal(value.toString());
      }
      finally
      {
        st.close();
      }
    }
    catch (SQLException e)
    {
      throw new OAException(e.toString());
    }
  }
}
