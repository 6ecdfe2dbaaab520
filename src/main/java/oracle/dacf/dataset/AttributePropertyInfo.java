package oracle.dacf.dataset;

/**
 * Property information object for an attribute. The open and close
 * steps do nothing.
 */

public class AttributePropertyInfo extends PropertyInfo
{

  /**
   * Default constructor
   */
  public AttributePropertyInfo()
  {

  }

  /**
   * Since I'm not a producer object, this method does nothing
   */
  protected void openProducerObject()
  {

  }

  /**
   * Since I'm not a producer object, this method does nothing
   */
  protected void openChildren()
  {

  }

  /**
   * Since I'm not a producer object, this method does nothing
   */
  protected void openDataItems()
  {

  }

  /**
   * Since I'm not a producer object, this method does nothing
   */
  protected void closeCheck()
  {
  }

  /**
   * Since I'm not a producer object, this method does nothing
   */
  protected void closeProducerObject()
  {

  }

  /**
   * Since I'm not a producer object, this method does nothing
   */
  protected void closeChildren()
  {

  }

  /**
   * Since I'm not a producer object, this method does nothing
   */
  protected void closeDataItems()
  {

  }

  /**
   * Print a debug messages
   */
  private static final boolean _DEBUG = true;
  /**
   * Prints to standard output whether or not _DEBUG is set. Every open and close hook in this
   * class is empty, so opening or closing it touches no producer, children or data items.
   */
  private void _debug(String s)
  {
    System.out.println("AttributePropertyInfo: " + s);
  }

}
