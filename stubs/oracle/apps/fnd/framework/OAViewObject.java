/*
 * Stand-in for the page framework's view object interface (the framework can't be had): a
 * business components view object whose methods a controller calls by name.
 */
package oracle.apps.fnd.framework;

import java.io.Serializable;

import oracle.jbo.AttributeList;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;

public interface OAViewObject extends ViewObject
{
  public Serializable invokeMethod(String methodName);

  public Serializable invokeMethod(String methodName, Serializable[] methodParams);

  public boolean isPreparedForExecution();

  /** The most rows a query fetches; 0 fetches none (a view object of new rows), -1 no limit. */
  public void setMaxFetchSize(int maxFetchSize);

  public int getMaxFetchSize();

  /** The rows whose attribute equals the value. */
  public Row[] getFilteredRows(String attrName, Object value);

  /** A new row with the given attribute values set. */
  public Row createAndInitRow(AttributeList initValues);

  public void setPreparedForExecution(boolean prepared);
}
