package oracle.dacf.style;

/**
 * Signals an IO error has occured for Stylesheets.
 *
 * @see StyleManager
 * @see StyleManagerException
 */
public class StyleIOException extends StyleManagerException {

  /**
   * Exception signalling IO exception in Stylesheets.
   *
   * @param err the error message.
   */
  public StyleIOException(String err) {
    super(err);
  }

}
