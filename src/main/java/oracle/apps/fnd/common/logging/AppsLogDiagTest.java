/*
 * Runs a diagnostic of the application logging setup inside the QA test harness and reports the
 * outcome as HTML text. runTest calls testLogging, which reads the test inputs, switches to the
 * chosen user and responsibility, and checks the logging profiles. It then writes a probe message
 * and, when logging goes to the database, counts and deletes the matching rows; otherwise it
 * checks that the log file is writable. Site-level profile checks follow, and a finally block
 * always builds the report. Error, warning, fix-hint and report text build up in shared
 * StringBuffers that the getters expose afterwards.
 */
package oracle.apps.fnd.common.logging;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.ProfileStore;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.profiles.Profiles;
import oracle.apps.jtf.aom.transaction.TransactionScope;
import oracle.apps.jtf.base.resources.Architecture;
import oracle.apps.jtf.base.resources.FrameworkException;
import oracle.apps.jtf.base.session.FWSession;
import oracle.apps.jtf.base.session.SessionManager;
import oracle.apps.jtf.regress.qatool.InadequatePrivilegeException;
import oracle.apps.jtf.regress.qatool.QAManager;
import oracle.apps.jtf.regress.qatool.QATestImpl;
import oracle.apps.jtf.regress.qatool.QATestInput;
import oracle.apps.jtf.regress.qatool.QATestInterface;
import oracle.apps.jtf.regress.qatool.RespLovImpl;
import oracle.apps.jtf.util.AppUtil;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

/**
 * Results are exposed through getError, getWarning, getFixInfo, getReport and the isWarning flag;
 * isFatal is false on every run, so failure shows only in the boolean result and the error text.
 */
public class AppsLogDiagTest extends QATestImpl
{

  public static final String  RCS_ID =
                                   "$Header: AppsLogDiagTest.java 115.13 2005/03/22 02:24:37 devuser noship $";

  private static final String _self = AppsLogDiagTest.class.getName();

  /**
   * Evaluated when the class loads; the package name passed in is the class name cut at its last
   * dot, which gives oracle.apps.fnd.common.logging.
   */
  public static final boolean RCS_ID_RECORDED =
                                   VersionInfo.recordClassVersion(RCS_ID,
                                                                  _self.substring(0, _self.lastIndexOf(".")));

  private String              m_testName;
  private String              m_testDesc;
  private String              m_testComp;
  /**
   * Set true by any check that adds a warning; after the constructor nothing resets it to false on
   * this instance.
   */
  private boolean             m_isWarning = false;
  /**
   * The four buffers are created once in the constructor and only ever appended to, so text from
   * repeated runs on one instance accumulates.
   */
  private StringBuffer        errorMessage;
  private StringBuffer        warningMessage;
  private StringBuffer        fixInfoMessage;
  private StringBuffer        report;

  public String               username;
  /**
   * Integer.MIN_VALUE marks an ID that parseParams has not filled in; testLogging compares against
   * it to decide whether the inputs were missing.
   */
  public int                  respID      = Integer.MIN_VALUE;
  public int                  tabAppID    = Integer.MIN_VALUE;
  /**
   * When true, testLogging skips input parsing and the user context switch and goes straight to
   * the profile checks.
   */
  public boolean              calledFromMain = false;

  public AppsLogDiagTest()
  {
    // Declares that the test supports both modes, and adds the logging classes to the version
    // record kept with it.
    mode = QATestInterface.BOTH_MODE;
    version.setClass(this);
    version.addClassName("oracle.apps.fnd.common.AppsLog");
    version.addClassName("oracle.apps.fnd.common.logging.DebugEventManager");
    version.addClassName("oracle.apps.fnd.common.logging.EventManager");
    version.addClassName("oracle.apps.fnd.common.logging.JDBCHandler");

    m_testName = "Logging & Alerting Diagnostic Test";
    m_testComp = "Logging Framework";
    m_testDesc = "This is a Diagnostic Test for the Logging & Alerting Framework";
    m_isWarning = false;
    errorMessage = new StringBuffer();
    warningMessage = new StringBuffer();
    fixInfoMessage = new StringBuffer();
    report = new StringBuffer();

    // Default inputs are username SYSADMIN, application ID 690 and a responsibility picked from a
    // list of values; parseParams reads them back by these same keys.
    addInput(new QATestInput("Username", "SYSADMIN"));
    addInput(new QATestInput("ApplicationID", new Integer("690")));
    addInput(new QATestInput("ResponsibilityID",
                             new RespLovImpl()));

  }

  public String getReport()
  {
    return report.toString();
  }

  /**
   * Appends to report rather than replacing it, and is called from testLogging's finally block, so
   * a report exists even after an early return. It lists PL/SQL package body versions, any AFLOG_*
   * JVM properties, the values the log object itself reports, the repository type, the working
   * directory and then the collected warnings.
   */
  private String genReport()
  {
    report.append("@html");
    report.append(addPLSQLPackageVersion("BODY","FND_LOG") + "<br>\n");
    report.append(addPLSQLPackageVersion("BODY","FND_LOG_REPOSITORY") + "<br>\n");
    report.append(addPLSQLPackageVersion("BODY","FND_LOG_ATTACHMENT") + "<br>\n");
    report.append(addPLSQLPackageVersion("BODY","FND_LOG_ADMIN") + "<br>\n");
    String aflog_enabled = System.getProperty("AFLOG_ENABLED");
    String aflog_level = System.getProperty("AFLOG_LEVEL");
    String aflog_module = System.getProperty("AFLOG_MODULE");
    String aflog_filename = System.getProperty("AFLOG_FILENAME");

    // The header line appears only if at least one of the four JVM properties is set; each
    // property is then printed only when present.
    if (aflog_enabled != null || aflog_filename != null || aflog_level != null
        || aflog_module != null)
    {
      report.append("Java System Property values for Logging for this JVM (Over-ride Profile Values):" + "<br>\n");
    }

    if (aflog_enabled != null)
    {
      report.append("AFLOG_ENABLED=" + aflog_enabled + "<br>\n");
    }

    if (aflog_level != null)
    {
      report.append("AFLOG_LEVEL=" + aflog_level + "<br>\n");
    }

    if (aflog_module != null)
    {
      report.append("AFLOG_MODULE=" + aflog_module + "<br>\n");
    }

    if (aflog_filename != null)
    {
      report.append("AFLOG_FILENAME=" + aflog_filename + "<br>\n");
    }

    boolean dbAppender = false;

    report.append("Log values from Logging Framework:" + "<br>\n");

    // These values come from the log object rather than from the properties above; getAppsLog
    // returns null when its context lookup throws.
    report.append("AFLOG_ENABLED=" + getAppsLog().isEnabled(Log.UNEXPECTED) + "<br>\n");
    int filterLogLevel = getAppsLog().getLevel();
    report.append("AFLOG_LEVEL=" + filterLogLevel + "<br>\n");
    report.append("AFLOG_MODULE=" + getAppsLog().getModule() + "<br>\n");
    report.append("AFLOG_FILENAME=" + getAppsLog().getFilename() + "<br>\n");

    // The database repository is assumed only when AFLOG_FILENAME is set neither as a JVM property
    // nor as a profile; if either one is non-null, File is reported.
    if ((System.getProperty("AFLOG_FILENAME") == null && getProfile("AFLOG_FILENAME") == null))
    {
      dbAppender = true;
    }
    
    if (dbAppender)
    {
      report.append("Log Repository: Database" + "<br>\n");
    }
    else
    {
      report.append("Log Repository: File" + "<br>\n");
    }
    // If resolving the directory fails, the report shows the exception text instead of a path.
    String fileLocation = null;
    try
    {
      fileLocation = getCurrentDir();
    }
    catch (Exception e)
    {
      fileLocation = e.toString();
    }
    report.append("Default LogFile location: " + fileLocation + "<br>\n");

    // Warnings go after the report body, so they appear both in getReport and in getWarning.
    if (isWarning())
    {
      report.append(getWarning());
    }

    return report.toString();
  }

  /**
   * Resolves the JVM working directory to its canonical path and adds a trailing separator, e.g.
   * /tmp becomes /tmp/; testLogging puts this prefix in front of log file names in its messages.
   */
  private String getCurrentDir() throws Exception
  {
    File f = new File(".");
    String path = null;

    path = f.getCanonicalPath();
    return path + File.separator;
  }

  public String getTestName()
  {
    return m_testName;
  }

  public String getTestDesc()
  {
    return m_testDesc;
  }

  public String getComponentName()
  {
    return m_testComp;
  }

  public String getError()
  {
    return errorMessage.toString();
  }

  public String getFixInfo()
  {
    return fixInfoMessage.toString();
  }

  public boolean isFatal()
  {
    return false;
  }

  public boolean isWarning()
  {
    return m_isWarning;
  }

  public boolean runTest()
  {
    return testLogging();
  }

  /**
   * The servlet request and response are ignored; both entry points run the same testLogging.
   */
  public boolean runTest(HttpServletRequest request, HttpServletResponse response)
  {
    return runTest();
  }

  /**
   * Fills username, respID and tabAppID from the inputs and accepts each ID as an Integer or a
   * numeric String. It returns false for a missing username, a missing ID, an unparseable String
   * or any other type. Fields set before the failing step keep their new values; for example, a
   * valid ResponsibilityID with ApplicationID "abc" leaves respID set and tabAppID unchanged.
   */
  private boolean parseParams()
  {

    Object respIdValue;

    username = (String) getInputValue("Username");
    if (username == null)
    {
      return false;
    }

    respIdValue = getInputValue("ResponsibilityID");
    Object appIdValue = getInputValue("ApplicationID");
    if (respIdValue != null && appIdValue != null)
    {
      if (respIdValue instanceof String)
      {
        try
        {
          respID = Integer.parseInt((String) respIdValue);
        }
        catch (NumberFormatException _ex)
        {
          return false;
        }
      }
      else if (respIdValue instanceof Integer)
      {
        respID = ((Integer) respIdValue).intValue();
      }
      else
      {
        return false;
      }

      if (appIdValue instanceof String)
      {
        try
        {
          tabAppID = Integer.parseInt((String) appIdValue);
        }
        catch (NumberFormatException _ex)
        {
          return false;
        }
      }
      else if (appIdValue instanceof Integer)
      {
        tabAppID = ((Integer) appIdValue).intValue();
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }
    return true;
  }

  /**
   * Returns true only when a probe message is written and counted back from the database, or when
   * logging goes to a file that canWriteFile reports as writable. Every other path leaves result
   * false, and profile problems only add warnings.
   */
  public boolean testLogging()
  {
    boolean result = false;
    String timestamp = "";
    try
    {
      // Appended on every run, including successful ones, so non-empty error text does not by
      // itself mean failure; the returned boolean does.
      errorMessage.append("Logging Diagnostic Test failed." + "<br>\n");

      if (!calledFromMain)
      {
        // Rejects the run only when parsing failed and none of the three fields got a value. On a
        // fresh instance a null Username makes parseParams stop before the IDs are touched, so
        // both stay at Integer.MIN_VALUE and the run ends here. With a Username present but a bad
        // ID, the run continues to the context switch.
        if (!parseParams() && username == null && respID == Integer.MIN_VALUE
            && tabAppID == Integer.MIN_VALUE)
        {
          errorMessage.append("Invalid test parameters." + "<br>\n");
          fixInfoMessage.append("Please check if parameters are correctly set."
              + "<br>\n");
          return false;
        }

        // make sure we have a session context before we go on.
        try
        {
          // The application short name is looked up from tabAppID. A lack of privileges gives only
          // a fix hint, and any other failure puts the ID and the exception in the error text.
          QAManager.switchUserContext(username, AppUtil.getAppShortName(tabAppID), respID);
        }
        catch (InadequatePrivilegeException ipe)
        {
          fixInfoMessage
              .append("Inadequate privileges to call this test. Please login using superuser access level (Resp: JTF_ADMIN_USER)"
                  + "<br>\n");
          return false;
        }
        catch (Exception e)
        {
          errorMessage.append("tabAppID is: " + tabAppID);
          errorMessage.append("Session cannot be started." + "<br>\n");
          errorMessage.append(e.toString() + "<br>\n");
          return false;
        }
      }

      // Check if profile settings are set properly.
      if (getProfile("AFLOG_ENABLED") == null)
      {
        warningMessage
            .append("ProfileStore.getProfile(\"AFLOG_ENABLED\") returned null! Profile may not be setup correctly.");
        m_isWarning = true;
      }
      if (getProfile("AFLOG_LEVEL") == null)
      {
        warningMessage
            .append("ProfileStore.getProfile(\"AFLOG_LEVEL\") returned null! Profile may not be setup correctly.");
        m_isWarning = true;
      }
      if (getProfile("AFLOG_MODULE") != null)
      {
        if (!("%".equals(getProfile("AFLOG_MODULE"))))
        {
          warningMessage.append("AFLOG_MODULE is set to non-default value="
              + getProfile("AFLOG_MODULE"));
          warningMessage
              .append("Not all messages and System Alerts are loggable. Default value is %");
          m_isWarning = true;
        }
      }

      // The write-and-read-back check and the site-level profile checks run only when
      // UNEXPECTED-level logging is enabled; otherwise only the not-enabled error is recorded.
      if (getAppsLog().isEnabled(Log.UNEXPECTED))
      {
        // The millisecond timestamp makes the module names unique per run. The write uses
        // testModule, which is built from the full class name, while the count and the delete look
        // up rows by testPattern.
        timestamp = Long.toString(System.currentTimeMillis());

        String filename = null;

        String testModule = AppsLogDiagTest.class.getName() + timestamp;

        String testPattern = "fnd.common.logging.AppsLogDiagTest" + timestamp;

        // When test returns false, the else branch reports the module filter as the reason and no
        // message is written.
        boolean testForAFWrite = getAppsLog().test(this, Log.UNEXPECTED);

        if (testForAFWrite)
        {

          try
          {
            filename = getAppsLog().getFilename();

            boolean dbAppender = false;
            // Only one probe message is written; readLogMessagesFromDB then expects a count equal
            // to the number actually written.
            int numMsgToWrite = 1;

            if ((System.getProperty("AFLOG_FILENAME") == null && getProfile("AFLOG_FILENAME") == null))
            {
              dbAppender = true;
              numMsgToWrite = 1;
            }

            if (dbAppender)
            {
              int numMsgsWritten = writeLogMessages(numMsgToWrite, testModule);

              // Zero means the first write threw, and writeLogMessages swallows that exception.
              if (numMsgsWritten > 0)
              { // Successfully wrote the number of messages.

                boolean readMsgsFromDB = readLogMessagesFromDB(numMsgsWritten, testPattern);

                if (readMsgsFromDB)
                {
                  result = true;

                  // Cleanup runs only after a successful count, so rows from a count that did not
                  // match are left in fnd_log_messages.
                  boolean deletedMsgs = clearLogMessagesInDB(testPattern);

                  if(!deletedMsgs){
                  	m_isWarning = true;
                  	warningMessage.append("Unable to delete logged messages from DB");
                  }
                }
                else
                {
                  errorMessage
                      .append("Error in reading test log messages from DB.  The number of messages read from DB is not as expected. Please contact your DBA to make sure there is no Tablespace issue on the Database. If not, please contact Oracle Support<br>\n");
                  // The message shows the log file prefixed with the working directory, but
                  // writability is checked on the name exactly as getFilename returned it; if the
                  // directory lookup fails, the bare name is shown.
                  String fileName = filename;
                  try
                  {
                    fileName = getCurrentDir() + filename;
                  }
                  catch (Exception e1)
                  {
                    ;
                  }
                  if (canWriteFile(filename))
                  {
                    errorMessage.append("Please check the Default LogFile " + fileName
                        + " for messages<br>\n");
                  }
                  else
                  {
                    errorMessage
                        .append("Default Logfile " + fileName
                            + " is not writeable! Please check STDERR for messages<br>\n");
                  }
                  fixInfoMessage.append("Please contact Oracle Support<br>");
                }
              }
              else
              {
                errorMessage.append("Error in writing test log messages to DB.<br>\n");
                fixInfoMessage.append("Please contact Oracle Support<br>");
              }
            }
            else
            {   // Log repository is the File Appender.
              // Mandatory warning for the file appender
              m_isWarning = true;
              warningMessage.append("Logging is currently not configured for DB Logging<br>\n");
              warningMessage.append("Middle-Tier Messages are being logged to File<br>\n");
              warningMessage
                  .append("Middle-Tier System Alerts will not be propogated.<br>\n");

              // In file mode, success rests only on File.canWrite, which is false when the file
              // does not exist yet as well as when it is read-only; no message is read back.
              if (canWriteFile(filename))
              {
                result = true;
              }
              else
              {
                errorMessage
                    .append("Error in writing to specified file: " + filename + "<br>\n");
                fixInfoMessage
                    .append("Check the write permission of the file specified.<br>\n");
              }
            }
          }
          catch (FrameworkException e1)
          {
            // Only these two exception types are caught here; other runtime exceptions pass out of
            // testLogging after the finally block builds the report.
            errorMessage.append("Exception: " + e1.getWholeStack() + "<br>\n");
          }
          catch (SQLException e2)
          {
            errorMessage.append("Exception: " + e2.toString() + "<br>\n");
          }
        }
        else
        {
          errorMessage.append("Logging module filter (AFLOG_MODULE) is: "
              + getAppsLog().getModule() + "<br>\n");
          errorMessage.append("Logging Diagnostics cannot run when log module filter is set."
              + "<br>\n");
          errorMessage
              .append("Only Messages with modules matching the filter will be logged." + "<br>\n");
          // Fix Info
          fixInfoMessage.append("Set Logging module filter (AFLOG_MODULE) to %." + "<br>\n");
        }

        // The site-level profile checks use a separate Profiles object; if building the context
        // fails, profiles stays null, these checks are skipped and only the error is recorded.
        Profiles profiles = null;
        WebAppsContext waCntx = null;
        try
        {
          waCntx = this.getWebAppsContext();
          profiles = new Profiles(waCntx);
        }
        catch (FrameworkException e3)
        {
          errorMessage.append("Failed to check Profile Setting due to " + e3.toString());
          if (waCntx != null)
          {
            errorMessage.append(waCntx.getErrorStack());
          }
        }
        if (profiles != null)
        {
          String siteLevelLogLevel = profiles.getSiteLevelProfile("AFLOG_LEVEL");
          if (siteLevelLogLevel != null)
          {
            // Levels below 4 count as diagnostic: a site value of "1" gives 1 < 4 and adds the red
            // warning, while "5" adds nothing. A non-numeric value makes parseInt throw
            // NumberFormatException, which is not caught here.
            int siteLevelLogLevelInt = Integer.parseInt(siteLevelLogLevel);
            if (siteLevelLogLevelInt < 4)
            { // WARNING should be < 4
              // Warning for a diagnostic log level at site level
              m_isWarning = true;
              warningMessage
                  .append("<font color=\"red\"> WARNING: The Site level AFLOG_LEVEL Profile value is set to a low level="
                      + siteLevelLogLevel + "!<br>\n");
              warningMessage
                  .append("This can cause SEVERE Performance issues in all Apps Processes and the Database!<br>\n");
              warningMessage
                  .append("We recommend that you set the Site-level AFLOG_LEVEL Profile value to EXCEPTION|ERROR|UNEXPECTED</font><br>\n");
            }
          }
          else
          {
            errorMessage
                .append("Failed to retrieve Site-Level Profile value for AFLOG_LEVEL<br>\n");
            if (waCntx != null)
            {
              errorMessage.append(waCntx.getErrorStack());
            }
          }

          String siteLevelLogEnabled = profiles.getSiteLevelProfile("AFLOG_ENABLED");
          if (siteLevelLogEnabled != null)
          {
            // Only an exact "N" warns; a null site value is passed over silently here, whereas a
            // null AFLOG_LEVEL records an error.
            if ("N".equals(siteLevelLogEnabled))
            {
              m_isWarning = true;
              warningMessage.append("Site-level Logging is not enabled!<br>\n");
              warningMessage
                  .append("System Alerts may not be propogated when Site-level Logging is not enabled.<br>\n");
              warningMessage.append("Please enable Site-level Logging.<br>\n");
            }
          }
        }
      }

      else
      {
        errorMessage.append("Logging Diagnostics cannot run when Logging is not enabled."
            + "<br>\n");
        errorMessage
            .append("System Alerts will not be propogated when Logging is not enabled." + "<br>\n");
        fixInfoMessage.append("Please enable Logging." + "<br>\n");
      }
    }
    finally
    {
      genReport();
    }
    return result;
  }

  /**
   * Uses the current framework session's context when there is one, and otherwise creates a new
   * apps context, then returns that context's log. Any exception during the lookup yields null.
   */
  private static AppsLog getAppsLog()
  {
    FWSession session = null;
    Context appsContext = null;

    AppsLog log = null;

    try
    {
      session = SessionManager.getSession();
      if (session != null)
      {
        appsContext = (Context) session.getFWAppsContext();
      }

      if (session == null || appsContext == null)
      {
        appsContext = (Context) Architecture.createAppsContext();
      }
      if (appsContext != null)
      {
        log = (AppsLog) appsContext.getLog();
      }
    }
    catch (Exception e)
    {
      log = null;
    }

    return log;
  }

  /**
   * Uses the same session-or-create lookup as getAppsLog but typed as WebAppsContext, and
   * exceptions propagate instead of becoming null.
   */
  private static WebAppsContext getWebAppsContext() throws FrameworkException
  {
    FWSession session = null;
    WebAppsContext appsContext = null;

    session = SessionManager.getSession();
    if (session != null)
    {
      appsContext = (WebAppsContext) session.getFWAppsContext();
    }

    if (session == null || appsContext == null)
    {
      appsContext = (WebAppsContext) Architecture.createAppsContext();
    }

    return appsContext;
  }

  /**
   * Any exception, including a FrameworkException from getProfileStore, becomes null, so callers
   * cannot tell an unset profile from a failed lookup.
   */
  private static String getProfile(String profileToCheck)
  {
    String retVal = null;
    try
    {
      retVal = getProfileStore().getProfile(profileToCheck);
    }
    catch (Exception e)
    {
      retVal = null;
    }

    return retVal;
  }

  /**
   * Resolves a context the same way as getAppsLog and returns its ProfileStore. A null context or
   * a null store is written to the log at UNEXPECTED level when that level is enabled, and is then
   * thrown as a FrameworkException.
   */
  private static ProfileStore getProfileStore() throws FrameworkException
  {
    FWSession session = null;
    Context appsContext = null;

    session = SessionManager.getSession();
    if (session != null)
    {
      appsContext = (Context) session.getFWAppsContext();
    }

    if (session == null || appsContext == null)
    {
      appsContext = (Context) Architecture.createAppsContext();
    }

    if (appsContext != null)
    {
      ProfileStore ps = null;
      ps = appsContext.getProfileStore();
      if (ps != null)
      {
        return ps;
      }
      else
      {
        String message = "AppsLogDiagTest failed to get ProfileStore instance";
        if (getAppsLog().isEnabled(Log.UNEXPECTED))
        {
          getAppsLog().write("fnd.common.logging.AppsLogDiagTest", message,
                             Log.UNEXPECTED);
        }
        throw new FrameworkException(message);
      }
    }
    else
    {
      String message = "AppsLogDiagTest failed to get ProfileStore instance";
      if (getAppsLog().isEnabled(Log.UNEXPECTED))
      {
        getAppsLog().write("fnd.common.logging.AppsLogDiagTest", message, Log.UNEXPECTED);
      }
      throw new FrameworkException(message);
    }
  }

  /**
   * Exceptions from the permission check, such as a SecurityException, are turned into false.
   */
  private static boolean canWriteFile(String filename)
  {
    File file = new File(filename);
    boolean canWrite = false;
    try
    {
      canWrite = file.canWrite();
    }
    catch (Exception e)
    {
      canWrite = false;
    }
    return canWrite;
  }

  /**
   * Asks the database function JTF_DIAGNOSTIC_COREAPI.Get_Package_Version for the version of an
   * APPS-owned package and returns a report line. "SPEC" in any case selects the package spec and
   * any other objectType means the body, e.g. ("BODY", "FND_LOG") gives "PL/SQL PACKAGE BODY:
   * FND_LOG " followed by the version. Any failure yields UNKNOWN.
   */
  public String addPLSQLPackageVersion(String objectType, String objectName)
  {

    String actualObjType = "PACKAGE BODY";
    String version = "UNKNOWN";

    if ("SPEC".equalsIgnoreCase(objectType))
    {
      actualObjType = "PACKAGE";
    }
    Connection conn = null;
    OracleCallableStatement cbstm = null;
    try
    {

      conn = (OracleConnection)TransactionScope.getConnection();
      cbstm = (OracleCallableStatement) conn.prepareCall("begin :1 := JTF_DIAGNOSTIC_COREAPI.Get_Package_Version(:2,'APPS',:3); end;");
      // The out value is read as a VARCHAR of at most 4000 characters; a null result would be
      // printed as the text null.
      cbstm.registerOutParameter(1, Types.VARCHAR, 0, 4000);
      cbstm.setString(2, actualObjType);
      cbstm.setString(3, objectName);
      cbstm.execute();
      version = cbstm.getString(1);
    }
    catch (Exception e)
    { // ignore
      version = "UNKNOWN";
    }
    finally
    {
      try
      {
        if(cbstm!=null){
          cbstm.close();
        }
        // The connection is handed back through TransactionScope rather than closed, and errors
        // while closing are ignored.
        if (conn != null)
        {
          TransactionScope.releaseConnection(conn);
        }
      }
      catch (Exception e2)
      {
        ;
      }
    }
    // PACKAGE becomes PACKAGE SPEC so spec and body lines read alike; PACKAGE BODY is left
    // unchanged.
    if ("PACKAGE".equalsIgnoreCase(actualObjType))
    {
      actualObjType = actualObjType + " SPEC";
    }
    return "PL/SQL " + actualObjType + ": " + objectName + " " + version;
  }
 
    
    /**
     * Writes numMsgToWrite UNEXPECTED messages under the given module, numbered from 0, so a
     * single message ends in AppsLog0. Each write that returns is counted, and the loop stops at
     * the first exception, so the result ranges from 0 to numMsgToWrite.
     */
    private int writeLogMessages(int numMsgToWrite, String module){
        int rval = 0;
        String messagePrefix = "Test Log Message for Diagnostic Test #";
        try{
            for(int i=0;i < numMsgToWrite;i++){
                String uniqueMessage = messagePrefix + "AppsLog" + i;
                getAppsLog().write(module, uniqueMessage, Log.UNEXPECTED);
                rval++;
            }
        }catch(Exception e){
            	// return the number of messages written so far
        }
        
        return rval;
    
   }
   
   /**
    * Counts fnd_log_messages rows whose module equals the argument exactly and returns true only
    * when the count equals expectedNumMsgs. A null connection leaves the count at 0, so the result
    * is false for any expected count above zero. Any exception returns false after the finally
    * block closes the statement and releases the connection.
    */
   private boolean readLogMessagesFromDB(int expectedNumMsgs, String module) throws SQLException, FrameworkException{
        boolean rval = false;
        String searchStmt = "select count(*) from fnd_log_messages where module=:1";

        int numMessages = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        
        try{
            conn = TransactionScope.getConnection();
            if(conn != null){
                pstmt=conn.prepareStatement(searchStmt);
                pstmt.setString(1,module);
                ResultSet rs = pstmt.executeQuery();
                rs.next();
                numMessages = rs.getInt(1);
                
            }
            
            	
        }catch(Exception e){
        	// any failure while counting is reported as a mismatch
        	return false;
        }finally{
        	try{
        		if(pstmt != null){
        		  pstmt.close();
        		}
        	}catch(SQLException se){
        	  //  ignore it.
        	}
		
						
			  if(conn != null)
				TransactionScope.releaseConnection(conn);
			
		}
            
        
        if(expectedNumMsgs == numMessages){
            rval = true;
        }
        
        return rval;
    }
   
   /**
    * Deletes the test rows inside a TransactionScope that is begun and ended with the same private
    * lock object. On a SQL or framework error the scope is marked rollback-only before end is
    * called. Failures show up only as warnings, and the method returns true on every path.
    */
   private boolean clearLogMessagesInDB(String readLogMessagesModule){

      String deleteTestLogsSql = "delete from fnd_log_messages where module=:1";
      Object lockObj = new Object();
      PreparedStatement deleteTestLogsPstmt = null; 
      try{
         TransactionScope.begin(lockObj);
         deleteTestLogsPstmt = TransactionScope.getConnection()
                                               .prepareStatement(deleteTestLogsSql);
         deleteTestLogsPstmt.setString(1,readLogMessagesModule);
         
         // The DELETE goes through executeQuery, and any result set it returns is ignored.
         deleteTestLogsPstmt.executeQuery(); //No results...
         
       }catch(FrameworkException e){
         warningMessage.append("Exception thrown when trying to delete test log messages: " + 
                               e.getWholeStack() + "<br>\n");
         m_isWarning = true;
         TransactionScope.setRollbackOnly();
       }catch(SQLException se){
         warningMessage.append("Exception thrown when trying to delete test log messages: " + 
                               se.toString() + "<br>\n");
         m_isWarning = true;
         TransactionScope.setRollbackOnly();
       }finally{
         try{
            // end is called on every path, so the scope opened by begin is matched even after an
            // exception above.
            TransactionScope.end(lockObj);
         }catch(FrameworkException e2){
           // Only a warning, since leftover rows just pollute fnd_log_messages
           warningMessage.append("Exception thrown when trying to delete test log messages: " + 
                                 e2.getWholeStack() + "<br>\n");
           m_isWarning = true;
         }
         
         if(deleteTestLogsPstmt != null){
               try{deleteTestLogsPstmt.close();}catch(Exception e2){;}
         }
     }
     
     return true;
     
   }
   
   /**
    * Returns all warning text collected so far; genReport also appends this text to the report.
    */
   public String getWarning(){
    return warningMessage.toString();
   }
}
