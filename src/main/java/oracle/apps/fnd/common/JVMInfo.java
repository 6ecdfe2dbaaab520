/*
 * Works out one JVM identifier when the class loads. A set AFLOG_JVM_ID system property wins.
 * Otherwise the ID is built from the current Jserv's ports as "apachePort:jservPort", for example
 * ports 80 and 8007 give "80:8007". If neither source gives a value, "-1:-1" is used. getJservID
 * is non-null only in the Jserv case.
 */
package oracle.apps.fnd.common;

import oracle.apps.fnd.common.ias.JservAdmin;
import oracle.apps.fnd.common.ias.JservDescriptor;

  public class JVMInfo
  {
    public static final String RCS_ID="$Header: JVMInfo.java 115.5 2003/08/20 18:35:00 kkapur ship $";

    static
    {
      initJVMID();
    }

    private JVMInfo()
    {

    }

    public static String getJservID()
    {
      return mJservID;
    }

    public static String getJVMID()
    {
      return mJVMID;
    }

    private static void initJVMID()
    {
      // see if JVMID is explicitly set
      String jvmId = System.getProperty("AFLOG_JVM_ID");
      // With the property set, mJservID stays null.
      if (jvmId != null)
      {
        mJVMID = jvmId;
        return;
      }

      // else, determine Jserv
      JservDescriptor jservDescriptor = null;
      try
      {
        // doesn't set the session ID cookie
        jservDescriptor = JservAdmin.getMyJservNoSessionId();
      }
      catch (Exception e) { }

      if (jservDescriptor != null)
      {
        mJVMID = jservDescriptor.getApachePort() + ":" +
          jservDescriptor.getJservPort();
        mJservID = mJVMID;
      }

      if (jservDescriptor == null || mJVMID == null || "".equals(mJVMID))
      {
        mJVMID = "-1:-1";
      }
    }

    /**
     * These fields have no initializers, so the values the static block set earlier in the text
     * are not reset.
     */
    private static String mJservID;
    private static String mJVMID;
  }
