package oracle.dacf.dataset;

/**
 * This is the empty-methods class which implements the
 * ValidationListener.
 *
 * This is the class that developers of collection classes can extend
 * for a simple validation of collection (RowSetProducer,RowProducer)
 * data items.
 *
 * This class follows the JavaBeans adapter class model; each
 * validation method has an empty implementation, so that only
 * those methods of interest need to be implemented.
 */
public class ValidationAdapter implements ValidationListener {
  /**
   * _DEBUG is a compile-time false, so _debug never prints.
   */
  private static final boolean _DEBUG = false;

  /**
   * Default constructor.
   */
  public ValidationAdapter() {}

  /**
   * Called during validation at the attribute item level. Override for
   * attribute validation.
   *
   * @param ve Validation event.
   */
  public void validateAttribute(ValidationEvent ve) throws ValidationException {
  }

  /**
   * Called during validation at the row level. Override for
   * additional row validation.
   *
   * @param ve Validation event.
   */
  public void validateRow(ValidationEvent ve) throws ValidationException {
  }

  /**
   * Called during validation at the RowSet level. Override to do
   * additional RowSet level validation.
   *
   * @param ve Validation event.
   */
  public void validateRowSet(ValidationEvent ve) throws ValidationException {
  }

  /**
   * Called during validation at the Session level. Override to do
   * additional Session level validation.
   *
   * @param ve Validation event.
   */
  public void validateSession(ValidationEvent ve) throws ValidationException {
  }

  private void _debug(String m, ValidationEvent e) {
    if (_DEBUG) {
      System.out.println("" + m + e);
    }
  }
}
