package oracle.apps.fnd.security;

import java.sql.Connection;

import oracle.apps.fnd.common.ConnectionContainer;
import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.VersionInfo;

/**
 * Connection held by DBConnectionCache together with the session and
 * environment properties used to pick a reusable connection.
 */
public class DBConnectionObj
implements ConnectionContainer

{
  public static final String RCS_ID = VersionInfo.recordVersion("$Header: DBConnectionObj.java 115.11 2003/08/08 18:55:02 asmith ship $", DBConnectionObj.class);


  Connection mConn;
  String mSessionId;
  /**
   * Set at creation, checkout and check-in. It orders the cache lists for expiry.
   */
  long mTime; // timestamp used to identify lru
  String mOwner;
  boolean mNew;
  boolean mNeedAltSession;
  boolean mNeedAppInit;
  String mDBIdentifier;
  String mLang;
  String mUser;
  String mResp;
  String mDate;
  String mDateLang;
  String mNumericChar;
  /**
   * The single-argument constructor leaves this null, and then the lazy getters throw
   * NullPointerException. The cache catches that during matching.
   */
  EnvironmentStore mEnv; // used to obtain parameters in case they are not store in this object itself

  /**
  DBConnectionObj constructor for a cached connection
  @param pConn conn
  @param pSesId pSesId
  @param newTime newTime
  @param dbIdentifier database identifier
  @param env environment
  */
  DBConnectionObj( Connection pConn, String pSesId, long newTime, String dbIdentifier, EnvironmentStore env)
  {
    mConn = pConn;
    mSessionId = pSesId;
    mTime = newTime;
    mDBIdentifier = dbIdentifier;
    mEnv = env;
    // Both flags are true so that a newly wrapped connection is initialized on checkout.
    setEnvVars(); // initialize environment variables
    mNeedAltSession = true;
    mNeedAppInit = true;
  }

  /**
   * Baseline only: no connection, and the need flags keep their default false.
   */
  DBConnectionObj(String sesid, long newTime, String dbIdentifier, EnvironmentStore env )
  {
    // args are used as baseline for search in the cache
    mConn = null;
    mTime = newTime;
    mDBIdentifier = dbIdentifier;
    mSessionId = sesid;
    mEnv = env;
    setEnvVars(); // initialize environment variables
  }

  /**
  constructor wrapping a connection without session or environment
  @param pConn conn
   */
  DBConnectionObj( Connection pConn )
  {
    // No environment is read here. getLang, getDate, getDateLang and getNumericChar throw
    // NullPointerException when their value is null.
    mConn = pConn;
    mSessionId = null;
  }

  /**
  status
  prints session id, user and owner to standard output
  */
  public void status()
  {
    System.out.println("DBConnectionObj Status:");
    System.out.println("SessionId:"+ mSessionId);
    System.out.println("User:"+ mUser);
    System.out.println("Owner:"+ mOwner);
  }


  /**
   * equals
   * @param anObj anObj
   */
  public boolean equals( Object anObj )
  {
    if (anObj instanceof DBConnectionObj) {
      DBConnectionObj obj = (DBConnectionObj) anObj;
      // Equal only when the other wrapper holds a non-null connection equal to mConn. Session,
      // time and environment are ignored, which lets checkIn find the locked entry through a new
      // wrapper.
      if (obj.getConnection() == null || !obj.getConnection().equals(mConn))
	return false;
    } else {
      return false;
    }
    return true;
  }


/** getConnection
*   @return DBConnection object's Connection
*/
public Connection getConnection()
{
 return mConn;
}

/** getLang
*
*/
  public String getLang()
  {
     // The lazy fill reads only NLS_LANGUAGE. The DISPLAY_LANGUAGE fallback applies only in
     // setEnvVars.
     if ( mLang == null ) {
        mLang = mEnv.getEnv(Const.NLS_LANGUAGE);
     }
     return mLang;
  }

/** getUser
*
*/
  public String getUser()
  {
     return mUser;
  }

/** getResp
*    @return responsibility id
*/
  public String getResp()
  {
      return mResp;
  }

/** setDate
*   @param theDate    date format used for connection
*/

 public void setDate(String theDate){
     mDate = theDate;
 }

public String getDate(){
    if (mDate == null)
       mDate =mEnv.getEnv(Const.NLS_DATE_FORMAT);
    return mDate;
}

 public void setDateLang(String theDateLang){
     mDateLang = theDateLang;
 }

public String getDateLang(){
    if ( mDateLang == null )
       mDateLang = mEnv.getEnv(Const.NLS_DATE_LANGUAGE);
    return mDateLang;
}

 public void setNumericChar(String theNumericChar){
     mNumericChar = theNumericChar;
 }

public String getNumericChar(){
    if (mNumericChar == null)
      mNumericChar = mEnv.getEnv(Const.NLS_NUMERIC_CHARACTERS);
    return mNumericChar;
}


 /** setNeedAltSession
 *
 *   @param isNeed true will result in altSession
 */
  public void setNeedAltSession(boolean isNeed){
      mNeedAltSession = isNeed;
  }
   /** needAltSession
    *  Perameter sepcifies whether need to re-issue
    *  ALTER SESSION commands on connection
    *  while check out
    *  @return  true if needed
    */
  public boolean needAltSession()
  {
    return mNeedAltSession;
  }

  /** setNeedAppInit
   *  @param thisNeedAppInit   true if needs application init.
   */
   public void setNeedAppInit(boolean thisNeedAppInit)
   {
       mNeedAppInit = thisNeedAppInit;
   }

   /** needAppInit
    *  Perameter sepcifies whether we need to re-issue
    *  fnd_global.apps_init command while check out
    *  @return  true if needed
    */

		  public boolean needAppInit()
		  {
		    return mNeedAppInit;
		  }

		    // for internal connection cache use
		    // Parameter values are information that specifies connection properties
		    // like language, resp, user ..
		    // Method query environment store and set instances local variables used by connection cache algorithm

	   void setEnvVars()
	   {
	     // Falls back to DISPLAY_LANGUAGE when NLS_LANGUAGE is missing.
	     mLang =mEnv.getEnv(Const.NLS_LANGUAGE);
	     if ( mLang == null )
	       mLang = mEnv.getEnv(Const.DISPLAY_LANGUAGE);
	     mUser =mEnv.getEnv(Const.USER_ID);
	     mResp = mEnv.getEnv(Const.RESP_ID);
	     mDate =mEnv.getEnv(Const.NLS_DATE_FORMAT);
	     mDateLang = mEnv.getEnv(Const.NLS_DATE_LANGUAGE);
	     mNumericChar = mEnv.getEnv(Const.NLS_NUMERIC_CHARACTERS);
	   }

	   public void setConnection(Connection pConn) {
	     mConn = pConn;
	   }

	   String getSessionId() {
	     return mSessionId;
	   }

	   void setOwner(String pOwner) {
	     mOwner = pOwner;
	   }

	   void setTime( long time)
	   {
	      mTime = time;
	   }

	   long getTime( )
	   {
	      return mTime;
	   }

	   void setDBIdentifier( String Identifier)
	   {
	      mDBIdentifier = Identifier;
	   }

	   String getDBIdentifier( )
	   {
	      return mDBIdentifier;
	   }

	   void setNew( boolean pIsNew ) { mNew = pIsNew; }
	   boolean isNew( ) { return mNew; }
}
