/*
 * Stand-in for the UI toolkit's image provider answer (the toolkit can't be had): the URI of the
 * image, relative to the image cache's directory.
 */
package oracle.cabo.image;

public interface ImageProviderResponse
{
  public String getImageURI();
}
