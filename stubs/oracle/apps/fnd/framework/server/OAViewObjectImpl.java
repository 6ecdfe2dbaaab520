/*
 * Stand-in for the page framework's view object (the framework can't be had): a business
 * components view object whose public methods are called by name (invokeMethod), that knows
 * whether it was prepared for execution and reaches the framework transaction.
 */
package oracle.apps.fnd.framework.server;

import java.io.Serializable;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

import oracle.apps.fnd.framework.OAViewObject;
import oracle.jbo.AttributeList;
import oracle.jbo.Row;
import oracle.jbo.server.ViewObjectImpl;

public class OAViewObjectImpl extends ViewObjectImpl implements OAViewObject
{
  private boolean mPreparedForExecution;

  public OAViewObjectImpl()
  {
  }

  public Serializable invokeMethod(String methodName)
  {
    return OAApplicationModuleImpl.invoke(this, methodName, null);
  }

  public Serializable invokeMethod(String methodName, Serializable[] methodParams)
  {
    return OAApplicationModuleImpl.invoke(this, methodName, methodParams);
  }

  public boolean isPreparedForExecution()
  {
    return mPreparedForExecution;
  }

  public void setPreparedForExecution(boolean prepared)
  {
    mPreparedForExecution = prepared;
  }

  /**
   * Sets the where clause to "column = :n" for each view attribute name of bindValues, bound to
   * its value, all joined by AND; without entries the where clause is cleared. The caller executes.
   */
  public void initQuery(Dictionary bindValues)
  {
    StringBuffer where = new StringBuffer();
    Vector params = new Vector();
    for (Enumeration e = bindValues.keys(); e.hasMoreElements(); )
    {
      String attrName = (String)e.nextElement();
      if (params.size() > 0)
        where.append(" AND ");
      params.addElement(bindValues.get(attrName));
      where.append(findAttributeDef(attrName).getColumnName()).append(" = :").append(params.size());
    }
    setWhereClauseParams(null);
    setWhereClause(params.size() == 0 ? null : where.toString());
    if (params.size() > 0)
      setWhereClauseParams(params.toArray());
  }

  /** Executing the query prepares the view object. */
  public void executeQuery()
  {
    mPreparedForExecution = true;
    super.executeQuery();
  }

  public Row[] getFilteredRows(String attrName, Object value)
  {
    int rangeStart = getRangeStart();
    int rangeSize = getRangeSize();
    setRangeStart(0);
    setRangeSize(-1);
    Row[] rows = getAllRowsInRange();
    setRangeStart(rangeStart);
    setRangeSize(rangeSize);
    Vector found = new Vector();
    for (int i = 0; i < rows.length; i++)
    {
      Object v = rows[i].getAttribute(attrName);
      if (value == null ? v == null : value.equals(v))
        found.addElement(rows[i]);
    }
    Row[] out = new Row[found.size()];
    found.copyInto(out);
    return out;
  }

  public Row createAndInitRow(AttributeList initValues)
  {
    Row row = createRow();
    String[] names = initValues.getAttributeNames();
    for (int i = 0; i < names.length; i++)
      row.setAttribute(names[i], initValues.getAttribute(names[i]));
    return row;
  }

  public OADBTransaction getOADBTransaction()
  {
    return (OADBTransaction)getDBTransaction();
  }
}
