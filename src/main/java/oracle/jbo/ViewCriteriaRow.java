package oracle.jbo;

/**
 * ViewCriteriaRows can be added to a ViewCriteria to filter the
 * rows in a view object.  They are conditions of where clauses.
 * The attributes of the criteria are flags that describe how the
 * condition will be generated.
 *
 * @TODO these should be interfaces for efficiency and flexibility
*/
public
class ViewCriteriaRow implements AttributeList
{
  /**
   * Create a ViewCriteriaRow for the given ViewCriteria.  Use
   * the ViewObject associated with that criteria as the
   * definition for the attributes of this criteria.
   */
  ViewCriteriaRow( ViewCriteria vc )
  {
    // Package-private shortcut for a row with all attributes unset.
    this( vc, null );
  }

  public
  ViewCriteriaRow( ViewCriteria vc, Object[] data )
  {
    mViewCriteria = vc;
    // Sized once, from the attribute count at construction time.
    mData = new Object[mViewCriteria.getViewObject().getAttributeCount()];
    // Longer input is truncated and shorter input leaves trailing nulls. For example, 3 values
    // into 5 slots fill slots 0 to 2.
    if ( data != null )
      System.arraycopy( data, 0, mData, 0, (data.length <= mData.length ? data.length : mData.length) );
  }

  public Object getAttribute( int i )
  {
    // No range check here: i must be below getAttributeCount.
    return mData[ i ];
  }

  public final Object getAttribute( String i_sAttrName )
  {
    return getAttribute(getAttributeIndexOf(i_sAttrName));
  }

  public void setAttribute( int i, Object o )
  {
    mData[ i ] = o;
  }

  /**
   * Set the value for attribute i_sAttrName of this row to
   * the given value (objVal).
   */
  public final void setAttribute( String i_sAttrName, Object objVal )
  {
    setAttribute(getAttributeIndexOf(i_sAttrName), objVal);
  }


  public String[] getAttributeNames()
  {
    AttributeDef[] defs = mViewCriteria.getViewObject().getAttributeDefs();
    String[] names = new String[defs.length];
    for (int i = 0; i < defs.length; i++)
      names[i] = defs[i].getName();
    return names;
  }

  public int getAttributeCount()
  {
    return mData.length;
  }

  /*
   * get the attribute index of so you can call the compact row get/setAdder calls
   * using the index instead of the name.  This is used internally for performance.
   */

  public int getAttributeIndexOf(String s)
  {
    // Resolution goes through the owning criteria's view object.
    return mViewCriteria.getAttributeIndexOf(s);
  }


  private Object[]     mData;

  private ViewCriteria mViewCriteria;

}
