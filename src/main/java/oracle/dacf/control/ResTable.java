/*
 * Supplies the English message table as an ordered array whose positions are the integer keys in
 * Res: the product code, the save prompt and title, the login failure text, then three pairs of an
 * error code and its message.
 */
package oracle.dacf.control;

import oracle.dacf.util.OracleResourceBundle;

public class ResTable extends OracleResourceBundle
{
  static String
    resourceName = "oracle.dacf.control.ResTable"; //$NON-NLS-1$

  protected Object[] getContents()
   {
    return new String[]
    {
      "DAC", //$NON-NLS-1$
      "Do you want to save the changes to the data?", //$NON-NLS-1$
      "Save Changes?", //$NON-NLS-1$
      "The login did not succeed - aborting.", //$NON-NLS-1$

      "1000", //$NON-NLS-1$
      "An unexpected exception occurred during validation.", //$NON-NLS-1$

      "1001", //$NON-NLS-1$
      "An unexpected exception occurred while notifying the status bars.", //$NON-NLS-1$

      "1002", //$NON-NLS-1$
      "Avalidation exception occurred while navigating.", //$NON-NLS-1$

     };
  }
}
