package oracle.dacf.dataset;

/**
 * DacfRuntimeException is a DAC Framework runtime exception that implementation
 * specific part of DAC Framework should use. getOriginalException() returns
 * the implementation specific exception.
 *
 */

public class DacfRuntimeException extends RuntimeException
{
  /**
   * Package-private with no constructor argument, so getOriginalException returns null unless code
   * in this package assigns the fields.
   */
  String _errorCode = "";
  String _productCode = "";
  Exception _originException; 

  public DacfRuntimeException(String  nativeMessage)
  {
    super(nativeMessage);
  }


  public String getErrorCode () 
  {
    return _errorCode;
  }


  public String getProductCode () 
  {
    return _productCode;
  }

  public Exception getOriginalException()
  {
    return _originException;
  }

}
