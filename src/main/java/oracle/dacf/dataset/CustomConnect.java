package oracle.dacf.dataset;

import oracle.jbo.ApplicationModule;

/**
 * Defines an interface for implementors of customized
 * connection methods for an ApplicationModule.
 */
public interface CustomConnect
{
  /**
   * This method is called when a SessionInfo is attempting to
   * establish a connection to its ApplicationModule.  The
   * user may decide whether or not to continue connecting
   * based on the return value.
   */
  public boolean connect(ApplicationModule app, SessionInfo sess);
}
