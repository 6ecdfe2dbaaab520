package oracle.dacf.dataset;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.infobus.DataItem;

/**
 * Shared instance, created on the first getValueManager call. The protected constructor keeps
 * other packages from making their own.
 */
public class ValidationManager {
  /**
   * The value of the ValidationException.reason property if the
   * DataItem being validated is valid.
   */
  public final static int VALID = 0;

  /**
   * The value of the ValidationException.reason property if an
   * individual column value on a row is invalid.
   */
  public final static int COLUMN_INVALID = 1;

  /**
   * The value of the ValidationException.reason property if the
   * row is invalid.
   */
  public final static int ROW_INVALID = 2;

  /**
   * The value of the ValidationException.reason property if the
   * view is invalid.
   */
  public final static int QUERYVIEW_INVALID = 3;

  /**
   * The value of the ValidationException.reason property if the
   * session is invalid.
   */
  public final static int SESSION_INVALID = 4;

  /**
   * The initial producer size
   */
  protected final static int INITIAL_CAPACITY = 3;

  /**
   * The error message code in Res
   */
  protected final static String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);

  /**
   * Keys are prefix + ITEMNAME_DELIMITER + name. Lookups treat each key as a prefix of the full
   * data item name.
   */
  private Hashtable _producers = new Hashtable(INITIAL_CAPACITY);
  private int _validationLevel = VALID;
  private static ValidationManager _sManager = null;

  protected ValidationManager() {}

  public static ValidationManager getValidationManager() {
    if (_sManager == null) {
      _sManager = new ValidationManager();
    }
    return _sManager;
  }

  /**
   * Get the InfoObject associated with this name
   * @param name of the InfoObject
   * @return InfoObject the producer
   */
  public InfoObject getProducer(String name) {
    return _findProducer(name);
  }

  /**
   * Add the producer to the ValidationManager
   * @param producer to add
   */
  public void setProducer(InfoObject producer) {
    addProducer(producer);
    return;
  }

  /**
   * Add the producer to the ValidationManager
   * @param producer to add
   */
  public void addProducer(InfoObject producer) {
    // A producer with the same prefix and name replaces the earlier entry.
    String lName = producer.getPrefix()+DacObject.ITEMNAME_DELIMITER+producer.getName();
    _producers.put(lName,producer);
    return;
  }

  /**
   * Remove the producer from the ValidationManager
   * @param producer to remove
   */
  public void removeProducer(InfoObject producer) {
    String lName = producer.getPrefix()+DacObject.ITEMNAME_DELIMITER+producer.getName();
    _producers.remove(lName);
    return;
  }

  /**
   * Sets the level to which to validate.
   *
   * @param level The highest level to validate, relative to the
   *    top-level DataItem.
   *
   * @exception java.lang.IllegalArgumentException
   *    If level is not between VALID and QUERYVIEW_INVALID.
   */
  public void setValidationLevel(int level) throws IllegalArgumentException {
    // Allowed levels are VALID through QUERYVIEW_INVALID (0 to 3), so SESSION_INVALID is refused
    // here.
    if (level < VALID || level > QUERYVIEW_INVALID) {
      throw new IllegalArgumentException(Res.getString(Res.ERR_VALMGR_BAD_VAL_LEVEL_MSG));
    }

    _validationLevel = level;
    return;
  }

  /**
   * Gets the current validation level.
   *
   * @return The current validation level.
   */
  public int getValidationLevel() {
    return _validationLevel;
  }

  /**
   * Validate the DataItem
   *
   * @param dataItem the name of the dataItem to validate
   * @param levelToValidate the level to validate the DataItem
   *
   */
  public void validateDataItem(String dataItem, int levelToValidate) throws ValidationException {

      if ((_producers == null) || (_producers.isEmpty())) {
          return;
      }
      // A request below the configured level does nothing. For example, with the level set to 2, a
      // request for 1 returns at once.
      if (levelToValidate < _validationLevel) {
          return;
      }

      String lChildName = null;
      InfoObject ildp = _findProducer(dataItem);
      if (ildp != null) {
          int lev = VALID;
          int levTo = levelToValidate;
          String lName =
          ildp.getPrefix()+DacObject.ITEMNAME_DELIMITER+ildp.getName();

          // The child name is whatever follows the producer key, including any leading delimiter.
          // An exact match becomes null, meaning the producer itself.
          lChildName = dataItem.substring(lName.length());
          if (lChildName.length() == 0) {
              lChildName = null;
          }

          // Fires one event per level from VALID up to levelToValidate inclusive. A request for 2
          // fires 0, 1, 2. A ValidationException stops the loop at the failing level and reaches
          // the caller.
          while (lev <= levTo) {
              ildp.processValidationEvent(lChildName,lev);
              lev++;
          }
      }

      return;
  }

  /**
    * getInfoObject() retrieves an InfoObject based on a fully
    * qualified name.
    *
    * @param name the name of the InfoBus DataItem
    *
    * @return infoObject
    */
  public InfoObject getInfoObject(String name) {
      ProducerObject producerObj = (ProducerObject)_findProducer(name);
      if (producerObj != null) {
          return (InfoObject)producerObj.findProducerObject(name);
      }

      return null;
  }

  /**
   * _findProducer() finds the producer based on the name;
   * @param name of the infoObject
   * @return InfoObject
   */
  private InfoObject _findProducer(String name) {

    Enumeration keys = null;
    String lName = null;
    InfoObject producer = null;

    // Returns the first key that prefixes name. Hashtable enumeration order is unspecified, so
    // with overlapping keys the chosen producer depends on that order.
    keys = _producers.keys();
    while(keys.hasMoreElements()) {
      lName = (String)keys.nextElement();
      if (name.startsWith(lName)) {
        producer = (InfoObject)_producers.get(lName);
        break;
      }
    }
    return producer;
  }

  /**
   * Returns the DataItem associated with this InfoObject.
   * @param infoObj the InfoObject
   * @return DataItem
   */
  public DataItem getDataItem(InfoObject infoObj) {
      return infoObj.getDataItem();
  }


  private void validate(String name, AttributeInfo infoObject) {
  }
}
