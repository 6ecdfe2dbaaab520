/*
 * Wraps a DataSource so that connections it hands out are OracleConnection objects, unwrapping
 * them when the delegate returns a wrapper. All other DataSource methods forward to the delegate,
 * and getInstance is the only way to create one.
 */
package oracle.spatial.rdf.client.jena;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import oracle.jdbc.OracleConnection;

class InternalDS implements DataSource {
	static SimpleLog log = SimpleLog.getLog(InternalDS.class);

      DataSource m_ds = null;
      
      private InternalDS(DataSource ds)
      {
         m_ds = ds;
      }

      static InternalDS getInstance(DataSource ds)
      {
          return new InternalDS(ds);
      }
      
      public Connection getConnection() throws SQLException {
	        
          
	    Connection c = m_ds.getConnection();
	    
	    if (c instanceof OracleConnection)
		 log.debug("getConnection: get OracleConnection");
	    else {
		if (log.isDebugEnabled() && c != null) {
			log.debug("getConnection: get ", c.getClass().getName());
		}
		
		// JDBC unwrap throws SQLException when the connection does not wrap an OracleConnection,
		// so such data sources fail here.
		c = c.unwrap(OracleConnection.class);
		if (log.isDebugEnabled() && c != null) {
			log.debug("getConnection: after unwrap, conn is of type " 
		                     + c.getClass().getName());
		}
	    }

	  return c;
        }

	public Connection getConnection(String username, String password) throws SQLException {
        Connection c = m_ds.getConnection(username, password);
		
		if (!(c instanceof OracleConnection)) {
			// Same unwrap rule as getConnection(), without the debug logging.
			c = c.unwrap(OracleConnection.class);
		}

		return c;
	}

	public int getLoginTimeout() throws SQLException {
		return m_ds.getLoginTimeout();
	}

	public PrintWriter getLogWriter() throws SQLException {
		return m_ds.getLogWriter();
	}


	public void setLoginTimeout(int seconds) throws SQLException {
		m_ds.setLoginTimeout(seconds);
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		m_ds.setLogWriter(out);

	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// The delegate answers, so this wrapper never reports itself as wrapping anything.
		return m_ds.isWrapperFor(iface);
	}


	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return m_ds.unwrap(iface);
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		return m_ds.getParentLogger();
	}
	

}
