package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jdbc.OraclePreparedStatement;

/**
 * Maintains a list of installed languages, cached per database.
 */
public class Languages 
{
  public final static String RCS_ID="$Header: Languages.java 115.7 2005/12/20 10:57:42 rou ship $";
  public final static boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.common");

//-----------------------------------------------------------------------------
//-                                 Members                                   -
//-----------------------------------------------------------------------------
  private static Hashtable s_dbTable = new Hashtable();  // key: DB_ID; value: LangInfo[]

  /**
   * This may be the very array stored in the shared cache, so it must not be modified in place.
   */
  private LangInfo[] m_languageArray;
  /**
   * A placeholder with all fields null when no row carries flag 'B'.
   */
  private LangInfo   m_baseLanguage;
  private String     m_dbID;

//-----------------------------------------------------------------------------
//-                            Constructor Methods                            -
//-----------------------------------------------------------------------------
  public Languages(WebAppsContext wCtx)
  {
    init(wCtx);
  }

  public Languages(AppsContext wCtx)
  {
    init(wCtx);
  }

  public int getCount()
  {
    return m_languageArray.length;
  }

  public LangInfo getBaseLanguage()
  {
    return m_baseLanguage;
  }

  public LangInfo[] getLanguages()
  {
    // A fresh array is returned so callers cannot replace entries in the cached array; the
    // LangInfo objects themselves are still shared.
    LangInfo[] languages = new LangInfo[m_languageArray.length];
    for (int i=0; i<languages.length; i++)
    {
      languages[i] = m_languageArray[i];
    }
    return languages;
  }

  public int getIndex(String langCode)
  {
    if (langCode != null)
    {
      // A case-insensitive linear search, so the index matches the order of getLanguages(); a null
      // or unknown code gives -1.
      for (int i = 0; i < m_languageArray.length; i++)
      {
        if (langCode.equalsIgnoreCase( m_languageArray[i].getLangCode()))
          return i;
      }
    }
    return -1;  // not found
  }
  

//-----------------------------------------------------------------------------
//-                              Private Methods                              -
//-----------------------------------------------------------------------------

  /**
   * Caches language and baselanguage information for each database.
   * key: DB_ID (or DBC_FILE_PATH, TWO_TASK), value: array of LangInfo objects
   */
  private void init(AppsContext ctx)
  {
    if (ctx == null)
      throw new IllegalArgumentException("ctx == null");

    m_dbID = ctx.getEnvStore().getEnv("DB_ID");
    // The key falls back from DB_ID to DBC_FILE_PATH to TWO_TASK. If none is set, the key is "",
    // and all such contexts share one cache entry.
    if (m_dbID == null)  // fall back to DBC_FILE_PATH, then TWO_TASK
    {
      m_dbID = ctx.getEnvStore().getEnv("DBC_FILE_PATH");
      if (m_dbID == null)
      {
        m_dbID = ctx.getEnvStore().getEnv("TWO_TASK");
        if (m_dbID == null)
        {
          m_dbID = "";
        }
      }
    }
    // get languages out of cache for this DB_ID if possible
    m_languageArray = (LangInfo[])s_dbTable.get(m_dbID); 
    // Hashtable calls are synchronized one by one, so two threads can both miss here and both
    // query; the later put replaces the earlier one.
    if (m_languageArray == null)
    {
      // prepare for db lookup
      Connection conn = ctx.getJDBCConnection();
      if (conn == null)
        throw new IllegalArgumentException("getJDBCConnection() == null");
      m_languageArray = getLanguages(conn);
      // An empty result, which includes a query that failed, is not cached, so the next
      // construction with this key queries again.
      if (m_languageArray.length > 0)
        s_dbTable.put(m_dbID, m_languageArray);
    }
    m_baseLanguage = getBaseLanguage(m_languageArray);
    return;
  }

  /**
   * Return the Base language.
   */
  private LangInfo getBaseLanguage(LangInfo[] languages)
  {
    LangInfo baseLanguage = new LangInfo(null, null, null, null, null, null);

    for (int i=0; i<languages.length; i++)
    {
      // If several rows had 'B', the last one in language_code order is chosen.
      if ("B".equals(languages[i].getInstalledFlag()))
      {
        baseLanguage = languages[i];
      }
    }

    return baseLanguage;
  }

  
  // Get list of languages
  private LangInfo[] getLanguages(Connection conn)
  {
    // The ORDER BY fixes the array order that getIndex and getLanguages expose.
    final String sql =
      "select language_code, description, installed_flag, iso_language from fnd_languages_vl where installed_flag in ('I', 'B') order by language_code";

    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    Vector vLanguages = new Vector();

    try
    {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);

      // Each defineColumnType gives the maximum fetch width for its column: 4, 255, 1 and 2
      // characters.
      stmt.defineColumnType (1, Types.VARCHAR, 4);
      stmt.defineColumnType (2, Types.VARCHAR, 255);
      stmt.defineColumnType (3, Types.VARCHAR, 1);
      stmt.defineColumnType (4, Types.VARCHAR, 2);

      rs = stmt.executeQuery();
      while (rs.next())
      {
        String langCode = rs.getString(1);
        String description = rs.getString(2);
        String baseFlag = rs.getString(3);
        String isoLanguage = rs.getString(4);
        LangInfo language =
          new LangInfo(langCode, null, null, null, baseFlag, description);
        language.setISOLanguage(isoLanguage);
        vLanguages.addElement(language);
      }
    }
    catch (SQLException e)
    {}
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (stmt != null) stmt.close();
      }
      catch (SQLException e)
      {}
    }

    // If a SQLException ends the loop early, the rows read before it are still returned, so the
    // array can be partial.
    LangInfo[] languages = new LangInfo[vLanguages.size()];
    vLanguages.copyInto(languages); // synchronized method

    return languages;
  }
}
