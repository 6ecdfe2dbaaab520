package oracle.dacf.dataset;

/**
 *  An exception that is thrown when the DataSourceAdapter fails while performing
 *  an operation.
 */
public class DataSourceOperationException extends DacfRuntimeException {

  public DataSourceOperationException(String msg){
     super(msg);
  }
  
   /**
    * The origin is kept in a field and is not passed to super as the cause.
    */
   public DataSourceOperationException(String msg, String errorCode, String productCode, Exception originException) {
     super(msg);
     _errorCode = errorCode;
     _productCode = productCode;
     _originException = originException;
  }

}
