/*
 * Holds one application's numeric id, short name, display name and base path. The constructor sets
 * them and nothing shown here changes them afterwards; the getters only read them.
 */
package oracle.apps.fnd.common;

public class AppInfo
{
   public static final String RCS_ID =
      "$Header: AppInfo.java 115.4 2001/12/26 16:50:48 pkm ship $";
   public static final boolean RCS_ID_RECORDED =
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

   private int mId;
   private String mDisplayName;
   private String mShortName;
   private String mBasePath;

   /**
    * The constructor takes shortName before displayName, which is the reverse of the getter order,
    * so callers must pass the arguments in this exact order.
    */
   public AppInfo(int id, String shortName,
                  String displayName, String basePath)
   {
      mId          = id;
      mShortName   = shortName;
      mDisplayName = displayName;
      mBasePath    = basePath;
   }
   public int    getId()          { return mId; }
   public String getDisplayName() { return mDisplayName; }
   public String getShortName()   { return mShortName; }
   public String getBasePath()    { return mBasePath; }
}
