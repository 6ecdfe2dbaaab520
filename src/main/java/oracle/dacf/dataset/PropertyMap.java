package oracle.dacf.dataset;

import java.util.Hashtable;

import javax.infobus.InfoBusPropertyMap;

/**
 * This class is an implementation of the InfoBusPropertyMap interface which
 * extends the Hashtable class.
 */
class PropertyMap extends Hashtable implements InfoBusPropertyMap
{
  /**
   * Creates a new property map containing no objects.
   */
  PropertyMap()
  {
    // Adds no behaviour beyond Hashtable.
    super();
  }

  /**
   * Creates a new property map containing the specified number of objects.
   *
   * @param  initialSize  the initial size of the property map
   */
  PropertyMap(int initialSize)
  {
    // The value is passed to Hashtable as its initial capacity; the map still starts empty.
    super(initialSize);
  }
}
