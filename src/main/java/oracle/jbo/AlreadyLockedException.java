package oracle.jbo;

/**
 * A framework exception class.
 * 
 * This is thrown when the row locking has failed on a table.
 * The detail exception gives more information about what caused the lock to fail.
 * 
 */
public class AlreadyLockedException extends JboException
{

  /**
   * The lock failure is passed only as a message parameter, not added to details, so getDetails
   * will not carry it.
   */
  public AlreadyLockedException(Exception ex) throws java.lang.ClassNotFoundException
  {
    super(java.lang.Class.forName("oracle.jbo.CSMessageBundle"), CSMessageBundle.EXC_ALREADY_LOCKED,
          new Object[] {ex});
  }

}
