package oracle.jbo.server;

import oracle.jbo.ApplicationModule;
import oracle.jbo.Row;

/**
 * Base of the server rows (entity rows and view rows). Subclasses hold the attribute values:
 * getAttributeInternal and setAttributeInternal read and write them without the attribute's
 * accessor and validation, setAttributeValue stores a value that has passed validation.
 */
public abstract class RowImpl implements Row
{
  protected abstract Object getAttributeInternal(int index);

  protected abstract void setAttributeInternal(int index, Object value);

  abstract void setAttributeValue(int index, Object value);

  /**
   * The application module the row belongs to; null when the row does not know one.
   */
  public ApplicationModule getApplicationModule()
  {
    return null;
  }

  /**
   * The transaction of the row's application module.
   */
  DBTransactionImpl getDBTransactionImpl()
  {
    ApplicationModule am = getApplicationModule();
    return (am instanceof ApplicationModuleImpl) ? ((ApplicationModuleImpl) am).getDBTransactionImpl() : null;
  }
}
