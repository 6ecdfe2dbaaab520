package oracle.dacf.control;

import java.util.Hashtable;

/**
 * Hands out one DbAccessMonitor per DbAccess data item name, so that all
 * windows bound to one session share it.
 */
public class DbAccessMonitorFactory
{
  private static Hashtable _monitors = new Hashtable();

  public static synchronized DbAccessMonitor createDbAccessMonitor(String dataItemName)
  {
    DbAccessMonitor monitor = (DbAccessMonitor)_monitors.get(dataItemName);
    if (monitor == null)
    {
      monitor = new DbAccessSupport(dataItemName);
      _monitors.put(dataItemName, monitor);
    }
    return monitor;
  }
}
