package oracle.dacf.dataset;

import java.io.FileInputStream;

/**
 *  A static class that provides a number of utility functions for use with
 *  DataSets and DataSources.
 */
public class DataSetUtils
{

  /**
   *  Checks the basic parameters of the SessionInfo object and returns true
   *  if they have been set correctly.
   */
  public static boolean checkSessionInfoParams(SessionInfo si)
  {
    boolean result = false;

    result = true;

    // Only user name and password are checked here. The application module and XML file checks are
    // separate and not called.
    if (result) result = result && _checkBasicProperties(si);

    return result;
  }

  /**
   *  Checks the SessionInfo paramters except the application module class name
   *  and the XMLFileInfo.
   */
  protected static boolean _checkBasicProperties(SessionInfo si)
  {
    String msg = null;
    int userRownum = -1;

    // Each failure reports a fatal error with row -1 and returns false, so only the first problem
    // is reported. An empty user name passes, but the password must be non-empty.
    if (si.getConnectionInfo().getLoginConnection().getUserName()==null)
    {
      msg = Res.getString(Res.ERROR_DSUTILS_USER_INVALID);
      ExceptionProcessor.processException(si.getDataItem(),userRownum, new Exception(msg),
                                          DacfType.CLIENT_APPLICATION,
                                          DacfSeverity.FATAL_ERROR);
      return false;
    }

    String pw = si.getConnectionInfo().getLoginConnection().getPassWord();
    if (pw==null || pw.equals(""))
    {
      msg = Res.getString(Res.ERROR_DSUTILS_PASSWORD_INVALID);
      ExceptionProcessor.processException(si.getDataItem(),userRownum, new Exception(msg),
                                          DacfType.CLIENT_APPLICATION,
                                          DacfSeverity.FATAL_ERROR);
      return false;
    }

    return true;
  }


  /**
   *  Checks the application module class name paramter of the SessionInfo.
   */
  protected static boolean _checkAppModule(SessionInfo si)
  {
    String appModuleClassName = si.getApplicationModuleClass();
    String msg = null;
    int userRownum = -1;

    try
    {
      // Any failure to load the class, including a null name, is caught and reported as a fatal
      // error.
      Class.forName(appModuleClassName);
    }
    catch (Exception ex)
    {
      msg = Res.getString(Res.ERROR_DSUTILS_APPMODULE_NOT_FOUND);
      ExceptionProcessor.processException(si.getDataItem(),userRownum, new Exception(msg),
                                          DacfType.CLIENT_APPLICATION,
                                          DacfSeverity.FATAL_ERROR);
      return false;
    }

    return true;
  }

  /**
   *  Checks the XML file described in the XMLFileInfo of the SessionInfo.
   */
  protected static boolean _checkXMLFile(SessionInfo si)
  {
    AppModuleInfo ami = si.getAppModuleInfo();

    if (ami instanceof PackageInfo)
    {
      PackageInfo pi = (PackageInfo)ami;
      // Example: package "a/b" and name "App" give the relative path "a/b/App.jpx". Only
      // PackageInfo is checked; any other kind passes.
      String str = pi.getPackage() + "/" + pi.getName() + ".jpx"; // NOI18N

      String msg = null;
      int userRownum = -1;

      try
      {
        // The file is opened only to prove it exists and is readable, then closed at once.
        FileInputStream fis = new FileInputStream(str);
        fis.close();
      }
      catch (Exception ex)
      {
        msg = str + Res.getString(Res.ERROR_DSUTILS_JPX_NOT_FOUND);
        ExceptionProcessor.processException(si.getDataItem(),userRownum, new Exception(msg),
                                            DacfType.CLIENT_APPLICATION,
                                            DacfSeverity.FATAL_ERROR);
        return false;
      }
    }
    return true;
  }
}
