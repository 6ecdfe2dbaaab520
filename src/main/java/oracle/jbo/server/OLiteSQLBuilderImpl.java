/*
 * Implements SQLBuilder for OLite: it turns entity rows into INSERT, UPDATE, DELETE and SELECT
 * text, binds their parameters, reads values back into entity attributes, and answers design-time
 * metadata queries about tables, constraints and synonyms. For DML, doEntityDML asks the build
 * methods for one piece of SQL per sink table, joins the pieces into a single callable statement,
 * then calls the matching bind methods in the same sink order. Each build method and its bind
 * method must therefore walk the attributes with the same filters, or the marker numbers drift
 * apart. Out parameters are tracked in a table from parameter index to attribute and loaded back
 * after execution. doEntitySelect reuses the select and where builders to fault in or lock a row
 * and reconcile it with the in-memory values, and getInterface hands out one shared instance.
 */
package oracle.jbo.server;

import lombok.SneakyThrows;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.AttributeDef;
import oracle.jbo.AlreadyLockedException;
import oracle.jbo.AttributeLoadException;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.DMLException;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.RowInconsistentException;
import oracle.jbo.RowNotFoundException;
import oracle.jbo.TooManyObjectsException;
import oracle.jbo.Transaction;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboTypeMap;
import oracle.jbo.domain.BlobDomainInterface;
import oracle.jbo.domain.TypeFactory;
import oracle.jbo.server.util.JboDTUtils;

/**
 * Provides outsourced methods for ORACLE lite database for SQLBuilder interface.
 */
public class OLiteSQLBuilderImpl implements SQLBuilder
{
  /**
   * Error code that doEntitySelect, only while locking, turns into AlreadyLockedException instead
   * of a DMLException.
   */
  public final static int ERROR_OLITE_RESOURCE_BUSY_AND_NOWAIT_SPECIFIED = -3264;
  /**
   * Column name that insert and update column lists leave out, that where clauses test first when
   * the entity has a value for it, and that getROWID uses to find the attribute.
   */
  protected final static String ORACLE_ROWID_COLUMN = "ROWID";

  /**
   * Shared instance, created lazily by getInterface and then returned to every caller.
   */
  private static SQLBuilder mSQLBuilderInterface = null;

  /**
   * Protected, so instances come from getInterface or from a subclass.
   */
  protected OLiteSQLBuilderImpl()
  {
  }

  /**
   * Creates the builder on the first call and prints its version string only at that moment; every
   * later call returns the same object.
   */
  public static SQLBuilder getInterface() 
  {
    if (mSQLBuilderInterface == null)
    {
      mSQLBuilderInterface = new OLiteSQLBuilderImpl();
      Diagnostic.println(mSQLBuilderInterface.getVersion());
    }
    return mSQLBuilderInterface; 
  }
   
  public String getVersion() 
  {
    return "OLite SQL Builder Version (beta) 0.2.0.1.0";
  }

  /** Return database type for this underlying database: OLite */
  public String getDbType() 
  {
    return "OLite";
  }
 
  /**
   * Zero is also the style that doStatementSetBindingStyleDefault passes, and
   * doStatementSetBindingStyle ignores whatever style it gets.
   */
  public int getDefaultBindingStyle()
  {     
    return 0;
   }
  
  /**
   * Builds SQL for each sink table, joins the pieces with spaces, binds them in the same sink
   * order with one running parameter number, executes, then copies out-parameter values back into
   * the entity. An unknown operation throws IllegalArgumentException before any statement exists.
   * A SQLException becomes a DMLException carrying the operation and the combined SQL text. The
   * statement is closed in every case, and failures while closing are ignored.
   */
  public void doEntityDML(EntityImpl eiObject, int operation, TransactionEvent tcboTransactionEvent) 
  {
    Diagnostic.println("OLiteSQLBuilder Executing DML ... ("+DMLException.getOperationString(operation)+")");
    CallableStatement cboStatement = null;
    // Each sink supplies a source table and its own attribute, key and retrieved-attribute arrays;
    // the loop index i names the same sink in both passes.
    EntityDefImpl[] cateboSinks = eiObject.getEntityDef().getSinks();
    StringBuffer sbSQL = new StringBuffer(200);
    // Bit i is set only when sink i produced SQL, so the bind pass skips exactly the sinks whose
    // text was never added.
    BitSet cboSinksDMLed = new BitSet(cateboSinks.length);
    // Parameter numbers run on across sinks: if the first sink's piece has 3 markers, binding for
    // the second sink starts at 4.
    int iParamNo = 1;
    // Maps each out-parameter index, as an Integer, to the attribute whose value comes back
    // through it; the bind methods fill it and it is read after execution.
    Hashtable hashSQLParams = new Hashtable();
    Diagnostic.println("Executing DML...");
    try
    {   
        for (int i = 0; i < cateboSinks.length; i++)
        {
          StringBuffer buffer;
          switch (operation)
          {
            case EntityImpl.DML_INSERT:
              buffer = buildInsertStatement(eiObject, cateboSinks[i].getSource(), cateboSinks[i].getAttributeDefImpls(), cateboSinks[i].getPrimaryKeys(), cateboSinks[i].getRetrievedOnInsertAttributes(), cateboSinks[i].getRetrievedOnInsertPrimaryKeys());
              break;
            case EntityImpl.DML_UPDATE:
              buffer = buildUpdateStatement(eiObject, cateboSinks[i].getSource(), cateboSinks[i].getAttributeDefImpls(), cateboSinks[i].getPrimaryKeys(), cateboSinks[i].getRetrievedOnUpdateAttributes(), cateboSinks[i].getRetrievedOnUpdatePrimaryKeys());
              break;
            case EntityImpl.DML_DELETE:
              buffer = buildDeleteStatement(eiObject, cateboSinks[i].getSource(), cateboSinks[i].getPrimaryKeys());
            break;
            default:
              throw new IllegalArgumentException("");
          }    
          // buildUpdateStatement returns null when no column needs writing, and such a sink adds
          // no text and no bindings.
          if (buffer != null)
          {
            cboSinksDMLed.set(i);
            sbSQL.append(" ").append(buffer);
          }
       }
        
        /*
          **************************************************************
          * need to prepare the callablestatement from the string sql
          *
           ***************************************************************
         */       
      Diagnostic.println(sbSQL.toString());

      // If every sink returned null, nothing is prepared or executed and the entity is left as it
      // was.
      if (sbSQL.length() != 0)
      {
        cboStatement = eiObject.getDBTransactionImpl().createCallableStatement(sbSQL.toString(), 1);
          
        for (int i = 0; i < cateboSinks.length; i++)
        {
          if (!cboSinksDMLed.get(i))
            continue;
          switch (operation)
          {
            case EntityImpl.DML_INSERT: 
            {
              iParamNo = bindInsertStatement(eiObject, cboStatement, cateboSinks[i].getAttributeDefImpls(), cateboSinks[i].getPrimaryKeys(), cateboSinks[i].getRetrievedOnInsertAttributes(), cateboSinks[i].getRetrievedOnInsertPrimaryKeys(), hashSQLParams, iParamNo);
              break;
            }
            case EntityImpl.DML_UPDATE:
            {
              iParamNo = bindUpdateStatement(eiObject, cboStatement, cateboSinks[i].getAttributeDefImpls(), cateboSinks[i].getPrimaryKeys(), cateboSinks[i].getRetrievedOnUpdateAttributes(), cateboSinks[i].getRetrievedOnUpdatePrimaryKeys(), hashSQLParams, iParamNo);
              break;
            }
            case EntityImpl.DML_DELETE:
            {
              // A delete binds only where-clause values: ROWID first, then the non-null keys.
              iParamNo = bindWhereClause(eiObject, cboStatement, cateboSinks[i].getPrimaryKeys(), eiObject.getROWID(), iParamNo);
            break;
            }
          }
        }
        cboStatement.execute();
        JDBCInteract.execute(cboStatement);
        // fetch each returned value.
        int iPopulatedAttrSize = hashSQLParams.size();
        int iNumPopAttrs = 0;
        int [] iPopAttrs = new int[iPopulatedAttrSize];
        Object [] oPopAttrs = new Object[iPopulatedAttrSize];
        Key keyOld = null;

        // The key from before retrieval is kept only when this operation may reload key columns
        // from the database.
        if ((operation == EntityImpl.DML_INSERT && eiObject.isPrimaryKeyRetrievedOnInsert()) ||
          (operation == EntityImpl.DML_UPDATE && eiObject.isPrimaryKeyRetrievedOnUpdate()))
        {    
          keyOld = eiObject.getPrimaryKey();
        }
        // Hashtable enumeration order is unspecified, so attributes are refreshed in no fixed
        // order.
        for (Enumeration e = hashSQLParams.keys(); e.hasMoreElements();)
        {
          Integer iParameterIndex = (Integer)e.nextElement();
          AttributeDefImpl aebiRetrainedAttr = (AttributeDefImpl)hashSQLParams.get(iParameterIndex);
          // Value held before the refresh; it may become the stored original and is passed as the
          // old value in the change notification.
          Object objOldAttrVal = eiObject.mData.get(aebiRetrainedAttr.getIndex());
          // The current value is saved as original unless an original is already stored or the
          // database supplies this attribute for this operation, so bindWhereClause can still
          // match on the earlier value.
          if (!(eiObject.mOrigData.isPopulated(aebiRetrainedAttr.getIndex())) &&
              (!((operation == EntityImpl.DML_INSERT) && (aebiRetrainedAttr.isRetrievedOnInsert())) &&
               !((operation == EntityImpl.DML_UPDATE) && (aebiRetrainedAttr.isRetrievedOnUpdate()))))
          {
            eiObject.mOrigData.set(aebiRetrainedAttr.getIndex(), objOldAttrVal);
          }
          // The value read from the out parameter at this index replaces the in-memory one.
          eiObject.populateAttribute(aebiRetrainedAttr.getIndex(), aebiRetrainedAttr.loadFromStatement(cboStatement, iParameterIndex, 
            eiObject.getDBTransaction()));
          // Only attributes that end up populated go into the notification, each paired with the
          // value it held before.
          if (eiObject.isAttributePopulated(aebiRetrainedAttr.getIndex()))
          {
            iPopAttrs[iNumPopAttrs] = aebiRetrainedAttr.getIndex();
            oPopAttrs[iNumPopAttrs++] = objOldAttrVal;
          }
        }
        // The cache entry is re-keyed when the key may have been retrieved and either there was no
        // old key or the key now differs; an unchanged key leaves the cache alone.
        if (((operation == EntityImpl.DML_INSERT && eiObject.isPrimaryKeyRetrievedOnInsert()) ||
           (operation == EntityImpl.DML_UPDATE && eiObject.isPrimaryKeyRetrievedOnUpdate()))
           && (keyOld == null || (keyOld != null && !keyOld.equals(eiObject.getPrimaryKey())))) 
        {
          eiObject.getEntityCache().replace(eiObject, keyOld);
        }
        // Listeners receive the indexes and prior values of all refreshed attributes in a single
        // call.
        eiObject.notifyColumnChange(iPopAttrs, oPopAttrs, iNumPopAttrs);
      }
    }
    catch (SQLException sqlexc)
    {
      Diagnostic.println("OLiteSQLBuilderImpl.doEntityDML failed...");
      Diagnostic.println("X/Open SQL State is: " + sqlexc.getSQLState());
      Diagnostic.printStackTrace(sqlexc);
      if (sqlexc.getNextException() != null)
        Diagnostic.println("more sqlerrors on stack");
      // The exception carries the combined SQL of all sinks, not just the failing piece.
      throw new DMLException(operation, sbSQL.toString(), sqlexc );
    }
      finally
      {
      if (cboStatement != null)
      {
        try
        {
          cboStatement.close();
          JDBCInteract.closeStmt(cboStatement); 
        }
        catch (SQLException ex)
        {}
      }
    }
  }
  
  
  /**
   * Reads the entity's row by ROWID and key values. With isForUpdate false it faults in the
   * values; with true it locks the row with FOR UPDATE NOWAIT and checks it against memory. No row
   * throws RowNotFoundException, and a second row throws TooManyObjectsException. Unchanged
   * attributes take the fresh values, while changed ones keep the user's value and get the fresh
   * one as their original. A lock that finds different data notifies listeners, then throws
   * RowInconsistentException.
   */
  @SneakyThrows
  public void doEntitySelect(EntityImpl eiObject, boolean isForUpdate) 
  {
    Diagnostic.println("OLiteSQLBuilder Executing doSelect ... (" + isForUpdate + ")");
    ResultSet oraResult = null;

    String strTabName = eiObject.mEbi.getSource();
    AttributeDefImpl[] atts = eiObject.mEbi.getAttributeDefImpls();
    AttributeDefImpl[] keys = eiObject.mEbi.getPrimaryKeys();

    EntityCache ec = eiObject.getEntityCache();
    DBTransactionImpl txn = eiObject.getDBTransactionImpl();

    StringBuffer buf = new StringBuffer(100);
    // The select lists only persistent columns in attribute order, which is the order the load
    // loop below reads them.
    buildSelectString(buf, strTabName, atts, false);
    buildWhereClause(eiObject, buf, keys, eiObject.getROWID());
    String sSelectString = null;
    if (isForUpdate)
    {
      sSelectString = buf.append(" FOR UPDATE NOWAIT").toString();
      Diagnostic.println("Executing LOCK..." + sSelectString);
    }
    else
    {
      sSelectString = buf.toString();
      Diagnostic.println("Executing FAULT-IN..." + sSelectString);
    }
    // The statement comes from the entity cache, and every exit path hands it back through
    // freeStatement.
    PreparedStatement pstmt = ec.createPreparedStatement(sSelectString, isForUpdate, 1);
    try
    {
      pstmt.clearParameters();
      // Markers start at 1: ROWID if present, then each non-null key value, matching what
      // buildWhereClause wrote.
      bindWhereClause(eiObject, pstmt, keys, eiObject.getROWID(), 1);
      oraResult = pstmt.executeQuery();
      JDBCInteract.executeQuery(pstmt);
      if (!oraResult.next())
      {
        throw new RowNotFoundException(true, eiObject.getEntityDef().getName(), eiObject.getPrimaryKey());
      }
      // The locked flag is set as soon as a row exists, before any comparison.
      if (isForUpdate)
      {
        eiObject.setLocked(true);
      }
      // finished populating the result set -- time to update the object
      AttributeDefImpl[] defs = eiObject.getEntityDef().getAttributeDefImpls();
      int numAttrs = eiObject.getAttributeCount();
      SparseArray fresh = new SparseArray(numAttrs);
      // JDBC column indexes start at 1
      int columnIdx = 1;
      // The column index advances only for persistent attributes, so for attributes [persistent,
      // transient, persistent], columns 1 and 2 land in slots 0 and 2 of fresh.
      for (int i = 0; i < numAttrs; i++)
      {
        if (defs[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT)
        {
          fresh.set(i, defs[i].loadFromResultSet(oraResult, columnIdx++,
                                                 txn));
        }
      }
      // A second row means the where clause did not single out one row.
      if (oraResult.next())
      {
        throw new TooManyObjectsException(eiObject.getPrimaryKey());
      }
      ec.freeStatement(pstmt);
      // now -- went thru the select -- RI error may result if the select had for update clause
      boolean isCurrentRI=true;
      // Only a lock compares values; a plain fault-in always counts as consistent.
      if (isForUpdate) {
        // now -- diff check for RowInconsistent
        isCurrentRI = eiObject.compare(fresh);
      }
      int numPopulatedAttrs = 0;
      int[] iPopAttrs = new int[numAttrs];
      Object[] oPopAttrs = new Object[numAttrs];
      for (int i = 0; i < numAttrs; i++)
      {
        if (defs[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT)
        {
          // For an attribute the user has not changed, its previous value is recorded for
          // notification if it had one, and the fresh database value replaces it.
          if (eiObject.isAttributeChanged(i) == false)
          {
            if (eiObject.isAttributePopulated(i))
            {
              iPopAttrs[numPopulatedAttrs] = i;
              oPopAttrs[numPopulatedAttrs++] = eiObject.mData.get(i);
            }
            eiObject.populateAttribute(i, fresh.get(i));
          }
          else
          {
            // For a changed attribute, the pending value stays and the original becomes what the
            // database holds now, so a later bindWhereClause on a key uses that value.
            eiObject.mOrigData.set(i, fresh.get(i));
          }
        }
      }
      // Listeners hear about the refreshed attributes only when an inconsistency is found, just
      // before the exception.
      if (!isCurrentRI) {
        eiObject.notifyColumnChange(iPopAttrs, oPopAttrs, numPopulatedAttrs);
        Diagnostic.println("ERROR: RowInconsistency detected - throwing...");
        throw new RowInconsistentException(eiObject.getPrimaryKey());
      }
    }
    catch (SQLException e)
    {
      Diagnostic.println("SQL Failure in select for lock: " + e.getMessage());
      Diagnostic.println("SQLcode=" + e.getErrorCode());
      ec.freeStatement(pstmt);
      // Only while locking is this code reported as AlreadyLockedException; every other SQL
      // failure becomes DMLException with message 26080 and the entity name.
      if (isForUpdate && e.getErrorCode() == ERROR_OLITE_RESOURCE_BUSY_AND_NOWAIT_SPECIFIED)
      {
        throw new AlreadyLockedException(e);
      }
      else
      {
        Diagnostic.println("OLiteSQLBuilderImpl.doEntitySelect failed...");
        Diagnostic.printStackTrace(e);
        throw new DMLException(CSMessageBundle.class, "26080",  new Object[] {eiObject.getEntityDef().getName()}, e);
      }
    }
    catch (Exception e)
    {
      Diagnostic.println("General failure Failure in select for lock: " + e
                         .getMessage());
      ec.freeStatement(pstmt);
      // Exceptions that are already JboException pass through unchanged after the statement is
      // freed; anything else is wrapped the same way as a SQL failure.
      if (e instanceof JboException)
      {
        throw (JboException)e;
      }
      else
      {
        Diagnostic.println("OLiteSQLBuilderImpl.doEntitySelect failed...");
        Diagnostic.printStackTrace(e);
        throw new DMLException(CSMessageBundle.class, "26080",  new Object[] {eiObject.getEntityDef().getName()}, e);
      }
    }
    finally
    {
      // Only the result set is closed here, with close errors ignored; the statement went back
      // through freeStatement.
      if (oraResult != null)
      {
        try
        {
          oraResult.close();
        }
        catch (SQLException e)
        {
        }
      }
    }
  }

  
  /**
   * Row ids come from Math.random scaled to the Long range and rounded, and nothing is read from
   * the entity or the database.
   */
  public Object generateRowID(EntityImpl eiObject)
  {
      // The result is a Long from 0 to Long.MAX_VALUE inclusive.
      return new Long(Math.round(Math.random() * Long.MAX_VALUE));
  }
  
  public void doStatementSetRowPrefetch(Statement stmt, int rowPrefetch)
  throws SQLException
  {
     // do nothing for olite, as doesnt support rowprefetch
  }
  
  /**
   * Does nothing: no binding style is set on OLite statements.
   */
  public void doStatementSetBindingStyle(Statement stmt, int bindingStyle)
  {
  }
  
  /**
   * Reset binding style default for this statement.
   */
  public void doStatementSetBindingStyleDefault(Statement stmt)
  {
      // Passing 0, the value getDefaultBindingStyle reports, keeps the default consistent; the
      // call itself changes nothing because doStatementSetBindingStyle is empty.
      doStatementSetBindingStyle(stmt, 0);
  }
  
  /**
   * @see oracle.jbo.server.SQLBuilder#doPreparedStatementDefineColumnType(PreparedStatement, int, int)
   */
  public void doPreparedStatementDefineColumnType(PreparedStatement pstmt, int columnIdx, int columnType) throws SQLException
  {
    // do nothing for olite, as doesnt support rowprefetch properties
  }
  
  /**
   * @see oracle.jbo.server.SQLBuilder#doPreparedStatementClearDefines(PreparedStatement)
   */
  public void doPreparedStatementClearDefines(PreparedStatement pstmt) throws SQLException
  {
      // do nothing for olite, as doesnt support rowprefetch properties
  }
  
  /**
   * Loading the driver class by name lets it register itself with DriverManager, as JDBC drivers
   * do. A missing class is only logged, not thrown, and JDBCInteract.header runs in both cases.
   */
  public void doRegisterDefaultDriver() throws SQLException
  {
     try
     {
       // By default register driver for Olite
       Class.forName("oracle.lite.poljdbc.POLJDBCDriver");
       Diagnostic.println("OLiteSQLBuilder: Registered Oracle Olite4.0 JDBC driver");
     }
     catch (ClassNotFoundException e)
     {
       Diagnostic.println("Failed to load OLite4.0 driver");
     }
     JDBCInteract.header();
  }
  
  /**
   * Creates the type-map entries used with OLite. Each call passes two type names, a third SQL
   * type name, a Java class name, a java.sql.Types code and an optional size suffix such as
   * "(255)", and the created objects are not kept here. Several name pairs recur with different
   * targets: Date/DATE appears with oracle.jbo.domain.Date, java.sql.Date and java.sql.Timestamp,
   * and String/VARCHAR appears both with and without "(255)".
   */
  public void populateJboTypeMapEntries()
  {
    Diagnostic.println("OLiteSQLBuilder: populating ORACLE TypeMap entries");
    // numeric column types mapped to oracle.jbo.domain.Number
    new JboTypeMap("Number", "NUMBER",
                   "NUMERIC", "oracle.jbo.domain.Number", Types.NUMERIC,null);
    new JboTypeMap("Number", "TINYINT", "TINYINT",
                   "oracle.jbo.domain.Number", Types.TINYINT,null);
    new JboTypeMap("Number", "SMALLINT", "SMALLINT","oracle.jbo.domain.Number",
                   Types.SMALLINT,null);
    new JboTypeMap("Number", "INTEGER", "INTEGER", "oracle.jbo.domain.Number",
                   Types.INTEGER,null);
    // BIGINT is entered with NUMERIC and Types.NUMERIC, not Types.BIGINT.
    new JboTypeMap("Number", "BIGINT", "NUMERIC", "oracle.jbo.domain.Number",
                   Types.NUMERIC,null);
    new JboTypeMap("Number", "REAL", "REAL", "oracle.jbo.domain.Number",
                   Types.REAL,null);
    new JboTypeMap("Number", "DOUBLE", "DOUBLE", "oracle.jbo.domain.Number",
                   Types.DOUBLE,null);
    new JboTypeMap("Number", "FLOAT", "FLOAT", "oracle.jbo.domain.Number",
                   Types.FLOAT,null);
    new JboTypeMap("Number", "DECIMAL", "DECIMAL", "oracle.jbo.domain.Number", Types.DECIMAL,null);
    new JboTypeMap("Number", "NUMERIC", "NUMERIC",
                   "oracle.jbo.domain.Number", Types.NUMERIC,null);
    new JboTypeMap("Number", "BIT", "BIT", "oracle.jbo.domain.Number", Types.BIT,null);

    // Date/DATE
    new JboTypeMap("Date", "DATE",
                   "DATE", "oracle.jbo.domain.Date",
                   Types.DATE,null);

    // String/VARCHAR2
    new JboTypeMap("String", "VARCHAR2",
                   "VARCHAR", "java.lang.String",
                   Types.VARCHAR, "(255)");

    // String/NVARCHAR2
    new JboTypeMap("String", "NVARCHAR2",
                     "VARCHAR", 
                       "java.lang.String", Types.VARCHAR, "(255)");

    // String/CHAR
    new JboTypeMap("String", "CHAR",
                   "CHAR", "java.lang.String",
                   Types.CHAR, "(32)");
    // String/VARCHAR
    new JboTypeMap("String", "VARCHAR",
                   "VARCHAR", "java.lang.String",
                   Types.VARCHAR, "(255)");

    // String/LONG
    new JboTypeMap("String", "LONG",
                       "LONGVARCHAR",
                         "java.lang.String", Types.LONGVARCHAR, null);

    // date and time column types
    new JboTypeMap("Date", "DATE", "DATE", "java.sql.Date", Types.DATE, null);

    new JboTypeMap("Date", "TIMESTAMP", "TIMESTAMP", "java.sql.Timestamp", Types.TIMESTAMP, null);

   // TIME is entered twice, once with TIME and Types.TIME and once with TIMESTAMP and
   // Types.TIMESTAMP, both using java.sql.Timestamp.
   new JboTypeMap("Date", "TIME", 
                   "TIME", 
                     "java.sql.Timestamp", Types.TIME, null);
   new JboTypeMap("Date", "TIME", 
                     "TIMESTAMP", 
                       "java.sql.Timestamp", Types.TIMESTAMP, null); 

   new JboTypeMap("Date", "DATE",
                      "TIMESTAMP",
                        "java.sql.Timestamp", Types.TIMESTAMP, null);

    // RowID/ROWID
    new JboTypeMap("RowID", ORACLE_ROWID_COLUMN,
                   "VARCHAR", "java.lang.String",
                   Types.VARCHAR, null);

    // String/VARCHAR without a size
    new JboTypeMap("String", "VARCHAR",
                   "VARCHAR", "java.lang.String",
                   Types.VARCHAR, null);

    // Integer/NUMBER
    new JboTypeMap("Integer", "NUMBER", "NUMERIC", "java.lang.Integer", Types.NUMERIC, null);

    // BigDecimal/NUMBER
    new JboTypeMap("BigDecimal", "NUMBER", "NUMERIC",
                   "java.math.BigDecimal", Types.NUMERIC, null);
     
    // BigDecimal/DOUBLE PRECISION
    new JboTypeMap("BigDecimal", "DOUBLE PRECISION","DOUBLE","java.math.BigDecimal", Types.DOUBLE, null);

    // Timestamp/DATE
    new JboTypeMap("Timestamp", "DATE", "TIMESTAMP", "java.sql.Timestamp", Types.TIMESTAMP, null);

  }
  
  /**
   * Returns true for the ten listed java.sql.Types codes, BIT and BIGINT included, and false for
   * any other code such as Types.VARCHAR. No break is needed because the shared assignment is the
   * last statement in the switch.
   */
  public boolean isNumericType(int iSQLType) 
  {
    boolean isNum = false;
    switch(iSQLType)
    {
      case Types.BIT:
      case Types.FLOAT:
      case Types.SMALLINT:
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.INTEGER:
      case Types.DECIMAL:
      case Types.DOUBLE:
      case Types.REAL:
      case Types.NUMERIC:  
        isNum = true;
    }
    return isNum;
  }

  /**
   * Always false: this builder handles no SQL type as a stream.
   */
  public boolean isStreamType(int paramInt)
  {
    boolean retVal = false;
    return retVal;
  }
  
  /**
   * Reads one column with getObject, converts it to clazz through TypeFactory.getInstance, and
   * lets a BlobDomainInterface result load its content through tx. A JboException passes through
   * as it is. Any other failure becomes an AttributeLoadException naming the column, the class and
   * whether a type factory was supplied.
   */
  @SneakyThrows
  public Object doLoadFromResultSet(Object typeFactory, 
                                    Object elemFactory, 
                                    Class clazz, 
                                    byte loadType, 
                                    ResultSet oRes, 
                                    int columnIdx,
                                    DBTransactionImpl tx) 
  {
    try
    {
      Object value = null;
      try
      {
        value = oRes.getObject(columnIdx);
        value = TypeFactory.getInstance(clazz, value);
        if (value instanceof BlobDomainInterface)
          ((BlobDomainInterface) value).loadFromDatabase(tx);
      }
      catch (JboException e)
      {
        Diagnostic.println("LoadFromResultSet failed ("+columnIdx+")");
        throw e;      
      } 
      catch (Exception exc)
      {
        Diagnostic.println("LoadFromResultSet failed (" + columnIdx + ")");
        //Return an error indicating the correct class which failed to load
        throw new AttributeLoadException(columnIdx, clazz, (typeFactory != null), exc);
      }

      return value;
    }
    finally
    {

    }
  }
  
  /**
   * Loads the array of values from a prepared statements result set.
   * The mechanism to load attribute data is controlled by the attribute define
   * and data may also be loaded via an additional blob or clob call.
   */
  @SneakyThrows
  public Object[] doLoadBulkFromResultSet(AttributeDefImpl[] attrs,
                                         int iStartIndex,
                                         ResultSet ors, 
                                         int columnIdx,
                                         DBTransactionImpl tx)
  {
    Class clazz = null;
    Object typeFactory = null;
    try
    {
      // One slot per attribute from iStartIndex on: with 5 attributes and iStartIndex 2, three
      // values are read from columnIdx, columnIdx+1 and columnIdx+2. If iStartIndex exceeds
      // attrs.length, the array size is negative and the result is an AttributeLoadException.
      Object[] toReturn = new Object[attrs.length - iStartIndex];
      for (int i = 0, ix = iStartIndex; ix < attrs.length; i++, ix++)
      {
        AttributeDefImpl attr = attrs[ix];
        // clazz and typeFactory live outside the loop so the catch below can report the attribute
        // that was being loaded.
        clazz = attr.getJavaType();
        typeFactory = attr.getTypeFactory();
        toReturn[i] = doLoadFromResultSet(attr.getTypeFactory(), 
                                          attr.getElemFactory(), 
                                          clazz, 
                                          attr.getAttrLoad(),
                                          ors, 
                                          columnIdx++, 
                                          tx);
      }
      return toReturn;
    }
    catch (JboException e)
    {
      Diagnostic.println("LoadBulkFromResultSet failed ("+columnIdx+")");
      throw e;      
    } 
    catch (Exception exc)
    {
      Diagnostic.println("LoadBulkFromResultSet failed ("+columnIdx+")");
      //Return an error indicating the correct class which failed to load
      throw new AttributeLoadException(columnIdx, clazz, (typeFactory != null), exc);
    }
  }

  /**
   * Reads an out parameter rather than a result column, so pstat must be a CallableStatement. A
   * failed cast happens outside the inner catches and is thrown as is. Conversion and error
   * handling otherwise match doLoadFromResultSet.
   */
  @SneakyThrows
  public Object doLoadFromStatement(Object typeFactory, 
                             Object elemFactory, 
                             Class clazz, 
                             PreparedStatement pstat, 
                             int columnIdx,
                             Transaction tx)
  {
    try
    {
      CallableStatement cstat = (CallableStatement)pstat;
          Object value = null;
          try
          {
            value = cstat.getObject(columnIdx);
            value = TypeFactory.getInstance(clazz, value);
            if (value instanceof BlobDomainInterface)
              ((BlobDomainInterface) value).loadFromDatabase(tx);
          }
          catch (JboException e)
          {
            Diagnostic.println("LoadFromStatement failed ("+columnIdx+")");
            throw e;      
          } 
          catch (Exception exc)
          {
            Diagnostic.println("LoadFromStatement failed ("+columnIdx+")");
            //Return an error indicating the correct class which failed to load
            throw new AttributeLoadException(columnIdx, clazz, (typeFactory != null), exc);
          }
      
      return value;
    }
    finally
    {
      
    }
  }

  /**
   * Writes UPDATE ... SET for persistent non-ROWID columns that are changed, when the entity def
   * updates changed columns only, or that are populated otherwise. Then come the where clause, an
   * optional RETURNING ... INTO for returnKeys and an optional "; SELECT ... INTO" for returnAtts.
   * Returns null when no column qualifies. Example: with only SAL changed, a ROWID and key EMPNO,
   * the text is "UPDATE EMP SET SAL=? WHERE ROWID=? AND EMPNO=?".
   */
  protected StringBuffer buildUpdateStatement(EntityImpl eo, String strTabName,
                                              AttributeDefImpl[] atts,
                                              AttributeDefImpl[] keys,
                                              AttributeDefImpl[] returnAtts,
                                              AttributeDefImpl[] returnKeys)
  {
    boolean isEmptyUpdate = true;
    StringBuffer temp = new StringBuffer(100);
    boolean updChangedColsOnly =
      eo.getEntityDef().isUpdateChangedColumns();
    temp.append("UPDATE ").append(strTabName).append(" SET ");
    for (int i = 0; i < atts.length; i++)
    {
      if (atts[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT && 
          !(atts[i].getColumnName().equals(ORACLE_ROWID_COLUMN)))
      {
        // This filter must stay identical to bindUpdateStatement's, or the SET markers and the
        // bound values shift against each other.
        if ((updChangedColsOnly && eo.isAttributeChanged(atts[i].getIndex())) || 
              (!updChangedColsOnly && eo.isAttributePopulated(atts[i].getIndex())))
          {
            if (isEmptyUpdate)
            {
              isEmptyUpdate = false;
            }
            else
            {
              temp.append(",");
            }
            temp.append(atts[i].getColumnName()).append("=?");
          }
        }
    }
    if (isEmptyUpdate)
    {
      return null;
    }
    //  Build WHERE clause
    buildWhereClause(eo, temp, keys, getROWID(eo));
    // Each returned key gets one INTO marker: keys EMPNO and DEPTNO append " RETURNING EMPNO,
    // DEPTNO INTO ?, ?".
    if (returnKeys != null && returnKeys.length > 0)
    {
      temp.append(" RETURNING ");
      for (int i = 0; i < returnKeys.length; i++)
      {
        if (i > 0)
        {
          temp.append(", ");
        }
        temp.append(returnKeys[i].getColumnName());
      }
      temp.append(" INTO ?");
      for (int i = 1; i < returnKeys.length; i++)
      {
        temp.append(", ?");
      }
    }
    // The follow-up select finds the row by keys only, because ROWID is passed as null, and
    // bindUpdateStatement binds it the same way.
    if (!(returnAtts == null || returnAtts.length == 0))
    {
      //  Select the columns to be retrieved after the update.
      temp.append("; ");
      buildSelectString(temp, strTabName, returnAtts, true);
      buildWhereClause(eo, temp, keys, null);
    }
    return temp;
  }

  /**
   * Binds values for the markers buildInsertStatement wrote, starting at iParamNo, and returns the
   * next free index. Nulls are bound with setNull and the attribute's SQL type, and other values
   * pass through convertToStorage first.
   */
  private int bindInsertStatement(EntityImpl eo,
                                 CallableStatement cstate,
                                 AttributeDefImpl[] atts, 
                                 AttributeDefImpl[] keys, 
                                 AttributeDefImpl[] returnAtts,
                                 AttributeDefImpl[] returnKeys,
                                 Hashtable hashSQLParams,
                                 int iParamNo) throws SQLException
  {
    DBTransactionImpl tx = eo.getDBTransactionImpl();
    // Bind incoming Values
    for (int i = 0; i < atts.length; i++)
    {
      // Same filter and order as buildInsertStatement's column list, so the nth marker receives
      // the nth qualifying attribute.
      if (atts[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT && !(atts[i].getColumnName().equals(ORACLE_ROWID_COLUMN)))
      {
        Object value = eo.getAttributeInternal(atts[i].getIndex());
        if ( value != null )
        {           
          value = atts[i].convertToStorage(value, tx);
          
          cstate.setObject(iParamNo++, value);
          JDBCInteract.setObject(cstate, iParamNo-1, value, atts[i]);
        }
        else
        {
          int nullSQLType = atts[i].getSQLType();
          cstate.setNull(iParamNo++, nullSQLType);
          JDBCInteract.setNull(cstate, iParamNo-1, nullSQLType, atts[i]);
        }
      }
    }    
    // Bind outgoing Values. buildInsertStatement writes no RETURNING clause, so the retrieved keys
    // have no markers and get no out parameters.
    if(returnAtts != null && returnAtts.length != 0)
    {
      // Each INTO marker of the follow-up select becomes an out parameter whose index is recorded
      // for doEntityDML to read back. The select's where clause is bound next, with ROWID as in
      // buildInsertStatement.
      for(int i = 0; i < returnAtts.length; i++)
      {
        hashSQLParams.put(new Integer(iParamNo),returnAtts[i]);
        int sqlType = returnAtts[i].getSQLType();
        cstate.registerOutParameter(iParamNo++, sqlType);
        JDBCInteract.registerOutParameter(cstate, iParamNo - 1, sqlType);
      }
      iParamNo = bindWhereClause(eo, cstate, keys, getROWID(eo), iParamNo);
    }
    return iParamNo;
  }

  /**
   * Binds in the order buildUpdateStatement wrote markers: SET values, where values, RETURNING out
   * parameters, then select INTO out parameters and the select's where values. Example: two SET
   * columns, ROWID plus EMPNO, one returned key and two returned attributes give SET 1-2, where
   * 3-4, RETURNING 5, INTO 6-7 and select where 8, and the method returns 9.
   */
  private int bindUpdateStatement(EntityImpl eo,
                                CallableStatement cstate,
                                AttributeDefImpl[] atts, 
                                AttributeDefImpl[] keys, 
                                AttributeDefImpl[] returnAtts,
                                AttributeDefImpl[] returnKeys, 
                                Hashtable hashSQLParams,
                                int iParamNo) throws SQLException
  {
    // Bind incoming Values
    boolean updChangedColsOnly =
      eo.getEntityDef().isUpdateChangedColumns();    
    DBTransactionImpl tx = eo.getDBTransactionImpl();
    for (int i = 0; i < atts.length; i++)
    {
      // Same column filter as buildUpdateStatement; changing one without the other misaligns the
      // markers.
      if (atts[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT && !(atts[i].getColumnName().equals(ORACLE_ROWID_COLUMN)) && (updChangedColsOnly ? eo.isAttributeChanged(atts[i].getIndex()) : eo.isAttributePopulated(atts[i].getIndex())))
      {
        Object value = eo.getAttributeInternal(atts[i].getIndex());
        if ( value == null )
        {
          int nullSQLType = atts[i].getSQLType();
          cstate.setNull(iParamNo++, nullSQLType);
          JDBCInteract.setNull(cstate, iParamNo-1, nullSQLType, atts[i]);
        }
        else
        {
          value = atts[i].convertToStorage(value, tx);
          cstate.setObject(iParamNo++, value);
          JDBCInteract.setObject(cstate, iParamNo-1, value, atts[i]);
        }
      }
    }


    // Bind where clause
    iParamNo = bindWhereClause(eo, cstate, keys, getROWID(eo), iParamNo);


    if(returnKeys != null && returnKeys.length != 0)
    {
      for(int i = 0; i < returnKeys.length; i++)
      {
        hashSQLParams.put(new Integer(iParamNo),returnKeys[i]);
        int sqlType = returnKeys[i].getSQLType();
        cstate.registerOutParameter(iParamNo++, sqlType);
        JDBCInteract.registerOutParameter(cstate, iParamNo - 1, sqlType);
      }
    }

    if(returnAtts != null && returnAtts.length != 0)
    {
      for(int i = 0; i < returnAtts.length; i++)
      {
        hashSQLParams.put(new Integer(iParamNo),returnAtts[i]);
        int sqlType = returnAtts[i].getSQLType();
        cstate.registerOutParameter(iParamNo++, sqlType);
        JDBCInteract.registerOutParameter(cstate, iParamNo - 1, sqlType);
      }
      // A null ROWID here matches the key-only where clause that buildUpdateStatement writes after
      // the select.
      iParamNo = bindWhereClause(eo, cstate, keys, null, iParamNo);
    }
    return iParamNo;
  }

  /**
   * Binds ROWID first when it is non-null, then each key value. Null keys are skipped because
   * buildWhereClause wrote IS NULL for them with no marker. Returns the next free parameter index.
   */
  private int bindWhereClause(EntityImpl eo,
                            PreparedStatement pstat, 
                            AttributeDefImpl [] keys,                             
                            Object objROWID,
                            int iParamNo ) throws SQLException
  {
    AttributeDefImpl[] entityKeys = eo.getEntityDef().getPrimaryKeys();
    DBTransactionImpl tx = eo.getDBTransactionImpl();
    if (objROWID != null)
    {
      pstat.setObject(iParamNo++, objROWID);
      JDBCInteract.setObject(pstat, iParamNo-1, objROWID, null);
    }
    for (int i = 0; i < keys.length; i++)
    {
      int attrIndex = keys[i].getIndex();
      // A stored original is preferred over the current value, so a key edited in memory is still
      // matched by its saved value.
      Object val = eo.mOrigData.isPopulated(attrIndex) ?
                        eo.mOrigData.get(attrIndex)  :
          eo.mData.get(attrIndex);
      if (val != null)
      {
        // Conversion uses the entity def's key at position i, so keys must list the same keys in
        // the same order.
        val = entityKeys[i].convertToStorage(val, tx);
        pstat.setObject(iParamNo++, val);
        JDBCInteract.setObject(pstat, iParamNo-1, val, entityKeys[i]);
      }
    }
    return iParamNo;
  }
  
  /**
   * Value of the attribute mapped to the ROWID column; where clauses include a ROWID condition
   * only when this is non-null.
   */
  private final Object getROWID(EntityImpl eo)
  {
    return eo.getAttributeValue(eo.getEntityDef().getAttributeDefImplByColumnName(ORACLE_ROWID_COLUMN));
  }
  
  /**
   * Factors out the where clause building.
   * You can override this behavior by binding the where clause yourself.
   */
  protected void buildWhereClause(EntityImpl eo, 
                                  StringBuffer buff, 
                                  AttributeDefImpl [] keys, 
                                  Object objROWID)
  {
    // Example: with ROWID set, EMPNO 7 and MGR null, the text is " WHERE ROWID=? AND EMPNO=? AND
    // MGR IS NULL"; null values get no marker, and bindWhereClause skips them to match.
    buff.append(" WHERE ");
    boolean bTemp = false;
    if (objROWID != null)
    {
      buff.append(ORACLE_ROWID_COLUMN).append("=?");
      bTemp = true;
    }
    for (int i = 0; i < keys.length; i++)
    {
      if (bTemp)
      {
        buff.append(" AND ");
      }
      int attrIndex = keys[i].getIndex();
      // Every key must be populated; otherwise its name is logged and a RuntimeException stops the
      // build.
      if (!eo.isAttributePopulated(attrIndex))
      {
        Diagnostic.println("Key attribute \""+eo.getEntityDef().getName()+ "." + keys[i].getName()+"\" not populated");
        throw new RuntimeException("Internal error:buildWhereClause");
      }

      Object val = eo.getAttributeInternal(attrIndex);
      buff.append(keys[i].getColumnName()).append(val == null ? " IS NULL" : "=?");
      bTemp = true;
    }
  }

  /**
   * Writes INSERT INTO table(columns) VALUES (markers) for persistent non-ROWID attributes, one ?
   * per column. When returnAtts is given, it appends "; SELECT ... INTO ... FROM table WHERE ..."
   * to read those columns back. Example with EMPNO and ENAME: "INSERT INTO EMP(EMPNO,ENAME) VALUES
   * (?,?) ".
   */
  protected StringBuffer buildInsertStatement(EntityImpl eo, 
                                              String strTabName,
                                              AttributeDefImpl[] atts, 
                                              AttributeDefImpl[] keys,                                              
                                              AttributeDefImpl[] returnAtts,
                                              AttributeDefImpl[] returnKeys)
  {
    boolean atLeast1 = false;
    StringBuffer temp = new StringBuffer(100);
    temp.append("INSERT INTO ").append(strTabName).append("(");
    for (int i = 0; i < atts.length; i++)
    {
      if (atts[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT  && !(atts[i].getColumnName().equals(ORACLE_ROWID_COLUMN)))
      {
        if (atLeast1)
          temp.append(",");
        temp.append(atts[i].getColumnName());
        atLeast1 = true;
      }
    }
    temp.append(") VALUES (");

    atLeast1 = false;
    // The marker loop repeats the column loop's filter, so columns and ? marks pair up one to one.
    for (int i = 0; i < atts.length; i++)
    {
      if (atts[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT  && !(atts[i].getColumnName().equals(ORACLE_ROWID_COLUMN)))
      {
        if (atLeast1)
          temp.append(",");
        temp.append("?");
        atLeast1 = true;
      }
    }

    // Both branches close the VALUES list the same way; returnKeys only adds a warning.
    if (returnKeys != null && returnKeys.length > 0)
        {
          //  RETURNING clause is not generated for OLite
      Diagnostic.println("Warning: OLITE does not support RETURNING clause....");        
      temp.append(") ");
        }
    else
      {
        temp.append(") ");
      }

    if (!(returnAtts == null || returnAtts.length == 0))
    {
      //  Select the columns to be retrieved after the insert.
      temp.append("; ");
     
      buildSelectString(temp, strTabName, returnAtts, true);
      // The select finds the new row by ROWID when one is set and by the keys, and
      // bindInsertStatement binds this where clause after the out parameters.
      buildWhereClause(eo, temp, keys, getROWID(eo));
      temp.append(" ");
    }
    return temp;
  }

  /**
   * Produces DELETE FROM table followed by the standard where clause, such as "DELETE FROM EMP
   * WHERE ROWID=? AND EMPNO=?". It never returns null, so every sink gets a delete.
   */
  protected StringBuffer buildDeleteStatement(EntityImpl eo, 
                                              String strTabName,
                                              AttributeDefImpl[] keys)
  {
    StringBuffer temp = new StringBuffer(100);
    temp.append("DELETE FROM ").append(strTabName);
    buildWhereClause(eo, temp, keys, getROWID(eo));
    return (temp);
  }

  /**
   * Factors out the select string building.
   * You can override this behavior by re-writing the select string yourself.
   */
  protected void buildSelectString(StringBuffer buff, 
                                   String strTabName, 
                                   AttributeDefImpl[] attrs, 
                                   boolean bInto)
  {
    // Lists only persistent columns, comma separated. With bInto an INTO list follows with one ?
    // per listed column, as in "SELECT SAL, COMM INTO ?, ? FROM EMP"; without it, the text is a
    // plain query read by column index.
    buff.append("SELECT ");
    boolean bFirst = true;
    for (int i = 0; i < attrs.length; i++)
    {
      if (attrs[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT)
      {
        if (!bFirst)
          buff.append(", ");
        bFirst = false;
        buff.append(attrs[i].getColumnName());
      }
    }
    if (bInto)
    {
      buff.append(" INTO ");
      bFirst = true;
      for (int i = 0; i < attrs.length; i++)
      {
        if (attrs[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT)
        {
          if (!bFirst)
            buff.append(", ");
          bFirst = false;
          buff.append("?");
        }
      }
    }
    buff.append(" FROM ").append(strTabName);
    Diagnostic.println("Built select: '"+buff.toString()+"'");
  }

  
  /**
   * Always throws DMLException with message 26043 naming the entity.
   */
  public Object [] generateRefAndOID(EntityImpl eo) 
  {
    throw new DMLException(CSMessageBundle.class, "26043", new Object[] {eo.getEntityDef().getName()}, null);
  }
   
  /**
   * Asks the database just for a list of tables - a more efficient call than
   * asking for table metadata.
   */
  public Vector getTableList(Connection connection,
                             String userName, 
                             String tableOwner, 
                             boolean tables, 
                             boolean synonyms, 
                             boolean views,
                             @SuppressWarnings("unused")
                             boolean ignoreCache) throws Exception
  {
    // Runs the sorted listing query from getTableListSqlStatement, not the count form, and returns
    // names as strings. When no object kind is requested the query is null and an empty Vector is
    // returned.
    Diagnostic.println("Olite getting tables");
    ResultSet oRes = null;
    Statement stmt = null;
    Vector tableList = new Vector();

    try
    {
      String sql = getTableListSqlStatement(userName, tableOwner, tables, synonyms, views, ignoreCache, false);
      if (sql != null)
      {
        stmt = connection.createStatement();
        oRes = stmt.executeQuery(sql);
        String tableOwnerFetched = userName;
        String tableName = "Table";
        while (oRes.next())
        {
          tableName = oRes.getString(1);
          // Names that are not all upper case or that contain a space are quoted: Emp becomes
          // "Emp", while EMP stays as it is.
          if (!tableName.toUpperCase().equals(tableName) || tableName.indexOf(" ") != -1)
          {
            // even if the table name is uppper case, check if doesn't have leading or trailing blanks
            tableName = "\"" + tableName + '\"'; // enclose in double quote
          }

          // When the requested owner is the user, every name is returned bare. Otherwise column 2
          // supplies the owner: names owned by the user or PUBLIC stay bare and others become
          // OWNER.NAME, such as HR.EMP.
          boolean tableOwnerMatches = tableOwner != null && tableOwner.equalsIgnoreCase(userName);
          if (!tableOwnerMatches)
            tableOwnerFetched = oRes.getString(2);
          if (tableOwnerMatches ||
              tableOwnerFetched.equalsIgnoreCase(userName) ||
              tableOwnerFetched.equalsIgnoreCase("PUBLIC"))
            tableList.addElement(tableName);
          else
            tableList.addElement(tableOwnerFetched + "." + tableName);
        }
      }
    }
    catch (SQLException sqlex)
    {
      // Both catch blocks rethrow unchanged; the finally block does the cleanup and ignores close
      // failures.
      throw sqlex;
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      try
      {
        if (oRes != null)
          oRes.close();
        if (stmt != null)
          stmt.close();
      }
      catch (SQLException ex)
      {
      }
    }
    return tableList;
  }

  /**
   * Builds a query on all_objects for the requested kinds, or returns null when tables, synonyms
   * and views are all false. With throwEx false the rows are sorted by name, or by owner then name
   * when an owner is given; with throwEx true the query is wrapped to count rows. Example: tables
   * and views with owner app give "SELECT object_name, owner from all_objects where ((object_type
   * = 'TABLE') OR (object_type = 'VIEW'))  and owner='APP' ORDER BY 2, 1".
   */
  protected static String getTableListSqlStatement(String userName, String tableOwner, 
                                                 boolean tables, boolean synonyms, boolean views,
                                                 @SuppressWarnings("unused")    
                                                 boolean ignoreCache, 
                                                 boolean throwEx) 
  {
      String sql = null;

      if (tables || synonyms || views )
        {
          String sqlTypes = "";
          if (tables)
          {
            sqlTypes = addSqlTypeText(sqlTypes,"TABLE");
          }
          if (views)
          {
            sqlTypes = addSqlTypeText(sqlTypes,"VIEW");
          }
          if (synonyms)
          {
            sqlTypes = addSqlTypeText(sqlTypes,"SYNONYM");
          }          
          if (sqlTypes.length() != 0)
          {
            sql = null;
            String tabs = "object_name, owner";
            String tabFrom = "all_objects";
            String orderByTables = "1";
            StringBuffer projectWhereTabs = new StringBuffer("(").append(sqlTypes).append(") ");
            if (tableOwner != null && tableOwner.length() != 0)
            {
              // quotes in the owner name are doubled to keep the literal intact
              projectWhereTabs.append(" and owner='").append(tableOwner.toUpperCase().replace("'", "''")).append("'");
              orderByTables = "2, 1";
            } 
            sql = "SELECT " + tabs + " from " + tabFrom + " where "
                        + projectWhereTabs
                                        + ( throwEx ? "" : (" ORDER BY " + orderByTables));
            if (throwEx)
            {
              // count the matching rows instead of listing them
              sql = "SELECT COUNT(*) FROM (" + sql +  ")";
            }
            Diagnostic.println("Tables: '" + sql + "'");  
          }
        }

    return sql;
  }
  /**
   * Appends one object_type test, joined with OR when text already exists. "" plus TABLE gives
   * "(object_type = 'TABLE')", and adding VIEW then gives "(object_type = 'TABLE') OR (object_type
   * = 'VIEW')".
   */
  protected static String addSqlTypeText(String existingText, String sqlTypeToAdd)
  {
    if (existingText.length() != 0)
    {
      existingText = existingText.concat(" OR ");
    }
    existingText = existingText.concat("(object_type = '").concat(sqlTypeToAdd).concat("')");
    return existingText;
  }
  
  /**
   * fetch the metadata from the database that is used to generate the table
   * def and all the view accessor and entity etc.
   * @param userName the name of the user of metadata needs to be fetched
   * @param tableOwner the name of the user whose table metadata needs to be fetched
   * @param tableName the table name for which constraint information is to be fetched
   * @return a ResultSet representing the constraints fetched from database metadata.
   */
  @SuppressWarnings("unused")    
  public ResultSet getConstraints(Connection connection,
                                  String userName,
                                  String tableOwner,
                                  String tableName) throws SQLException
  {
    // The result may contain constraints of several tables when no table name or owner is given.
    // Constraint metadata is fetched from ALL_CONSTRAINTS.
    String procCallString = null;
      int currParamIndx = 1;
      int tabParamIdx=0, ownParamIdx=0;
      StringBuffer paramMarkers = new StringBuffer();
            
      String baseTabName = tableName;
      String baseTabOwner = tableOwner;
      // Synonyms are resolved first so constraints are read for the underlying table. The result
      // may come back as OWNER.TABLE, which the next step splits.
      baseTabName = getBaseTable(connection, baseTabOwner, baseTabName);
      
      // Check if the tabel name is a qualified name -- to handle cases where the getbase() might have
      // returned an owner.table
      
      String schnName = JboDTUtils.getSchema(baseTabName);
      if (schnName != null )
      {
        baseTabOwner = schnName;
        baseTabName = JboDTUtils.getTable(baseTabName);
      } 
      
      // Both names are compared in upper case without quotes, and a null name adds no filter.
      String tableOwnerInUpper = JboDTUtils.stripQuotesAndUpper(baseTabOwner);
      String baseTabNameInUpper = JboDTUtils.stripQuotesAndUpper(baseTabName);

      // delete_rule CASCADE and status ENABLED become 1 and any other value 0. deferrable,
      // deferred and validated are fixed at 2, 0 and 1 for every row.
      paramMarkers.append("SELECT p.owner," +
               "p.constraint_name,"   +
               "p.constraint_type," +
               "p.table_name," +
               "p.search_condition," +
               "decode(p.delete_rule, 'CASCADE', 1, 0) as delete_rule," +
               "decode(p.status, 'ENABLED', 1, 0) as status," +
               "2 as deferrable," +
               "0 as deferred," +
               "1 as validated," +
               "pc.column_name," +
               "pc.position," +
               "p.r_constraint_name," +
               "p.r_owner" +
               " FROM all_cons_columns pc,all_constraints p "+
               "WHERE pc.owner = p.owner AND pc.constraint_name = p.constraint_name AND pc.table_name = p.table_name");

      // Marker numbers follow the conditions actually added: both names give table 1 and owner 2,
      // while owner alone gives owner 1. An index left at zero means that condition is absent.
      if (baseTabNameInUpper != null)
      {
        tabParamIdx =  currParamIndx++;
        paramMarkers.append( " AND p.table_name = ?" );
      }
      if (tableOwnerInUpper != null)
      {
        ownParamIdx =  currParamIndx++;
        paramMarkers.append( " AND p.owner = ?");
      }
      
      paramMarkers.append( " ORDER BY p.owner, p.constraint_name, pc.position");
      
      PreparedStatement pstmnt = connection.prepareStatement(paramMarkers.toString());
      procCallString = paramMarkers.toString();

      Diagnostic.println("OLite using constraint selector: '" + procCallString + "'");
      try
      {
        if (tabParamIdx != 0)
        {
          pstmnt.setString(tabParamIdx, baseTabNameInUpper);
        }
        if (ownParamIdx != 0)
        {
          pstmnt.setString(ownParamIdx, tableOwnerInUpper);
        }
        
        // On success the open result set is returned with its statement left open; on SQLException
        // the statement is closed before the exception is rethrown.
        return pstmnt.executeQuery();
      }
      catch (SQLException e)
      {
        pstmnt.close();
        throw e;
      }
  }


  /**
   * If the table name passed in is actually a synonym, this method obtains the base 
   * table associated with the synonym. It uses synonym only.
   */
  public String getBaseTable(Connection connection, String tableOwner, String tableName) throws SQLException
  { 
      // The caller's owner, kept to decide at the end whether the resolved name needs an owner
      // prefix.
      String originalTableOwner = tableOwner;
      // name returned to the caller, also when resolving fails part way
      String tabname = tableName;
      
      PreparedStatement pstmntBaseTab = null;
      ResultSet rsForBaseTab = null;
          
      int currParamIndx = 1;
      int tabParamIdx=0, ownParamIdx=0;

      try
      {
        // A qualified name such as HR.EMP_SYN is split, and its schema overrides tableOwner.
        String schnName = JboDTUtils.getSchema(tableName);
        if (schnName != null )
        {
          tableOwner = schnName;
          tableName = JboDTUtils.getTable(tableName);
        }
        
        String tableOwnerInUpper = JboDTUtils.stripQuotesAndUpper(tableOwner);
        tabname = JboDTUtils.stripQuotesAndUpper(tableName);

       
        StringBuffer paramMarkers = new StringBuffer();
        // The query text depends on which names are present, and markers are numbered in the order
        // they are appended, as in getConstraints.
        paramMarkers.append("SELECT syn.table_owner, syn.table_name "+
                             " FROM all_synonyms syn "+
                             " WHERE ");

        if(tabname!=null)
        {
          tabParamIdx = currParamIndx++;
          paramMarkers.append(" syn.synonym_name = ?");
        }

        if(tableOwnerInUpper!=null)
        {
          ownParamIdx = currParamIndx++;
          paramMarkers.append(" AND syn.owner = ?");
        }

        pstmntBaseTab = connection.prepareStatement(paramMarkers.toString());       

        // follow the synonym chain until no further synonym is found
        boolean found = tabname != null;
        // Each pass looks up the current name as a synonym, with the owner too when one is known,
        // and moves to its target. Example: APP.EMP_SYN pointing to HR.EMP resolves to EMP owned
        // by HR, and the next pass finds no synonym and stops. A synonym that points to itself
        // also ends the loop.
        while (found)
        {
          found = false;
          
          if (tabParamIdx != 0)
            pstmntBaseTab.setString(tabParamIdx, tabname);
          if (ownParamIdx != 0)
            pstmntBaseTab.setString(ownParamIdx, tableOwnerInUpper);
          rsForBaseTab = pstmntBaseTab.executeQuery();
          
          // If the synonym is found in the current schema, our loop condition is set to true
          if (rsForBaseTab.next())
          {
            // If the synonym was found in the current schema, tableOwnerInUpper will be user's schema.
            // And we'll need to know this later, so that we return a table name with correct qualification.
            String nextOwner = rsForBaseTab.getString(1);
            String nextName = rsForBaseTab.getString(2);
            found = !(nextName != null && nextName.equals(tabname) &&
                      nextOwner != null && nextOwner.equals(tableOwnerInUpper));
            tableOwnerInUpper = nextOwner;
            tabname = nextName;
          }
        }
        
        // Names that are not all upper case or that contain a space come back double-quoted, as in
        // getTableList.
        if (!tabname.toUpperCase().equals(tabname) || tabname.indexOf(" ") != -1)
          // even if the table name is uppper case, check if doesn't have leading or trailing blanks               
            tabname = "\"" + tabname + '\"';   // enclose in double quote
        
        // If jbo is working with a table from a different schema, prepend the schema name to generate fully qualified name
        if (originalTableOwner != null &&
            !(originalTableOwner.equalsIgnoreCase(tableOwnerInUpper)))
        {
          // Continuing the example, the original owner APP differs from HR, so EMP becomes HR.EMP;
          // with no original owner, no prefix is added.
          tabname = tableOwnerInUpper + "." + tabname;
        }
      }                        
      catch(Exception e)
      {
      }
      finally
      {
        // Any failure above is swallowed and the name reached so far is returned; a null tableName
        // also ends there, and null comes back. The result set and statement are closed here, with
        // close errors ignored.
        try
        {
          if (rsForBaseTab != null)
          {
            rsForBaseTab.close();
            rsForBaseTab = null;
          }
          if (pstmntBaseTab != null)
          {
            pstmntBaseTab.close();
            pstmntBaseTab = null;
          }          
        }
        catch(Exception e)
        {
        }
      }
    return tabname;
  }

  
}
