package oracle.dacf.formatter;

import java.util.Locale;

/**
 *
 * <p>Note that classes which implement this interface may or may not
 * be thread safe.
 */
public
interface FormatManager
{
    /**
     * Establish the locale for which the <code>FormatManager</code> will
     * manage format objects.
     *
     * @param locale The <code>Locale</code> as a string as defined in
     * <code>java.util.Locale</code>
     * (such as <code>DEFAULT</code> or <code>ENGLISH_US</code> ).  
     * 
     * <p>Note that it is assumed that the <code>geometryManager</code> will
     * be using the same default locale, if not, then the
     * <code>geometryManager</code> must be set with the same default locale
     * <strong>after</strong> the <code>formatManager</code> is set to its
     * default locale.
     * 
     * @exception UnknownLocaleException is thrown if the specified
     * locale does not exist.
     * 
     * @see java.util.Locale
     */
    void
    setLocale(Locale locale)
        throws UnknownLocaleException;


    /**
     * Retrieves the currently established locale for this 
     * <code>FormatManager</code>.
     * 
     * @return The <code>Locale</code> to use when formatting data.
     */
    Locale
    getLocale();


    /**
     * Add a <code>Formatter</code> to <code>FormatManager</code>'s internal
     * list. One list includes all Formatters to be used by
     * <code>LogicalControl</code> objects. These <code>Formatters</code> are
     * responsible for manipulating columns of data.
     * 
     * <p>The order in the lists is preserved during the session.
     * <code>FormatManager</code> will return an ID which does not
     * need to be preserved.
     * 
     * <p>This <code>FormatManager</code> can exist without any 
     * <code>Formatters</code>. This function will return null when there 
     * have been no <code>FormatterIDs</code> added to the 
     * <code>FormatterManager's</code> list and a <code>FormatID</code>
     * was requested.
     * 
     * @param formatterClass Class name of the object to be stored in the list.
     * This class must be extending the <code>Formatter</code> class.
     * @exception IllegalArgumentException is thrown when invoked if the
     * <code>formatterClass</code> is not a subclass of <code>Formatter</code>.
     * @exception IllegalArgumentException is thrown when invoked if the
     * <code>Formatter</code> cannot be located per specified 
     * <code>FormatterManager.setLocale()</code>.
     */
    Object
    addFormatter(String formatterClass)
        throws IllegalArgumentException;
    
    
    /**
     * Applications may wish to replace a <code>Formatter</code> with another,
     * perhaps of the same type with different properties, or perhaps 
     * <code>formatter</code> of a related type, to be used in a subsequent
     * <code>setModel()</code> call. Previously obtained IDs will have the
     * new <code>Formatter</code> 
     *
     * @param formatterID the ID of the <code>Formatter</code> to be replaced
     * @param formatter the <code>Formatter</code> to be stored in the list.
     */
    void
    replaceFormatter(Object formatterID, Formatter formatter)
        throws IllegalArgumentException;
    
    
    /**
     * Removes the <code>Formatter</code> associated with ID from lists.
     */
    void
    removeFormatter(Object formatterID)
        throws IllegalArgumentException;


    /**
     * Empties the list in one call. A manager may hold no Formatters at all, so code that looks
     * one up afterwards must handle the empty case. getFormatter by ID may throw
     * UnknownFormatterException, and the Class overload returns null when nothing matches.
     */
    void
    removeAllFormatters();


    /**
     * Gets the <code>Formatter</code> associated with the ID from 
     * <code>LogicalControl</code> list.
     * 
     * @return The associated <code>LogicalControl</code> from the
     * <code>formatter</code> list.
     */
    Formatter 
    getFormatter(Object formatterID)
        throws UnknownFormatterException;
    
    
    /**
     * Find the first <code>Formatter</code> of the specified type 
     * in <code>LogicalControl</code> list.
     * 
     * @param formatterType The type of <code>Formatter</code> sought
     * 
     * @return The first <code>Formatter</code> in the 
     * <code>LogicalControl</code> list of the specified type.  Null if
     * no <code>Formatter</code> of this type is found in the list.
     */
    Formatter
    getFormatter(Class formatterType)
        throws UnknownFormatterException;
}
