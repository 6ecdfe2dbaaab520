package oracle.bali.share;

/**
 * A class for implementing assertions.  This class is trivially implemented
 * by simply throwing an exception (and is named Assert to avoid confusion
 * with true Exceptions), but conditional compilation statements, such as
 * <code>if&nbsp;(Assert.DEBUG)</code>, ensure that the assertions do not
 * exist in production code.
 */
public class Assert extends RuntimeException
{
  /**
   * A compile-time constant false, so the compiler drops any block guarded by if (Assert.DEBUG),
   * including the assertion calls inside it.
   */
  public static final boolean DEBUG = false;

  public Assert()
  {
    super();
  }

  public Assert(String message)
  {
    super(message);
  }

  /**
   * Asserts that the given expression is true; throws an Assert
   * exception if the expression is false.
   * @param expression the expression to test for truth
   */
  public static void assert_(boolean expression) throws Assert
  {
    assert_(expression, null);
  }

  /**
   * Asserts that the given expression is true; throws an Assert exception
   * with the specified message if the expression is false.
   * @param expression the expression to test for truth
   * @param message the message given to any Assert exception that's thrown
   */
  public static void assert_(boolean expression, String message) throws Assert
  {
    // When reached through assert_, the message is null and the thrown Assert carries no message.
    if (!expression)
      throw new Assert(message);
  }
}
