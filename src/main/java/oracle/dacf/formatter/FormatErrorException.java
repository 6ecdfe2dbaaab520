package oracle.dacf.formatter;

/**
 * Exception that is thrown when the output of a format
 * is in error
 *
 */
public class FormatErrorException extends Exception {
      
/**
 * Constructs a FormatErrorException without a detail message.
 */
public FormatErrorException() 
{
	// A checked exception, so every caller of format(String, Object) must handle or declare it.
	super();
}   
/** 
 * Constructs a FormatErrorException with the given detail message.
 */
public FormatErrorException(String s) 
{
	super(s);
}
} // end class
