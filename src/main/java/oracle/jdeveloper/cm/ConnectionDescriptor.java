package oracle.jdeveloper.cm;

import java.util.Properties;

/**
 * The settings of one named connection. The keys are those the connection
 * manager stores in connections.properties; the user and password keys are
 * the ones a JDBC driver reads, so a descriptor can be handed to
 * <code>DriverManager.getConnection</code> as it is.
 */
public class ConnectionDescriptor extends Properties
{
    public static final String CONNECTION_NAME = "ConnectionName"; //$NON-NLS-1$
    public static final String CONNECTION_TYPE = "ConnectionType"; //$NON-NLS-1$
    public static final String JDBC_DRIVER = "JdbcDriver"; //$NON-NLS-1$
    public static final String URL = "URL"; //$NON-NLS-1$
    public static final String USERNAME = "user"; //$NON-NLS-1$
    public static final String PASSWORD = "password"; //$NON-NLS-1$
    public static final String DEPLOY_PASSWORD = "DeployPassword"; //$NON-NLS-1$
    public static final String ROLE = "Role"; //$NON-NLS-1$
    public static final String HTTP_PORT = "HttpPort"; //$NON-NLS-1$
    public static final String IIOP_LOGIN_METHOD = "IiopLoginMethod"; //$NON-NLS-1$
    public static final String DEFAULT_SESSION = "DefaultSession"; //$NON-NLS-1$

    public static final String TYPE_JDBC = "JDBC"; //$NON-NLS-1$
    public static final String TYPE_IIOP = "IIOP"; //$NON-NLS-1$
    public static final String TYPE_HTTP = "HTTP"; //$NON-NLS-1$

    public String getConnectionName()
    {
        return getProperty(CONNECTION_NAME);
    }

    public String getConnectionType()
    {
        return getProperty(CONNECTION_TYPE);
    }

    public String getJdbcDriver()
    {
        return getProperty(JDBC_DRIVER);
    }

    public String getURL()
    {
        return getProperty(URL);
    }

    public String getUsername()
    {
        return getProperty(USERNAME);
    }

    public String getPassword()
    {
        return getProperty(PASSWORD);
    }

    public boolean isDeployPassword()
    {
        return "true".equals(getProperty(DEPLOY_PASSWORD)); //$NON-NLS-1$
    }

    public String getRole()
    {
        return getProperty(ROLE);
    }

    public String getHttpPort()
    {
        return getProperty(HTTP_PORT);
    }

    public String getIiopLoginMethod()
    {
        return getProperty(IIOP_LOGIN_METHOD);
    }

    public String getDefaultSession()
    {
        return getProperty(DEFAULT_SESSION);
    }
}
