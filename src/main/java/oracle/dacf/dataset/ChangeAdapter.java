package oracle.dacf.dataset;

/**
 * Empty implementation of the <code>ChangeListener</code> interface. <p>
 *
 * Do the following in order to implement the event handler methods of the
 * ChangeListener interface:
 * <ol>
 * <li>Sub-class <code>ChangeAdapter</code>
 * <li>Override the needed event handlers in the sub-class
 * <li>Register the subclass as a change listener using
 * the <code>addChangeListener</code> method
 * </ol>
 *
 * @see          RowSetInfo
 * @see          RowSetChangeEvent
 * @see          RowChangeEvent
 * @see          AttributeChangeEvent
 */
public class ChangeAdapter implements ChangeListener
{
  /**
   * Invoked when a rowset has been populated.
   * This implementation does nothing.
   *
   * @param evt  a <code>RowSetChangeEvent</code> indicating what triggered
   * the firing of this <code>rowsetPopulated</code> event
   */
  public void rowsetPopulated(RowSetChangeEvent evt)
  {
  }

  /**
   * Invoked when a rowset has been cleared.
   * This implementation does nothing.
   *
   * @param evt  a <code>RowSetChangeEvent</code> indicating what triggered the
   * firing of this <code>rowsetCleared</code> event
   */
  public void rowsetCleared(RowSetChangeEvent evt)
  {
  }

  /**
   * Invoked when a row has been added to a rowset.
   * This implementation does nothing.
   *
   * @param evt  a <code>RowChangeEvent</code> indicating what triggered
   * the firing of this <code>rowAdded</code> event
   */
  public void rowAdded(RowChangeEvent evt)
  {
  }

  /**
   * Invoked when a row has been updated.
   * This implementation does nothing.
   *
   * @param evt  a <code>RowChangeEvent</code> indicating what triggered the
   * firing of this <code>rowUpdated</code> event
   */
  public void rowUpdated(RowChangeEvent evt)
  {
  }

  /**
   * Invoked when a row is about to be removed.
   * This implementation does nothing.
   *
   * @param evt  a <code>RowChangeEvent</code> indicating what triggered
   * the firing of this <code>rowToBeRemoved</code> event
   */
  public void rowToBeRemoved(RowChangeEvent evt)
  {
  }

  /**
   * Invoked when an attribute gets modified.
   * This implementation does nothing.
   *
   * @param evt  an attributechangeEvent indicating what triggered the firing of
   * this <code>attributeChanged</code> event
   */
  public void attributeChanged(AttributeChangeEvent evt)
  {
  }
}
