/*
 * Represents a single lookup value (type, code, meaning, description) and serves as a
 * KeyConverterHelper loader that fills lookup cache entries. CacheKey identifies one entry by
 * lookup type, view application id and security group id. getLoadSql chooses the query from the
 * view application id, setLoadBinds binds that same key into it, and load turns the resulting rows
 * into a Hashtable of LookupObject keyed by lookup code. stringToKey builds a CacheKey from the
 * string carried by lookup events.
 */
package oracle.apps.fnd.common;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.apps.fnd.cache.KeyConverterHelper;
import oracle.apps.jtf.base.resources.FrameworkException;
import oracle.apps.jtf.cache.FWKCacheEvent;
import oracle.jdbc.OraclePreparedStatement;

/**
* Data object that represents a lookup value. Used in Lookup cache management.
*/
public class LookupObject extends KeyConverterHelper
{
  public final static String RCS_ID="$Header: LookupObject.java 115.7 2005/11/09 07:00:11 asmith ship $";
  public final static boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  /**
   * Used when the view application id is non-zero. It takes three binds (type, application id,
   * enabled flag) and always reads rows in the session language.
   */
  private final static String LOOKUP_LANG_SQL =
    " SELECT LOOKUP_CODE, MEANING, DESCRIPTION  "+
    "FROM   FND_LOOKUP_VALUES                        "+
    "WHERE  LOOKUP_TYPE                =  :1   " +
    "AND    VIEW_APPLICATION_ID        =  :2   " +
    "AND    SECURITY_GROUP_ID          =       fnd_global.lookup_security_group(LOOKUP_TYPE,VIEW_APPLICATION_ID)  "+
    "AND    ENABLED_FLAG               =  :3   " +
    "AND    LANGUAGE                   =       userenv('LANG')                           "+
    "AND (START_DATE_ACTIVE IS NULL OR sysdate > START_DATE_ACTIVE)  "+
    "AND (END_DATE_ACTIVE IS NULL   OR sysdate < END_DATE_ACTIVE)    ";

  /**
   * Used when the view application id is 0. It takes two binds (type, enabled flag).
   */
  private final static String LOOKUP_SQL =
    " SELECT LOOKUP_CODE, MEANING, DESCRIPTION       "+
    "FROM   FND_LOOKUPS                             "+
    "WHERE  LOOKUP_TYPE                      = :1   " +
    "AND    ENABLED_FLAG                     = :2   " +
    "AND (START_DATE_ACTIVE IS NULL OR sysdate > START_DATE_ACTIVE)  "+
      "AND (END_DATE_ACTIVE IS NULL   OR sysdate < END_DATE_ACTIVE)    ";

  private String        mLookupType;
  private String        mLookupCode;
  private String        mMeaning;
  private String        mDescription;

  public LookupObject()
  {
  }

  public LookupObject(String lookupType, String lookupCode, String meaning, String desc)
  {
    mLookupType = lookupType;
    mLookupCode = lookupCode;
    mMeaning = meaning;
    mDescription = desc;
  }

  public String getLookupCode()
  {
    return mLookupCode;
  }

  public String getMeaning()
  {
    return mMeaning;
  }

  public String getDescription()
  {
    return mDescription;
  }

  public String getmLookupType()
  {
    return mLookupType;
  }

  public void setLookupCode(String lookup)
  {
    mLookupCode = lookup;
  }

  public void setMeaning(String meaning)
  {
    mMeaning = meaning;
  }

  public void setDescription(String desc)
  {
    mDescription = desc;
  }

  public void setmLookupType(String type)
  {
    mLookupType = type;
  }


  public void dump()
  {
  }


  // Helper class used for cache key
  public static class CacheKey implements Serializable
  {
    /**
     * Caches the hash code lazily, with 0 meaning not yet computed.
     */
    private int hash;
    private String m_lookupType;
    private int m_viewApplID;
    private int m_secGrpID;

    public CacheKey(String lookupType, int viewAppID, int secGrpID)
    {
      m_lookupType = lookupType;
      m_viewApplID = viewAppID;
      m_secGrpID = secGrpID;
    }

    public String toString()
    {
      String t1 = String.valueOf(m_viewApplID);
      String t2 = String.valueOf(m_secGrpID);
      int len = m_lookupType.length() +
                t1.length() + t2.length();
      StringBuffer sb = new StringBuffer(len);
      sb.append(m_lookupType).append(t1).append(t2);

      return sb.toString();
    }

    public boolean equals(Object o)
    {
      if( this == o )
        return true;

      if( o instanceof CacheKey )
      {
        CacheKey ck = (CacheKey)o;
        if( (m_lookupType == null ? ck.m_lookupType == null : m_lookupType.equals(ck.m_lookupType)) &&
            m_viewApplID == ck.m_viewApplID &&
            m_secGrpID == ck.m_secGrpID )
          return true;
      }

      return false;
    }

    /**
     * Hashes the separator-free concatenation of the three fields, so ("X1", 2, 3) and ("X", 12,
     * 3) both hash "X123". equals still tells them apart. A null lookup type is accepted by equals
     * but fails here and in toString.
     */
    public int hashCode()
    {
      if( hash != 0 )
        return hash;

      String t1 = String.valueOf(m_viewApplID);
      String t2 = String.valueOf(m_secGrpID);
      int len = m_lookupType.length() +
                t1.length() + t2.length();
      StringBuffer sb = new StringBuffer(len);
      sb.append(m_lookupType).append(t1).append(t2);

      return hash = sb.toString().intern().hashCode();
    }

  }


  // Cache loading methods
  protected Object load(Object key, ResultSet rs)
    throws SQLException, FrameworkException
  {
    CacheKey ck = (CacheKey)key;
    String lookupType = ck.m_lookupType;
    int viewAppID = ck.m_viewApplID;
    int secGrpID = ck.m_secGrpID;

    String lc, mp, de;
    Hashtable map = new Hashtable();

    // retrieve the results
    boolean first = false;
    do
    {
      first = true;

      lc = rs.getString(1);
      mp = rs.getString(2);
      de = rs.getString(3);
      map.put(lc, new LookupObject(lookupType, lc, mp, de));
    } while( rs.next() );

    // return the lookups keyed by lookup code
    return map;

  } /*load*/

  /**
   * Only events whose name starts with "oracle.apps.fnd.lookup" yield a key, built from the first
   * three fields of the split string. A non-numeric id falls through to DONOTCARE.
   */
  public Object[] stringToKey(String key, FWKCacheEvent evt)
  {
    if( evt.getEventName().startsWith("oracle.apps.fnd.lookup") )
    {
      try
      {
        String[] tmp = stringToKeyHelper(key);
        return (new Object[] { new CacheKey(tmp[0],
                                      Integer.parseInt(tmp[1]),
                                      Integer.parseInt(tmp[2])
                                      )
                             }
               );
      }
      catch(NumberFormatException nfex)
      {
      }
    }

    return KeyConverterHelper.DONOTCARE;
  } /*stringToKey*/

  protected String getLoadSql(Object key)
    throws FrameworkException
  {
    if ((key instanceof CacheKey) == false)
    {
      throw new FrameworkException("Bad key: " + key);
    }

    CacheKey ck = (CacheKey)key; 
    if( ck.m_viewApplID == 0 )
      return LookupObject.LOOKUP_SQL;
    else
      return LookupObject.LOOKUP_LANG_SQL;

  } /*getLoadSql*/

  public void setLoadBinds(Object key, OraclePreparedStatement opstmt)
    throws SQLException, FrameworkException
  {
    if ((key instanceof CacheKey) == false)
    {
      throw new FrameworkException("Bad key: " + key);
    }

    CacheKey ck = (CacheKey)key;
    // Define the varchar column lengths.
    // define column 1 to 30 chars
    opstmt.defineColumnType(1, java.sql.Types.VARCHAR, 30);
    // define column 2 to 80 chars
    opstmt.defineColumnType(2, java.sql.Types.VARCHAR, 80);
    // define column 3 to 240 chars
    opstmt.defineColumnType(3, java.sql.Types.VARCHAR, 240);

    opstmt.setString(1, ck.m_lookupType);
    // The bind positions follow the chosen SQL. With an application id of 0, "Y" fills the enabled
    // flag at position 2. Otherwise the id goes to position 2 and the flag to position 3.
    if( ck.m_viewApplID == 0 )
    { // no lang
      opstmt.setString(2, "Y");
    }
    else
    {
      opstmt.setInt(2, ck.m_viewApplID);
      opstmt.setString(3, "Y");
    }
  } /*setLoadBinds*/

  /**
   * Needs a scrollable result set. The row number of the last row is the count, 0 when it is
   * empty, and the cursor is rewound to before the first row. Returns -1 if any of these calls
   * throws.
   */
  public int getResultSetSize(ResultSet rs)
  {
    int retValue = -1;
    try
    {
      rs.last();
      retValue = rs.getRow();
      rs.beforeFirst();
    }
    catch(java.sql.SQLException sqle)
    {
    }
    return retValue;
  } /*getResultSetSize*/


}
