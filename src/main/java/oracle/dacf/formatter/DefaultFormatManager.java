package oracle.dacf.formatter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The DefaultFormatManager is a singleton class that is capable
 * of returning a Formatter matching the type specified.  The
 * DefaultFormatManager is also locale-centric in that it will set
 * the locale for all of the Formatters it is capable of returning
 *
 */
public class DefaultFormatManager implements FormatManager {
  /**
   * These are the keys for the built-in formatters. addFormatter keys entries by the class name it
   * receives, so adding "oracle.dacf.formatter.DefaultNumberFormatter" creates a second entry
   * alongside NUMERIC_VALUE.
   */
  public static final Object DATE_VALUE = "DefaultDateFormatter";
  public static final Object NUMERIC_VALUE = "DefaultNumberFormatter";
  public static final Object CURRENCY_VALUE = "DefaultCurrencyFormatter";
  public static final Object PERCENTAGE_VALUE = "DefaultPercentageFormatter";
  public static final Object MESSAGE_FORMATTER = "DefaultMessageFormatter";
  
  private static DefaultFormatManager _theFormatManager = null;
  /**
   * Static and also written by the instance setLocale. Whatever locale was last applied is what
   * getInstance compares against.
   */
  private static Locale _theLocale = Locale.getDefault();
  private static final int INITIAL_HASH_TABLE_SIZE = 10;
  /**
   * Static, so every manager shares one table. Building a new manager re-puts the five built-in
   * keys, and earlier instances then see the replacements.
   */
  private static Hashtable _theFormatters = new Hashtable(INITIAL_HASH_TABLE_SIZE);
  
  /**
   * getInstance returns the singleton instance for DefaultFormatManager
   *
   * @param none
   *
   * @return this singleton set in the default locale
   */
  public static DefaultFormatManager getInstance()
  {
    return getInstance(Locale.getDefault());
  }
  
  /**
   * getInstance returns the singleton instance for DefaultFormatManager
   *
   * @param locale A java.util.Locale instance specifying the locale
   * to set this Formatter to
   *
   * @return this singleton set in the locale passed in if available, 
   * otherwise null
   */
  public static DefaultFormatManager getInstance(Locale locale)
  {
    // A new manager is built whenever the requested locale differs by reference from the stored
    // one, or when no manager exists yet. A call with an equal but distinct Locale object still
    // rebuilds.
    if ((_theLocale != locale) || (_theFormatManager == null))
    {
      try
      {
        _theFormatManager = new DefaultFormatManager(locale);
      }
      catch (UnknownLocaleException ule)
      {
        // The exception is not rethrown, so callers receive null. A later call retries because the
        // manager is null.
        _theFormatManager = null;
      }
      _theLocale = locale;
    }
    return _theFormatManager;
  }
 
    /**
     * setLocale allows you to specify a java.util.Locale to apply to
     * the DefaultFormatManager
     *
     * @param newLocale A java.util.Locale instance specifying the locale
     * to apply to the DefaultFormatManager
     *
     * @return void
     */ 
  public void setLocale(Locale newLocale) throws UnknownLocaleException
  {
      if ((_theLocale == null) || (_theLocale != newLocale))
      {
          // Every stored formatter is updated, including those added by addFormatter. If one
          // throws, the loop stops: earlier formatters are already changed and _theLocale keeps
          // its old value.
          Enumeration _enum = _theFormatters.elements();
          
          while (_enum.hasMoreElements())
          {
              Formatter _formatterToSetLocale = (Formatter) _enum.nextElement();
              _formatterToSetLocale.setLocale(newLocale);
          }
          _theLocale = newLocale;
      } 
  }
  
    /**
     * getLocale returns the java.util.Locale instance
     * applied to the DefaultFormatManager
     * 
     * @return a java.util.Locale instance specifying the locale
     * applied to the DefaultFormatManager
     */
  public Locale getLocale()
  {
    return _theLocale;
  }
  
    /**
     * getFormatter returns the Formatter that matches the type
     * specified
     *
     * @param Object The lookup key in the internal HashTable
     * 
     * @return the Formatter used to render Objects of the type
     * specified
     */
  public Formatter getFormatter(Object formatType)
    throws UnknownFormatterException
  {
    // Keys are matched with equals. An unknown key throws rather than returning null, and a null
    // key throws NullPointerException from Hashtable.
    if (_theFormatters.containsKey(formatType) == true)
    {
      return (Formatter) _theFormatters.get(formatType);
    }
    else throw new UnknownFormatterException(formatType + " not found.");
  }
	
  public Formatter getFormatter(Class theClassToGetFormatterFor)
    throws UnknownFormatterException
	{
		return null;
	}
  
    /**
     * addFormatter takes the fully qualified name of a Formatter
     * implementation class (from which an instance will be created),
     * and adds this Formatter to the internal HashTable held within
     * DefaultFormatManager
     *
     * @param theFormatterName The classname to use to create the Formatter
     * to store
     * 
     * @return Object The lookup key in the internal HashTable associated with
     * the Formatter created and added
     */
  public Object addFormatter(String theFormatterName) throws IllegalArgumentException
  {
      // The class must have a public no-argument constructor and extend Formatter. Any failure,
      // including a wrong type, becomes an IllegalArgumentException with no message.
      try
      {
      Class _theFormatterClass =  Class.forName(theFormatterName);
         try
         {
         Formatter _theFormatter = (Formatter) _theFormatterClass.newInstance();
         // Replaces any formatter already stored under this name. The new formatter keeps the
         // locale its constructor chose until a later setLocale changes the manager's locale.
         _theFormatters.put(theFormatterName, _theFormatter);
         return theFormatterName;
         }
		 catch (Exception e)
		 { 
		   throw new IllegalArgumentException();
		 }
      }
      catch (ClassNotFoundException cnfe)
      {
          throw new IllegalArgumentException();
      }
  }
  
    /**
     * removeFormatter removes a Formatter from the internal Hashtable
     *
     * @param theFormatterKey the lookup key in the internal HashTable
     * 
     * @return void
     */
  public void removeFormatter(Object theFormatterKey)
    throws IllegalArgumentException
  {
    // An absent key throws, so replaceFormatter also fails for keys that are not present.
    if (_theFormatters.containsKey(theFormatterKey) == true)
    {
      _theFormatters.remove(theFormatterKey);
    }
    else throw new IllegalArgumentException();
  }
  
    /**
     * removeAllFormatters removes all Formatters from the internal Hashtable
     *
     * @param none
     * 
     * @return void
     */
  public void removeAllFormatters()
  {
    // Built-in entries are removed too. Lookups of the constants then throw
    // UnknownFormatterException until a new manager re-seeds the table.
    Enumeration _enum = _theFormatters.keys();
    while (_enum.hasMoreElements())
    {
      Object _key = _enum.nextElement();
      _theFormatters.remove(_key);
    }
  }
  
    /**
     * replaceFormatter replaces a Formatter from the internal Hashtable
     *
     * @param formatKey the lookup key in the internal HashTable for the
     * Formatter replacement requested
     *
     * @param newFormatter the Formatter to replace the Formatter in the
     * internal Hashtable with
     * 
     * @return void
     */  
    public void replaceFormatter(Object formatKey, Formatter newFormatter)
        throws IllegalArgumentException
    {
        // Removal comes first, so an absent key throws before anything is added. The replacement
        // is not given the manager's locale.
        removeFormatter(formatKey);
        addKnownFormatter(formatKey, newFormatter);    
    }
      
    /**
     * getFormatterKey returns the key within the internal
     * HashTable that corresponds to the Formatter passed in
     *
     * @param theFormatter the Formatter to return the lookup
     * key for
     *
     * @return Object containing the lookup key for the
     * Formatter request
     */  
    public Object getFormatterKey(Formatter theFormatter)
    {
        Object _returnKey = null;
        Object _theKey;
        Enumeration _enum = _theFormatters.keys();

        while (_enum.hasMoreElements())
        {
            _theKey = _enum.nextElement();
            Formatter _frmtr = (Formatter) _theFormatters.get(_theKey);
            // Matching is by identity, not equals; null is returned if the formatter is not
            // stored. If one formatter sits under two keys, the first key the enumeration reaches
            // wins.
            if (_frmtr == theFormatter) return _theKey;
        }
        return _returnKey;
    }
      
    
  /**
   *
   * Private constructor
   *
   * @param None
   * 
   * @return None
   * 
   * @exception None
  */
  private DefaultFormatManager() 
  { 
    // Seeds the shared table, then tries Locale.US. A failure there is ignored and the formatters
    // keep their default locale.
    addKnownFormatter(DATE_VALUE, new DefaultDateFormatter());
    addKnownFormatter(NUMERIC_VALUE, new DefaultNumberFormatter());
    addKnownFormatter(CURRENCY_VALUE, new DefaultCurrencyFormatter());
    addKnownFormatter(PERCENTAGE_VALUE, new DefaultPercentageFormatter());
    addKnownFormatter(MESSAGE_FORMATTER, new DefaultMessageFormatter());
    try
    {
      setLocale(Locale.US);
    }
    catch (UnknownLocaleException ule)
    {}
  }
  
    /**
     * Private constructor
     *
     * @param theLocale the java.util.Locale instance
     * to apply to the DefaultFormatManager
     *
     * @return void
     *
     * @exception UnknownLocaleException this is thrown should
     * the DefaultFormatManager not be able to set the local
     * requested
     */  
  private DefaultFormatManager(Locale theLocale) throws UnknownLocaleException
  { 
    // Replaces the five built-in entries in the shared table, which all instances see.
    addKnownFormatter(DATE_VALUE, new DefaultDateFormatter());
    addKnownFormatter(NUMERIC_VALUE, new DefaultNumberFormatter());
    addKnownFormatter(CURRENCY_VALUE, new DefaultCurrencyFormatter());
    addKnownFormatter(PERCENTAGE_VALUE, new DefaultPercentageFormatter());
    addKnownFormatter(MESSAGE_FORMATTER, new DefaultMessageFormatter());
    // An exception here reaches getInstance, which then returns null. The newly seeded formatters
    // remain in the shared table.
    setLocale(theLocale);
  }
  
    /**
     * Private convenience method that is used to seed the
     * internal Hashtable with the known / defined Formatters
     *
     * @param key The lookup key for the Formatter
     * @param formatter The Formatter to add
     *
     * @return void
     */  
  private static void addKnownFormatter(Object key, Formatter formatter)
  {
    // Static because the table is static; put replaces any formatter already stored under the key.
    _theFormatters.put(key, formatter);
  }
} // end class
