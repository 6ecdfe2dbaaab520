package oracle.jbo;

import java.util.Vector;

/**
 * A collection of ViewCriteriaRows.  Each row represents one
 * condition in a query by example search criteria.
 *
 * @todo override get, set and add so we can only add ViewCriteriaRows
 * of the correct type
*/
public class ViewCriteria extends Vector
{
  private ViewObject mViewObject;

  /**
   * Create a new ViewCriteria that describes items in
   * the given view object.
   */
  public ViewCriteria(ViewObject vo)
  {
    // Rows created from this criteria size their data arrays from this view object's attribute
    // count.
    mViewObject = vo;
  }

  /**
   * get the view object that this criteria is designed
   * against.
   */
  public ViewObject getViewObject()
  {
    return mViewObject;
  }
  /*
   * get the attribute index of so you can call the criteria  row get/setAdder calls
   * using the index instead of the name.  This is used internally for performance.
   */
  public int getAttributeIndexOf(String s)
  {
    // Row name lookups resolve against the view object given at construction.
    return mViewObject.findAttributeDef(s).getIndex();
  }

  public ViewCriteriaRow createViewCriteriaRow()
  {
    // The new row is not added to this collection; call add to include it.
    return new ViewCriteriaRow(this, null);
  }
}
