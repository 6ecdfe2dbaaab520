/*
 * An attribute that is never queryable; the no-argument and int constructors both pass a null
 * name, and the int is ignored.
 */
package oracle.dacf.dataset;

public class ViewAccessorInfo extends AttributeInfo {
  private static final boolean _DEBUG = true;

  public ViewAccessorInfo() {
    this(null);
  }

  public ViewAccessorInfo(int i) {
    this(null);
  }

  public ViewAccessorInfo(String lName) {
    super(lName);
    setQueryable(false);
  }

  private void _debug(String lMessage) {
    if (_DEBUG) {
      System.out.println("ViewAccessorInfo: " + lMessage);
    }
  }
}
