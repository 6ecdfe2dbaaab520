/*
 * Holds connection settings as synchronized bean properties and turns a jdbc:polite or
 * jdbc:polite4 URL, plus user and password properties, into a DSN string for a new
 * OracleConnection. getConnection puts the user and password into a Properties object and calls
 * connect. connect first validates the URL with acceptsURL. acceptsURL also records in has_uid_pwd
 * whether the URL carries credentials, and connect relies on that field, so the two must run in
 * that order on the same instance. URLs containing '@' pick a factory by subprotocol and
 * contribute server host, port and DSN entries; other URLs use the embedded factory.
 */
package oracle.lite.poljdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.sql.DataSource;

public class POLJDBCDataSource implements DataSource {
    private PrintWriter logWriter = null;
    /**
     * Written by every successful acceptsURL call and read by connect; it is true when the user
     * and password appear inside the URL.
     */
    private boolean has_uid_pwd = false;
    private String databaseName=null;
    private String dataSourceName=null;
    private String description=null;
    private String networkProtocol=null;
    private String password=null;
    private int portNumber=-1;
    private String roleName=null;
    private String serverName=null;
    private String user=null;
    private String url=null;

    public synchronized String getUrl(){
	return url;
    }
    public synchronized void setUrl(String url1){
	url=url1;
    }
    public synchronized String getDatabaseName() {
	return databaseName;
    }
    public synchronized void setDatabaseName(String dbName) {
	databaseName=dbName;
    }
    public synchronized String getDataSourceName() {
	return dataSourceName;
    }
    public synchronized void setDataSourceName(String dsName) {
	dataSourceName=dsName;
    }
    public synchronized String getDescription() {
	return description;
    }
    public synchronized void setDescription(String description1) {
	description=description1;
    }
    public synchronized String getNetworkProtocol() {
	return networkProtocol;
    }
    public synchronized void setNetworkProtocol(String protocol) {
	networkProtocol=protocol;
    }
    public synchronized void setPassword(String password1) {
	password=password1;
    }
    public synchronized int getPortNumber() {
	return portNumber;
    }
    public synchronized void setPortNumber(int portNum) {
	portNumber=portNum;
    }
    public synchronized String getRoleName() {
	return roleName;
    }
    public synchronized void setRoleName(String role) {
	roleName=role;
    }
    public synchronized String getServerName() {
	return serverName;
    }
    public synchronized void setServerName(String serverName1) {
	serverName = serverName1;
    }
    public synchronized String getUser() {
	return user;
    }
    public synchronized void setUser(String user1) {
	user=user1;
    }
    
    /**
     * Walks the colon-separated segments with a state counter: segment 0 must be jdbc, segment 1
     * polite or polite4, and segment 2 is cut at '/' when credentials were found. The last segment
     * never enters the switch, so the final state counts the colon-terminated segments. For
     * example, jdbc:polite:db ends with state 2 and is accepted, and jdbc:polite:u/p:db ends with
     * state 4 and sets has_uid_pwd.
     */
    public boolean acceptsURL(String url) throws SQLException {
	int uid_pwd_begin,jdbc_begin,jdbc_end,semi_pos,
	    polite_begin,next_pos;
	String jdbc,polite;
	int state=0,url_length;
	boolean found_uid_pwd=false;

	if( url == null )
	    return false;
	uid_pwd_begin=url.indexOf("@");
	url_length=url.length();
	semi_pos=url.indexOf(";");
	jdbc_end = jdbc_begin = polite_begin = 0;
	polite = jdbc = null;
	jdbc_begin=0;
	jdbc_end=url.indexOf( ":" );
	while((jdbc_begin<url_length)&&(jdbc_end>0)){
	    switch (state){
	    case 0:
		jdbc=url.substring(jdbc_begin,jdbc_end);
		if (!jdbc.equalsIgnoreCase("jdbc"))
		    return false;
		break;
	    case 1:
		polite_begin = jdbc_begin ;
		if (uid_pwd_begin>0){
		    // An '@' before the next colon shortens the subprotocol segment, as in
		    // jdbc:polite:u/p@host, where the segment would otherwise include u/p@host.
		    if(uid_pwd_begin<jdbc_end)
			jdbc_end=uid_pwd_begin;
		    else                               //  the @ follows the subprotocol,
			found_uid_pwd=true;              //  so uid/pwd come before it
		}
		else{
		    next_pos=url.indexOf(":",jdbc_end+1);
		    // Without an '@', a further colon means the next segment must hold uid/pwd with a
		    // non-empty uid; if a semicolon comes first, the colon belongs to the key=value part
		    // and is ignored.
		    if(semi_pos<=0){
			if(next_pos > 0){                //  the next segment must be uid/pwd
			    int index1=url.substring(jdbc_end+1, next_pos).indexOf("/");
			    if( index1<= 0 ) {
				return false;
			    }
			    else
				found_uid_pwd=true;            
			}
		    }
		    else if((next_pos > 0) && (next_pos < semi_pos )){   
			int index1=url.substring(jdbc_end+1, next_pos).indexOf("/");
			if( index1 <= 0 )  {
			    return false;
			} else
			    found_uid_pwd=true;            
		    }
		}
		polite=url.substring(polite_begin,jdbc_end);
		if(!(polite.equalsIgnoreCase("polite")|| polite.equalsIgnoreCase("polite4")))
		    return false;
		break;
	    case 2:                                //  uid/pwd
		if(found_uid_pwd){
		    String str_uid_pwd=url.substring(jdbc_begin,jdbc_end);
		    int index1 = str_uid_pwd.indexOf("/");
		    if( index1 < 0 )
			return false;
		    // Moves the segment end to the '/', so the next segment starts at the password.
		    jdbc_end=jdbc_begin+index1;
		}
		break;
	    default:
		break;
	    }
	    jdbc_begin=jdbc_end+1;
	    jdbc_end=url.indexOf(":",jdbc_begin);
	    state++;
	}
	// The checks below demand a minimum number of segments for each combination of an '@' and
	// credentials.
	if (jdbc_begin > url_length)
	    return false;
	if ( uid_pwd_begin > 0 && found_uid_pwd && state < 5 )   //  polite:4:uid@db_name , state should be at least 5
	    return false;
	if ( uid_pwd_begin > 0 && (!found_uid_pwd) && state < 4 )	//  polite:uid@db_name , state should be at least 4
	    return false;
	if ( uid_pwd_begin <0 && found_uid_pwd && state < 3 )	//  polite:uid/pw:db_name , state should be at least 3
	    return false;
	if ( uid_pwd_begin < 0 && (!found_uid_pwd) && state < 2 )	//  polite : db_name
		return false;
	has_uid_pwd=found_uid_pwd;
	return true;
    }

    Connection connect( String url, Properties info ) throws SQLException {
	int host_begin,host_end,port_begin,port_end,dsn_begin;
	LiteJDBCFactory jdbcFactory=null;

	String url_dsn = "";
	dsn_begin =0;
	host_begin = host_end = port_begin = port_end = 0; 

	if( !acceptsURL(url) )
	    return null;
	if (url.indexOf('@')>0){
	    // Characters 5 to 11 hold the subprotocol plus one more character, so only jdbc:polite4
	    // selects the thin factory; jdbc:polite: yields polite: and takes the type 2 factory.
	    String proName=url.substring(5,12);
	    try{
		if(proName.equalsIgnoreCase("polite4"))
		    jdbcFactory =
			(LiteJDBCFactory)Class.forName("oracle.lite.poljdbc.LiteThinJDBCFactory").newInstance();
		else 
		    jdbcFactory =
			(LiteJDBCFactory)Class.forName("oracle.lite.poljdbc.LiteType2JDBCFactory").newInstance();
	    }
	    catch (Exception e){ 
		POLJDBCErrMsg.throwSQLException(3);  //  class load failure
		System.exit(-1);   //  can't find appropriate connect
	    }
	    jdbcFactory.init();
	    host_begin=url.indexOf('@');
	    host_begin ++;
	    host_end=url.indexOf(':',host_begin);
	    // Empty host or port segments are left out. For jdbc:polite4:u/p@h:100:db this produces
	    // SERVERHOSTNAME=h;SERVERPORTNUMBER=100;DSN=db;.
	    if (host_end!=host_begin)
		url_dsn="SERVERHOSTNAME="+
		    url.substring(host_begin,host_end)+";";
	    port_begin=host_end+1;
	    port_end=url.indexOf(':',port_begin);
	    if(port_end!=port_begin)
		url_dsn=url_dsn+"SERVERPORTNUMBER="+
		    url.substring(port_begin,port_end)+";";
	    dsn_begin=port_end+1;
	    url_dsn=url_dsn+"DSN="+url.substring(dsn_begin)+";";
	}
	else{
	    try{
		jdbcFactory =
		    (LiteJDBCFactory)Class.forName("oracle.lite.poljdbc.LiteEmbJDBCFactory").newInstance();
	    }
	    catch (Exception e){ 
		POLJDBCErrMsg.throwSQLException(3);  //  class load failure
	    }
	    jdbcFactory.init();
	    // With credentials the DSN is added in the block below instead, because the database name
	    // then follows the password.
	    if (!has_uid_pwd)    //  jdbc:polite:abc -> DSN=abc;
		url_dsn = "DSN="+url.substring(url.indexOf(':',5)+1)+";";
	}
	String uid="",pwd="";
	if (has_uid_pwd){
	    int index1,index2;
	    index1=url.indexOf("/");
	    int index0 = url.indexOf("@");

	    // The fixed offsets 13 and 12 are the lengths of jdbc:polite4: and jdbc:polite:. For
	    // jdbc:polite:u/p:db, uid is u and pwd is p, and url_dsn becomes DSN=db;UID=u;PWD=p;.
	    if( index0 > 0 && url.indexOf("polite4") == 5) {
		uid = url.substring(13,index1);   //  jdbc:polite4:uid
		pwd = url.substring(index1+1,index0);  //  password
	    } else if( index0 > 0 ) {
		uid = url.substring(12,index1);   //  jdbc:polite:uid
		pwd = url.substring(index1+1,index0);  //  password
	    } else {
		uid = url.substring(12,index1);   //  jdbc:polite:uid
		index2=url.indexOf(":",index1);
		pwd = url.substring(index1+1,index2);  //  password
		url_dsn = url_dsn + "DSN="+url.substring(url.indexOf(":",index1)+1)+";";
	    }
	    url_dsn = url_dsn+"UID="+uid+";"+"PWD="+pwd+";";
	}

	Enumeration keys = info.keys();
	int index2;
	int prev_index, sub_index, sub_next;
	sub_index=sub_next=index2= prev_index=0;
	String keyname = null;
	String token = null;
	String sub_url = null;
	String uid_pass = null;
	// With no properties, url_dsn is split at semicolons: the first entry is kept and each later
	// one is appended. A key spelled user or password is renamed to UID or PWD when the URL
	// carried no credentials.
	if (keys.hasMoreElements()==false){    //  no properties: rewrite user/password entries in the DSN string
	    String token_1="";
	    int q;
	    q=0;
	    sub_url=url_dsn;
	    token_1=url_dsn;
	    sub_index=token_1.indexOf(';',sub_index);
	    url_dsn=token_1.substring(prev_index,sub_index+1);
	    q=sub_index+1;
	    sub_url=token_1.substring(q);
	    while(sub_url.length()!=0){
		sub_next=sub_index+sub_url.indexOf(';', prev_index)+1;
		token=token_1.substring(sub_index+1,sub_next+1);
		sub_index=sub_next;

		index2=token.indexOf('=',prev_index);
		keyname=token.substring(0,index2);
		if(keyname.equals("user")) {
		    if( !has_uid_pwd ) {
			keyname="UID";
			uid_pass=token.substring(index2+1);
			token=keyname+"="+uid_pass;
		    }
		} else if( keyname.equals("password") ) {
		    if( !has_uid_pwd ) {
			keyname="PWD";
			uid_pass=token.substring(index2+1);
			token=keyname+"="+uid_pass;
		    }
		}
		url_dsn=url_dsn+token;
		sub_url=token_1.substring(sub_index+1);
	    }
	}
	// Properties are used only when the URL has no credentials. user and password become UID and
	// PWD, and a missing value defaults to SYSTEM for UID and an empty string for PWD.
	if( !has_uid_pwd ) {
	    while(keys.hasMoreElements()){    //  jdbc:polite:uid=aaa;pwd=bbb;
		keyname=(String)keys.nextElement();
		if (keyname.equals("user")) {
		    keyname="UID";
		    uid_pass=info.getProperty("user");
		}
		if (keyname.equals("password")) {
		    keyname="PWD";
		    uid_pass=info.getProperty("password");
		}
		if( keyname.equals("PWD") && uid_pass==null)
		    uid_pass="";
		if( keyname.equals("UID")&& uid_pass==null)
		    uid_pass="SYSTEM";
		url_dsn=url_dsn+keyname+"="+uid_pass+";";
	    }      
	}
	// The DSN string is handed to the connection, whose factory opens the implementation
	// connection from it.
	return new OracleConnection(jdbcFactory,url_dsn);
    }

    public Connection getConnection() throws SQLException {
		Properties info = new Properties();
		info.setProperty( "user", user );
		// A null password is replaced by an empty string before it reaches the properties.
		info.setProperty( "password", password == null ? "" : password );
		return connect( url, info );
    }
    public Connection getConnection(String user, String password) throws SQLException {
		Properties info = new Properties();
		info.setProperty( "user", user );
		info.setProperty( "password", password );
		// The explicit arguments are used for this one connection and do not replace the stored
		// user and password fields.
		return connect( url, info );
    }
    public synchronized PrintWriter getLogWriter() throws SQLException {
		return logWriter;
    }
    public synchronized void setLogWriter(PrintWriter out) throws SQLException {
		logWriter = out;
    }
    /**
     * Each line is flushed at once, so logged output appears even if the writer is never closed.
     */
    public synchronized void println( String s ) {
		if( logWriter != null ) {
		    logWriter.println( s );
		    logWriter.flush();
		}
    }
    public void setLoginTimeout(int seconds) throws SQLException {
    }
    /**
     * Always reports 0 because setLoginTimeout stores nothing.
     */
    public int getLoginTimeout() throws SQLException {
    	return 0;
    }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    // Only this object itself can be returned; any interface it does not implement raises error
    // code 1 with the interface name.
    if (!iface.isInstance(this))
      POLJDBCErrMsg.throwSQLException(1, iface.getName());
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }

  public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
  {
    // Every call throws, carrying the unimplemented-method message.
    throw new java.sql.SQLFeatureNotSupportedException(POLJDBCErrMsg.getMessage(10));
  }
}
