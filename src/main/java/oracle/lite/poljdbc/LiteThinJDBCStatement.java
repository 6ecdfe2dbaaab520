/*
 * Wraps one server-side statement handle on a thin-driver connection and turns each statement or
 * catalog call into a request and reply exchange. Every request method follows the same steps:
 * check the handle, pack the handle and arguments into a Vector, call prepareRequest with a
 * function code, send the request, read the reply, and map the reply status to a warning chain, an
 * error raised through the connection, or an exception. The constructor must allocate the handle
 * first; a jhstmt of 0 makes most methods fail before anything is sent. Warnings collect in one
 * chain until clearWarnings. executeDirect chains a prepare, a parameter count query and an
 * execute.
 */
package oracle.lite.poljdbc;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

/*
 * Result status codes read from the server:
 *   0 success, 1 success with info, 2 still executing,
 *   -1 error, -2 invalid handle, 100 no more results.
 */
class LiteThinJDBCStatement implements LiteJDBCStmt, 
                                                LiteThinFunctionIndex
{

    // Instance attributes  

    protected LiteThinJDBCConnection conn = null;

    /**
     * Server-side statement handle. Zero means no handle: allocation returned none, or freeStmt
     * with option 1 succeeded. Most public request methods test it before sending anything.
     */
    protected int jhstmt = 0;
    /**
     * Connection handle copied from the connection at construction. thinAllocStmt sends it, and
     * every status-1 or status-(-1) path passes it back to the connection together with jhstmt.
     */
    protected int jhdbc = 0;

    /**
     * Request and reply channels obtained from the connection. Every round trip locks lt_req and
     * then, nested inside, lt_res. All methods here take the two locks in that same order, so they
     * cannot deadlock against each other on these two objects.
     */
    protected LiteThinRequest lt_req = null;
    protected LiteThinResult  lt_res = null; 
     
    /**
     * Starts as null. Within this class it is only returned by getBindColList and emptied in
     * finalize.
     */
    protected Vector bindColList = null;

    /**
     * Head of the warning chain built by appendWarning. getWarnings hands back this head as it is,
     * and clearWarnings replaces it with null.
     */
    private SQLWarning warning = null;

    /**
     * Type code requesting all types from getTypeInfo.
    */

    private final static  short SQL_ALL_TYPES             = 0;

    // Bitfield Statement State Values

    protected final static int STMT_STATE_DROPPED              = 0x0000;
    /**
     * The values are single, separate bits (0x10, 0x100, 0x1000, 0x10000), so they can be OR-ed
     * without overlap: CLOSED | UNBIND gives 0x0110. The dropped state is 0, so it is the absence
     * of every bit and cannot be tested with a mask.
     */
    protected final static int STMT_STATE_CLOSED               = 0x0010;
    protected final static int STMT_STATE_UNBIND               = 0x0100;
    protected final static int STMT_STATE_OPEN                 = 0x1000;
    protected final static int STMT_STATE_RESET_PARAMS         = 0x10000;

    /**
     * Create method of thin driver for Statement
    */

    LiteThinJDBCStatement (LiteThinJDBCConnection conn)
    throws SQLException
    {            
      // A null connection is rejected with error code 3. No handle is allocated in that case, and
      // the fields keep their defaults.
      if(conn != null)
      {
        this.conn = conn ;
        // jhdbc, lt_req and lt_res must be set before thinAllocStmt runs. That method checks
        // jhdbc, sends it, and locks both channel objects.
        jhdbc = conn.getConnectionHdl();
        lt_req = conn.getRequestObject();
        lt_res = conn.getResultObject();
        // If the reply status is neither 0 nor 1, thinAllocStmt returns 0, and that 0 is stored
        // here. Every later call that checks jhstmt then fails as an invalid statement handle.
        jhstmt = thinAllocStmt();
      }
      else {
        POLJDBCErrMsg.throwSQLException(3,
                                  "Invalid Connection Handle");
      }
    }

    /**
     * Get Procedures
    */

    public void getProcedures(String catalog, 
                              String schemaPattern, 
                              String procedurePattern) 
    throws SQLException 
    {      
      // Fails with code 3 without contacting the server when the statement has no handle.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "GetProcedures: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      // The request layout is the handle followed by three strings. A null argument becomes "" so
      // that each slot holds a String and the request always has four elements. For example,
      // getProcedures(null, "S%", null) sends [jhstmt, "", "S%", ""].
      Vector params = new Vector(4);
      
      params.addElement(new Integer(jhstmt));

      if(catalog != null)
        params.addElement(catalog);
      else
        params.addElement("");

      if(schemaPattern != null)
        params.addElement(schemaPattern);
      else
        params.addElement("");

      if(procedurePattern != null)
        params.addElement(procedurePattern);
      else
        params.addElement("");

      // Holding lt_req across prepare, send and the nested read keeps this request and its reply
      // paired. Another thread locking the same object cannot slip its own request in between.
      synchronized (lt_req)
      {
         try
         {
           // Function code 43 selects the server operation. A false return from prepareRequest is
           // reported as code 3 rather than being sent.
           if (!lt_req.prepareRequest((short)43, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetProcedures: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           // Only the send can throw IOException here. It is reported as a code 3 SQLException
           // with a fixed message, and the IOException itself is not attached.
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetProcedures: Request Communication Failed"); 
         }
        
        // The reply is read while the request lock is still held, so the next request on this
        // channel waits until this reply has been consumed.
        synchronized(lt_res)
        {
          try 
          {
            // readResult loads the reply, and getStatus then gives the status code listed at the
            // top of the class. Only the status is used; the catalog data is not read here.
            lt_res.readResult();
          
            switch(lt_res.getStatus())
            {
              // Success with info. The server's warnings for this statement are fetched through
              // the connection and added to this statement's chain, and the call then returns
              // normally.
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              }                                               
                                                          
              // Still executing is raised as a plain SQLException with no SQLState or vendor code,
              // unlike the other error paths, which go through POLJDBCErrMsg.
              case 2 :
              {               
                  throw new SQLException("GetProcedures: Still Executing");
              }                        
              
              case 0 :
                break;
          
              // An invalid handle reported by the server is raised with code 3.
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetProcedures: Invalid Handle");
                break;
              }
               // A general error is handed to the connection with the environment, connection and
               // statement handles so that it can report the server's error for this statement. A
               // status that matches no case leaves the switch and the method returns normally.
               case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }   
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetProcedures: Result Communication Failed");
          }
        
        }
      } 
    }   
    
    /**
     * Get Procedure Columns
    */

    public void getProcedureColumns(String catalog, 
                                    String schemaPattern, 
                                    String procedurePattern, 
                                    String columnPattern) 
    throws SQLException 
    {      
      // Same steps as getProcedures, with a fourth pattern string. The request has five elements
      // and function code 42.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "getProcedureColumns: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      // The layout is [jhstmt, catalog, schemaPattern, procedurePattern, columnPattern], with each
      // null turned into "".
      Vector params = new Vector(5);
      
      params.addElement(new Integer(jhstmt));

      if(catalog != null)
        params.addElement(catalog);
      else
        params.addElement("");

      if(schemaPattern != null)
        params.addElement(schemaPattern);
      else
        params.addElement("");

      if(procedurePattern != null)
        params.addElement(procedurePattern);
      else
        params.addElement("");

      if(columnPattern != null)
        params.addElement(columnPattern);
      else
        params.addElement("");

      synchronized (lt_req)
      {
         try
         {
           // Function code 42 selects this request.
           if (!lt_req.prepareRequest((short)42, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetProcedureColumns: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetProcedureColumns: Request Communication Failed"); 
         }
        
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
          
            // Status handling matches getProcedures. Statuses 0 and 100, and any other status not
            // listed, return without effect.
            switch(lt_res.getStatus())
            {
               case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              }      
              
              case 2 :
              {               
                throw new SQLException("GetProcedureColumns: Still Executing");
              }
              
              case 0 :
                break;
                            
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetProcedureColumns: Invalid Handle");
                break;
              }  
              
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }        
                  
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetProcedureColumns: Result Communication Failed");
          }
        }
      } 
    }   


    public void getTables(String catalog,
                          String schemaPattern,
                          String tableNamePattern,
                          String tableTypes)
    throws SQLException 
    {
      // Five-element request under function code 69. The last string is passed through as a single
      // value; it is not split here.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "getTables: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      Vector params = new Vector(5);
      
      params.addElement(new Integer(jhstmt));

      if(catalog != null)
        params.addElement(catalog);
      else
        params.addElement("");

      if(schemaPattern != null)
        params.addElement(schemaPattern);
      else
        params.addElement("");

      if(tableNamePattern != null)
        params.addElement(tableNamePattern);
      else
        params.addElement("");

      // tableTypes goes to the server as one string, or "" when null.
      if(tableTypes != null)
        params.addElement(tableTypes);
      else
        params.addElement("");

      synchronized (lt_req)
      {
         try
         {
           // Function code 69 selects this request.
           if (!lt_req.prepareRequest((short)69, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetTables: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetTables: Request Communication Failed"); 
         }
        
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
          
            // This switch has no case for 0. A plain success simply matches nothing and returns,
            // the same result as an explicit break.
            switch(lt_res.getStatus())
            {
               case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              }      
              case 2 :
              {               
                throw new SQLException("GetTables: Still Executing");
              }                  
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetTables: Invalid Handle");
                break;
              }   
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }     
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetTables: Result Communication Failed");
          }
        }
      } 
    }

    /**
     * abstract void getColumns(String catalog, 
     * String schemaPattern, 
     * String tableNamePattern, 
     * String columnNamePattern)
    */           
    public void getColumns(String catalog, 
                           String schemaPattern, 
                           String tableNamePattern, 
                           String columnNamePattern) 
    throws SQLException 
    {
      // Five-element request under function code 57: the handle and then catalog, schema,
      // table-name and column-name patterns, with nulls sent as "".
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "getColumns: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      Vector params = new Vector(5);
      
      params.addElement(new Integer(jhstmt));

      if(catalog != null)
        params.addElement(catalog);
      else
        params.addElement("");

      if(schemaPattern != null)
        params.addElement(schemaPattern);
      else
        params.addElement("");

      if(tableNamePattern != null)
        params.addElement(tableNamePattern);
      else
        params.addElement("");

      if(columnNamePattern != null)
        params.addElement(columnNamePattern);
      else
        params.addElement("");

      synchronized (lt_req)
      {
         try
         {
           // Function code 57 selects this request.
           if (!lt_req.prepareRequest((short)57, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetColumns: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetColumns: Request Communication Failed"); 
         }
        
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
          
            // Outcomes: 1 appends warnings, 2 throws, -2 throws code 3, -1 defers to the
            // connection. Any other status returns normally.
            switch(lt_res.getStatus())
            {
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              }    
              
              case 2 :
              {               
                throw new SQLException("GetColumns: Still Executing");
              }                  
              
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetColumns: Invalid Handle");
                break;
              }           
              
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }         
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetColumns: Result Communication Failed");
          }
        }
      } 
    }

    /**
     * abstract void getColumnPrivileges(String catalog, 
     * String schema, 
     * String table, 
     * String columnNamePattern)
    */

    public void getColumnPrivileges(String catalog, 
                                          String schema, 
                                          String table, 
                                          String columnNamePattern) 
    throws SQLException 
    {
      // Same layout as getColumns, but the schema and table arguments are names here, not
      // patterns. Function code 66.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "getColumnPrivileges: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      Vector params = new Vector(5);
      
      params.addElement(new Integer(jhstmt));

      if(catalog != null)
        params.addElement(catalog);
      else
        params.addElement("");

      if(schema != null)
        params.addElement(schema);
      else
        params.addElement("");

      if(table != null)
        params.addElement(table);
      else
        params.addElement("");

      if(columnNamePattern != null)
        params.addElement(columnNamePattern);
      else
        params.addElement("");

      synchronized (lt_req)
      {
         try
         {
           // Function code 66 selects this request.
           if (!lt_req.prepareRequest((short)66, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetColumnPrivileges: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetColumnPrivileges: Request Communication Failed"); 
         }
        
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
          
            // A success status matches no case and the method returns. Only statuses 1, 2, -2 and
            // -1 change the outcome.
            switch(lt_res.getStatus())
            {
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              }    
              case 2 :
              {               
                throw new SQLException("GetColumnPrivileges: Still Executing");
              }                  
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetColumnPrivileges: Invalid Handle");
                break;
              }      
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }            
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetColumnPrivileges: Result Communication Failed");
          }
        }
      } 
    }         
    

    /**
     * abstract void getTablePrivileges(String catalog, 
     * String schemaPattern, 
     * String tableNamePattern)
    */     
    public void getTablePrivileges(String catalog, 
                                   String schemaPattern, 
                                   String tableNamePattern) 
    throws SQLException
    {         
      // Four-element request under function code 54: the handle, then catalog, schema pattern and
      // table-name pattern, each null sent as "".
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "getTablePrivileges: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      Vector params = new Vector(4);
      
      params.addElement(new Integer(jhstmt));

      if(catalog != null)
        params.addElement(catalog);
      else
        params.addElement("");

      if(schemaPattern != null)
        params.addElement(schemaPattern);
      else
        params.addElement("");

      if(tableNamePattern != null)
        params.addElement(tableNamePattern);
      else
        params.addElement("");

      synchronized (lt_req)
      {
         try
         {
           // Function code 54 selects this request.
           if (!lt_req.prepareRequest((short)54, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetTablePrivileges: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetTablePrivileges: Request Communication Failed"); 
         }
        
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
          
            // Status handling follows the shared pattern. A status not listed, including 0, ends
            // the call with no effect.
            switch(lt_res.getStatus())
            {
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              }  
              case 2 :
              {               
                throw new SQLException("GetTablePrivileges: Still Executing");
              }                  
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetTablePrivileges: Invalid Handle");
                break;
              }

               case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }               
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetTablePrivileges: Result Communication Failed");
          }
        }
      } 
    }         

    /**
     * abstract void getSpecialColumns(int scope, String catalog, 
     * String schema, String table, int nullable, boolean returnType) 
    */      
    public void getSpecialColumns(int scope, 
                                  String catalog, 
                                  String schema, 
                                  String table, 
                                  int nullable,
                                  boolean returnType) 
    throws SQLException
    {    
      // Holds the returnType flag as the short sent last in the request: 1 when returnType is
      // true, otherwise 0.
      int unsafeval = 0;
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "getSpecialColumns: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      // The layout mixes types: [Integer jhstmt, Short scope, catalog, schema, table, Short
      // nullable, Short flag]. prepareRequest receives each element as the boxed type added here.
      Vector params = new Vector(7);
      
      params.addElement(new Integer(jhstmt));

      // Narrowing to short keeps only the low 16 bits. scope 65537 arrives as 1, and 32768 arrives
      // as -32768.
      params.addElement(new Short((short)scope));

      if(catalog != null)
        params.addElement(catalog);
      else
        params.addElement("");

      if(schema != null)
        params.addElement(schema);
      else
        params.addElement("");

      if(table != null)
        params.addElement(table);
      else
        params.addElement("");

      // nullable is narrowed the same way as scope.
      params.addElement(new Short((short)nullable));

      if(returnType)
        unsafeval = 1;

      params.addElement(new Short((short)unsafeval));


      synchronized (lt_req)
      {
         try
         {
           // Function code 68 selects this request.
           if (!lt_req.prepareRequest((short)68, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetSpecialColumns: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetSpecialColumns: Request Communication Failed"); 
         }
        
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
          
            // Statuses 1, 2, -2 and -1 are handled as in the other catalog calls. Any other status
            // returns normally.
            switch(lt_res.getStatus())
            {
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              }   
              case 2 :
              {               
                throw new SQLException("GetSpecialColumns: Still Executing");
              }                  
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetSpecialColumns: Invalid Handle");
                break;
              }       
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }      
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetSpecialColumns: Result Communication Failed");
          }
        }
      } 
    }  

    /**
     * abstract void getPrimaryKeys(String catalog, String schema, String table) 
    */     
    public void getPrimaryKeys(String catalog, 
                               String schema, 
                               String table) 
    throws SQLException
    {             
      // Four-element request under function code 67: the handle, then catalog, schema and table
      // names, with nulls sent as "".
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "getPrimaryKeys: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      Vector params = new Vector(4);
      
      params.addElement(new Integer(jhstmt));

      if(catalog != null)
        params.addElement(catalog);
      else
        params.addElement("");

      if(schema != null)
        params.addElement(schema);
      else
        params.addElement("");

      if(table != null)
        params.addElement(table);
      else
        params.addElement("");

      synchronized (lt_req)
      {
         try
         {
           // Function code 67 selects this request.
           if (!lt_req.prepareRequest((short)67, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetPrimaryKeys: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetPrimaryKeys: Request Communication Failed"); 
         }
        
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
          
            // A success status matches no case here, so the call returns without any further work.
            switch(lt_res.getStatus())
            {
               case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              } 
              
              case 2 :
              {               
                throw new SQLException("GetPrimaryKeys: Still Executing");
              }                  
              
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetPrimaryKeys: Invalid Handle");
                break;
              }         
              
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }    
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetPrimaryKeys: Result Communication Failed");
          }
        }
      } 
    }      

    /**
     * abstract void getForeignKeys(String primaryCatalog, String primarySchema, String primaryTable,
                                    String foreignCatalog, String foreignSchema, String foreignTable) 
    */            
    public void getForeignKeys(String primaryCatalog, 
                               String primarySchema, 
                               String primaryTable,
                               String foreignCatalog, 
                               String foreignSchema, 
                               String foreignTable) 
    throws SQLException
    {          
      // The largest catalog request: the handle followed by three strings for the primary side and
      // three for the foreign side, seven elements in all. Function code 58.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "getForeignKeys: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      Vector params = new Vector(7);
      
      params.addElement(new Integer(jhstmt));

      // The six strings keep argument order: primary catalog, schema and table, then foreign
      // catalog, schema and table. Each null becomes "".
      if(primaryCatalog != null)
        params.addElement(primaryCatalog);
      else
        params.addElement("");

      if(primarySchema != null)
        params.addElement(primarySchema);
      else
        params.addElement("");

      if(primaryTable != null)
        params.addElement(primaryTable);
      else
        params.addElement("");

      if(foreignCatalog != null)
        params.addElement(foreignCatalog);
      else
        params.addElement("");

      if(foreignSchema != null)
        params.addElement(foreignSchema);
      else
        params.addElement("");

      if(foreignTable != null)
        params.addElement(foreignTable);
      else
        params.addElement("");
        
      synchronized (lt_req)
      {
         try
         {
           // Function code 58 selects this request.
           if (!lt_req.prepareRequest((short)58, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetForeignKeys: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetForeignKeys: Request Communication Failed"); 
         }
        
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
          
            // Status handling is the same as in the other catalog requests. An unlisted status
            // falls out of the switch.
            switch(lt_res.getStatus())
            {
               case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              }              
              
              case 2 :
              {               
                throw new SQLException("GetForeignKeys: Still Executing");
              }                  
              
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetForeignKeys: Invalid Handle");
                break;
              }       
              
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }           
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetForeignKeys: Result Communication Failed");
          }
        }
      } 
    }         


    /**
     * abstract void getTypeInfo()
    */           
    public void getTypeInfo() 
    throws SQLException 
    {      
      // Two-element request under function code 59: the handle and the short SQL_ALL_TYPES
      // constant.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "getTypeInfo: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      Vector params = new Vector(2);
      
      params.addElement(new Integer(jhstmt));

      // SQL_ALL_TYPES is 0. This method always sends that value and takes no argument to narrow
      // the request.
      params.addElement(new Short(SQL_ALL_TYPES));

      synchronized (lt_req)
      {
         try
         {
           // Function code 59 selects this request.
           if (!lt_req.prepareRequest((short)59, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetTypeInfo: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetTypeInfo: Request Communication Failed"); 
         }
        
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
          
            // Statuses 1, 2, -2 and -1 are handled, and anything else returns normally.
            switch(lt_res.getStatus())
            {
               case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              }  
               case 2 :
              {               
                throw new SQLException("GetTypeInfo: Still Executing");
              }     
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetTypeInfo: Invalid Handle");
                break;
              }   
               case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }        
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetTypeInfo: Result Communication Failed");
          }
        }
      } 
    }  
    
    /**
     * abstract void getStatistics(String catalog, String schema, String table, 
           boolean unique, boolean actual)
    */        
    public void getStatistics(String catalog, 
                              String schema, 
                              String table, 
                              boolean unique, 
                              boolean actual) 
    throws SQLException
    {       
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "getStatistics: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;
      // Both booleans are sent inverted. true maps to 0 and false maps to 1.
      int unsafeval = 0;
      int actualval = 0;

      // For example, unique = true and actual = false give unsafeval 0 and actualval 1, so the
      // request ends with Short 0, Short 1.
      if (unique)
        unsafeval = 0;
      else 
        unsafeval = 1;

      if(actual)
        actualval = 0;
      else 
        actualval = 1;

      // The layout is [jhstmt, catalog, schema, table, Short unsafeval, Short actualval], with
      // null names sent as "".
      Vector params = new Vector(6);
      
      params.addElement(new Integer(jhstmt));

      if(catalog != null)
        params.addElement(catalog);
      else
        params.addElement("");

      if(schema != null)
        params.addElement(schema);
      else
        params.addElement("");

      if(table != null)
        params.addElement(table);
      else
        params.addElement("");

        
       params.addElement(new Short((short)unsafeval));

      params.addElement(new Short((short)actualval));

      synchronized (lt_req)
      {
         try
         {
           // Function code 53 selects this request.
           if (!lt_req.prepareRequest((short)53, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "GetStatistics: Prepare Request Failed");
           
           lt_req.sendRequest();
         }
         catch(IOException ioe)
         {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "GetStatistics: Request Communication Failed"); 
         }
        
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
          
            // Outcome handling matches the other catalog requests.
            switch(lt_res.getStatus())
            {
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                 jhdbc,
                                                 jhstmt)); 
                break;
              }              
              
              case 2 :
              {               
                throw new SQLException("GetStatistics: Still Executing");
              }     
                            
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "GetStatistics: Invalid Handle");
                break;
              }    
                          
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                break;
              }        
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                             "GetStatistics: Result Communication Failed");
          }
        }
      } 
    }      
    
    
    /**
     * abstract void setOption(short lOption, Object val)
    */               
    public void setOption(short lOption, 
                          Object val) 
    throws SQLException 
    {
      // Options 0, 1, 3, 6 and 7 need an Integer value and option 2 needs a Boolean. Any other
      // option code fails with code 3, and a value of the wrong class fails with code 1. For
      // example, setOption((short)2, new Integer(1)) fails with code 1 because option 2 takes a
      // Boolean. A null value fails the instanceof test, so it is rejected the same way.
      switch(lOption)
      {
        case 0 :
        case 1 :
        case 3 :
        case 6 :
        case 7 :
          // The break sits inside the if, so a matching type ends the case here. Only a mismatched
          // type reaches the error below.
          if (val instanceof Integer)
          {
            thinSetStmtOptionInt(lOption,(Integer)val); 
            break;
          }
          POLJDBCErrMsg.throwSQLException(1,
                                          "setOption:Invalid Option Object");
          break;
        case 2 :
          // The Boolean is converted to Integer 1 or 0 in thinSetStmtOptionBool, so both setters
          // send the same request layout.
          if (val instanceof Boolean)
          {
            thinSetStmtOptionBool(lOption,(Boolean)val);
            break;
          }
          POLJDBCErrMsg.throwSQLException(1,
                                          "setOption:Invalid Option Object");
          break;
        default:
          POLJDBCErrMsg.throwSQLException(3,
                  "SetStmtOption: Invalid Option");
      } 
    } 

    /**
     * abstract Object getOption(short lOption)
    */    
    public Object getOption(short lOption) 
    throws SQLException 
    {   
      // Readable options are 0, 1, 3, 6, 7, 14 and 15. Options 14 and 15 can be read but setOption
      // rejects them. Option 2 is accepted by setOption but rejected here. Each read is one server
      // round trip, and the result is boxed as an Integer.
      switch(lOption)
      {
        case 0  :
        case 1  :
        case 3  :
        case 6  :
        case 7  :
        case 14 :
        case 15 :
          return (new Integer(thinGetStmtOptionInt(lOption)));
        default:
          // The return null after this call only runs if throwSQLException returns.
          POLJDBCErrMsg.throwSQLException(3,
                  "GetStmtOption: Invalid Option");
          return null;
      }
    }   
    
       
    /**
     * Execute a batch with the given batch size.
    */
    public void executeBatch(int batchSize, String sql, int[] rowsUpdateCount, int[] rowsUpdateCountSize)
    throws SQLException
    {
      // Fails with code 3 before sending when no handle exists.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "type4 executeBatch: Invalid Statement Handle"); 

      int pos = 0;
      short Atypes[] = null;
      byte fLong = -1;

      // The layout is [jhstmt, sql, Integer batchSize]. The SQL text is added as given, with no
      // null check.
      Vector params = new Vector(3);
      params.addElement(new Integer(jhstmt));
      params.addElement(sql);
      params.addElement(new Integer(batchSize));

      synchronized (lt_req)
      {
        try
        {
           // SQL_EXECUTE_BATCH is a function-code constant taken from an implemented interface.
           if (!lt_req.prepareRequest(SQL_EXECUTE_BATCH, params))
             POLJDBCErrMsg.throwSQLException( 3, 
                                             "type4 executeBatch: Prepare Request Failed");
           
           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            "type4 executeBatch: Request Communication Failed"); 
        }

        synchronized(lt_res)
        {
          try 
          {   
             lt_res.readResult();       
             // The status is saved first, and the update counts are then read whatever the status
             // is. The reply must carry a count and that many ints even on error, or the reads
             // fall out of step.
             short status  = lt_res.getStatus();

             // rowsUpdateCountSize works as a one-element output holder for the number of counts.
             // rowsUpdateCount must have room for that many entries. If the server reports 3,
             // slots 0 to 2 are filled, and an array shorter than 3 throws
             // ArrayIndexOutOfBoundsException.
             rowsUpdateCountSize[0] = lt_res.getInt();
             for (int i = 0; i < rowsUpdateCountSize[0]; ++i)
             {
                rowsUpdateCount[i] = lt_res.getInt();
             }
            
             // Status handling comes after the counts have been copied, so the caller's arrays are
             // already filled when a warning is appended or an error is raised.
             switch(status)
             {
               case 1 :
               {              
                 appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                   jhdbc,
                                                   jhstmt)); 
                 break;
               }                                               
                                                          
               case 2 :
               {               
                 throw new SQLException("type4 executeBatch: Still Executing");
               }                        
              
               case 0 :
                 break;
               
               case -2 :
               {              
                 POLJDBCErrMsg.throwSQLException(3 , 
                                                 "type4 executeBatch: Invalid Handle");
                 break;
               }
               
               case -1 :
               {              
                 conn.thinSQLError(conn.jhenv,
                                   jhdbc,
                                   jhstmt);
                 break;
               }    
            }  
          }
          catch(IOException ioe)
          {
             POLJDBCErrMsg.throwSQLException(3, 
                                             "type4 executeBatch: Result Communication Failed");
          }
        }
      }
    }

    /**
     * abstract void executeDirect(String)
    */               
    public void executeDirect(String sql) 
    throws SQLException
    {      
      // Runs a statement in three round trips: thinSqlPrepare sends the text and then asks for the
      // parameter count, and thinExecute runs it. A null sql is rejected inside thinSqlPrepare
      // with code 1.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "Execute Direct: Invalid Statement Handle"); 

      // The parameter count returned by thinSqlPrepare is ignored here.
      thinSqlPrepare(sql); 
  
      Vector params = new Vector(1);
      params.addElement(new Integer(jhstmt));

      // A null ParamSet means no output parameters are read from the execute reply. thinExecute's
      // boolean return is ignored.
      thinExecute(params, null);
    }
    
    public int rowCount() 
    throws SQLException
    {
      // Asks the server for the row count of this statement's last operation and returns it as an
      // int.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "thinGetStmtOptionInt: Invalid Statement Handle"); 
      
      int RowCount = 0; 
      byte ladd		= 0;
      int SqlRet	= 0;
      byte fLong	= -1;
      
      Vector params = new Vector(1);
      params.addElement(new Integer(jhstmt));
      
      synchronized (lt_req)
      {
        try
        {
           // SQL_ROW_COUNT is a function-code constant from an implemented interface. The request
           // carries only the handle.
           if (!lt_req.prepareRequest(SQL_ROW_COUNT,params))
             POLJDBCErrMsg.throwSQLException(3, 
                                             	"thinGetRowCount: Prepare Request Failed");
           
           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                            	"thinGetRowCount: Request Communication Failed"); 
        }
        
        synchronized(lt_res)
        {
          try 
          {   
             lt_res.readResult();       
             short status  = lt_res.getStatus();
             
             // The count is present only in a status 0 or 1 reply. For any other status RowCount
             // stays 0, so a status that raises no exception returns 0.
             if(status == 0 || status == 1) 
             {
                RowCount = lt_res.getInt();
             }
             
             switch(status)
             {
               case 1 :
               {              
                 appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                   jhdbc,
                                                   jhstmt)); 
                 break;
               }                                                                         
               case 2 :
               {               
                 throw new SQLException("thinGetRowCount: Still Executing");
               }                    
               case -2 :
               {              
                 POLJDBCErrMsg.throwSQLException(3 , 
                                                 "thinGetRowCount: Invalid Handle");
                 break;
               }               
               case -1 :
               {              
                 conn.thinSQLError(conn.jhenv,
                                   jhdbc,
                                   jhstmt);
                 break;
               }    
            }  
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                           "thinGetRowCount: Result Communication Failed");
          }
         }
      }
      return(RowCount);
    }
    
    /**
     * abstract void freeStmt(short fOption)
    */                       
    public void freeStmt(short fOption)
    throws SQLException 
    {
      // Only options 0 to 3 are accepted. Any other value fails with code 3 and sends nothing.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "FreeStatement: Invalid Statement Handle"); 
  
      Vector params = new Vector(2);
      int SqlRet	= 0;   
      byte ladd		= 0;
      short status  = -1;

      // 1 drops the statement handle
      if ((fOption != 1) && 
          (fOption != 0) &&
          (fOption != 2) && 
          (fOption != 3))
      {
        POLJDBCErrMsg.throwSQLException(3, 
                                        "FreeStatement: Invalid Option");
      }
      else
      {
        // The layout is [jhstmt, Short fOption].
        params.addElement(new Integer(jhstmt));
        params.addElement(new Short(fOption));
        synchronized (lt_req)
        {
          try
          {
            // SQL_FREE_STMT is a function-code constant from an implemented interface.
            if (!lt_req.prepareRequest(SQL_FREE_STMT,params))
              POLJDBCErrMsg.throwSQLException(3, 
                                              "FreeStatement: Prepare Request Failed");
           
            lt_req.sendRequest();
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3 , 
                                            "FreeStatement: Request Communication Failed"); 
          }
        
          synchronized(lt_res)
          {
            try 
            {
              lt_res.readResult();
              status  = lt_res.getStatus();
              switch(status)
              {
                case 1 :
                {
                  // With option 1 the handle is cleared, so later calls fail as an invalid
                  // statement handle. Warnings are not fetched in that branch; for other options
                  // they are fetched with the still-valid handle.
                  if(fOption == 1)
                    jhstmt = 0;                                          
                  else
                  {
                    appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                      jhdbc,
                                                      jhstmt)); 
                  }
                  break;
                }
                case 0 :
                {
                  // A plain success with option 1 also clears the handle. Options 0, 2 and 3 leave
                  // it in place for reuse.
                  if(fOption == 1)
                    jhstmt = 0;  
                  break;
                }
                // The thinSQLError call after the code 3 exception only runs if throwSQLException
                // returns.
                case -2 :
                {              
                  POLJDBCErrMsg.throwSQLException(3 , 
                                                  "FreeStatement: Invalid Handle");
                  conn.thinSQLError(conn.jhenv,
                                    jhdbc,
                                    jhstmt);
                  break;
                }
                case -1 :
                {              
                  conn.thinSQLError(conn.jhenv,
                                    jhdbc,
                                    jhstmt);
                  break;
                }    
              }
            }
            catch(IOException ioe)
            {
              POLJDBCErrMsg.throwSQLException(3, 
                                              "FreeStatement: Result Communication Failed");
            }
          }
        }
      }
    }         
    
    /**
     * abstract void SetCursorName(String name)
    */                       
    public void setCursorName(String name)
    throws SQLException
    {
      // Sends the cursor name for this statement. A null name is sent as "".
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "SetCursorName: Invalid Statement Handle"); 

      byte ladd	= 0;
      int SqlRet	= 0;   
      short status = -1;  
      
      Vector params = new Vector(2);
      params.addElement(new Integer(jhstmt));
  
      if(name != null)
        params.addElement(name);
      else
        params.addElement("");

      synchronized (lt_req)
      {
        try
        {
         // SQL_SET_CURSOR_NAME is a function-code constant from an implemented interface. The
         // request is [jhstmt, name].
         if (!lt_req.prepareRequest(SQL_SET_CURSOR_NAME,params))
           POLJDBCErrMsg.throwSQLException(3, 
                                           "SetCursorName: Prepare Request Failed");
           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "SetCursorName: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
          try
          {
            lt_res.readResult();
            status  = lt_res.getStatus();

             // Status 2 has no case here, so it returns normally like 0.
             switch(status)
             {
                 case 1 :
                 {
                   appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                    jhdbc,
                                                    jhstmt)); 
                    break;
                 }
                 case 0 :
                    break;  
                 case -2 :
                 {              
                   POLJDBCErrMsg.throwSQLException(3 , 
                                                   "SetCursorName: Invalid Handle");
                   conn.thinSQLError(conn.jhenv,
                                     jhdbc,
                                     jhstmt);
                   break;
                 }
                 case -1 :
                 {              
                   conn.thinSQLError(conn.jhenv,
                                     jhdbc,
                                     jhstmt);
                   break;
                 }    
             }
           }
           catch(IOException ioe)
           {
              POLJDBCErrMsg.throwSQLException(3, 
                                              "SetCursorName: Result Communication Failed");
           }
        }
      }
    }  
    
    /**
     * abstract String getCursorName()
    */                            
    public String getCursorName()
    throws SQLException 
    { 
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "GetCursorName: Invalid Statement Handle"); 

      byte ladd	= 0;
      int SqlRet	= 0;   
      short status = -1;  

      // Starts as "", which is what the method returns for any status other than 0 or 1 that
      // raises no exception.
      String name = "";

      Vector params = new Vector(2);
      params.addElement(new Integer(jhstmt));
      // The fixed short 512 is sent as the second request element.
      params.addElement(new Short((short)512));

      synchronized (lt_req)
      {
        try
        {
         // SQL_GET_CURSOR_NAME is a function-code constant from an implemented interface.
         if (!lt_req.prepareRequest(SQL_GET_CURSOR_NAME,params))
           POLJDBCErrMsg.throwSQLException(3, 
                                           "GetCursorName: Prepare Request Failed");
           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "GetCursorName: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
          try
          {
            lt_res.readResult();
            status  = lt_res.getStatus();

             // On success the reply holds an int length, the name, then a short. They are read in
             // that order so that the reads follow the reply layout. The length is narrowed to
             // short for getString, so a value above 32767 would wrap negative. The trailing short
             // is read into SqlRet and not used further here.
             if(status == 0 || status == 1)
             {
                int curnamlen = lt_res.getInt();
                name = lt_res.getString((short)curnamlen);
                SqlRet = lt_res.getShort();
             }
                                    
             // Status 1 appends warnings after the name has already been read. Status 2 has no
             // case and returns the name read so far, which is "".
             switch(status)
             {
                 case 1 :
                 {
                   appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                    jhdbc,
                                                    jhstmt)); 
                   break;
                 }                                     
                 case -2 :
                 {              
                   POLJDBCErrMsg.throwSQLException(3 , 
                                                   "GetCursorName: Invalid Handle");
                   conn.thinSQLError(conn.jhenv,
                                     jhdbc,
                                     jhstmt);
                   break;
                 }                    
                 case -1 :
                 {              
                   conn.thinSQLError(conn.jhenv,
                                     jhdbc,
                                     jhstmt);
                   break;
                 }    
             }
           }
           catch(IOException ioe)
           {
              POLJDBCErrMsg.throwSQLException(3, 
                                              "GetCursorName: Result Communication Failed");
           }
        }
      }
      return(name);
    }
    
    /**     
     * Determine status of multiple result sets.
    */ 
    public boolean moreResults()
    throws SQLException
    {
      // Asks the server whether another result is available. It returns false only for status 100.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "MoreResults: Invalid Statement Handle"); 

      byte ladd	= 0;
      int SqlRet	= 0;   
      short status = -1;  

      Vector params = new Vector(1);
      params.addElement(new Integer(jhstmt));

      synchronized (lt_req)
      {
        try
        {
         // SQL_MORE_RESULTS is a function-code constant from an implemented interface. The request
         // carries only the handle.
         if (!lt_req.prepareRequest(SQL_MORE_RESULTS,params))
           POLJDBCErrMsg.throwSQLException(3, 
                                           "MoreResults: Prepare Request Failed");
           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "MoreResults: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
          try
          {

            lt_res.readResult();
            status  = lt_res.getStatus();

             // Status 0 and any unlisted status reach the default and return true. Status 1
             // returns true after appending warnings, and status -1 returns true if thinSQLError
             // returns. Status 2 throws.
             switch(status)
             {
                 case 1 :
                 {
                   appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                    jhdbc,
                                                    jhstmt)); 
                   return true;
                 }                                     
                 case 2 :
                 {               
                   throw new SQLException("MoreResults: Still Executing");   
                 }     
                 case 100 :    
                    return false;        
                 case -2 :
                 {              
                   POLJDBCErrMsg.throwSQLException(3 , 
                                                   "MoreResults: Invalid Handle");
                   // If throwSQLException returns, this break leads to the final return true.
                   break;
                 }                    
                 case -1 :
                 {
                   conn.thinSQLError(conn.jhenv,
                                     jhdbc,
                                     jhstmt);
                   return true;
                 }
                 default :
                   return true;
             }
           }
           catch(IOException ioe)
           {
              POLJDBCErrMsg.throwSQLException(3, 
                                              "MoreResults: Result Communication Failed");
           }
        }
      }
      // Reached only after the -2 branch or the IOException handler returns. In both cases the
      // answer is true.
      return (true);
    } 
    
    /**
    *  Cancel function cancels statement.
    */
    public void cancel()
    throws SQLException
    {
      // Sends a cancel request for this statement's handle.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "Cancel: Invalid Statement Handle"); 

      byte ladd	= 0;
      int SqlRet	= 0;   
      short status = -1;  

      Vector params = new Vector(1);
      params.addElement(new Integer(jhstmt));

      synchronized (lt_req)
      {
        try
        {
         // SQL_CANCEL is a function-code constant from an implemented interface.
         if (!lt_req.prepareRequest(SQL_CANCEL,params))
           POLJDBCErrMsg.throwSQLException(3, 
                                           "Cancel: Prepare Request Failed");
           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "Cancel: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
          try
          {

            lt_res.readResult();
            status  = lt_res.getStatus();

             // Statuses 0 and 2 have no case, so both end the call normally.
             switch(status)
             {
                 case 1 :
                 {
                   appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                    jhdbc,
                                                    jhstmt)); 
                   break;
                 }                                     
                 case -2 :
                 {              
                   POLJDBCErrMsg.throwSQLException(3 , 
                                                   "Cancel: Invalid Handle");
                   conn.thinSQLError(conn.jhenv,
                                     jhdbc,
                                     jhstmt);
                   break;
                 }                    
                 case -1 :
                 {              
                   conn.thinSQLError(conn.jhenv,
                                     jhdbc,
                                     jhstmt);
                   break;
                 }    
             }  
           }
           catch(IOException ioe)
           {
              POLJDBCErrMsg.throwSQLException(3, 
                                              "Cancel: Result Communication Failed");
           }
         }
       }
    } 
    
    /**
    *  Allocate statement handle.
    */
    private int thinAllocStmt()
    throws SQLException 
    {  
      // Called only from the constructor. It rejects a zero connection handle with code 3 before
      // sending.
      if(jhdbc == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "AllocStatement: Invalid Connection Handle"); 

      int lHandle	= 0;	/* return handle */
      byte ladd	= 0;
      int SqlRet	= 0;   
      short status = -1;  
      
      Vector params = new Vector(1);
      // The request carries the connection handle, not a statement handle, because no statement
      // handle exists yet.
      params.addElement(new Integer(jhdbc));
      
      synchronized (lt_req)
      {
        try
        {
           // SQL_ALLOC_STMT is a function-code constant from an implemented interface.
           if (!lt_req.prepareRequest(SQL_ALLOC_STMT,params))
            POLJDBCErrMsg.throwSQLException(3, 
                                            "AllocStatement: Prepare Request Failed");
           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "AllocStatement: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
          try
          {

             lt_res.readResult();
             status  = lt_res.getStatus();

             // The new handle is read only from a status 0 or 1 reply. Otherwise lHandle stays 0,
             // and the constructor stores that 0.
             if(status == 0 || status == 1)  
             {
                lHandle = lt_res.getInt();
             }
             
             switch(status)
             {
                 case 1 :
                 {
                   // jhstmt has not been assigned yet, so warnings are fetched with a statement
                   // handle of 0.
                   appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                       jhdbc,
                                                       jhstmt)); 
                   break;
                 }                                     
                 case -2 :
                 {              
                   POLJDBCErrMsg.throwSQLException(3 , 
                                                   "AllocStatement: Invalid Handle");
                   conn.thinSQLError(conn.jhenv,
                                     jhdbc,
                                     jhstmt);
                   break;
                 }                    
                 case -1 :
                 {              
                   conn.thinSQLError(conn.jhenv,
                                     jhdbc,
                                     jhstmt);
                   break;
                 }    
             }
           }
           catch(IOException ioe)
           {
              POLJDBCErrMsg.throwSQLException(3, 
                                              "AllocStatement: Result Communication Failed");
           }
         }
       }
       return (lHandle);
     }

    public SQLWarning getWarnings()
    throws SQLException
    {
      // Returns the head of the chain, not a copy. The result is null when no warning has been
      // added since construction or the last clearWarnings.
      return(warning);
    }

     /**
     * Appends an SQLWarning to the end of the SQLWarning chain.
     */
    public synchronized void appendWarning(SQLWarning warning)
    throws SQLException
    {                      
      // Walks from the head to the last warning and links the new one after it, so each append
      // costs one step per warning already held. A chain A to B with C appended becomes A, B, C.
      // Appending null leaves the chain unchanged. The argument's own next links are kept, so a
      // whole chain can be appended at once. An object already in the chain must not be appended
      // again: linking it behind itself creates a loop, and the next walk never ends.
      if (this.warning == null)
        this.warning = warning;
      else 
      {
        SQLWarning w = this.warning;
        while (w.getNextWarning() != null)
          w = w.getNextWarning();
        w.setNextWarning(warning);
      }                                      
    }                                   

    public void clearWarnings()
    throws SQLException 
    {
      // Drops the whole chain at once. This method is not synchronized, unlike appendWarning.
      this.warning = null;
    }      

    /**
    *  Get statement options which accept integer values.
    */
    private int thinGetStmtOptionInt(short fOption)
    throws SQLException 
    {  
      // Reads one integer statement option from the server. It backs getOption and returns 0 when
      // the reply status is neither 0 nor 1 and no exception was raised.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "thinGetStmtOptionInt: Invalid Statement Handle"); 

      int Value	= 0;
      byte ladd	= 0;
      int SqlRet	= 0;
      short status= -1;
      
      Vector params = new Vector(2);
      params.addElement(new Integer(jhstmt));
      // The layout is [jhstmt, Short fOption].
      params.addElement(new Short(fOption));
          
      synchronized (lt_req)
      {
        try
        {
           // SQL_GET_STMT_OPTION is a function-code constant from an implemented interface.
           if (!lt_req.prepareRequest(SQL_GET_STMT_OPTION,params))
            POLJDBCErrMsg.throwSQLException(3, 
                                            "thinGetStmtOptionInt: Prepare Request Failed");
           
           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "thinGetStmtOptionInt: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
            status  = lt_res.getStatus();
            // The value is read only from a success reply. Status 2 has no case below, so it
            // returns the 0 default.
            if(status == 0 || status == 1)    
            {
              Value = lt_res.getInt();
            }
                                          
            switch(status)
            {
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                  jhdbc,
                                                  jhstmt)); 
                 break;
              }                                               
            case -2 :
            {              
              POLJDBCErrMsg.throwSQLException(3 , 
                                              "thinGetStmtOptionInt: Invalid Handle");
               conn.thinSQLError(conn.jhenv,
                                 jhdbc,
                                 jhstmt);
              break;
            }                       
            case -1 :
            {              
               conn.thinSQLError(conn.jhenv,
                                 jhdbc,
                                 jhstmt);
               break;
            }      
          }
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3, 
                                           "thinGetStmtOptionInt: Result Communication Failed");
        }
       }
      }                                     
      return(Value);
    }                       
                                 
    /**
    *  Set statement options which accept integer values.
    */  
    private void thinSetStmtOptionInt(short fOption, Integer VParam)
    throws SQLException 
    {
      // Sends [jhstmt, Short fOption, Integer value] under SQL_SET_STMT_OPTION. The Integer from
      // setOption is passed on as it is.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "thinSetStmtOptionInt: Invalid Statement Handle"); 

      Vector params = new Vector(3);
      byte ladd		  = 0;
      int SqlRet	  = 0;
      short status = -1;

      params.addElement(new Integer(jhstmt));
      params.addElement(new Short(fOption));
      // VParam reaches here only after setOption's instanceof check, so it is not null on that
      // path.
      params.addElement(VParam);
      
      synchronized (lt_req)
      {
        try
        {
           if (!lt_req.prepareRequest(SQL_SET_STMT_OPTION,params))
            POLJDBCErrMsg.throwSQLException(3, 
                                           "thinSetStmtOptionInt: Prepare Request Failed");
           
           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "thinSetStmtOptionInt: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
            status  = lt_res.getStatus();
            
            // Statuses 0 and 2 have no case and end the call normally.
            switch(status)
            {
              case 1 :
              {        
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                  jhdbc,
                                                  jhstmt)); 
                break;
              }                                               
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "thinSetStmtOptionInt: Invalid Handle");
                 conn.thinSQLError(conn.jhenv,
                                   jhdbc,
                                   jhstmt);
                 break;
              }                       
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                 break;
              }      
            }
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                            "thinSetStmtOptionInt: Result Communication Failed");
          }
        }
      }                                     
     }                       
                                 
   /**
    *  Set statement options which accept boolean values.
    */
    private void thinSetStmtOptionBool(short fOption, Boolean BParam)
    throws SQLException 
    {  
      // Shares SQL_SET_STMT_OPTION and the request layout with the integer setter. The only
      // difference is that the Boolean is turned into Integer 1 or 0.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "thinSetStmtOptionBool: Invalid Statement Handle"); 
      
      Vector params = new Vector(3);
      byte ladd		  = 0;
      int SqlRet	  = 0;
      short status  = -1;

      params.addElement(new Integer(jhstmt));
      params.addElement(new Short(fOption));
      
      // For example, Boolean.TRUE is sent as Integer 1 and Boolean.FALSE as Integer 0. A null
      // BParam would throw NullPointerException here, but setOption's instanceof check keeps null
      // out.
      if(BParam.booleanValue())
        params.addElement(new Integer(1));
      else
        params.addElement(new Integer(0));
      
      synchronized (lt_req)
      {
        try
        {
           if (!lt_req.prepareRequest(SQL_SET_STMT_OPTION,params))
            POLJDBCErrMsg.throwSQLException(3, 
                                               "thinSetStmtOptionBool: Prepare Request Failed");
           lt_req.sendRequest();

        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "thinSetStmtOptionBool: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
            status  = lt_res.getStatus();

            // Status 2 has no case here and returns normally, like status 0.
            switch(status)
            {
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                  jhdbc,
                                                  jhstmt)); 
                break;
              }                                               
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "thinSetStmtOptionBool: Invalid Handle");
                 conn.thinSQLError(conn.jhenv,
                                   jhdbc,
                                   jhstmt);
                 break;
              }                       
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                 break;
              }      
            }
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                            "thinSetStmtOptionBool: Result Communication Failed");
          }
        }
      }                                     
    }                       
                                 
    /**
    *  Execute SQL statement.
    */
    protected boolean thinExecute(Vector params, Vector ParamSet)
    throws SQLException 
    {
      // retVal becomes true only for status 99, or in the -2 branch if throwSQLException returns.
      // Status 0 and status 1 both return false.
      byte ladd   = 0;
      int SqlRet  = 0;
      boolean retVal = false;

      synchronized (lt_req)
      {
        try
        {
           // SQL_EXECUTE is a function-code constant from an implemented interface. The params
           // vector is built by the caller and holds at least the handle.
           if (!lt_req.prepareRequest(SQL_EXECUTE,params))
            POLJDBCErrMsg.throwSQLException(3, 
                                               "thinExecute: Prepare Request Failed");
           
           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "thinExecute: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
          try 
          {
            lt_res.readResult();
            short status  = lt_res.getStatus();

            // Output parameter values are read right after the status, while this reply is
            // current, and only for statuses 0 and 1. They are read before any warning request is
            // made on this path.
            if(status == 0 || status == 1)    
            {
              if(ParamSet != null)
                readOutputParam(ParamSet);
            }
          
            switch(status)
            {
              case 1 :
              {
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                  jhdbc,
                                                  jhstmt)); 
                break;
              }                                               
              // Unlike the other cases, still executing is thrown without a block, as a plain
              // SQLException.
              case 2 :
                  throw new SQLException("thinExecute: Still Executing");
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "thinExecute: Invalid Handle");
                 retVal = true;
                 break;
              }                       
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                 break;
              }               
              // Status 99 is the only server status besides -2 that makes this method return true.
              case 99 :
              {
                 retVal = true;
                 break;
              }
            }
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                            "thinExecute: Result Communication Failed");
          }
        }
      }
      return(retVal);
    }                       

    /**
     * Reads the parameter set while doing result processing.
    */
    private void readOutputParam(Vector ParamSet)
    throws SQLException
    {
      // Each element must be a Binder, or the cast throws ClassCastException. Elements are filled
      // in vector order, so ParamSet must list the binders in the order the reply carries their
      // values.
      if(ParamSet != null)
      {
        int size = ParamSet.size();
        byte[] lBuf = null;
        for(int i = 0; i < size;i++)
        {
          Binder colBind = (Binder)ParamSet.elementAt(i);
          try 
          {
            // The fixed short 2 is passed to every binder.
            colBind.readDataIntoBinder(lt_res,(short)2);
          }
          catch(IOException ioe)
          {
            // An IOException from any binder stops the loop with code 3. Binders earlier in the
            // vector keep the values already read into them.
            POLJDBCErrMsg.throwSQLException(3, 
                                            "readOutputParam: Unable to read output parameter value");
          }
        }
      }
    }
    
    /**
    *  Prepare SQL statement for later execution.
    */

    protected int thinSqlPrepare(String sqlString)
    throws SQLException 
    {    
      // Returns the parameter count from the follow-up thinNumParams call, widened to int.
      int retHdl = 0;
      // The null check comes before the handle check, so a null SQL string fails with code 1 even
      // when there is no handle.
      if(sqlString == null)
        POLJDBCErrMsg.throwSQLException(1);
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "thinSqlPrepare: Invalid Statement Handle"); 

      byte ladd   = 0;
      int SqlRet  = 0;

      Vector params = new Vector(2);

      params.addElement(new Integer(jhstmt));
      params.addElement(sqlString);
      
      synchronized (lt_req)
      {
        try
        {
           // SQL_PREPARE is a function-code constant from an implemented interface. The request is
           // [jhstmt, sqlString].
           if (!lt_req.prepareRequest(SQL_PREPARE,params))
            POLJDBCErrMsg.throwSQLException(3, 
                                               "thinSqlPrepare: SQLPrepare: Prepare Request Failed");

           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "thinSqlPrepare: Prepare: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
         try 
         {
            lt_res.readResult();   
            // Statuses 1, 2, -2 and -1 are handled, and any other status lets the method go on to
            // count parameters.
            switch(lt_res.getStatus())
            {
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                  jhdbc,
                                                  jhstmt)); 
                break;
              }                                               
              case 2 :
                  throw new SQLException("thinSqlPrepare: Still Executing");
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "thinSqlPrepare: Invalid Handle");
                 conn.thinSQLError(conn.jhenv,
                                   jhdbc,
                                   jhstmt);
                 break;
              }                       
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                 break;
              }      
            }
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                            "thinSqlPrepare: SQLPrepare: Result Communication Failed");
          }
        }
      }
      // The parameter count is a separate round trip made after both locks are released. Another
      // thread using the same channels may send a request between the prepare and this count.
      retHdl = thinNumParams();
      return(retHdl);
    }
    
    /**
     * Returns the number of parameters in the parsed statement.
    */
    private short thinNumParams()
    throws SQLException 
    { 
      // This method does not check jhstmt; it relies on thinSqlPrepare having checked it. The
      // count is read as a short from a status 0 or 1 reply, and other statuses return 0.
      byte ladd    = 0;
      int SqlRet   = 0;
      short status = -1;
      int numParams= 0;  
      
      Vector params = new Vector(1);
      params.addElement(new Integer(jhstmt));

      synchronized (lt_req)
      {
        try
        {
           // SQL_NUM_PARAMS is a function-code constant from an implemented interface.
           if (!lt_req.prepareRequest(SQL_NUM_PARAMS,params))
            POLJDBCErrMsg.throwSQLException(3, 
                                               "thinNumParams: Prepare Request Failed");

           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "thinNumParams: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
         try 
         {

            lt_res.readResult();   
            status  = lt_res.getStatus();

            if(status == 0 || status == 1)    
            {
              // getShort's value is widened into numParams and narrowed back to short on return,
              // so the value is unchanged.
              numParams = lt_res.getShort();
            }

            switch(status)
            {
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                  jhdbc,
                                                  jhstmt)); 
                break;
              }                                               
              case 2 :
                  throw new SQLException("thinNumParams: Still Executing");
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "thinNumParams: Invalid Handle");
                 conn.thinSQLError(conn.jhenv,
                                   jhdbc,
                                   jhstmt);
                 break;
              }                       
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                 break;
              }      
            }
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                   "thinSqlPrepare: SQLNumParams: Result Communication Failed");
          }
        }
      }
      return((short)numParams);
    }
        
    /**
     * Asks the server how many result columns the current statement has. It returns 0 when the
     * reply status is neither 0 nor 1 and no exception was raised. It does not check jhstmt.
     */
    short thinNumResultCols()
    throws SQLException 
    { 
      byte ladd   = 0;
      int SqlRet  = 0;   
      short status = -1;
      short numCols = 0; 

      Vector params = new Vector(1);
      params.addElement(new Integer(jhstmt));

      synchronized (lt_req)
      {
        try
        {
           // SQL_NUM_RESULT_COLS is a function-code constant from an implemented interface.
           if (!lt_req.prepareRequest(SQL_NUM_RESULT_COLS,params))
            POLJDBCErrMsg.throwSQLException(3, 
                                               "thinNumResultCols: Prepare Request Failed");

           lt_req.sendRequest();
        }
        catch(IOException ioe)
        {
           POLJDBCErrMsg.throwSQLException(3 , 
                                           "thinNumResultCols: Request Communication Failed"); 
        }
        synchronized(lt_res)
        {
         try 
         {
            lt_res.readResult();   
            status  = lt_res.getStatus();
            
            // The column count follows the status only in a success reply.
            if(status == 0 || status == 1)    
              numCols = lt_res.getShort();
              
            switch(status)
            {
              case 1 :
              {              
                appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                  jhdbc,
                                                  jhstmt)); 
                break;
              }                                               
              case 2 :
                  throw new SQLException("thinNumResultCols: Still Executing");
              case -2 :
              {              
                POLJDBCErrMsg.throwSQLException(3 , 
                                                "thinNumResultCols: Invalid Handle");
                 conn.thinSQLError(conn.jhenv,
                                   jhdbc,
                                   jhstmt);
                 break;
              }                       
              case -1 :
              {              
                conn.thinSQLError(conn.jhenv,
                                  jhdbc,
                                  jhstmt);
                 break;
              }      
            }
          }
          catch(IOException ioe)
          {
            POLJDBCErrMsg.throwSQLException(3, 
                                            "thinNumResultCols: Result Communication Failed");
          }
        }
      }
      return(numCols);
    }
       
    /**
    *  Bind multiple SQL statement columns to user program buffer.
    */  
    private void thinBindCols(Vector ParBinder)
    throws SQLException 
    {
      // Binds each Binder to a result column in one round trip per binder. A null vector sends
      // nothing, and an empty one sends nothing as well.
      if(jhstmt == 0)
        POLJDBCErrMsg.throwSQLException(3, 
                  "thinBindCol: Invalid Statement Handle"); 
      
      byte ladd	= 0;
      int SqlRet	= 0;   
      short status = -1;  
      
      if(ParBinder != null)
      {
        // One vector is reused for every column, and the handle stays in slot 0 throughout.
        Vector params = new Vector(5);
        int size = ParBinder.size();
        params.addElement(new Integer(jhstmt));
        for (int i = 0; i < size; i++)
        {
          Binder colBind = (Binder)ParBinder.elementAt(i);
          
          // setSize(1) cuts the vector back to the handle before the four column values are added.
          // Each request therefore holds five elements: [jhstmt, Short position, Short C type,
          // Integer max length, buffer]. With three binders, three requests of five elements are
          // sent.
          params.setSize(1);
          // getMarkerPostion is called with the fixed byte 1, and its result is sent as the column
          // position.
          params.addElement(new Short(colBind.getMarkerPostion((byte)1)));
          params.addElement(new Short(colBind.getCType()));
          params.addElement(new Integer(colBind.getCbValueMax()));
          params.addElement(colBind.getRgbValue(0));
          
          // The locks are taken per column, so requests from other threads may run between two
          // column binds.
          synchronized (lt_req)
          {
            try
            {
              // SQL_BIND_COL is a function-code constant from an implemented interface.
              if (!lt_req.prepareRequest(SQL_BIND_COL,params))
                POLJDBCErrMsg.throwSQLException(3, 
                                                   "thinBindCol: Prepare Request Failed");
               
               lt_req.sendRequest();
            }
            catch(IOException ioe)
            {
               POLJDBCErrMsg.throwSQLException(3 , 
                                               "thinBindCol: Request Communication Failed"); 
            }
            synchronized(lt_res)
            {
              try
              { 
                lt_res.readResult();
                status  = lt_res.getStatus();

                switch(status)
                {
                  case 1 :
                  {
                    appendWarning(conn.thinSQLWarning(conn.jhenv,
                                                     jhdbc,
                                                     jhstmt)); 
                    break;
                  }                                     
                  case -2 :
                  {              
                    POLJDBCErrMsg.throwSQLException(3 , 
                                                    "thinBindCol: Invalid Handle");
                    conn.thinSQLError(conn.jhenv,
                                      jhdbc,
                                      jhstmt);
                    break;
                  }                    
                  case -1 :
                  {              
                    conn.thinSQLError(conn.jhenv,
                                      jhdbc,
                                      jhstmt);
                    break;
                  }    
                }
              }
              catch(IOException ioe)
              {
                // An IOException on any column stops the loop. Columns bound before it stay bound
                // on the server.
                POLJDBCErrMsg.throwSQLException(3, 
                                                "thinBindCol: Result Communication Failed");
              }
            }
          }     
         }
      } 
    }	
    
       
    // Utils
	
    int getStatementHdl()
    {
      // Returns 0 once freeStmt with option 1 has succeeded, or when allocation produced no
      // handle.
      return(jhstmt);
    }
    
    int getConnectionHdl()
    {
      return(jhdbc);
    }
    
    Vector getBindColList() 
    {
        // Returns the list itself, not a copy.
        return (bindColList);
    }
    
   LiteThinJDBCConnection getConnection() 
   {    
     return(conn);    
   }
 
    protected void finalize() 
    throws SQLException
    {
	 // Only clears this object's references and fields. No request is sent, so the server-side
	 // handle is not released here. In this class only freeStmt with option 1 asks the server to
	 // drop it.
	 conn = null;
     lt_req = null;
     lt_res = null;
     jhstmt = 0;
     jhdbc = 0;
     // The list is emptied before the reference is dropped, so any other holder of the same Vector
     // also sees it empty.
     if (bindColList != null)
       bindColList.removeAllElements();
     bindColList = null;
     warning = null;
    }
             
}
