/*
 * Base for named query definitions holding positional parameters; subclasses decide equality and
 * how a view object usage is created from an application module under an alias.
 */
package oracle.dacf.dataset;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewObject;

//
// Query base class.
//
public abstract class Query implements Cloneable
{
  public boolean _DesignTimeHasChanged_ = false;
  
  public Object clone()
  {
    Object newObject;

    // Any exception from cloning yields null instead of propagating.
    try
    {
      newObject = super.clone();
    }
    catch (Exception e)
    {
      newObject = null;
    }
  
    return newObject;
  }

  public abstract boolean equals(Object object);

  public String getName()
  {
    return _defName;
  }

  public void setName(String name)
  {
    _defName = name;
  }

  public void setQueryParams(Object[] queryParams)
  {
     _queryParams = queryParams;
  }

  public Object[] getQueryParams()
  {
     return _queryParams;
  }

  abstract ViewObject _createViewUsage(ApplicationModule appModule, String aliasName);

  private String _defName;
  private Object[] _queryParams = null;

// Debugging//{{{
  protected static final boolean _DEBUG = false;
//}}}
}
