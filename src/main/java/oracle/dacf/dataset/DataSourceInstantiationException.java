package oracle.dacf.dataset;

/**
 *  An exception that is thrown when an DataSourceAdapter cannot be instantiated.
 */
public class DataSourceInstantiationException extends DacfRuntimeException {

  public DataSourceInstantiationException(String msg){
     super(msg);
  }
  
  /**
   * The origin is kept in a field and is not passed to super as the cause.
   */
  public DataSourceInstantiationException(String msg, String errorCode, String productCode, Exception originException) {
     super(msg);
     _errorCode = errorCode;
     _productCode = productCode;
     _originException = originException;
  }

}
