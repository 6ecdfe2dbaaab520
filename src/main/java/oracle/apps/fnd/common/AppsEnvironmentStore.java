/*
 * Keeps environment variables for one AppsContext and fills them from a DBC properties file. A
 * path is resolved either through the FND_SECURE directory or through FND_TOP/secure, and FND_TOP
 * can be fetched from a web server's env.txt when it is not known. Loaded properties are cached in
 * static tables keyed by canonical path and reused while the file's modification time is
 * unchanged. Variables set with the scd flag are remembered so clearScDependencies can reset them
 * together. Errors go to the owning context's error stack, and clone(Context) copies the store for
 * a different context.
 */
package oracle.apps.fnd.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This implementation is intended to provide access to a context-specific
 * environment store. Context-specific store is intended to be used with the
 * context always accessible through its owner, thus allows to always back-
 * reference its context.
 *
 **/
public class AppsEnvironmentStore
  extends GenericEnvironmentStore
  implements EnvironmentStore, AOLCloneable
{
  public static final String RCS_ID =
    "$Header: AppsEnvironmentStore.java 115.54 2005/04/01 00:06:43 rou ship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");


  /* cache of loaded dbc files and their timestamps, keyed by file path */
  private static Hashtable s_dbcFileCache      = new Hashtable();
  /**
   * These two tables are static, so every store in the class loader shares them. loadDbcFile fills
   * both entries for a path after each successful fresh load: the properties go in the first table
   * and the File.lastModified value in the second.
   */
  private static Hashtable s_dbcFileTimestamps = new Hashtable();

  /**
   * Both fields record the outcome of the last loadDbcFile call, including a failed one. A failed
   * load leaves the flag false and the name set to the attempted path.
   */
  private boolean    m_dbcLoaded = false;
  private String     m_dbcFileName;

  /**
   * Used as a set. Keys are variable names set with scd=true, and every value is the shared
   * s_scdValue marker.
   */
  private Hashtable m_scDependency = new Hashtable();

  /**
   * When this is non-null, it replaces the directory part of every DBC path that loadDbcFile
   * resolves.
   */
  private static String s_secureDirectory = null;

  private static final Object s_scdValue       = new Object();

  private AppsContext mCtx;

  /**
   * Filled on first use by toString and reused afterwards.
   */
  static Class appsEnvironmentStoreClass;

  static {
    try {
      // If reading the property fails, for example because a security manager forbids it, the
      // exception is ignored and FND_SECURE path resolution stays off.
      s_secureDirectory = System.getProperty("FND_SECURE");
    }
    catch (Exception e) {
      // ignore
    }
    setOverrideFlag("OVERRIDE_DBC");
  }

  // ^0- implementation
  // ==================
  public AppsEnvironmentStore(AppsContext ctx)
  {
    super();
    mCtx = ctx;
  }
  public AppsEnvironmentStore(AppsContext ctx, String dbcFile)
  {
    this(ctx);
    // A failed load throws, so the caller never gets a store without a loaded DBC file from this
    // constructor.
    if (!loadDbcFile(dbcFile))
    {
       throw new RuntimeException("DBC Load failure: " + dbcFile);
    }
  }

  protected AppsEnvironmentStore(AppsContext ctx, AppsEnvironmentStore orig)
  {
    super(orig);
    mCtx          = ctx;
    m_dbcLoaded   = orig.m_dbcLoaded;
    m_dbcFileName = orig.m_dbcFileName;
    // The dependency set is cloned so that scd names added later to either store do not show up in
    // the other.
    m_scDependency = (Hashtable) orig.m_scDependency.clone();
  }

  public void setEnv(String varName, String value)
  {
    super.setEnv(varName, value);
  }

  /**
   * Modify the value of a variable/property to the new value.
   *
   * @param varName  Variable name.
   * @param value    New value of the variable.
   * @param scd      whether scd is to be created
   */
  public void setEnv(String varName, String value, boolean scd)
  {
    // A null name or value is dropped silently, and no dependency is recorded for it.
    if ((varName == null) || (value == null))
    {
      return;
    }

    setEnv(varName, value);

    if (scd)
    {
      addScDependency(varName);
    }
  }

  /**
   * Resets each recorded variable to its default value and then empties the set, so calling it
   * again does nothing until new scd variables are set.
   */
  public void clearScDependencies()
  {
    if (m_scDependency.isEmpty())
    {
      return;
    }
    Enumeration scNames = m_scDependency.keys();
    while(scNames.hasMoreElements())
    {
      String key = (String) scNames.nextElement();
      reset(key);
    }
    // all dependencies should be zero-ed out
    m_scDependency.clear();
  }


  private void addScDependency(String key)
  {
    if (key == null)
    {
      return;
    }
    m_scDependency.put(key, s_scdValue);
  }
  /**
   * Both failure paths return null. A SecurityException passes without a message, and any other
   * exception is logged with the property name.
   */
  protected String getSys(String propertyName)
  {
    String retVal             = null;

    try
    {
      retVal = super.getSys(propertyName);
    }
    catch(SecurityException se)
    {
      // let the generic flow continue
    }
    catch(Exception e)
    {
      getES().addMessage("FND", "SYS_PROP_EXCEPTION");
      getES().addToken("PROPERTY", propertyName);
      getES().addStackTrace(e);
    }

    return retVal;
  }

  public String getEnv(String propertyName)
  {
    String retVal=null;

    retVal = super.getEnv(propertyName);

    return retVal;
  }

  public int getInt(String key)
  {
    return super.getInt(key);
  }

  public Enumeration getEnvNames()
  {
    return super.getEnvNames();
  }

  public void clear()
  {
    super.clear();
  }

  public boolean dbcLoaded()
  {
    return m_dbcLoaded;
  }
  public String dbcFileName()
  {
    return m_dbcFileName;
  }


  /**
   * On success, the result of the superclass load is returned without touching the DBC state;
   * loadDbcFile sets that state afterwards. On an exception, the error is logged and the state is
   * cleared.
   */
  public boolean load(String dbcFile)
  {
    try
    {
       return super.load(dbcFile);
    }
    catch(Exception e)
    {
      getES().addMessage("FND", "FILE_NOT_READABLE");
      getES().addToken("FILE", dbcFile);
      getES().addStackTrace(e);
      m_dbcLoaded   = false;
      m_dbcFileName = null;
      return false;
    }
  }

  /**
  * loads environment variables from a .dbc file.
  *
  * @param dbcFile the filename optionally including directory path
  *
  * @return true if successful and false otherwise */
  boolean loadDbcFile(String dbcFile)
  {
    File file;
    long   timestamp = 0;

    boolean  loadStatus = false;

    // Adds the extension when it is missing, so "prod" becomes "prod.dbc". A null name stays null
    // and falls through to a failed load.
    if((dbcFile != null) && !dbcFile.endsWith(".dbc"))
    {
      dbcFile += ".dbc";
    }


    try
    {
      // Examples: with FND_SECURE=/sec, "a/b/x.dbc" becomes "/sec/x.dbc". Without it, a bare
      // "x.dbc" becomes FND_TOP + "/secure/x.dbc", or "/secure/x.dbc" when FND_TOP is unset. A
      // name that already contains a separator is used as given.
      if(s_secureDirectory != null)
      {
        dbcFile = replaceDirectory(dbcFile, s_secureDirectory);
      }
      else if (dbcFile.indexOf(File.separator) == -1)
      {
        String fnd_top = getEnv("FND_TOP");
        if(fnd_top == null) fnd_top = "";

        if(fnd_top.endsWith(File.separator))
          dbcFile = fnd_top + "secure" + File.separator + dbcFile;
        else
          dbcFile = fnd_top + File.separator + "secure"  + File.separator + dbcFile;
      }

      file = new File(dbcFile);

      // File.lastModified gives 0 for a file it cannot read. The canonical path lets different
      // spellings of the same file share one cache entry.
      timestamp = file.lastModified();

      dbcFile = file.getCanonicalPath();
    }
    catch(Exception e)
    {
      // If an exception is thrown here, such as for a null name, dbcFile may stay non-canonical,
      // and the timestamp of 0 keeps the fresh-load path from matching a real cached time.
      timestamp = 0;
    }

    // -1 means no timestamp is cached for this path, so a cached properties entry alone cannot
    // produce a cache hit.
    long cachedFileTimestamp = -1;

    if((dbcFile != null) && (s_dbcFileTimestamps.get(dbcFile) != null))
    {
      Long cached_timestamp = (Long) s_dbcFileTimestamps.get(dbcFile);

      cachedFileTimestamp = cached_timestamp.longValue();
    }

    // A cache hit needs both cached properties and an identical modification time. Editing the
    // file changes lastModified and forces a reload.
    if((dbcFile != null) &&
       (s_dbcFileCache.get(dbcFile) != null) &&
       (timestamp == cachedFileTimestamp))
    {
      setEnv((Properties) s_dbcFileCache.get(dbcFile));
      loadStatus = true;
    }
    else if(dbcFile != null)
    {
      // After a fresh load, DB_ID is derived from the file name. For example,
      // "/u01/secure/prod.dbc" gives posStart just after the last "/" and posEnd 4 characters
      // before the end, so DB_ID is "prod".
      loadStatus = load(dbcFile);

      if (loadStatus == true)
      {
        try 
        {
           String filePath = dbcFile;
           int posStart =  filePath.lastIndexOf(File.separator);
           if(posStart == -1)
           {
              posStart = 0;
           }
           else
           {
              posStart = posStart + 1;
           }
           int posEnd =  filePath.length();
           if(filePath.endsWith(".dbc"))
            {
               posEnd = posEnd - 4;
            }
          setEnv("DB_ID",(filePath.substring(posStart,posEnd)));
        }catch(Exception e)
        {
          getES().addMessage("FND", "AOLJ_JAVA_EXCEPTION");
          getES().addToken("MESSAGE", e.toString());
          getES().addStackTrace(e);
        }

        // The cache stores the store's properties as they are after DB_ID was set, together with
        // the timestamp seen before loading.
        s_dbcFileCache.put(dbcFile, getEnv());
        s_dbcFileTimestamps.put(dbcFile, new Long(timestamp));
      }
      else
      {
        // fall back to properties cached earlier for this file
        if(s_dbcFileCache.get(dbcFile) != null)
        {
          // This reports success using the older cached values even though the file on disk could
          // not be read.
          setEnv( (Properties) s_dbcFileCache.get(dbcFile) );
          loadStatus = true;
        }
      }
    }

    if(loadStatus)
    {
      // Only successful loads record DBC_FILE_PATH, and they record the resolved path rather than
      // the name passed in.
      setEnv("DBC_FILE_PATH", dbcFile);
    }

    // These are updated on failure too, so getDBCProperties returns null after a failed load.
    m_dbcLoaded   = loadStatus;
    m_dbcFileName = dbcFile;

    return loadStatus;
  }


  /**
   * Builds FND_TOP/secure/dbcFile. For example, FND_TOP=/apps/fnd and "prod.dbc" give
   * "/apps/fnd/secure/prod.dbc". No ".dbc" suffix or FND_SECURE directory is applied here. When
   * FND_TOP is unknown, it is first read from the server's env.txt, and null is returned if that
   * fails or any argument is null.
   */
  public String generateDBCPath(String svrHost, String svrPort, String dbcFile)
  {
    String fnd_top    = "";

    if ((svrHost == null) || (svrPort == null) || (dbcFile == null))
    {
      getES().addMessage("FND", "SYSTEM-INVALID ARGS");
      getES().addToken("ROUTINE", "AppsEnvironmentStore.loadDbcFile");
      return null;
    }

    fnd_top =  getEnv("FND_TOP");

    if (fnd_top == null)
    {
      if(!loadEnvFile(svrHost, svrPort))
      {
        getES().addMessage("FND", "FILE_NOT_READABLE");
        getES().addToken("FILE", "http://" + svrHost + ":" + svrPort +
                                 "/OA_HTML/env.txt");

        return null;
      }
      fnd_top =  getEnv("FND_TOP");
    }

    if(fnd_top == null) fnd_top = "";

    String filePath = "";

    if(fnd_top.endsWith(File.separator))
      filePath = fnd_top + "secure" + File.separator + dbcFile;
    else
      filePath = fnd_top + File.separator + "secure"  + File.separator + dbcFile;

    return filePath;

  }

  /**
   * Keeps only the text after the last separator and puts dir in front of it, adding a separator
   * only when dir lacks one.
   */
  private  String replaceDirectory(String dbcFile, String dir)
  {
    int sep = dbcFile.lastIndexOf(File.separator);

    String fileName;

    if(sep != -1)
      fileName = dbcFile.substring(sep + 1);
    else
      fileName = dbcFile;

    if(dir.endsWith(File.separator))
      return dir + fileName;
    else
      return dir + File.separator + fileName;
  }


  boolean loadEnvFile(String svrHost, String svrPort)
  {
    /** setup and read environment info from file **/

    try
    {
      URL           url = null;
      int           port = 80;

      if (svrPort != null)
      {
        port = Integer.parseInt(svrPort);
        url = new URL("http", svrHost, port, "/OA_HTML/env.txt");
      }
      else
      {
        url = new URL(svrHost + "OA_HTML/env.txt");
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
      try
      {

      String line = "";
      String name = "";
      String val = "";

      line = reader.readLine();

      while (line != null)
      {
        // Lines starting with '#' and lines without '=' are skipped.
        if (! line.startsWith("#"))
        {
          int sep = line.indexOf("=");
          if (sep != -1)
          {
            // The line is split at the first '=', so values may contain '='. Names are upper-cased
            // and both parts are trimmed, so " fnd_top = /a/b" sets FND_TOP to "/a/b".
            name = line.substring(0,sep).toUpperCase();
            val  = line.substring(sep + 1);
            if(name != null) name = name.trim();
            if(val  != null) val  = val.trim();
            setEnv(name, val);
          }
        }
        line = reader.readLine();
      }

      return (getEnv("FND_TOP") != null);
      }
      finally
      {
        // The reader is closed even when reading fails. The IOException is then caught below and
        // gives false.
        reader.close();
      }
    }
    catch (MalformedURLException mfurle)
    {
      return false;
    }
    catch (IOException ioe)
    {
      return false;
    }
    catch (NumberFormatException nfe)
    {
      getES().addMessage("FND", "SYSTEM-INVALID ARGS");
      getES().addToken("ROUTINE", "AppsEnvironmentStore.loadDbcFile");
      getES().addStackTrace(nfe);
      return false;
    }
  }


  public void clearNLSSetting()
  {
    super.clearNLSSetting();
  }

  /**
   * Resets a variable to its default value.
   *
   * @param varName Variable name.
   */
  public void reset(String varName)
  {
    super.reset(varName);
  }

  // ^0- Internal helpers
  Properties getDBCProperties()
  {
     // Returns the Properties object held in the shared static cache for the last successfully
     // loaded path, or null when no load has succeeded.
     if ( (m_dbcLoaded)&&
          (m_dbcFileName != null))
     {
        return (Properties) s_dbcFileCache.get(m_dbcFileName);
     }
     return null;
  }

  // ^0- Private helpers
  private ErrorStack getES()
  {
    // mCtx must be non-null, or every error path that logs through here throws a
    // NullPointerException.
    return mCtx.getErrorStack();
  }

  public Object clone(Context ctx)
  {
    // avoid bogus clones
    if((ctx == null) || (ctx == mCtx)) return null;
    return new AppsEnvironmentStore((AppsContext) ctx, this);
  }


  /**
   * Produces "[class@hash extends <superclass text> {loaded,file,timestamp count,cache count,scd
   * count}]". len is only an initial buffer capacity, and the buffer grows past it when needed.
   */
  public String toString()
  {
    int         len1;
    int         len2;
    int         len3;
    int         len;
    String      name1;
    String      name2;

    name1 = m_dbcFileName;
    name2 = super.toString();

    len1  = (name1 != null)   ? name1.length() : 4;
    len2  = (name2 != null)   ? name2.length() : 4;
    len3  = (mCtx != null)    ? 10             : 4;

    len   = 28     // template
            + (4+10) // object type
            + (4+4*len3) // allocated opt
            + (4+4*len1) // pid Str
            + (4+len2);  // mgr string

    StringBuffer stringBuffer = new StringBuffer(len);

    Class selClass = (appsEnvironmentStoreClass!=null)?appsEnvironmentStoreClass:(appsEnvironmentStoreClass=Context.loadClass("oracle.apps.fnd.common.AppsEnvironmentStore"));
    stringBuffer.append("[")
                .append(selClass.getName())
                .append("@")
                .append(Integer.toHexString(hashCode()))
                .append(" extends ")
                .append(name2);

    try
    {
      try
      {
        stringBuffer.append(" {")
                    .append(m_dbcLoaded)
                    .append(",")
                    .append(name1)
                    .append(",")
                    .append(s_dbcFileTimestamps.size())
                    .append(",")
                    .append(s_dbcFileCache.size())
                    .append(",")
                    .append(m_scDependency == null ? -1 : m_scDependency.size())
                    .append("}");
      }
      catch(Exception e){}
    }
    catch(Throwable t){}
    stringBuffer.append("]");
    return stringBuffer.toString();
  }

}
