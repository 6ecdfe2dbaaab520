/*
 * Holds one lookup entry as five strings: code, meaning, id, parent id and description. The
 * constructor sets every field to the empty string, so a getter called before its setter returns
 * empty text rather than null. Each setter stores its argument after passing it through
 * StringUtil.nonNull.
 */
package oracle.apps.bis.pmv.common;

import oracle.apps.fnd.common.VersionInfo;

public class LookUp
{

    public static final String RCS_ID="$Header: LookUp.java 115.5 2003/07/07 11:32:10 euser noship $";
    public static final boolean RCS_ID_RECORDED =
                        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common" );

    private String m_Code;
    private String m_Meaning;
    private String m_Id;
    private String m_ParentId;
    private String m_Description;

    public LookUp() {
        setNonNulls();
    }

    public void setCode(String code){
      m_Code = StringUtil.nonNull(code);
    }

    public String getCode(){
      return m_Code;
    }

    public void setMeaning(String meaning){
      m_Meaning = StringUtil.nonNull(meaning);
    }

    public String getMeaning(){
      return m_Meaning;
    }

    public void setId(String id) {
      m_Id = StringUtil.nonNull(id);
    }

    public String getId() {
      return m_Id;
    }

    public void setParentId(String parentId) {
      m_ParentId = StringUtil.nonNull(parentId);
    }

    public String getParentId() {
      return m_ParentId;
    }

    public void setDescription(String description) {
      m_Description = StringUtil.nonNull(description);
    }

    public String getDescription() {
      return m_Description;
    }

    /**
     * Called only from the constructor; no setter calls it, so it is the one place that sets the
     * empty defaults.
     */
    private void setNonNulls () {
      m_Code = "";
      m_Meaning = "";
      m_Id = "";
      m_ParentId = "";
      m_Description = "";
    }
}
