package oracle.dacf.xml;

/**
 * Turns the values of one type into the text kept in an XML attribute and
 * back.
 */
public interface DataFactory
{
  /**
   * The value that the text stands for.
   */
  public Object encode(String text);

  /**
   * The text that stands for the value.
   */
  public String decode(Object value);
}
