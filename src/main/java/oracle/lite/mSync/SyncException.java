package oracle.lite.mSync;

/**
 * Thrown when a synchronization exception occurs.
 */ 
  
public class SyncException extends Exception  {
    /**
     * With the no-argument constructor the code stays 0 and the message stays null.
     */
    int errCode;
    String errMessage;

    /**
     * Constructs a SyncException with no detail message.
     */
    public SyncException() { }

    /**
     * Constructs a SyncException with the specified error code and message.
     * @param code Error code
     * @param message Error message string
     */

    public SyncException(int code, String message) {
        super(message);
        errCode = code;
        // Kept next to the superclass message so getErrorMessage returns exactly the string passed
        // here.
        errMessage = message;
    }

    /**
     * Returns the error code detail.
     * @return error code
     */
    public int getErrorCode() {
        return errCode;
    }

    /**
     * Returns the error message string detail.
     * @return error message
     */
    public String getErrorMessage() {
        return errMessage;
    }

}
