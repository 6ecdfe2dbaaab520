package oracle.jbo.common;

import oracle.jbo.JboException;

/**
 * A class for communicating certain conditions as Exceptions.
 */
public class JboAssert extends JboException {
  /**
   * Passes null as the middle JboException argument.
   */
  public JboAssert(String msg, Object[] tokens) {
    super (msg, null, tokens);
  }

  
  /**
   * Same as the two-argument form with no tokens.
   */
  public JboAssert(String msg) {
    super (msg, null, null);
  }
}
