package oracle.jdeveloper.cm;

/**
 * A factory for creating <tt>JdbcConnectionWrapper</tt>s.
 *
 * <p>A <tt>ConnectionWrapper</tt> provides an interface (useful to
 * administrate database connections) to the underlying
 * <tt>java.sql.Connection</tt>.
 */
public class JdbcConnectionFactory implements ConnectionFactory
{
	
	public ConnectionWrapper createConnection(ConnectionDescriptor connDesc, boolean managed,
		ConnectInfoPrompter prompter, ConnectionManager connMgr) throws CMException 
	{
		return new JdbcConnectionWrapper(connDesc, managed, prompter, connMgr);
	}
	
}
