/*
 * Builds a JDBC DataSource for an Oracle database and hands out Oracle objects, each wrapping a
 * fresh connection from it. The data source is either a connection-caching OracleDataSource or, on
 * request, a UCP pool data source configured through reflection. Every constructor ends by calling
 * getOracle once to register helper functions through OracleUtils, so a bad URL or bad credentials
 * show up at construction as a JenaException. close only drops the data source reference, and
 * later getOracle calls then throw.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.shared.JenaException;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.pool.OracleDataSource;

public class OraclePool
{

  /** Creates an OraclePool.
   * 
   *  After a OraclePool is constructed, any Jena model/graph objects that are
   *  created from the data-source can be used in a multi-threaded environment
   */
  public OraclePool(String szUrl, String szUser, String szPasswd)
  {
	  this(szUrl, szUser, szPasswd, false, null);
  }
  /**
   * With useUCP true, the pool classes are located by name and configured through reflection, so
   * they are needed on the classpath only in that case. connPoolName is used only on that path.
   */
  public OraclePool(String szUrl, String szUser, String szPasswd, boolean useUCP, String connPoolName)
  {
	if (useUCP){
		try {
			final String poolDataSrcStr = "oracle.ucp.jdbc.PoolDataSource";
			final Class poolDataSrcClass = Class.forName(poolDataSrcStr);
			final String poolDataSrcFactoryStr =
					"oracle.ucp.jdbc.PoolDataSourceFactory";
			final Class poolDataSrcFactoryClass =
					Class.forName(poolDataSrcFactoryStr);
			final Method getPoolDataSourceMeth =
					poolDataSrcFactoryClass.getDeclaredMethod(
					"getPoolDataSource");

			Object poolDataSrcObj = getPoolDataSourceMeth.invoke(null);
			final Class[] parameterString = new Class[]{String.class};
			final Method setConnFactoryNameMeth =
				poolDataSrcClass.getDeclaredMethod("setConnectionFactoryClassName", parameterString);

			// The UCP pool is told to create its physical connections with OracleDataSource.
			setConnFactoryNameMeth.invoke(poolDataSrcObj,
					"oracle.jdbc.pool.OracleDataSource");

			final Method setConnectionPoolNameMeth =
					poolDataSrcClass.getDeclaredMethod("setConnectionPoolName",
					parameterString);
			setConnectionPoolNameMeth.invoke(poolDataSrcObj, connPoolName);

			final Method setURLMeth = poolDataSrcClass.getDeclaredMethod("setURL",
				parameterString);

			setURLMeth.invoke(poolDataSrcObj, szUrl);

			final Method setUserMeth = poolDataSrcClass.getDeclaredMethod("setUser",
					parameterString);
			
			setUserMeth.invoke(poolDataSrcObj, szUser);

			final Method setPasswordMeth =
					poolDataSrcClass.getDeclaredMethod("setPassword", parameterString);

			setPasswordMeth.invoke(poolDataSrcObj, szPasswd);
			ds = (DataSource) poolDataSrcObj;
		} catch (Exception ex) {
			throw new RuntimeException("OraclePool Constructor using UCP:", ex);
		}
	}else{
		try
		{
			  // Without UCP, the driver's own connection caching is switched on.
			  ds = new OracleDataSource();
			  ((OracleDataSource)ds).setURL(szUrl);
			  ((OracleDataSource)ds).setUser(szUser);
			  ((OracleDataSource)ds).setPassword(szPasswd);
			  ((OracleDataSource)ds).setConnectionCachingEnabled(true);
		}
		catch (SQLException ex)
		{
			throw new RuntimeException("OraclePool Constructor:", ex);
		}
	}
	try
    {
      // Opens one connection through getOracle to install helper functions. Any Throwable,
      // including the RuntimeException or ConnectionSetupException from getOracle, is logged at
      // debug level and rethrown as a JenaException.
      OracleUtils.addHelperFunctions(getOracle());
    }
    catch(Throwable t)
    {
    	log.debug("Oracle: constructor ", t);
      throw new JenaException(t);
    }

  }
  
  /** 
   * Creates an OraclePool. This constructor allows the specification of connection cache properties.
   * 
   *  After a OraclePool is constructed, any Jena model/graph objects that are
   *  created from the data-source can be used in a multi-threaded environment
   */
  public OraclePool(String szUrl, String szUser, String szPasswd, Properties cacheProps, String cacheName)
  {
    log.debug("OraclePool: constructor");
	    try
    {
      // Same setup as the non-UCP path above, plus caller-supplied cache properties and a cache
      // name.
      ds = new OracleDataSource();
      ((OracleDataSource)ds).setURL(szUrl);
      ((OracleDataSource)ds).setUser(szUser);
      ((OracleDataSource)ds).setPassword(szPasswd);
      ((OracleDataSource)ds).setConnectionCachingEnabled(true);
      ((OracleDataSource)ds).setConnectionCacheProperties(cacheProps);
      ((OracleDataSource)ds).setConnectionCacheName(cacheName);
    }
    catch (SQLException ex)
    {
      throw new RuntimeException("OraclePool Constructor:", ex);
    }
    try
    {
      OracleUtils.addHelperFunctions(getOracle());
    }
    catch(Throwable t)
    {
    	log.debug("Oracle: constructor ", t);
      throw new JenaException(t);
    }
  }

  /** Creates an OraclePool.
   * 
   *  After a OraclePool is constructed, any Jena model/graph objects that are
   *  created from the data-source can be used in a multi-threaded environment
   */
  public OraclePool(OracleDataSource oracleDataSource)
  {
    // The caller's data source is used as given, without changing its settings.
    ds = oracleDataSource;
    try
    {
      OracleUtils.addHelperFunctions(getOracle());
    }
    catch(Throwable t)
    {
    	log.debug("Oracle: constructor ", t);
      throw new JenaException(t);
    }
  }

  /** Returns an Oracle object. */
  public Oracle getOracle() throws ConnectionSetupException
  {
    OracleConnection conn = null;
    Oracle oracle = null;

    // ds is null after close or when a null data source was passed in.
    if (null == ds)
    {
      throw new RuntimeException("OraclePool: DataSource not initialized! ");
    }

      try
      {
    	if(log.isDebugEnabled())
    		log.debug("OraclePool: getting a connection from the datasource");
        // Each call draws a new connection from the data source, and the returned Oracle object
        // holds it.
        conn = (OracleConnection) ds.getConnection();
        if (null != conn)
        {
          oracle = new Oracle(conn);
        }
        else
        {
          // A null connection is reported as a ConnectionSetupException, and an SQLException is
          // wrapped the same way.
          throw new ConnectionSetupException("Get a NULL connection from the datasource");
        }
      }
      catch (SQLException ex)
      {
        throw new ConnectionSetupException("OraclePool error getting exception: ", ex);
      }

    return oracle;
  }

  public void close()
  {
    // Only the reference is cleared; nothing here closes the data source or any connections
    // already handed out.
    ds = null;
  }

  //////////////// private data members //////////////////

  private DataSource ds;
  static SimpleLog log = SimpleLog.getLog(OraclePool.class);

}
