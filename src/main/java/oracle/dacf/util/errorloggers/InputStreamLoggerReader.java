package oracle.dacf.util.errorloggers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import oracle.dacf.util.errormanager.ErrorAttribute;
import oracle.dacf.util.errormanager.SimpleErrorAttributeImpl;

/**
 * Reads errors written by the OutputStreamLogger.
 */
public class InputStreamLoggerReader
{
  /**
   * One entry per error, in the order read from the stream.
   */
  Vector<ErrorAttributes> _errors = new Vector<ErrorAttributes>();
  /**
   * @param iStream
   *
   * @throws IOException
   */
  public InputStreamLoggerReader(InputStream iStream)
    throws IOException
  {
    // Uses the platform default charset, so it must match the charset the stream was written with.
    this(new InputStreamReader(iStream));
  }


  /**
   * @param ir
   *
   * @throws IOException
   */
  public InputStreamLoggerReader(InputStreamReader ir)
    throws IOException
  {

    BufferedReader reader  = new BufferedReader(ir);
    String line = null;
    int index = 0;
    String key = null;
    String value = null;
    Vector<ErrorAttribute> error     = new Vector<ErrorAttribute>();

    while ((line = reader.readLine()) != null)
    {
      // Header lines ("### Error ###" starts with "##") end the error collected so far. Attributes
      // after the last header are never stored, so the stream needs its closing header.
      if (line.startsWith("##"))
      {
        // Consecutive headers with nothing between them add no empty error.
        if (!error.isEmpty())
        {
          ErrorAttribute[] errorAttrs = new ErrorAttribute[error.size()];
          error.copyInto(errorAttrs);
          error.removeAllElements();
          _errors.addElement(new ErrorAttributes(errorAttrs));
        }

      }
      else
      {
        // A non-header line without '=' continues the previous value, split off by a carriage
        // return in its text. The key ends at the first '=', e.g. "Id=a=b" gives key
        // "Id" and value "a=b".
        index = line.indexOf("=");
        if (index < 0 && !error.isEmpty())
        {
          value = value + "\r" + line;
          error.setElementAt(new SimpleErrorAttributeImpl(key.replace('~', '\n'), value.replace('~', '\n')), error.size() - 1);
          continue;
        }
        key   = line.substring(0, index);
        value = line.substring(index + 1, line.length());
        // Turns '~' back into newlines, so any '~' in the original text also comes back as a
        // newline.
        error.addElement(new SimpleErrorAttributeImpl(key.replace('~', '\n'), value.replace('~', '\n')));
      }

    }

  }   //  InputStreamLoggerReader



  private InputStreamLoggerReader() { }


  /**
   * Get the errors in the stream. The errors are returned in reverse of the order they were
   * written to the stream. error[0]=last error written out to stream. error[n] first error
   * written out to stream
   *
   * @return an array containing the errors
   */
  public ErrorAttributes[] getErrors()
  {
    ErrorAttributes[] erroras = new ErrorAttributes[_errors.size()];
    ErrorAttributes[] errorsLastToFirst = new ErrorAttributes[_errors.size()];

    this._errors.copyInto(erroras);
    int kk =0;

    // Example: errors written A, B, C come back as C, B, A.
    for (int ii = erroras.length-1; ii >= 0; ii--)
    {
      errorsLastToFirst[kk++] = erroras[ii];
    }

    return errorsLastToFirst;
  }


  public class ErrorAttributes
  {
    ErrorAttribute[] _errorAttrs;

    ErrorAttributes() { }


    /**
     * @param attrs
     */
    ErrorAttributes(ErrorAttribute[] attrs)
    {
      _errorAttrs = attrs;
    }


    /**
     * @return an array of <CODE>ErrorAttribute</CODE> objects for this error
     */
    public ErrorAttribute[] getErrorAttributes()
    {
      return _errorAttrs;
    }


  }   // ErrorAttributes

}   // InputStreamLoggerReader
