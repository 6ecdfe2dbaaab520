package oracle.dacf.control.swing.lov;

/**
 * <i><b>This is part of Oracle Internal APIs. Do not use
 * any methods and constants directly</b></i>
 * <p> Listens to the various return events from the LOV system
 * @see LOVSelectionEvent
 */
public interface LOVSelectionListener
{
  /**
   * Called once per LOVSelectionEvent the dialog fires.
   */
  public void itemSelected(LOVSelectionEvent evt);
}
