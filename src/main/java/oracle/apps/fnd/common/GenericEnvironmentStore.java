package oracle.apps.fnd.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
  *   Class that provides access to environment variables.
  *
  *   @see oracle.apps.fnd.common.EnvironmentStore
  */
public class GenericEnvironmentStore implements EnvironmentStore, AOLCloneable
{
  public static final String RCS_ID = VersionInfo.recordVersion("$Header: GenericEnvironmentStore.java 115.3 2006/01/06 13:17:31 bjones noship $",
      GenericEnvironmentStore.class);

  /**
   * new String makes a distinct instance. The identity check in getEnv() therefore matches only
   * this marker, not an equal string that a caller stored.
   */
  public static final String FND_UNDEFINED_VALUE=new String("**FND_UNDEFINED_VALUE**");
  /** overrideFlag controls the priority of methods getSys and getEnv.
    * If true, then check Sys.env first and then check mEnvStore.
    * If false, then check mEnvStore first and then check Sys.env
    */
   private static boolean s_envPriority;

  static {
    setOverrideFlag("ENV_SWITCH_PRIORITY");
  }

  protected static void setOverrideFlag(String optionName)
  {
    try {
      // Boolean.getBoolean is true only if the system property ENV_SWITCH_PRIORITY equals "true",
      // ignoring case. The flag is static, so it is shared by every store and read once when the
      // class loads.
      s_envPriority = Boolean.getBoolean(optionName);
    }catch (Exception e) {
      // we don't want to bail out of this class because
      // the override option is not set properly.
      // so we can continue to use the environment store
      // as usual.
    }
  }


  /** The stored environment variables */
  protected Properties mEnvVars;

  public GenericEnvironmentStore()
  {
    initialize();
  }


  public GenericEnvironmentStore(GenericEnvironmentStore store)
  {
    // Cloning the properties keeps the two stores independent.
    initialize( (Properties)store.mEnvVars.clone());
  }

  private void initialize()
  {
    Properties env = makeProperties();
    initialize(env);
    return;
  }

  private void initialize(Properties env)
  {
    // A null set of properties falls back to an empty one, so mEnvVars is never null.
    if( null == env )
      {
	mEnvVars = makeProperties();
	return;
      }
    mEnvVars = env;
  }

  protected Properties makeProperties()
  {
    return new Properties();
  }

  public boolean load(String pFileName)
  throws java.io.IOException
  {
    if(pFileName == null) throw new IllegalArgumentException("pFileName must not be null");

    FileInputStream in = new FileInputStream(pFileName);
    Properties props = new Properties();
    try {
      props.load(in);
    } finally {
      in.close();
    }

    Enumeration e = props.keys();
    while( e.hasMoreElements() )
    {
      String att = (String)e.nextElement();
      String val = props.getProperty(att);
      // Names and values are trimmed before storing. A name already present is overwritten by the
      // file's value.
      setEnv( (att==null?att:att.trim()), (val==null?val:val.trim()) );
    }
    // Always true; a failure to read surfaces as an IOException.
    return true;
  }

  /**
    * Set environment variables and their values
    * @param pVar the name of the environment variable
    * @param pValue the value of the environment variable
    */
  public void setEnv( String pVar, String pValue )
  {
    // A null name or value is ignored, and any existing entry stays.
    if( null == pVar || null == pValue )
      {
	return;
      }
    mEnvVars.put( pVar, pValue );
  }

  /** Set into the environement a set of properties.  Stores a
      shallow clone of the properties.
  */
  protected void setEnv(Properties pEnv)
  {
    // The clone is shallow, so later changes to pEnv do not affect this store.
    this.mEnvVars = (Properties)pEnv.clone();
  }

  protected String getSys(String pVar)
  {
    return System.getProperty (pVar);
  }

  protected Properties getEnv()
  {
    // Callers get a copy; changing it leaves the store untouched.
    return (Properties)mEnvVars.clone();
  }

  /**
   * Get an environment variable.
   * @param pVar the name of the environment variable
   * @return the value of the variable
   */
  public String getEnv( String pVar )
  {
    String mValue = null;
    // In system-first mode system properties win and the stored value is only a fallback.
    // Otherwise the stored value wins.
    if (s_envPriority) {
      mValue = getSys(pVar);
    } else {
      mValue = mEnvVars.getProperty (pVar);
    }
    if (mValue == null) {
      if (s_envPriority) {
       mValue = mEnvVars.getProperty (pVar);
      } else {
      mValue = getSys(pVar);

      // cache the lookup, marking missing values as undefined
      if (mValue == null)
        mValue = FND_UNDEFINED_VALUE;

      // In store-first mode, a name missing from both sources is cached as the undefined marker.
      // Later lookups then never consult system properties again, even if the property is set
      // afterwards. The cached name also shows in getEnvNames(), clone(), equals() and hashCode().
      // In system-first mode nothing is cached.
      setEnv(pVar, mValue);
    }
    }

    // Reference comparison, so only the cached marker is mapped back to null.
    if ( mValue == FND_UNDEFINED_VALUE) {
      return null;
    }else {
      return mValue;
    }
  }

  /**
   * Get an environment variable's integer value
   * @param pEnvName the name of the environment variable
   * @return the value of the variable
   */
  public int getInt(String pEnvName)
  {
    if ( null == pEnvName )
      {
	return -1;
      }
    String envStr = getEnv(pEnvName);
    // -1 is returned for a null name, a missing, empty or non-numeric value, and also for a stored
    // "-1". Callers cannot tell these cases apart.
    if ( (null == envStr) || ("".equals(envStr)) )
      {
	return -1;
      }
    try
      {
	return Integer.parseInt(envStr);
      }
    catch (NumberFormatException e)
      {
      }
    return -1;
  }

  /**
   * Obtain an enumeration of all set environment data names
   * @return enumeration of all the stored environment variable names.
   */
  public Enumeration getEnvNames()
  {
    return ( mEnvVars.keys() );
  }


  /**
   * clear all entries from storage
   */
  public void clear()
  {
    mEnvVars.clear();
  }
  public void clearNLSSetting() {
    new NLSLocaleImpl(this).clear();
  }

  /**
    * resets the environment variable
    */
  public void reset(String pEnvVar)
  {
    mEnvVars.remove(pEnvVar);
  }

  /*
    * Returns a clone of the current environment store
    */
  public Object clone()
  {
    return new GenericEnvironmentStore(this);
  }

  /**
   * Provided for the AOLCloneable usage
   * @param pContext provides the reference to the new Context
   * @return cloned object
   */
  public Object clone(Context pContext)
  {
    // I am assuming that there is nothing needed from the context for this
    // type of class.
    return new GenericEnvironmentStore(this);
  }


    public boolean equals(Object pObj)
    {
        if(pObj instanceof GenericEnvironmentStore)
        {
            GenericEnvironmentStore obj = (GenericEnvironmentStore)pObj;

            return this.mEnvVars.equals(obj.mEnvVars);
        }
        else
            return false;
    }

  /**
    * @return hash code of the stored environment variables
    */
  public int hashCode()
  {
    return mEnvVars.hashCode();
  }

  /**
    * @return string representation of the environment store
    */
  public String toString() {
    // This is only an initial capacity. Three entries give 70 + 20 * 3 = 130 characters.
    int expectedLen = 70 + 20 * mEnvVars.size();
    StringBuffer msg = new StringBuffer( expectedLen );

    msg.append( "[" ).append( GenericEnvironmentStore.class.getName() ).
        append( "@" ).append( Integer.toHexString( hashCode() ) );
    // Failures while printing the properties are swallowed, so toString() still returns the
    // bracketed header.
    try {
      msg.append(" {").append( mEnvVars ).append("}");
    }
    catch(Exception e) {
    }
    catch(Throwable t) {
    }
    msg.append("]");
    return msg.toString();
  }
}
