package oracle.dacf.util.errormanager;

import java.util.Vector;

import oracle.dacf.util.errorloggers.DacfErrorPopupLogger;

/**
 * This class manages active ErrorLoggers and ErrorManagerListeners in the
 * system.
 *
 * @see oracle.dacf.util.errormanager.ErrorLogger
 * @see oracle.dacf.util.errormanager.ErrorManagerListener
 */
public class ErrorManager
{
  /**
   * Both registries are static and shared by all callers. They are read only through the snapshot
   * getters, so a loop never sees a change made during it.
   */
  private static Vector _listeners = new Vector();
  private static Vector _loggers = new Vector();

  /**
   * This block must stay after the field initializers, since _loggers is null before them. The
   * list is still empty here, so the duplicate-name exception cannot occur and is ignored.
   */
  static
  {
    try
    {
      addErrorLogger(new DacfErrorPopupLogger());
    } catch (NameAlreadyRegisteredException nare)
    {
    }
  }

  /**
   * Register the specified ErrorManagerListener with the ErrorManager
   * @param listener listener
   * @throws NameAlreadyRegisteredException Thrown when attempting to register a listener whose
   *	   name is already registered with the ErrorManager.
   */
  public static void addErrorManagerListener(ErrorManagerListener listener)
      throws NameAlreadyRegisteredException
  {
    // A null listener is ignored, not registered.
    if (listener == null) return;

    // Names are compared ignoring case, so "Popup" and "popup" clash.
    if (findListenerByName(listener.getName()) != null)
    {
      throw new NameAlreadyRegisteredException(Res.getString(Res.ERROR_MANAGER_DUPLICATE_LISTENER));
    }

    _listeners.addElement(listener);
  }

  /**
   * Unregisters the specified ErrorManagerListener from the ErrorManager.
   * @param listener listener
   */
  public static void removeErrorManagerListener(ErrorManagerListener listener)
  {
    if (listener == null) return;

    _listeners.removeElement(listener);
  }

  /**
   * removeErrorManagerListener
   * @param name name
   */
  public static void removeErrorManagerListener(String name)
  {
    // An unknown name yields null, which the overload above ignores.
    removeErrorManagerListener(findListenerByName (name));
  }

  /**
   * Searches for a registered listener by name. Returns
   * the listener if found, null otherwise.
   * @param name listener name
   * @return listener
   */
  public static ErrorManagerListener findListenerByName (String name)
  {
    ErrorManagerListener found = null;

    ErrorManagerListener[] listeners = getErrorManagerListeners();

    for (int i = 0; i < listeners.length; i++)
    {
      // A null name matches nothing, since equalsIgnoreCase(null) returns false.
      if (listeners[i].getName().equalsIgnoreCase (name))
      {
        found = listeners[i];
        break;
      }
    }

    return found;
  }

  /**
   * Registers the specified ErrorLogger with the ErrorManager.
   * @param logger logger
   * @throws NameAlreadyRegisteredException Thrown when attempting to register a logger whose
   *	   name is already registered with the ErrorManager.
   */
  public static void addErrorLogger(ErrorLogger logger)
      throws NameAlreadyRegisteredException
  {
    if (logger == null) return;

    if (findLoggerByName(logger.getName()) != null)
    {
      throw new NameAlreadyRegisteredException(Res.getString(Res.ERROR_MANAGER_DUPLICATE_LOGGER));
    }

    _loggers.addElement(logger);
  }

  /**
   * Unregisters the specified ErrorLogger from the ErrorManager.
   * @param logger logger
   */
  public static void removeErrorLogger(ErrorLogger logger)
  {
    if (logger == null) return;
    _loggers.removeElement(logger);
  }

  /**
   * removeErrorLogger
   * @param name name
   */
  public static void removeErrorLogger(String name)
  {
    removeErrorLogger(findLoggerByName(name));
  }

  /**
   * Searches for a registered error logger by name. Returns
   * the error logger if found, null otherwise.
   * @param name error logger name
   * @return error logger
   */
  public static ErrorLogger findLoggerByName (String name)
  {

    // A null name is never looked up and returns null.
    if (name == null) return null;

    ErrorLogger found = null;

    ErrorLogger[] loggers = getErrorLoggers();

    for (int i = 0; i < loggers.length; i++)
    {
      if (loggers[i].getName().equalsIgnoreCase (name))
      {
        found = loggers[i];
        break;
      }
    }

    return found;
  }

  /**
   * Informs all registered ErrorMessageListeners that an ErrorMessage was added.
   * All registered ErroLoggers are then informed that an error was added.
   * @param message message to add
   * @return boolean indicating whether the error message was successfully added
   */
  public static boolean addErrorMessage(ErrorMessage message)
  {
    // Stays true unless a listener vetoes. A listener's RuntimeException does not count as a veto.
    boolean result = true;

    ErrorManagerListener[] listeners = getErrorManagerListeners();
    ErrorLogger[] errorLoggers = getErrorLoggers();

    // Notify listeners that the message is about to be added. If any
    // listener vetos the add, then rollback the listeners that have
    // already been notified
    for (int i = 0; i < listeners.length; i++)
    {
      // The inner catch skips a listener that fails at run time; only the checked veto escapes to
      // the outer catch. On a veto by listener i, listeners 0 to i-1 are rolled back, including
      // ones that failed. The vetoer and later listeners get no call. Example: with three
      // listeners and a veto from the second, only the first is rolled back.
      try
      {
        try
        {
          listeners[i].addingErrorMessage(message);
        } catch (RuntimeException re)
        {
          continue;
        }
      } catch (ErrorMessageVetoException evme)
      {
        result = false;
        for (int j = 0; j < i; j++)
        {
          try
          {
            listeners[j].rollingBackAddingErrorMessage(message);
          } catch (RuntimeException re)
          {
          }
        }
        break;
      }
    }

    // Loggers are told only when no listener vetoed. A logger that throws does not stop the
    // others.
    if (result)
      for (int i = 0; i < errorLoggers.length; i++)
      {
        try
        {
          errorLoggers[i].addError(message);
        } catch (RuntimeException re)
        {
        }
      }

    return result;
  }

  /**
   * Informs all registered ErrorMessageListeners that an ErrorMessage was removed.
   * All registered ErroLoggers are then informed that an error was removed.
   * @param message message to remove
   * @return boolean indicating whether the error message was successfully removed
   */
  public static boolean removeErrorMessage(ErrorMessage message)
  {
    // Same veto and rollback rules as addErrorMessage, using the removing callbacks.
    boolean result = true;

    ErrorManagerListener[] listeners = getErrorManagerListeners();
    ErrorLogger[] errorLoggers = getErrorLoggers();

    // Notify listeners that the message is about to be removed. If any
    // listener vetos the remove, then rollback the listeners that have
    // already been notified
    for (int i = 0; i < listeners.length; i++)
    {
      try
      {
        try
        {
          listeners[i].removingErrorMessage(message);
        } catch (RuntimeException re)
        {
          continue;
        }
      } catch (ErrorMessageVetoException evme)
      {
        result = false;
        for (int j = 0; j < i; j++)
        {
          try
          {
            listeners[j].rollingBackRemovingErrorMessage(message);
          } catch (RuntimeException re)
          {
          }
        }
        break;
      }
    }

    // Loggers are told only when nothing vetoed the remove.
    if (result)
      for (int i = 0; i < errorLoggers.length; i++)
      {
        try
        {
          errorLoggers[i].removeError(message);
        } catch (RuntimeException re)
        {
        }
      }

    return result;
  }

  /**
   * Returns a snapshot of the list of active ErrorLoggers.
   * @return array of loggers
   */
  public static ErrorLogger[] getErrorLoggers()
  {
    // The copy is made under the Vector's lock, so it holds one consistent state. Later
    // registrations do not change the returned array.
    synchronized (_loggers)
    {
      ErrorLogger[] copy = new ErrorLogger[_loggers.size()];
      _loggers.copyInto(copy);
      return copy;
    }
  }


  /**
   * This method returns the array of ErrorLoggers registered in the system. The
   * result can be restricted to just "Buffered" or just "Non-buffered" ErrorLoggers,
   * which helps determine which ones are used by interactive components.
   */
  public static ErrorLogger[] getBufferedErrorLoggers(boolean wantBuffered)
  {
    // Two passes over one copy: count the matches, then fill. isBuffered is called twice per
    // logger and must give the same answer both times. Otherwise the array can be too short, or
    // end in nulls. Example: of three loggers, one buffered, true gives length 1 and false gives
    // length 2.
    synchronized (_loggers)
    {
      ErrorLogger[] temp = new ErrorLogger[_loggers.size()];
      _loggers.copyInto(temp);
      int cnt = 0;
      int outputIndx = 0;

      // Get all the error loggers (and count how many are of the bufferd type)
      for (int i = 0; i < temp.length; i++)
      {
        if (temp[i].isBuffered() == wantBuffered)
        {
          cnt++;
        }
      }

      ErrorLogger[] copy = new ErrorLogger[cnt];
      // Now collect the error loggers whose buffering matches the requested kind
      for (int i = 0; i < temp.length; i++)
      {
        if (temp[i].isBuffered() == wantBuffered)
        {
          copy[outputIndx++] = temp[i];
        }
      }
      return copy;
    }
  }

  /**
   * Returns a snapshot of the list of active ErrorManagerListners.
   * @return listeners array
   */
  public static ErrorManagerListener[] getErrorManagerListeners()
  {
    // Copy made under the lock, as in getErrorLoggers.
    synchronized (_listeners)
    {
      ErrorManagerListener[] copy = new ErrorManagerListener[_listeners.size()];
      _listeners.copyInto(copy);
      return copy;
    }
  }

}
