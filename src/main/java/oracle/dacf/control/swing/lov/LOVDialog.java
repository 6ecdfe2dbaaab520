package oracle.dacf.control.swing.lov;

import oracle.dacf.control.swing.find.FindItemModel;

/**
 * <i><b>This is part of Oracle Internal APIs. Do not use
 * any methods and constants directly</b></i>
 * <p>Interface to be implemented by the LOV Dialog
 */
public interface LOVDialog
{
  public void show();

  public void show(Object query);

  public void setTitle(String title);

  public String getTitle();

  public void setSize(int width, int height);

  public void setDataItemName(String deName);

  public String getDataItemName();

  public void setParent(LOVInterface lov);

  public void setFindItemModel(FindItemModel fModel);

  /**
   * The listener gets LOVSelectionEvents whose source is this dialog and which carry the chosen
   * column values.
   */
  public void setSelectionListener(LOVSelectionListener listener);
}
