/*
 * Stand-in for the UI toolkit's image property names (the toolkit can't be had).
 */
package oracle.cabo.image;

public interface ImageConstants
{
  /** The text drawn on the image. */
  public static final Object TEXT_KEY = "text";

  /** Boolean: whether the image is drawn disabled. */
  public static final Object DISABLED_KEY = "disabled";
}
