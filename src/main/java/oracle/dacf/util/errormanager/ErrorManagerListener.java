package oracle.dacf.util.errormanager;

import java.util.EventListener;

/**
 * This interface defines the methods that all
 * Error Manager Listeners must implement in order
 * to get notification about addition and removals of
 * error logs.
 */
public interface ErrorManagerListener extends EventListener
{
  /**
   * Returns the name that identifies this ErrorManagerListener.
   * (The name of all ErrorManagerListeners managed by the ErrorManager
   * must be unique.)
   * @return name
   */
  public String getName();

  /**
   * This method is called whenever an the ErrorManager
   * is about to add an error message. If this method
   * throws an ErrorMessageVetoException then the
   * ErrorManager will not add this error. Note that
   * "vetoing" an add is an unnatural act that could
   * result in otherwise valid errors being effectively
   * ignored.
   * @param errorMessage errorMessage
   * @throws ErrorMessageVetoException exception
   */
  public void addingErrorMessage(ErrorMessage errorMessage)
      throws ErrorMessageVetoException;

  /**
   * This method is called whenever an the ErrorManager
   * is about to remove an error message. If this method
   * throws an ErrorMessageVetoException then the
   * ErrorManager will not remove this error.
   * @param errorMessage errorMessage
   * @throws ErrorMessageVetoException exception
   */
  public void removingErrorMessage(ErrorMessage errorMessage)
      throws ErrorMessageVetoException;

  /**
   * If an add is vetoed by one of the ErrorManagerListeners then this
   * method is called in all the listeners that had been notified about
   * the attempted add. This allows them to have the same discarded
   * info that the vetoer had.
   * @param errorMessage errorMessage
   */
  public void rollingBackAddingErrorMessage(ErrorMessage errorMessage);

  /**
   * If a remove is vetoed by one of the ErrorManagerListeners then this
   * method is called in all the listeners that had been notified about
   * the attempted remove. This allows them to have the same discarded
   * info that the vetoer had.
   * @param errorMessage errorMessage
   */
  public void rollingBackRemovingErrorMessage(ErrorMessage errorMessage);
}
