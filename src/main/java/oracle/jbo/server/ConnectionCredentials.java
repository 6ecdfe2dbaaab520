package oracle.jbo.server;

import java.util.Properties;

/**
 * A class to contain the credential information used to make a connection to a datasource. 
 */
public class ConnectionCredentials {
  /**
   * All fields are public and start unset; mCredentialsOK starts false.
   */
  public String mjdbcURL = null;
  public String mjdbcPassword = null;
  public String mjdbcUser = null;
  public Properties mjdbcInfo = null;
  public boolean mCredentialsOK = false;
};
