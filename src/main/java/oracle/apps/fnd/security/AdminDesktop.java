package oracle.apps.fnd.security;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleCallableStatement;

// ---------------------------------------------------------------------------
//
//   PROGRAM : AdminDesktop.java - Standalone utility
//
//   DESCRIPTION :  Allows creation, update, and deletion of desktop
//      (thick-client) "web client DBC" property files
//
//
//
//       Usage: java oracle.apps.fnd.security.AdminDesktop <un>/<pw> \
//                      CREATE|UPDATE|DELETE|ADD_SERVER|UPDATE_SERVER \
//        NODE_NAME=<nodename> DBC=<dbcname> [IP_ADDRESS=<ipaddr>] [TWO_TASK=<twotask>]
//
//      <un>         oracle user/schema (usually APPS/<password>)
//      <pw>         password
//      <command>    one of: CREATE|UPDATE|DELETE|ADD_SERVER|UPDATE_SERVER
//      <nodename>   the node for which to generate a DBC file
//      <ipaddr>     the IP address of the node
//      <twotask>    the value of TWO_TASK to connect to dbc
//
// ---------------------------------------------------------------------------

public class AdminDesktop
{
  public static final String  RCS_ID = "$Header: AdminDesktop.java 115.0 2007/01/17 23:02:43 dev1 noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

  private java.util.Properties m_props = new java.util.Properties();     // DBC properties
  private java.sql.Connection  m_conn = null;                            // Database connection

  // symbolic constants

  private static final String CREATE       = "CREATE";
  private static final String UPDATE       = "UPDATE";
  private static final String DELETE       = "DELETE";
  private static final String ADD_SERVER   = "ADD_SERVER";
  private static final String DROP_SERVER  = "DROP_SERVER";

  private static final int INSERT_MODE     = 0;
  private static final int UPDATE_MODE     = 1;

  /**
   * Perform the requested operation
   */

  private boolean execute(
    String[] argv)
  {
     // locals

     boolean   retVal     = false;                  // return code
     String    operation  = argv[1];                // operation
     String    connStr    = argv[0];                // username/password
     String    nodeName   = null;                   // name of node (aka host name)
     String    ipAddr     = null;                   // IP address of node
     String    dbc        = null;                   // name of DBC template file
     String    dbcFile    = null;                   // name of DBC instance file
     String    twoTask    = null;                   // TWO_TASK to connect to dbc

     // Parse out named parameters from command line

     for (int i = 2 ; i < argv.length ; i++)
     {
        int ndx = argv[i].indexOf("=");
        if (ndx == -1)
        {
           System.err.println("Invalid property " + argv[i] + " specified");
           return false;
        }
        String name  = argv[i].substring(0, ndx).trim();
        String value = argv[i].substring(ndx + 1).trim();

        if (name.equalsIgnoreCase("NODE_NAME"))
           nodeName = value;
        else if (name.equalsIgnoreCase("IP_ADDRESS"))
           ipAddr = value;
        else if (name.equalsIgnoreCase("DBC"))
           dbc = value;
        else if (name.equalsIgnoreCase("TWO_TASK"))
           twoTask = value;
        else
        {
           System.err.println("Invalid property " + name + " =  " + value + " specified");
           return false;
        }
     }

     if (nodeName == null || dbc == null)
     {
        printUsage();
        return false;
     }


     // force upper case node name

     nodeName = nodeName.toUpperCase();

     try
     {
       // Open database connection

       m_conn = makeConnection(connStr, dbc);

       if (m_conn == null)
       {
          System.err.println("Failed to connect to " + connStr);
          return false;
       }

       // Create output DBC file name

       String dbid = getDatabaseID();

       if (dbid == null)
       {
          System.err.println("Failed to generate name of dbc file");
          return false;
       }

       dbcFile = dbid + "_" + nodeName + ".dbc";

       if (operation.equals(CREATE))
        {
	       retVal = createDBC(nodeName, ipAddr, twoTask);
		}
       else
       {
         // load existing version of DBC

         m_props = loadProperties(dbcFile);

         if (m_props != null)

         {
           if (operation.equals(ADD_SERVER))
           {
	           retVal = addServer(nodeName);
           }
           else if (operation.equals(UPDATE))
           {
	           retVal = updateServer(nodeName, ipAddr);
              putProperty("TWO_TASK", twoTask);
           }
           else if (operation.equals(DROP_SERVER))
           {
	           retVal = dropServer(nodeName);
           }
           else if (operation.equals(DELETE))
           {
	           retVal = deleteDBC(nodeName);

	           if (retVal)
              {
                 File f = new File(dbcFile);
                 f.delete();
              }
           }
	        else
	        {
              System.err.println("Invalid operation " + operation);
		        return false;
	        }
         }
       }

       if (retVal)
       {
         // write dbc properties (where the ops above modify m_props) or delete file

         if (operation.equals(DELETE) || writeDBCFile(dbcFile))
         {
           System.out.println("Committing changes");

           retVal = dbCommit();
         }
         else
         {
           System.out.println("Rolling back changes");

           dbRollback();
           retVal = false;
         }
       }
       else
       {
         // Encountered error or failure, rollback

         System.out.println("Rolling back changes");

         dbRollback();
       }
     }
     finally
     {
       // Close/cleanup

       try { if (m_conn != null) m_conn.close(); } catch (java.sql.SQLException e) {}
     }

     if (retVal)
       System.out.println(operation + " executed successfully - " + dbcFile);

     return retVal;
  }

  /**
   * Create database connection
   */

  private java.sql.Connection makeConnection(
         String usernamePwd,
         String instanceFile)
  {
    // locals

    String   host    = null;                     // db node name
    String   port    = null;                     // db port
    String   dbname  = null;                     // instance name
    String   un      = null;                     // username
    String   pw      = null;                     // password
    int      tnsLen  = 0;                        // length of entire tns ref
    String   tns     = null;                     // tns ref

    int ndx = usernamePwd.indexOf("/");
    tnsLen = usernamePwd.indexOf("@");

    if (ndx != -1)
    {
       un = usernamePwd.substring(0, ndx);
       pw = usernamePwd.substring(ndx + 1);

       if (pw.indexOf("@") != -1)
       {
          System.err.println("Do not specify TWO_TASK - use the DBC file to specify the database to connect to");
          return null;
       }
    }

    if (un == null || pw == null)
    {
       System.err.println("Invalid connect string " + usernamePwd);
       return null;
    }

    // Load connect parameters

    java.util.Properties props = loadProperties(instanceFile);

    if (props == null)
    {
      System.err.println("Unable to load " + instanceFile);
      return null;
    }

    try
    {
       // Determine connection string

       host    = props.getProperty("DB_HOST");
       port    = props.getProperty("DB_PORT");
       dbname  = props.getProperty("DB_NAME");

       // if DB_NAME is not set, use TWO_TASK as service name

       if (dbname == null)
         dbname = props.getProperty("TWO_TASK");

       // keep an explicitly set TWO_TASK, otherwise use dbname

       if (getProperty("TWO_TASK") == null)
         putProperty("TWO_TASK", dbname);

       tns = "jdbc:oracle:thin:@" + host +
                                 ":" + port +
                                 ":" + dbname;

       if (host == null || port == null || dbname == null)
       {
          System.err.println("DB_HOST, DB_PORT, and DB_NAME required");
          return null;
       }

       DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
       Connection conn = DriverManager.getConnection(tns, un, pw);

       // Turn off auto-commit

       conn.setAutoCommit(false);

       return conn;
    }
    catch (Exception e)
    {
       System.err.println("Database connection to " + tns + " failed");
       e.printStackTrace();
       return null;
    }
  }

  /**
   * Create DBC instance file
   */

  private boolean createDBC(
    String   nodeName,
    String   ipAddr,
    String   twoTask)
  {
    try
     {
       putProperty("GWYUID", getGwyuid());
       putProperty("FNDNAM", getFndnam());
       putProperty("TWO_TASK", twoTask);

       String svrid = createServerID();
       if (addSvrToDB(svrid, nodeName, ipAddr))
         putProperty("APPL_SERVER_ID", svrid);
     }
     catch (SQLException e)
     {
        System.err.println(e + " raised error performing CREATE");
        e.printStackTrace();
        return false;
     }

     return true;

  }

  /**
   * Perform ADD_SERVER
   * Adds application server to database table and updates DBC file
   */

  private boolean addServer(
    String   nodeName)
  {
    try
    {
      String svrid = getServerID(nodeName);                      // Node already in database?

      if (svrid != null)
      {
         System.out.println("Application server ID already exists for this host, updating..");

         svrid = createServerID();

         updSvrInDB(nodeName, svrid, null);
		 putProperty("APPL_SERVER_ID", svrid);
	 	
		 return true;
      }
      svrid = createServerID();

      if (addSvrToDB(svrid, nodeName, null))
         putProperty("APPL_SERVER_ID", svrid);
      else
        return false;
    }
    catch (SQLException e)
    {
      System.err.println(e + " raised error performing ADD_SERVER");
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Perform UPDATE
   * Updates application server in database table and DBC file
   */

  private boolean updateServer(
    String   nodeName,
    String   ipAddr)
  {
    try
    {
      if (ipAddr == null)
        return true;
      else
        updSvrInDB(nodeName, null, ipAddr);
    }
    catch (SQLException e)
    {
      System.err.println(e + " raised error performing UPDATE");
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Delete DBC file
   */

  private boolean deleteDBC(
    String   nodeName)
  {
    return dropServer(nodeName);
  }

  /**
   * Perform DROP_SERVER
   * Drops application server in database table and updates DBC file.
   * m_props must be loaded before calling this.
   */

  private boolean dropServer(
    String   nodeName)
  {
    try
    {
       delSvrFromDB(nodeName);

       m_props.remove("APPL_SERVER_ID");
     }
     catch (SQLException e)
     {
        System.err.println(e + " raised error performing DROP_SERVER");
        e.printStackTrace();
        return false;
     }

     return true;
  }

  /**
   * Add application server to database
   */

  private boolean addSvrToDB(
    String   svrid,
    String   nodeName,
    String   ipAddr) throws java.sql.SQLException
  {
    // locals

    final String sql = "BEGIN fnd_app_server_pkg.insert_desktop_server(:1,:2,:3, null); END;";
    java.sql.CallableStatement cs = null;             // statement

    try
    {
      // Construct and execute fnd_app_server_pkg.insert_desktop_server()
      cs = (OracleCallableStatement) m_conn.prepareCall(sql);

      cs.setString(1, nodeName);
      cs.setString(2, svrid);
      cs.setString(3, ipAddr);

      cs.execute();
      return true;
    }
    finally
    {
      // Cleanup

      try { if (cs != null) cs.close(); } catch (SQLException e) {}
    }
  }

  /**
   * Update application server in database
   */

  private void updSvrInDB(
    String   nodeName,
    String   svrid,
    String   ipAddr) throws java.sql.SQLException
  {

    // Statement

    final String sql = "BEGIN  fnd_app_server_pkg.update_desktop_server(:1, :2, :3, null); END;";
    java.sql.CallableStatement cs = null;             // statement

    try
    {
      // Construct and execute fnd_app_server_pkg.update_desktop_server()
      cs = (OracleCallableStatement) m_conn.prepareCall(sql);

      cs.setString(1, nodeName);

      if (svrid != null)
        cs.setString(2, svrid);
      else
        cs.setNull(2, java.sql.Types.VARCHAR);

      cs.setString(3, ipAddr);

      cs.execute();
    }
    finally
    {
      // Cleanup

      try { if (cs != null) cs.close(); } catch (SQLException e) {}
    }
  }

  /**
   * Delete application server from database
   */

  private void delSvrFromDB(
    String   nodeName) throws java.sql.SQLException
  {

    // Statement

    final String sql = "BEGIN fnd_app_server_pkg.delete_desktop_server(:1); END;";
    java.sql.CallableStatement cs = null;             // statement

    try
    {
      // Construct and execute fnd_app_server_pkg.delete_desktop_server()
      cs = (OracleCallableStatement) m_conn.prepareCall(sql);

      cs.setString(1, nodeName);
      cs.execute();
    }
    finally
    {
      // Cleanup

      try { if (cs != null) cs.close(); } catch (SQLException e) {}
    }
  }

  /**
   * Create server id (useful utility)
   */

  private String createServerID() throws java.sql.SQLException
  {

    // Locals

    String svrid = null;                              // server ID

    // Statement

    final String sql = "DECLARE  "
                + "l_svrid fnd_application_servers.server_id%type; "
                + "BEGIN  "
                + "l_svrid:=fnd_app_server_pkg.create_server_id;  "
                + ":1:=l_svrid; "
                + "END;";

    OracleCallableStatement cs = null;                // statement

    try
    {
      // Construct and execute fnd_app_server_pkg.create_server_id()
      cs = (OracleCallableStatement) m_conn.prepareCall(sql);

      cs.registerOutParameter(1, java.sql.Types.VARCHAR, 0, 64);

      cs.execute();

      svrid = cs.getString(1);

      if (svrid == null)
        throw new SQLException("Error creating server_id\n");
    }
    finally
    {
      // Cleanup

      try { if (cs != null) cs.close(); } catch (SQLException e) {}
    }

    return svrid;
  }

  /**
   * Get server ID (useful utility)
   */

  private String getServerID(
    String   nodeName) throws java.sql.SQLException
  {

    // Locals

    String svrid = null;                              // server ID

    // Statement

    final String sql =
      "SELECT server_id "
      + "from fnd_nodes where node_name = :1";

    java.sql.CallableStatement cs = null;             // statement

    try
    {
      // Construct and execute sql statement

      cs = m_conn.prepareCall(sql);
      cs.setString(1, nodeName);

      cs.execute();

      java.sql.ResultSet rs = cs.getResultSet();
      if (rs.next())
      {
        svrid = rs.getString(1);
      }
    }
    finally
    {
      // Cleanup

      try { if (cs != null) cs.close(); } catch (SQLException e) {}
    }

    return svrid;
  }

  /**
   * Get gwyuid from database (useful helper)
   */

  private String getGwyuid()
  {
    // Locals

    String gwyuid = null;

    // Statement

    final String sql =
      "SELECT oracle_username, encrypted_oracle_password " +
      "from fnd_oracle_userid " +
      "where read_only_flag='C'";

    Statement st = null;

    try
    {
      // Construct and execute sql statement

      st = m_conn.createStatement();
      st.executeQuery(sql);

      java.sql.ResultSet rs = st.getResultSet();
      if (rs.next())
      {
        new AolSecurity();
        String un = rs.getString(1);                         // Get username and already-encrypted pw
        String pw = rs.getString(2);

        gwyuid = un + "/" + pw;
      }
    }
    catch (SQLException e)
    {
      System.err.println(e + " raised getting GWYUID - ignoring");
    }
    finally
    {
      // Cleanup

      try { if (st != null) st.close(); } catch (SQLException e) {}
    }

    return gwyuid;
  }

  /**
   * Get FNDNAM from database(useful helper)
   */

  private String getFndnam()
  {
    // Locals

    String fndnam = null;                               // fndnam value

    // Statement

    final String sql =
      "SELECT oracle_username " +
      "from fnd_oracle_userid " +
      "where oracle_id = 900";             // Get FND username from ID 900

    Statement st = null;

    try
    {
      // Construct and execute sql statement

      st = m_conn.createStatement();
      st.executeQuery(sql);

      java.sql.ResultSet rs = st.getResultSet();
      if (rs.next())
      {
        fndnam = rs.getString(1);                         // Get FND username
      }
    }
    catch (SQLException e)
    {
      System.err.println(e + " raised getting FNDNAM - ignoring");
    }
    finally
    {
      // Cleanup

      try { if (st != null) st.close(); } catch (SQLException e) {}
    }

    return fndnam;
  }

  /**
   * Get database ID from database (useful helper)
   */

  private String getDatabaseID()
  {
    // Locals

    String dbid = null;
    final String sql = "BEGIN :1:=fnd_web_config.database_id; END;";
    OracleCallableStatement cs = null;                // statement

    // Statement

    try
    {
      cs = (OracleCallableStatement) m_conn.prepareCall(sql);
      cs.registerOutParameter(1, java.sql.Types.VARCHAR, 0, 255);
      cs.execute();
      dbid = cs.getString(1);
    }
    catch (SQLException e)
    {
      System.err.println(e + "- Error getting database ID");
    }
    finally
    {
      // Cleanup

      try { if (cs != null) cs.close(); } catch (SQLException e) {}
    }

    return dbid;
  }

  /**
   * Rollback database
   */

  private boolean dbRollback()
  {
    try
    {
      m_conn.rollback();
      return true;
    }
    catch (SQLException e)
    {
      System.err.println(e.getMessage());
      return false;
    }
  }

  /**
   * Commit changes to database
   */

  private boolean dbCommit()
  {
    try
    {
      m_conn.commit();
      return true;
    }
    catch (SQLException e)
    {
      System.err.println(e.getMessage());
      return false;
    }
  }

  /**
   * Write DBC text instance file
   */

  private boolean writeDBCFile(String fname)
  {
    // locals

    int rows = 0;
    boolean retVal = false;

    java.io.FileOutputStream fos = null;

    try
    {
      fos   = new java.io.FileOutputStream(fname);
      m_props.store(fos, "Desktop DB Settings");
      retVal = true;
    }

    catch (java.io.IOException ioe)
    {
      System.err.println("File I/O error while creating " + fname);
      ioe.printStackTrace();
    }
    finally
    {
      // close file

      try { if (fos != null) fos.close(); } catch (java.io.IOException e) {}
    }

    return retVal;
  }

  /**
   * Load properties
   */

  private java.util.Properties loadProperties(
    String file)
  {
    // locals

    java.io.FileInputStream fis = null;
    java.util.Properties props = new java.util.Properties();

    try
    {
      fis   = new java.io.FileInputStream(file);
      props.load(fis);
    }
    catch (java.io.FileNotFoundException fnf)
    {
      System.err.println("Unable to locate " + file);
      return null;
    }
    catch (java.io.IOException ioe)
    {
      System.err.println(ioe + " - exception raised loading file " + file);
      return null;
    }
    finally
    {
       // close file

      try { if (fis != null) fis.close(); } catch (java.io.IOException e) {}
    }

    return props;
  }

  /*===========================================================================

    PUT PROPERTY

    Description:   Add a new property to the returned dbc file.

  ===========================================================================*/
  private void putProperty(String key,        /* key    */
                                  String val)    /* val    */
    {
        // add the property to the DBC file

        if (val != null)
            m_props.put(key,val);
    }

  /*===========================================================================

    GET PROPERTY

    Description:   Return a property of the dbc file.

  ===========================================================================*/
  private String getProperty(String key)        /* key    */
  {
        return m_props.getProperty(key);
    }

  /**
   * Print usage
   */

  private static void printUsage()
  {
    System.out.println(
      "Usage: java oracle.apps.fnd.security.AdminDesktop <un>/<pw> \\\n" +
      "            CREATE|UPDATE|DELETE|ADD_SERVER|UPDATE_SERVER \\\n" +
      "            NODE_NAME=<nodename> DBC=<dbcname> \\\n" +
      "            [IP_ADDRESS=<ipaddr>] [TWO_TASK=<twotask>]");
  }

  /**
   * MAIN
   */

  public static void main(
    String argv[])
  {
    AdminDesktop ad = new AdminDesktop();

    if (argv.length < 3)
    {
      printUsage();
      System.exit(-1);
    }

    if (ad.execute(argv))
    {
      System.exit(0);
      return;
    }

    System.exit(1);
  }
}
