package oracle.bali.share.util;

/**
 * A utility class for caching Integer values.  There is a very high
 * chance that an Integer that is created will already exist.  By caching
 * integers in a lookup table, we can avoid creation overhead.
 */
public final class IntegerUtils
{
  private IntegerUtils() {}

  

  // -- Public Methods
    
  /**
   * Gets an Integer instance with the given int value.  Values in the
   * cached range are shared instead of being created anew.
   * @param someValue the int value
   * @return an Integer instance
   */
  static public Integer getInteger(int someValue)
  {    
    // Index 0 holds -10, so the cached range is -10 through 255. For example, 42 maps to index 52
    // and 256 maps to 266, which falls outside the cache.
    int sharedIndex = someValue - _START_INTEGER;
    // if it is within the cached range it might come from the cache
    if (sharedIndex < _NUM_CACHED && sharedIndex >= 0)
    {
      Integer sharedInt = _sCachedIntegers[sharedIndex];
      if (sharedInt == null)
      {
        // Entries are created lazily on first request, not filled in up front.
        sharedInt = new Integer(someValue);
        _sCachedIntegers[sharedIndex] = sharedInt;
      }
      return sharedInt;
    }
    return new Integer(someValue);
  }


  /**
   * Gets a string for the given Integer instance
   * @param someValue an Integer instance
   * @return a String instance for the int value of *someValue*
   */
  static public String getString(Integer someValue)
  {
    return getString(someValue.intValue());
  }

  /**
   * Gets a String with the given int value.
   * @param someValue the int value
   * @return a String instance produced by doing String.valueOf(someValue)
   */
  static public String getString(int someValue)
  {
    // Uses the same index mapping as getInteger, but with its own string table.
    int sharedIndex = someValue - _START_INTEGER;
    // if it is within the cached range it might come from the cache
    if (sharedIndex < _NUM_CACHED && sharedIndex >= 0)
    {
      String sharedStr = _sCachedStrings[sharedIndex];
      if (sharedStr == null)
      {
        sharedStr = String.valueOf(someValue);
        _sCachedStrings[sharedIndex] = sharedStr;
      }
      return sharedStr;
    }
    return String.valueOf(someValue);
  }  

  

  // -- Member Variables
  private static final int _START_INTEGER=-10;
  /**
   * Gives 266 slots, which cover -10 through 255.
   */
  private static final int _NUM_CACHED = 266;

  private static Integer[] _sCachedIntegers = new Integer[_NUM_CACHED];
  private static String[] _sCachedStrings = new String[_NUM_CACHED];
  
}
