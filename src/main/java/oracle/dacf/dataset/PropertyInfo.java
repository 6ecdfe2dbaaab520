/*
 * Abstract producer node carrying read-only, formatter and format-string settings, which fills in
 * the open and close hooks of its base. Opening and closing cascade to each child that is a
 * ProducerObject, while the object itself needs no setup. Data item hooks are left to subclasses.
 */
package oracle.dacf.dataset;

import oracle.dacf.formatter.Formatter;

/**
 * Implements a Java Bean that can be configured
 * to provide a data set using the InfoBus interfaces.
 */
public abstract class PropertyInfo extends ProducerObject
{
  private Formatter    _formatter = null;
  private String       _formatString = null;
  private boolean      _readOnly = false;

  protected PropertyInfo()
  {
    this(null);
  }
  
  protected PropertyInfo(String name)
  {
    super(name);
  }

  public void setReadOnly(boolean readOnly)
  {
    _readOnly = readOnly;
  }

  public boolean isReadOnly()
  {
    return _readOnly;
  }

  public void setFormatter(Formatter formatter)
  {
    _formatter = formatter;
  }

  public Formatter getFormatter()
  {
    return _formatter;
  }

  public void setFormatString(String formatString)
  {
    _formatString = formatString;
  }

  public String getFormatString()
  {
    return _formatString;
  }

  protected void openProducerObject()
  {
  }

  protected void openChildren()
  {
    DacObject[] children;
    int i;

    children = getChildren();
    for (i = 0; i < children.length; i++)
    {
      // Non-producer children are skipped; a child that is already open ignores the call.
      if (children[i] instanceof ProducerObject)
        ((ProducerObject) children[i]).open(true);
    }
  }

  protected void closeCheck()
  {
  }

  /**
   * Clears the open flag early; the base close clears it again afterwards, so the end state is the
   * same.
   */
  protected void closeProducerObject()
  {
    setOpen(false);
  }

  protected void closeChildren()
  {
    DacObject[] children;
    int i;

    children = getChildren();
    for (i = 0; i < children.length; i++)
    {
      if (children[i] instanceof ProducerObject)
        ((ProducerObject) children[i]).close();
    }
  }

  protected String genCloneName()
  {
    return getName();
  }

// Debugging//{{{
  private static final boolean _DEBUG = true;
  private void _debug(String msg)
  { 
    System.out.println("PropertyInfo: " + msg); 
  }//}}}
}
