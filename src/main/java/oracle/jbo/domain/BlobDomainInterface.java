package oracle.jbo.domain;

import oracle.jbo.Transaction;

/**
 * BlobDomainInterface describes an object that can return a binary blob of data
 *                 -- a stream of bytes of unenforced length.
 */
public interface BlobDomainInterface extends DomainInterface {
  /**
   * Loads the blob from the database.
   */
  void loadFromDatabase(Transaction t) throws Exception;

  /**
   * Saves the stream to the database.
   */
  void saveToDatabase(Transaction t) throws Exception;
}
