/*
 * Stand-in for the UI toolkit's image provider (the toolkit can't be had): gives the image that
 * matches a key.
 */
package oracle.cabo.image;

public interface ImageProvider
{
  public ImageProviderResponse getImage(ImageContext context, Object key);
}
