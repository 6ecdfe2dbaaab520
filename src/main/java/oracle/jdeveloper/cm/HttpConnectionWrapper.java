/*
 * Confirms that a fixed path on the descriptor's host answers a Basic-authenticated HTTP request,
 * and records what a later JNDI lookup needs. createHTTPConnection fills _env, _hostName and
 * _normHttpPort and copies the environment, host and port into the descriptor. getJNDIContext
 * reads those fields and caches the context it looks up. The HTTP connection is disconnected
 * before createHTTPConnection returns, so shutdownConnection has nothing to release.
 */
package oracle.jdeveloper.cm;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import sun.misc.BASE64Encoder;

public class HttpConnectionWrapper extends ConnectionWrapper {
	private static final String HTTP_AUTHORIZATION_PROPERTY =
		"Authorization";
	private static final String BASIC_AUTHENTICATION_HEADER =
		"Basic ";
	private static final String DEPLOY_URL =
		"/ows-deploy/oasdpcgi.bat";
	private static final String OAS_URI =
		"oas://";
	private String _hostName;
	private int _httpPort;
	private String _normHttpPort;
	private Context _context;
	private Hashtable _env;

	HttpConnectionWrapper( ConnectionDescriptor descriptor, boolean managed,
		ConnectInfoPrompter prompter, ConnectionManager manager ) throws CMException {
		super( descriptor, managed, prompter, manager );
	}

  	void createConnection( ConnectionDescriptor connDesc ) throws CMException {
		 createHTTPConnection( connDesc);
	}

	void createHTTPConnection( ConnectionDescriptor connDesc) throws CMException {
    	
		// first check whether you can access the site (create the ows-deploy/oasdpcgi.bat url)
		HttpURLConnection connection =  null;
		
		// JNDI environment for the app server's naming service
		_env = new Hashtable();
		_env.put( "java.naming.factory.url.pkgs", "oracle.oas.naming.jndi");
		_env.put( "java.naming.factory.initial", "oracle.oas.naming.jndi.RemoteInitCtxFactory");
		_env.put( "java.naming.security.protocol", "AM_ORACLE_DEFAULT");
		// The descriptor's username and password serve as the JNDI principal and credentials.
		_env.put( "java.naming.security.principal", connDesc.getUsername() );
		_env.put( "java.naming.security.credentials", connDesc.getPassword() );
		
		// Store the jndiEnvironment
		connDesc.put( "HTTP_JNDI_ENVIRONMENT", _env );

		// The environment is stored before the try, so it is in the descriptor even when the URL
		// is null or the request fails.
		try
		{
			String url = connDesc.getURL();
			_normHttpPort = connDesc.getHttpPort();
			// Without a URL only the JNDI environment is stored
			if(null == url)
				return;

			// The URL is split at the first colon: "deploy:7777" gives host "deploy" and port
			// 7777, "deploy" alone gives port 8888, and a non-numeric port becomes a CMException
			// through the generic catch.
			int colonPos = url.indexOf(":");
			if (colonPos > 0) {
				_hostName = url.substring(0,colonPos);
				Integer i = new Integer(url.substring(colonPos + 1));
				_httpPort = i.intValue();
			} 
			else {
				_hostName = url;
				_httpPort = 8888;				
			}

			// Store the host name and port number in Connect Descriptor
			connDesc.put( "_hostName", _hostName );
			connDesc.put( "_httpPort", new Integer( _httpPort ) );
			URL srv = new URL( "http", _hostName, _httpPort, DEPLOY_URL );
			
			connection = (HttpURLConnection) srv.openConnection();			
			
			// Setup the User Name and Password in the connection
			String encoding = _getAuthenticationInfo( connDesc );
			// For user "u" and password "p" this sends "Basic dTpw".
			connection.setRequestProperty( HTTP_AUTHORIZATION_PROPERTY, encoding );
			connection.connect();
			
			// Reading the reply completes the request; HttpURLConnection reports a not-found
			// status as FileNotFoundException, which is handled below.
			int response = connection.getResponseCode();   
			Object contents = connection.getContent();
			if ( contents instanceof java.io.InputStream )
				( (java.io.InputStream) contents ).close();
		}
 		catch( FileNotFoundException fnfe )
		{
			String responseMessage = null;
			try 
			{
				// The server's status message becomes the CMException text, or the exception text
				// if that lookup itself fails.
				responseMessage = connection.getResponseMessage();
			} 
			catch( Exception e ) 
			{
				responseMessage = fnfe.toString();
			} 
			finally 
			{
				fnfe.printStackTrace();
				throw new CMException( new Exception( responseMessage ) );
			}
		}
		catch( Exception e)
		{
			e.printStackTrace();
			throw new CMException( new Exception( e.toString() ) );
		}
		finally
		{
			// Runs on every path, so no HTTP connection outlives this method.
			if ( null != connection )
				connection.disconnect();
		}
  	}
  	
  	// Lazy :)
  	public Context getJNDIContext()
  	{
  		if ( null != _context )
  		{
  			// should strictly be not null
  			return _context;
  		}
  		
  		// Get the Context for use; repeated use returns the same one
  		Context retVal = null;
  		try 
  		{
  			String url = null;
  			url = ( OAS_URI.concat( String.valueOf( _hostName ) ).concat( ":" ).concat( String.valueOf( _normHttpPort ) ) );

  			InitialContext initCtx = new InitialContext( _env );
  			try
  			{
  				_context = (Context) initCtx.lookup( url );
  			}
  			finally
  			{
  				// Closed even if the lookup throws.
  				initCtx.close();
  			}
			
			retVal = _context;
  		} 
  		catch ( Exception e )
  		{
  			// A failure leaves _context null, so the next call retries the lookup.
  			retVal = null;
  			e.printStackTrace();
  		} 
  		finally
  		{
  			return retVal;
  		}
  	}
  	
	void shutdownConnection() { 
	}

	public void closeConnection() throws CMException {
		close();
	}
	
	public void close() {	
		super.decrementRefCount();
	}
	
	private String _getAuthenticationInfo( ConnectionDescriptor connDesc ) {
		String authentication = "";
		try {
			BASE64Encoder encoder = new BASE64Encoder();
			// A null username or password is encoded as the text "null".
			authentication = encoder.encode( (String.valueOf( connDesc.getUsername() ).concat( ":" ).concat( String.valueOf( connDesc.getPassword() )) ).getBytes() );
			authentication = BASIC_AUTHENTICATION_HEADER.concat( authentication );
			return authentication;
		}
		catch( Exception e ) {
			return authentication;
		}
	}
}
