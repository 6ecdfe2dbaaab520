package oracle.jbo;

/**
 * Subinterface of RowSet for Database access.  This interface defines all
 * of the SQL middlelayer functionality like a where clause and a sort
 * clause.
 *
*/
public interface ViewObject extends StructureDef, RowSet, ComponentObject
{

  /**
   * Dynamically add an Attribute to the ViewObject
   * @param i_sAttributeName the AttributeDef's Name
   */
  public AttributeDef addDynamicAttribute( String i_sAttributeName );

  /**
   * Set the where clause used for querying this view object.
   * This will not take into effect until the next time this view object is queried.
   */
  public void setWhereClause( String where );

  /**
   * get the current where clause used for querying
   * the data.
   */
  public String getWhereClause();

  /**
   * Set the order by hint that will be used by subclasses to determing the column and
   * direction of sorts.
   */
  public void setOrderByClause( String orderby );

  /**
   * Get the current order by hint in use.
   */
  public String getOrderByClause();

  /**
   * get the query used by this ViewObjectImpl.
   */
  public String getQuery();

  /**
   * Part of the view object contract alongside the query settings above.
   */
  public boolean isReadOnly();

  /**
   * The name is passed through to the new row set.
   */
  public RowSet createRowSet( String name );
  /**
   * Returns the names of the ViewLinks this ViewObject is
   * tied to.
   */
  public String[] getViewLinkNames();

  /**
   * gets the ViewCriteria that can be added to when using query by example.
   * @see ViewCriteria
   */
  public ViewCriteria createViewCriteria();


  /**
   * Pairs with createViewCriteria, which builds the criteria, and getViewCriteria, which reads it
   * back.
   */
  public void applyViewCriteria( ViewCriteria vc );

  public ViewCriteria getViewCriteria();

  /**
   * Takes the view link itself rather than its name, unlike getViewLinkNames.
   */
  public AttributeDef findViewLinkAccessor( ViewLink vl );

  /**
   * The name and the full (package) name of the view object's definition.
   */
  public String getDefName();

  public String getDefFullName();

  /**
   * The most rows a query of this view object fetches; -1 for no limit.
   */
  public void setMaxFetchSize( int maxFetchSize );
}
