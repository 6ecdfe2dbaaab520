/*
 * Stores JDBC login values and builds a connection URL from a driver type and a database address.
 * Equality and hashing use only user name, password and connection URL, so descriptors whose
 * driverType or databaseURL differ but whose URLs match count as equal. The fields are public, so
 * reassigning one later changes the results of equals and hashCode.
 */
package oracle.dacf.dataset;

/**
 * Holds the information needed for connecting via a jdbc driver.
 */

public class SessInfoDescriptor
{
  public String userName = "";
  public String passWord = "";
  public String connectionURL = "jdbc:oracle:thin:@localhost:1521:ORCL";
  public String databaseURL = "@localhost:1521:ORCL";
  public int driverType = DriverTypeConstants.THIN;

  private String _driverPrefix = "jdbc:oracle:";

  public SessInfoDescriptor(String userName,
                            String passWord,
                            int driverType,
                            String databaseURL)
  {
    this.userName = userName;
    this.passWord = passWord;
    this.driverType = driverType;
    this.databaseURL = databaseURL;
    // Every branch overwrites the connectionURL default. For example, the OCI8 type with
    // "@db:1521:X" yields "jdbc:oracle:oci8:@db:1521:X", and a null databaseURL becomes the text
    // "null" through String.valueOf.
    switch (driverType)
    {
      case DriverTypeConstants.OCI7:
        connectionURL = _driverPrefix.concat("oci7:")
                          .concat(String.valueOf(databaseURL));
        break;
      case DriverTypeConstants.OCI8:
        connectionURL = _driverPrefix.concat("oci8:")
                          .concat(String.valueOf(databaseURL));
        break;
      default:
        // default to THIN in all other cases
        connectionURL = _driverPrefix.concat("thin:")
                                    .concat(String.valueOf(databaseURL));
        break;
    }
  }

  public SessInfoDescriptor(String userName,
                            String passWord,
                            String databaseURL)
  {
    // Passes a fixed driver type to the main constructor, so the URL prefix comes from the same
    // switch.
    this(userName, passWord, 2, databaseURL);
  }

  public boolean equals(Object objectToCompare)
  {
    if (null == objectToCompare)
      return false;
    if (!(objectToCompare instanceof SessInfoDescriptor))
      return false;

    SessInfoDescriptor descriptor = (SessInfoDescriptor) objectToCompare;

    // A pair of fields matches when both are null or when String.equals holds.
    return (((this.userName == null) &&
             (descriptor.userName == null))
            ||
            ((this.userName != null) &&
             this.userName.equals(descriptor.userName))) &&
           (((this.passWord == null) &&
             (descriptor.passWord == null))
            ||
            ((this.passWord != null) &&
             this.passWord.equals(descriptor.passWord))) &&
           (((this.connectionURL == null) &&
             (descriptor.connectionURL == null))
            ||
            ((this.connectionURL != null) &&
             this.connectionURL.equals(descriptor.connectionURL)));
  }

  public int hashCode()
  {
    // Hashes the same three fields that equals compares, with null counting as 0, so equal
    // descriptors get equal hashes.
    int h = 17;
    h = 31 * h + ((userName == null) ? 0 : userName.hashCode());
    h = 31 * h + ((passWord == null) ? 0 : passWord.hashCode());
    h = 31 * h + ((connectionURL == null) ? 0 : connectionURL.hashCode());
    return h;
  }

  public String toString()
  {
    String s = ", ";

    // The password slot always prints asterisks, while a null user name or URL prints as "null".
    return new StringBuffer()
          .append(userName).append(s)
          .append("********").append(s)
          .append(connectionURL)
          .toString();
  }
}
