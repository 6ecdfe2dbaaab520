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

  /** The rows whose attribute equals the value. */
  public Row[] getFilteredRows(String attrName, Object value);

  /** A new row with the given attribute values set. */
  public Row createAndInitRow(AttributeList initValues);

  public void setPreparedForExecution(boolean prepared);
}
