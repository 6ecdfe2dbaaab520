package oracle.apps.fnd.common;

import java.util.Enumeration;
import java.util.Vector;

import oracle.apps.fnd.metadata.DatabaseClass;

  /**
   * NLS locale implemetation.
   *
   */

public class NLSLocaleImpl extends EnvironmentStoreWrapper
  implements Const, NLSLocale, DatabaseClass {

  /**
   * RCS revision control identifier, recorded with the version registry.
   */
  public static final String RCS_ID =
    VersionInfo.recordVersion(
      "$Header: NLSLocaleImpl.java 115.7 2006/10/10 16:12:31 devuser noship $",
      NLSLocaleImpl.class);

  /*************************************************************************
   * Data Members
   *************************************************************************
   */

  /** 
   * Names of NLS variables managed by NSLLocaleImpl objects.
   */

  private static Vector s_names = new Vector(8);

  static {

    // note NLS_LANG is returned as a computed name
    s_names.addElement(NLS_LANG);
    // This order fixes the order of names() and of toArray(); NLS_LANG is listed too, so clear()
    // also drops its stored computed value.
    s_names.addElement(NLS_LANGUAGE);
    s_names.addElement(NLS_NUMERIC_CHARACTERS);
    s_names.addElement(NLS_DATE_FORMAT);
    s_names.addElement(NLS_DATE_LANGUAGE);
    s_names.addElement(NLS_TERRITORY);
    s_names.addElement(NLS_SORT);
    s_names.addElement(NLS_CHARACTERSET);
  }

  /*************************************************************************
   * C'tors
   *************************************************************************
   */

  /**
   * Publicly callable EnvironmentStore based c'tor.
   * @param store environment store
   */

  public NLSLocaleImpl(EnvironmentStore store)
  {
    super(store);
  }

  /*************************************************************************
   * Main Methods
   *************************************************************************
   */

  /**
   * Clear.
   */

  public void clear() 
  {
    // Every name in the shared static list is removed, so the stored NLS_LANG goes as well and the
    // next getNLSLang() recomputes it.
    Enumeration e = names();

    while (e.hasMoreElements()) {
      remove((String)e.nextElement());
    }
  }

  /**
   * Sets most standard NLS variables.
   *
   * @param language corresponds to Const.NLS_LANGUAGE
   * @param dateFormat corresponds to Const.NLS_DATE_FORMAT
   * @param dateLanguage corresponds to Const.NLS_DATE_LANGUAGE
   * @param numericCharacters corresponds to Const.NLS_NUMERIC_CHARACTERS
   * @param sort corresponds to Const.NLS_SORT
   * @param territory corresponds to Const.NLS_TERRITORY
   */

  public void setNLSContext(String language, String dateFormat, 
                            String dateLanguage, String numericCharacters, 
                            String sort, String territory)
  {
    // Language goes first, then territory. Each setter drops NLS_LANG only when its value actually
    // changes. The other four values are passed on as given, null included.
    setNLSLanguage(language, dateLanguage, sort);
    setNLSTerritory(territory, dateFormat, numericCharacters);
  }

  /**
   * Returns current NLS_LANG based on NLS_LANGUAGE, NLS_TERRITORY,
   * and NLS_CHARACTERSET.  Note that the NLS_DATE_LANGUAGE, 
   * NLS_DATE_FORMAT, and NLS_NUMERIC_CHARACTERS are not used to
   * compute NLS_LANG.
   * The computed value is stored; if any of the parts is missing,
   * null is stored and returned.
   *
   * @return current NLS_LANG based on NLS_LANGUAGE, NLS_TERRITORY,
   *  and NLS_CHARACTERSET.
   */

  public String getNLSLang()
  {
    // A stored NLS_LANG is returned as is; it is only rebuilt after a language, territory or
    // character set setter (or clear()) has removed it.
    String result = get(NLS_LANG);

    if (result == null) {
      result = null;

      // The finally block stores result on every exit, so each early return below stores null as
      // NLS_LANG.
      try {
        String language  = getNLSLanguage();
        if (language == null) return null;

        String territory = getNLSTerritory();
        if (territory == null) return null;

        String charSet   = getNLSCharacterSet();
        if (charSet == null) return null;

        // Built as language_territory.charset, e.g. "AMERICAN", "AMERICA" and "UTF8" give
        // "AMERICAN_AMERICA.UTF8".
        result = new StringBuffer(language).append("_")
                                           .append(territory).append(".")
                                           .append(charSet).toString();
      }
      finally {
        set(NLS_LANG, result);
      }
    }

    return result;
  }

  /*************************************************************************
   * NLS_LANGUAGE - Main NLS language
   *************************************************************************
   */

  /**
   * Gets current setting of NLS_LANGUAGE.
   *
   * @return current setting of NLS_LANGUAGE
   */

  public String getNLSLanguage()
  {
    return get(NLS_LANGUAGE);
  }

  /**
   * Erases any stored NLS_LANG value and stores the new language.
   * Returns previously set value.
   *
   * @param language new language value to store
   * @return previously set value
   */

  public String setNLSLanguage(String language)
  {
    // force recalculation of NLS_LANG
    remove(NLS_LANG);

    // NLS_LANG is removed first, so the next getNLSLang() rebuilds it from the new language.
    return set(NLS_LANGUAGE, language);
  }

  /**
   * Sets the NLS_LANGUAGE, NLS_DATE_LANGUAGE, and NLS_SORT.
   */

  public String setNLSLanguage(String language, String dateLanguage,
                               String sort)
  {
    String old = null;

    if (language != null) {
      // Compared ignoring case: an equal value leaves the stored spelling and any stored NLS_LANG
      // untouched. It also returns the argument, not the stored value. A null language is not
      // stored at all and the method returns null.
      if (language.equalsIgnoreCase(getNLSLanguage())) {
        old = language;
      }

      else {
        old = setNLSLanguage(language);
      }
    }

    // These run even when language is null or unchanged, and store whatever is passed, null
    // included.
    setNLSDateLanguage(dateLanguage);
    setNLSSort(sort);

    return old;
  }

  /*************************************************************************
   * NLS_DATE_LANGUAGE - For Dates
   *************************************************************************
   */

  /**
   * Returns current NLS date language
   *
   * @return current NLS date language
   */

  public String getNLSDateLanguage()
  {
    return get(NLS_DATE_LANGUAGE);
  }

  /**
   * Sets the NLS date language
   *
   * @param dateLanguage new date language
   * @return previous setting of NLS date language
   */

  public String setNLSDateLanguage(String dateLanguage)
  {
    // NLS_DATE_LANGUAGE is not part of NLS_LANG, so no removal of NLS_LANG is needed here.
    return set(NLS_DATE_LANGUAGE, dateLanguage);
  }

  /*************************************************************************
   * NLS_SORT - For Sorting/Indexing
   *************************************************************************
   */

  /**
   * Returns NLS sort
   *
   * @return NLS sort
   */

  public String getNLSSort()
  {
    return get(NLS_SORT);
  }

  /**
   * Sets the NLS sort.
   * @param sort new NLS sort value
   * @return previous value
   */

  public String setNLSSort(String sort)
  {
    return set(NLS_SORT, sort);
  }

  /*************************************************************************
   * NLS_TERRITORY (actually, country)
   *************************************************************************
   */

  /**
   * Returns current setting of NLS_TERRITORY.
   *
   * @return current setting of NLS_TERRITORY.
   */

  public String getNLSTerritory()
  {
    return get(NLS_TERRITORY);
  }

  /**
   * Sets NLS_TERRITORY value.
   *
   * @param territory territory value
   * @return previous territory value store
   */

  public String setNLSTerritory(String territory)
  {
    // force recalculation of NLS_LANG
    remove(NLS_LANG);

    // NLS_LANG is removed first, so the next getNLSLang() rebuilds it from the new territory.
    return set(NLS_TERRITORY, territory);
  }

  /**
   * Sets territory, date format and numeric characters
   *
   * @return previous territory 
   */

  public String setNLSTerritory(String territory, String dateFormat, 
                                String numericCharacters)
  {
    String old = null;

    if (territory != null) {
      // Same rule as setNLSLanguage(language, dateLanguage, sort): a case-insensitive match keeps
      // the stored territory and NLS_LANG. A null territory is ignored and null is returned.
      if (territory.equalsIgnoreCase(getNLSTerritory())) {
        old = territory;
      }

      else {
        old = setNLSTerritory(territory);
      }
    }

    // These run even when territory is null or unchanged, and store whatever is passed.
    setNLSDateFormat(dateFormat);
    setNLSNumericCharacters(numericCharacters);

    return old;
  }

  /*************************************************************************
   * NLS_DATE_FORMAT
   *************************************************************************
   */

  /**
   * Returns current setting of NLS_DATE_FORMAT.
   *
   * @return current setting of NLS_DATE_FORMAT
   */

  public String getNLSDateFormat()
  {
    return get(NLS_DATE_FORMAT);
  }

  /**
   * Sets NLS_DATE_FORMAT.
   *
   * @param dateFormat new value of NLS_DATE_FORMAT
   * @return previous value of NLS_DATE_FORMAT
   */

  public String setNLSDateFormat(String dateFormat)
  {
    // NLS_DATE_FORMAT does not feed NLS_LANG, so NLS_LANG is left as stored.
    return set(NLS_DATE_FORMAT, dateFormat);
  }

  /*************************************************************************
   * NLS_NUMERIC_CHARACTERS
   *************************************************************************
   */

  /**
   * Returns NLS_NUMERIC_CHARACTERS.
   *
   * @return NLS_NUMERIC_CHARACTERS
   */

  public String getNLSNumericCharacters()
  {
    return get(NLS_NUMERIC_CHARACTERS);
  }

  /**
   * Sets NLS_NUMERIC_CHARACTERS.
   *
   * @param numericCharacters new value of NLS_NUMERIC_CHARACTERS
   * @return previous value
   */

  public String setNLSNumericCharacters(String numericCharacters)
  {
    return set(NLS_NUMERIC_CHARACTERS, numericCharacters);
  }

  /*************************************************************************
   * NLS_CHARACTERSET
   *************************************************************************
   */

  /**
   * Returns NLS_CHARACTERSET.
   *
   * @return NLS_CHARACTERSET
   */

  public String getNLSCharacterSet()
  {
    return get(NLS_CHARACTERSET);
  }

  /**
   * Sets NLS_CHARACTERSET.
   *
   * @param characterSet NLS_CHARACTERSET.
   * @return previous NLS_CHARACTERSET.
   */

  public String setNLSCharacterSet(String characterSet)
  {
    // Destroy existing NLS_LANG, so that it has to be recomputed when a
    // getNLSLang() call is made.
    remove(NLS_LANG);

    // The character set is the last part of NLS_LANG, so NLS_LANG is removed before the new value
    // is stored.
    return set(NLS_CHARACTERSET, characterSet);
  }

  /*************************************************************************
   * Interface Methods
   *************************************************************************
   */

  /**
   * Returns <code>true</code> if two objects are equals.
   */

  public boolean equals(Object obj)
  {
    return super.equals(obj);
  }

  /**
   * Returns enumerator to <i>this's</i> names.
   *
   * @return enumerator to <i>this's</i> names
   */

  public Enumeration names()
  {
    // The list is static, so every instance enumerates the same eight names.
    return s_names.elements();
  }

  /**
   * Return <i>this's</i> values as a string array.
   *
   * @return <i>this's</i> values as a string array.
   */

  public String[] toArray()
  {
    // One slot per name, in s_names order. Slot 0 holds NLS_LANG as stored, not computed, so it
    // can be null until getNLSLang() has run.
    String[] result = new String[s_names.size()];
    int i = 0;
    Enumeration e = names();

    while (e.hasMoreElements()) {
      result[i ++] = get((String)e.nextElement());
    }

    return result;
  }

  /**
   * Returns string description of each NLS environment variable of this.
   * @return string description of each NLS environment variable of this.
   */

  public String toString()
  {
    // Calling getNLSLang() here can store a computed NLS_LANG as a side effect. Any exception is
    // swallowed, so partial output is still closed with "}" and "]".
    StringBuffer result = new StringBuffer(400).append("[")
      .append(NLSLocaleImpl.class.getName()).append("@")
      .append(Integer.toHexString(hashCode())).append(" {");

    try {
      result.append(NLS_LANG).append("=").append(getNLSLang())
      .append(",").append(NLS_CHARACTERSET).append("=").append(getNLSCharacterSet())
      .append(",").append(NLS_LANGUAGE).append("=").append(getNLSLanguage())
      .append(" (")
        .append(NLS_DATE_LANGUAGE).append("=").append(getNLSDateLanguage())
        .append(",")
        .append(NLS_SORT).append("=").append(getNLSSort())
      .append("),")
      .append(NLS_TERRITORY).append("=").append(getNLSTerritory())
      .append(" (")
        .append(NLS_DATE_FORMAT).append("=").append(getNLSDateFormat())
        .append(",")
        .append(NLS_NUMERIC_CHARACTERS).append("=").append(getNLSNumericCharacters())
      .append(")");
    }

    catch (Exception e) {
    }

    finally {
      result.append("}");
    }

    return result.append("]").toString();
  }
}
