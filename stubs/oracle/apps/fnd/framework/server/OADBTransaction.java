/*
 * Stand-in for the page framework's database transaction interface (the framework can't be had):
 * the business components transaction with transient values, message texts, sequences and the
 * database date.
 */
package oracle.apps.fnd.framework.server;

import oracle.apps.fnd.common.MessageToken;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.server.DBTransaction;

public interface OADBTransaction extends DBTransaction
{
  public void putTransientValue(String name, Object value);

  public Object getTransientValue(String name);

  public void removeTransientValue(String name);

  /** The text of a message of the message table, its tokens (&NAME) replaced. */
  public String getMessage(String appShortName, String messageName, MessageToken[] tokens);

  public Number getSequenceValue(String sequenceName);

  public Date getCurrentDBDate();
}
