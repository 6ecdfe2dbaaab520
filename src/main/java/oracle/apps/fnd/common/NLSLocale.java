/*
 * Declares the locale operations for NLS settings (language, territory, date format and language,
 * sort, numeric characters, character set) on top of ILocale, with a getter and setter for each
 * and a few combined setters.
 */
package oracle.apps.fnd.common;

/**
 * Defines NLS instructions to be implemented in the locale.
 */
public interface NLSLocale extends ILocale
{
    /**
     * Interface fields are implicitly static and final, so this runs VersionInfo.recordVersion
     * once, when the interface is initialized.
     */
    public static final String RCS_ID = VersionInfo.recordVersion("$Header: NLSLocale.java 115.1 2003/11/07 20:22:01 devuser4 noship $",
            "oracle.apps.fnd.common");

    /**
     * Takes six NLS values in one call; territory and date language have no parameter here and are
     * set through their own setters below.
     */
    public void setNLSContext(String nlsLang, String nlsLanguage, String nlsSort,
                  String nlsDateFormat, String nlsNumericChars, String nlsCharacterSet);

    public String getNLSLang();
    public String getNLSLanguage();
    public String setNLSLanguage(String language);
    public String setNLSLanguage(String language, String territory, String characterSet);
    public String getNLSDateLanguage();
    public String setNLSDateLanguage(String datelanguage);
    public String getNLSSort();
    public String setNLSSort(String sort);
    public String getNLSTerritory();
    public String setNLSTerritory(String territory);
    public String setNLSTerritory(String territory, String nlsDateFormat, String nlsNumericChars);
    public String getNLSDateFormat();
    public String setNLSDateFormat(String dateformat);
    public String getNLSNumericCharacters();
    public String setNLSNumericCharacters(String numericCharacters);
    public String getNLSCharacterSet();
    public String setNLSCharacterSet(String characterSet);

}
