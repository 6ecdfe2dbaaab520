package oracle.spatial.rdf.client.jena;

import java.sql.SQLException;

/**
 * OracleModel describes an Oracle Model encapsulation used to refer
 * to an Oracle model. It elides details of whether or not the model
 * is a virtual model.
 * 
 */
public abstract class OracleModel
{
    /**
     * Return the Oracle entity used for the connection.
     * 
     * @return the Oracle behind the OracleModel object.
     */
  public abstract Oracle getOracle();
  
    /**
     * Return the Oracle model attachment object.
     * 
     * @return an Attachment object which contains identifying data for the model.
     */
    public abstract Attachment getAttachment();
    
    /**
     * Return the name of the model this object refers to.  
     * 
     * @return the name.
     */
    public abstract String getModelName();

    /**
     * Returns the application table name for the model. This value may be null.
     * 
     * @return the application table name or null
     */
    public abstract String getApplicationTableName();
    
    /**
     * Return the application table column name to use for binding in the model.
     * 
     * @return the column name
     */
    abstract String getApplicationTableColumnName();

    /**
     * Return the application table index name.
     * 
     * @return the application table index name or <code>null</code>.
     */
    abstract String getApplicationTableIndexName();
    
    /**
     * Return the current entailment name to be used with the model
     * if entailment will be performed. May return <code>null</code>.
     * 
     * @return the entailment name or <code>null</code>;
     */
    abstract String getEntailmentName();
    
    /**
     * Delete the inferred data of the model.
     * 
     * @throws SQLException
     */
    public abstract void deleteInference( ) throws SQLException;

    /**
     * Return the Oracle-assigned model ID for the model.
     * 
     * @return the model ID.
     */
    public abstract int getModelID();

    /**
     * Retrieve the Oracle model ID for the model and store with the local
     * model object.
     * 
     * @throws SQLException
     */
    public abstract void retrieveModelId() throws SQLException;

    /**
     * Create the virtual model if it does not exist.
     * 
     * @return the virtual model name
     * @throws SQLException
     */
    abstract String createVirtualModelIfAbsent() throws SQLException;

    /**
     * Return the virtual model name associated with this object.
     * 
     * @return the virtual model name.
     */
    public abstract String getVMName();

    /**
     * Determine if the model described by this object is a virtual model.
     * 
     * @return <code> true</code> if the model is a virtual model,
     *         <code>false</code> is it is not.
     */
    public abstract boolean hasVirtualModel();

    /**
     * Return whether the model is expected to be modified using this object.
     * 
     * @return <code>true</code> if operations on the model should not modify
     *         its contents.
     */
    public abstract boolean isReadOnly();
    
    /**
     * Create the application table index for the model.
     * 
     * @throws SQLException
     */
      public abstract void createApplicationTableIndex( ) throws SQLException;
    
    /**
     * Overload of createApplicationTableIndex() that also takes indexTypeType.
     */
    public abstract void createApplicationTableIndex(String indexTypeType) throws SQLException;

    /**
     * Drop an existing application table index.
     * 
     * @throws SQLException
     */
    public abstract void dropApplicationTableIndex( ) throws SQLException;

  /**
   * Determine if this instance refers to an existing model.
   * 
   * @return <code>true</code> if the model is valid, <code>false</code> if not.
   */
  abstract boolean isValidModel( ) throws SQLException;

  /**
   * Drops the tables the implementation keeps for this model.
   */
  public abstract void dropTables() throws SQLException;

  /**
   * Creates the tables for this model. withVMInfo is passed through to the implementation.
   */
  public abstract void createTables(boolean withVMInfo) throws SQLException;
}
