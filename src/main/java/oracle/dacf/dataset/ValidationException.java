/*
 * Signals a failed validation and carries a reason code plus a flag saying whether navigation may
 * continue anyway; the two-argument constructor leaves that flag false.
 */
package oracle.dacf.dataset;

public class ValidationException extends java.lang.Exception {
  private boolean _continueNavigation;
  private int _reason;

  public ValidationException(String message, int reason) {
    this(message, reason, false);
  }

  public ValidationException(String message, int reason, boolean continueNavigation) {
    super(message);
    _continueNavigation = continueNavigation;
    _reason = reason;
  }

  public final void setContinueNavigation(boolean continueNavigation) {
    _continueNavigation = continueNavigation;
  }

  public final boolean getContinueNavigation() {
    return _continueNavigation;
  }

  public final int getReason() {
    return _reason;
  }

  public final void setReason(int reason) throws IllegalArgumentException {
    // Only setReason checks the range, COLUMN_INVALID through SESSION_INVALID (1 to 4); the
    // constructors store any value, VALID included.
    if (reason < ValidationManager.COLUMN_INVALID || reason > ValidationManager.SESSION_INVALID) {
      throw new IllegalArgumentException("Invalid reason code ");
    }

    _reason = reason;
  }
}
