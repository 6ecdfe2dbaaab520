package oracle.dacf.util;

public class UrlUtils
{
    /**
     * These are not final, so reassigning one changes what every method recognizes.
     */
    public static String JDBC_PREFIX     = "jdbc:oracle:";
    public static String IIOP_PREFIX     = "sess_iiop:";
    public static String HTTP_PREFIX     = "http:";
    public static String DEFAULT_CONNECTION_URL = JDBC_PREFIX + "thin:@"
      + "localhost:1521:" + "ORCL";
    public static String DEFAULT_IIOP_CONNECTION_URL = IIOP_PREFIX
                                                   + "//"
                                                   + "localhost"
                                                   + ":2481"
                                                   + ":ORCL";
    public static String DEFAULT_HTTP_CONNECTION_URL = HTTP_PREFIX
      + "//" + "localhost" + ":80";

    public static final int UNKNOWN = -1;
    public static final int OCI7    = 0;
    public static final int OCI8    = 1;
    public static final int THIN    = 2;

    public static final String OCI7_STRING = "oci7";
    public static final String OCI8_STRING = "oci8";
    public static final String THIN_STRING = "thin";


   /**
    * Return port, <br>
    */
    public static String getConnectionPort(String url)
    {
        String tmpstr     = url;
        String host_name  = "";
        String sub_string   = "";
        // Returned as is for a null url.
        String port_name  = "2481";

        if (tmpstr == null)
            return port_name;

        if (tmpstr.startsWith(IIOP_PREFIX))
        {
            // locate last '/' char
            int index = url.lastIndexOf('/');

            if (index != -1)
            {
              // get everything from last '/' char
              sub_string = tmpstr.substring(index);

              int pos  = sub_string.indexOf(":");
              int pos1 = sub_string.lastIndexOf(":");

              // we have 2 ":" ... port is between them     1:orcl
              if (pos != -1 && pos1 != -1 && pos < pos1)
                port_name = sub_string.substring(pos + 1, pos1);
            }
            return port_name;
        }  // end iiop

        // For example, "jdbc:oracle:thin:@localhost:1521:ORCL" minus its last ":ORCL" ends in
        // "localhost:1521", and the text after that last colon, "1521", is the port.
        if (tmpstr.startsWith(JDBC_PREFIX))
        {
            port_name = "1521";

            // dig out port number through substring manipulation
            host_name = tmpstr.substring(0, tmpstr.lastIndexOf(":"));
            return host_name.substring(host_name.lastIndexOf(":") + 1);
        }  // end JDBC

        // we have an HTTP Connection
        port_name = "80";

        // For example, "host:80" yields "80". Text without a colon yields "80".
        int pos = tmpstr.indexOf(":", tmpstr.startsWith(HTTP_PREFIX) ? HTTP_PREFIX.length() : 0);
        if (pos != -1)
            port_name  = tmpstr.substring(pos + 1);

        return port_name;
    }   // end getConnectionPort()


   /**
    * Given a URL return the SID name.<br>
    */
    public static String getSID(String url)
    {
        String sid            = "";

        if (url == null)
            return "";

        // if we are neither an iiop nor a jdbc connection
        if (!url.startsWith(IIOP_PREFIX) && !url.startsWith(JDBC_PREFIX))
            return "";

        // The SID is the text after the last colon. For example, "...:1521:ORCL" gives "ORCL".
        int ndx = url.lastIndexOf(":");

        if (ndx != -1)
            sid = url.substring(ndx+1);

        return sid;
    }   // end getSID()


   /**
    * Return host name.<br>
    */
    public static String getHostName(String url)
    {
        String tmpstr  = url;
        String host_nm = "";

        if (url == null)
            return "";


        if (tmpstr.startsWith(IIOP_PREFIX))
        {
            // locate last '/' char
            int index = url.lastIndexOf('/');

            if (index != -1)
            {
              // get everything after last '/' char
              String sub_str = url.substring(index+1);
              int pos = sub_str.indexOf(":");
              if (pos != -1)
                host_nm = sub_str.substring(0, pos);
            }
            return host_nm;
        }   // end iiop

        if (tmpstr.startsWith(JDBC_PREFIX))
        {
            // We have a JDBC db connection
            // offset to host name
            int offset = url.indexOf('@') + 1;

            String sub_string = url.substring(0, url.lastIndexOf(":"));
            return sub_string.substring(offset, sub_string.lastIndexOf(":"));
        }

        // we have an HTTP Connection
        int start = url.startsWith(HTTP_PREFIX + "//") ? (HTTP_PREFIX + "//").length() : 0;
        int pos = url.indexOf(":", start);
        // Text before the first colon that follows any leading "http://".
        if (pos != -1)
            host_nm  = url.substring(start, pos);

        return host_nm;
    }   // end getHostName()


    public static int getDriverType(String url)
    {
        String driver = "";

        // url must be non-null, since startsWith is called on it directly.
        if (!url.startsWith(JDBC_PREFIX))
            return UNKNOWN;

        int index = url.indexOf('@');
	// The driver is the text between the prefix and the colon before '@'. For example, "thin" from
	// "jdbc:oracle:thin:@...". This requires an '@'.
	driver = url.substring(JDBC_PREFIX.length(),index - 1);

	return StringToType(driver);
    }


   /**
    * Update the port number of a URL.<br>
    *
    * @param url  Input url. Test against JDBC and IIOP prefixes.<br>
    * @param port Port name, passed in as a String.<br>
    */
    public static String updateConnectionPort(String url, String port)
    {
        if (url == null)
            return url;

        // The URL is rebuilt from the parsed host, port and SID, so any other text in it is
        // dropped.
        if (url.startsWith(IIOP_PREFIX))
            return(IIOP_PREFIX + "//" + getHostName(url) + ":" +
                                        port + ":" + getSID(url));
        else
        if (url.startsWith(JDBC_PREFIX))
        {
            return(JDBC_PREFIX + TypeToString(getDriverType(url)) + ":@" + getHostName(url) + ":" + port +
                                        ":" + getSID(url));
        }
        else
            return(getHostName(url) + ":" + port);
    }  // end updateConnectionPort(String)


    /**
     * Update the SID of a URL.
     */
    public static String updateSID(String url, String sid)
    {
        if (url == null)
            return url;

        if (url.startsWith(IIOP_PREFIX))
            return(IIOP_PREFIX + "//" + getHostName(url) + ":" +
                                        getConnectionPort(url) + ":" + sid);
        else
        if (url.startsWith(JDBC_PREFIX))
        {
            return(JDBC_PREFIX + TypeToString(getDriverType(url)) + ":@" + getHostName(url) + ":" + getConnectionPort(url)
                   + ":" + sid);
        }
        else
            return url;
    }  // end updateSID(String)


    /**
     * Update the host name of a URL.
     */
    public static String updateHostName(String url, String hostname)
    {
        if (url == null)
            return url;

        if (url.startsWith(IIOP_PREFIX))
            return(IIOP_PREFIX + "//" + hostname + ":" +
                                        getConnectionPort(url) + ":" + getSID(url));
        else
        if (url.startsWith(JDBC_PREFIX))
        {
            return(JDBC_PREFIX + TypeToString(getDriverType(url)) + ":@" + hostname + ":" + getConnectionPort(url) +
                                        ":" + getSID(url));
        }
        else
            return(hostname + ":" + getConnectionPort(url));
    }  // end updateHostName(String)


	/**
	 * Set the OCI driver type
	 */
	public static String updateDriverType(String url,int type)
	{
		if(url == null )
			return url;
		// The null check must stay first, because getDriverType does not accept null.
		if(type == UNKNOWN || getDriverType(url) == UNKNOWN)
			return url;
		if(!url.startsWith(JDBC_PREFIX))
			return url;
		if (TypeToString(type).equals(""))
		    return url;

		String value = "";
		int index = 0;
		index = url.indexOf("@");
		    if(index == -1) return url;
	
		// Everything after '@' is kept unchanged; only the driver name is swapped.
		value = url.substring(index+1);
		return JDBC_PREFIX + TypeToString(type) + ":@" + value;

	}

    ////////////////////////////////////////////////////////////////////////////
    public static String TypeToString(int type)
    {
	String value = "";
	// Unknown codes map to "", which updateDriverType uses to leave the url untouched.
	switch(type)
	{
	case OCI7:
	    value = OCI7_STRING;
	    break;
	case OCI8:
	    value = OCI8_STRING;
	    break;
	case THIN:
	    value = THIN_STRING;
	    break;
	}

	return value;
    }

    public static int StringToType(String value)
    {
	// Matching is exact and case-sensitive. value must be non-null.
	if(value.equals(OCI7_STRING))
	    return OCI7;
	if(value.equals(OCI8_STRING))
	    return OCI8;
	if(value.equals(THIN_STRING))
	    return THIN;

	return UNKNOWN;
    }

}   // end class UrlUtils
