package oracle.jbo.server;

import java.util.EventObject;

/**
 * An entity row changed: EVENT_UPDATE with the changed attribute indexes and their old values, or
 * EVENT_STATE_CHANGE when its post state changed (for example on removal).
 */
public class EntityEvent extends EventObject
{
  public static final int EVENT_UPDATE = 0;
  public static final int EVENT_STATE_CHANGE = 1;

  private int mType;
  private int[] mChangedColumns;
  private Object[] mOldValues;

  public EntityEvent(EntityImpl entity, int type, int[] changedColumns, Object[] oldValues)
  {
    super(entity);
    mType = type;
    mChangedColumns = changedColumns;
    mOldValues = oldValues;
  }

  public EntityImpl getEntity()
  {
    return (EntityImpl) getSource();
  }

  public int getEventType()
  {
    return mType;
  }

  public int[] getChangedColumns()
  {
    return mChangedColumns;
  }

  public Object[] getOldValues()
  {
    return mOldValues;
  }
}
