/*
 * Holds one FND_LANGUAGES row; every field but the ISO language is fixed at construction.
 */
package oracle.apps.fnd.common;

/**
 * A language of FND_LANGUAGES: its code, NLS language and territory, NLS
 * character set, installed flag (B base, I installed) and description.
 */
public class LangInfo
{
    public static final String RCS_ID = "$Header: LangInfo.java 115.0 $";

    private final String mLangCode;
    private final String mNLSLanguage;
    private final String mNLSTerritory;
    private final String mNLSCodeset;
    private final String mInstalledFlag;
    private final String mDescription;
    /**
     * The only mutable field; it stays null until setISOLanguage is called.
     */
    private String mISOLanguage;

    public LangInfo(String langCode, String nlsLanguage, String nlsTerritory,
                    String nlsCodeset, String installedFlag, String description)
    {
        mLangCode = langCode;
        mNLSLanguage = nlsLanguage;
        mNLSTerritory = nlsTerritory;
        mNLSCodeset = nlsCodeset;
        mInstalledFlag = installedFlag;
        mDescription = description;
    }

    public String getLangCode() { return mLangCode; }

    public String getNLSLanguage() { return mNLSLanguage; }

    public String getNLSTerritory() { return mNLSTerritory; }

    public String getInstalledFlag() { return mInstalledFlag; }

    public void setISOLanguage(String isoLanguage) { mISOLanguage = isoLanguage; }

    public String toString()
    {
        // The ISO language is printed between the installed flag and the description, e.g.
        // "[US,AMERICAN,AMERICA,UTF8,B,null,American English]" before setISOLanguage.
        return "[" + mLangCode + "," + mNLSLanguage + "," + mNLSTerritory + "," + mNLSCodeset + ","
            + mInstalledFlag + "," + mISOLanguage + "," + mDescription + "]";
    }
}
