package oracle.dacf.control.swing.lov;

import oracle.dacf.dataset.ValidationException;

/**
 * <i><b>This is part of Oracle Internal APIs. Do not use
 * any methods and constants directly</b></i>
 * <p>Interface to be implemented by the LOV class
 */
public interface LOVInterface
{
  public void show();

  public void setTitle(String title);

  public String getTitle();

  public void setLocation(int x, int y);
 
  public void setSize(int width, int height);

  public void setDataItemName(String deName);

  public String getDataItemName();

  /**
   * The query is given together with a data item name, but getRestrictedQuery returns only the
   * query.
   */
  public void setRestrictedQuery(String deName, Object query);

  public Object getRestrictedQuery();

  public void runQuery(boolean modal);

  public void setAutomaticRefresh(boolean refresh);

  public boolean getAutomaticRefresh();

  public void executeReturnItems();

  /**
   * Rejects newValue for the named data item by throwing ValidationException.
   */
  public void validate(String deName, Object newValue)
    throws ValidationException;

}
