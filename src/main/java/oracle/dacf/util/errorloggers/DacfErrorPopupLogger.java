package oracle.dacf.util.errorloggers;

import java.util.Hashtable;

import oracle.dacf.dataset.DacfErrorDialog;
import oracle.dacf.dataset.DacfErrorMessageContext;
import oracle.dacf.dataset.DacfSeverity;
import oracle.dacf.util.DesignTime;
import oracle.dacf.util.errormanager.ErrorLoggerAdapter;
import oracle.dacf.util.errormanager.ErrorMessage;
import oracle.dacf.util.errormanager.ErrorSeverity;
import oracle.dacf.util.errormanager.ErrorType;

/**
 * Shows error messages with a DACF message context in a popup dialog.
 */
public class DacfErrorPopupLogger extends ErrorLoggerAdapter
{

  public static String NAME = "DacfErrorPopupLogger";

  /**
   *  Data structure to hold ErrorSeverities that are selected for the popup dialog.
   *  The severities' string forms are used as values in the Hashtable.
   */
  private Hashtable<ErrorSeverity,String>  _severityTable = new Hashtable<ErrorSeverity,String>();

  /**
   *  Data structure to hold ErrorTypes that are selected for the popup dialog.
   *  The types' string forms are used as values in the Hashtable.
   */
  private Hashtable<ErrorType,String>  _typeTable = new Hashtable<ErrorType,String>();

  /**
   * Creates a logger that pops up errors, fatal errors and panics of all types.
   */
  public DacfErrorPopupLogger()
  {
    super();
    // Default selection pops up only these three severities, and the type table holds only the
    // wildcard, so messages of every type pass the type check.
    addSeverityDefinition(DacfSeverity.ERROR);
    addSeverityDefinition(DacfSeverity.FATAL_ERROR);
    addSeverityDefinition(DacfSeverity.PANIC);

    addTypeDefinition(ErrorType.ALL_TYPES);
  }


  /**
   * Shows the message in an error dialog if its severity and type are selected.
   * Nothing is shown at design time.
   *
   * @param message
   */
  @Override
  public void addError(final ErrorMessage message)
  {

    // At design time no dialog is ever shown, whatever the selection.
    if (DesignTime.inDesignTime())
     {
       return;
      }

    if ( _checkPopupPermission(message))
    {
      DacfErrorDialog.showErrorDialog(null, message);
    }

    return;
  }   //  addError()


  /**
   * Returns simple class name of the logger as the name of the logger
   *
   * @return the String value of the logger name
   */
  @Override
  public String getName()
  {
    return(NAME);
  }   // getName()


  /**
   * Updates popup selection list with error severity.
   *
   * @param severity  The ErrorSeverity to be added to the severity table.
   */
  public void addSeverityDefinition(final ErrorSeverity   severity)
  {

    // Adding the severity wildcard replaces every earlier selection, leaving it as the only entry.
    // A null severity throws NullPointerException here.
    if ( severity.equals(ErrorSeverity.ALL_SEVERITIES))
    {
      _severityTable.clear();
      _severityTable.put( ErrorSeverity.ALL_SEVERITIES, ErrorSeverity.ALL_SEVERITIES.toString());
    }
    else
    {
      // The wildcard counts only as the sole entry. Adding a concrete severity drops it, so the
      // selection narrows to that one severity.
      if (_severityTable.size() == 1 && _severityTable.containsKey(ErrorSeverity.ALL_SEVERITIES))
      {
        _severityTable.clear();
      }
      _severityTable.put(severity, severity.toString());
    }

  }

  /**
   * Removes the specified severity from the severity table list
   *
   * @param severity The ErrorSeverity to be removed from the severity table.
   */
  public void removeSeverityDefinition(ErrorSeverity severity)
  {
     // Removing the last entry leaves the table empty, and then no message passes the severity
     // check.
     _severityTable.remove(severity);
  }

  /**
   * Updates popup selection list with error type.
   *
   * @param type The ErrorType to be added to the type table.
   */
  public void addTypeDefinition(final ErrorType   type)
  {

    // Same rules as for severities: the wildcard replaces everything, and a concrete type added
    // afterwards replaces the wildcard.
    if ( type.equals(ErrorType.ALL_TYPES))
    {
      _typeTable.clear();
      _typeTable.put(ErrorType.ALL_TYPES, ErrorType.ALL_TYPES.toString());
    }

    else
    {
      if (_typeTable.size() == 1 && _typeTable.containsKey(ErrorType.ALL_TYPES))
      {
        _typeTable.clear();
      }

      _typeTable.put(type, type.toString());
    }

  }


  /**
   * Removes the specified type from the type table list
   *
   * @param type The ErrorType to be removed from the message type table
   */
  public void removeTypeDefinition(final ErrorType type)
  {
    _typeTable.remove(type);
  }

  /**
   * Verifies that the message has a DACF message context and that its severity
   * and type are among the selected ones.
   *
   * @param message The ErrorMessage to be checked.
   *
   * @return -  true if the message may be shown in the popup dialog.
   */
  private boolean _checkPopupPermission(final ErrorMessage message)
  {

    // instanceof is false for a null context, so messages without a DACF context are never shown.
    if (!(message.getErrorMessageContext() instanceof DacfErrorMessageContext)) {
      return false;  // must have a dacf message context
    }

    boolean checkSeverity = false;
    boolean checkType   = false;

    // The wildcard matches only while it is the sole entry. Otherwise the message's own severity
    // must be in the table.
    if (_severityTable.size() == 1 && _severityTable.containsKey(ErrorSeverity.ALL_SEVERITIES))
    {
      checkSeverity = true;
    }
    else if ( _severityTable.containsKey(message.getSeverity()))
    {
        checkSeverity = true; // severity is selected
    }

    if (_typeTable.size() == 1 && _typeTable.containsKey(ErrorType.ALL_TYPES))
    {
      checkType = true;
    }
    else if ( _typeTable.containsKey(message.getType()))
    {
        checkType = true; // type is selected
    }


    // Three possibilities
    //   1. Type All - Severities not all      (accept if severity accepted)
    //   2. Severity All - Type not all       (accept if type accepted)
    //   3.  Neither type or severity is a wildcard  (accept if type and severity accepted)

    if (checkSeverity && checkType )
    {
      // Severity and type must both pass. An empty table on either side blocks every message.
      return (true);
    }
    else
    {
      return (false);
    }

  }


}
