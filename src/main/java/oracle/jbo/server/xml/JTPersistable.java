/*
 * Contract for metadata objects that can be saved through a JTStorageOutput. It covers dirty and
 * new flags, a full name (which DTAttrsHolder writes for array items), separate write steps for
 * the object, its contents and its children, and a storage statement chosen by type.
 */
package oracle.jbo.server.xml;

public interface JTPersistable {

    public static final int XML_STATEMENT = 0;
    public static final int SQL_INSERT_STATEMENT = 1;
    public static final int SQL_UPDATE_STATEMENT = 2;
    public static final int SQL_DELETE_STATEMENT = 3;
    public static final int SQL_SELECT_STRING = 4;
    
    public boolean isDirty();
    public void setDirty(boolean v);
    
    public boolean isNew();
    public void setNew(boolean v);
    
    public String getFullName();
    
    public void writeObject(JTStorageOutput storage) throws JTPersistenceException;
    public void writeContents(JTStorageOutput storage) throws JTPersistenceException;
    public void writeChildren(JTStorageOutput storage) throws JTPersistenceException;

    /**
     * The type argument is one of the constants above, 0 to 4.
     */
    public Object getPersistStmt(int type);
         
}
