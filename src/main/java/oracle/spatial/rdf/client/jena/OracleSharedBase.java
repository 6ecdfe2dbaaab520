/*
 * Declares the operations shared by the model-backed classes in this package. These include
 * buffered add and delete with explicit flushes, commit, rollback and close-without-commit, and
 * inference runs and their removal. They also include query settings such as the degree of
 * parallelism, fetch size and inference-graph-only mode, plus access to the attachment,
 * translator, prefix mapping and bulk-load options. Many of the database-facing operations declare
 * SQLException, so callers must handle failures from storage.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.shared.PrefixMapping;

import java.sql.SQLException;

interface OracleSharedBase 
{
  /**
   * Implementations write into the caller's builder instead of returning text. The two flags tell
   * them which parts to leave out.
   */
  public void addModelsAndEntailment(StringBuilder sb, boolean skipModels, boolean skipRules);
  public Attachment getAttachment();
  public void closeWithoutCommit();
  public void clearRepository() throws SQLException;
  public void commitTransaction() throws SQLException;
  
  public void deleteInference() throws SQLException;
  
  public void dropApplicationTableIndex() throws SQLException;
  public void flushAdd() throws SQLException;
  public void flushDelete() throws SQLException;
  public int getBatchSize();
  public int getDOP();
  public long getInferredGraphSize();
  public String getInferenceOption();
  public int getModelID();
  public String getModelName();
  public Oracle getOracle();
  public PrefixMapping getPrefixMapping();
  public int getQueryFetchSize();
  

  public boolean getQueryInferenceGraphOnly();
  public boolean getUseSessionParams();
  public boolean hasVirtualModel();
  public boolean isClosed();
  public boolean isReadOnly() ;
  
  /**
   * The three overloads differ only in how the inference options are supplied: none, a single
   * option string, or a search policy plus an apply scheme.
   */
  public void performInference() throws SQLException;
  public void performInference(String inferenceOption) throws SQLException;
  public void performInference(String searchPolicy, String applyScheme) throws SQLException;

  public void retrieveModelId() throws SQLException;

  public void rollbackTransaction() throws SQLException;


  public void setDOP(int degreeOfParallelism);


  public void setInferenceOption(String option);



  public void setQueryFetchSize(int size);


  public void setQueryInferenceGraphOnly(boolean graphOnly);

  public void setUseSessionParams(boolean value);
  public OracleTranslator getTranslator();
  public String getApplicationTableName();
  public int getStatusForEntailedGraph() throws SQLException;
  public void setImplicitBulkLoadListener(StatusListener listener);
  public StatusListener getImplicitBulkLoadListener();
  public String getImplicitBulkLoadFlags();
  public void setImplicitBulkLoadFlags(String flags);
  public String getVMName() ;
  public boolean getKeepBlankNodeFidel();
}
