/*
 * Loads enabled, currently active lookup rows from the database into a JVM-wide AppsCache and
 * reads them back. load splits a tab-separated key into lookup type, view application id and
 * security group id. It queries FND_LOOKUPS when the view application id is "0" and
 * FND_LOOKUP_VALUES for one language otherwise. Each cache entry maps a security group id to a
 * Hashtable of LookupObject keyed by lookup code. All instances share the static cache, while each
 * instance holds its own context and error stack.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.apps.fnd.cache.AppsCache;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
* Cache applications Lookups
*/
public class LookupCache
{
  public final static String RCS_ID="$Header: LookupCache.java 115.18 2003/11/14 20:07:00 jdoe ship $";
  public final static boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  private static final boolean DEBUG = false;
  private static final String ENABLED  = "Y";
  private static final String DISABLED = "N";

  // Static reference to the cache, shared in JVM
  private static AppsCache s_cache = new AppsCache("FND", "LOOKUP_CACHE");

  private AppsContext mCtx;
  private ErrorStack mES;

  // INIT CODE
  public LookupCache(AppsContext ctx)
  {
    init(ctx);
  } /*LookupCache*/

  public LookupCache(AppsContext ctx, int initSize, int segmentSize, int expireCount, int jtlfExpireCount)
  {
    // ignore size/expire values
    init(ctx);
  } /*LookupCache*/

  /**
   * Both constructors end here, so the context must be non-null, since its error stack is read at
   * once.
   */
  private void init(AppsContext ctx)
  {
    mCtx = ctx;
    mES = mCtx.getErrorStack();
  } /*init*/


  // Cache access methods
  Object get(Object key)
  {
    return s_cache.get(key, mCtx);
	}

  /**
   * Always reports success, because AppsCache.put returns nothing to check.
   */
  boolean put(Object key, Object data)
  {
    s_cache.put(key, data, mCtx);
    return true;
  }

	boolean remove(Object key)
  {
    s_cache.remove(key, mCtx);
    return true;
  }

  boolean load(Object key)
  {
    return load(key, null);
  }

  /**
   * The key must hold three fields, each followed by a tab, because the third field is cut off at
   * the third tab. For example "YES_NO\t0\t0\tUS" gives first=6, second=8 and third=10, so the
   * fields are "YES_NO", "0" and "0", and the load goes to FND_LOOKUPS. A non-numeric id field
   * makes Integer.valueOf throw NumberFormatException.
   */
  boolean load(Object key, String langCode)
  {
    // break the key into lookup type, view application id and security group id
    String type = (String)key;

    int first = type.indexOf("\t");
    int second = type.indexOf("\t", first+1);
    int third = type.indexOf("\t", second+1);

    String lookupType = type.substring(0,first);
    String viewappidstr = type.substring(first+1,second);
    String secgrpidstr = type.substring(second+1,third);

    if (viewappidstr.equals("0"))
    { // Load FND Lookups
      // For FND_LOOKUPS the language field of the key is ignored, and the entry is stored under
      // the context's current language.
      return loadFromFNDLookups(lookupType, Integer.valueOf(secgrpidstr).intValue());
    }

    return loadFromFNDLookupValues(lookupType, Integer.valueOf(viewappidstr).intValue(),
                                   Integer.valueOf(secgrpidstr).intValue(), langCode);

  }  /*load*/


  // PRIVATE methods
  private boolean loadFromFNDLookups(String lookupType, int secgrpid)
  {
    // get a connection
    Connection con;
    con = mCtx.getLocalJDBCConnection();
    if(con == null)
    {
      mES.addMessage("FND", "getJDBCConnection return null");
      return false;
    }

    OraclePreparedStatement ps = null;
    ResultSet rs = null;
    String lc, mp, de;

    final String LOOKUP_SQL =
" SELECT t.LOOKUP_CODE, t.MEANING, t.DESCRIPTION "+
" FROM FND_LOOKUPS t "+
" WHERE t.LOOKUP_TYPE = :1 AND  t.enabled_flag = :2 AND "+
"(SYSDATE>start_date_active or start_date_active IS NULL) AND "+
"(end_date_active IS NULL or SYSDATE<end_date_active)";

    try
    {
      ps = (OraclePreparedStatement) con.prepareStatement(LOOKUP_SQL);
      // Oracle JDBC column definitions fix each column as VARCHAR with a maximum length of 30, 80
      // or 240 before execution, which must come before executeQuery.
      ps.defineColumnType(1, java.sql.Types.VARCHAR, 30);
      ps.defineColumnType(2, java.sql.Types.VARCHAR, 80);
      ps.defineColumnType(3, java.sql.Types.VARCHAR, 240);

      ps.setString(1, lookupType);
      ps.setString(2, ENABLED);
      rs = ps.executeQuery();

      // Empty hash table
      Hashtable map = new Hashtable();
      boolean first = false;

      // retrieve the results
      while(rs.next())
      {
        first = true;

        lc = rs.getString(1);
        mp = rs.getString(2);
        de = rs.getString(3);
        map.put(lc, new LookupObject(lookupType, lc, mp, de));
      }
      ps.close();

      //return false if no lookups loaded at all
      if( !first )
        return false;

      // Fetches, extends and re-puts the existing entry under the lock, so concurrent loads for
      // other security groups of the same type keep each other's maps. A second load of the same
      // group replaces its map.
      synchronized (s_cache)
      {
        Hashtable secList = (Hashtable)get(buildKey(lookupType, 0));
        if( secList == null )
        { // We have no securities
          secList = new Hashtable();
        }
        secList.put(new Integer(secgrpid), map);
        put(buildKey(lookupType, 0), secList);
      }

      return true;
    }
    catch(SQLException sqle)
    {
      mES.addMessage("FND", "SQL_PLSQL_ERROR");
      mES.addToken("ERRNO", sqle.getErrorCode());
      mES.addToken("REASON", sqle.toString());
      mES.addToken("ROUTINE", "Lookups.getLookupObjects");
      mES.addStackTrace(sqle);
      return false;
    }
    finally 
    {
      try
      {
        if (rs != null)
          rs.close();
        if (ps != null)
          ps.close();
        // Runs on every return path, including the early return on empty results, so the
        // connection is always handed back to the context.
        mCtx.releaseLocalJDBCConnection(con);
      }
      catch(Exception ignore) {}
    }
  } /*loadFromFNDLookups*/

  /**
   * The language is resolved in two steps. An explicit langCode comes first, then the context's
   * current language. If both are null, the NVL in the SQL falls back to the session language
   * userenv('LANG').
   */
  private boolean loadFromFNDLookupValues(String lookupType, int viewappid, int secgrpid, String langCode )
  {
    Connection con;
    String lc, mp, de;
    con = mCtx.getLocalJDBCConnection();
    ErrorStack es = mCtx.getErrorStack();
    Hashtable map = new Hashtable();
    if(con == null)
    {
      es.addMessage("FND", "getJDBCConnection return null");
      return false;
    }

    final String LOOKUP_SQL =
" SELECT t.LOOKUP_CODE, t.MEANING, t.DESCRIPTION "+
" FROM FND_LOOKUP_VALUES t "+
" WHERE t.LOOKUP_TYPE = :1 AND  VIEW_APPLICATION_ID = :2 AND "+
" SECURITY_GROUP_ID =  fnd_global.lookup_security_group(t.LOOKUP_TYPE, t.VIEW_APPLICATION_ID) AND "+
" t.enabled_flag = :3 AND  t.language = nvl(:4,userenv('LANG')) AND "+
"(SYSDATE>start_date_active or start_date_active IS NULL) AND "+
"(end_date_active IS NULL or SYSDATE<end_date_active)";

    OraclePreparedStatement ps = null;
    ResultSet rs = null;

    try
    {
      ps = (OraclePreparedStatement) con.prepareStatement(LOOKUP_SQL);

      ps.defineColumnType(1, java.sql.Types.VARCHAR, 30);
      ps.defineColumnType(2, java.sql.Types.VARCHAR, 80);
      ps.defineColumnType(3, java.sql.Types.VARCHAR, 240);

      ps.setString(1, lookupType );
      ps.setInt(2, viewappid);
      ps.setString(3, ENABLED);

      if (langCode == null)
        langCode = mCtx.getCurrLangCode();

      if (langCode == null)
        ps.setNull(4, java.sql.Types.VARCHAR);
      else
        ps.setString(4, langCode);

      rs = ps.executeQuery();

      // retrieve the results
      boolean first = false;
      while(rs.next())
      {
        first = true;

        lc = rs.getString(1);
        mp = rs.getString(2);
        de = rs.getString(3);
        map.put(lc, new LookupObject(lookupType, lc, mp, de));
      }

      //return false if no lookups loaded at all
      if( !first )
        return false;

      // The rows are filed under the language they were read in, which may not be the context's.
      String langKey = buildKey(lookupType, viewappid, langCode);
      synchronized (s_cache)
      {
        Hashtable secList = (Hashtable)get(langKey);
        if( secList == null )
        { // We have no securities
          secList = new Hashtable();
        }
        secList.put(new Integer(secgrpid), map);
        put(langKey, secList);
      }
      ps.close();
      return true;
    }
    catch(SQLException sqle)
    {
      es.addMessage("FND", "SQL_PLSQL_ERROR");
      es.addToken("ERRNO", sqle.getErrorCode());
      es.addToken("REASON", sqle.toString());
      es.addToken("ROUTINE", "Lookups.getLookupObjects");
      es.addStackTrace(sqle);
      return false;
    }
    finally 
    {
      try
      {
        if (rs != null)
          rs.close();
        if (ps != null)
          ps.close();
        mCtx.releaseLocalJDBCConnection(con);
      }
      catch(Exception ignore) {}
    }
  } /*loadFromFNDLookupValues*/


  /**
   * Produces the storage key "type\tviewappid\tlang" in the context's current language, for
   * example "YES_NO\t0\tUS".
   */
  String buildKey(String lookupType, int viewappid)
  {
    return buildKey(lookupType, viewappid, mCtx.getCurrLangCode());
  }

  /** The same key for the language given. */
  private String buildKey(String lookupType, int viewappid, String langCode)
  {
    return new StringBuffer(String.valueOf(lookupType)).
      append("\t").append(viewappid).
      append("\t").append(langCode).toString();
  }

  /**
   * Produces the load key with a trailing tab-separated language,
   * "type\tviewappid\tsecgrpid\tlang". This is the form load parses, where the language field is
   * read by nothing.
   */
  String buildKey(String lookupType, int viewappid, int secgrpid)
  {
    return new StringBuffer(String.valueOf(lookupType)).
      append("\t").append(viewappid).
      append("\t").append(secgrpid).
      append("\t").append(mCtx.getCurrLangCode()).toString();
  }


  private void debug(String msg)
  {
    System.out.println(msg);
  }


}
