package oracle.jbo.server;

import lombok.SneakyThrows;
import java.sql.CallableStatement;
import java.sql.DriverManager;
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
import oracle.jbo.DMLException;
import oracle.jbo.InvalidOperException;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.RowInconsistentException;
import oracle.jbo.RowNotFoundException;
import oracle.jbo.TooManyObjectsException;
import oracle.jbo.Transaction;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboTypeMap;
import oracle.jbo.domain.NullValue;
import oracle.jbo.domain.Ref;
import oracle.jbo.domain.TypeFactory;
import oracle.jbo.server.util.JboDTUtils;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.jdbc.driver.OracleStatement;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

/**
 * Oracle implementation of SQLBuilder. mBindVarNum and mUseCallableStmt hold state for the
 * statement currently being built or executed on this instance.
 */
public class OracleSQLBuilderImpl implements SQLBuilder
{
  protected static final String ORACLE_ROWID_COLUMN = "ROWID";

  // next number for named bind variables
  private int mBindVarNum = 1;

  /**
   * Set by doEntityDML when a second sink is added, and by the builders when OUT parameters are
   * needed; read by the builders to decide on the trailing ";".
   */
  private boolean mUseCallableStmt;


  protected OracleSQLBuilderImpl()
  {
  }

  /**
   * Each call creates an instance, so transactions on different threads don't share the bind
   * counter and the callable flag of the statement being built.
   */
  public static SQLBuilder getInterface()
  {
    Diagnostic.println("Reached getInterface");
    SQLBuilder builder = new OracleSQLBuilderImpl();
    Diagnostic.println(builder.getVersion());
    return builder;
  }

  public String getVersion()
  {
    return "Oracle SQL Builder Version 3.0.0.0.0";
  }

  public String getDbType()
  {
    return "Oracle";
  }

  public int getDefaultBindingStyle()
  {
    return 1;  // Oracle always prefers NAMED binding style
  }

  /**
   * Returns the current number and then advances it, so successive placeholders read :1, :2, :3.
   */
  int getNextBindVarNum()
  {
    return mBindVarNum++;
  }


  //----------------------------------------------------------------------
  // -- doEntityDML -- do an update DML statement.
  //----------------------------------------------------------------------
  public void doEntityDML(EntityImpl entity, int mDMLType, TransactionEvent transEvent)
  {
    Diagnostic.println("OracleSQLBuilder Executing DML ... "+
      "("+DMLException.getOperationString(mDMLType)+")");

    // The counter is reset here so the named placeholders of this statement start at :1; the bind
    // phase below counts positions from 1 as well, so both must start together.
    mBindVarNum = 1;

    int bindingStyle = entity.getEntityDef().getBindingStyle();
    
    PreparedStatement outStmt = null;
    EntityDefImpl[] sinks = entity.getEntityDef().getSinks();

    // throw the statements for all sinks into one buffer, this avoids
    // unnessary roundtrips to the server when all tables are in the
    // same database
    StringBuffer updStmt = new StringBuffer(200);
    // Record which sinks are involved in this DML operation by
    // using a bitset, avoids us to have to do the heavy multiple
    // string compares of the statement buffer.
    BitSet sinkMask = new BitSet(sinks.length);
    int numSinks = 0;
    // Positions run across all sinks' statements in the shared buffer, starting at 1.
    int bindingPos = 1;

    // Maps each OUT parameter position (Integer) to the attribute whose value comes back there. It
    // is filled during binding and read after execute.
    Hashtable retrievedAttrs = new Hashtable();
    Diagnostic.println("Executing DML...");
    // The builders may set this flag while running, so it must be cleared before the first sink is
    // built.
    mUseCallableStmt = false;
    // use a try finally to always put back statements and friends
    try
    {
      // Build update statement for all sinks
      for (int i=0; i < sinks.length; i++)
      {
        StringBuffer tempStmt;
        // 1 builds an insert, 2 an update and 3 a delete; any other type fails before a statement
        // is created.
        switch (mDMLType)
        {
          case EntityImpl.DML_INSERT:
          {
            tempStmt =
              buildInsertStatement(entity, sinks[i].getSource(),
                                   sinks[i].getAliasName(), sinks[i].getAttributeDefImpls(),
                                   sinks[i].getPrimaryKeys(),
                                   sinks[i].getRetrievedOnInsertAttributes(),
                                   sinks[i].getRetrievedOnInsertPrimaryKeys());
            break;
          }
          case EntityImpl.DML_UPDATE:
          {
            tempStmt =
              buildUpdateStatement(entity, sinks[i].getSource(),
                                   sinks[i].getAliasName(), sinks[i].getAttributeDefImpls(),
                                   sinks[i].getPrimaryKeys(),
                                   sinks[i].getRetrievedOnUpdateAttributes(),
                                   sinks[i].getRetrievedOnUpdatePrimaryKeys());
            break;
          }
          case EntityImpl.DML_DELETE:
          {
            tempStmt =
              buildDeleteStatement(entity, sinks[i].getSource(),
                                   sinks[i].getAliasName(), sinks[i].getPrimaryKeys());
            break;
          }
          default:
            throw new IllegalArgumentException("");
        }
        if (tempStmt != null)
        {
          // the update or delete statement is not null if the entity contains attributes
          // that needs to be stored in this sink.
          if (++numSinks > 1 &&
              updStmt.charAt(updStmt.length() - 1) != ';')
          {
            // we will use a callable statement, so we need to
            // prepend "BEGIN" to the statement string and append "END;"
            // Because we want to use a callable statement only if really needed,
            // we will postpone the insert of this separator until we find
            // that we have a second sink that needs to store attributes.
            updStmt.append("; ");
            // From here on every statement built for a later sink also ends in ";", because the
            // builders append it whenever this flag is set.
            mUseCallableStmt = true;
          }
          // keep track of what sinks are involved in this DML operation
          sinkMask.set(i);
          // Append individual statement to the big DML statement
          updStmt.append(" ").append(tempStmt);
        }
      }
      Diagnostic.println(updStmt.toString());
      // Every sink returned null, for example an update with no changed columns; nothing is sent
      // to the database.
      if (updStmt.length() == 0)
      {
        // no statements were created, no need to do anything
        return;
      }

      DBTransactionImpl trans = entity.getDBTransactionImpl();

      // A callable statement is needed when several sinks share the buffer or a builder asked for
      // OUT parameters; the text is wrapped in an anonymous block.
      if (mUseCallableStmt)
      {
        updStmt.insert(0, "BEGIN");
        updStmt.append(" END;");
        String updString = updStmt.toString();
        Diagnostic.println(updString);
        outStmt = trans.createCallableStatement(updString, 1);
        doStatementSetBindingStyle((Statement)outStmt, bindingStyle);
      }
      else
      {
        String updString = updStmt.toString();

        Diagnostic.println(updString);
        outStmt = trans.createPreparedStatement(updString, 1);
        doStatementSetBindingStyle((Statement)outStmt, bindingStyle);
      }

      // Bind values in exactly the order the builders above wrote placeholders: same sinks, same
      // sink order, and for each sink first the column values, then WHERE keys, then OUT
      // parameters. bindingPos carries over from one sink to the next, so a sink with two SET
      // columns and one key leaves the next sink starting at position 4.
      for (int i=0; i < sinks.length; i++)
      {
        if (sinkMask.get(i))
        {
          // do bindings
          switch (mDMLType)
          {
            case EntityImpl.DML_INSERT:
            {
              bindingPos =
                bindInsertStatement(entity, outStmt, sinks[i].getAttributeDefImpls(),
                                    sinks[i].getPrimaryKeys(),
                                    sinks[i].getRetrievedOnInsertAttributes(),
                                    sinks[i].getRetrievedOnInsertPrimaryKeys(),
                                    retrievedAttrs, bindingPos);
              break;
            }
            case EntityImpl.DML_UPDATE:
            {
              bindingPos =
                bindUpdateStatement(entity, outStmt, sinks[i].getAttributeDefImpls(),
                                    sinks[i].getPrimaryKeys(),
                                    sinks[i].getRetrievedOnUpdateAttributes(),
                                    sinks[i].getRetrievedOnUpdatePrimaryKeys(),
                                    retrievedAttrs, bindingPos);
              break;
            }
            case EntityImpl.DML_DELETE:
            {
              bindingPos =
                bindWhereClause(entity, outStmt, sinks[i].getPrimaryKeys(),
                                entity.getROWID(), bindingPos);
              break;
            }
          }
        }
      }

      outStmt.execute();

      // Each JDBCInteract call follows the driver call it mirrors, as with setObject further down.
      JDBCInteract.execute(outStmt);

      // See if we got anything back from the server
      {
        // Make a new "cache" of attrs that are changed, so it can
        // be used by the notifyColumnChange() method!
        int s = retrievedAttrs.size();
        // These arrays are sized for every retrieved attribute, but only populated ones are
        // counted in mNumChanged, so trailing slots may stay empty.
        int[] colsChanged = new int[s];
        Object[] oldValues = new Object[s];
        int mNumChanged = 0;


        // if we inserted on retrieve on insert pks and if we updated on retrieve on update pks
        // save the original PK to see if we need to update the entitycache
        Key oldEntityKey = null;
        // The key before read-back is kept so the entity cache entry can be moved to the new key
        // afterwards.
        if (  (mDMLType == EntityImpl.DML_INSERT && entity.isPrimaryKeyRetrievedOnInsert()) ||
              (mDMLType == EntityImpl.DML_UPDATE && entity.isPrimaryKeyRetrievedOnUpdate()) )
        {
          oldEntityKey = entity.getPrimaryKey();
        }


        Enumeration en = retrievedAttrs.keys();
        while (en.hasMoreElements())
        {
          Integer bindNum = (Integer)en.nextElement();
          AttributeDefImpl adef = (AttributeDefImpl)retrievedAttrs.get(bindNum);
          // The value is captured before populateAttribute overwrites it, so listeners receive the
          // previous value.
          Object oldData = entity.mData.get(adef.getIndex());
          // if the master attribold was not populated try to maintain the original on the local cache
          // except on a insert/or update when it is retrieved on insert/update because then the master attribold will be
          // set to null by the below set on orig data and we don't want that.
          if (!entity.mOrigData.isPopulated(adef.getIndex())
              && !(mDMLType == EntityImpl.DML_INSERT && adef.isRetrievedOnInsert())
              && !(mDMLType == EntityImpl.DML_UPDATE && adef.isRetrievedOnUpdate()))
          {
                entity.mOrigData.set(adef.getIndex(), oldData);
          }
          // The returned value is read from the OUT parameter at the position recorded while
          // binding.
          entity.populateAttribute(adef.getIndex(), adef.loadFromStatement(outStmt, bindNum.intValue(), entity.getDBTransaction()));

          // only register this attribute as changed if it exists in our own storage
          if (entity.isAttributePopulated(adef.getIndex()))
          {
            colsChanged[mNumChanged] = adef.getIndex();
            oldValues[mNumChanged++] = oldData;
          }
        }

        // Now tell the cache to replace the cached entity for the old key
        // but only do this if the PK was updated and is retrieved on insert or update
        if (  ( (mDMLType == EntityImpl.DML_INSERT && entity.isPrimaryKeyRetrievedOnInsert())
              ||(mDMLType == EntityImpl.DML_UPDATE && entity.isPrimaryKeyRetrievedOnUpdate())
              )
           && (oldEntityKey == null ||
              (oldEntityKey != null && !oldEntityKey.equals(entity.getPrimaryKey())))  )
        {
          // The cache entry is re-keyed when a read-back PK actually changed the key, or when no
          // previous key existed.
          entity.getEntityCache().replace(entity, oldEntityKey);
        }

        // Notify any changes for attributes retrieved on
        entity.notifyColumnChange(colsChanged, oldValues, mNumChanged);
      }
    }
    catch (SQLException e)
    {
      Diagnostic.println("OracleSQLBuilderImpl.doEntityDML failed...");
      Diagnostic.println("X/Open SQL State is: " + e.getSQLState());
      Diagnostic.printStackTrace(e);
      SQLException e2 = e.getNextException();
      if (e2 != null)
        Diagnostic.println("more sqlerrors on stack");
      // The failed statement text goes into the DMLException along with the driver error.
      throw new DMLException(mDMLType, updStmt.toString(), e);
    }
    finally
    {

      if (outStmt != null)
      {
        try
        {
          // Closing is attempted on every path; a failure while closing is ignored so it cannot
          // hide the original exception.
          outStmt.close();
          JDBCInteract.closeStmt(outStmt);
        }
        catch (SQLException e3)
        {
        }
      }
    }
  }


  //----------------------------------------------------------------------
  // doEntitySelect -- select from database and do pessimistic control.      
  //   attrList is the list of all attributes which should be used as
  //   a where condition.
  //----------------------------------------------------------------------
  @SneakyThrows
  public void doEntitySelect(EntityImpl entity, boolean bLock)
  {
    PreparedStatement dbStmt;
    ResultSet rs = null;
    Diagnostic.println("OracleSQLBuilder Executing doSelect ... (" + bLock + ")");

    mBindVarNum = 1;

    Object[] bindvalues = null;

    // get common attrs first
    EntityDefImpl def                = entity.getEntityDef();
    String        tname              = def.getSource();
    String        alias              = def.getAliasName();
    AttributeDefImpl[] adefs         = def.getAttributeDefImpls();
    AttributeDefImpl[] primarykeys   = def.getPrimaryKeys();
    EntityCache      cache           = entity.getEntityCache();

    DBTransactionImpl trans = entity.getDBTransactionImpl();

    boolean foundSelectedStmt = false;
    int bindingStyle = def.getBindingStyle();
      
    // A prepared statement is cached separately for the locking and the non-locking select; only a
    // newly created one is built and has its columns defined.
    dbStmt = cache.getPreparedSelectStatement(bLock);

    if (dbStmt == null)
    {
      // construct Select String
      StringBuffer selectedColumns = new StringBuffer(100);

      buildSelectString(selectedColumns, tname, alias, adefs, false, bindingStyle);

      // always include ROWID for optimized queries
      buildWhereClause(entity, selectedColumns, primarykeys, entity.getROWID());

      // Actually perform lock if bLock is true.
      String queryString = null;
      if (bLock)
      {
        // NOWAIT makes a row already locked by another session fail at once with Oracle error 54
        // instead of waiting.
        queryString = selectedColumns.append(" FOR UPDATE NOWAIT").toString();
        Diagnostic.println("Executing LOCK..."+queryString);
      }
      else
      {
        queryString = selectedColumns.toString();
        Diagnostic.println("Executing FAULT-IN..."+queryString);
      }

      // Note that we should set a cursor binding style here
      // since we are interested in defining the columns
      // every time we execute the statement anew!
      dbStmt = cache.createPreparedStatement(queryString, bLock, 1);
    }
    else
    {
      foundSelectedStmt = true;
      Diagnostic.println("Reusing prepared "+( bLock ? "LOCK" : "FAULT-IN" ) + " statement");
    }
    try
    {
      dbStmt.clearParameters();
      // The select list has no placeholders, so the WHERE binds start at 1, ROWID first when there
      // is one.
      bindWhereClause(entity, dbStmt, primarykeys, entity.getROWID(), 1);
      if (!foundSelectedStmt)
      {
        // we only define columns the very first time we execute a statement
        int columnCount = 1;
        for (int i = 0; i < adefs.length; i++)
        {
          if (adefs[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT ||
              adefs[i].getAttributeKind() == AttributeDef.ATTR_SQL_DERIVED )
          {
            try
            {
              ((OraclePreparedStatement) dbStmt).defineColumnType(columnCount++,
                                                                  adefs[i].getSQLType());
            }
            catch (SQLException me)
            {
              // SQL Type in AttribDef differs from the type of the column in the database
              // (which is what will be returned in the result set); clear any defines and
              // fall back to the default column definitions.
              ((OraclePreparedStatement) dbStmt).clearDefines();
              // One failing define clears all defines and stops the loop, so every column falls
              // back to the driver's default type.
              break;
            }
          }
        }
      }
      rs = dbStmt.executeQuery();

      JDBCInteract.executeQuery(dbStmt);

      // No row matched the ROWID and keys.
      if (!rs.next())
      {
        throw new RowNotFoundException(true, entity.getEntityDef().getName(),
                                       entity.getPrimaryKey());
      }

      if (bLock)
        entity.setLocked(true);

        // use this to cache the database values for later
      SparseArray values;

      AttributeDefImpl[] adefns = entity.getEntityDef().getAttributeDefImpls();
      int mNumAttributes = entity.getAttributeCount();
      values   = new SparseArray(mNumAttributes);

      int columnCount = 1;
      // now parse in all the data
      for (int j=0; j < mNumAttributes; j++)
      {
        if (adefns[j].getAttributeKind() == AttributeDef.ATTR_PERSISTENT)
        {
          // Call Utils to get value and set it (as internal
          // object) in database datastructure
          if (adefns[j].getAttrLoad() == AttributeDefImpl.ATTR_LOAD_BULK)
          {
            // A bulk-loaded attribute (load kind 1) occupies a single result column holding a
            // whole STRUCT. Its following continuation attributes (load kind 2) take their values
            // from that same column, so columnCount advances only once.
            Object[] result = doLoadBulkFromResultSet(adefns, j, rs, columnCount++, trans);
            int resultPos = 0;
            // Spreads the STRUCT values over the lead attribute and its continuations. Example:
            // A(load 1), B(2), C(2), D(0) gives result[0..2] for A, B and C from one column. At C
            // the next attribute is not a continuation, so the loop breaks with j on C and the
            // outer j++ moves on to D.
            while (j < mNumAttributes)
            {
              adefns[j].setValueInSparseArray(result[resultPos], values, entity, trans);
              if (j+1 >= mNumAttributes ||
                  adefns[j+1].getAttrLoad() == AttributeDefImpl.ATTR_LOAD_SKIP)
              {
                j++;
                resultPos++;
              }
              else
              {
                break;
              }
            }
          }
          else
          {
            adefns[j].setValueInSparseArray(adefns[j].loadFromResultSet(rs, columnCount++, trans),
                                            values, entity, trans);
          }
        }
      }

      // A second row means the keys did not identify a single row.
      if (rs.next())
      {
        throw new TooManyObjectsException(entity.getPrimaryKey());
      }

      // now we have the entire result set as well as the results
      // from the lock on objects both on attributes which should and not.
      cache.freeStatement(dbStmt);

      // Stored values are compared with the fetched row only when locking; a plain fault-in never
      // reports inconsistency.
      boolean consistent = true;

      // only compare contents if we are locking 
      if (bLock)
      {
        // compareRow() works on the parallel data structures
        // in entity, NOT on the ones containing db changes
        consistent = entity.compare(values);
      }

      // Now we need to pass the difference between the attributes
      // so far and the values fetched now from the database!

      // Make a new "cache" of attrs that are changed, so it can
      // be used by the notifyColumnChange() method!
       
      int[] colsChanged = new int[mNumAttributes];
      Object[] oldValues = new Object[mNumAttributes];
      int mNumChanged = 0;
       
      // go throw the entity's attributes
      for (int i = 0; i < mNumAttributes; i++)
      {
         // we should update entity ONLY if the
         // attributes was non-persistent OR
         // it had not been modified by user!
         if (adefns[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT)
         {
            // Price we pay for "sparse data structures"!
            // The entity then decides if it's an error.
            if (!(entity.isAttributeChanged(i)))
            {
               // if we have an old value for this attribute, we will have to
               // replace the old value, since it will no longer be valid
               // in the entity cache after populateAttribute() is called
               if (entity.isAttributePopulated(i))
               {
                  // remember old value in current data for 
                  // notification of change
                  oldValues[mNumChanged] = 
                     entity.mData.get(i);
                  // Attributes the user has not changed are refreshed from the database, and their
                  // previous value is kept for notification.
                  colsChanged[mNumChanged++] = i;
               }

               // this will set both database and current data
               entity.populateAttribute(i, values.get(i));
            }
            else
            {
               // set ONLY database data
               entity.mOrigData.set(i, values.get(i));
            }
         }
      }
       
      // If we had had inconsistency, now is the time to raise ex!
      if (!consistent)
      {
         // before we raised the exception, we must notify any changes!
         entity.notifyColumnChange(colsChanged, oldValues, mNumChanged);
         // Listeners are told about the refreshed values before the exception leaves, so the
         // entity already holds the database state.
         throw new RowInconsistentException(entity.getPrimaryKey());
      }
    }
    catch (SQLException e1)
    {
      // free dbstatement back in cache
      cache.freeStatement(dbStmt);
      // If we tried to lock the row and it failed, then throw AlreadyLockedException
      if (bLock && e1.getErrorCode() == 54) 
      {
        // Error 54 on a locking select means another session holds the row lock.
        throw new AlreadyLockedException(e1);
      }
      Diagnostic.println("OracleSQLBuilderImpl.doEntitySelect failed...");
      Diagnostic.printStackTrace(e1);
      throw new DMLException(classForName("oracle.jbo.CSMessageBundle"), 
                             "26080", 
                             new Object[] {entity.getEntityDef().getName()}, e1);
    }
    catch (Exception e2)
    {
       cache.freeStatement(dbStmt);
       // Pass the error up directly!
       if (e2 instanceof JboException)
       {
          // A JboException, including the RowInconsistentException thrown above, is passed up
          // unchanged; anything else is wrapped with message 26080.
          throw (JboException)e2;
       }
       Diagnostic.println("OracleSQLBuilderImpl.doEntitySelect failed...");
       Diagnostic.printStackTrace(e2);
       throw new DMLException(classForName("oracle.jbo.CSMessageBundle"), 
                              "26080", 
                              new Object[] {entity.getEntityDef().getName()}, e2);
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (SQLException e3)
        {
        }
      }
    }
  }


  //----------------------------------------------------------------------
  // -- generateRowID -- generate a random row id for the entity.
  //----------------------------------------------------------------------
  public Object generateRowID(EntityImpl entity)
  {
    // The value is a Long from 0 to Long.MAX_VALUE inclusive; separate calls may return the same
    // value, though rarely.
    return new Long(Math.round(Math.random() * Long.MAX_VALUE));
  }

  public void doStatementSetRowPrefetch(Statement stmt, int numRows) throws SQLException
  {
    ((OracleStatement)stmt).setRowPrefetch(numRows);
  }
  
  public void doStatementSetBindingStyle(Statement st, int bindingStyle)
  {
    // Only style 1, named binding, changes the statement; other styles leave it as created.
    if (bindingStyle == 1)
    {
      try
      {
        // we must be in oracle3 compatibility mode for named binds,
        // setEscapeProcessing(false) will force that
        ((OracleStatement)st).setEscapeProcessing(false);
      }
      catch (SQLException e)
      { // should not happen ever
        throw new JboException(e);
      }
    }
  }

  public void doStatementSetBindingStyleDefault(Statement st)
  {
    doStatementSetBindingStyle(st, 1);
  }
  

  public void doPreparedStatementDefineColumnType(PreparedStatement stmt, int columnIndex, int columnType) throws SQLException
  {
    ((OraclePreparedStatement)stmt).defineColumnType(columnIndex, columnType);
  }
  
  public void doPreparedStatementClearDefines(PreparedStatement stmt) throws SQLException
  {
    ((OraclePreparedStatement)stmt).clearDefines();
  }
  
  public void doRegisterDefaultDriver() throws java.sql.SQLException
  {
    DriverManager.registerDriver(new OracleDriver());
    Diagnostic.println("OracleSQLBuilder: Registered Oracle JDBC driver");
    JDBCInteract.header();
  }
  

  public void populateJboTypeMapEntries()
  {
    // Each JboTypeMap is constructed only for the effect of its constructor; the objects are not
    // kept here.
    Diagnostic.println("OracleSQLBuilder: populating ORACLE TypeMap entries");
    // Number types
    new JboTypeMap("Number", "NUMBER", "NUMERIC", "oracle.jbo.domain.Number", Types.NUMERIC, null);
    new JboTypeMap("Number", "TINYINT", "TINYINT", "oracle.jbo.domain.Number", Types.TINYINT, null);
    new JboTypeMap("Number", "SMALLINT", "SMALLINT", "oracle.jbo.domain.Number", Types.SMALLINT, null);
    new JboTypeMap("Number", "INTEGER", "INTEGER", "oracle.jbo.domain.Number", Types.INTEGER, null);
    new JboTypeMap("Number", "BIGINT", "NUMERIC", "oracle.jbo.domain.Number", Types.NUMERIC, null);
    new JboTypeMap("Number", "REAL", "REAL", "oracle.jbo.domain.Number", Types.REAL, null);
    new JboTypeMap("Number", "DOUBLE", "DOUBLE", "oracle.jbo.domain.Number", Types.DOUBLE, null);
    new JboTypeMap("Number", "FLOAT", "FLOAT", "oracle.jbo.domain.Number", Types.FLOAT, null);
    new JboTypeMap("Number", "DECIMAL", "DECIMAL", "oracle.jbo.domain.Number", Types.DECIMAL, null);
    new JboTypeMap("Number", "NUMERIC", "NUMERIC", "oracle.jbo.domain.Number", Types.NUMERIC, null);
    new JboTypeMap("Number", "BIT", "BIT", "oracle.jbo.domain.Number", Types.BIT, null);
    new JboTypeMap("Boolean", "NUMBER", "BIT", "java.lang.Boolean", Types.BIT, null);
    // String(CHAR) types
    new JboTypeMap("String", "VARCHAR2", "VARCHAR", "java.lang.String", Types.VARCHAR, "(255)");
    new JboTypeMap("String", "NVARCHAR2", "VARCHAR", "java.lang.String", Types.VARCHAR, "(255)");
    new JboTypeMap("String", "CHAR", "CHAR", "java.lang.String", Types.CHAR, "(32)");
    new JboTypeMap("String", "VARCHAR", "VARCHAR", "java.lang.String", Types.VARCHAR, "(255)");
    new JboTypeMap("String", "LONG", "LONGVARCHAR", "java.lang.String", Types.LONGVARCHAR, null);
    // Raw types
    new JboTypeMap("Raw", "RAW", "BINARY", "oracle.jbo.domain.Raw", Types.BINARY, null);
    new JboTypeMap("Raw", "RAW", "VARBINARY", "oracle.jbo.domain.Raw", Types.VARBINARY, null);
    new JboTypeMap("Raw", "RAW", "LONGVARBINARY", "oracle.jbo.domain.RAW", Types.LONGVARBINARY, null);
    new JboTypeMap("Raw", "LONG RAW", "LONGVARBINARY", "oracle.jbo.domain.RAW", Types.LONGVARBINARY, null);
    // LOB types
    new JboTypeMap("ClobDomain", "CLOB", "CLOB", "oracle.jbo.domain.ClobDomain", Types.CLOB, null);
    new JboTypeMap("BlobDomain", "BLOB", "BLOB", "oracle.jbo.domain.BlobDomain", Types.BLOB, null);
    new JboTypeMap("BFileDomain", "BFILE", "BFILE", "oracle.jbo.domain.BFileDomain", -13, null);
    // Date types
    new JboTypeMap("Date", "TIMESTAMP", "TIMESTAMP", "oracle.jbo.domain.Date", Types.TIMESTAMP, null);
    new JboTypeMap("Date", "TIME", "TIMESTAMP", "oracle.jbo.domain.Date", Types.TIME, null);
    new JboTypeMap("Date", "TIME", "TIMESTAMP", "oracle.jbo.domain.Date", Types.TIMESTAMP, null);
    new JboTypeMap("Date", "DATE", "DATE", "oracle.jbo.domain.Date", Types.DATE, null);
    new JboTypeMap("Date", "DATE", "TIMESTAMP", "oracle.jbo.domain.Date", Types.TIMESTAMP, null);
    // ROWID types
    new JboTypeMap("RowID", "ROWID", "VARCHAR", "oracle.jbo.domain.RowID", Types.VARCHAR, null); 
    // Char types
    new JboTypeMap("Char", "VARCHAR2", "VARCHAR", "oracle.jbo.domain.Char", Types.VARCHAR, "(255)");
    new JboTypeMap("Char", "NVARCHAR2", "VARCHAR", "oracle.jbo.domain.Char", Types.VARCHAR, "(255)");
    new JboTypeMap("Char", "CHAR", "CHAR", "oracle.jbo.domain.Char", Types.CHAR, "(32)");
    new JboTypeMap("Char", "VARCHAR", "VARCHAR", "oracle.jbo.domain.Char", Types.VARCHAR, "(255)");
    new JboTypeMap("Char", "LONG", "LONGVARCHAR", "oracle.jbo.domain.Char", Types.LONGVARCHAR, null);
    // Non-Domain attribute types
    new JboTypeMap("String", "VARCHAR", "VARCHAR", "java.lang.String", Types.VARCHAR, null);
    new JboTypeMap("Integer", "NUMBER", "NUMERIC", "java.lang.Integer", Types.NUMERIC, null);
    new JboTypeMap("BigDecimal", "NUMBER", "NUMERIC", "java.math.BigDecimal", Types.NUMERIC, null);
    new JboTypeMap("Timestamp", "DATE", "TIMESTAMP", "java.sql.Timestamp", Types.TIMESTAMP, null);
    new JboTypeMap("Struct", "STRUCT", "STRUCT", "Object", Types.STRUCT, null);
    new JboTypeMap("Array", "ARRAY", "ARRAY", "oracle.jbo.domain.Array", Types.ARRAY, null);
    new JboTypeMap("Ref", "REF", "REF", "oracle.sql.REF", Types.REF, null);
    // Handle database objects (STRUCT, etc.) here (e.g. java.lang.Object)
    new JboTypeMap("Object", "STRUCT", "OTHER", "Object", Types.OTHER, null);
  }

  /**
   * Returns true only for the standard JDBC numeric type codes listed; every other code, vendor
   * ones included, gives false.
   */
  public boolean isNumericType(int sqlType)
  {
     boolean retvalue = false;
     switch(sqlType)
     {
        case java.sql.Types.BIGINT :
        case java.sql.Types.BIT :
        case java.sql.Types.DECIMAL :
        case java.sql.Types.DOUBLE :
        case java.sql.Types.FLOAT :
        case java.sql.Types.INTEGER :
        case java.sql.Types.NUMERIC :
        case java.sql.Types.REAL :
        case java.sql.Types.SMALLINT :
        case java.sql.Types.TINYINT :
           retvalue = true;
           break;

        // the following are missing in java.sql.Types
        //  TINYINT UNSIGNED
        //  SMALLINT UNSIGNED
        //  MEDIUMINT - 3 bytes
        //  MEDIUMINT UNSIGNED
        //  INT UNSIGNED
        //  INT24 UNSIGNED
        //  INT UNSIGNED
        //  INTEGER UNSIGNED
        //  NUMERIC UNSIGNED
        //  FLOAT UNSIGNED
        //  DOUBLE UNSIGNED

        default:
           break;
     }
     return retvalue;
  }


  //---------------------------------------------------------------------
  // -- doLoadFromResultSet -- load a cursor column from a cursor.
  //   NOTE: the java type of the object is passed in, so that the
  //   same "String" can be used for both NUMBER(X) where X is less
  //   than or equal to 18 (a Number) and where it was greater than
  //   18 (a BigDecimal).
  //---------------------------------------------------------------------
   @SneakyThrows
   public Object doLoadFromResultSet(Object cfactory, Object factory, java.lang.Class javaType, byte attrTypeVal,
                                     ResultSet rs, int ordinal, 
                                     DBTransactionImpl trans)
   {
      Object data = null;

      try
      {
         // Without a custom factory, the generic JDBC object is converted to javaType. Otherwise
         // the driver builds the value through the CustomDatumFactory.
         if (cfactory == null)
         {
            // Use TypeFactory to create a value: we should be able to get the value
            // from any of the JDBC get<variant> methods square on 
            data = TypeFactory.getInstance(javaType, rs.getObject(ordinal));
         }
         else
         {
            // CustomFactory usage square on!
            data = ((OracleResultSet)rs).getCustomDatum(ordinal, 
               (CustomDatumFactory)cfactory);
         }
      }

      catch (JboException exe)
      {
         Diagnostic.println("LoadFromResultSet failed (" + ordinal + ")");         
         throw exe;
      }

      catch (Exception ex)
      {
         Diagnostic.println("LoadFromResultSet failed (" + ordinal + ")");         
         // Non-Jbo failures are wrapped with the column ordinal and whether a custom factory was
         // used.
         throw new AttributeLoadException(ordinal, javaType, cfactory != null, ex);
      }
      return data;
   }

   @SneakyThrows
   public Object[] doLoadBulkFromResultSet(AttributeDefImpl[] adefs, int startsAt, ResultSet rs, int ordinal, 
                                           DBTransactionImpl trans)
   {
     Object[] results = null;
     Object struct = null;
     Object data = null;
     Object cfactory = null;
     try
     {
       // The column must hold a STRUCT; anything else fails here and is wrapped as an
       // AttributeLoadException naming oracle.sql.STRUCT.
       struct = (STRUCT)TypeFactory.getInstance(classForName("oracle.sql.STRUCT"), rs.getObject(ordinal));
       Object[] attrs = ((STRUCT)struct).getAttributes();
       Datum[] datums = ((STRUCT)struct).getOracleAttributes();
       Vector aresults = new Vector();
       int resultPos = 0;
       // Fills the lead attribute and then only continuation attributes (load kind 2); the first
       // attribute after the lead that is not a continuation ends the run.
       for (int i=startsAt; i < adefs.length ; i++)
       {
         AttributeDefImpl adef = adefs[i];
         if (resultPos > 0 &&
             adef.getAttrLoad() != AttributeDefImpl.ATTR_LOAD_SKIP)
           break;
         Class javaType = adef.getJavaType();
         cfactory = adef.getTypeFactory();

         // attrs and datums are read with the same resultPos, so each attribute takes the STRUCT
         // attribute at its own offset within the run. Example: startsAt 3 with two continuations
         // reads offsets 0, 1 and 2.
         if (cfactory == null)
         {
           // Use TypeFactory to create a value: we should be able to get the value
           // from any of the JDBC get<variant> methods square on
           data = TypeFactory.getInstance(javaType, attrs[resultPos++]);
         }
         else
         {
           // CustomFactory usage square on!
           data = ((CustomDatumFactory)cfactory).create(datums[resultPos++], adef.getSQLType());
         }
         aresults.addElement(data);
       }
       results = new Object[aresults.size()];
       aresults.copyInto(results);
     }
     catch (JboException exe)
     {
       Diagnostic.println("LoadBulkFromResultSet failed (" + ordinal + ")");
       throw exe;
     }
     catch (Exception ex)
     {
       Diagnostic.println("LoadBulkFromResultSet failed (" + ordinal + ")");
       throw new AttributeLoadException(ordinal, classForName("oracle.sql.STRUCT"), false, ex);
     }
     return results;
   }


  //---------------------------------------------------------------------
  // -- doLoadFromStatement -- load a cursor column from a statement.
  //   NOTE: the java type of the object is passed in, so that the
  //   same "String" can be used for both NUMBER(X) where X is less
  //   than or equal to 18 (a Number) and where it was greater than
  //   18 (a BigDecimal).
  //---------------------------------------------------------------------
   @SneakyThrows
   public Object doLoadFromStatement(Object cfactory, Object factory, Class javaType,
                                     PreparedStatement prepStmt, int ordinal, 
                                     Transaction trans)
   {
      Object data = null;

      try
      {
        // Reading an OUT value needs a callable statement; any other statement fails the cast and
        // is reported as an AttributeLoadException.
        OracleCallableStatement stmt = (oracle.jdbc.driver.OracleCallableStatement)prepStmt;
         if (cfactory == null)
         {
            // Use TypeFactory to create a value: we should be able to get the value
            // from any of the JDBC get<variant> methods square on 
            data = TypeFactory.getInstance(javaType, stmt.getObject(ordinal));
         }
         else
         {
           // CustomFactory usage square on!
           data = stmt.getCustomDatum(ordinal, 
              (CustomDatumFactory)cfactory);
         }
      }

      catch (JboException exe)
      {
         Diagnostic.println("LoadFromStatement failed (" + ordinal + ")");         
         throw exe;
      }

      catch (Exception ex)
      {
         Diagnostic.println("LoadFromStatement failed (" + ordinal + ")");         
         throw new AttributeLoadException(ordinal, javaType, cfactory != null, ex);
      }
      return data;
   }


  //---------------------------------------------------------------------
  // -- buildUpdateStatement -- return the text of a statement that performs
  //     an update
  //---------------------------------------------------------------------
   protected StringBuffer buildUpdateStatement(EntityImpl entity, String tname,
                                               String alias, AttributeDefImpl[] attrlist,
                                               AttributeDefImpl[] primarykeys,
                                               AttributeDefImpl[] attrsRetrievedOnUpdate,
                                               AttributeDefImpl[] pksRetrievedOnUpdate)
   {
      String colName;
      // update Set Cause
      StringBuffer updClause = new StringBuffer(100);
      boolean doSet = true;

      // if we send in updated values only we will check if the entity isUpdated since
      // that will indicate that at least 1 of the attribute was updated.  After that check
      // we must use a database defined union to determine exactly what was updated.
      boolean mUpdateChangedColumnsOnly =  entity.getEntityDef().isUpdateChangedColumns();
      int bindingStyle = entity.getEntityDef().getBindingStyle();

      updClause.append("UPDATE ").append(tname).append(" ").
        append(alias).append(" SET ");
      for (int i=0; i<attrlist.length; i++)
      {
         if (attrlist[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT)
         {
            // Only attributes with updateable flag 2 are written by an UPDATE, while inserts
            // accept any non-zero flag. The ROWID column and object-table REFs are never placed in
            // SET.
            if (attrlist[i].getUpdateableFlag() == AttributeDef.UPDATEABLE &&
                !attrlist[i].isObjectTableRef() &&
                (!attrlist[i].getColumnName().equals(ORACLE_ROWID_COLUMN)) &&
                ((mUpdateChangedColumnsOnly &&
                  entity.isAttributeChanged(attrlist[i].getIndex()))  ||
                 (!mUpdateChangedColumnsOnly &&
                  entity.isAttributePopulated(attrlist[i].getIndex()))
                )
               )
            {
               if (doSet)
               {
                  doSet = false;
               }
               else
               {
                  updClause.append(",");
               }
               colName = attrlist[i].getColumnName();
               if (bindingStyle == 1)
                 updClause.append(colName).append("=:" + getNextBindVarNum());
               else
                 updClause.append(colName).append("=?");
            }
         }
      }

      // No column needs writing; a null return tells doEntityDML to leave this sink out of the
      // statement entirely.
      if (doSet)
      {
         // nothing to do
         return null;
      }

      // finalize updString
      buildWhereClause(entity, updClause, primarykeys, getROWID(entity));

      // Read-back PKs turn this into an UPDATE ... RETURNING ... INTO, which needs OUT parameters
      // and so a callable statement. The INTO list has one placeholder per PK and per retrieved
      // attribute, in the same order as the columns; for example, after three binds: "RETURNING
      // ID, A, B INTO :4, :5, :6".
      boolean hasDbReturningInto = ((pksRetrievedOnUpdate != null) && (pksRetrievedOnUpdate.length>0));
      if (hasDbReturningInto)
      {
        mUseCallableStmt = true;
        updClause.append(" RETURNING ");
        for (int i = 0; i < pksRetrievedOnUpdate.length; i++)
        {
          if (i > 0)
            updClause.append(", ");
          updClause.append(pksRetrievedOnUpdate[i].getColumnName());
        }
        if ((attrsRetrievedOnUpdate != null) && (attrsRetrievedOnUpdate.length != 0))
        {
          for (int i=0; i < attrsRetrievedOnUpdate.length; i++)
          {
            updClause.append(", ").append(attrsRetrievedOnUpdate[i].getColumnName());
          }
        }
        if (bindingStyle == 1)
          updClause.append(" INTO :" + getNextBindVarNum());
        else
          updClause.append(" INTO ?");
        for (int i = 1; i < pksRetrievedOnUpdate.length; i++)
        {
          if (bindingStyle == 1)
            updClause.append(", :" + getNextBindVarNum());
          else
            updClause.append(", ?");
        }
        if ((attrsRetrievedOnUpdate != null) && (attrsRetrievedOnUpdate.length != 0))
        {
          for (int i=0; i < attrsRetrievedOnUpdate.length; i++)
          {
            if (bindingStyle == 1)
              updClause.append(", :" + getNextBindVarNum());
            else
              updClause.append(", ?");
          }
        }
      }

      // Without RETURNING, retrieved attributes are read with a second statement, SELECT ... INTO
      // ... WHERE keys. Its WHERE omits the ROWID (null rowid), and bindUpdateStatement binds it
      // the same way.
      boolean hasSelectReturningInfo = ((!hasDbReturningInto) && ((attrsRetrievedOnUpdate != null) && (attrsRetrievedOnUpdate.length != 0)));

      if (hasSelectReturningInfo)
      {
        mUseCallableStmt = true;
        updClause.append("; ");

        buildSelectString(updClause, tname, alias, attrsRetrievedOnUpdate, true, bindingStyle);

        buildWhereClause(entity, updClause, primarykeys, null);
      }

      // Inside the BEGIN ... END block that doEntityDML wraps around callable statements, each
      // statement must end in ";".
      if (mUseCallableStmt)
        updClause.append(";");

      return updClause;

   }

   /**
    * Binds the placeholders written by buildInsertStatement and returns the next free position.
    * The attribute filter, and the order of values, RETURNING OUT parameters and trailing SELECT
    * WHERE binds, must match the builder; otherwise values land in the wrong placeholders.
    */
   private int bindInsertStatement(EntityImpl entity, PreparedStatement stmt,
                                   AttributeDefImpl[] attrlist, AttributeDefImpl[] primarykeys,
                                   AttributeDefImpl[] attrsRetrievedOnInsert,
                                   AttributeDefImpl[] pksRetrievedOnInsert,
                                   Hashtable retrievedAttrs,
                                   int bindingPos) throws SQLException
   {
      AttributeDefImpl adef;
      java.lang.Object value, cvalue;
      DBTransactionImpl trans = entity.getDBTransactionImpl();

      // if we send in updated values only we will check if the entity isUpdated since
      // that will indicate that at least 1 of the attribute was updated.  After that check
      // we must use a database defined union to determine exactly what was updated.
      boolean mUpdateChangedColumnsOnly =  entity.getEntityDef().isUpdateChangedColumns();

      // register value for PERSISTENT attributes
      for (int i=0; i<attrlist.length; i++)
      {
         adef = attrlist[i];
         // This filter must stay identical to both column loops in buildInsertStatement, so that
         // the number of values bound equals the number of VALUES placeholders.
         if ((adef.getAttributeKind() == AttributeDef.ATTR_PERSISTENT) &&
             adef.getUpdateableFlag() != AttributeDef.READONLY && !(adef.isObjectTableRef()) &&
              (!attrlist[i].getColumnName().equals(ORACLE_ROWID_COLUMN)) &&
              (!mUpdateChangedColumnsOnly || entity.isAttributeChanged(attrlist[i].getIndex())) )
         {
            value = entity.getAttributeInternal(adef.getIndex());
            if (value != null)
            {
               cvalue = adef.convertToStorage(value, trans);   
               stmt.setObject(bindingPos++, cvalue);
               // now after we call setObject which in turn parses out the obj value
               // we must call the JDBCInteract method.
               JDBCInteract.setObject(stmt, bindingPos-1, cvalue, adef);
            }
            else
            {
               int type = adef.getSQLType();
               if (type == Types.REF)
               {
                  ((OraclePreparedStatement)stmt).setNull(bindingPos++, type, adef.getObjectType());
               }
               else
               {
                  stmt.setNull(bindingPos++, type);
               }
               JDBCInteract.setNull(stmt, bindingPos-1, type, adef);
            }
         }
      }

      //  Now we must register an output parameter for PERSISTENT attributes
      // being retrieved on the insert. This is either DB values or default exprs
      if ((pksRetrievedOnInsert != null)  && (pksRetrievedOnInsert.length != 0))
      {
         // Each OUT position is recorded against its attribute so doEntityDML can read the
         // returned value back by position after execute. PKs come before other attributes,
         // matching the RETURNING column order.
         for (int i=0; i<pksRetrievedOnInsert.length; i++)
         {
            retrievedAttrs.put(new Integer(bindingPos), pksRetrievedOnInsert[i]);
            {
              int type = pksRetrievedOnInsert[i].getSQLType();
              ((CallableStatement)stmt).registerOutParameter(bindingPos++, type);
              JDBCInteract.registerOutParameter(stmt, bindingPos-1, type);
            }
         }
      }

      if ((attrsRetrievedOnInsert != null)  && (attrsRetrievedOnInsert.length != 0))
      {
        for (int i=0; i < attrsRetrievedOnInsert.length; i++)
        {
          retrievedAttrs.put(new Integer(bindingPos),
                             attrsRetrievedOnInsert[i]);
          {
                int type = attrsRetrievedOnInsert[i].getSQLType();
                ((CallableStatement)stmt).registerOutParameter(bindingPos++, type);
                JDBCInteract.registerOutParameter(stmt, bindingPos-1, type);
          }
        }

        // With RETURNING there is no trailing SELECT and so no WHERE to bind. Without it, the
        // SELECT ... INTO built by buildInsertStatement has its INTO placeholders before its
        // WHERE, which is why the OUT parameters were registered first.
        if ((pksRetrievedOnInsert != null) && (pksRetrievedOnInsert.length != 0))
        {
          return bindingPos;
        }

        // register optimizer rowid
        bindingPos =
          bindWhereClause(entity, stmt, primarykeys, getROWID(entity), bindingPos);
      }
      return bindingPos;
   }

   /**
    * Binds the placeholders written by buildUpdateStatement, in text order: SET values, then the
    * UPDATE's WHERE (ROWID, then keys), then OUT parameters, then the WHERE of any trailing
    * SELECT. Returns the next free position.
    */
   private int bindUpdateStatement(EntityImpl entity, PreparedStatement stmt,
                                   AttributeDefImpl[] attrlist, AttributeDefImpl[] primarykeys,
                                   AttributeDefImpl[] attrsRetrievedOnUpdate,
                                   AttributeDefImpl[] pksRetrievedOnUpdate,
                                   Hashtable retrievedAttrs,
                                   int bindingPos) throws SQLException
   {
      AttributeDefImpl adef;
      Object value, cvalue;
      // if we send in updated values only we will check if the entity isUpdated since
      // that will indicate that at least 1 of the attribute was updated.  After that check
      // we must use a database defined union to determine exactly what was updated.
      boolean mUpdateChangedColumnsOnly =  entity.getEntityDef().isUpdateChangedColumns();
      DBTransactionImpl trans = entity.getDBTransactionImpl();

      for (int i=0; i < attrlist.length; i++)
      {
         adef = attrlist[i];
         // This filter must stay identical to the one in buildUpdateStatement: updateable flag 2
         // only, no object-table REF, no ROWID column, and either changed or populated depending
         // on the entity definition.
         if ((adef.getAttributeKind() == AttributeDef.ATTR_PERSISTENT) &&
            adef.getUpdateableFlag() == AttributeDef.UPDATEABLE && !(adef.isObjectTableRef()) &&
                        (!attrlist[i].getColumnName().equals(ORACLE_ROWID_COLUMN)) &&
            ((mUpdateChangedColumnsOnly &&
            entity.isAttributeChanged(attrlist[i].getIndex()))  ||
            (!mUpdateChangedColumnsOnly &&
            entity.isAttributePopulated(attrlist[i].getIndex())) ))
         {
            value = entity.getAttributeInternal(adef.getIndex());
            if (value == null)
            {
              int type = adef.getSQLType();
              if (type == Types.REF)
              {
                  ((OraclePreparedStatement)stmt).setNull(bindingPos++, type, adef.getObjectType());
              }
              else
              {
                  stmt.setNull(bindingPos++, type);
              }
              JDBCInteract.setNull(stmt, bindingPos-1, type, adef);
            }
            else
            {
               cvalue = adef.convertToStorage(value, trans);
               stmt.setObject(bindingPos++, cvalue);
               // now after we call setObject which in turn parses out the obj value
               // we must call the JDBCInteract method.
               JDBCInteract.setObject(stmt, bindingPos-1, cvalue, adef);
            }
         }
      }
      // The WHERE clause of the UPDATE follows the SET placeholders in the text, so its keys are
      // bound after every SET value.
      bindingPos = bindWhereClause(entity, stmt, primarykeys, getROWID(entity),
                                   bindingPos);

      if ((pksRetrievedOnUpdate != null) && (pksRetrievedOnUpdate.length != 0))
      {
        // Make sure we remember which attributes that get returned in
        // which positions in the result set.
        for (int i=0; i<pksRetrievedOnUpdate.length; i++)
        {
          retrievedAttrs.put(new Integer(bindingPos), pksRetrievedOnUpdate[i]);
          {
            int type = pksRetrievedOnUpdate[i].getSQLType();
            ((CallableStatement)stmt).registerOutParameter(bindingPos++, type);
            JDBCInteract.registerOutParameter(stmt, bindingPos-1, type);
          }
        }
      }

      if ((attrsRetrievedOnUpdate != null)  && (attrsRetrievedOnUpdate.length != 0))
      {
        for (int i=0; i<attrsRetrievedOnUpdate.length; i++)
        {
          retrievedAttrs.put(new Integer(bindingPos), attrsRetrievedOnUpdate[i]);
          {
            int type = attrsRetrievedOnUpdate[i].getSQLType();
            ((CallableStatement)stmt).registerOutParameter(bindingPos++, type);
            JDBCInteract.registerOutParameter(stmt, bindingPos-1, type);
          }
        }
        // When PKs are read back with RETURNING, the builder wrote no trailing SELECT, so there is
        // no second WHERE to bind. Otherwise the SELECT's WHERE is bound with a null rowid,
        // matching the null rowid the builder passed.
        if ((pksRetrievedOnUpdate != null) && (pksRetrievedOnUpdate.length != 0))
        {
          return bindingPos;
        }

        // bind the where clause of the select that retrieves the attributes
        bindingPos = bindWhereClause(entity, stmt, primarykeys, null, bindingPos);
      }
      return bindingPos;
   }


   private int bindWhereClause(EntityImpl entity, PreparedStatement stmt,
                               AttributeDefImpl[] keys, Object rowid, 
                               int bindingPos) throws SQLException
   {
      Object value, cvalue;

     // we will always use the definition based primary keys since the entity may have been saved with retrieve on updated pk.
     AttributeDefImpl[] primaryKeyDefs = entity.getEntityDef().getPrimaryKeys();
      DBTransactionImpl trans = entity.getDBTransactionImpl();

      // The ROWID is bound first because buildWhereClause writes the ROWID condition before the
      // key columns.
      if (rowid != null)
      {
         stmt.setObject(bindingPos++, rowid);
         JDBCInteract.setObject(stmt, bindingPos-1, rowid, null);
      }

      // j moves in step with i, so keys[i] is converted with the entity definition's i-th primary
      // key. The keys passed in must follow the definition's primary key order and be no longer
      // than it.
      int j = 0;
      for (int i=0; i < keys.length; i++, j++)
      {
        // important to use the ORIGINAL primary key so we grab it from entities origData
        int keyIndex = keys[i].getIndex();
        // The original value is bound when the entity holds one, so the row is still found after
        // the key was changed in memory or read back with RETURNING.
        value = entity.mOrigData.isPopulated(keyIndex) ? entity.mOrigData.get(keyIndex) : entity.mData.get(keyIndex);
         if (value == null)
         {
            // A missing key value is bound as a VARCHAR NULL; a NullValue carries its own SQL type
            // id.
            stmt.setNull(bindingPos++, Types.VARCHAR);
         }
         else if (value instanceof NullValue)
        {
          stmt.setNull(bindingPos++, ((NullValue)value).getSQLTypeId());
        }
         else
         {
           // convertToStorage should handle type conversion where the storage type
          // is different from the value stored in the entitycache
          cvalue = primaryKeyDefs[j].convertToStorage(value, trans);              
           stmt.setObject(bindingPos++, cvalue);
           // now after we call setObject which in turn parses out the obj value
           // we must call the JDBCInteract method.
           JDBCInteract.setObject(stmt, bindingPos-1, cvalue, primaryKeyDefs[j]);
         }
      }
      return bindingPos;
   }


    /**
     * Reads the entity's ROWID attribute, looked up by column name.
     */
    private final Object getROWID(EntityImpl entity)
    {
        return entity.getAttributeValue(entity.getEntityDef().getAttributeDefImplByColumnName(ORACLE_ROWID_COLUMN));
    }


  //---------------------------------------------------------------------
  // -- buildWhereClause -- build the where clause
  //     This method is highly optmized to deal with EntityImpl's
  //     sparse data structures.  Please ensure any changes keep this
  //     requirement!
  //---------------------------------------------------------------------
   protected void buildWhereClause(EntityImpl entity, StringBuffer whereClause, 
      AttributeDefImpl[] keys, Object rowid)
   {
      // Each condition takes the next bind number, so bindWhereClause must bind in the same order:
      // ROWID first, then the keys as given.
      boolean bAnd = false;
     String columnName;
     int bindingStyle = entity.getEntityDef().getBindingStyle();

      whereClause.append(" WHERE ");

      // The ROWID condition comes first and is written only when a rowid is given; bindWhereClause
      // must then bind it first as well. The SELECT used after an update passes null, giving key
      // columns only.
      if (rowid != null)
      {
        if (bindingStyle == 1)
          whereClause.append(ORACLE_ROWID_COLUMN).append("=:" + getNextBindVarNum());
        else
          whereClause.append(ORACLE_ROWID_COLUMN).append("=?");
        bAnd    = true;
      }
      for (int i=0; i < keys.length; i++)
      {
         if (bAnd)
         {
            whereClause.append(" AND ");
         }
         int keyIndex = keys[i].getIndex();

         // An unpopulated key does not stop the build; the clause is still written, and
         // bindWhereClause then binds the original or a null value for it.
         if (!entity.isAttributePopulated(keyIndex))
         {
          // IMPORTANT -- If we can't find the key then we may be canceling an Entity that
          // had been replaced now when a new entity was put in place and the original key switched positions.
          // for that reason we should be able to bind on null values while using the correct
          // original key
          Diagnostic.ASSERT(false, "Key attribute \"" + entity.getEntityDef().getName() + "." +
              keys[i].getName() + "\" not populated");
         }
         entity.getAttributeInternal(keyIndex);
         // For object REFs, primary key is "REF(alias)".
         if (keys[i].isObjectTableRef())
         {
            // Keys that are object-table references are compared through REF(alias), the same
            // expression buildSelectString selects for them.
            columnName = "REF(" + 
               entity.getEntityDef().getAliasName()   + ")";
         }
         else
            columnName = keys[i].getColumnName();

        if (bindingStyle == 1)
          whereClause.append(columnName).append("=:" + getNextBindVarNum());
        else
          whereClause.append(columnName).append("=?");

         bAnd    = true;
      }
      return;
   }


  //---------------------------------------------------------------------
  // -- buildInsertStatement -- return the text of a statement that performs
  //     an insert 
  //---------------------------------------------------------------------
   protected StringBuffer buildInsertStatement(EntityImpl entity, String tname,
                                               String alias, AttributeDefImpl[] attrlist,
                                               AttributeDefImpl[] primarykeys,
                                               AttributeDefImpl[] attrsRetrievedOnInsert,
                                               AttributeDefImpl[] pksRetrievedOnInsert)
   {
      StringBuffer sbColsList = new StringBuffer(100);
      boolean isFirst = true;

      // if we send in updated values only we will check if the entity isUpdated since
      // that will indicate that at least 1 of the attribute was updated.  After that check
      // we must use a database defined union to determine exactly what was updated.
      boolean mUpdateChangedColumnsOnly =  entity.getEntityDef().isUpdateChangedColumns();
      int bindingStyle = entity.getEntityDef().getBindingStyle();
      // init ins string
      sbColsList.append("INSERT INTO ").append(tname).append("(");

      // look up all columns
      for (int i=0; i<attrlist.length; i++)
      {
         // REF ATTRIBUTES ARE NOT UPDATEABLE
         if (attrlist[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT &&
                 attrlist[i].getUpdateableFlag() != AttributeDef.READONLY && !(attrlist[i].isObjectTableRef()) &&
                 (!attrlist[i].getColumnName().equals(ORACLE_ROWID_COLUMN)) &&
             (!mUpdateChangedColumnsOnly || entity.isAttributeChanged(attrlist[i].getIndex())) )
         {
            if (!isFirst)
               sbColsList.append(",");
            sbColsList.append(attrlist[i].getColumnName());
            isFirst = false;
         }
      }

      // no columns to insert
      if (isFirst)
      {
         // No column qualified for the insert, for example because change-only mode is on and
         // nothing changed. This raises instead of returning null as the update builder does.
         throw new InvalidOperException(classForName("oracle.jbo.CSMessageBundle"),
                                        "26018",
                                        new Object[] {entity.getEntityDef().getName()});
      }

      sbColsList.append(") VALUES (");
      isFirst = true;
      // Must apply the same filter as the column loop above, so each column gets exactly one
      // placeholder.
      for (int i=0; i<attrlist.length; i++)
      {
         if (attrlist[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT &&
                 attrlist[i].getUpdateableFlag() != AttributeDef.READONLY && !(attrlist[i].isObjectTableRef()) &&
                 (!attrlist[i].getColumnName().equals(ORACLE_ROWID_COLUMN)) &&
             (!mUpdateChangedColumnsOnly || entity.isAttributeChanged(attrlist[i].getIndex())) )
         {
           if (!isFirst)
               sbColsList.append(",");
           if (bindingStyle == 1)
             sbColsList.append(":" + getNextBindVarNum());
           else
             sbColsList.append("?");
           isFirst = false;
         }
      }

      boolean hasDbReturningInto = ((pksRetrievedOnInsert != null) && (pksRetrievedOnInsert.length>0));

      // The closing ")" of VALUES is written as part of ") RETURNING". Example: "INSERT INTO
      // T(ID,NAME) VALUES (:1,:2) RETURNING ID INTO :3".
      if (hasDbReturningInto)
      {
        mUseCallableStmt = true;
        sbColsList.append(") RETURNING ");
        for (int i = 0; i < pksRetrievedOnInsert.length; i++)
        {
          if (i > 0)
            sbColsList.append(", ");
          sbColsList.append(pksRetrievedOnInsert[i].getColumnName());
        }
        if ((attrsRetrievedOnInsert != null) && (attrsRetrievedOnInsert.length != 0))
        {
          for (int i=0; i < attrsRetrievedOnInsert.length; i++)
          {
            sbColsList.append(", ").append(attrsRetrievedOnInsert[i].getColumnName());
          }
        }
        if (bindingStyle == 1)
          sbColsList.append(" INTO :" + getNextBindVarNum());
        else
          sbColsList.append(" INTO ?");
        for (int i = 1; i < pksRetrievedOnInsert.length; i++)
        {
          if (bindingStyle == 1)
            sbColsList.append(", :" + getNextBindVarNum());
          else
            sbColsList.append(", ?");
        }
        if ((attrsRetrievedOnInsert != null) && (attrsRetrievedOnInsert.length != 0))
        {
          for (int i=0; i < attrsRetrievedOnInsert.length; i++)
          {
            if (bindingStyle == 1)
              sbColsList.append(", :" + getNextBindVarNum());
            else
              sbColsList.append(", ?");
          }
        }
      }
      else
      {
        sbColsList.append(")");
      }

      boolean hasSelectReturningInfo = ((!hasDbReturningInto) && ((attrsRetrievedOnInsert != null) && (attrsRetrievedOnInsert.length != 0)));

      // Without RETURNING, retrieved attributes come from a following SELECT ... INTO. Its WHERE
      // includes the ROWID, and bindInsertStatement binds it with getROWID accordingly.
      if (hasSelectReturningInfo)
      {
        mUseCallableStmt = true;
        sbColsList.append("; ");

        buildSelectString(sbColsList, tname, alias, attrsRetrievedOnInsert, true, bindingStyle);

        buildWhereClause(entity, sbColsList, primarykeys, getROWID(entity));
      }
      if (mUseCallableStmt)
        sbColsList.append(";");

      return sbColsList;
   }

   protected StringBuffer buildDeleteStatement(EntityImpl entity, String tname,
                                               String aliasname, AttributeDefImpl[] deleteKeys)
   {
      // The WHERE clause uses the original key values through bindWhereClause, so a row whose key
      // was changed in memory is still found.
      StringBuffer delStmt = new StringBuffer(100).append("DELETE FROM ").append(tname).
          append(" ").append(aliasname);

      // use original primary keys since they are needed for where clause, we never reset
     // this on a success deletion but this new behavior allows us to do so while maintaining
     // the true original key values in the database origData.
      buildWhereClause(entity, delStmt, deleteKeys, getROWID(entity));
      // Delete never switches to a callable statement itself. It adds ";" only when an earlier
      // sink in the same call already did.
      if (mUseCallableStmt)
        delStmt.append(";");

      return delStmt;
   }


   protected void buildSelectString(StringBuffer selectedColumns, String tname,
                                    String alias, AttributeDefImpl[] attributes, 
                                    boolean bindOut, int bindingStyle)
   {
      String columnName;

      // Only persistent attributes (kind 0) are selected; REF attributes are selected as
      // REF(alias).
      selectedColumns.append("SELECT ");
      int selectStart = selectedColumns.length();
     for (int i=0; i < attributes.length; i++)
      {
         // The comma goes in front once a column has been written, so skipped attributes add no
         // separator.
         if (attributes[i].getAttributeKind() != AttributeDef.ATTR_PERSISTENT) 
       {
          continue;
         }
         else if (selectedColumns.length() > selectStart)
         {
            selectedColumns.append(", ");
         }
         if (attributes[i].isObjectTableRef())
         {
            columnName = "REF(" + alias + ")";
         }
         else if (attributes[i].getAttrLoad() == AttributeDefImpl.ATTR_LOAD_BULK)
         {
           // a bulk loaded object is selected as a whole, skip its continuation attributes
           columnName = "VALUE(" + alias + ")";
           // The whole object is selected once with VALUE(alias), so the continuation attributes
           // (load kind 2) get no column of their own. i is stepped back so the outer i++ lands on
           // the first attribute that is not a continuation.
           for (i++; i < attributes.length; i++)
           {
             if (attributes[i].getAttrLoad() != AttributeDefImpl.ATTR_LOAD_SKIP)
             {
               i--;
               break;
             }
           }
         }
         else
         {
            columnName = attributes[i].getColumnName();
         }
         selectedColumns.append(columnName);        // select name
      }

      // For an INTO target, each persistent attribute gets one placeholder, in the order of the
      // select list.
      if (bindOut)
      {
        selectedColumns.append(" INTO ");
        int intoStart = selectedColumns.length();
        for (int i=0; i < attributes.length; i++)
        {                  // bindout all pk-s
            if (attributes[i].getAttributeKind() == AttributeDef.ATTR_PERSISTENT)
            {
               if (selectedColumns.length() > intoStart)
               {
                  selectedColumns.append(", ");
               }
              if (bindingStyle == 1)
                selectedColumns.append(":" + getNextBindVarNum());
              else
                selectedColumns.append("?");
            }
        }
      }

      selectedColumns.append(" FROM ");
      selectedColumns.append(tname).append(" ").append(alias);
      
      Diagnostic.println("Built select: '" + selectedColumns.toString() + "'");
      return;
   }
   
   
  //---------------------------------------------------------------------
  // -- use Oracle refs to get REF and OID -- 
  //---------------------------------------------------------------------
   public Object[] generateRefAndOID(EntityImpl entity)
   {
      Statement lRefStmt  = null;
      ResultSet lRefRSet  = null;
      DBTransactionImpl trans = entity.getDBTransactionImpl();

      try
      {
         // A failure creating the statement leaves unchanged, not wrapped in a DMLException.
         lRefStmt = trans.createStatement(1);
         doStatementSetBindingStyle(lRefStmt, entity.getEntityDef().getBindingStyle());
      }
      catch (Throwable t)
      {
         // a failure here is passed up unchanged
         throw sneakyThrow(t);
      }

      String lTname = entity.getEntityDef().getSource();
      // now construct statement using inner query technique...
      StringBuffer buff = new StringBuffer(100);
      // NO_MERGE keeps the inline view separate, so sys_op_guid() is computed once and both
      // selected columns use the same oid.
      buff.append("select a.oid, make_ref(").append(lTname).append(", a.oid) from ").
         append("(select /*+ NO_MERGE +*/ sys_op_guid() as oid from dual) a");

      String lSQLStr = buff.toString();
      Diagnostic.println("Executing SQL in generateRefAndOID...");
      Diagnostic.println(lSQLStr);
      try
      {
         lRefRSet = lRefStmt.executeQuery(lSQLStr);
         // should be only ONE entry
         lRefRSet.next();
         // Element 0 is the Ref built from column 2 and element 1 is the oid string from column 1;
         // callers depend on this order.
         Object[] lRefExt = new Object[2];
         lRefExt[0]  = new Ref((Datum)lRefRSet.getObject(2));
         lRefExt[1]  = lRefRSet.getString(1);
         return lRefExt;
      }
      catch (SQLException sqle1)
      {
        throw new DMLException(classForName("oracle.jbo.CSMessageBundle"),
                               "26042",
                               new Object[] {entity.getEntityDef().getName()}, sqle1);
      }
      // finally to always close the cursor and the statement
      finally
      {
        try
        {
          if (lRefRSet != null)
          {
            lRefRSet.close();
            lRefRSet = null;
          }
          if (lRefStmt != null)
          {
            lRefStmt.close();
            lRefStmt = null;
          }
        }
        catch (SQLException ignored)
        {
        }
      }
   }
  
   //
   // list of stream types
   //
   final static int[] streamTypeIds =
   {
     Types.LONGVARCHAR,
     Types.BINARY,
     Types.VARBINARY,
     Types.LONGVARBINARY,
     oracle.jdbc.driver.OracleTypes.CLOB,
     oracle.jdbc.driver.OracleTypes.BLOB,
     oracle.jdbc.driver.OracleTypes.BFILE
   };

   /**
    * Exact match against streamTypeIds; any type not in the list is not a stream.
    */
   public boolean isStreamType(int sqlType)
   {
     boolean isSt = false;
     for(int i=0; i<streamTypeIds.length; i++)
     {
         if (sqlType == streamTypeIds[i]) 
             return true;
     }
     return isSt;
   }   
   
   public Vector getTableList(java.sql.Connection conn, String userName, String owner,
                           boolean includeTables, boolean includeSynonyms,
                           boolean includeViews, boolean includeSnapshots)
      throws Exception
   {
      // The statement and result set are closed on every path; close errors are ignored.
      ResultSet       rset     = null;
      Statement       stmt     = null;
      String          sqlQuery = null;
      Vector          vect     = new Vector();

      try
      {
         sqlQuery = getTableListSqlStatement(userName, owner, includeTables, includeSynonyms, includeViews, includeSnapshots, false);
         if (sqlQuery != null)
         {
            stmt  = conn.createStatement();
            rset  = stmt.executeQuery(sqlQuery);

            String stringSql;
            String currentOwner = userName;
            String currentString = "Table";
            while (rset.next())
            {
               stringSql = rset.getString(1);
               // Names that are not all upper case or that contain a space are double-quoted so
               // they can be used as identifiers.
               if (!stringSql.toUpperCase().equals(stringSql) ||
                   stringSql.indexOf(" ") != -1 )
               {
                  stringSql = "\"" + stringSql + "\"";
               }

               // Must qualify with owner if calling from
               // another owner
               boolean currentOwnerLoggedIn =
                  owner != null && owner.equalsIgnoreCase(userName);
               // Column 2, the owner, is read only when listing another owner's objects. Results
               // from the logged-in owner and PUBLIC synonyms stay unqualified; others are
               // prefixed with their owner.
               if (!currentOwnerLoggedIn)
               {
                  currentOwner = rset.getString(2);
               }
               if (currentOwnerLoggedIn ||
                   currentOwner.equalsIgnoreCase(userName) ||
                   currentOwner.equalsIgnoreCase("PUBLIC"))
               {
                  vect.addElement(stringSql);
               }
               else
               {
                  vect.addElement(currentOwner+"."+stringSql);
               }
            }
         }
      }
      catch (SQLException ex)
      {
        throw ex;
      }
      catch (Exception e)
      {
        throw e;
      }
      finally                 // Finish up
      {
         try
         {
            if (rset != null)
                 rset.close();
                if (stmt != null)
                  stmt.close();
         }
         catch (SQLException x1)
         {
         }
      }
      return vect;
   }



   protected static String getTableListSqlStatement(String userName, String owner,
                           boolean includeTables, boolean includeSynonyms,
                           boolean includeViews, boolean includeSnapshots,
                           boolean countOnly)
   {
      // Returns null when no object kind is requested, so callers must handle a null query.
      String editOwner = "all_objects";
      if ( !(includeTables || includeSynonyms ||
           includeViews || includeSnapshots) )
         return null;

      String sqlType = "";
      String sqlMinus = "";
      String sqlSnapshot = "";
      if (includeTables)
      {
         sqlType = addSqlTypeText(sqlType, "TABLE");
         // Snapshots are also listed among tables, so they are subtracted here and, if wanted,
         // added back through the UNION below.
         sqlMinus = " MINUS SELECT table_name, owner from all_snapshots ";
      }
      if (includeViews)
      {
         sqlType = addSqlTypeText(sqlType, "VIEW");
      }
      if (includeSynonyms)
      {
         sqlType = addSqlTypeText(sqlType,
                                  "SYNONYM");
      }
      if (includeSnapshots)
      {
         sqlSnapshot = " UNION SELECT name, owner from all_snapshots ";
         // With only snapshots requested, "1=2" empties the all_objects branch and leaves only the
         // UNION branch.
         if (sqlType.length() == 0)
            sqlType = "1=2";
      }

      if (sqlType.length() == 0)
         return null;

      String sqlTable = null;
      String firstWherePart = null;
      String  orderByPart = "1";
      // Without an owner, all_objects is searched and ordered by owner, then name. For the
      // logged-in owner, user_objects is used with the owner as a literal column. For any other
      // owner, each branch is filtered by owner.
      if (owner == null || owner.length() == 0)
      {
          sqlTable = "object_name, owner";
          firstWherePart = "(" + sqlType + ") " + sqlMinus + sqlSnapshot;
          orderByPart = "2, 1";
      }
      else if (owner.equalsIgnoreCase(userName))
      {
        // user_objects has no owner column, so the owner is supplied as a literal to keep two
        // columns.
        sqlTable = "object_name, '"+JboDTUtils.getCorrectCaseTableName(userName)+"'";
        editOwner = "user_objects ";
        firstWherePart = "(" + sqlType + ") " + sqlMinus + sqlSnapshot;
      }
      else
      {
          // owner is placed in a string literal, so its quotes are doubled
          String quotedOwner = owner.replace("'", "''");
          sqlTable = "object_name, owner ";
          firstWherePart = "(" + sqlType + ") AND (owner = '" +
                         quotedOwner + "') " +
                         (sqlMinus.length() > 0 ?
                             sqlMinus + "where (owner = '" + quotedOwner + "') " :
                             "") +
                         (sqlSnapshot.length() > 0 ?
                             sqlSnapshot + "where (owner = '" + quotedOwner + "') " :
                             "");
      }

      StringBuffer sb = new StringBuffer();
      sb.append("SELECT ").append(sqlTable).append(" from ");
      sb.append(editOwner).append(" where ").append(firstWherePart);
      if (!countOnly)
      {
        sb.append(" ORDER BY ").append(orderByPart);
      }
      // The count form wraps the query and leaves out ORDER BY.
      if (countOnly)
      {
        sb.insert(0, "SELECT COUNT(*) FROM (").append(
            ")");
      }
      String stringSql = sb.toString();
      Diagnostic.println("Tables: '"+stringSql+"'");
      return stringSql;
   }


   protected static String addSqlTypeText(String sqlType, String dbType)
   {
      // Example: "" with TABLE gives "(object_type = 'TABLE')"; adding VIEW gives "(object_type =
      // 'TABLE') OR (object_type = 'VIEW')".
      if (sqlType.length() != 0)
         sqlType = sqlType.concat(" OR ");

      return sqlType.concat("(object_type = '").
         concat(dbType).concat("')");
   }



   public ResultSet getConstraints(java.sql.Connection conn,
                                   String tableName,
                                   String ownerName,
                                   String targetTableName)
      throws SQLException
   {
      PreparedStatement pstmt = null;

      int nextParmNumber = 1;
      // A synonym is resolved first; if the resolved name carries a schema, that schema replaces
      // the owner passed in.
      String baseTableName = getBaseTable(conn, ownerName,
                                          targetTableName);
      String owner = JboDTUtils.getSchema(baseTableName);

      if (owner == null)
         owner = ownerName;
      else
         baseTableName = JboDTUtils.getTable(baseTableName);

      String       upperOwner        = JboDTUtils.stripQuotesAndUpper(owner);
      String       upperTableName    = JboDTUtils.stripQuotesAndUpper(baseTableName);

      // Parameter numbers are handed out in the order the conditions are appended, table first and
      // then owner; 0 means the condition is left out. With both present, table is 1 and owner is
      // 2.
      int parmTableNumber = (upperTableName != null) ?
            nextParmNumber++ : 0;
      int parmOwnerNumber = (upperOwner != null)?
            nextParmNumber++ : 0;

      String version = conn.getMetaData().getDatabaseProductVersion();
      // For Oracle7 the query supplies constants for deferrable, deferred and validated instead of
      // reading them from all_constraints.
      if (version.startsWith("Oracle7"))
      {
        pstmt = conn.prepareStatement("SELECT p.owner,p.constraint_name,p.constraint_type,p.table_name,"
                                    + "p.search_condition,decode(p.delete_rule, 'CASCADE', 1, 0) as delete_rule,"
                                    + "decode(p.status, 'ENABLED', 1, 0) as status,2 as deferrable,0 as deferred,1 as validated,"
                                    + "pc.column_name,pc.position,p.r_constraint_name,p.r_owner FROM all_cons_columns pc,"
                                    + "all_constraints p WHERE pc.owner = p.owner AND pc.constraint_name = p.constraint_name AND "
                                    + "pc.table_name = p.table_name"
                                    + (parmTableNumber != 0 ? " AND p.table_name = ?" : "")
                                    + (parmOwnerNumber != 0 ? " AND p.owner = ?" : "")
                                    + " ORDER BY p.owner, p.constraint_name, pc.position");
      }
      else
      {
        pstmt = conn.prepareStatement("SELECT p.owner,p.constraint_name,p.constraint_type,p.table_name,"
                                    + "p.search_condition,decode(p.delete_rule, 'CASCADE', 1, 0) as delete_rule,"
                                    + "decode(p.status,'ENABLED', 1, 0) as status,decode(p.deferrable, 'NOT DEFERRABLE', 2, 0) as deferrable,"
                                    + "decode(p.deferred, 'IMMEDIATE', 0, 1) as deferred,decode(p.validated, 'VALIDATED', 1, 0) as validated,"
                                    + "pc.column_name,pc.position,p.r_constraint_name,p.r_owner FROM all_cons_columns pc,"
                                    + "all_constraints p WHERE pc.owner = p.owner AND pc.constraint_name = p.constraint_name AND "
                                    + "pc.table_name = p.table_name"
                                    + (parmTableNumber != 0 ? " AND p.table_name = ?" : "")
                                    + (parmOwnerNumber != 0 ? " AND p.owner = ?" : "")
                                    + " ORDER BY p.owner, p.constraint_name, pc.position");
      }

      if (parmTableNumber != 0)
        pstmt.setString(parmTableNumber, upperTableName);
      if (parmOwnerNumber != 0)
        pstmt.setString(parmOwnerNumber, upperOwner);

      // The result set is returned open; the caller closes it together with its statement.
      return (OracleResultSet)pstmt.executeQuery();
   }

   /**
    * Retrieve base table information if this is a synonym
    *
    */
   public String getBaseTable(java.sql.Connection conn, String initialOwnerName,
                              String initialTableName)
      throws SQLException
   {
      // Any failure inside the try is swallowed, and the name is returned as far as it was
      // resolved at that point.
      String tableNameToUse = initialTableName;
      String ownerNameToUse = initialOwnerName;
      java.sql.PreparedStatement barView = null;
      ResultSet baseRS = null;
      boolean checkAgain = false;
      int nextParmNumber = 1;

      String initOwner = initialOwnerName;
      try
      {
         // Process table name to get schema name and try to use this first
         String schemaName  = JboDTUtils.getSchema(initialTableName);
         // A schema inside the table name takes precedence over the owner argument.
         if (schemaName != null)
         {
            initOwner = schemaName;
            initialTableName  = JboDTUtils.getTable(initialTableName);
         }

         String upperOwner        = JboDTUtils.stripQuotesAndUpper(initOwner);
         String upperTableName   = JboDTUtils.stripQuotesAndUpper(initialTableName);

         tableNameToUse   = upperTableName;
         ownerNameToUse   = upperOwner;

         int parmTableNumber = (tableNameToUse != null) ?
            nextParmNumber++ : 0;
         int parmOwnerNumber = (ownerNameToUse != null)?
            nextParmNumber++ : 0;
         // look up referenced information
         barView = conn.prepareStatement(
            "SELECT syn.table_owner, syn.table_name "
            + " FROM all_synonyms syn "
            + " WHERE "
            + (parmTableNumber != 0 ? " syn.synonym_name = ?" : "")
            + (parmOwnerNumber != 0 ? " AND syn.owner = ?" : "")
            );

         // Follows synonym to synonym until the lookup finds no row; the last owner and name found
         // are the base object.
         checkAgain = (tableNameToUse != null);
         while (checkAgain)
         {
            checkAgain = false;
            if (parmTableNumber != 0)
               barView.setString(parmTableNumber, tableNameToUse);
            if (parmOwnerNumber != 0)
               barView.setString(parmOwnerNumber, ownerNameToUse);

            baseRS = barView.executeQuery();
            if (baseRS.next())
            {
              checkAgain = true;
              ownerNameToUse = baseRS.getString(1);
              tableNameToUse = baseRS.getString(2);
            }
         }

         // We have the correct tablename
         if (!tableNameToUse.toUpperCase().equals(tableNameToUse) ||
            tableNameToUse.indexOf(" ") != -1 )
         {
            // Mixed-case names and names with spaces must be double-quoted to be used as
            // identifiers.
            tableNameToUse = "\"" + tableNameToUse + "\"";
         }

         // If the owner name is different from the initial owner
         // then we need to tack it on
         if (initialOwnerName != null &&
             !initialOwnerName.equalsIgnoreCase(ownerNameToUse))
         {
            // The owner is prefixed only when it differs from the owner the caller started with.
            tableNameToUse = ownerNameToUse + "." + tableNameToUse;
         }
      }
      catch (Exception ex)
      {
         // ignore
      }
      finally
      {
        try
        {
          if (baseRS != null)
          {
            baseRS.close();
            baseRS = null;
          }
          if (barView != null)
          {
            barView.close();
            barView = null;
          }
        }
        catch (java.lang.Exception ignored){}
      }
      return tableNameToUse;
   }


   // Class.forName without a declared checked exception; a missing class is passed up unchanged
   private static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // ClassNotFoundException reaches the caller as itself, not wrapped.
         throw sneakyThrow(e);
      }
   }

   // rethrows any throwable without wrapping it or declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      // The cast to T is erased at run time, so a checked exception leaves this method unwrapped
      // and without a throws clause. The RuntimeException return type only lets callers write
      // "throw sneakyThrow(t)", so the compiler treats the call site as a throw.
      throw (T) thrown;
   }

}
