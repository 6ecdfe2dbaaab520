package oracle.jbo.pcoll;

import java.io.InputStream;
import java.sql.Connection;

/** 
 * Interface of the persist Manager driver for the partial pcollection system (oracle.jbo.pcoll package)
  */
public interface PersistManager {
     /**
     *
     * @param aConnection for DB operations
     */
    public void setConnection (Connection aConnection);

    /**
     *
     * @param aTableName Table name to use for persistence operations
     */
    public void setTableName (String aTableName);
    
    /**
     * Set the number of modifications to commit to the RDBMS.
     * @param threshhold threshhold number.
     */
    public void setCommitThreshhold (int threshhold);
    

     /**
     *
     * @param aTableName name of the table
     * @return false if the table is already in use 
     */
    public boolean holdTableName (String aTableName);
    

    /** 
     * Stores the object in the perm. db under an unique id
     * @param id id to use for this object
     * @param parentId id of parent node (0 if none)
     * @param pos position of the object starting at zero
     * @param objBuf binary array that holds the binary representation of the object
     */
    public void insert (long id,
                        long parentId,
                        int  pos,
                        byte[] objBuf);
   
    /** 
     * @param id id of the object t be updated
     * @param parentId id of parent node. (if < 0 then will not be updated)
     * @param objBuf binary array that has to be written as the new object
     */
    public void update (long id,
                        long parentId,
                        byte[] objBuf);



    /** 
     * @param id id of the object
     * @param parentNodeId id of the new parent node
     */
    public void changeParent (long id, long parentNodeId);
    

     /** 
      * @param id id of the object to delete
      */
    public void delete (long id);  

    /** 
     * @param collId Id of the collection whose objects are deleted
     */
    public void deleteAll (int collId); 
    
    /**
     * Object with id id is expect to be at pos aPos in the parent 
     * identified by the parentId(specified for checking)
     * @return input stream corresponding to the persistent representation
     */
    public InputStream retrieve(long        objId,
                                int         objPos,
                                long        parentId[]);
        
        
    /**
     * Commit pending changes
     */
    public void commit ();
        
}
