package oracle.dacf.dataset.connections;

import java.io.FileNotFoundException;
import java.io.IOException;

import oracle.dacf.util.UrlUtils;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;

/**
 * Utility class which encapsulates all of the connection information 
 * needed to deploy at runtime a given DeploymentConfiguration
 */
public class NamedConnection {
    public NamedConnection(String name) {
        setName(name);
    }

    private String _name;

    /**
     * Setting the name also reloads user, password and URL from the ConnectionManager. This
     * overwrites anything set earlier through the individual setters.
     */
    public void setName(String name) {
        _name = name;

        ConnectionManager cm = null;
        ConnectionDescriptor cd = null;

        cm = ConnectionManager.getInstance();
        try {
            // Without a connections file no name is configured, so the defaults below apply. Any
            // other IOException is passed to the caller as an unchecked exception.
            cd = cm.getConnectionDescriptor(_name);
        } catch (FileNotFoundException ex) {
        } catch (IOException ex) {
            throw new RuntimeException("Cannot read connection descriptor: " + _name, ex);
        }
        if (cd == null) {
            // Unknown name: empty credentials and the default connection URL.
            _userName = "";
            _passWord = "";
            _connectionURL = UrlUtils.DEFAULT_CONNECTION_URL;
        } else {
            _userName = cd.getUsername();
            _passWord = cd.getPassword();
            _connectionURL = cd.getURL();

            /// For an Http connection, use the Http port in the
            /// connection URL
            if (cd.getConnectionType().equals(ConnectionDescriptor.TYPE_HTTP) == true) {
                // For HTTP connections, the port in the stored URL is replaced by the descriptor's
                // HTTP port.
                _connectionURL = UrlUtils.updateConnectionPort(_connectionURL,cd.getHttpPort());
            }
        }
    }

    public String getName() {
        return _name;
    }

    private String _userName;

    public void setUserName(String userName) {
        _userName = userName;
    }

    public String getUserName() {
        return _userName;
    }

    private String _passWord;

    public void setPassWord(String passWord) {
        _passWord = passWord;
    }

    public String getPassWord() {
        return _passWord;
    }

    private String _connectionURL;

    public void setConnectionURL(String connectionURL) {
        _connectionURL = connectionURL;
    }

    public String getConnectionURL() {
        return _connectionURL;
    }


}
