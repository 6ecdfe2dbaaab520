package oracle.dacf.dataset;

/**
 * This class associates a particular key with a formatter. This key can used
 * when the RowSetInfo produces the output RowSetEvent
 */
public class FormatterInfo {
    
  private Object _key;
  private String _formatterString;
    
  /**
   * Neither value is checked. Null is stored as given, and both can be replaced later through the
   * setters.
   */
  public FormatterInfo(Object key, String formatterString) {
    _key = key;
    _formatterString = formatterString;
  }
    
  public void setKey(Object key) {
    _key = key;
  }
    
  public Object getKey() {
    return _key;
  }
    
  public void setFormatterString(String formatterString) {
    _formatterString = formatterString;
  }
    
  public String getFormatterString() {
    return _formatterString;
  }
}
