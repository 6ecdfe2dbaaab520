/*
 * Stand-in for the UI toolkit's file system image cache (the toolkit and its image renderer
 * can't be had): one cache per directory; it draws no image but gives each distinct button key a
 * stable file name under cabo/images/cache/<language>/.
 */
package oracle.cabo.image.cache;

import java.util.HashMap;
import java.util.Map;

import oracle.cabo.image.ImageContext;
import oracle.cabo.image.ImageProvider;
import oracle.cabo.image.ImageProviderResponse;

public class FileSystemImageCache implements ImageProvider
{
  private static final Map _caches = new HashMap();

  private final Map _images = new HashMap();

  public static synchronized ImageProvider getSharedCache(String directory)
  {
    FileSystemImageCache cache = (FileSystemImageCache)_caches.get(directory);
    if (cache == null)
    {
      cache = new FileSystemImageCache();
      _caches.put(directory, cache);
    }
    return cache;
  }

  public synchronized ImageProviderResponse getImage(ImageContext context, Object key)
  {
    ButtonKey button = (ButtonKey)key;
    String id = button._language + "/" + button._text + (button._disabled ? "/d" : "");
    String uri = (String)_images.get(id);
    if (uri == null)
    {
      uri = "cabo/images/cache/" + button._language + "/b-" + (_images.size() + 1)
            + (button._disabled ? "-d" : "") + ".gif";
      _images.put(id, uri);
    }
    final String imageURI = uri;
    return new ImageProviderResponse()
    {
      public String getImageURI()
      {
        return imageURI;
      }
    };
  }
}
