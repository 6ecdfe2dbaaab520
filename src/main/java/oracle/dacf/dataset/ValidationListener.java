package oracle.dacf.dataset;

import java.util.EventListener;

/**
 * This is the primary interface implemented by collection classes used in
 * validation.
 *
 * See also the ValidationAdapter class, which is the
 * convenience class that developers can extend when implementing validation
 * for their collection data items.
 */
public interface ValidationListener extends EventListener {
  /**
   * Called during validation at the attribute item level.
   *
   * @param ve Validation event.
   */
  public void validateAttribute(ValidationEvent ve) throws ValidationException;

  /**
   * Called during validation at the row level.
   *
   * @param ve Validation event.
   */
  public void validateRow(ValidationEvent ve) throws ValidationException;

  /**
   * Called during validation at the RowSet level.
   *
   * @param ve Validation event.
   */
  public void validateRowSet(ValidationEvent ve) throws ValidationException;

  /**
   * Called during validation at the Session level.
   *
   * @param ve Validation event.
   */
  public void validateSession(ValidationEvent ve) throws ValidationException;
}
