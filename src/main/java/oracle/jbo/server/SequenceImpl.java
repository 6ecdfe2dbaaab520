package oracle.jbo.server;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jbo.ApplicationModule;
import oracle.jbo.SQLStmtException;
import oracle.jbo.Transaction;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.domain.DomainOwnerInterface;

/**
 * A Value object that wraps a reference to a sequence number of an entity attribute.
 * This is used as an attribute value for Sequence-Generating attribute definitions.
 */
public class SequenceImpl implements DomainInterface, Serializable
{
  private String mSeqName = null;
  private DBTransaction mTrans=null;
  /**
   * Cached sequence value. It stays null until the first successful getData, after which this
   * instance never queries the database again.
   */
  private Integer mVal = null;


  /**
    Creates an instance of SequenceImpl and returns its sequence value.
   */
  public static Object createInstanceWithAM(String seqName, ApplicationModule am)
  {
    // A fresh instance is built per call, so every call draws a new number from the sequence.
    return ( new SequenceImpl(seqName, am )).getData();
  }




  public SequenceImpl()
  {
  }

  /**
   * Creates a SequenceImpl instance
   * @param seqName the name of the sequence in the database
   * @param am the application module that this sequence wrapper should use
   */
  public SequenceImpl(String seqName, ApplicationModule am)
  {
    mSeqName = seqName;
    // The application module's transaction must be a DBTransaction, or this cast throws
    // ClassCastException.
    mTrans = (DBTransaction)am.getTransaction();
  }

  /**
   * Creates a SequenceImpl instance
   * @param seqName the name of the sequence in the database
   * @param trans the transaction that the database sequence should be accessed from
   */
  public SequenceImpl(String seqName, DBTransaction trans)
  {
    mSeqName = seqName;
    mTrans = trans;
  }

  /**
   * Retrieves the sequence value.
   * The first time the sequence value is requested, the database sequence will be accessed
   * to return the new sequence value.
   */
  public Object getData()
  {
     // If the query fails, mVal stays null and the next call queries again.
     if (mVal == null)
     {
       String sql = null;
       ResultSet rset = null;
       Statement stat = null;
       // The sequence name is concatenated into Oracle SQL text as is, so it must be a valid
       // sequence identifier.
       sql = new String("select "+mSeqName+".nextval from dual");

       try
       {

         stat = mTrans.createStatement(1);
         mTrans.getSQLBuilder().doStatementSetBindingStyleDefault(stat) ;
         rset = stat.executeQuery(sql);
         rset.next();

         // Only values that fit in an int are held.
         mVal = new Integer (rset.getInt("NEXTVAL"));
       }
       catch (SQLException ex)
       {
          throw new SQLStmtException(oracle.jbo.CSMessageBundle.class,"27120",sql,ex);
       }
       finally
       {
         try
         {

         // The result set is closed before its statement. A close failure is reported with the
         // same message code as a query failure.
         if (rset != null) rset.close();
         if (stat != null) stat.close();
         }
         catch (SQLException ex)
         {
          throw new SQLStmtException(oracle.jbo.CSMessageBundle.class,"27120", sql,ex);
         }
      }
    }
    return mVal;
  }

  /**
   * Empty implementation of the DomainInterface method.
   */
  public void setContext(DomainOwnerInterface obj,
                         Transaction trans,
                         Object attribute)
  {
  }

  /**
   * Invokes <code>getData</code> and converts it to a string
   * @return the string representation of the sequence number
   */
  public String toString()
  {
    return getData().toString();
  }

  /**
   * Compares the sequence number with the passed in object
   * @param obj the object to compare with the sequence value
   * @return true if the <code>equals</code> method implemented by the sequence value also returns true.
   */
  public boolean equals(Object obj)
  {
     // This compares the underlying Integer with obj. It equals an Integer of the same value, or
     // another SequenceImpl holding the same value.
     if (obj instanceof SequenceImpl)
       obj = ((SequenceImpl)obj).getData();
     return (getData().equals(obj));
  }

  /**
   * Creates a hashcode based on the return value from <code>getData</code>
   * @return the hashcode value of the sequence number
   */
  public int hashCode()
  {
     // toString, equals and hashCode all call getData, so the first of them triggers the database
     // query.
     return getData().hashCode();
  }
}
