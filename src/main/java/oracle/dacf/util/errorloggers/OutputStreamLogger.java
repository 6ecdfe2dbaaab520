package oracle.dacf.util.errorloggers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import oracle.dacf.util.errormanager.AddErrorException;
import oracle.dacf.util.errormanager.ErrorAttribute;
import oracle.dacf.util.errormanager.ErrorLoggerAdapter;
import oracle.dacf.util.errormanager.ErrorMessage;

/**
 * Writes errors to an output stream.
 */
public class OutputStreamLogger extends ErrorLoggerAdapter
{
  private String DELIM = "=";
  /**
   * The leading "##" is what InputStreamLoggerReader uses to split errors.
   */
  private String ERRORHEADER = "### Error ###\n";
  public static String NAME = "OutPutStreamLogger";
  private OutputStreamWriter _ow;

  private OutputStreamLogger() { }


  /**
   * Create with an output stream.
   *
   * @param os the output stream
   */
  public OutputStreamLogger(OutputStream os)
  {
    // Uses the platform default charset.
    this(new OutputStreamWriter(os));
  }


  /**
   * Create with an output stream writer.
   *
   * @param ow the output stream writer
   */
  public OutputStreamLogger(OutputStreamWriter ow)
  {
    _ow  = ow;
  }


  /**
   * Add the error to the output stream. When an error is written out, it is preceded by a line
   * as defined by the ERRORHEADER attribute of this class. The format of each
   * error is as follows:
   * <p>
   *  ERRORHEADER  "\n"<br>
   *  Error attribute 1<br>
   *  Error attribute 2<br>
   *          .<br>
   *          .<br>
   *          .<br>
   *  Error attribute n<br>
   *  ERRORHEADER "\n"<br>
   * </p>
   *
   * @param msg the ErrorMessage to send to the OutputStream
   *
   * @exception oracle.dacf.util.errormanager.AddErrorException
   */
  public void addError(ErrorMessage msg)
  {
    try
    {
      // The header goes before each error. The trailing header comes only from closeOutputStream,
      // and without it a reader drops the last error.
      _ow.write(ERRORHEADER);
      // Date and time of the same timestamp are written as two separate attributes.
      _writeErrorAttribute(msg.getTimeStamp().getDate());
      _writeErrorAttribute(msg.getTimeStamp().getTime());
      _writeErrorAttribute(msg.getSeverity());
      _writeErrorAttribute(msg.getType());
      _writeErrorAttribute(msg.getMessageText().getId());
      _writeErrorAttribute(msg.getMessageText().getMessage());

      ErrorAttribute[] eas = msg.getAddedErrorAttributes();
      // A null attribute array is treated as no added attributes.
      int cnt = eas == null ? 0 : eas.length;

      for (int ii = 0; ii < cnt; ii++)
      {
        _writeErrorAttribute(eas[ii]);
      }

      // Flushed after every error so each one reaches the stream before close.
      _ow.flush();
    }

    catch (IOException e)
    {
      // The IOException becomes an AddErrorException, which must be unchecked because addError
      // declares no throws clause.
      throw new AddErrorException(Res.getString(Res.LOG_FILE_OUTPUT_ERROR));
    }

  }   //  addError


  /**
   * close the Output Stream. Writes out the trailer ERRORHEADER and closes the
   * stream.
   *
   * @exception <CODE>oracle.dacf.util.errormanager.AddErrorException</CODE>
   */
  public void closeOutputStream()
  {
    try
    {
      // This trailer lets the reader store the final error.
      _ow.write(ERRORHEADER);
      _ow.close();
    }
    catch (IOException e)
    {
      throw new AddErrorException(Res.getString(Res.LOG_FILE_CLOSE_ERROR));
    }

  }


  /**
   * Return the name of the logger.
   *
   * @return the String value of the logger name
   */
  public String getName()
  {
    return NAME;
  }


  /**
   * Writes one "label=value" line; newlines in label and value are replaced by '~'.
   */
  private void _writeErrorAttribute(ErrorAttribute ea)
    throws IOException
  {
    // Replacing '\n' with '~' keeps each attribute on one line, e.g. "Message" with "a\nb" becomes
    // "Message=a~b".
    String strOutput  = new String(ea.getLabel().replace('\n', '~')+DELIM+ea.toString().replace('\n', '~')+"\n");
    _ow.write(strOutput);
  }


}
