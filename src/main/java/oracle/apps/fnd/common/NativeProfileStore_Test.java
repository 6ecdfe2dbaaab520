package oracle.apps.fnd.common;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import oracle.apps.fnd.test.AoljTestTemplate;

/**
 *   This tests allows you  to run the following tests:
 *
 *      - runGetSetProfileTest
 *          Tests getProfile() & setProfile()  at the site level.
 *      - runGetSetServerProfileTest()
 *          Tests getProfile()/setServerProfile() and getServerProfile()/setProfile()
 *      - runGetSaveSpecificProfileTest()
 *          Tests saveSpecificProfile()/getSpecificProfile().  To test all of
 *          the cases, the right combination of User, Responsibility, and
 *          Application must be assigned to the profile.  Also tests getProfile().
 *
 *   For any profile option that is indicated as User-Updatable, using system
 *   administration you must check that the correct number of levels exist for
 *   the profile so that saveSpecificProfile() can be tested properly.
 */
public class NativeProfileStore_Test extends AoljTestTemplate
{
  public static final String RCS_ID =
    "$Header: NativeProfileStore_Test.java 115.12 2002/03/08 12:44:23 builder ship  $";

  /**
   * Evaluated at class load, which records RCS_ID with the package version registry.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  /**
   * Shared by all instances; main() passes this same table to setParameters().
   */
  static private Hashtable s_defaultParameters = new Hashtable();

  private Hashtable m_parameters;


  // Keep track of how many assertions are made, and how many of them succeed.
  private int m_numAssertions, m_numSuccessfulAssertions;

  // If any test fails, then this message will describe the condition of its
  // parameters.
  private String m_testsFailedMessage = "";

  public NativeProfileStore_Test()
  {
  }

  static
  {
    // JTFDBCFILE must be set. Hashtable rejects a null value, so without it class initialization
    // throws.
    s_defaultParameters.put("DBC_FILE", System.getProperty("JTFDBCFILE"));
    s_defaultParameters.put("PROFILE",  "RTSE_DUMMY");
    s_defaultParameters.put("USER_ID",  "-1");
    s_defaultParameters.put("RESP_ID",  "-1");
    s_defaultParameters.put("RESP_APPL_ID",  "-1");

    // Used to test cases that should not be matched.
    s_defaultParameters.put("INVALID_ID",  "-10");
}


  public boolean runTest()
  {
    setSuccessful(true);
    setMessages(new Vector());

    // Get the parameters.
    String  dbcFile     = getParameterValue("DBC_FILE");
    String  profileName = getParameterValue("PROFILE");

    // Contains info needed to make database connections.
    WebAppsContext context  =  new WebAppsContext(dbcFile);
    try {

    // Use the Jdbc Connection to run low-level tests
    Connection con = context.getJDBCConnection();
    if (con == null) {
      recordError("Could not obtain a JDBC connection -- possibly due"
                  + " to a bad DBC file.");

      return false;
    }

    // The caches are cleared so the reads in the tests below see stored values rather than earlier
    // cached ones.
    NativeProfileStore profileStore = (NativeProfileStore) context.getProfileStore();
    Cache pCache = profileStore.getProfileCache();
    Cache pvCache = profileStore.getProfileValueCache();
    if (pCache != null)
      pCache.clear();
    if (pvCache != null)
      pvCache.clear();

    // Starts with the RCS_IDs of the profile classes; this text is only reported when a test
    // fails.
    m_testsFailedMessage = new StringBuffer("<p>")
      .append(NativeProfileStore.RCS_ID).append("<br>\n")
      .append(ProfileCache.RCS_ID).append("<br>\n")
      .append(ProfileObject.RCS_ID).append("<br>\n")
      .append(ProfileValueCache.RCS_ID).append("<br>\n")
      .append(ProfileValueObject.RCS_ID).append("<br>\n")
      .toString();

    // Get the tests running now.
    runGetSetProfileTest(profileStore, profileName);
    // These two run before setUser(); the specific-profile test below needs the user and
    // responsibility loaded first.
    runGetSetServerProfileTest(profileStore, profileName);

    String  userId      = getParameterValue("USER_ID");
    String  respId      = getParameterValue("RESP_ID");
    String  respApplId  = getParameterValue("RESP_APPL_ID");
    String  invalidId   = getParameterValue("INVALID_ID");

    // To test our cache objects, setUser must be called so that all
    // of the User and Responsibility properties are loaded correctly.
    oracle.apps.fnd.security.SessionManager sessionManager = context.getSessionManager();
    // A non-numeric id parameter makes parseInt throw NumberFormatException here.
    sessionManager.setUser(Integer.parseInt(userId), Integer.parseInt(respApplId), Integer.parseInt(respId));
    runGetSaveSpecificProfileTest(profileStore, profileName, userId, respId, respApplId, invalidId, con, context);

    // Report all of the results from the test.
    recordInfo(new StringBuffer("<p>").append("NativeProfileStore.isEnabled(): ")
                                      .append(NativeProfileStore.isEnabled()).toString());
    recordInfo(new StringBuffer("<p>").append(m_numSuccessfulAssertions).append(" out of ").append(m_numAssertions)
                                      .append(" assertions succeeded.").toString());
    if (getTestsFailed() > 0)
      recordInfo(m_testsFailedMessage);

    // Messages left on the context's error stack are reported as errors after the tests.
    int messageCount = context.getErrorStack().getMessageCount();
    recordInfo(new StringBuffer("<p>").append("ErrorStack message count: ").append(messageCount).toString());
    for (int i = 0; i < messageCount; ++i)
      recordError(context.getErrorStack().nextMessage());

    return isSuccessful();
    } finally {
      context.freeWebAppsContext();
    }
  }

  public String getUserTestName()
  {
    return "Unit Test of NativeProfileStore";
  }

  public String getTestDescription()
  {
    return "Tests the NativeProfileStore methods.  " +
           "WARNING:  Profile option values for the specified profile will be overwritten.  " +
           "Also, cached profile values will be cleared.";
  }

  public void setParameters(Hashtable parameterValues)
  {
    m_parameters = parameterValues;
  }

  public Hashtable getParameters()
  {
      return m_parameters;
  }

  public Hashtable getDefaultParameters()
  {
      return s_defaultParameters;
  }

  /*************************************************************************
   * State Methods
   *************************************************************************
   */

  private String getParameterValue(String name)
  {
    String result = null;

    try {
      // A missing parameter throws NullPointerException, which is swallowed, so the method returns
      // null. Any value is turned into a string.
      result = getParameters().get(name).toString();
    }

    catch (Exception e) {
    }

    return result;
  }



  /*************************************************************************
   * Run*Test Methods - Private methods that correspond to testable
   * methods in NativeProfileStore.
   *************************************************************************
   */

  // Tests getProfile() and setProfile().
  private void runGetSetProfileTest(NativeProfileStore profileStore, String profileName)
  {
    String[] value = new String[2];
    int i = 0;
    String testTitle = "runGetSetProfileTest()";

    // Slot 0 is the written value and slot 1 the value read back.
    value[i++] = randomString();
    profileStore.setProfile(profileName, value[0]);

    value[i++] = profileStore.getProfile(profileName);
    makeAssertion(value, 0, 1, testTitle);

    m_testsFailedMessage = new StringBuffer(m_testsFailedMessage).append("<p>").append(testTitle).append("<br>").append("\n").toString();
    for (int j = 0; j < value.length; ++j)
       m_testsFailedMessage = new StringBuffer(m_testsFailedMessage).append("value[").append(j).append("] = ").append(value[j])
         .append("<br>").append("\n").toString();
  }

  // Tests getProfile()/setServerProfile() and getServerProfile()/setProfile().
  private void runGetSetServerProfileTest(NativeProfileStore profileStore, String profileName)
  {
    // Slots: 0 written by setProfile, 1 read by getProfile, 2 written by setServerProfile. Slot 3
    // is getProfile afterwards and is expected to still match slot 1. Slot 4 is getServerProfile
    // (expected to equal slot 2), slot 5 a second server write and slot 6 getProfile (expected to
    // equal slot 5).
    String[] value = new String[7];
    int i = 0;
    String testTitle = "runGetSetServerProfileTest()";

    value[i++] = randomString();
    profileStore.setProfile(profileName, value[0]);

    value[i++] = profileStore.getProfile(profileName);

    value[i++] = randomString();
    profileStore.setServerProfile(profileName, value[2]);

    value[i++] = profileStore.getProfile(profileName);
    makeAssertion(value, 1, 3, testTitle);

    value[i++] = profileStore.getServerProfile(profileName);
    makeAssertion(value, 2, 4, testTitle);

    value[i++] = randomString();
    profileStore.setServerProfile(profileName, value[5]);

    // The result is not kept; only the getProfile call after it is compared.
    profileStore.getServerProfile(profileName);

    value[i++] = profileStore.getProfile(profileName);
    makeAssertion(value, 5, 6, testTitle);

    m_testsFailedMessage = new StringBuffer(m_testsFailedMessage).append("<p>").append(testTitle).append("<br>").append("\n").toString();
    for (int j = 0; j < value.length; ++j)
       m_testsFailedMessage = new StringBuffer(m_testsFailedMessage).append("value[").append(j).append("] = ").append(value[j])
         .append("<br>").append("\n").toString();
  }

  /**
   *   Tests saveSpecificProfile()/getSpecificProfile().  To test all of the
   *   cases, the right combination of User, Responsibility, and Application
   *   must be assigned to the profile.  Also tests getProfile().
   */
  private void runGetSaveSpecificProfileTest(NativeProfileStore profileStore,
                                             String profileName,
                                             String userId,
                                             String respId,
                                             String respApplId,
                                             String invalidId,
                                             Connection connection,
                                             AppsContext appsContext)
  {
    // Slots 0-3 are saved at USER, RESP, APPL and SITE level. Slots 4-7 are lookups with more ids
    // swapped for invalidId each time, and slot 8 is getProfile.
    String[] value = new String[9];
    int i = 0;
    String testTitle = "runGetSaveSpecificProfileTest()";

    // Retrieve ProfileObject from the cache to test if appropriate levels are
    // enabled.
    ProfileObject profileObject;
    ProfileCache pCache = profileStore.getProfileCache();
    boolean userLevel = false,
            respLevel = false,
            appLevel = false,
            siteLevel = false;

    // The level flags stay false when there is no cache or no profile object, and then the
    // matching assertions are skipped.
    if (pCache != null)
    {
      profileObject = pCache.getProfileObject(profileName, connection, appsContext);
      if (profileObject != null)
      {
        userLevel = profileObject.isUserEnabled();
        respLevel = profileObject.isRespEnabled();
        appLevel = profileObject.isAppEnabled();
        siteLevel = profileObject.isSiteEnabled();
      }
    }

    value[i++] = randomString();
    profileStore.saveSpecificProfile(profileName, value[0], "USER", userId, null);

    value[i++] = randomString();
    profileStore.saveSpecificProfile(profileName, value[1], "RESP", respId, respApplId);

    value[i++] = randomString();
    profileStore.saveSpecificProfile(profileName, value[2], "APPL", respApplId, null);

    value[i++] = randomString();
    profileStore.saveSpecificProfile(profileName, value[3], "SITE", null, null);

    // Every id is valid, so the user-level value (slot 0) is expected.
    value[i++] = profileStore.getSpecificProfile(profileName, userId, respApplId, respId);
    if (userLevel)
      makeAssertion(value, 0, 4, testTitle);

    // Only the user is invalid, so the responsibility-level value (slot 1) is expected.
    value[i++] = profileStore.getSpecificProfile(profileName, invalidId, respApplId, respId);
    if (respLevel)
      makeAssertion(value, 1, 5, testTitle);

    // User and responsibility are invalid, so the application-level value (slot 2) is expected.
    value[i++] = profileStore.getSpecificProfile(profileName, invalidId, respApplId, invalidId);
    if (appLevel)
      makeAssertion(value, 2, 6, testTitle);

    // Every id is invalid, so only the site-level value (slot 3) can match.
    value[i++] = profileStore.getSpecificProfile(profileName, invalidId, invalidId, invalidId);
    if (siteLevel)
      makeAssertion(value, 3, 7, testTitle);

    // setUser() used the same userId, so getProfile is expected to return the user-level value.
    value[i++] = profileStore.getProfile(profileName);
    if (userLevel)
      makeAssertion(value, 0, 8, testTitle);

    m_testsFailedMessage = new StringBuffer(m_testsFailedMessage).append("<p>").append(testTitle).append("<br>").append("\n").toString();
    for (int j = 0; j < value.length; ++j)
       m_testsFailedMessage = new StringBuffer(m_testsFailedMessage).append("value[").append(j).append("] = ").append(value[j])
         .append("<br>").append("\n").toString();
  }

  // Utility method:  makes the assertions in the test methods.
  private void makeAssertion(String[] value, int indexA, int indexB, String title)
  {
    String message =
      new StringBuffer(title).append(" - value[").append(indexA).append("] != value[").append(indexB).append("]").toString();

    // A null on either side counts as a failure, even when both are null.
    boolean resultOfTest = (value[indexA] != null) && (value[indexB] != null) && value[indexA].equals(value[indexB]);

    // Assertion bookkeeping
    ++m_numAssertions;
    if (resultOfTest)
      ++m_numSuccessfulAssertions;
    else
      setSuccessful(false);

    // Create the actual AoljTestTemplate assertion.
    assert_(resultOfTest, message);
  }


  // Creates a random string.
  private String randomString()
  {
    // Usually in 0..999999. Math.abs(Integer.MIN_VALUE) stays negative, so that one input gives
    // -483648.
    return String.valueOf(Math.abs(new Random().nextInt()) % 1000000);
  }

  public static void main(String[] args)
  {
    NativeProfileStore_Test t = new NativeProfileStore_Test();

    // The shared default table itself becomes this instance's parameters.
    t.setParameters(t.getDefaultParameters());

    t.runTest();

    Vector messages = t.getMessages();

    for (int i = 0; i < messages.size(); i++)
    {
      System.out.println(messages.elementAt(i));
    }
  }
}
