/*
 * Implements InfoBus database access for one session, reaching a SessionInfo by casting
 * getProducerObject() and using an application module's transaction for commit, rollback and
 * flush. connect either writes the login fields directly or parses a Properties object in two
 * passes, connection names first. getPropertyInfo reports the same property set as a
 * DriverPropertyInfo array indexed by the ids in _propIDTable, and sets the required flags last.
 * executeRetrieval reuses or builds a RowSetInfo from a query and returns its data item, while
 * executeCommand runs a statement and stores the update count in a named item. Retrieval, command,
 * validation and transaction methods open the session first if it is closed; their failures are
 * reported through ExceptionProcessor and then rethrown as SQLException, and bad connection
 * properties are reported the same way.
 */
package oracle.dacf.dataset;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.infobus.DataItem;
import javax.infobus.DbAccess;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InvalidDataException;
import javax.infobus.RowsetValidationException;

import oracle.dacf.dataset.connections.Connection;
import oracle.dacf.dataset.connections.OASConnection;
import oracle.dacf.util.UrlUtils;
import oracle.jbo.AlreadyLockedException;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;

/**
 * Every method that uses the session casts getProducerObject() to SessionInfo, so these calls
 * assume the owner given to the constructor is a SessionInfo; the no-arg form passes no owner at
 * all.
 */
class DbAccessImpl extends DataItemImpl implements DbAccess 
{
   
  /**
   * Resolved once when the class loads and then used as the product code in every
   * DataSourceInstantiationException and DataSourceOperationException built in this class.
   */
  private static final String ERR_PROD_CODE 
    = Res.getString(Res.ERR_PRODUCT_CODE);  
  private static final boolean _DEBUG = false;
  /**
   * Transaction handle for commitTransaction, rollbackTransaction and flush, each of which does
   * nothing beyond opening the session when this is null; it is taken from the owner at
   * construction and can be replaced through setApplicationModule.
   */
  private ApplicationModule    _applicationModule;  

  /**
   * no-arg constructor
   */
  public DbAccessImpl()
  { 
    // With no owner the constructor skips the application-module lookup, so _applicationModule
    // stays null until setApplicationModule is called.
    this(null, null, null);
  }
  
  public DbAccessImpl(String name, InfoBusEventListener source, SessionInfo owner) 
  {
    super(name, source, owner, null);
  
    if (owner!= null)
    {
      owner.getConnectionInfo();      
      // Holds the reference the session returns now; if the session later switches to another
      // module, this field keeps the old one unless setApplicationModule is called.
      _applicationModule = owner.getApplicationModule();
    }    
  }
  
  public Object clone() 
  {    
    // The copy is built from this item's name, source and producer object, so its application
    // module comes from the session at clone time and not from this instance's field. It is then
    // registered with the producer next to the original.
    DbAccessImpl newCloneDbAccess;      
    
    // Retain the root session parent 
    newCloneDbAccess = new DbAccessImpl(getName(), getSource(), 
                                        (SessionInfo) getProducerObject());

    // add DbAccess to the clone tracking mechanism
    getProducerObject().addClonedDataItem(newCloneDbAccess);
    
    return newCloneDbAccess;   
  }

  /**
   * Replaces the module used by commit, rollback and flush; after passing null those three calls
   * only open the session and return.
   */
  public final void setApplicationModule(ApplicationModule am)
  {
    _applicationModule = am;
  }
  
  public final ApplicationModule getApplicationModule()
  {
    return _applicationModule;
  }
  
  //
  // DbAccess Interface Methods
  // 
  public void connect()
                throws SQLException
  {   
    ((SessionInfo) getProducerObject()).connect();
  }  
  
  /**
   * The three login fields are written before session.connect() is called, so that call sees these
   * values in place of earlier ones.
   */
  public void connect(String connectString, String userName, String password)
                throws SQLException 
  {          
    SessionInfo session = ((SessionInfo) getProducerObject());
    
    session.getConnectionInfo().getLoginConnection().setUserName(userName);
    session.getConnectionInfo().getLoginConnection().setPassWord(password);
    session.getConnectionInfo().getLoginConnection().setConnectionURL(connectString);       
    session.connect();
  } 

    // connect using a Properties object
    // property names can be any of those returned from getPropertyInfo
    public void connect(String url, Properties values)
        throws SQLException
    {
        String arg;
        SessionInfo session = ((SessionInfo) getProducerObject());
        
        // A null, empty or all-blank url leaves the current connection URL alone. A non-blank one
        // is stored untrimmed, and a ConnectionURL property in values can still replace it in the
        // second pass.
        if( url != null && !(url.trim().equals("")) )
            session.getConnectionInfo().getLoginConnection().setConnectionURL(url);
        
        // set connection properties
        if( !(values.isEmpty()) )
        {
            String userID = null;
            String password = null;
            
            // connection names are handled first; a connection name resets
            // the user name and password, which the second pass may set again
            Enumeration enumeration = values.propertyNames();        
            // The order in which Properties yields names is not defined, so connection names get a
            // pass of their own instead of being handled in whatever order they arrive. Names from
            // the Properties' defaults are included as well.
            while( enumeration.hasMoreElements() )
            {
                String name = (String) enumeration.nextElement();
                arg = values.getProperty(name);
                
                // In this pass any name outside the three connection-name ids is ignored,
                // including an unknown name with id -1; unknown names are reported only in the
                // second pass.
                switch( identifyProperty(name) )
                {
                    case DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONNAME:
                        session.setConnectionName(arg);
                        session.getConnectionInfo().getLoginConnection().setUserName(userID);
                        session.getConnectionInfo().getLoginConnection().setPassWord(password);
                        break;
                    case DAC_DB_CONNECTION_PROPERTY_ID_IIOPCONNECTIONNAME:
                        session.setIIOPConnectionName(arg);
                        break;
                    case DAC_DB_CONNECTION_PROPERTY_ID_HTTPCONNECTIONNAME:
                        Connection httpCon = session.getConnectionInfo();
                            // HttpConnectionName takes effect only when the session's connection
                            // is an OASConnection; with any other connection type the value is
                            // dropped.
                            if (httpCon instanceof OASConnection)
                                ((OASConnection)httpCon).setHttpConnection(arg);
                        break;
                }
            }
            
            // A fresh enumeration is needed because the first one is already exhausted.
            enumeration = values.propertyNames();  
            
            while( enumeration.hasMoreElements() )              
            {
                String name = (String) enumeration.nextElement();
                arg = values.getProperty(name);          
                // Each known property is written straight to the session or to its login
                // connection. Numeric and fixed-choice values are checked first, and a bad value
                // is reported through ExceptionProcessor as a DataSourceInstantiationException
                // that names the value and this item.
                switch( identifyProperty(name) )
                {
                    case DbAccessImpl.DAC_DB_CONNECTION_PROPERTY_ID_USERNAME:
                        session.getConnectionInfo().getLoginConnection().setUserName(arg);
                        break;     
                        
                    case DbAccessImpl.DAC_DB_CONNECTION_PROPERTY_ID_PASSWORD:
                        session.getConnectionInfo().getLoginConnection().setPassWord(arg);
                        break;                   
                    case DbAccessImpl.DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONURL:
                        session.getConnectionInfo().getLoginConnection().setConnectionURL(arg);
                        break; 
                    case DbAccessImpl.DAC_DB_CONNECTION_PROPERTY_ID_DATABASECONNECTION:
                        session.setDatabaseURL(arg);
                        break;   
                    case DbAccessImpl.DAC_DB_CONNECTION_PROPERTY_ID_DRIVERTYPE:
                        // DriverType rewrites the current login URL instead of being stored by
                        // itself, so its result depends on whether a ConnectionURL in the same
                        // values was applied before it, and the enumeration order decides that.
                        String oldUrl = session.getConnectionInfo().getLoginConnection().getConnectionURL();
                        String newUrl = UrlUtils.updateDriverType(oldUrl, UrlUtils.StringToType(arg));
                        session.getConnectionInfo().getLoginConnection().setConnectionURL(newUrl);                        
                        break;
                    case DbAccessImpl.DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONNAME:
                        // handled above
                        break;
                    case DbAccessImpl.DAC_DB_CONNECTION_PROPERTY_ID_APPLICATIONMODULECLASS:
                        session.setApplicationModuleClass(arg);
                        break;
                    case DbAccessImpl.DAC_DB_CONNECTION_PROPERTY_ID_LOCKINGMODE:
                        session.setLockingMode(arg);
                        break;
                    case DbAccessImpl.DAC_DB_CONNECTION_PROPERTY_ID_SERVERTIMEOUT:
                        try
                        {
                            // Text that Integer.parseInt rejects, such as 30s or a number beyond
                            // the int range like 99999999999, goes to the catch and leaves the
                            // timeout unchanged.
                            session.setServerTimeout(Integer.parseInt(arg));
                        }
                        catch(NumberFormatException e)
                        {
                            // args[0] carries the parser's message rather than the raw text and
                            // args[1] carries this item's name; together they fill the message
                            // pattern.
                            Object[] args = new Object[2];
                            args[0]       = e.getMessage();
                            args[1]       = getName();
                            String reason = Res.getString(Res.ERR_DBACCESS_BAD_SERVER_TIMEOUT);
                            String msg    = Res.getString(Res.ERR_DBACCESS_BAD_SERVER_TIMEOUT_MSG);
                            String detail = MessageFormat.format(msg,args);
                            ExceptionProcessor.processException(this, -1,
                                new DataSourceInstantiationException(detail, 
                                reason, ERR_PROD_CODE, null));                                
                        }
                        break;
                    case DbAccessImpl.DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM:
                        // Matching uses String.equals, so it is exact and case-sensitive. The five
                        // accepted strings map to their SessionInfo platform constants, and any
                        // other string leaves the platform unchanged and is reported.
                        if( arg.equals(SessionInfo.LOCAL_STRING) )
                            session.setDeploymentPlatform(SessionInfo.LOCAL_PLATFORM);      
                        else if( arg.equals(SessionInfo.O8I_STRING) )
                            session.setDeploymentPlatform(SessionInfo.O8I_PLATFORM);
                        else if( arg.equals(SessionInfo.OAS_STRING) )
                            session.setDeploymentPlatform(SessionInfo.OAS_PLATFORM);
                        else if( arg.equals(SessionInfo.VISIBROKER_STRING) )
                            session.setDeploymentPlatform(SessionInfo.VISIBROKER_PLATFORM);
                        else if( arg.equals(SessionInfo.EJB_STRING) )
                            session.setDeploymentPlatform(SessionInfo.EJB_PLATFORM);
                        else
                        {
                            Object[] args = new Object[2];
                            args[0]       = arg;
                            args[1]       = getName();
                            String reason = Res.getString(Res.ERR_DBACCESS_BAD_DEPLOYMENT_PLATFORM);
                            String msg    = Res.getString(Res.ERR_DBACCESS_BAD_DEPLOYMENT_PLATFORM_MSG);
                            String detail = MessageFormat.format(msg,args);
                            ExceptionProcessor.processException(this, -1,
                                new DataSourceInstantiationException(detail, 
                                reason, ERR_PROD_CODE, null));                                
                        }
                        break;
                    // These were applied in the first pass. Listing them here keeps them out of
                    // the default branch, which would otherwise report them as unknown.
                    case DAC_DB_CONNECTION_PROPERTY_ID_IIOPCONNECTIONNAME:
                    case DAC_DB_CONNECTION_PROPERTY_ID_HTTPCONNECTIONNAME:
                        // handled above
                        break;
                    case DAC_DB_CONNECTION_PROPERTY_ID_DRIVERCLASS:
                        // reported by getPropertyInfo only; not applied here
                        break;

                    // Mode strings are compared exactly and stored as the integer codes written
                    // below. An unrecognised mode leaves the session's mode unchanged and is
                    // reported.
                    case DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONMODE:
                        if( arg.equals(SessionInfo.COLOCATE_STRING) )
                            session.setConnectionMode(1);
                        else if( arg.equals(SessionInfo.REMOTE_STRING) )
                            session.setConnectionMode(2);
                        else if( arg.equals(SessionInfo.BIND_STRING) )
                            session.setConnectionMode(4);
                        else if( arg.equals(SessionInfo.IOR_STRING) )
                            session.setConnectionMode(3);
                        else
                        {
                            Object[] args = new Object[2];
                
                            args[0]       = arg;
                            args[1]       = getName();
                            String reason = Res.getString(Res.ERR_DBACCESS_BAD_CONNECT_MODE);
                            String msg    = Res.getString(Res.ERR_DBACCESS_BAD_CONNECT_MODE_MSG);
                            String detail = MessageFormat.format(msg,args);
                            ExceptionProcessor.processException(this, -1,
                                new DataSourceInstantiationException(detail, 
                                reason, ERR_PROD_CODE, null));   
                        }
                        break;
                    case DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOST:
                        session.setRemoteHost(arg);
                        break;
                    // This follows the same parsing rule as ServerTimeout: text that
                    // Integer.parseInt rejects is reported and the port keeps its earlier value.
                    case DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOSTPORT:
                        try
                        {
                            session.setRemoteHostPort(Integer.parseInt(arg));
                        }
                        catch(NumberFormatException e)
                        {
                            Object[] args = new Object[2];
                            args[0]       = e.getMessage();
                            args[1]       = getName();
                            String reason = Res.getString(Res.ERR_DBACCESS_BAD_HOST_PORT);
                            String msg    = Res.getString(Res.ERR_DBACCESS_BAD_HOST_PORT_MSG);
                            String detail = MessageFormat.format(msg,args);
                            ExceptionProcessor.processException(this, -1,
                                new DataSourceInstantiationException(detail, 
                                reason, ERR_PROD_CODE, null));              
                        }
                        break;                    
                    // The path goes to the session and, when the connection is an OASConnection,
                    // also becomes its JNDI path; in that case _getPropertyValue reads the value
                    // back from the OASConnection.
                    case DAC_DB_CONNECTION_PROPERTY_ID_REMOTEAPPLICATIONPATH:
                        session.setRemoteApplicationPath(arg);
                        Connection con = session.getConnectionInfo();
                            if (con instanceof OASConnection)
                                ((OASConnection)con).setJNDIpath(arg);
                        break;
                    // The string becomes the OASConnection's DAD. With any other connection type
                    // nothing is stored, but the name still counts as known and is not reported.
                    case DAC_DB_CONNECTION_PROPERTY_ID_OASCONNECTIONSTRING:
                        con = session.getConnectionInfo();
                            if (con instanceof OASConnection)
                                ((OASConnection)con).setDad(arg);
                        break;
                    // Only names missing from _propIDTable reach this branch, because each of the
                    // 18 known ids has a case in this pass. For example, username in lower case is
                    // unknown, since table lookups are case-sensitive.
                    default:
                        Object[] args = new Object[2];
                        args[0]       = name;
                        args[1]       = getName();
                        String reason = Res.getString(Res.ERR_DBACCESS_BAD_CONNECT_PROP);
                        String msg    = Res.getString(Res.ERR_DBACCESS_BAD_CONNECT_PROP_MSG);
                        String detail = MessageFormat.format(msg,args);
                        ExceptionProcessor.processException(this, -1,
                            new DataSourceInstantiationException(detail, 
                            reason, ERR_PROD_CODE, null));
                }
            }
        }
        // Every path that gets here tries to connect, including the case where values was empty
        // and only the url argument, if any, was applied.
        session.connect();
    }  

  
  /**
   * Closing goes to the session and not to _applicationModule, so the field keeps its reference
   * after disconnect.
   */
  public void disconnect()
                throws SQLException 
  { 
    ((SessionInfo) getProducerObject()).close();
  } 

  // return information about connection properties
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) 
  {
    // The array length equals the number of table entries and each id is used as an index, so the
    // ids must form an unbroken run starting at 0. With 18 names and ids 0 to 17, every slot gets
    // filled.
    DriverPropertyInfo[] dpi = new DriverPropertyInfo[_propIDTable.size()];
    SessionInfo producerObject = 
      ((SessionInfo) getProducerObject()); 
      
    // The url argument is never read; current values come from the session through
    // _getPropertyValue. The table's hash order does not matter because each entry lands in the
    // slot for its own id.
    Enumeration en = _propIDTable.keys();    
    while( en.hasMoreElements() )
    {
      String name = (String) en.nextElement();
      int    id   = identifyProperty(name);
      DriverPropertyInfo t_dpi = new DriverPropertyInfo(name, null);
      // place the value of the property object in the return
      _getPropertyValue(id,name, t_dpi);
      
      dpi[id] = t_dpi;
    }
       
    // override with the supplied values
    if( !(info.isEmpty()) )
    {
      Enumeration ei = info.propertyNames();        
      
      while( ei.hasMoreElements() )
      {
        String name   = (String) ei.nextElement();
        String arg    = info.getProperty(name);        
        int    id     = identifyProperty(name);
        // A name not in _propIDTable gives -1 here and is skipped. A supplied entry replaces the
        // whole slot, so the choices list that _getPropertyValue filled in is dropped for that
        // property.
        if( id >= 0 )
          dpi[id]     = new DriverPropertyInfo(name, arg);   
      }
    }   
          
    // Required flags are computed after the overrides so that they reflect the supplied values.
    // For example, a supplied ConnectionURL containing @ removes the DatabaseURL requirement.
    _requiredProperties(dpi);            
            
    return dpi;    
  } 
    
  // executes the retrieval specified by retrivalStmt and returns it as an InfoBus
  // DataItem.  The InfoBus DataItemName that identifies the returned DataItem
  // is supplied by dataItemName.
  // 
  // throws IllegalArgumentException if retrivalStmt or dataItemName is null or
  // empty, or if dataItemName does not follow the InfoBus naming convention
  //   
  public Object executeRetrieval(String retrivalStmt, String dataItemName, String returnType) 
                        throws SQLException 
  { 
    // Both strings must be non-null and non-empty; text made only of whitespace still passes this
    // check.
    if ((retrivalStmt != null && !retrivalStmt.equals("")) && 
        (dataItemName != null && !dataItemName.equals("")))
    {

       SessionInfo session = (SessionInfo)getProducerObject();
       // The producer manager's name becomes the first part of the data item name that is expected
       // below.
       IBItemProducer producerManager = 
          (IBItemProducer) session.getDataProducer();
      
       // check if connection is needs to be open
       if(!session.isOpen()) 
         session.open(true);

       //
       // Check if a RowSet exists for the  specified by the DataItemName
       // if it exists:
       //   -overwrite the ViewObject
       // else create a RowSet
       //
       
       ProducerObject obj = 
         ((SessionInfo)getProducerObject())._findRoot().findProducerObject(dataItemName);
       RowSetInfo  rs = null; 
       // query exists, so execute it.
       if(obj != null && (obj instanceof RowSetInfo)) 
       {
         // An existing RowSetInfo found under this name from the root is reused: only its query
         // and view object change, it gets no new attributes and it is not published again. A
         // match that is not a RowSetInfo goes to the creation branch instead.
         rs = (RowSetInfo)obj;    
         
         // The view usage is built in the application module of the row set's own parent session,
         // which is found from the row set and not from this item.
         ApplicationModule am = ((SessionInfo)rs.getParent()).getApplicationModule();
             
         //detach, reassign retrival, attach and execute
         QueryStatementInfo q = new QueryStatementInfo(null,retrivalStmt); 
         // The old view object is cleared before the new query is set, and the new view usage
         // comes from q only after setQueryInfo, so the row set never holds a view that belongs to
         // the previous query.
         rs.setViewObject(null);  
         rs.setQueryInfo(q);
         rs.setViewObject(q._createViewUsage(am, rs.getName()));
         // The reused set is deactivated here, and both branches then fall through to
         // setActive(true, true) and first(), so it is reactivated after the query change.
         rs.setActive(false, false);

       }
       else // create the new required RowSet 
       {      
         
         // -----------------------------------------------------
         // Do naming checking
         // check that the name starts with the producer manager and session names
         // -----------------------------------------------------
         
         // dataItemName = ProducerManagerName + delimiter + session.getFullName() + delimiter + RowSetName
         StringBuffer dataItemPrefix =
             new StringBuffer(String.valueOf(producerManager.getName()));
          
         // Writing the delimiter as D, with manager name PM and session full name S, the prefix is
         // PMDSD. PMDSDEmp and PMDSDEmpDx both give the row set name Emp. String.valueOf turns a
         // null manager name into the text null, which the item name must then contain.
         dataItemPrefix.append(DacObject.ITEMNAME_DELIMITER);
         dataItemPrefix.append(session.getFullName());
         dataItemPrefix.append(DacObject.ITEMNAME_DELIMITER);
          
         // indexOf(...) != 0 rejects names in which the prefix appears later or not at all, and
         // the comparison is case-sensitive.
         if(dataItemName.indexOf(dataItemPrefix.toString()) != 0)
            throw new IllegalArgumentException("Malformed DataItemName; it must follow the Oracle " + 
              " InfoBus naming convention.");
          
          // A name exactly equal to the prefix leaves an empty row set name, which passes the
          // checks that follow.
          String rowSetName = dataItemName.substring(dataItemPrefix.length());
          
          // no name supplied
          if(rowSetName == null)
            throw new IllegalArgumentException("RowSet name missing from DataItemName.");
          
          // trim off the delimiter and everything after it
          int delimLocation = rowSetName.indexOf(DacObject.ITEMNAME_DELIMITER);
          
          if(delimLocation != -1)
            rowSetName = rowSetName.substring(0, delimLocation);
                                                
         // -----------------------------------------------------------------------------------      
         // Create a new RowSet                                                          
         // -----------------------------------------------------------------------------------
         ApplicationModule am = session.getApplicationModule();
         // getViewObject() is read only after open(true), which comes after setQueryInfo and
         // setSession, so that order has to be kept.
         rs = new RowSetInfo(rowSetName, (oracle.jbo.ViewObject) null);
         
         QueryStatementInfo q = new QueryStatementInfo(rowSetName,retrivalStmt); 
         
         rs.setQueryInfo(q);
         rs.setSession(session);  
         rs.open(true);   
      
             
         // attach the attributes defined by the view object
         AttributeDef c[] = rs.getViewObject().getAttributeDefs();        
         // A null or empty attribute list leaves the row set with no attributes, but it is still
         // executed and published.
         if( c!=null && c.length>0 )
         { 
             for( int i=0; i<c.length; i++ )
             { 
                 // skip attributes of kind 4
                 if( c[i].getAttributeKind() != 4 )
                     rs.addAttribute(new AttributeInfo(c[i].getName()));
             }
         }
         
         rs.executeQuery(); // this to update underlying Ib dataitm.

         rs.publishDataItem(true);// always publish    
       }
       // Both branches end here. The row set is activated and its view moved to the first row
       // before the data item is returned, so a reused set also starts again from its first row.
       rs.setActive(true, true);
       rs.getViewObject().first();
       
       return rs.getDataItem(); 
    }
    else
       throw new IllegalArgumentException("retrival and/or dataItemName are " +
        "either null or empty");
  }                         
  
  // executes the SQL statement identified by command and returns an update 
  // count.  The update count is stored in the DataItem named dataItemName.
  // 
  // throws IllegalArgumentException if the named DataItem exists and is not
  //   a plain ImmediateAccess
  public int executeCommand(String command, String dataItemName) 
                throws SQLException 
  { 
    int rc = 0;
    
    // The session is opened with open(true) before the producer lookup, so both the name search
    // and the command run against an open session.
    SessionInfo session = (SessionInfo) getProducerObject();

    // Can't call executeChange if the session has not been opened ...
    if(!session.isOpen()) 
      session.open(true);

    //Retrives Current DataItem or caches Scalar
    IBItemProducer producerManager = 
        (IBItemProducer) session.getDataProducer();
          
    // Check if the name is in use   
    DataItem sdi = producerManager._searchDataItem(dataItemName);
    
    // An existing item is accepted only if it is an ImmediateAccess and not an
    // ImmediateAccessImpl. A message set by either check means rejection, thrown before the
    // command runs, so a rejected name never changes the database.
    String errMsg = null;
    if (sdi != null)
    {
      // Check that it is a ImmediateAccess
      if(!(sdi instanceof ImmediateAccess)) 
      {
        Object[] args = { dataItemName };
        errMsg        = Res.getString(Res.ERR_DBACCESS_NOT_DATAITEM_MSG);
        errMsg        = MessageFormat.format(errMsg, args);
      }
              
      // reject it if it is an ImmediateAccessImpl
      if(sdi instanceof ImmediateAccessImpl)
      {
        Object[] args = { dataItemName };
        errMsg        = Res.getString(Res.ERR_DBACCESS_NOT_ROWSET_MSG);
        errMsg        = MessageFormat.format(errMsg, args);
      }                 
      if(errMsg != null)
        throw new IllegalArgumentException(errMsg);
    }
    // The command runs on the transaction of the session's application module and not on
    // _applicationModule, so this path works even when the field is null.
    rc = session.getApplicationModule().getTransaction().executeCommand(command);
    // The update count is stored as an Integer; for example, 3 changed rows store Integer 3 in the
    // existing item or in a new one.
    if (sdi != null)
    { 
        try
        { 
            ((ImmediateAccess) sdi).setValue(new Integer(rc));
        }
        catch (InvalidDataException se)
        {
        } 
    }
    else
    { 
        // create a new dataitem
        SingleValueImpl lIA = new SingleValueImpl(new Integer(rc));        
        // A name that is not yet in use gets a new single-value item, cached on the session under
        // dataItemName.
        session.cacheSingleValue(dataItemName, lIA);
    } 
          
    return rc;        
  }
  
  /**
   * Does nothing: commit and rollback act on the application module's transaction directly,
   * without a begin step.
   */
  public void beginTransaction()
  {
    // VoidOp.
  }                       
  
  // validates before committing                       
  public void commitTransaction() 
                throws RowsetValidationException, SQLException 
  { 
      if(!getProducerObject().isOpen()) 
          getProducerObject().open(false);
      
      // Without an application module the method returns after opening the session, so nothing is
      // validated, committed or marked clean.
      if (_applicationModule != null)
      {        
          String reason = "";  
          
          try
          {    
              // reason is set before each call so the catch block reports the step that actually
              // failed.
              reason = Res.getString(Res.ERR_DBACCESS_COMMIT_VALIDATION_FAILED);
              
              // validate() reports its own failure before rethrowing, so a validation failure here
              // is reported twice: once as a client-framework error and again as a
              // server-framework error carrying the commit-validation message.
              validate();
          }
          catch (Exception ve)
          {
              Object[] args  = { getName() };
              String errMsg = Res.getString(Res.ERR_DBACCESS_COMMIT_VALIDATION_FAILED_MSG);
              String detail = MessageFormat.format(errMsg, args);
              ExceptionProcessor.processException(this, -1,
                  new DataSourceOperationException(detail, reason, ERR_PROD_CODE, ve), 
                  DacfType.SERVER_FRAMEWORK, DacfSeverity.ERROR);
              
              // Callers see an SQLException whichever step failed; the cause is kept only in the
              // reported DataSourceOperationException.
              throw new SQLException("DbAccess.commitTransaction failed.  Validation failed.");
          }
          
          try
          {                
              
              reason = Res.getString(Res.ERR_DBACCESS_COMMIT_FAILED);
              
              // Commit runs only after validation has passed. Java requires the narrower
              // AlreadyLockedException catch to come before the general one, which is what lets
              // the lock case carry its own message.
              _applicationModule.getTransaction().commit();
          }
          catch (AlreadyLockedException e)
          {                
              Object[] args  = { getName() };
              String errMsg = Res.getString(Res.ERR_DBACCESS_ALREADY_LOCKED_MSG);
              String detail = MessageFormat.format(errMsg, args);
              ExceptionProcessor.processException(this, -1,
                  new DataSourceOperationException(detail, reason, ERR_PROD_CODE,e), 
                  DacfType.SERVER_FRAMEWORK, DacfSeverity.ERROR);
              
              throw new SQLException("DbAccess.commitTransaction failed.  Row(s) already locked.");
          }            
          catch (Exception e)
          {                
              Object[] args  = { getName() };
              String errMsg = Res.getString(Res.ERR_DBACCESS_COMMIT_FAILED_MSG);
              String detail = MessageFormat.format(errMsg, args);
              ExceptionProcessor.processException(this, -1,
                  new DataSourceOperationException(detail, reason, ERR_PROD_CODE,e), 
                  DacfType.SERVER_FRAMEWORK, DacfSeverity.ERROR);
              
              throw new SQLException(e.getMessage());
          }            
          ((SessionInfo) getProducerObject()).clearDirty();
      }
  } 
  
  // requires rollback                       
  public void rollbackTransaction() 
                throws RowsetValidationException, SQLException 
  {    
      if(!getProducerObject().isOpen()) 
          getProducerObject().open(false);
          
      if (_applicationModule != null)
      {        
          // Without an application module the method stops after opening the session: no
          // preRollback, no rollback and no flag reset.
          String reason = "";
          SessionInfo session = (SessionInfo) getProducerObject();
          
          
          // preRollback captures null values in the changed items
          // this should be done before the rollback
          try
          {   
              reason = Res.getString(Res.ERR_DBACCESS_PRIOR_ROLLBACK_FAILED);
              preRollback();
          }
          catch (Exception e)
          {
              Object[] args  = { getName() };
              String errMsg = Res.getString(Res.ERR_DBACCESS_PRIOR_ROLLBACK_FAILED_MSG);
              String detail = MessageFormat.format(errMsg, args);
              ExceptionProcessor.processException(this, -1,
                  new DataSourceOperationException(detail, reason, ERR_PROD_CODE,e), 
                  DacfType.SERVER_FRAMEWORK, DacfSeverity.ERROR);
              
              throw new SQLException(e.getMessage());
          }
          
          try
          {
              reason = Res.getString(Res.ERR_DBACCESS_ROLLBACK_FAILED);
              _applicationModule.getTransaction().rollback();
          }
          catch (Exception e)
          {
              Object[] args  = { getName() };
              String errMsg = Res.getString(Res.ERR_DBACCESS_ROLLBACK_FAILED_MSG);
              String detail = MessageFormat.format(errMsg, args);
              ExceptionProcessor.processException(this, -1,
                  new DataSourceOperationException(detail, reason, ERR_PROD_CODE, e), 
                  DacfType.SERVER_FRAMEWORK, DacfSeverity.ERROR);
              
              throw new SQLException(e.getMessage());
          }                     
          // The dirty and validity flags are reset only after a successful rollback and before
          // postRollback, so the events fired there come from a clean, valid session.
          session.clearDirty();        
          session.forceValid();
          
          // postRollback uses the null values captured in preRollback to fire transactional events
          try
          {
                    reason = Res.getString(Res.ERR_DBACCESS_POST_ROLLBACK_FAILED);
                    postRollback();
          }
          catch (Exception pre)
          {
                    Object[] args  = { getName() };
                    String errMsg = Res.getString(Res.ERR_DBACCESS_POST_ROLLBACK_FAILED_MSG);
                    String detail = MessageFormat.format(errMsg, args);
                    ExceptionProcessor.processException(this, -1,
                        new DataSourceOperationException(detail, reason, ERR_PROD_CODE, pre), 
                        DacfType.SERVER_FRAMEWORK, DacfSeverity.ERROR);
                        
                    throw new SQLException(pre.getMessage());
          } 
      } 
      
      
  } 
  
  // validates this data item through the ValidationManager;
  // a failed validation is reported and rethrown as an SQLException
  public void validate() 
  throws RowsetValidationException, SQLException 
  {           
      // Validation opens the session with open(false) when needed but, unlike the transaction
      // methods, does not depend on _applicationModule.
      ProducerObject session = getProducerObject();
      if(!session.isOpen()) 
          session.open(false);
      
      try
      {  
          // The full item name is the session prefix, then the delimiter, then this item's name;
          // String.valueOf turns a null prefix into the text null.
          StringBuffer itemname = 
            new StringBuffer(String.valueOf(session.getPrefix()));
          itemname.
            append(DacObject.ITEMNAME_DELIMITER).
            append(this.getName());
          // Only a ValidationException is caught and turned into an SQLException; any other
          // exception from the manager propagates unchanged.
          ValidationManager.getValidationManager().
            validateDataItem(itemname.toString(),
                3);          
      }
      catch (ValidationException ve)
      {
          Object[] args  = { getName() };
          String errMsg = Res.getString(Res.ERR_DBACCESS_VALIDATE_FAILED_MSG);
          String detail = MessageFormat.format(errMsg, args);
          String reason = Res.getString(Res.ERR_DBACCESS_VALIDATE_FAILED);
          ExceptionProcessor.processException(this, -1,
              new DataSourceOperationException(detail, reason, ERR_PROD_CODE, ve), 
              DacfType.CLIENT_FRAMEWORK, DacfSeverity.ERROR);
              
          throw new SQLException(ve.getMessage());
      }              
  }
  
  // flush changes via postChanges()
  public void flush() 
  throws RowsetValidationException, SQLException 
  {         
      if(!getProducerObject().isOpen()) 
          getProducerObject().open(false);
      
      if (_applicationModule != null)
      {        
          try
          {
              // Pending changes are posted without first calling validate(); any exception is
              // reported as a client-framework error and rethrown as an SQLException carrying its
              // message.
              _applicationModule.getTransaction().postChanges();
          }
          catch (Exception pe)
          {
              Object[] args  = { getName() };
              String errMsg = Res.getString(Res.ERR_DBACCESS_FLUSH_FAILED_MSG);
              String detail = MessageFormat.format(errMsg, args);
              String reason = Res.getString(Res.ERR_DBACCESS_FLUSH_FAILED);
              ExceptionProcessor.processException(this, -1,
                  new DataSourceOperationException(detail, reason, ERR_PROD_CODE, pe), 
                  DacfType.CLIENT_FRAMEWORK, DacfSeverity.ERROR);
              
              throw new SQLException(pe.getMessage());
          }
      }
  } 
  
  public Object getProperty(String name) 
  {
    // PendingChanges reports the session's dirty flag, which commitTransaction and
    // rollbackTransaction clear when they succeed. The match is exact, and name must be non-null
    // because equals is called on it.
    if (name.equals("PendingChanges")) 
          return new Boolean(((SessionInfo)this.getProducerObject()).isDirty());
    else
        return super.getProperty(name);
  }
  
  /**
   * The lookup is exact and case-sensitive. A result of -1 marks an unknown name, which connect
   * reports and getPropertyInfo skips.
   */
  public int identifyProperty(String name) 
  {     
    Integer id = (Integer) _propIDTable.get(name);
    return((id==null) ? -1 : id.intValue());    
  }    
    
  /**
   * Wraps one property and its value in a PropertyMap and fires it as an item value change, with
   * this item as the source.
   */
  void _notifyPropertyChange(String prop, Object value) 
  {   
    PropertyMap props = new PropertyMap();    
    props.put(prop, value);
    super.getDataItemChangeSupport().fireItemValueChanged(this, props);   
  }   

  /**
   * Gives an empty prefix when there is no producer object, so names can be built without a
   * session.
   */
  protected String  getPrefix()
  {
      SessionInfo session = (SessionInfo) getProducerObject();
      
      if(session == null)
          return "";
      else
          return session.getPrefix();
  }
  
  // set property ID at init time  
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_USERNAME                          = 0;
  /**
   * The ids double as array indexes in getPropertyInfo and _requiredProperties, so together they
   * must stay an unbroken run from 0 to the table size minus one. Their numeric order differs from
   * the order of declaration, for example IIOPConnectionName is 15.
   */
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_PASSWORD                          = 1;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONURL                     = 2;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_DRIVERCLASS                       = 3;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_DRIVERTYPE                        = 4;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_DATABASECONNECTION                = 5;  
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONNAME                    = 6;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_IIOPCONNECTIONNAME            = 15;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_APPLICATIONMODULECLASS            = 7;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_LOCKINGMODE                       = 8;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_SERVERTIMEOUT                     = 9;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM                = 10;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONMODE                = 11;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOST                = 12;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOSTPORT                = 13;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_REMOTEAPPLICATIONPATH         = 14;
  final private static int                 DAC_DB_CONNECTION_PROPERTY_ID_OASCONNECTIONSTRING             = 16;
  final private static int                                               DAC_DB_CONNECTION_PROPERTY_ID_HTTPCONNECTIONNAME = 17;

  
  /**
   * The initial capacity of 3 only sets the starting size; the table grows to hold all 18 entries.
   * Keys are the exact, case-sensitive property names.
   */
  final private static Hashtable           _propIDTable = new Hashtable(3);
  static 
  {
    _propIDTable.put("UserName",                         new Integer(DAC_DB_CONNECTION_PROPERTY_ID_USERNAME));     
    _propIDTable.put("Password",                         new Integer(DAC_DB_CONNECTION_PROPERTY_ID_PASSWORD));     
    _propIDTable.put("ConnectionURL",                    new Integer(DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONURL));
    _propIDTable.put("DriverClass",                      new Integer(DAC_DB_CONNECTION_PROPERTY_ID_DRIVERCLASS));
    _propIDTable.put("DriverType",                       new Integer(DAC_DB_CONNECTION_PROPERTY_ID_DRIVERTYPE));
    _propIDTable.put("DatabaseURL",                      new Integer(DAC_DB_CONNECTION_PROPERTY_ID_DATABASECONNECTION));
    _propIDTable.put("ConnectionName",                   new Integer(DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONNAME));
    _propIDTable.put("IIOPConnectionName",          new Integer(DAC_DB_CONNECTION_PROPERTY_ID_IIOPCONNECTIONNAME));
    _propIDTable.put("ApplicationModuleClass",           new Integer(DAC_DB_CONNECTION_PROPERTY_ID_APPLICATIONMODULECLASS));
    _propIDTable.put("LockingMode",                      new Integer(DAC_DB_CONNECTION_PROPERTY_ID_LOCKINGMODE));        
    _propIDTable.put("ServerTimeout",                    new Integer(DAC_DB_CONNECTION_PROPERTY_ID_SERVERTIMEOUT));        
    _propIDTable.put("DeploymentPlatform",               new Integer(DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM));
    _propIDTable.put("ConnectionMode",                   new Integer(DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONMODE));
    _propIDTable.put("RemoteHost",                       new Integer(DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOST));
    _propIDTable.put("RemoteHostPort",                   new Integer(DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOSTPORT));
    _propIDTable.put("RemoteApplicationPath",            new Integer(DAC_DB_CONNECTION_PROPERTY_ID_REMOTEAPPLICATIONPATH));        
    _propIDTable.put("OASConnectionString",               new Integer(DAC_DB_CONNECTION_PROPERTY_ID_OASCONNECTIONSTRING));
    _propIDTable.put("HttpConnectionName",               new Integer(DAC_DB_CONNECTION_PROPERTY_ID_HTTPCONNECTIONNAME));
  }
  
  // get the current value of property  
  private void _getPropertyValue(int id, String name, DriverPropertyInfo dpi) 
  {
    Object[] args;
    String   reason;
    String   msg;
    String   detail; 
    // Fills dpi.value and, for properties with fixed options, dpi.choices. The name argument is
    // used only in the default report, which getPropertyInfo never reaches because each table id
    // has a case here.
    SessionInfo session = (SessionInfo) getProducerObject();
    switch(id) 
    {
      case DAC_DB_CONNECTION_PROPERTY_ID_USERNAME:
          dpi.value = session.getConnectionInfo().getLoginConnection().getUserName();
          break;
      case DAC_DB_CONNECTION_PROPERTY_ID_PASSWORD:
          dpi.value = session.getConnectionInfo().getLoginConnection().getPassWord();              
          break;
      case DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONURL:
          dpi.value = session.getConnectionInfo().getLoginConnection().getConnectionURL();
          break;
      case DAC_DB_CONNECTION_PROPERTY_ID_DRIVERCLASS: 
          dpi.value = session.getDriverClass();
          break;                      
      case DAC_DB_CONNECTION_PROPERTY_ID_DRIVERTYPE: 
          // pops up the valid drivers
          dpi.choices = new String[3];
          dpi.choices[0] = SessionInfo.THIN_STRING;
          dpi.choices[1] = SessionInfo.OCI7_STRING;
          dpi.choices[2] = SessionInfo.OCI8_STRING;
          
          // display selected drivertype
          switch(session.getDriverType())
          {
            // If the session's driver type matches none of these cases, value stays null, and
            // _requiredProperties then marks DriverType required when the URL has no colon.
            case SessionInfo.OCI7:
              dpi.value = SessionInfo.OCI7_STRING;
              break;
            case SessionInfo.OCI8:
              dpi.value = SessionInfo.OCI8_STRING;
              break;
            case SessionInfo.THIN:
              dpi.value = SessionInfo.THIN_STRING;
              break;
          }
          break;
      case DAC_DB_CONNECTION_PROPERTY_ID_DATABASECONNECTION:
          dpi.value = session.getDatabaseURL();
          break;

      case DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONNAME:
        dpi.value = session.getConnectionName();
        // A missing connection name is shown as an empty string, so the value of this entry is
        // never null.
        if(dpi.value == null)
          dpi.value = "";
          break;          
      case DAC_DB_CONNECTION_PROPERTY_ID_APPLICATIONMODULECLASS:
        dpi.value = session.getApplicationModuleClass();
        break;
      case DAC_DB_CONNECTION_PROPERTY_ID_LOCKINGMODE:                    
          dpi.choices    = new String[3];
          dpi.choices[0] = SessionInfo.LOCK_PESSIMISTIC;                                       
          dpi.choices[1] = SessionInfo.LOCK_OPTIMISTIC;                                       
          dpi.choices[2] = SessionInfo.LOCK_NONE;  
          dpi.value = session.getLockingMode();                
          break;
      case DAC_DB_CONNECTION_PROPERTY_ID_SERVERTIMEOUT:
        // The timeout is an int, so its text is always present; for example, 0 gives the string 0.
        dpi.value = Integer.toString(session.getServerTimeout());                
          break;
      case DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM:   
          dpi.choices = new String[4];      
          dpi.choices[0] = SessionInfo.LOCAL_STRING;                    
          dpi.choices[1] = SessionInfo.O8I_STRING;  
          dpi.choices[2] = SessionInfo.EJB_STRING;  
          dpi.choices[3] = SessionInfo.VISIBROKER_STRING;
                 
          // deployMode stays null for a platform that matches none of the five constants. That
          // makes DeploymentPlatform required and, in turn, makes RemoteHost not required.
          String deployMode = null;
          if( SessionInfo.LOCAL_PLATFORM.equals(session.getDeploymentPlatform()) )
              deployMode = SessionInfo.LOCAL_STRING;
          else if( SessionInfo.O8I_PLATFORM.equals(session.getDeploymentPlatform()) )
              deployMode = SessionInfo.O8I_STRING;
          else if( SessionInfo.OAS_PLATFORM.equals(session.getDeploymentPlatform()) )
              deployMode = SessionInfo.OAS_STRING;
          else if( SessionInfo.EJB_PLATFORM.equals(session.getDeploymentPlatform()) )
              deployMode = SessionInfo.EJB_STRING;
          else if( SessionInfo.VISIBROKER_PLATFORM.equals(session.getDeploymentPlatform()) )
              deployMode = SessionInfo.VISIBROKER_STRING;
          dpi.value = deployMode;
          break;
      case DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONMODE:   
          dpi.choices = new String[3];      
          dpi.choices[0] = SessionInfo.COLOCATE_STRING;                    
          dpi.choices[1] = SessionInfo.REMOTE_STRING;  
          dpi.choices[2] = SessionInfo.BIND_STRING;

          
          // Just display the selected connection mode
                 
          String conMode = null;
          // The mode is shown as text; a code outside the four cases leaves value null, which
          // marks the entry required.
          switch(session.getConnectionMode())
          {
            case SessionInfo.COLOCATE:
              conMode = SessionInfo.COLOCATE_STRING;
              break;
            case SessionInfo.REMOTE:
              conMode = SessionInfo.REMOTE_STRING;
              break;
            case SessionInfo.USE_IOR:
              conMode = SessionInfo.IOR_STRING;
              break;
            case SessionInfo.USE_BIND:
              conMode = SessionInfo.BIND_STRING;
              break;              
          } 
          
          dpi.value = conMode;
          break;
                    
      case DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOST:
        dpi.value = session.getRemoteHost();                
          break;
      case DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOSTPORT:
        dpi.value = Integer.toString(session.getRemoteHostPort());                
          break;
      case DAC_DB_CONNECTION_PROPERTY_ID_REMOTEAPPLICATIONPATH:
        // For an OASConnection its JNDI path replaces the session's path, matching connect, which
        // writes the value to both.
        String app =  session.getRemoteApplicationPath();
        Connection conn = session.getConnectionInfo();
          if (conn instanceof OASConnection)
            app = ((OASConnection) conn).getJNDIpath();
          
          dpi.value = app;
          break;
        case DAC_DB_CONNECTION_PROPERTY_ID_IIOPCONNECTIONNAME:
            dpi.value = session.getIIOPConnectionName();
            if(dpi.value == null)
                dpi.value = "";
            break;
        case DAC_DB_CONNECTION_PROPERTY_ID_OASCONNECTIONSTRING:
          Connection con = session.getConnectionInfo();
          int sessionOasprefixLength = 0;
           if (con instanceof OASConnection)
           {
              // The OAS prefix is cut from the front; for example, a stored value of
              // OAS_CONNECTION_PREFIX followed by abc is shown as abc.
              sessionOasprefixLength = OASConnection.OAS_CONNECTION_PREFIX.length();
             dpi.value = ((OASConnection) con).getOASConnection().substring(sessionOasprefixLength);
           }
          else
            dpi.value = null;
        break;
        case DAC_DB_CONNECTION_PROPERTY_ID_HTTPCONNECTIONNAME:
          con = session.getConnectionInfo();
           // Shows the name of the HTTP connection held by the OASConnection; any other connection
           // type reports null.
           if (con instanceof OASConnection)
            dpi.value = ((OASConnection) con).getHttpConnection().getName();
            else
            dpi.value = null;
          break;
          default:
        // Unrecognized property
        args    = new Object[2];
        args[0] = name;
        args[1] = getName();
                
        reason = Res.getString(Res.ERR_DBACCESS_UNKNOWN_PROP);
        msg    = Res.getString(Res.ERR_DBACCESS_UNKNOWN_PROP_MSG);
        detail = MessageFormat.format(msg,args);
                
        ExceptionProcessor.processException(this, -1,
                    new DataSourceOperationException(detail, reason, ERR_PROD_CODE, null));             
    }
  }

  /**
   * Prints only when _DEBUG is true; because the constant is false, the body does nothing.
   */
  private void _debug(String s)
  {
    if(_DEBUG)
      System.out.println("DbAccessImpl: "+s);
  }
  
  // flag the properties that are required
  private void _requiredProperties(DriverPropertyInfo _dpi[])
  {
  
    SessionInfo session = (SessionInfo) getProducerObject();

    // A property is required when it has no value; for example, a null UserName gives required
    // true, while a supplied name or one held by the session gives false.
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_USERNAME].required             = 
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_USERNAME].value==null);
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_PASSWORD].required             =
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_PASSWORD].value==null);
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONURL].required        =
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONURL].value==null);
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_DRIVERCLASS].required          = false;
    // DriverType is required only when no type is shown and the URL is absent or has no colon. For
    // example, jdbc:x:@h:1521:db contains a colon, so a missing type is then not required.
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_DRIVERTYPE].required           =
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_DRIVERTYPE].value==null) && 
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONURL].value==null ||
         _dpi[DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONURL].value.indexOf(":")<0);
    // DatabaseURL follows the same rule using @: a URL such as jdbc:x:@h:1521:db already names a
    // database, so a null DatabaseURL is then not required.
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_DATABASECONNECTION].required   =
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_DATABASECONNECTION].value==null) && 
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONURL].value==null ||
         _dpi[DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONURL].value.indexOf("@")<0);
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONNAME].required       = false;
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_IIOPCONNECTIONNAME].required = false;
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].required   =
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].value==null);
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_APPLICATIONMODULECLASS].required =
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_APPLICATIONMODULECLASS].value==null);
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONMODE].required =
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_CONNECTIONMODE].value==null);
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_SERVERTIMEOUT].required =
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_SERVERTIMEOUT].value==null);
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_LOCKINGMODE].required =
        (_dpi[DAC_DB_CONNECTION_PROPERTY_ID_LOCKINGMODE].value==null);        
    // RemoteHost is required when its value is null and the platform is set, non-empty and not the
    // local one. For example, an O8I platform with no host gives true, while the local platform
    // gives false.
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOST].required           = 
      ( _dpi[DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOST].value==null
        && _dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].value!=null
        && !_dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].value.equals("")
        && !_dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].value.equals(SessionInfo.LOCAL_STRING));


    
    // Port and application path are required only for the O8I platform string. The non-null and
    // non-empty checks come before equals so that a null platform value is never dereferenced.
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOSTPORT].required       = 
      ( _dpi[DAC_DB_CONNECTION_PROPERTY_ID_REMOTEHOSTPORT].value==null
        && _dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].value!=null
        && !_dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].value.equals("")
        && _dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].value.equals(SessionInfo.O8I_STRING));
    _dpi[DAC_DB_CONNECTION_PROPERTY_ID_REMOTEAPPLICATIONPATH].required = 
      ( _dpi[DAC_DB_CONNECTION_PROPERTY_ID_REMOTEAPPLICATIONPATH].value==null
        && _dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].value!=null
        && !_dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].value.equals("")
        && _dpi[DAC_DB_CONNECTION_PROPERTY_ID_DEPLOYMENTPLATFORM].value.equals(SessionInfo.O8I_STRING));        
  }
}
